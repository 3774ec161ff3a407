/*
 * Lays out a pill-shaped track with two equal-width options. The layout direction is forced to
 * right-to-left, so the first option always sits on the right. setState records the chosen value
 * and restyles both options: the selected one gets a colorPrimary fill and white text, the other a
 * transparent fill and the normal text color. Each option's tag remembers its last fill color, so
 * an animated change can start from it.
 */
package ir.mimelin.android.widget

import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.persian.utils.FontUtils
import app.persian.utils.ResourceUtils
import ir.mimelin.android.R

/**
 * Two labelled options side by side, one of them selected (highlighted). [currentState] is the
 * selected option's value; a tap is handled by the owner's click listener, which usually calls
 * [toggle].
 */
abstract class TwoOptionToggleView<T>(
    context: Context,
    private val firstState: T,
    firstTitle: String,
    private val secondState: T,
    secondTitle: String
) : LinearLayout(context) {

    /**
     * These initializers run before init, which can therefore add the views. optionView only needs
     * context, which the superclass constructor has already set.
     */
    private val firstView: TextView = optionView(firstTitle)
    private val secondView: TextView = optionView(secondTitle)

    /**
     * Starts at firstState. The private setter means only setState can change it.
     */
    var currentState: T = firstState
        private set

    init {
        orientation = HORIZONTAL
        isClickable = true
        layoutDirection = LAYOUT_DIRECTION_RTL
        val padding = ResourceUtils.dp(2)
        setPadding(padding, padding, padding, padding)
        background = GradientDrawable().apply {
            cornerRadius = ResourceUtils.dpFloat(20)
            setColor(ContextCompat.getColor(context, R.color.colorBackground))
        }
        addView(firstView, LayoutParams(0, ResourceUtils.dp(36), 1f))
        addView(secondView, LayoutParams(0, ResourceUtils.dp(36), 1f))
        // The first styling is not animated. It also writes the tags that later animated changes
        // read as their starting colors.
        setState(firstState, false)
    }

    private fun optionView(title: String) = TextView(context).apply {
        text = title
        gravity = Gravity.CENTER
        typeface = FontUtils.getRegularTypeface(context)
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
        setPadding(ResourceUtils.dp(16), 0, ResourceUtils.dp(16), 0)
        // Each option gets its own GradientDrawable. style casts the background back to
        // GradientDrawable, so it depends on this drawable staying in place.
        background = GradientDrawable().apply { cornerRadius = ResourceUtils.dpFloat(18) }
    }

    /** Selects [state]; [animate] fades the colors over 200 ms. */
    fun setState(state: T, animate: Boolean) {
        // A state equal to neither option leaves both views unselected, while currentState still
        // holds it.
        currentState = state
        style(firstView, state == firstState, animate)
        style(secondView, state == secondState, animate)
    }

    /** Selects the other option. */
    fun toggle() = setState(if (currentState == firstState) secondState else firstState, true)

    /**
     * Only the fill color is animated; the text color switches at once.
     */
    private fun style(view: TextView, selected: Boolean, animate: Boolean) {
        val background = view.background as GradientDrawable
        val fill = ContextCompat.getColor(context, if (selected) R.color.colorPrimary else android.R.color.transparent)
        val text = ContextCompat.getColor(context, if (selected) R.color.white else R.color.textColor)
        view.setTextColor(text)
        if (animate) {
            // The tag holds the target color of the previous call, not necessarily the color drawn
            // right now. With no tag yet, the start equals the target and nothing visibly changes.
            val from = view.tag as? Int ?: fill
            // ArgbEvaluator blends each color channel separately, so the fill passes through mixed
            // colors rather than jumping. For example, it goes from transparent to colorPrimary
            // over 200 ms.
            ValueAnimator.ofObject(ArgbEvaluator(), from, fill).apply {
                duration = 200
                addUpdateListener { background.setColor(it.animatedValue as Int) }
            }.start()
        } else {
            background.setColor(fill)
        }
        // The tag is written after the animator starts, so the next call reads this target as its
        // starting color.
        view.tag = fill
    }
}
