/*
 * Builds, in code, a full-size frame with a toolbar strip at the top, a content container under it
 * and a thin shadow strip at the toolbar's bottom edge. All three pieces are made and placed in
 * the init block, which runs after the chosen constructor has passed to the FrameLayout super
 * constructor. Each public field refers to one of those child views, so callers can reach the
 * toolbar or put content into the container.
 */
package ir.mimelin.android.ui.vitrin.flight.passengers.info

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import com.yalantis.ucrop.R

import app.persian.utils.ResourceUtils
import ir.mimelin.android.utils.getActionBarHeight

import ir.mimelin.android.widget.CustomToolbar

class SelectInformationView : FrameLayout {

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr)

    /**
     * Built before the init block runs, because property initializers and init blocks execute in
     * declaration order.
     */
    val mToolbar = CustomToolbar(context)
    val mToolbarShadow: View
    val mToolbarParent: FrameLayout
    val mContainer: FrameLayout

    init {
        // Toolbar takes the theme's primary color
        val array: TypedArray =
            context.obtainStyledAttributes(TypedValue().data, intArrayOf(R.attr.colorPrimary))
        // Index 0 is the only attribute requested. The default 0 is used when colorPrimary is not
        // resolved, which gives a fully transparent ARGB color.
        val color = array.getColor(0, 0)
        array.recycle()
        mToolbar.setBackgroundColor(color)
        mToolbar.elevation = 0f
        mToolbarShadow = View(context).apply {
            setBackgroundResource(2131231071)
        }

        mToolbarParent = FrameLayout(context)
        mContainer = FrameLayout(context).apply {
            id = R.id.container
        }

        // The toolbar's height matches its parent's height. Both use the action bar height, so the
        // strip holds exactly one toolbar.
        mToolbarParent.addView(mToolbar, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, context.getActionBarHeight()))
        addView(mToolbarParent, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, context.getActionBarHeight()))
        // The top margin equals the toolbar height, so content starts just under the toolbar
        // instead of behind it.
        addView(mContainer, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT).apply {
            this.topMargin = context.getActionBarHeight()
        })
        // Added last, so FrameLayout draws it above the container. It is 3dp tall, starts at the
        // toolbar's bottom edge and overlaps the top of the content.
        addView(mToolbarShadow, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ResourceUtils.dpToPx(3)).apply {
            topMargin = context.getActionBarHeight()
        })

    }


}
