/*
 * Builds a horizontal list row in code from a ListItemModel or from XML attributes. The row has an
 * optional left widget (switch, clickable icon or text), a weighted text column with a title and,
 * for item type 2, a subtitle, and an optional right widget (radio button or icon). bind copies
 * the model into the m-prefixed fields and calls setupViews, which creates the children from those
 * fields in left, text, right order. Most setters then act on the children from the last build and
 * first check the matching item type, so a changed type field takes effect only when setupViews
 * runs again.
 */
package ir.mimelin.android.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.SwitchCompat

import ir.mimelin.android.R
import ir.mimelin.android.helper.getBoldFont
import app.persian.core.utils.getColor
import ir.mimelin.android.utils.getColorInt
import ir.mimelin.android.helper.getDefaultFont
import app.persian.core.utils.getDrawable
import ir.mimelin.android.helper.getFont
import ir.mimelin.android.utils.hide
import ir.mimelin.android.helper.loadImageWithPlaceholder
import ir.mimelin.android.helper.logThis
import ir.mimelin.android.utils.show
import app.ui.bottomsheet.ListItemModel

import org.jetbrains.anko.leftPadding
import org.jetbrains.anko.rightPadding
import org.jetbrains.anko.textColor

/**
 * Child views live in nullable fields and are created anew on each build, so listeners and
 * watchers added through the setters attach only to the current children.
 */
@SuppressLint("ViewConstructor")
class ListItemView: LinearLayout {

    var mSubTitleFontRes: Int? = null
    /**
     * Shown only when mLeftItemType is 4; setupViews writes it before mLeftSpannable.
     */
    var mLeftText: String? = null
    /**
     * createLeftView resolves this through getColor, so here it is a color resource id, not a
     * color value.
     */
    var mLeftTextColor: Int? = null

    /**
     * The left icon's click handler reads this field at click time, so it can be assigned after
     * the row is built.
     */
    var mLeftIconClickListener: LeftIconClickListener? = null

    interface LeftIconClickListener {
        fun onLeftIconClick()
    }

    /**
     * setupViews applies this after mLeftText, so when both are set the spannable is the text that
     * remains.
     */
    var mLeftSpannable: SpannableStringBuilder? = null
    /**
     * Read only while the title or subtitle view is being created; bind overwrites both flags from
     * the model.
     */
    private var singleLineTitle = false
    private var singleLineSubTitle = false

    /**
     * Returns this so that a view can be created and bound in one expression.
     */
    fun bind(item: ListItemModel): ListItemView {
        // Clears the previous children first; without it every rebind would add a second set of
        // left, text and right views.
        removeAllViews()
        mIconRes = item.rightIconRes
        mIconUrl = item.rightIconUrl
        mTitleRes = item.titleRes
        mTitle = item.title
        mSubTitle = item.subTitle
        mSubTitleColor = item.subTitleColor
        mSubTitleFontRes = item.subTitleFontRes
        mIconColorRes = item.iconColorRes
        mTitleFont = item.titleFont
        mTitleColor = item.titleColor
        mLeftItemType = item.leftItemType
        mLeftIconIsClickable = item.isLeftIconClickable
        mLeftIconRes = item.leftIconRes
        mLeftIconColor = item.leftIconColor
        mRightItemType = item.rightItemType
        mTextItemType = item.textItemType
        mItemType = item.itemType
        mLeftSpannable = item.leftSpannable
        mLeftText = item.leftText
        mLeftTextColor = item.leftTextColor
        singleLineTitle = item.isSingleLineTitle
        singleLineSubTitle = item.isSingleLineSubTitle
        // Every field above must be assigned before this call, because the create methods read
        // them to decide which children to build.
        setupViews()
        return this
    }

    /**
     * Each stays null until the create method for the matching item type runs.
     */
    private var titleView: AppCompatTextView? = null
    private var subTitleView: AppCompatTextView? = null
    private var rightIconView: AppCompatImageView? = null
    private var leftIconView: AppCompatImageView? = null
    private var rightRadioButton: AppCompatRadioButton? = null
    private var switchView: SwitchCompat? = null
    private var leftTextView: AppCompatTextView? = null
    private var textContainer: LinearLayout? = null

    private var minHeight = 0
    /**
     * Value 6 builds a radio button and 2 builds an icon; any other value builds no right view and
     * also selects the text column's other right margin.
     */
    var mRightItemType = 2

    /**
     * Value 3 builds a switch, 2 a clickable icon and 4 a text view; the initial 1 matches none of
     * these, so no left view is built.
     */
    var mLeftItemType = 1

    var mLeftIconIsClickable = true
    var mTextItemType = 1
    /**
     * Value 2 adds the subtitle view and picks the second minimum-height dimension; any other
     * value is treated like 1.
     */
    var mItemType = 1

    /**
     * A color resource id; null or 0 leaves the right icon untinted.
     */
    var mIconColorRes: Int? = null
    var mIconRes: Int? = null
    /**
     * Loaded only when mIconRes is null, so a drawable resource takes precedence over a URL.
     */
    var mIconUrl: String = ""
    var mLeftIconRes: Int? = null
    var mLeftIconColor: Int? = null
    var mTitleRes: Int? = null
    var mTitle: String? = null
    var mTitleFont: Int? = null
    /**
     * Used as a color value directly, unlike mIconColorRes, which is resolved from a resource.
     */
    var mTitleColor: Int? = null
    var mSubTitle: String? = null
    var mSubTitleColor: Int? = null


    /**
     * Only has an effect when a right icon view exists, that is, when mRightItemType is 2.
     */
    private fun setIconUrl(iconUrl: String) {
        rightIconView?.loadImageWithPlaceholder(context, iconUrl, 0)
    }

    /**
     * Ignored unless the row was built with a switch.
     */
    fun setSwitchCheck(checked: Boolean) {
        if (mLeftItemType == 3) {
            switchView?.isChecked = checked
        }
    }

    /**
     * The watcher attaches to the current title view; a later bind creates a new one, so the
     * watcher must be added again.
     */
    fun setTitleTextWatcher(textWatcher: TextWatcher) {
        titleView?.addTextChangedListener(textWatcher)
    }

    // Attribute indices refer to positions in R.styleable.ListItemView
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs, 0) {
        val attributes = context.obtainStyledAttributes(
            attrs,
            R.styleable.ListItemView,
            0, 0
        )
        mLeftItemType = attributes.getInt(
            4,
            mLeftItemType
        )
        // takeIf turns an absent value of 0 into null, so setRightIcon later skips the icon.
        mIconRes = attributes.getInt(
            5, 0
        ).takeIf { it != 0 }
        mLeftIconRes = attributes.getInt(
            3, 0
        ).takeIf { it != 0 }
        // When the attribute is missing, the default color resource keeps the right icon tinted.
        mIconColorRes = attributes.getInt(
            1,
            2131099722
        )
        // Reads 0 when absent; the model below converts 0 to null.
        mTitleRes = attributes.getInt(
            11, 0
        )
        mTitle = attributes.getString(
            10
        )
        mSubTitle = attributes.getString(
            7
        )
        // hasValue keeps this null when absent, so createSubTitleView falls back to its default
        // color.
        mSubTitleColor = if (attributes.hasValue(8)) attributes.getInt(
            8,
            0
        ) else null
        mRightItemType = attributes.getInt(
            6,
            1
        )
        mLeftItemType = attributes.getInt(
            4,
            mLeftItemType
        )
        mTextItemType = attributes.getInt(
            9,
            mTextItemType
        )
        mItemType = attributes.getInt(
            2,
            mItemType
        )
        // For example, with no title resource attribute, mTitleRes is 0, the model gets null, and
        // setupViews uses the string title read from index 10.
        bind(
            ListItemModel(
                iconColorRes = mIconColorRes,
                rightIconRes = mIconRes,
                leftIconRes = mLeftIconRes,
                titleRes = if (mTitleRes != null && mTitleRes == 0) null else mTitleRes,
                title = mTitle,
                subTitle = mSubTitle,
                subTitleColor = mSubTitleColor,
                rightItemType = mRightItemType,
                textItemType = mTextItemType,
                leftItemType = mLeftItemType,
                itemType = mItemType
            )
        )
        // Recycled only after bind, once every attribute value has been copied into a field.
        attributes.recycle()
    }

    /**
     * Skips bind, so mLeftItemType keeps its initial 1 and the row gets no left view.
     */
    constructor(context: Context, rightItemType: Int, textItemType: Int, itemType: Int) : super(
        context,
        null,
        0
    ) {
        this.mItemType = itemType
        this.mTextItemType = textItemType
        this.mRightItemType = rightItemType
        setupViews()
    }

    /**
     * Creates the children and applies the stored values; called after removeAllViews in bind, or
     * on a new view.
     */
    fun setupViews() {
        // mItemType 2 selects the second dimension; 1 and any other value share the first.
        minHeight = when (mItemType) {
            1 -> {
                resources.getDimensionPixelSize(2131165383)
            }
            2 -> {
                resources.getDimensionPixelSize(2131165386)
            }
            else -> {
                resources.getDimensionPixelSize(2131165383)
            }
        }

        orientation = HORIZONTAL
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        minimumHeight = minHeight

        val outValue = TypedValue()
        context.theme.resolveAttribute(android.R.attr.selectableItemBackground, outValue, true)

        setBackgroundColor(Color.TRANSPARENT)
        // The resolved selectable background replaces the transparent color, so the row shows
        // touch feedback.
        setBackgroundResource(outValue.resourceId)

        // In a horizontal LinearLayout, the order of addView calls sets the on-screen order: left
        // widget, text column, right widget.
        createLeftView()
        createTitleView()
        // Must follow createTitleView, because the subtitle is added to the textContainer built
        // there.
        if (mItemType == 2) {
            createSubTitleView()
        }
        createRightView()
        // Runs after createRightView, because it writes to the rightIconView created there.
        setRightIcon(mIconRes)
        if (mIconRes == null && mIconUrl != "") {
            setIconUrl(mIconUrl)
        }

        if (mTitleRes == null) {
            setTitle(mTitle)
        } else {
            setTitle(mTitleRes)
        }
        // Tints only when the right item type is 2, through setIconColor.
        setIconColorRes(mIconColorRes)
        setLeftIcon(mLeftIconRes)
        if (mItemType == 2) {
            setSubTitle(mSubTitle)
        }

        // Both texts are applied, so a non-null spannable overwrites mLeftText.
        if (mLeftItemType == 4) {
            if (mLeftText != null) {
                leftTextView?.text = mLeftText
            }

            if (mLeftSpannable != null) {
                leftTextView?.text = mLeftSpannable
            }
        }
    }

    fun createLeftView() {
        when(mLeftItemType) {
            3 -> {
                switchView = SwitchCompat(context)
                // Mirrors the switch horizontally.
                switchView?.rotationY = 180f
                val params = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
                params.topMargin = resources.getDimensionPixelSize(2131165265)
                params.bottomMargin = resources.getDimensionPixelSize(2131165265)
                params.leftMargin = resources.getDimensionPixelSize(2131165267)
                switchView?.layoutParams = params
                // The switch does not take touches, so taps reach the row; callers change its
                // state through toggleSwitch or setSwitchCheck.
                switchView?.isClickable = false
                switchView?.isFocusable = false

                addView(switchView)
            }
            2 -> {
                leftIconView = AppCompatImageView(context)
                val params = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT)

                // Equal padding on both sides widens the touch area around the drawable.
                leftIconView?.let {
                    it.leftPadding = resources.getDimensionPixelSize(2131165271)
                }
                leftIconView?.let {
                    it.rightPadding = resources.getDimensionPixelSize(2131165271)
                }

                val outValue = TypedValue()
                context.theme.resolveAttribute(android.R.attr.selectableItemBackground, outValue, true)
                leftIconView?.setBackgroundResource(outValue.resourceId)
                // The click listener is set only when clickable; otherwise taps on the icon pass
                // to the row.
                leftIconView?.isClickable = mLeftIconIsClickable

                params.gravity = Gravity.CENTER_VERTICAL
                leftIconView?.layoutParams = params

                // The tint is applied only at creation; later changes to mLeftIconColor need
                // another setupViews.
                if (mLeftIconColor != null) {
                    leftIconView?.setColorFilter(mLeftIconColor as Int)
                }

                if (mLeftIconIsClickable) {
                    leftIconView?.setOnClickListener(object: OnClickListener {
                        override fun onClick(view: View?) {
                            mLeftIconClickListener?.onLeftIconClick()
                        }
                    })
                }

                addView(leftIconView)
            }
            4 -> {
                leftTextView = AppCompatTextView(context)

                leftTextView?.apply {
                    setTypeface(getDefaultFont(context))
                }

                // Treats mLeftTextColor as a resource id, whereas setLeftTextColor applies a raw
                // color.
                mLeftTextColor?.let {
                    leftTextView?.setTextColor(getColor(context, it))
                }

                val params = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
                params.leftMargin = resources.getDimensionPixelSize(2131165265)
                params.gravity = Gravity.CENTER_VERTICAL
                leftTextView?.layoutParams = params

                addView(leftTextView)
            }
        }
    }

    /**
     * Right item types other than 6 and 2 add nothing, and the text column then gets its other
     * right margin.
     */
    fun createRightView() {
        when(mRightItemType) {
            6 -> {
                rightRadioButton = AppCompatRadioButton(context)
                val params = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT)
                params.rightMargin = resources.getDimensionPixelSize(2131165265)
                params.gravity = Gravity.CENTER_VERTICAL
                rightRadioButton?.layoutParams = params

                addView(rightRadioButton)
            }
            2 -> {
                rightIconView = AppCompatImageView(context)
                val params = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT)
                params.rightMargin = resources.getDimensionPixelSize(2131165265)
                params.gravity = Gravity.CENTER_VERTICAL
                rightIconView?.scaleType = ImageView.ScaleType.CENTER_INSIDE
                rightIconView?.layoutParams = params
                addView(rightIconView)
            }
        }
    }

    fun createTitleView() {
        titleView = AppCompatTextView(context)
        titleView?.textSize = 16f
        titleView?.let {
            // Uses mTitleColor as a color value, or otherwise resolves a fixed color resource.
            it.textColor = mTitleColor ?: getColorInt(this, 2131099716)
        }

        // Falls back to the default font when mTitleFont is null or getFont returns null.
        val font: Typeface? = if (mTitleFont != null) {
            val typeFace = getFont(context, mTitleFont as Int)
            if (typeFace == null) getDefaultFont(context) else typeFace
        } else {
            getDefaultFont(context)
        }

        titleView?.typeface = font
        titleView?.gravity = Gravity.RIGHT
        if (singleLineTitle) {
            titleView?.maxLines = 1
            titleView?.ellipsize = TextUtils.TruncateAt.END
        }

        // The vertical container holds the title and, when present, the subtitle, centered as a
        // group.
        textContainer = LinearLayout(context)
        textContainer?.setBackgroundColor(Color.TRANSPARENT)
        textContainer?.orientation = VERTICAL
        textContainer?.gravity = Gravity.CENTER_VERTICAL

        val params = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        params.gravity = Gravity.CENTER_VERTICAL

        // The right margin depends only on whether mRightItemType is 1, not on which right view
        // was built.
        if (mRightItemType != 1) {
           params.rightMargin = resources.getDimensionPixelSize(2131165268)
        } else {
            params.rightMargin = resources.getDimensionPixelSize(2131165265)
        }

        // Weight 1 lets the column take the leftover width, which pushes the left and right
        // widgets to the row's edges.
        params.weight = 1f
        textContainer?.layoutParams = params

        textContainer?.addView(titleView)
        addView(textContainer)
    }

    fun createSubTitleView() {
        subTitleView = AppCompatTextView(context)
        subTitleView?.gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL

        subTitleView?.let {
            it.textColor = mSubTitleColor ?: getColorInt(this, 2131099727)
        }
        subTitleView?.textSize = 12f
        // Uses mSubTitleFontRes when set, else a fixed font resource.
        subTitleView?.typeface = getFont(context, mSubTitleFontRes ?: 2131296261)

        if (singleLineSubTitle) {
            subTitleView?.maxLines = 1
            subTitleView?.ellipsize = TextUtils.TruncateAt.END
        }

        textContainer?.addView(subTitleView)
    }

    fun setTitleTextColor(color: Int?) {
        color?.let {
            titleView?.setTextColor(getColor(context, it))
        }
    }

    /**
     * A null title keeps the previous text rather than clearing it.
     */
    fun setTitle(title: String?) {
        if (title != null) {
            titleView?.text = title
        }
    }

    fun setSubTitle(subTitle: String?) {
        if (subTitle != null) {
            subTitleView?.text = subTitle
        }
    }

    /**
     * Overload for a string resource id; null is ignored.
     */
    fun setTitle(title: Int?) {
        title?.let {
            titleView?.setText(it)
        }
    }

    fun setRightIcon(drawable: Int?) {
        if (drawable != null) {
            rightIconView?.setImageDrawable(getDrawable(context, drawable))
        }
    }

    /**
     * Stores the id even when null, so the next setupViews uses the same icon.
     */
    fun setLeftIcon(drawable: Int?) {
        mLeftIconRes = drawable

        if (drawable != null) {
            leftIconView?.setImageDrawable(getDrawable(context, drawable))
        }
    }

    /**
     * Builds no children; bind must be called before the row shows anything.
     */
    constructor(context: Context) : super(context, null, 0)

    /**
     * Expects a color value; it is dropped unless the right item type is 2.
     */
    fun setIconColor(color: Int) {
        if (mRightItemType == 2) {
            rightIconView?.setColorFilter(color)
        }
    }

    /**
     * Resolves a resource id to a color; null and 0 are skipped.
     */
    fun setIconColorRes(color: Int?) {
        if (color != null && color != 0) {
            setIconColor(getColor(context, color))
        }
    }

    /**
     * Returns false when no radio button was built.
     */
    fun isRightChecked(): Boolean {
        return rightRadioButton?.isChecked ?: false
    }

    fun setRightChecked(check: Boolean) {
        if (mRightItemType == 6) {
            rightRadioButton?.isChecked = check
        }
    }

    /**
     * Flips the radio button without checking mRightItemType; it does nothing when no radio button
     * exists.
     */
    fun toggleRightRadio() {
        val radioButton = rightRadioButton
        if (radioButton != null) {
            radioButton.isChecked = !radioButton.isChecked
        }
    }

    /**
     * Returns false for any left type other than 3.
     */
    fun isSwitchChecked(): Boolean {
        return if (mLeftItemType == 3) {
            switchView?.isChecked!!
        } else false
    }

    fun toggleSwitch() {
        val switchCompat = switchView
        if (switchCompat != null) {
            switchCompat.isChecked = !switchCompat.isChecked
        }
    }

    /**
     * Shows the left text as a small bold badge; ignored unless the left type is 4.
     */
    fun showLeftBadge(text: String) {
        if (mLeftItemType == 4) {
            leftTextView?.let { show(it) }
            // Adds a space on each side so the text does not touch the badge background's edges.
            leftTextView?.text = " $text "
            // Stored in the field, so a later setupViews without bind would reuse this color.
            mLeftTextColor = 2131099774
            leftTextView?.textSize = 12f
            leftTextView?.setTypeface(getBoldFont(context))
            leftTextView?.setTextColor(getColor(context, mLeftTextColor!!))
            leftTextView?.background = getDrawable(context, 2131231435)
        }
    }

    fun setLeftText(spannableText: SpannableStringBuilder?) {
        if (mLeftItemType == 4) {
            leftTextView?.text = spannableText
        }
    }

    /**
     * Applies the value as a color, not as a resource id.
     */
    fun setLeftTextColor(color: Int?) {
        if (color != null) {
            if (mLeftItemType == 4) {
                leftTextView?.let { it.textColor = color }
            }
        }
    }

    fun setLeftText(text: String?) {
        if (mLeftItemType == 4)
        leftTextView?.text = text
    }

    /**
     * Only hides the left text view; showLeftBadge makes it visible again.
     */
    fun refreshLeftView() {
        if (mLeftItemType == 4)
        leftTextView?.hide()
    }

    /**
     * Applies the value as a color, whereas setTitleTextColor resolves a resource id.
     */
    fun setSubtitleTextColor(color: Int?) {
        if (color == null) return
        logThis("ListItemView , subtitle color is ${color.toString()} : ${Integer.toHexString(color)}")
        subTitleView?.setTextColor(color)
    }

    /**
     * Removes the selectable background set in setupViews, along with its touch feedback.
     */
    fun clearBackground() {
        background = null
    }

    fun setTitleTypeface(typeface: Typeface?) {
        if (typeface != null) {
            titleView?.typeface = typeface
        }
    }

    /**
     * Takes effect only when the title view is next created; bind replaces this value with the
     * model's.
     */
    fun setSingleLineTitle(singleLine: Boolean) {
        singleLineTitle = singleLine
    }

    fun setSingleLineSubTitle(singleLine: Boolean) {
        singleLineSubTitle = singleLine
    }

    /**
     * Attaches to the current radio button; a later bind creates a new one, so the listener must
     * be set again.
     */
    fun setOnRightRadioButtonOnCheckListener(listener: (Boolean) -> Unit) {
        rightRadioButton?.setOnCheckedChangeListener { _, isChecked ->
            listener(isChecked)
        }
    }
}
