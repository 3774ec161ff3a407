/*
 * Shows a centered, ripple-backed label with the show-details error text, drawn over a rounded
 * rectangle in the primary color. onSizeChanged keeps that rectangle at the view's full size, and
 * onDraw paints it.
 */
package ir.mimelin.android.ui.vitrin.insurance.vehicle.third_party.documents

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.view.Gravity
import ir.mimelin.android.utils.dpToPx
import ir.mimelin.android.utils.getColorCompat
import ir.mimelin.android.utils.setSimpleRippleBackground
import ir.mimelin.android.R
import ir.mimelin.android.widget.HSTextView

class ShowDetailsButton(
    context: Context,
    textColorRes: Int,
    textSizeSp: Float,
    fontType: Int,
    fragment: VehiclePartyDocumentFragment,
    private val ctx: Context
) : HSTextView(context, fontType, textSizeSp, textColorRes) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val bounds = RectF()

    init {
        setSimpleRippleBackground()
        paint.color = getColorCompat(ctx, R.color.colorPrimary)
        text = ctx.getString(R.string.errorShowDetails)
        gravity = Gravity.CENTER
    }

    override fun onDraw(canvas: Canvas?) {
        // The rectangle is filled first, with a 4dp radius converted to pixels. super.onDraw then
        // draws the text on top; reversing the order would hide the text.
        canvas?.drawRoundRect(bounds, 4.dpToPx, 4.dpToPx, paint)
        super.onDraw(canvas)
    }

    @Override
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Resized on every layout change, so the fill never lags behind the view's actual size.
        bounds.set(0f, 0f, w.toFloat(), h.toFloat())
    }
}
