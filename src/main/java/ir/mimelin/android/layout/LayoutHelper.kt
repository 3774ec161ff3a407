package ir.mimelin.android.layout

import android.widget.FrameLayout
import android.widget.LinearLayout
import app.ui.common.LayoutParamsHelper

/**
 * Layout params of the city picker, by the names it uses: sizes in dp (MATCH_PARENT and
 * WRAP_CONTENT as they are), the same conversion as LayoutParamsHelper.
 */
object LayoutHelper {

    const val MATCH_PARENT = LayoutParamsHelper.MATCH_PARENT
    const val WRAP_CONTENT = LayoutParamsHelper.WRAP_CONTENT

    @JvmStatic
    fun createLinear(width: Int, height: Int): LinearLayout.LayoutParams = LayoutParamsHelper.linear(width, height)

    @JvmStatic
    @JvmOverloads
    fun createFrame(width: Int, height: Int, gravity: Int = android.view.Gravity.NO_GRAVITY): FrameLayout.LayoutParams =
        LayoutParamsHelper.frame(width, height, gravity)
}
