/*
 * A fixed-height selectable cell that shows a title, an optional icon and a check mark, laid out
 * as a list row or a grid tile depending on isGridMode. The constructor builds and positions all
 * three children. setValues then fills in the title, icon URL, divider and selection, while
 * setIcon, setTitleColor and setTitleTypeFace each adjust one part. A divider line is painted
 * along the bottom edge in dispatchDraw, and where it ends on the right depends on the mode and on
 * whether the icon is GONE.
 */
package ir.mimelin.android.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import app.persian.utils.FontUtils
import ir.mimelin.android.utils.getColorCompat
import ir.mimelin.android.utils.getDrawableCompat
import app.persian.utils.loadImageWithHeaders
import app.persian.utils.px
import app.persian.utils.pxFloat
import ir.mimelin.android.utils.setRippleBackground

class
SelectableItemCell(context: Context, private val isGridMode: Boolean) : FrameLayout(context, null, 0) {

    private val titleView: TextView
    private val iconView: ImageView
    private val selectedIconView: ImageView
    private var strokePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var needDivider = true

    init {
        // If setting the ripple background throws, the error is dropped, and isClickable stays
        // unset too because it comes later in the same block.
        try {
            setRippleBackground()
            isClickable = true
        } catch (e: Exception) {
        }

        strokePaint.apply {
            strokeWidth = 1f
            color = context.getColorCompat(2131099720)
        }

        titleView = TextView(context).apply {
            textSize = 16f
            setTextColor(context.getColorCompat(2131099727))
            gravity = if (isGridMode) Gravity.CENTER else Gravity.RIGHT or Gravity.CENTER_VERTICAL
            typeface = FontUtils.getRegularTypeface(context)
        }

        iconView = ImageView(context).apply {
            scaleType = ImageView.ScaleType.CENTER_CROP
        }

        selectedIconView = ImageView(context).apply {
            scaleType = ImageView.ScaleType.CENTER_INSIDE
            setImageDrawable(context.getDrawableCompat(2131231178))
            visibility = View.INVISIBLE
        }

        selectedIconView.layoutParams = LayoutParams(
            24.px, 24.px
        ).apply {
            // Grid mode puts the check mark in the top-right corner; list mode puts it at the
            // left, vertically centered.
            gravity = if (isGridMode) Gravity.TOP or Gravity.RIGHT else Gravity.LEFT or Gravity.CENTER_VERTICAL
            if (isGridMode) {
                topMargin = 16.px
                rightMargin = 16.px
            } else {
                leftMargin = 16.px
            }
        }

        addView(selectedIconView, selectedIconView.layoutParams)

        iconView.layoutParams = LayoutParams(
            24.px, 24.px
        ).apply {
            gravity = if (isGridMode) Gravity.TOP or Gravity.CENTER_HORIZONTAL else Gravity.RIGHT or Gravity.CENTER_VERTICAL
            if (isGridMode) {
                topMargin = 16.px
            } else {
                rightMargin = 16.px
            }
        }

        addView(iconView, iconView.layoutParams)

        titleView.layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT
        ).apply {
            if (isGridMode) {
                topMargin = 16.px
                leftMargin = 8.px
                rightMargin = 8.px
                bottomMargin = 8.px
            } else {
                // In list mode, the right margin of 64.px keeps the title clear of the 24.px icon
                // that sits 16.px from the right edge.
                rightMargin = 64.px
                leftMargin = 24.px
            }
        }

        addView(titleView, titleView.layoutParams)
    }

    override fun dispatchDraw(canvas: Canvas?) {
        super.dispatchDraw(canvas)

        // The line is drawn after the children, so it lies over them, 1.px above the bottom. In
        // list mode with a visible or INVISIBLE icon it runs from 0 to the width minus 64.px; with
        // the icon GONE it reaches the full width; grid mode insets both ends by 8.px.
        if (needDivider) canvas?.apply {
            drawLine(
                if (isGridMode) 8.pxFloat else 0f, measuredHeight.toFloat() - 1.pxFloat, measuredWidth.toFloat() - if (isGridMode) 8.px else when (iconView.visibility) {
                    View.GONE -> 0
                    else -> 64.px
                }, measuredHeight.toFloat() - 1.pxFloat, strokePaint
            )
        }
    }

    // Keeps the parent's width as an exact size and ignores the height spec, fixing the cell at
    // 96.px in grid mode or 58.px in list mode.
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(
            MeasureSpec.makeMeasureSpec(
                MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY
            ), MeasureSpec.makeMeasureSpec((if (isGridMode) 96 else 58).px, MeasureSpec.EXACTLY)
        )
    }

    fun setIcon(icon: Drawable?) {
        if (icon != null) {
            iconView.visibility = View.VISIBLE
            iconView.setImageDrawable(icon)
        } else {
            // INVISIBLE rather than GONE, so the icon keeps its slot and the divider still stops
            // 64.px short in list mode.
            iconView.visibility = View.INVISIBLE
        }
    }

    fun setTitleColor(color: Int) {
        titleView.setTextColor(color)
    }

    fun setTitleTypeFace(typeface: Typeface?) {
        typeface?.let {
            titleView.typeface = it
        }
    }

    fun setValues(title: String, url: String = "", needDivider: Boolean, isSelected: Boolean = false) {
        titleView.text = title

        // needDivider gates the line drawn in dispatchDraw, and invalidate asks for a redraw so a
        // change shows.
        setWillNotDraw(!needDivider)
        this.needDivider = needDivider
        invalidate()

        // A non-empty url shows the icon and loads the image into it; an empty url hides the icon
        // as GONE and centers the title with 16.px margins on both sides.
        if (url != "") {
            iconView.visibility = VISIBLE

            iconView.loadImageWithHeaders(context, url)
        } else {
            iconView.visibility = GONE

            titleView.apply {
                gravity = Gravity.CENTER

                layoutParams.apply {
                    this as LayoutParams
                    rightMargin = 16.px
                    leftMargin = 16.px
                }

                this@SelectableItemCell.invalidate()
            }
        }

        if (isSelected) selectedIconView.visibility = VISIBLE else selectedIconView.visibility = INVISIBLE
    }
}
