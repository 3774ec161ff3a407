/*
 * Draws a selectable rounded tile for an AmountItem, with its own touch handling, checked and
 * pressed colours, and an error flash. setModel stores the item and syncs the checked flag.
 * onSizeChanged computes the tile rect, and onDraw fills or outlines that rect and lays out the
 * item's text in one of three layouts chosen by the item's type. onTouch keeps a pressed flag for
 * repainting and turns ACTION_UP into performClick. startErrorAnimation drives errorProgress
 * through an ObjectAnimator, and each change repaints a ring whose colour comes from ringDrawer.
 */
package ir.mimelin.android.widget

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Typeface
import android.text.TextPaint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.annotation.Keep
import androidx.core.content.ContextCompat
import ir.mimelin.android.R
import transaction.amount.AmountItem
import ir.mimelin.android.utils.ColorEvaluator
import app.persian.utils.FontUtils
import app.persian.utils.Logger
import app.persian.utils.ResourceUtils
import org.jetbrains.anko.dimen

open class RadioThumb : View, View.OnTouchListener {
    /**
     * Null until setModel is called; getKey and the text layouts then fall back to empty strings
     * or to drawing no text.
     */
    private var model: AmountItem? = null
    private var cornerRadius: Float = 0f
    private var checked: Boolean = false
    private var strokeColor = 0
    private var backgroundColor = 0
    private var textColor = 0
    private var checkedTextColor = 0
    private var selectedColor = 0
    private var pressedStrokeColor = 0
    private var pressedTextColor = 0
    /**
     * Set by onTouch during a gesture; onDraw reads it only while the tile is unchecked.
     */
    private var pressed: Boolean = false


    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)
    private val borderPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var errorAnimator: ObjectAnimator? = null
    /**
     * The error animator moves this between 0 and 1, and the ring is drawn only while it is above
     * 0.
     */
    private var errorProgress: Float = 0f

    private val secondaryTypeface: Typeface
    private val primaryTypeface: Typeface
    private val bounds = RectF()
    private val clipPath = Path()
    private var textSize: Float
    private var largeTextSize: Float
    private var textBounds = Rect()
    /**
     * Maps errorProgress to a colour between transparent and selectedColor for the error ring.
     */
    private val ringDrawer: ColorEvaluator



    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context) : this(context, null)

    init {
        primaryTypeface = FontUtils.getPrimaryTypeface(context)
        secondaryTypeface = FontUtils.getSecondaryTypeface(context)


        largeTextSize = resources.getDimensionPixelSize(R.dimen.default_text_20).toFloat()
        textSize = resources.getDimensionPixelSize(R.dimen.default_text_16).toFloat()
        cornerRadius = ResourceUtils.dpToPxFloat(20)
        selectedColor = ResourceUtils.getColorRes(context, R.color.colorSecondary)
        // This is built from selectedColor, so selectedColor has to be read on the line above
        // first.
        ringDrawer = ColorEvaluator(Color.TRANSPARENT, selectedColor)

        backgroundPaint.alpha = 100

        // minimumHeight feeds suggestedMinimumHeight, which onMeasure uses as the desired height.
        minimumHeight = context.resources.getDimensionPixelSize(R.dimen.border_80)

        setPadding(ResourceUtils.dpToPx(2), ResourceUtils.dpToPx(8), ResourceUtils.dpToPx(2), ResourceUtils.dpToPx(8) )
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        this.textColor = ResourceUtils.getColorRes(context, R.color.radioTextColor)
        this.checkedTextColor = ResourceUtils.getColorRes(context, R.color.textPrimaryDarkLight)
        this.pressedTextColor = ResourceUtils.getColorRes(context, R.color.textColorPrimary)

        this.strokeColor = ResourceUtils.getColorRes(context, R.color.strokeColor)
        this.pressedStrokeColor = ResourceUtils.getColorRes(context, R.color.dividerNew)
        this.backgroundColor = ResourceUtils.getColorRes(context, R.color.colorBackground)



        borderPaint.apply {
            color = selectedColor
            style = Paint.Style.STROKE
            strokeWidth = ResourceUtils.dpToPxFloat(1)
        }

        fillPaint.apply {
            color = strokeColor
            strokeWidth = context.dimen(R.dimen.border_0_5).toFloat()
            style = Paint.Style.STROKE
        }

        textPaint.apply {
            textSize = this@RadioThumb.textSize
            color = textColor
            typeface = primaryTypeface
            textAlign = Paint.Align.CENTER
        }

        // Registers this view as its own OnTouchListener, so every press goes through onTouch.
        initTouchListener()
    }

    fun setModel(model: AmountItem?) : RadioThumb {
        this.model = model
        // A null model counts as unchecked.
        setChecked(model?.isChecked() ?: false)
        invalidate()
        return this
    }

    fun stopErrorAnimation() {
        // Does nothing if startErrorAnimation was never called; otherwise it cancels the animation
        // and resets progress to 0, so onDraw stops drawing the ring.
        errorAnimator?.let {
            it.cancel()
            setErrorProgress(0f)
            invalidate()
        }
    }

    fun resetErrorState() {
        stopErrorAnimation()
    }


    fun setChecked(isChecked: Boolean) {
        // An unchanged value returns early and skips the redraw. Checked tiles are filled and
        // unchecked ones are only stroked, while onDraw picks the colour.
        if (checked == isChecked) return
        checked = isChecked
        fillPaint.style = when(checked) {
            true -> Paint.Style.FILL
            else -> Paint.Style.STROKE
        }
        invalidate()
    }

    fun startErrorAnimation() {
        errorAnimator?.cancel()
        // ObjectAnimator finds setErrorProgress and getErrorProgress through the property name. At
        // 250ms per run with REVERSE and 4 repeats, progress goes 0→1→0→1→0→1 over 1250ms and ends
        // at 1, so the ring stays until stopErrorAnimation resets it.
        errorAnimator = ObjectAnimator.ofFloat(this, "errorProgress", 0f, 1f)
        errorAnimator?.duration = 250
        errorAnimator?.repeatMode = ObjectAnimator.REVERSE
        errorAnimator?.repeatCount = 4
        errorAnimator?.start()
    }

    @SuppressLint("ClickableViewAccessibility", "ClickableViewAccessibility")
    fun initTouchListener() {
        this.setOnTouchListener(this)
    }

    private fun measureDimension(desiredSize: Int, measureSpec: Int): Int {
        var result = 0

        val specMode = MeasureSpec.getMode(measureSpec)
        val specSize = MeasureSpec.getSize(measureSpec)
        // For example, EXACTLY 300 gives 300, AT_MOST 300 with a desired size of 120 gives 120,
        // and UNSPECIFIED gives the desired size.
        result = when (specMode) {
            MeasureSpec.EXACTLY -> specSize
            MeasureSpec.AT_MOST ->
                // Take the minimum of the desired size and the spec size
                Math.min(desiredSize, specSize)
            else -> desiredSize
        }
        if (result < desiredSize) {
            Logger.log("ChartView The view is too small, the content might get cut")
        }
        return result
    }

    fun getErrorProgress(): Float {
        return errorProgress
    }

    fun getKey() : String {
        return model?.getKey() ?: ""
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()


    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

    }

    override fun onDraw(canvas: Canvas?) {
        clipPath.reset()

        // With no model, null != 0 holds and the elvis falls back to colorBackground; a model
        // whose colour id is 0 keeps whatever backgroundColor setColors,
        // setSelectedBackgroundColor or an earlier draw left.
        if (model?.getColorRes() != 0) {
            backgroundColor = ResourceUtils.getColorRes(context, model?.getColorRes() ?: R.color.colorBackground)
        }
        backgroundPaint.color = backgroundColor
        backgroundPaint.alpha = 120

        // Checked takes priority over pressed: a checked tile fills with the background colour and
        // uses checkedTextColor whatever the touch state.
        if (checked) {
            textPaint.color = checkedTextColor
            fillPaint.color = backgroundColor
        } else {
            if (pressed) {
                textPaint.color = pressedTextColor
                fillPaint.color = pressedStrokeColor
            } else {
                textPaint.color = textColor
                fillPaint.color = strokeColor
            }
        }

        // All eight radii equal cornerRadius (20dp), so every corner is rounded the same way.
        clipPath.addRoundRect(bounds, floatArrayOf(cornerRadius,cornerRadius,cornerRadius,cornerRadius,cornerRadius,cornerRadius,cornerRadius,cornerRadius), Path.Direction.CW)
        canvas?.drawPath(clipPath, fillPaint)

        if (errorProgress > 0f) {
            borderPaint.color = ringDrawer.evaluate(errorProgress)
            canvas?.drawRoundRect(bounds, cornerRadius, cornerRadius, borderPaint)

        }


        // Type 1 centres one line of text, type 2 draws a value and a larger label side by side,
        // and type 3 stacks primary text over optional secondary text; any other type or a null
        // model draws only the shape.
        when (this.model?.getType()) {
            1 -> {
                textPaint.typeface = if (checked) secondaryTypeface else primaryTypeface
                textPaint.textSize = textSize

                // Ascent is negative, so subtracting half of descent plus ascent moves the
                // baseline until the glyphs are centred on the rect's middle.
                val textY = bounds.centerY() - ((textPaint.descent() + textPaint.ascent()) / 2)
                canvas?.drawText(
                    this.model?.getText() ?: "",
                    bounds.centerX(),
                    textY,
                    textPaint
                )
            }
            2 -> {
                textPaint.typeface = secondaryTypeface
                textPaint.textSize = largeTextSize
                val label = bounds.centerY()
                val labelTextY = label - ((textPaint.descent() + textPaint.ascent()) / 2)

                val labelX = textPaint.measureText(this.model?.getLabel() ?: "")

                textPaint.typeface = primaryTypeface
                textPaint.textSize = textSize
                val textY = bounds.centerY() - ((textPaint.descent() + textPaint.ascent()) / 2)
                val valueX = textPaint.measureText(this.model?.getText() ?: "") + labelX + ResourceUtils.dpToPxFloat(6)

                textPaint.typeface = secondaryTypeface
                textPaint.textSize = largeTextSize

                // Text is drawn with CENTER alignment, so these x values are centres, and valueX
                // is the combined width plus a 6dp gap. With a 40px label, a 60px value and
                // density 1, valueX is 106. The label then centres at cx+33 and spans
                // cx+13..cx+53, while the value centres at cx-23 and spans cx-53..cx+7, so the
                // value sits on the left.
                val labelStartX =  bounds.centerX() + (valueX/2f) - (labelX/2f)

                canvas?.drawText(this.model?.getLabel() ?: "", labelStartX, labelTextY, textPaint)

                textPaint.typeface = primaryTypeface
                textPaint.textSize = textSize

                val valueStartX =  bounds.centerX() - (labelX/2f) - ResourceUtils.dpToPx(3)

                canvas?.drawText(this.model?.getText() ?: "", valueStartX, textY, textPaint)


            }

            3 -> {
                // Secondary text counts only when it is neither null nor empty.
                val hasSecondaryText = this.model?.getSecondaryText() != null && this.model?.getSecondaryText() != ""

                textPaint.typeface = secondaryTypeface
                textPaint.textSize = textSize
                // Positions come from the absolute centerY. At density 1 with h=80, bounds run
                // from 8 to 72 and centerY is 40, so the primary line centres on 24 and the
                // secondary line on 52; without secondary text the primary line centres on 40.
                val primaryTextY = if(hasSecondaryText) bounds.centerY() / 2  + ResourceUtils.dpToPx(4)  else bounds.centerY()
                textPaint.getTextBounds(this.model?.getPrimaryText() ?: "", 0, this.model?.getPrimaryText()?.length ?: 0, textBounds)
                // Subtracting textBounds.exactCenterY centres the measured glyph box, not the
                // baseline, on the target y.
                canvas?.drawText(this.model?.getPrimaryText() ?: "", bounds.centerX(), primaryTextY - textBounds.exactCenterY(), textPaint)

                if(hasSecondaryText) {
                    textPaint.typeface = primaryTypeface
                    textPaint.textSize = textSize

                    val secondaryTextY = (bounds.centerY() * 3 / 2) - ResourceUtils.dpToPx(8)
                    textPaint.getTextBounds(this.model?.getSecondaryText() ?: "", 0,  this.model?.getSecondaryText()?.length ?: 0, textBounds)
                    canvas?.drawText(this.model?.getSecondaryText() ?: "", bounds.centerX(), secondaryTextY - textBounds.exactCenterY(), textPaint)
                }

            }
        }

    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Try for a width based on your minimum
        val minw: Int = suggestedMinimumWidth + paddingLeft + paddingRight
        val minh: Int = suggestedMinimumHeight + paddingTop + paddingBottom
        // The desired size is the suggested minimum plus padding; with no background, an
        // UNSPECIFIED height gives border_80 plus the 16dp of top and bottom padding.
        val w: Int = measureDimension(minw, widthMeasureSpec)
        val h: Int = measureDimension(minh, heightMeasureSpec)

        setMeasuredDimension(w, h)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        val offset = ResourceUtils.dpToPxFloat(8)
        // The tile keeps 8dp clear at the top and bottom and 4dp at each side; at density 1, a
        // 300x80 view gets bounds (4,8,296,72).
        bounds.set(0f, offset, w.toFloat(), h.toFloat() - offset)
        bounds.inset(ResourceUtils.dpToPxFloat(4), 0f)
    }

    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        Logger.log("RadioTouch , onTouch ${event?.action}")
        // Returning true for every event consumes the whole gesture, so a click is raised only
        // through performClick on ACTION_UP, and the pressed look lasts until ACTION_UP or
        // ACTION_CANCEL.
        when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                pressed = true
                invalidate()
            }
            MotionEvent.ACTION_MOVE -> {
                pressed = true
                invalidate()
            }
            MotionEvent.ACTION_UP -> {
                pressed = false
                v?.performClick()
                invalidate()
            }

            MotionEvent.ACTION_CANCEL -> {
                pressed = false
                invalidate()
            }
        }
        return true
    }

    fun setColors(bgSelected: Int) {
        // Stores the resolved colour and redraws; onDraw may replace it with the model's colour
        // when the model has a non-zero colour id.
        backgroundColor = ResourceUtils.getColorRes(context, bgSelected)
        invalidate()
    }

    // Public so that the "errorProgress" ObjectAnimator can find it
    @Keep
    fun setErrorProgress(value: Float) {
        if (errorProgress == value) return
        errorProgress = value
        invalidate()
    }

    fun setSelectedBackgroundColor(color: Int) {
        // Resolves the colour without invalidating, so it shows on the next redraw, and onDraw may
        // override it from the model as it does for setColors.
        this.backgroundColor = ContextCompat.getColor(context, color)
    }
}
