/*
 * TabLayout that reads four colors from its XML attributes, each with a resource default, and
 * applies them at construction as the background, indicator and tab text colors.
 */
package ir.mimelin.android.widget

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import androidx.core.content.ContextCompat
import com.google.android.material.tabs.TabLayout
import app.persian.utils.ResourceUtils
import ir.mimelin.android.R

class CustomTabLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : TabLayout(context, attrs, defStyleAttr) {

    init {
        val ta = context.obtainStyledAttributes(attrs, R.styleable.CustomTabLayout, defStyleAttr, 0)

        val backgroundColor = ta.getColor(
            R.styleable.CustomTabLayout_ctbl_background_color,
            ResourceUtils.getColor(
                context,
                R.color.chart_color
            )
        )

        val selectedIndicatorColor = ta.getColor(
            R.styleable.CustomTabLayout_ctbl_selected_indicator_color,
            ResourceUtils.getColor(
                context,
                R.color.white
            )
        )

        val textColor = ta.getColor(
            R.styleable.CustomTabLayout_ctbl_text_color,
            ResourceUtils.getColor(
                context,
                R.color.white
            )
        )

        val selectedTextColor = ta.getColor(R.styleable.CustomTabLayout_ctbl_selected_text_color, ResourceUtils.getColor(context, R.color.chart_50_overlay))
        // Recycled only after all four colors are read; the TypedArray must not be used past this
        // point.
        ta.recycle()

        background = ColorDrawable(backgroundColor)
        setSelectedTabIndicator(ContextCompat.getDrawable(context, R.drawable.tab_indicator))

        setSelectedTabIndicatorColor(selectedIndicatorColor)
        // TabLayout takes the unselected color first. The ctbl_selected_text_color value (default
        // chart_50_overlay) therefore colors unselected tabs, and ctbl_text_color (default white)
        // colors the selected tab.
        setTabTextColors(selectedTextColor, textColor)
    }
}
