/*
 * Shows the vehicle-card label as centered text on a rounded, light-colored background.
 * onSizeChanged resizes a shared RectF to the view's current size, and onDraw fills that rectangle
 * with 4dp corners before the parent class draws the text over it.
 */
package ir.mimelin.android.ui.vitrin.insurance.vehicle.body.documents

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.view.Gravity

import ir.mimelin.android.R
import ir.mimelin.android.utils.dpToPx
import ir.mimelin.android.utils.getCompatColor
import ir.mimelin.android.utils.setSimpleRippleBackground

import ir.mimelin.android.widget.HSTextView

@SuppressLint(value = ["ViewConstructor"])
class RoundedTextView2 constructor(
    context: Context,
    fontType: Int,
    textSize: Float,
    textColor: Int,
    fragment: VehicleBodyDocumentFragment,
    private val resourceContext: Context
) : HSTextView(context, fontType, textSize, textColor) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Stays zero-sized until the first onSizeChanged, so earlier draws fill nothing.
     */
    private val bounds = RectF()

    init {
        setSimpleRippleBackground()
        paint.color = resourceContext.getCompatColor(R.color.light)
        text = resourceContext.getString(R.string.vehicle_card)
        gravity = Gravity.CENTER
    }

    override fun onDraw(canvas: Canvas?) {
        // rounded background behind the text
        canvas?.drawRoundRect(
            bounds,
            dpToPx(4).toFloat(),
            dpToPx(4).toFloat(),
            paint
        )
        // Called last so the label text is drawn above the background, not hidden beneath it.
        super.onDraw(canvas)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Covers the whole view from the origin; a 300x60 px view yields the rectangle (0, 0, 300,
        // 60).
        bounds.set(0f, 0f, w.toFloat(), h.toFloat())
    }
}
