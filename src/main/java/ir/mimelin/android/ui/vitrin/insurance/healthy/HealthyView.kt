/*
 * Builds the same layout in code: a toolbar one action bar tall coloured from colorPrimary, a
 * content container offset by that height, and a 3dp shadow added last so it draws over the
 * content's top edge.
 */
package ir.mimelin.android.ui.vitrin.insurance.healthy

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

class HealthyView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    val mToolbar: CustomToolbar
    val mToolbarShadow: View
    val mToolbarParent: FrameLayout
    val mContainer: FrameLayout

    init {
        mToolbar = CustomToolbar(context)
        // Reads colorPrimary at index 0, falls back to 0 if the theme lacks it, and recycles the
        // array before returning the colour.
        mToolbar.setBackgroundColor(context.obtainStyledAttributes(TypedValue().data, intArrayOf(R.attr.colorPrimary)).run { val color = getColor(0, 0); recycle(); color })
        // Removes the toolbar's own shadow; mToolbarShadow draws one instead.
        mToolbar.elevation = 0f

        mToolbarShadow = View(context).apply {
            setBackgroundResource(2131231071)
        }

        mToolbarParent = FrameLayout(context)
        mContainer = FrameLayout(context).apply {
            // HealthyActivity loads its root fragment into this id.
            id = R.id.container
        }

        mToolbarParent.addView(mToolbar, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getActionBarHeight(context)))
        addView(mToolbarParent, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getActionBarHeight(context)))
        // The top margin equals the toolbar height, so the content starts just below the toolbar.
        addView(mContainer, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT).apply { topMargin = getActionBarHeight(context) })
        addView(mToolbarShadow, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(3)).apply { topMargin = getActionBarHeight(context) })
    }
}
