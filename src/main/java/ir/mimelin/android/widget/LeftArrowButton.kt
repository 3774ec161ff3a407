/*
 * Draws a clickable label with a left arrow icon, both tinted with one colour read from XML
 * attributes. The init block reads the title, colour and optional font from the styled attributes,
 * then puts the icon and label in a padded horizontal container with the theme's selectable
 * background. Clicks and text changes go through the container and label, not the outer frame.
 */
package ir.mimelin.android.widget

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat

import ir.mimelin.android.R
import app.ui.common.LayoutParamsHelper
import app.persian.utils.FontUtils
import ir.mimelin.android.utils.toDp

import org.jetbrains.anko.textColor

class LeftArrowButton @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val label: TextView = TextView(context)
    private val icon: ImageView
    private val container: LinearLayout

    init {
        // Every attribute is read before recycle(). The typeface is resolved into a local first,
        // so it can still be applied after the array is released.
        val attr = context.obtainStyledAttributes(attrs, R.styleable.LeftArrowButton, defStyleAttr, 0)
        label.text = attr.getString(R.styleable.LeftArrowButton_textTitle)
        label.textColor = attr.getColor(R.styleable.LeftArrowButton_colorTitle, ContextCompat.getColor(context, R.color.main_1))
        // A custom font is loaded only when the attribute is present; otherwise the label falls
        // back to the primary typeface below.
        val customTypeface = if (attr.hasValue(R.styleable.LeftArrowButton_typeFace)) ResourcesCompat.getFont(context, attr.getResourceId(R.styleable.LeftArrowButton_typeFace, R.font.iranyekanregular)) else null
        icon = ImageView(context)
        icon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.arrow_left))
        // Uses the same colour and default as the label, so the icon and text always match.
        icon.setColorFilter(attr.getColor(R.styleable.LeftArrowButton_colorTitle, ContextCompat.getColor(context, R.color.main_1)))
        attr.recycle()
        label.typeface = customTypeface ?: FontUtils.primaryTypeface(context)
        label.setTextSize(12f)
        container = LinearLayout(context)
        container.orientation = LinearLayout.HORIZONTAL
        val pad = 4.toDp()
        container.setPadding(pad, pad, pad, pad)
        // The icon is 16×16, as passed to linearWithMargins, and is centred vertically next to the
        // label.
        container.addView(icon, LayoutParamsHelper.linearWithMargins(
            16,
            16,
            Gravity.RIGHT or Gravity.CENTER_VERTICAL,
            rightMargin = 0
        ))
        container.addView(
            label,
            LayoutParamsHelper.linearWithGravity(
                LayoutParamsHelper.wrap(),
                LayoutParamsHelper.wrap(),
                Gravity.RIGHT or Gravity.CENTER_VERTICAL
            )
        )
        // Resolves the theme's selectable background, so taps on the container show the platform's
        // press feedback.
        val typedValue = TypedValue()
        container.context.theme.resolveAttribute(
            android.R.attr.selectableItemBackground,
            typedValue,
            true
        )
        container.setBackgroundResource(typedValue.resourceId)
        addView(container)

    }

    fun setOnClickListener(listener: () -> Unit) {
        // The handler is set on the inner container, which carries the press background, so the
        // feedback and the tap area match.
        container.setOnClickListener { listener() }
    }

    fun setText(text: String) {
        label.text = text
    }
}
