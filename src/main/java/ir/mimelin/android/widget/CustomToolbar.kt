/*
 * Builds a toolbar whose only content is one horizontal row. The row holds a TextSwitcher title
 * that takes the spare width and a tinted, clickable icon at the row's end. The constructor reads
 * the background colour attribute first, then init() creates and wires the views, so every public
 * setter works on views that already exist. Titles change instantly through setTitle or with
 * direction-dependent in/out animations through setTitleAnimated. The icon changes plainly through
 * setIcon or as an animated vector plus a half turn through setAnimatedIcon, and icon clicks go to
 * the registered ActionListener.
 */
package ir.mimelin.android.widget

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.ColorDrawable
import android.os.Build.VERSION
import android.os.Build.VERSION_CODES
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.RotateAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextSwitcher
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat
import ir.mimelin.android.utils.getActionBarHeight
import ir.mimelin.android.utils.getColorInt
import ir.mimelin.android.utils.getDrawableCompat
import app.base.core.utils.getFontYekan
import ir.mimelin.android.Base
import ir.mimelin.android.R

class CustomToolbar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : Toolbar(context, attrs, defStyle) {

    /**
     * Mirrors the colour drawn as the background; the setBackgroundColor override updates both
     * together so they never differ.
     */
    @ColorInt
    private var backgroundColor: Int = 0

    private var titleView: TextView? = null

    private var titleSwitcher: TextSwitcher? = null
    private var iconView: ImageView? = null

    /**
     * Null until setOnActionIconClickListener is called; clicks on the icon are ignored while it
     * is null.
     */
    private var actionListener: ActionListener? = null

    /**
     * These fields are declared above the init block, so their null initialisers run before init()
     * assigns them; a field moved below the init block would be reset to its initialiser after
     * init() ran.
     */
    private var row: LinearLayout? = null
    private var titleParams: FrameLayout.LayoutParams? = null
    private var iconParams: LinearLayout.LayoutParams? = null
    private var switcherParams: LinearLayout.LayoutParams? = null

    // Creates a new title view for the switcher; the last one created is kept in titleView.
    private val titleViewManager: TextView
        get() {
            // ViewSwitcher.setFactory asks the factory for two views straight away, so this getter
            // runs twice during init() and the switcher alternates between the two text views it
            // returns.
            titleView = TextView(context)
            titleView?.typeface = context.getFontYekan()
            titleView?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
            titleView?.gravity = Gravity.START
            titleView?.setTextColor(Color.WHITE)
            titleParams = FrameLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT)
            titleParams?.leftMargin = resources.getDimension(R.dimen.margin_large).toInt()
            titleParams?.rightMargin = titleParams!!.leftMargin
            titleView?.layoutParams = titleParams
            titleView?.gravity = Gravity.CENTER_VERTICAL
            return titleView!!
        }

    init {
        // Index 0 is the first attribute of the CustomToolbar styleable; when the XML does not set
        // it, the colour from getColorInt is used, and it is read before init() paints the
        // background.
        val array = context.obtainStyledAttributes(attrs, R.styleable.CustomToolbar, defStyle, 0)
        backgroundColor = array.getColor(0, getColorInt(2131099754))
        array.recycle()
        init()
    }

    private fun init() {
        setBackground(ColorDrawable(backgroundColor))
        // Assigning elevation calls the setElevation override below, which drops the value on API
        // levels before Lollipop.
        elevation = resources.getDimensionPixelSize(R.dimen.toolbar_elevation).toFloat()
        val params = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                context.getActionBarHeight())
        layoutParams = params

        // Clearing both content insets lets the row start at the toolbar's edge instead of after
        // its default start inset.
        setContentInsetsAbsolute(0, 0)
        setContentInsetsRelative(0, 0)
        row = LinearLayout(context)
        row?.layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT)
        row?.orientation = LinearLayout.HORIZONTAL
        titleSwitcher = TextSwitcher(context)

        titleSwitcher?.setFactory { titleViewManager }
        // Width 0 with weight 1 makes the switcher take all the width left after the icon has
        // measured its content.
        switcherParams = LinearLayout.LayoutParams(
                0,
                LinearLayout.LayoutParams.MATCH_PARENT)
        switcherParams?.weight = 1f
        switcherParams?.gravity = Gravity.CENTER_VERTICAL
        titleSwitcher?.layoutParams = switcherParams
        iconView = ImageView(context)
        iconParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT)
        iconParams?.rightMargin = resources.getDimension(R.dimen.margin_medium).toInt()
        iconView?.setPadding(resources.getDimension(R.dimen.padding_large).toInt(), 0, resources.getDimension(R.dimen.padding_large).toInt(), 0)
        iconView?.layoutParams = iconParams
        iconView?.scaleType = ImageView.ScaleType.CENTER_INSIDE
        val outValue = TypedValue()
        context.theme.resolveAttribute(android.R.attr.selectableItemBackground, outValue, true)
        iconView?.setBackgroundResource(outValue.resourceId)
        // SRC_IN paints the icon's shape entirely in main_bg; setActionColor replaces this tint
        // later.
        iconView?.setColorFilter(ContextCompat.getColor(context, R.color.main_bg), PorterDuff.Mode.SRC_IN)
        row?.addView(titleSwitcher)
        row?.addView(iconView)
        addView(row)
        iconView?.setOnClickListener {
            if (actionListener != null) {
                actionListener?.onActionClick()
            }
        }
        invalidate()
    }

    // The icon's resource id is kept in the tag so the same icon is not animated twice.
    fun setAnimatedIcon(@DrawableRes icon: Int, isReverse: Boolean) {
        // setIcon writes the same tag, so an id already shown through setIcon is not animated
        // either.
        if (iconView?.tag != null && iconView?.tag as Int == icon) {
            return
        }
        iconView?.tag = icon
        iconView?.setImageDrawable(AnimatedVectorDrawableCompat.create(context, icon))
        // The drawable is read back from the view and cast so its animation starts as soon as it
        // is attached.
        val drawable = iconView?.drawable
        (drawable as AnimatedVectorDrawableCompat).start()
        // With isReverse false the icon turns from 0 to 180 degrees about its centre; with true it
        // turns from 180 back to 0, undoing an earlier forward turn.
        val rotate: Animation = RotateAnimation(
                if (isReverse) 180f else 0f, if (isReverse) 0f else 180f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        rotate.duration = 300
        // fillAfter keeps the final angle once the 300 ms run ends; without it the icon would snap
        // back to its unrotated pose.
        rotate.fillAfter = true
        iconView?.startAnimation(rotate)
    }

    fun setTitleAnimated(title: String, isReverse: Boolean) {
        // Each direction installs its own in/out animation pair, and setText then plays them while
        // swapping the two switcher children.
        if (isReverse) {
            titleSwitcher?.inAnimation = AnimationUtils.loadAnimation(context, 2130772032)
            titleSwitcher?.outAnimation =
                    AnimationUtils.loadAnimation(context, 2130772031)
        } else {
            titleSwitcher?.inAnimation = AnimationUtils.loadAnimation(context, 2130772030)
            titleSwitcher?.outAnimation = AnimationUtils.loadAnimation(context, 2130772033)
        }
        titleSwitcher?.setText(title)
    }

    fun setTitleResAnimated(@StringRes title: Int, isReverse: Boolean) {
        setTitleAnimated(context.getString(title), isReverse)
    }

    fun setActionColor(@ColorRes color: Int) {
        iconView?.setColorFilter(ContextCompat.getColor(context, color), PorterDuff.Mode.SRC_IN)
    }

    override fun setBackgroundColor(@ColorInt color: Int) {
        backgroundColor = color
        setBackground(ColorDrawable(backgroundColor))
    }

    override fun setElevation(elevation: Float) {
        if (VERSION.SDK_INT >= VERSION_CODES.LOLLIPOP) {
            super.setElevation(elevation)
        }
    }

    /**
     * A null or 0 id clears the image; the id, null included, is stored as the tag, so a repeated
     * call with the same id returns early.
     */
    fun setIcon(@DrawableRes icon: Int?) {
        if (iconView?.tag != null && iconView?.tag as Int == icon) {
            return
        }
        iconView?.tag = icon
        if (icon != null && icon != 0) {
            iconView?.setImageDrawable(context.getDrawableCompat(icon))
        } else {
            iconView?.setImageDrawable(null)
        }
    }

    fun setOnActionIconClickListener(onActionIconClickListener: ActionListener) {
        this.actionListener = onActionIconClickListener
    }

    /**
     * The string is resolved through Base.appContext rather than this view's context;
     * setCurrentText swaps the text without playing the switcher animations.
     */
    override fun setTitle(@StringRes title: Int) {
        titleSwitcher?.setCurrentText(Base.appContext.getString(title))
    }

    fun setTitleColor(@ColorRes color: Int) {
        // Both switcher children are recoloured, so the title keeps one colour as it switches.
        val colorInt = ContextCompat.getColor(context, color)
        titleSwitcher?.let { switcher ->
            for (i in 0 until switcher.childCount) {
                (switcher.getChildAt(i) as? TextView)?.setTextColor(colorInt)
            }
        }
    }

    fun setTitle(title: String) {
        titleSwitcher?.setCurrentText(title)
    }

    /**
     * Declared as a fun interface so a Kotlin lambda can be passed to
     * setOnActionIconClickListener.
     */
    fun interface ActionListener {
        fun onActionClick()
    }
}
