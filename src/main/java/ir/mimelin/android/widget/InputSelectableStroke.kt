/*
 * Builds a fixed-height outlined field. It has a title above a rounded stroke, a centred value, a
 * logo on the right, a clickable icon on the left and an error line underneath. The constructor
 * flag decides once whether the value is an editable EditText or a read-only TextView, and the
 * editing methods do nothing on the read-only variant. A small integer state, shared by showError,
 * setNormalMode, setValueSelected and dispatchDraw, sets the stroke width at draw time, while
 * those methods set the stroke colour and title style directly. The stroke rectangle starts empty,
 * so onSizeChanged must run before any outline appears.
 */
package ir.mimelin.android.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.transition.Fade
import androidx.transition.Slide
import androidx.transition.TransitionManager
import androidx.transition.TransitionSet

import app.persian.utils.FontUtils
import app.persian.utils.ResourceUtils
import ir.mimelin.android.utils.loadImage
import app.shared.core.utils.setOnTextChangeListener
import ir.mimelin.android.utils.setRippleBackground

import ir.mimelin.android.R

/**
 * The constructor takes isEditable where views normally take an AttributeSet, so this view is
 * created from code and cannot be inflated from XML.
 */
@SuppressLint("ViewConstructor")
class InputSelectableStroke(context: Context, private val isEditable: Boolean = false) : FrameLayout(context) {
    private val icon: Drawable?
    private val titleView: TextView
    private val valueView: TextView
    private val errorView: TextView
    private val logoView: ImageView
    private val leftIconView: ImageView
    /**
     * dispatchDraw sets the style and resets the width from state on every draw, so a width
     * assigned anywhere else lasts only until the next draw.
     */
    private var strokePaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val strokeRect = RectF()
    private val normalColor: Int
    private val accentColor: Int
    private val textColorDefault: Int
    private val textColorSelected: Int
    private val inputView: EditText
    private var leftIconClickListener: LeftIconClickListener? = null
    interface LeftIconClickListener {
        fun onLeftIconClick()
    }
    /**
     * Of the three states, only stateActive changes drawing (a 2dp stroke instead of 1dp), and
     * only stateActive makes isActive return true.
     */
    private val stateNormal = 1
    private val stateActive = 2
    private val stateSelected = 3
    private var state = stateNormal
    init {
        // Ripple setup and clickability share one try block, so if setRippleBackground throws, the
        // exception is swallowed and isClickable keeps its default.
        try {
            setRippleBackground(this)
            isClickable = true
        } catch (ignored: Exception) {
        }
        accentColor = ResourceUtils.getColor(context, R.color.colorAccent)
        ResourceUtils.getColor(context, 2131099769)
        normalColor = ResourceUtils.getColor(context, R.color.select_stroke_default_color)
        textColorDefault = ResourceUtils.getColor(context, R.color.select_default_text_color)
        textColorSelected = ResourceUtils.getColor(context, R.color.select_selected_text_color)
        strokePaint.strokeWidth = ResourceUtils.dpToFloat(1)
        strokePaint.color = ResourceUtils.getColor(context, R.color.select_stroke_default_color)
        icon = ResourceUtils.getDrawable(context, R.drawable.ic_keyboard_arrow_left_24dp)
        if (icon != null) {
            ResourceUtils.setDrawableTint(icon, ResourceUtils.getColor(context, R.color.colorIcon))
        }
        // errorView starts with no text; showError and setNormalMode switch its visibility.
        errorView = TextView(context).apply {
            textSize = 11f
            setTextColor(accentColor)
            gravity = Gravity.RIGHT
            typeface = FontUtils.getRegularTypeface(context)
        }
        inputView = EditText(context).apply {
            background = null
            textSize = 16f
            setTextColor(ResourceUtils.getColor(context, R.color.select_selected_text_color))
            typeface = FontUtils.getRegularTypeface(context)
            gravity = Gravity.CENTER
        }
        titleView = object : TextView(context) {
            init {
                setTextColor(ResourceUtils.getColor(context, R.color.select_default_text_color))
                typeface = FontUtils.getRegularTypeface(context)
            }
        }
        valueView = TextView(context).apply {
            textSize = 16f
            setTextColor(ResourceUtils.getColor(context, R.color.select_selected_text_color))
            typeface = FontUtils.getRegularTypeface(context)
            gravity = Gravity.CENTER
        }
        logoView = ImageView(context).apply {
            scaleType = ImageView.ScaleType.CENTER_CROP
        }
        leftIconView = ImageView(context).apply {
            scaleType = ImageView.ScaleType.CENTER_CROP
        }
        // The title is pinned top-right, and dispatchDraw paints the stroke before the children.
        // Any part of the title that reaches the stroke's top edge at 12dp is therefore drawn over
        // the line.
        val titleParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            gravity = Gravity.RIGHT or Gravity.TOP
            rightMargin = ResourceUtils.dpToInt(16)
        }
        addView(titleView, titleParams)
        // Only one of inputView or valueView is ever added. The other is still built but never
        // shown, which is why the editing methods check isEditable.
        if (isEditable) {
            val inputParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply {
                gravity = Gravity.CENTER_VERTICAL
                bottomMargin = ResourceUtils.dpToInt(4)
                topMargin = ResourceUtils.dpToInt(8)
            }
            addView(inputView, inputParams)
        } else {
            val inputParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply {
                gravity = Gravity.CENTER_VERTICAL
                bottomMargin = ResourceUtils.dpToInt(8)
                topMargin = ResourceUtils.dpToInt(6)
            }
            addView(valueView, inputParams)
        }
        val logoParams = LayoutParams(ResourceUtils.dpToInt(24), ResourceUtils.dpToInt(24)).apply {
            gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL
            rightMargin = ResourceUtils.dpToInt(16)
        }
        addView(logoView, logoParams)

        val leftIconParams = LayoutParams(ResourceUtils.dpToInt(24), ResourceUtils.dpToInt(24)).apply {
            gravity = Gravity.LEFT or Gravity.CENTER_VERTICAL
            rightMargin = ResourceUtils.dpToInt(16)
        }
        addView(leftIconView, leftIconParams)

        // The error text sits bottom-right, in the 16dp strip left below the stroke's bottom edge.
        val errorParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            gravity = Gravity.BOTTOM or Gravity.RIGHT
            rightMargin = ResourceUtils.dpToInt(8)
        }
        addView(errorView, errorParams)
        // The listener field is read at click time, so it can be set at any point after
        // construction; with none set, a click does nothing.
        leftIconView.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View?) {
                leftIconClickListener?.onLeftIconClick()
            }
        })
    }
    /**
     * On a read-only field the watcher is silently dropped.
     */
    fun addValueTextWatcher(textWatcher: TextWatcher) {
        if (isEditable) inputView.addTextChangedListener(textWatcher)
    }
    fun setTextChangedCallback(callback: (String) -> Unit) {
        if (isEditable) inputView.setOnTextChangeListener(callback)
    }
    /**
     * This becomes true in showError and stays true until setNormalMode or setValueSelected
     * changes the state.
     */
    fun isActive() = state == stateActive
    /**
     * The stroke is drawn before super.dispatchDraw so that the children paint on top of it. With
     * a null canvas the stroke is skipped, but the children are still dispatched.
     */
    override fun dispatchDraw(canvas: Canvas?) {
        strokePaint.strokeWidth = ResourceUtils.dpToFloat(if (state == stateActive) 2 else 1)
        strokePaint.style = Paint.Style.STROKE
        canvas?.drawRoundRect(strokeRect, ResourceUtils.dpToFloat(8), ResourceUtils.dpToFloat(8), strokePaint)
        super.dispatchDraw(canvas)
    }
    fun showError() {
        state = stateActive
        // The delayed transition must begin before the visibility and colour changes below, so
        // that those changes slide up from the bottom and fade in rather than jumping.
        TransitionSet().apply {
            addTransition(Slide(Gravity.BOTTOM))
            addTransition(Fade())
        }.let { TransitionManager.beginDelayedTransition(this, it) }
        errorView.visibility = VISIBLE
        titleView.setTextColor(accentColor)
        titleView.typeface = FontUtils.getBoldTypeface(context)
        strokePaint.color = accentColor
        strokePaint.strokeWidth = ResourceUtils.dpToFloat(2)
        invalidate()
    }
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The width always takes the parent's size as exact, whatever its mode. The height is
        // always 72dp, whatever the parent asks for or the children need.
        val measuredWidth = View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.getSize(widthMeasureSpec), View.MeasureSpec.EXACTLY)
        val measuredHeight = View.MeasureSpec.makeMeasureSpec(ResourceUtils.dpToInt(72), View.MeasureSpec.EXACTLY)
        super.onMeasure(measuredWidth, measuredHeight)
    }
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Example: at 72dp high and 300dp wide, the rectangle runs from (1dp, 12dp) to (298dp,
        // 56dp). That gives a 44dp-tall outline with 8dp corners, leaving 12dp above for the title
        // and 16dp below for the error.
        strokeRect.set(ResourceUtils.dpToFloat(1), ResourceUtils.dpToFloat(12), w - ResourceUtils.dpToFloat(2), h - ResourceUtils.dpToFloat(16))
        icon?.setBounds(ResourceUtils.dpToInt(16), ResourceUtils.dpToInt(23), ResourceUtils.dpToInt(34), ResourceUtils.dpToInt(41))
    }
    fun setError(errorRes: Int) {
        // showError runs first, so the new error text falls inside the same animated transition.
        showError()
        errorView.text = context.getString(errorRes)
    }
    fun setInputType(inputType: Int) {
        if (isEditable) inputView.inputType = inputType
    }
    fun setLeftIconCLickListener(listener: LeftIconClickListener){
        this.leftIconClickListener=listener
    }
    fun setLeftIconColor(colorInt: Int) {
        leftIconView.setColorFilter(colorInt)
    }
    fun setLeftIconRes(resId: Int) {
        leftIconView.setImageDrawable(ResourceUtils.getDrawable(context, resId))
    }
    fun setLogoUrl(url: String) {
        logoView.loadImage(context, url)
    }
    fun setMaxLength(max: Int) {
        // This replaces any existing filters with a single length cap.
        if (isEditable) inputView.filters = arrayOf(InputFilter.LengthFilter(max))
    }
    /**
     * This undoes what showError set: the error is hidden, the title returns to the regular
     * default style, and the stroke goes back to normalColor at 1dp.
     */
    fun setNormalMode() {
        state = stateNormal
        TransitionSet().apply {
            addTransition(Slide(Gravity.BOTTOM))
            addTransition(Fade())
        }.let { TransitionManager.beginDelayedTransition(this, it) }
        errorView.visibility = INVISIBLE
        titleView.typeface = FontUtils.getRegularTypeface(context)
        titleView.setTextColor(ResourceUtils.getColor(context, R.color.select_default_text_color))
        strokePaint.color = normalColor
        strokePaint.strokeWidth = ResourceUtils.dpToFloat(1)
        invalidate()
    }
    fun setTitle(title: String) {
        titleView.text = title
    }
    fun setValueSelected(selected: Boolean) {
        // Both branches set stateSelected; the argument only picks the title colour. Called after
        // showError, isActive becomes false and the stroke draws at 1dp, but the accent stroke
        // colour and the visible error stay.
        state = stateSelected
        if (selected) {
            titleView.setTextColor(textColorSelected)
        } else {
            titleView.setTextColor(textColorDefault)
        }
        invalidate()
    }
    fun setValues(value: String, url: String = "", resId: Int = 0) {
        if (isEditable) inputView.setText(value) else valueView.text = value
        // An empty url and a resId of 0 mean "leave unchanged", so these defaults cannot clear a
        // logo or left icon that was set earlier.
        if (url != "") logoView.loadImage(context, url)
        if (resId != 0) setLeftIconRes(resId)
    }
}
