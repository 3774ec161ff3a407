/*
 * A vertical row built entirely in code: a phone text, a join text below it, then a full-width
 * divider of height 1. The three views are added in that order as the properties initialize.
 * Callers fill the row with setData, which can also drop the divider.
 */
package ir.mimelin.android.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import app.ui.common.LayoutParamsHelper
import app.persian.utils.FontUtils
import app.persian.utils.px

class ReferredPersonRow @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
) : LinearLayout(context, attrs, defStyleAttr) {

    val phoneView: TextView = TextView(context).apply {
        typeface = FontUtils.getRegularTypeface(context)
        setTextColor(ContextCompat.getColor(context, 2131099716))
        textSize = 12f
        layoutParams = LayoutParamsHelper.linear(
            LayoutParamsHelper.wrapContent(), LayoutParamsHelper.wrapContent(),
            gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL, topMargin = 15, rightMargin = 16
        )
    }.also { addView(it) }

    val joinedAtView: TextView = TextView(context).apply {
        typeface = FontUtils.getRegularTypeface(context)
        setTextColor(ContextCompat.getColor(context, 2131099749))
        textSize = 12f
        layoutParams = LayoutParamsHelper.linear(
            LayoutParamsHelper.wrapContent(), LayoutParamsHelper.wrapContent(),
            gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL, topMargin = 6, rightMargin = 16
        )
    }.also { addView(it) }

    /**
     * FIT_XY stretches the drawable over the whole thin strip between the 14 side margins.
     */
    val dividerView: ImageView = ImageView(context).apply {
        layoutParams = LayoutParamsHelper.linear(
            LayoutParamsHelper.matchParent(), 1, gravity = Gravity.CENTER, leftMargin = 14,
            topMargin = 10, rightMargin = 14
        )
        setImageDrawable(ContextCompat.getDrawable(context, 2131231196))
        scaleType = ImageView.ScaleType.FIT_XY
    }.also { addView(it) }


    init {
        orientation = VERTICAL
    }

    fun setData(phone: String, joinedAt: String, hasDivider: Boolean) {
        phoneView.text = phone
        joinedAtView.text = joinedAt

        if (!hasDivider) {
            dividerView.apply {
                // Inside apply, this is the divider, but removeView resolves to the enclosing row
                // because ImageView has no such method, so the divider is detached from the row.
                removeView(this)
            }

            // With no divider below it, the join text gets a bottom margin of 10.px instead; the
            // cast relies on LinearLayout children holding margin-capable params.
            joinedAtView.layoutParams.apply {
                this as MarginLayoutParams
                bottomMargin = 10.px
            }
        }
    }

}
