/*
 * Builds in code a row exactly 56dp high for choosing a passenger count. An icon sits at the right
 * edge with a title and subtitle to its left, and a minus button, caption, count and plus button
 * run from the left. The layout takes id 1 and its children ids 2 to 8, so the ConstraintSet
 * blocks can link them, and each block adds to the constraints applied before it. Callers fill the
 * row through setValues and setCount and get taps through a ButtonClickListener. The view stores
 * no count, so the caller must call setCount after each tap to show the new value.
 */
package ir.mimelin.android.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.ConstraintSet.BOTTOM
import androidx.constraintlayout.widget.ConstraintSet.CHAIN_SPREAD
import androidx.constraintlayout.widget.ConstraintSet.LEFT
import androidx.constraintlayout.widget.ConstraintSet.RIGHT
import androidx.constraintlayout.widget.ConstraintSet.TOP
import ir.mimelin.android.R
import ir.mimelin.android.utils.dpToPx
import app.persian.utils.dpToPxFloat
import ir.mimelin.android.utils.getColorCompat
import ir.mimelin.android.utils.getDrawableCompat
import ir.mimelin.android.utils.getTextTypeface
import ir.mimelin.android.utils.setSimpleRippleBackground

class PassengerCountView @JvmOverloads constructor(
    context: Context
) : ConstraintLayout(context) {
    /**
     * Stays null until setOnButtonClickListener runs, so taps before then are ignored.
     */
    private var listener: ButtonClickListener? = null
    private val iconView: ImageView
    private val titleView: TextView
    private val subtitleView: TextView
    private val decrementButton: CountChangeButton
    private val incrementButton: CountChangeButton
    private val countView: HSTextView
    private val captionView: HSTextView

    init {
        // Inside the ConstraintSet blocks below, id resolves to this value, so constraints to id
        // attach children to the layout's own edges.
        id = 1
        iconView = ImageView(context).apply {
            id = 2
            scaleType = ImageView.ScaleType.FIT_CENTER
        }
        titleView = TextView(context).apply {
            id = 3
            typeface = getTextTypeface(context)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 16F)
            setTextColor(getColorCompat(context, R.color.dark_blue))
            gravity = Gravity.RIGHT
            isSingleLine = true
        }
        subtitleView = TextView(context).apply {
            id = 4
            typeface = getTextTypeface(context)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 10F)
            setTextColor(getColorCompat(context, R.color.lightGray))
            gravity = Gravity.RIGHT
        }
        decrementButton = CountChangeButton(context).apply {
            id = 5
            setColors(R.color.gray_border)
            setIcon(R.drawable.ic_remove)
        }
        incrementButton = CountChangeButton(context).apply {
            id = 6
            setColors(R.color.red_error)
            setIcon(R.drawable.ic_plus)
        }

        countView = HSTextView(context, R.font.font_mobile, 15F, 2131099716).apply {
            id = 7
            minWidth = dpToPx(24)
            gravity = Gravity.CENTER
        }
        captionView = HSTextView(context, 2131296261, 13F, 2131099716).apply {
            id = 8
            gravity = Gravity.CENTER
            setText(R.string.adults)
        }

        addView(iconView, LayoutParams(dpToPx(24), dpToPx(24)))
        addView(titleView, LayoutParams(0, LayoutParams.WRAP_CONTENT))
        addView(subtitleView, LayoutParams(0, LayoutParams.WRAP_CONTENT))

        addView(decrementButton, LayoutParams(dpToPx(24), dpToPx(24)))
        addView(incrementButton, LayoutParams(dpToPx(24), dpToPx(24)))
        addView(countView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        addView(captionView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))

        // Each block clones the layout's current constraints, so earlier blocks' constraints are
        // kept. These blocks must run after every addView so that clone sees all children.
        ConstraintSet().run {
            clone(this@PassengerCountView)
            // The subtitle shares the title's right edge, sits right under it, and its 0 width
            // stretches it toward 16dp from the layout's left edge.
            connect(subtitleView.id, RIGHT, titleView.id, RIGHT, 0)
            connect(subtitleView.id, TOP, titleView.id, BOTTOM, 0)
            connect(subtitleView.id, LEFT, id, LEFT, dpToPx(16))
            connect(subtitleView.id, BOTTOM, id, BOTTOM, 0)
            applyTo(this@PassengerCountView)
        }
        ConstraintSet().run {
            clone(this@PassengerCountView)
            // The title ends 16dp left of the icon. When the icon is GONE, ConstraintLayout
            // collapses it to a point, so the title reaches nearer the right edge.
            connect(titleView.id, RIGHT, iconView.id, LEFT, dpToPx(16))
            connect(titleView.id, LEFT, id, LEFT, dpToPx(16))
            connect(titleView.id, TOP, id, TOP)
            applyTo(this@PassengerCountView)
        }
        ConstraintSet().run {
            clone(this@PassengerCountView)
            connect(iconView.id, RIGHT, id, RIGHT, dpToPx(16))
            connect(iconView.id, TOP, id, TOP)
            connect(iconView.id, BOTTOM, id, BOTTOM)
            applyTo(this@PassengerCountView)
        }
        ConstraintSet().run {
            clone(this@PassengerCountView)
            // The chain ids are the TOP and BOTTOM constants, 3 and 4. These match the ids of
            // titleView and subtitleView, so those two form a vertical chain spread between the
            // layout's top and bottom.
            createVerticalChain(id, TOP, id, BOTTOM, intArrayOf(TOP, BOTTOM), null, CHAIN_SPREAD)
            applyTo(this@PassengerCountView)
        }
        ConstraintSet().run {
            clone(this@PassengerCountView)
            // The left group runs left to right: decrementButton 16dp from the edge, captionView
            // 8dp after it, countView 4dp after that and incrementButton 8dp further. Each is
            // centered vertically by tying its top and bottom to the layout's.
            connect(decrementButton.id, LEFT, id, LEFT, dpToPx(16))
            connect(decrementButton.id, TOP, id, TOP, 0)
            connect(decrementButton.id, BOTTOM, id, BOTTOM, dpToPx(0))
            applyTo(this@PassengerCountView)
        }
        ConstraintSet().run {
            clone(this@PassengerCountView)
            connect(captionView.id, LEFT, decrementButton.id, RIGHT, dpToPx(8))
            connect(captionView.id, TOP, id, TOP, 0)
            connect(captionView.id, BOTTOM, id, BOTTOM, dpToPx(0))
            applyTo(this@PassengerCountView)
        }
        ConstraintSet().run {
            clone(this@PassengerCountView)
            connect(countView.id, LEFT, captionView.id, RIGHT, dpToPx(4))
            connect(countView.id, TOP, id, TOP, 0)
            connect(countView.id, BOTTOM, id, BOTTOM, dpToPx(0))
            applyTo(this@PassengerCountView)
        }
        ConstraintSet().run {
            clone(this@PassengerCountView)
            connect(incrementButton.id, LEFT, countView.id, RIGHT, dpToPx(8))
            connect(incrementButton.id, TOP, id, TOP, 0)
            connect(incrementButton.id, BOTTOM, id, BOTTOM, dpToPx(0))
            applyTo(this@PassengerCountView)
        }

        decrementButton.setOnClickListener {

            listener?.onMinusClick()
        }
        incrementButton.setOnClickListener {

            listener?.onPlusClick()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The height is always forced to exactly 56dp whatever the parent asks; the width spec
        // passes through unchanged.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(dpToPx(56), MeasureSpec.EXACTLY))
    }

    /**
     * A count of 0 tints the icon red_error, and a count equal to min turns the minus button
     * red_error. setCount(0) with the default min does both, while setCount(3, 1) gives
     * secondaryText and red_ok.
     */
    fun setCount(count: Int, min: Int = 0) {
        countView.text = count.toString()
        if (count == 0)
            iconView.setColorFilter(getColorCompat(context, R.color.red_error))
        else
            iconView.setColorFilter(getColorCompat(context, R.color.secondaryText))

        if (count == min)
            decrementButton.setColors(R.color.red_error)
        else decrementButton.setColors(R.color.red_ok)
    }

    fun setOnButtonClickListener(listener: ButtonClickListener) {
        this.listener = listener
    }

    /**
     * An icon of -1, the default, hides the icon with GONE; any other value is loaded as a
     * drawable resource and shown.
     */
    fun setValues(title: CharSequence, subtitle: CharSequence, icon: Int = -1) {
        titleView.text = title
        subtitleView.text = subtitle
        if (icon != -1) {
            iconView.visibility = View.VISIBLE
            iconView.setImageDrawable(getDrawableCompat(context, icon))
        } else {
            iconView.visibility = View.GONE
        }

    }

    /**
     * Paints its own fill and tinted icon on each draw. backColor and iconColor can be read from
     * outside but change only through setColors, which redraws.
     */
    private class CountChangeButton(context: Context) : View(context) {
        var backColor: Int = getColorCompat(context, R.color.gray_border)
            private set
        var iconColor: Int = getColorCompat(context, R.color.white)
            private set
        private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        private val rect = RectF()
        private var icon: Drawable? = null
        private var iconBounds = Rect()

        init {
            try {
                setSimpleRippleBackground(this)
                isClickable = true
            } catch (e: Exception) {
            }
        }

        fun setColors(@ColorRes back: Int, @ColorRes icon: Int = R.color.white) {
            backColor = getColorCompat(context, back)
            iconColor = getColorCompat(context, icon)
            invalidate()
        }

        fun setIcon(@DrawableRes iconRes: Int) {
            icon = getDrawableCompat(context, iconRes)
            invalidate()
        }

        /**
         * The 16dp corner radii exceed half of the 20dp rect, and the canvas scales them down, so
         * the fill draws as a circle.
         */
        override fun onDraw(canvas: Canvas?) {
            paint.color = backColor
            icon?.setColorFilter(iconColor, PorterDuff.Mode.SRC_ATOP)
            icon?.bounds = iconBounds
            canvas?.let { canvas.drawRoundRect(rect, dpToPxFloat(16), dpToPxFloat(16), paint) }
            canvas?.let { icon?.draw(canvas) }
        }

        /**
         * Ignores both incoming specs and always measures 32dp square. The fill rect spans 6 to
         * 26dp and the icon bounds 8 to 24dp, so the 20dp fill and the 16dp icon are both
         * centered.
         */
        override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
            super.onMeasure(MeasureSpec.makeMeasureSpec(dpToPx(32), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(dpToPx(32), MeasureSpec.EXACTLY))
            rect.set(dpToPxFloat(6), dpToPxFloat(6), dpToPxFloat(26), dpToPxFloat(26))
            iconBounds.set(dpToPx(8), dpToPx(8), dpToPx(24), dpToPx(24))
        }
    }

    /**
     * Taps are forwarded with no count check, so the caller decides whether the count may change.
     */
    interface ButtonClickListener {
        fun onPlusClick()
        fun onMinusClick()
    }
}
