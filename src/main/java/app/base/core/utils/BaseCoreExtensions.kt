/*
 * Context extensions that return the app's typefaces through FontUtils; the JvmName lets Java call
 * them as static BaseCoreExtensions methods.
 */
@file:JvmName("BaseCoreExtensions")

package app.base.core.utils

import android.content.Context
import android.graphics.Typeface
import app.persian.utils.FontUtils
import ir.mimelin.android.R

/**
 * The regular face, as FontUtils picks it for this context.
 */
fun Context.getFontNormal(): Typeface = FontUtils.getRegularTypeface(this)

/** The Iran Yekan face (R.font.iran_yekan_regular). */
fun Context.getFontYekan(): Typeface = FontUtils.getTypeface(this, R.font.iran_yekan_regular)
