/*
 * Draws a vertical list of tappable text rows on a white rounded card with a soft shadow below it.
 * addItem appends a row whose click reports the row's tag to the listener. dispatchDraw draws the
 * cached shadow bitmap, builds it on first use, then draws the card rectangle and finally the rows
 * on top. onSizeChanged and addItem clear the cached shadow so that it is rebuilt to fit the new
 * size.
 */
package ir.mimelin.android.ui.widgets

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.view.Gravity
import android.widget.LinearLayout
import android.renderscript.Allocation
import android.renderscript.Element
import android.renderscript.RenderScript
import android.renderscript.ScriptIntrinsicBlur
import app.ui.common.LayoutParamsHelper
import app.persian.utils.Logger
import app.persian.utils.ResourceUtils
import ir.mimelin.android.utils.setPaddings
import ir.mimelin.android.utils.setSimpleRippleBackground
import ir.mimelin.android.R
import ir.mimelin.android.widget.HSTextView

class SortView(context: Context) : LinearLayout(context) {
    /**
     * Corner radius in pixels, used for both the shadow shape and the white card so their corners
     * match.
     */
    private val cornerRadius = ResourceUtils.dp(12)

    private var listener: OnItemClickListener? = null
    /**
     * Cached, already blurred shadow. A null value means it is rebuilt on the next draw.
     */
    private var blurredBitmap: Bitmap? = null

    val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Card bounds, set in onSizeChanged. The card is inset 1dp on the left, top and right, and its
     * bottom sits 4dp above the view's bottom so the shadow can show beneath it.
     */
    val rect: RectF = RectF()
    private val shadowPaint : Paint = Paint(Paint.ANTI_ALIAS_FLAG)



    init {
        orientation = VERTICAL
        paint.color = Color.WHITE
        shadowPaint.style = Paint.Style.FILL
        shadowPaint.color = ResourceUtils.color(context, R.color.gray_separator)
        // An alpha of 80 out of 255 is about 31% opacity. This applies both to the shape drawn
        // into the shadow bitmap and to drawing that bitmap onto the canvas.
        shadowPaint.alpha = 80
        setPaddings(0, 0, 0, 4)
    }

    fun interface OnItemClickListener {
        fun onItemClick(tag: String)
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }


    fun addItem(title: String, checked: Boolean, tag: String) {
        // A new row changes the measured height, so the old shadow would be the wrong size.
        blurredBitmap = null
        val item = HSTextView(context, R.font.iransansmobile_light, 14f, R.color.text_primary)
        item.tag = tag
        item.text = title
        item.setPaddings(24, 0, 56, 0)
        item.gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL
        if (checked)
            item.setRightDrawable(R.drawable.ic_green_tick)
        item.setSimpleRippleBackground()
        addView(item, LayoutParamsHelper.linearParams(LayoutParamsHelper.matchParent(), 48))
        item.setOnClickListener {
            // The cast holds because every row's tag is set to a String in addItem. With no
            // listener set, clicks are ignored.
            listener?.onItemClick(it.tag as String)
        }
    }

    /**
     * Builds the shadow. It draws a rounded rect into an alpha-only bitmap, blurs it with a
     * RenderScript intrinsic at radius 25 (the largest the intrinsic accepts), copies the result
     * back into the same bitmap and destroys the RenderScript objects. Element.U8 matches
     * ALPHA_8's one byte per pixel. Bitmap.createBitmap rejects a width or height of zero or less,
     * so the view must be wider than zero and taller than 4dp.
     */
    fun createBlurredBitmap(bitmapWidth: Int, bitmapHeight: Int): Bitmap {
        val outBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ALPHA_8)
        Logger.log("FlightResultFragment bitmap size=[${outBitmap.width} , ${outBitmap.height}]")
        val canvas = Canvas(outBitmap)
        val bounds = RectF(0f, 0f, bitmapWidth.toFloat(), bitmapHeight.toFloat())
        canvas.drawRoundRect(bounds, cornerRadius.toFloat(), cornerRadius.toFloat(), shadowPaint)

        // blur here
        val rs = RenderScript.create(context)
        val v2_blur = ScriptIntrinsicBlur.create(rs, Element.U8(rs))
        v2_blur.setRadius(25f)
        val tmpIn = Allocation.createFromBitmap(rs, outBitmap)
        val tmpOut = Allocation.createTyped(rs, tmpIn.type)
        v2_blur.setInput(tmpIn)
        v2_blur.forEach(tmpOut)
        tmpOut.copyTo(outBitmap)

        Logger.log("FlightResultFragment bitmap size=[${outBitmap.width} , ${outBitmap.height}] ")


        rs.destroy()
        v2_blur.destroy()
        tmpIn.destroy()
        tmpOut.destroy()
        return outBitmap
    }

    override fun dispatchDraw(canvas: Canvas?) {
        if (blurredBitmap == null)
            // The shadow is 4dp shorter than the view, so it is the same height as the card.
            blurredBitmap = createBlurredBitmap(measuredWidth, measuredHeight - ResourceUtils.dpInt(4))

        // An alpha-only bitmap is painted in the paint's colour. Offset 4dp down, the shadow shows
        // below the card's bottom edge. For example, with a 200dp-tall view the shadow spans
        // 4–200dp and the card spans 1–196dp.
        canvas?.drawBitmap(blurredBitmap!!, 0f, ResourceUtils.dp(4).toFloat(), shadowPaint)

        // The white card covers the shadow except for the strip at the bottom, and super then
        // draws the rows over the card.
        canvas?.drawRoundRect(rect, cornerRadius.toFloat(), cornerRadius.toFloat(), paint)
        super.dispatchDraw(canvas)
    }


    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Drops the cached shadow so that the next draw rebuilds it at the new size.
        blurredBitmap = null
        rect.set(ResourceUtils.dp(1).toFloat(), ResourceUtils.dp(1).toFloat(), (w - ResourceUtils.dp(1)).toFloat(), (h - ResourceUtils.dp(4)).toFloat())
    }
}
