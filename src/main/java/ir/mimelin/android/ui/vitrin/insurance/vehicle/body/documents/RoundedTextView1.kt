/*
 * Shows the driver-license label as centered text on a rounded rectangle filled with the light
 * color. onSizeChanged keeps the rectangle the same size as the view, and onDraw paints it before
 * the parent class draws the text over it.
 */
package ir.mimelin.android.ui.vitrin.insurance.vehicle.body.documents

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

class RoundedTextView1(
    context: Context,
    fontType: Int,
    textSize: Float,
    textColor: Int,
    fragment: VehicleBodyDocumentFragment,
    private val resourceContext: Context
) : HSTextView(context, fontType, textSize, textColor) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Starts empty, so nothing shows behind the text until onSizeChanged first sets it.
     */
    private val bounds = RectF()

    init {
        setSimpleRippleBackground()
        paint.color = resourceContext.getCompatColor(R.color.light)
        text = resourceContext.getString(R.string.driver_license)
        gravity = Gravity.CENTER
    }

    override fun onDraw(canvas: Canvas?) {
        // rounded background behind the text
        canvas?.drawRoundRect(bounds, dpToPx(4).toFloat(), dpToPx(4).toFloat(), paint)
        // Runs after the rectangle is painted so the text lands on top; swapping the two calls
        // would cover the text.
        super.onDraw(canvas)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        bounds.set(0f, 0f, w.toFloat(), h.toFloat())
    }

}
