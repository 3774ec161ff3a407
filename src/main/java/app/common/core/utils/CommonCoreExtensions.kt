/*
 * Shortcuts that fetch the app's bold and regular typefaces through FontUtils and log info
 * messages through Logger.
 */
@file:JvmName("CommonCoreExtensions")

package app.common.core.utils

import android.content.Context
import android.graphics.Typeface
import app.persian.utils.FontUtils
import app.persian.utils.Logger

fun Context.getBold(): Typeface = FontUtils.getBoldTypeface(this)

fun Context.getRegular(): Typeface = FontUtils.getRegularTypeface(this)

fun info(message: String) = Logger.i(message)
