package app.common.core.utils

import android.content.Context

object ScreenUtils {

    /** The width of the display in pixels. */
    @JvmStatic
    fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels
}
