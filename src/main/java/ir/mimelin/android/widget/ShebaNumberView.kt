/*
 * A card view that inflates its own layout into itself and spans the parent's width. It gives the
 * inner container clickable feedback from the theme in place of the card's background, and formats
 * the number field through a text watcher.
 */
package ir.mimelin.android.widget

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout

import app.ui.common.CardNumberTextWatcher

import ir.mimelin.android.R

class ShebaNumberView(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : CardView(context, attrs, defStyleAttr) {

    constructor(context: Context) : this(context, attrs = null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, defStyleAttr = 0)

    /**
     * Declared before init, so it is already built when setupView attaches it to the number field.
     */
    private val textWatcher = CardNumberTextWatcher(context, 8f)

    init {
        setupView()
    }

    private fun setupView() {
        inflate(context, 2131558648, this)

        layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT
        )

        val container = findViewById<ConstraintLayout>(R.id.container)
        container.isClickable = true
        container.isFocusable = true

        // Use the theme's selectable item background as touch feedback
        val outValue = TypedValue()
        context.theme.resolveAttribute(android.R.attr.selectableItemBackground, outValue, true)
        container.setBackgroundResource(outValue.resourceId)

        // Clears the card's own background so only the container's feedback shows.
        background = null

        findViewById<TextView>(R.id.tvCardNumber).addTextChangedListener(textWatcher)
    }
}
