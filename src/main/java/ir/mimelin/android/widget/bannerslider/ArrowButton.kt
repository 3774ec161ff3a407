/*
 * Draws a button with a tinted arrow icon in a 16dp square near its left edge, over the normal
 * button drawing. The constructor tints the icon and pads the text clear of it, onSizeChanged
 * places it, and onDraw paints it.
 */
package ir.mimelin.android.widget.bannerslider

import android.content.Context
import android.graphics.Canvas
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable

import app.persian.utils.ResourceUtils

import ir.mimelin.android.R
import ir.mimelin.android.widget.HSButton

import org.jetbrains.anko.leftPadding
import org.jetbrains.anko.rightPadding

class ArrowButton(context: Context, text: Int) :
    HSButton(context, R.attr.HSButtonStyle_arrowRight, text) {

    val arrowIcon: Drawable? = ResourceUtils.getDrawable(context, R.drawable.ic_keyboard_arrow_right)

    init {
        // 48dp leaves room for the 16dp inset, the 16dp icon and a 16dp gap before the text.
        this.leftPadding = ResourceUtils.dp(48)
        this.rightPadding = ResourceUtils.dp(16)

        arrowIcon?.setColorFilter(ResourceUtils.getColor(context, R.color.color_sapphire), PorterDuff.Mode.SRC_ATOP)
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)

        // Drawn after super so the icon sits above the button's background and text.
        canvas?.let { arrowIcon?.draw(it) }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        // Vertically centred; with dp(16) at 32px and h at 100, the bounds are 32..64 across and
        // 34..66 down.
        arrowIcon?.setBounds(
            ResourceUtils.dp(16),
            (h - ResourceUtils.dp(16)) / 2,
            ResourceUtils.dp(16 + 16),
            (h - ResourceUtils.dp(16)) / 2 + ResourceUtils.dp(16)
        )
    }
}
