/*
 * Lays out, in code, a screen shell made of an action-bar-height toolbar strip and a content
 * container below it. A 3dp shadow runs along the toolbar's bottom edge, and a white list icon
 * sits at the left of the strip. The toolbar, icon and container are exposed as public fields so
 * the hosting activity can attach listeners and place fragments into the container by its id.
 */
package ir.mimelin.android.ui.vitrin.insurance.dana

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.yalantis.ucrop.R
import app.ui.common.LayoutParamsHelper
import ir.mimelin.android.utils.dp
import ir.mimelin.android.utils.getActionBarHeight
import app.persian.core.utils.getDrawable
import ir.mimelin.android.utils.setRippleBackground
import ir.mimelin.android.widget.CustomToolbar

class DanaView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    val mToolbar: CustomToolbar
    val ivCurrentInsuranceList: ImageView

    val mToolbarShadow: View
    val mToolbarParent: FrameLayout
    val mContainer: FrameLayout

    init {
        // A generated id gives this root view an id without a layout file.
        id = generateViewId()
        mToolbar = CustomToolbar(context)
        val typedValue = TypedValue()
        // A fresh TypedValue has data 0, so the theme itself is queried for colorPrimary. If the
        // attribute is missing, getColor falls back to 0, which is a transparent background.
        val color = context.obtainStyledAttributes(typedValue.data, intArrayOf(R.attr.colorPrimary)).run {
            val color = getColor(0, 0)
            // The TypedArray is recycled before the color is returned from run.
            recycle()
            color
        }
        mToolbar.apply {
            setBackgroundColor(color)
            elevation = 0f
        }
        ivCurrentInsuranceList = ImageView(context).apply {
            setImageDrawable(getDrawable(context, ir.mimelin.android.R.drawable.ic_list_white_24dp))
            setColorFilter(Color.WHITE)
            setRippleBackground(this)
            isClickable = true
        }


        mToolbarShadow = View(context).apply {
            setBackgroundResource(ir.mimelin.android.R.drawable.shadow_toolbar)
        }
        mToolbarParent = FrameLayout(context)
        mContainer = FrameLayout(context).apply {
            // The container takes R.id.container from the imported resource class. A
            // FragmentManager transaction can find it by this fixed id.
            id = R.id.container
        }

        mToolbarParent.addView(mToolbar, FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, getActionBarHeight(context)))
        addView(mToolbarParent, FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, getActionBarHeight(context)))
        addView(mContainer, FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT).apply {
            // The top margin equals the toolbar height, so fragment content starts directly below
            // the toolbar instead of under it.
            topMargin = getActionBarHeight(context)
        })
        // The shadow is added after the container, so it draws over the top 3dp of the content.
        addView(mToolbarShadow, FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, dp(3)).apply {
            topMargin = getActionBarHeight(context)
        })

        // The icon is added to the toolbar parent after the toolbar itself, so it draws above the
        // toolbar. It is 24 by 24, vertically centred and 16dp from the left edge.
        mToolbarParent.addView(ivCurrentInsuranceList, LayoutParamsHelper.builder.frameParams(24, 24, Gravity.CENTER_VERTICAL or Gravity.LEFT).apply {
            leftMargin = dp(16)
        })
    }
}
