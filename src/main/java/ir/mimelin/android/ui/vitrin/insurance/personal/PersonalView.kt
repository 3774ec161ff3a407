/*
 * Lays out the personal insurance screen in code: a toolbar in its own frame at action bar height,
 * a fragment container shifted down by that height, and a 3dp shadow strip along the toolbar's
 * lower edge.
 */
package ir.mimelin.android.ui.vitrin.insurance.personal

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.FrameLayout
import com.yalantis.ucrop.R
import app.persian.utils.ResourceUtils
import ir.mimelin.android.utils.getActionBarHeight
import ir.mimelin.android.widget.CustomToolbar

class PersonalView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    val mToolbar: CustomToolbar = CustomToolbar(context)
    val mToolbarShadow: View
    val mToolbarParent: FrameLayout
    val mContainer: FrameLayout

    init {
        // The toolbar background comes from the theme's colorPrimary, with 0 as the default; the
        // TypedArray is recycled at once and not touched afterwards.
        val array = context.obtainStyledAttributes(TypedValue().data, intArrayOf(R.attr.colorPrimary))
        val color = array.getColor(0, 0)
        array.recycle()
        mToolbar.setBackgroundColor(color)
        mToolbar.setElevation(0f)
        mToolbarShadow = View(context).apply { setBackgroundResource(2131231071) }
        mToolbarParent = FrameLayout(context)
        // R.id.container is the id PersonalActivity loads its root fragment into.
        mContainer = FrameLayout(context).apply { id = R.id.container }

        mToolbarParent.addView(mToolbar, LayoutParams(LayoutParams.MATCH_PARENT, getActionBarHeight(context)))
        addView(mToolbarParent, LayoutParams(LayoutParams.MATCH_PARENT, getActionBarHeight(context)))
        addView(mContainer, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT).apply {
            topMargin = getActionBarHeight(context)
        })
        // Added last so it draws over the container's top edge, in place of the toolbar elevation
        // zeroed above.
        addView(mToolbarShadow, LayoutParams(LayoutParams.MATCH_PARENT, ResourceUtils.dp(3)).apply {
            topMargin = getActionBarHeight(context)
        })
    }
}
