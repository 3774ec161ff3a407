@file:JvmName("CoreCommonExtensions")

package app.core.common.utils

import android.content.res.Resources
import app.persian.utils.Logger
import kotlin.math.roundToInt

fun logD(message: String) = Logger.d(message)

/** The dp value of this many pixels. */
fun Int.pxToDp(): Int = (this / Resources.getSystem().displayMetrics.density).roundToInt()
