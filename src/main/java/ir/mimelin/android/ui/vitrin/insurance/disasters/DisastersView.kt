/*
 * Builds this screen's layout in code, with no XML. A toolbar sits in a parent frame one action
 * bar tall, and a content container below it uses the same height as its top margin. A 3dp shadow
 * strip is added last at that same offset, so it draws over the top edge of the content. The
 * toolbar takes its colour from the theme's colorPrimary.
 */
package ir.mimelin.android.ui.vitrin.insurance.disasters

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.yalantis.ucrop.R
import ir.mimelin.android.utils.dpToPx
import ir.mimelin.android.utils.getActionBarHeight
import ir.mimelin.android.widget.CustomToolbar

class DisastersView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    val mToolbar: CustomToolbar
    val mToolbarShadow: View
    val mToolbarParent: FrameLayout
    val mContainer: FrameLayout

    init {
        // Gives the root a unique runtime id.
        id = View.generateViewId()

        mToolbar = CustomToolbar(context)
        mToolbar.setBackgroundColor(
            context.obtainStyledAttributes(
                TypedValue().data, intArrayOf(R.attr.colorPrimary)
            ).run {
                // Index 0 is colorPrimary, the only requested attribute; if the theme lacks it,
                // the colour falls back to 0, which is transparent.
                val color = getColor(0, 0)
                // Returns the TypedArray for reuse, so it is read before this call and never
                // after.
                recycle()
                color
            }
        )
        // Removes the toolbar's own shadow; mToolbarShadow draws one instead.
        mToolbar.elevation = 0f

        mToolbarShadow = View(context).apply {
            setBackgroundResource(2131231071)
        }

        mToolbarParent = FrameLayout(context)
        mContainer = FrameLayout(context).apply {
            // DisastersActivity adds its NavHostFragment to this id, so the two must stay the
            // same.
            id = R.id.container
        }

        mToolbarParent.addView(
            mToolbar,
            FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                getActionBarHeight(context)
            )
        )

        addView(
            mToolbarParent,
            FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                getActionBarHeight(context)
            )
        )

        addView(
            mContainer, LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            ).apply {
                // This offset equals the toolbar height, so the content starts right below the
                // toolbar.
                topMargin = getActionBarHeight(context)
            }
        )

        // FrameLayout draws its children in the order they were added, so adding the shadow last
        // puts it above the container.
        addView(mToolbarShadow, LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            dpToPx(3)
        ).apply {
            topMargin = getActionBarHeight(context)
        })
    }
}
