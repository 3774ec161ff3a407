/*
 * Builds a list row that shows one flight offer on a white rounded card with a border, which the
 * cell draws itself behind its children. Every child view is created as a field and added in init.
 * A series of ConstraintSet passes then positions them, each pass cloning the constraints applied
 * so far and adding one view's connections. onSizeChanged computes the card rectangle and
 * dispatchDraw paints it before the children, so the card follows every resize. The only
 * interaction is the action button, which forwards clicks to the listener given to
 * setOnItemClickListener. FlightTypeTextView is a label that draws its own rounded outline,
 * colored by a selected flag.
 */
package ir.mimelin.android.widget

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import ir.mimelin.android.R
import app.persian.utils.Logger
import app.persian.utils.ResourceUtils
import ir.mimelin.android.utils.setPaddings

class FlightCell(context: Context) : ConstraintLayout(context) {
    private val logTag = "FlightCell"

    /**
     * Card fill, whose color and style are set in init.
     */
    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * bounds and strokeBounds are set in onSizeChanged and read in dispatchDraw. Both stay empty
     * until the first size change, so the rounded rects add nothing before then.
     */
    private val bounds = RectF()
    private val strokeBounds = RectF()
    private val cornerRadius = ResourceUtils.dpFloat(6)
    /**
     * Both paths are reset and rebuilt on every dispatchDraw from the current rectangles.
     */
    private val fillPath = Path()
    private val strokePath = Path()

    /**
     * Border drawn over the fill along the same outline. A stroke is centred on its path, so half
     * of its width falls outside the fill.
     */
    private val strokePaint = Paint().apply {
        color = ResourceUtils.getColor(context, R.color.Border)
        style = Paint.Style.STROKE
        strokeWidth = ResourceUtils.dpFloat(2)
    }

    /**
     * Icon slot, sized square in init, which scales its image down to fit inside the padding and
     * never scales it up.
     */
    private val iconView = ImageView(context).apply {
        id = View.generateViewId()
        scaleType = ImageView.ScaleType.CENTER_INSIDE
        setPadding(ResourceUtils.px(8), ResourceUtils.px(8), ResourceUtils.px(8), ResourceUtils.px(8))
    }

    private val nameView: HSTextView = HSTextView(context, R.font.ir_sans_mobile_medium, 13f, R.color.XH_TITLE).apply {
        id = View.generateViewId()
    }

    private val amountView: HSTextView = HSTextView(context, R.font.ir_sans_mobile_medium, 16f, R.color.BHGray).apply {
        id = View.generateViewId()
    }

    private val dateView: HSTextView = HSTextView(context, R.font.ir_sans_mobile, 12f, R.color.XH_TITLE_LT1).apply {
        id = View.generateViewId()
        // Text direction is forced to right-to-left whatever the layout direction is.
        textDirection = View.TEXT_DIRECTION_RTL
    }

    /**
     * This label gets its id in its own init, unlike the siblings, which get theirs here.
     */
    private val typeView: FlightTypeTextView = FlightTypeTextView(context, R.font.ir_sans_mobile, 12f, R.color.XH_TITLE_LT1)

    private val codeView: HSTextView = HSTextView(context, R.font.ir_sans_mobile_medium, 14f, R.color.XH_TITLE_LT2).apply {
        id = View.generateViewId()
    }

    private val departureView: HSTextView = HSTextView(context, R.font.ir_sans_mobile, 14f, R.color.XH_TITLE_LT2).apply {
        id = View.generateViewId()
    }

    private val originView: HSTextView = HSTextView(context, R.font.ir_sans_mobile, 14f, R.color.XH_TITLE_LT2).apply {
        id = View.generateViewId()
    }

    private val destinationView: HSTextView = HSTextView(context, R.font.ir_sans_mobile_medium, 14f, R.color.XH_TITLE_LT2).apply {
        id = View.generateViewId()
    }

    /**
     * Empty filler given zero width in init. Its constraints stretch it between destinationView
     * and departureView on the code row.
     */
    private val spacerView: View = object : View(context) {
        init {
            id = View.generateViewId()
        }
    }

    private val statusView: HSTextView = HSTextView(context, R.font.ir_sans_mobile_fa_num, 12f, R.color.XH_ERROR_LT1).apply {
        id = View.generateViewId()
    }

    private val footerView: HSTextView = HSTextView(context, R.font.ir_sans_mobile, 14f, R.color.BHOrange).apply {
        id = View.generateViewId()
    }

    /**
     * The only clickable child; init forwards its clicks to the listener.
     */
    private val actionButton: HSButton = HSButton(context, R.attr.primaryNormalButtonStyle, R.string.btn_flight_ticket_select).apply {
        id = View.generateViewId()
        backgroundTintList = ColorStateList.valueOf(ResourceUtils.getColor(context, R.color.BG))
        setPaddings(16, 0, 16, 0)
    }

    interface OnItemClickListener {
        fun onItemClick()
    }

    /**
     * Stays null until setOnItemClickListener is called.
     */
    private var listener: OnItemClickListener? = null

    /**
     * The cell's own id is generated first because several connections below anchor to it. Bottom
     * padding with clipToPadding off leaves room under the card without clipping children that
     * draw into it.
     */
    init {
        id = View.generateViewId()
        setPaddings(0, 0, 0, 8)
        clipToPadding = false
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        fillPaint.color = Color.WHITE
        fillPaint.style = Paint.Style.FILL

        // Children must be added before the first ConstraintSet clone, because clone copies
        // constraints only for views already present. The three code-row views get height 0 and
        // spacerView gets width 0, so their size comes from the constraints set below.
        addView(iconView, ConstraintLayout.LayoutParams(ResourceUtils.px(80), ResourceUtils.px(80)))
        addView(nameView, ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT))
        addView(amountView, ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT))
        addView(dateView, ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT))
        addView(typeView, ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT))
        addView(codeView, ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT))
        addView(departureView, ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, 0))
        addView(originView, ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, 0))
        addView(destinationView, ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, 0))
        addView(spacerView, ConstraintLayout.LayoutParams(0, ConstraintLayout.LayoutParams.WRAP_CONTENT))
        addView(statusView, ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT))
        addView(footerView, ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT))
        addView(actionButton, ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ResourceUtils.px(48)))

        // Each block clones the current constraints, adds its connections and applies them, so
        // earlier blocks survive. The icon sits ResourceUtils.px(14) from the cell's top and
        // px(32) from its end.
        ConstraintSet().apply {
            clone(this@FlightCell)
            connect(iconView.id, ConstraintSet.TOP, id, ConstraintSet.TOP, ResourceUtils.px(14))
            connect(iconView.id, ConstraintSet.END, id, ConstraintSet.END, ResourceUtils.px(32))
            applyTo(this@FlightCell)
        }

        ConstraintSet().apply {
            clone(this@FlightCell)
            connect(nameView.id, ConstraintSet.TOP, iconView.id, ConstraintSet.TOP, ResourceUtils.px(8))
            connect(nameView.id, ConstraintSet.START, id, ConstraintSet.START, ResourceUtils.px(32))
            applyTo(this@FlightCell)
        }

        // typeView has both horizontal sides tied to nameView, so it is centred under the name
        // whatever their widths.
        ConstraintSet().apply {
            clone(this@FlightCell)
            connect(typeView.id, ConstraintSet.TOP, nameView.id, ConstraintSet.BOTTOM, ResourceUtils.px(8))
            connect(typeView.id, ConstraintSet.START, nameView.id, ConstraintSet.START, 0)
            connect(typeView.id, ConstraintSet.END, nameView.id, ConstraintSet.END, 0)
            applyTo(this@FlightCell)
        }

        // amountView shares the name's top offset from the icon and ends px(16) before the icon's
        // start. dateView below it is end-aligned to it.
        ConstraintSet().apply {
            clone(this@FlightCell)
            connect(amountView.id, ConstraintSet.TOP, iconView.id, ConstraintSet.TOP, ResourceUtils.px(8))
            connect(amountView.id, ConstraintSet.END, iconView.id, ConstraintSet.START, ResourceUtils.px(16))
            applyTo(this@FlightCell)
        }

        ConstraintSet().apply {
            clone(this@FlightCell)
            connect(dateView.id, ConstraintSet.TOP, amountView.id, ConstraintSet.BOTTOM, ResourceUtils.px(8))
            connect(dateView.id, ConstraintSet.END, amountView.id, ConstraintSet.END, 0)
            applyTo(this@FlightCell)
        }

        // codeView starts the second row just below the icon. departureView, originView,
        // destinationView and spacerView copy its top and bottom, so all of them share that row's
        // height.
        ConstraintSet().apply {
            clone(this@FlightCell)
            connect(codeView.id, ConstraintSet.END, iconView.id, ConstraintSet.END, ResourceUtils.px(32))
            connect(codeView.id, ConstraintSet.TOP, iconView.id, ConstraintSet.BOTTOM, ResourceUtils.px(4))
            applyTo(this@FlightCell)
        }

        // Placed directly before codeView on the same row, px(8) apart.
        ConstraintSet().apply {
            clone(this@FlightCell)
            connect(departureView.id, ConstraintSet.END, codeView.id, ConstraintSet.START, ResourceUtils.px(8))
            connect(departureView.id, ConstraintSet.TOP, codeView.id, ConstraintSet.TOP, 0)
            connect(departureView.id, ConstraintSet.BOTTOM, codeView.id, ConstraintSet.BOTTOM, 0)
            applyTo(this@FlightCell)
        }

        // originView is anchored px(64) from the cell's start, and destinationView follows it
        // px(8) later.
        ConstraintSet().apply {
            clone(this@FlightCell)
            connect(originView.id, ConstraintSet.START, id, ConstraintSet.START, ResourceUtils.px(64))
            connect(originView.id, ConstraintSet.TOP, codeView.id, ConstraintSet.TOP, 0)
            connect(originView.id, ConstraintSet.BOTTOM, codeView.id, ConstraintSet.BOTTOM, 0)
            applyTo(this@FlightCell)
        }

        ConstraintSet().apply {
            clone(this@FlightCell)
            connect(destinationView.id, ConstraintSet.START, originView.id, ConstraintSet.END, ResourceUtils.px(8))
            connect(destinationView.id, ConstraintSet.TOP, codeView.id, ConstraintSet.TOP, 0)
            connect(destinationView.id, ConstraintSet.BOTTOM, codeView.id, ConstraintSet.BOTTOM, 0)
            applyTo(this@FlightCell)
        }

        ConstraintSet().apply {
            clone(this@FlightCell)
            connect(spacerView.id, ConstraintSet.START, destinationView.id, ConstraintSet.END, ResourceUtils.px(8))
            connect(spacerView.id, ConstraintSet.END, departureView.id, ConstraintSet.START, ResourceUtils.px(8))
            connect(spacerView.id, ConstraintSet.TOP, codeView.id, ConstraintSet.TOP, 0)
            connect(spacerView.id, ConstraintSet.BOTTOM, codeView.id, ConstraintSet.BOTTOM, 0)
            applyTo(this@FlightCell)
        }

        // statusView and footerView are tied to each other top-to-bottom between codeView and the
        // cell's bottom, forming a vertical chain. footerView's px(16) bottom margin sets where
        // the cell's content ends.
        ConstraintSet().apply {
            clone(this@FlightCell)
            connect(statusView.id, ConstraintSet.END, iconView.id, ConstraintSet.END, ResourceUtils.px(16))
            connect(statusView.id, ConstraintSet.TOP, codeView.id, ConstraintSet.BOTTOM, 0)
            connect(statusView.id, ConstraintSet.BOTTOM, footerView.id, ConstraintSet.TOP, ResourceUtils.px(16))
            applyTo(this@FlightCell)
        }

        ConstraintSet().apply {
            clone(this@FlightCell)
            connect(footerView.id, ConstraintSet.END, iconView.id, ConstraintSet.END, ResourceUtils.px(16))
            connect(footerView.id, ConstraintSet.TOP, statusView.id, ConstraintSet.BOTTOM, 0)
            connect(footerView.id, ConstraintSet.BOTTOM, id, ConstraintSet.BOTTOM, ResourceUtils.px(16))
            applyTo(this@FlightCell)
        }

        // The button is vertically centred on footerView's row and sits px(32) from the cell's
        // start.
        ConstraintSet().apply {
            clone(this@FlightCell)
            connect(actionButton.id, ConstraintSet.START, id, ConstraintSet.START, ResourceUtils.px(32))
            connect(actionButton.id, ConstraintSet.TOP, footerView.id, ConstraintSet.TOP, 0)
            connect(actionButton.id, ConstraintSet.BOTTOM, footerView.id, ConstraintSet.BOTTOM, 0)
            applyTo(this@FlightCell)
        }

        // Safe call, so a click while no listener is set does nothing.
        actionButton.setOnClickListener {
            listener?.onItemClick()
        }
    }

    /**
     * Drawing the card before super.dispatchDraw puts it behind every child. The eight radii give
     * both axes of all four corners the same cornerRadius. The canvas is nullable in this
     * signature, so each draw uses a safe call.
     */
    override fun dispatchDraw(canvas: Canvas?) {
        fillPath.reset()
        strokePath.reset()
        strokePath.addRoundRect(strokeBounds, floatArrayOf(cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius), Path.Direction.CW)
        fillPath.addRoundRect(bounds, floatArrayOf(cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius), Path.Direction.CW)
        canvas?.drawPath(fillPath, fillPaint)
        canvas?.drawPath(strokePath, strokePaint)
        super.dispatchDraw(canvas)
    }

    /**
     * The card rectangle is the view size inset by dpFloat(16) on the left and right and by
     * dpFloat(8) on the top and bottom. If these resolve to 16 and 8 px, a 360x200 cell gives 16,8
     * to 344,192. strokeBounds copies it, so the fill and the border share one outline.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        bounds.set(0f, 0f, w.toFloat(), h.toFloat())
        bounds.inset(ResourceUtils.dpFloat(16), ResourceUtils.dpFloat(8))
        strokeBounds.set(bounds.left, bounds.top, bounds.right, bounds.bottom)
    }

    /**
     * Replaces the listener that the action button calls. Passing null leaves clicks with no
     * receiver.
     */
    fun setOnItemClickListener(listener: OnItemClickListener?) {
        listener.apply {
            this@FlightCell.listener ?: Logger.warn("$logTag , listener is null.")
            this@FlightCell.listener = this
        }
    }

    /**
     * Label that draws a rounded outline under its text, with the outline color following
     * isSelected.
     */
    class FlightTypeTextView(context: Context, font: Int, sizeSp: Float, color: Int) :
        HSTextView(context, font, sizeSp, color) {

        private val borderPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
        private val borderRect = RectF()
        private var isSelected: Boolean = false

        private val selectedColor = ResourceUtils.getColor(context, R.color.BG)
        private val unselectedColor = ResourceUtils.getColor(context, R.color.XH_TITLE_LT1)

        init {
            borderPaint.apply {
                this.color = selectedColor
                alpha = 200
                strokeWidth = ResourceUtils.dpFloat(1)
                style = Paint.Style.STROKE
            }
            id = View.generateViewId()
            gravity = Gravity.CENTER
            setPaddings(12, 2, 12, 4)
        }

        /**
         * Returns early when the state is unchanged, so repeated calls skip the redraw. Otherwise
         * invalidate makes onDraw recolor the outline.
         */
        fun setIsSelected(show: Boolean) {
            if (show == isSelected) return
            isSelected = show
            setTextColor(unselectedColor)
            invalidate()
        }

        /**
         * The outline is drawn before super.onDraw so the text sits on top. It uses a corner
         * radius of dpFloat(24) on both axes.
         */
        override fun onDraw(canvas: Canvas?) {
            borderPaint.color = if (isSelected) selectedColor else unselectedColor
            canvas?.drawRoundRect(borderRect, ResourceUtils.dpFloat(24), ResourceUtils.dpFloat(24), borderPaint)
            super.onDraw(canvas)
        }

        /**
         * The rect is inset by one unit on each side, so the one-unit stroke, which is centred on
         * the rect's edge, is not clipped at the view bounds.
         */
        override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
            super.onSizeChanged(w, h, oldw, oldh)
            borderRect.apply {
                set(ResourceUtils.dpFloat(1), ResourceUtils.dpFloat(1), w.toFloat() - ResourceUtils.px(1), h.toFloat() - ResourceUtils.px(1))
            }
        }
    }
}
