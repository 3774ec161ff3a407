/*
 * Builds the auth screen layout in code as a vertical stack: a back-arrow toolbar coloured from
 * the theme's colorPrimary, then a frame that fills the rest and holds the navigation fragment.
 * setupViews runs from init, so both views exist once the constructor returns, which AuthActivity
 * depends on.
 */
package ir.mimelin.android.ui.auth.self.view

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import ir.mimelin.android.R
import ir.mimelin.android.widget.CustomToolbar
import ir.mimelin.android.widget.VerticalLinearLayout

class AuthView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : VerticalLinearLayout(context, attrs, defStyleAttr) {

    lateinit var mToolbar: CustomToolbar

    lateinit var mContainer: FrameLayout

    init {
        setupViews()
    }

    fun setupViews() {
        mToolbar = CustomToolbar(context).apply {

            val typeValue = TypedValue()
            // Reads colorPrimary from the theme, and getColor falls back to 0 when the attribute
            // is missing.
            val a = getContext().obtainStyledAttributes(typeValue.data, intArrayOf(R.attr.colorPrimary))

            val defaultStatusBarColor = a.getColor(0, 0)

            a.recycle()

            setBackgroundColor(defaultStatusBarColor)
            setElevation(0f)
            setIcon(R.drawable.ic_back)
            setTitleColor(R.color.colorTextInvert)
            setActionColor(R.color.colorTextInvert)
        }

        setBackgroundColor(ContextCompat.getColor(context, R.color.colorBackground))

        mContainer = FrameLayout(context).apply {
            // The next apply replaces the generated id with R.id.container. AuthActivity passes
            // that fixed id to findFragmentById, so a restored NavHostFragment is found again
            // after recreation.
            id = View.generateViewId()
            layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }.apply {
            id = R.id.container
        }

        // The order sets the layout: toolbar on top, container below it.
        addView(mToolbar)
        addView(mContainer)
    }
}
