@file:JvmName("PersianCoreExtensions")

package app.persian.core.utils

import android.content.Context
import android.graphics.drawable.Drawable
import app.persian.utils.ResourceUtils

fun dpToFloat(dp: Int): Float = ResourceUtils.dpToFloat(dp)

fun getColor(context: Context?, colorRes: Int): Int = ResourceUtils.getColor(context, colorRes)

fun getDrawable(context: Context?, drawableRes: Int): Drawable? = ResourceUtils.getDrawable(context, drawableRes)
