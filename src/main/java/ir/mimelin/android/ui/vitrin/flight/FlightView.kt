/*
 * Builds the flight screen's layout in code: a toolbar wrapped in mToolbarParent, a fragment
 * container below it, and a shadow strip over the top of the container. FlightActivity adds its
 * filter button to mToolbarParent and loads fragments into the container through its
 * R.id.container id.
 */
package ir.mimelin.android.ui.vitrin.flight

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.FrameLayout

import ir.mimelin.android.R

import ir.mimelin.android.utils.actionBarHeight
import ir.mimelin.android.utils.dp

import ir.mimelin.android.widget.CustomToolbar

class FlightView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    val mToolbar = CustomToolbar(context)
    val mToolbarShadow: View
    val mToolbarParent: FrameLayout
    val mContainer: FrameLayout

    init {
        mToolbar.apply {
            // theme's primary color
            val array = context.obtainStyledAttributes(TypedValue().data, intArrayOf(R.attr.colorPrimary))
            val primary = array.getColor(0, 0)
            array.recycle()
            setBackgroundColor(primary)
            // No elevation shadow, because mToolbarShadow draws one instead.
            elevation = 0f
        }

        mToolbarShadow = View(context).apply {
            setBackgroundResource(R.drawable.bg_toolbar_shadow)
        }

        mToolbarParent = FrameLayout(context)
        mContainer = FrameLayout(context).apply {
            id = R.id.container
        }

        mToolbarParent.addView(mToolbar, LayoutParams(LayoutParams.MATCH_PARENT, context.actionBarHeight))
        addView(mToolbarParent, LayoutParams(LayoutParams.MATCH_PARENT, context.actionBarHeight))

        // The container and the shadow both start one action-bar height down; the shadow is added
        // last, so it draws over the top 3 dp of the content.
        addView(
            mContainer,
            LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT).also {
                it.topMargin = context.actionBarHeight
            })
        addView(
            mToolbarShadow, LayoutParams(LayoutParams.MATCH_PARENT, 3.dp)
                .also {
                    it.topMargin = context.actionBarHeight
                })
    }
}
