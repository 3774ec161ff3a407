/*
 * Builds a passenger row in code with an icon at the right edge, a title and a subtitle to the
 * icon's left, an edit link beside the subtitle and an action button at the bottom-left. All of
 * these are placed by ConstraintSet passes during construction. Callers fill the row through
 * setData, the icon setters, setEditable and setActionVisible, and they hear taps through a
 * PassengerItemListener passed to setListener. The row paints a white base under its ripple
 * background and draws a divider line beneath its children.
 */
package ir.mimelin.android.widget

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import ir.mimelin.android.R
import app.persian.utils.Logger
import app.persian.utils.ResourceUtils
import ir.mimelin.android.utils.hide
import ir.mimelin.android.utils.setPaddings
import ir.mimelin.android.utils.setRippleBackground
import ir.mimelin.android.utils.setSimpleRippleBackground
import ir.mimelin.android.utils.show

class PassengerItemView(context: Context) : ConstraintLayout(context) {
    val iconView : ImageView
    val titleView : HSTextView
    val subtitleView : HSTextView
    val actionButton : HSButton
    val editButton : HSTextView
    /**
     * Paint for the bottom divider that dispatchDraw draws; init sets it up as a 1dp stroke in the
     * elevation colour.
     */
    val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Null until setListener is called, and every click handler reads it through a safe call, so
     * taps before that do nothing.
     */
    private var listener: PassengerItemListener? = null

    init {
        // The row and every child get generated ids because ConstraintSet.clone needs an id on
        // each child and connect refers to views only by id.
        id = View.generateViewId()
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        setRippleBackground(this)
        setPaddings(this, 8, 8, 8, 8)
        isClickable = true

        strokePaint.color = ResourceUtils.getColorRes(context, R.color.elevation)
        strokePaint.style = Paint.Style.STROKE
        strokePaint.strokeWidth = ResourceUtils.dpToPxFloat(1)


        actionButton = HSButton(context, R.attr.hsButtonPrimaryStrokeStyle, R.string.passengerActionText).apply {
            id = View.generateViewId()
            strokeWidth = ResourceUtils.dpToPx(1)
            strokeColor = ColorStateList.valueOf(ResourceUtils.getColorRes(context,R.color.infoColor))
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 11F)
            setTextColor(ResourceUtils.getColorRes(context,R.color.infoColor))
            setPaddings(this, 8, 0, 8, 0)

        }

        // An anonymous HSTextView subclass that outlines itself with a rounded 1px border; it
        // starts INVISIBLE and only setEditable makes it visible.
        editButton = object : HSTextView(context, R.font.textFont, 12F, R.color.textColorSecondary) {

            val borderPaint = Paint(Paint.ANTI_ALIAS_FLAG)
            val borderRect = RectF()

            init {
                id = View.generateViewId()
                visibility = INVISIBLE
                text = context.getString(R.string.editPassengerInfo)
                setPaddings(this, 8, 4, 8, 4)
                gravity = Gravity.CENTER
                borderPaint.apply {
                    color = ResourceUtils.getColorRes(context, R.color.textColorSecondary)
                    style = Paint.Style.STROKE
                    strokeWidth = 1f
                }
                setSimpleRippleBackground(this)
                isClickable = true
            }

            override fun onDraw(canvas: Canvas?) {
                // The border is drawn before super.onDraw so the link text is painted over it.
                canvas?.drawRoundRect(borderRect, ResourceUtils.dpToPxFloat(4), ResourceUtils.dpToPxFloat(4), borderPaint)
                super.onDraw(canvas)
            }

            override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
                super.onSizeChanged(w, h, oldw, oldh)
                // Insetting by 1px on each side keeps the 1px stroke, which is centred on the rect
                // edge, inside the view; a 100x40 view gets the rect (1,1,99,39).
                borderRect.set(1f, 1f, w.toFloat() - 1f, h.toFloat() - 1f)
            }
        }


        titleView = HSTextView(context, R.font.titleFont, 15F, R.color.textColorMid).apply {
            id = View.generateViewId()
        }

        subtitleView = HSTextView(context, R.font.textFont, 12F, R.color.textColorSecondary).apply {
            id = View.generateViewId()
        }

        iconView = ImageView(context).apply {
            id = View.generateViewId()
            scaleType = ImageView.ScaleType.CENTER_INSIDE
        }

        // Children are added before any ConstraintSet runs, since clone copies constraints only
        // for children already present; a width of 0 lets the constraints decide the width.
        addView(iconView, LayoutParams(ResourceUtils.dpToPx(28), ResourceUtils.dpToPx(28)))
        addView(titleView, LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT))
        addView(subtitleView, LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT))
        addView(actionButton, LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ResourceUtils.dpToPx(40)))
        addView(editButton, LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT))

        // Each block clones the current state, adds its connections and applies them, so earlier
        // constraints are kept and later blocks can anchor to views already placed. This first
        // block pins the icon to the right edge with 16dp margins on the right, top and bottom.
        ConstraintSet().apply {
            clone(this@PassengerItemView)
            connect(iconView.id, ConstraintSet.RIGHT, id, ConstraintSet.RIGHT, ResourceUtils.dpToPx(16))
            connect(iconView.id, ConstraintSet.TOP, id, ConstraintSet.TOP, ResourceUtils.dpToPx(16))
            connect(iconView.id, ConstraintSet.BOTTOM, id, ConstraintSet.BOTTOM, ResourceUtils.dpToPx(16))
            applyTo(this@PassengerItemView)
        }


        ConstraintSet().apply {
            clone(this@PassengerItemView)
            connect(actionButton.id, ConstraintSet.LEFT, id, ConstraintSet.LEFT, ResourceUtils.dpToPx(16))
            connect(actionButton.id, ConstraintSet.BOTTOM, id, ConstraintSet.BOTTOM, ResourceUtils.dpToPx(8))
            applyTo(this@PassengerItemView)
        }

        ConstraintSet().apply {
            clone(this@PassengerItemView)
            // Hanging the title's right edge off the icon's left edge puts the text on the icon's
            // left side.
            connect(titleView.id, ConstraintSet.RIGHT, iconView.id, ConstraintSet.LEFT, ResourceUtils.dpToPx(16))
            connect(titleView.id, ConstraintSet.TOP, id, ConstraintSet.TOP, ResourceUtils.dpToPx(12))
            applyTo(this@PassengerItemView)
        }

        ConstraintSet().apply {
            clone(this@PassengerItemView)
            // The subtitle shares the title's right edge and sits 8dp below it.
            connect(subtitleView.id, ConstraintSet.RIGHT, titleView.id, ConstraintSet.RIGHT, 0)
            connect(subtitleView.id, ConstraintSet.TOP, titleView.id, ConstraintSet.BOTTOM, ResourceUtils.dpToPx(8))
            connect(subtitleView.id, ConstraintSet.BOTTOM, id, ConstraintSet.BOTTOM, ResourceUtils.dpToPx(12))
            applyTo(this@PassengerItemView)
        }

        ConstraintSet().apply {
            clone(this@PassengerItemView)
            // The edit link sits 16dp to the left of the subtitle and is tied to the subtitle's
            // top and bottom.
            connect(editButton.id, ConstraintSet.RIGHT, subtitleView.id, ConstraintSet.LEFT, ResourceUtils.dpToPx(16))
            connect(editButton.id, ConstraintSet.TOP, subtitleView.id, ConstraintSet.TOP, ResourceUtils.dpToPx(8))
            connect(editButton.id, ConstraintSet.BOTTOM, subtitleView.id, ConstraintSet.BOTTOM, 0)
            applyTo(this@PassengerItemView)
        }

        ConstraintSet().apply {
            clone(this@PassengerItemView)
            // This runs last and chains title and subtitle between parent top and bottom in packed
            // mode, so the pair stays vertically centred as one group.
            createVerticalChain(ConstraintSet.PARENT_ID, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, intArrayOf(titleView.id, subtitleView.id), null, ConstraintSet.CHAIN_PACKED)
            applyTo(this@PassengerItemView)
        }


        // The action button reports onActionClick, while both the edit link and the row itself
        // report onItemClick, so a listener gets the same call for either of those two.
        actionButton.setOnClickListener {
            listener?.onActionClick()
        }

        editButton.setOnClickListener {
            listener?.onItemClick()
        }

        this.setOnClickListener {
            listener?.onItemClick()
        }


    }

    /**
     * The white base goes down before the background, so the row's ripple shows on top of it.
     */
    override fun draw(canvas: Canvas?) {
        canvas?.drawColor(Color.WHITE)
        super.draw(canvas)
    }

    /**
     * This paints the divider before the children, so they draw over it. The
     * divider is 0.5dp above the bottom edge and stops 60dp short of the right side. For example,
     * at density 3 on a 1080px row it ends at x=900.
     */
    override fun dispatchDraw(canvas: Canvas?) {
        canvas?.drawLine(0f, (measuredHeight - ResourceUtils.dpFloatToPx(0.5f)), (measuredWidth - ResourceUtils.dpToPxFloat(60)), (measuredHeight - ResourceUtils.dpFloatToPx(0.5f)), strokePaint)
        super.dispatchDraw(canvas)
    }

    fun setData(title: String, subTitle: String) {
        titleView.text = title
        subtitleView.text = subTitle
        // A blank title, including one made only of spaces, is replaced with the passengerNo
        // string after the assignment above; the subtitle is shown as given, even when it is
        // empty.
        if (title.isBlank()) {
            titleView.text = context.getString(R.string.passengerNo)
        }
    }

    fun setIconDrawableRes(res: Int) {
        iconView.setImageDrawable(ResourceUtils.getDrawableRes(context, res))
    }

    fun setListener(listener: PassengerItemListener) {
        this.listener = listener
    }

    /**
     * The icon is tinted with infoColor when checked and with textColorLight otherwise; each call
     * replaces the previous filter, so repeated calls just switch between the two.
     */
    fun setIconTint(checked: Boolean) {
        Logger.log("CHECK_TEST: 1 " +checked )
        if (checked) {
            iconView.setColorFilter(ResourceUtils.getColorRes(context,R.color.infoColor))
        }else {
            iconView.setColorFilter(ResourceUtils.getColorRes(context,R.color.textColorLight))
        }
    }

    fun setEditable(isEditable: Boolean) {
        // INVISIBLE rather than GONE keeps the link's space in the layout, so the row's
        // measurements don't shift when editing is toggled.
        editButton.visibility = if (isEditable) { View.VISIBLE } else { View.INVISIBLE }
    }

    fun setActionVisible(isVisible: Boolean) {
        if (isVisible) this.actionButton.show() else this.actionButton.hide()
    }


    /**
     * Callback for the row: onActionClick comes from the action button, and onItemClick comes from
     * a tap on the row or on its edit link.
     */
    interface PassengerItemListener {
        fun onActionClick()
        fun onItemClick()
    }

    /** A listener of the passenger rows that only handles taps on the row itself. */
    interface PassengerListener : PassengerItemListener {
        /**
         * A default no-op, so implementers only need to write onItemClick.
         */
        override fun onActionClick() {}
    }
}
