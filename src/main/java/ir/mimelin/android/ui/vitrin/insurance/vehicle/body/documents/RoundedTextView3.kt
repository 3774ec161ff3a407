/*
 * Shows the previous-insurance label as centered text on a rounded rectangle in the light color.
 * The rectangle is kept the same size as the view by onSizeChanged, and onDraw fills it with
 * 4dp-radius corners before the parent class paints the text.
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
class RoundedTextView3(
    context: Context,
    fontType: Int,
    textSize: Float,
    textColor: Int,
    fragment: VehicleBodyDocumentFragment,
    private val resourceContext: Context
) : HSTextView(context, fontType, textSize, textColor) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Empty until onSizeChanged runs, so the background stays invisible before the first layout.
     */
    private val bounds = RectF()


    init {
        setSimpleRippleBackground()
        paint.color = resourceContext.getCompatColor(R.color.light)
        text = resourceContext.getString(R.string.insurance_previous)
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
        // Ordered after the background fill so the text stays visible on top of it.
        super.onDraw(canvas)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Spans the full view; for a 120x40 px view this gives (0, 0, 120, 40).
        bounds.set(0f, 0f, w.toFloat(), h.toFloat())
    }
}
