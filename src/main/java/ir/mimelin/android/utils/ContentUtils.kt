package ir.mimelin.android.utils

import android.content.Context
import app.persian.utils.ResourceUtils

object ContentUtils {

    /** The color int of the color resource [colorRes]. */
    @JvmStatic
    fun getColor(context: Context, colorRes: Int): Int = ResourceUtils.getColor(context, colorRes)
}
