package app.ui.bottomsheet

import android.text.SpannableStringBuilder
import androidx.core.content.ContextCompat
import ir.mimelin.android.Base
import ir.mimelin.android.R

/**
 * Mutable holder for one bottom-sheet list row. The equals, hashCode and toString below are
 * written by hand and list every constructor property. A property added here must be added to all
 * three, or equal models could hash differently.
 */
class ListItemModel(
    var iconColorRes: Int? = null,
    /**
     * @param int mRightIconRes - resource id of right icon
     * @return int - resource id of right icon
     */
    var rightIconRes: Int? = null,

    /** @param String mRightIconUrl - [String] Image Url**/
    var rightIconUrl: String = "",

    /**
     * @param int mLeftIconRes - resource id of left icon
     * @return int - resource id of left icon
     */
    var leftIconRes: Int? = 2131231083,
    var leftIconColor: Int? = null,

    /**
     * @param [Int] mTitleRes - resource id of  title
     * @return [Int] - resource id of title
     */
    var titleRes: Int? = null,

    /** @param String mTitle - title as String **/
    var title: String? = null,


    /**
     * @param [Int] int titleColor - resource id of color
     * @return resource id of title color
     */
    var titleColor: Int? = null,

    /**
     * @param int titleFont : resource id of font family for title
     * @return int - resource id of font family
     */
    var titleFont: Int = R.font.ir_sans_mobile_regular,

    /**
     * @param String mSubTitle - sub title
     * @return String - sub title
     */
    var subTitle: String? = null,

    /**
     * @param int mSubTitleFontRes - resource id of font family for subtitle
     * @return int - resource id of font family
     */
    var subTitleFontRes: Int? = null,

    /**
     * @param int mSubTitleColor - resource id of color
     * @return int - resource id of color
     */
    var subTitleColor: Int? = null,

    /** @param String mLeftText - StringLeftSide **/
    var leftText: String? = null,

    /** @param int mLeftTextColor - ResourceColor **/
    var leftTextColor: Int? = null,

    /** @param int mbackgroundItem - resourceBackground **/
    var backgroundItem: Int? = null,

    /** @param Boolean isCheckedRightRadio - checked state of right radio **/
    var checkedRightRadio: Boolean? = null,

    /** @param SpannableStringBuilder mLeftSpannable - SpannableStringBuilder **/
    var leftSpannable: SpannableStringBuilder? = null,

    /** @param Int mRightItemType - Type of right item view **/
    var rightItemType: Int = 2,

    /**@param Int mLeftItemType - Type of left item view**/
    var leftItemType: Int = 1,

    /** @param boolean mLeftIconIsClickable - Click enabled state  **/
    var leftIconClickable: Boolean = true,

    /**@param int mTextItemType - Type of Text item view**/
    var textItemType: Int = 1,

    /**@param int mItemType - Type of item view**/
    var itemType: Int = 1,

    /** @param boolean isSingleLineTitle - Main title if singleLined **/
    var singleLineTitle: Boolean = false,

    /** @param boolean isSingleLineSubTitle - subTitle if singleLined **/
    var singleLineSubTitle: Boolean = false,

    /**@param Int mTabIndex - index of tab which fills this item **/
    var tabIndex: Int = 0,

    /**@param Int mActivityTitleRes - resource id of activity title **/
    var activityTitleRes: Int = 0,

    /**@param String mActivityTitle - String of activity title **/
    var activityTitle: String = "",

    /**@param Int mItemRecyclerViewType - type of item recyclerView**/
    @get:JvmName("itemRecyclerViewTypeValue")
    var itemRecyclerViewType: Int = 0,

    /**@param String mKey - for identification item**/
    var key: String = ""

) {

    /**
     * Two models are equal only when all thirty properties match. Every property is a var, so a
     * model used as a hash key or set element must not be changed while stored, or later lookups
     * miss it.
     */
    override fun equals(other: Any?): Boolean {
        return if (this === other) true
        else other is ListItemModel &&
                iconColorRes == other.iconColorRes &&
                rightIconRes == other.rightIconRes &&
                rightIconUrl == other.rightIconUrl &&
                leftIconRes == other.leftIconRes &&
                leftIconColor == other.leftIconColor &&
                titleRes == other.titleRes &&
                title == other.title &&
                titleColor == other.titleColor &&
                titleFont == other.titleFont &&
                subTitle == other.subTitle &&
                subTitleFontRes == other.subTitleFontRes &&
                subTitleColor == other.subTitleColor &&
                leftText == other.leftText &&
                leftTextColor == other.leftTextColor &&
                backgroundItem == other.backgroundItem &&
                checkedRightRadio == other.checkedRightRadio &&
                leftSpannable == other.leftSpannable &&
                rightItemType == other.rightItemType &&
                leftItemType == other.leftItemType &&
                leftIconClickable == other.leftIconClickable &&
                textItemType == other.textItemType &&
                itemType == other.itemType &&
                singleLineTitle == other.singleLineTitle &&
                singleLineSubTitle == other.singleLineSubTitle &&
                tabIndex == other.tabIndex &&
                activityTitleRes == other.activityTitleRes &&
                activityTitle == other.activityTitle &&
                itemRecyclerViewType == other.itemRecyclerViewType &&
                key == other.key

    }

    /**
     * Folds each property in with the usual 31 multiplier, in the same order as the constructor.
     * Example: if result is 2 and the next property hashes to 5, result becomes 31 * 2 + 5 = 67.
     * Overflow just wraps, which is fine for a hash.
     */
    override fun hashCode(): Int {
        // A null nullable property adds 0. So null and a value whose hash is 0 give the same step,
        // and equals tells them apart.
        var result = iconColorRes?.hashCode() ?: 0
        result = 31 * result + (rightIconRes?.hashCode() ?: 0)
        result = 31 * result + rightIconUrl.hashCode()
        result = 31 * result + (leftIconRes?.hashCode() ?: 0)
        result = 31 * result + (leftIconColor?.hashCode() ?: 0)
        // Kotlin's hashCode on a nullable receiver returns 0 for null, so this needs no elvis,
        // unlike the lines around it.
        result = 31 * result + titleRes.hashCode()
        result = 31 * result + title.hashCode()
        result = 31 * result + (titleColor?.hashCode() ?: 0)
        // Plain Int properties are added directly, because an Int's hash is its own value.
        result = 31 * result + titleFont
        result = 31 * result + (subTitle?.hashCode() ?: 0)
        result = 31 * result + (subTitleFontRes?.hashCode() ?: 0)
        result = 31 * result + (subTitleColor?.hashCode() ?: 0)
        result = 31 * result + (leftText?.hashCode() ?: 0)
        result = 31 * result + (leftTextColor?.hashCode() ?: 0)
        result = 31 * result + (backgroundItem?.hashCode() ?: 0)
        result = 31 * result + (checkedRightRadio?.hashCode() ?: 0)
        result = 31 * result + (leftSpannable?.hashCode() ?: 0)
        result = 31 * result + rightItemType
        result = 31 * result + leftItemType
        // Booleans add 1 for true and 0 for false, matching the usual boolean hash convention.
        result = 31 * result + (if (leftIconClickable) 1 else 0)
        result = 31 * result + textItemType
        result = 31 * result + itemType
        result = 31 * result + (if (singleLineTitle) 1 else 0)
        result = 31 * result + (if (singleLineSubTitle) 1 else 0)
        result = 31 * result + tabIndex
        result = 31 * result + activityTitleRes
        result = 31 * result + activityTitle.hashCode()
        result = 31 * result + itemRecyclerViewType
        result = 31 * result + key.hashCode()
        return result
    }

    /**
     * The labels use m- and is- prefixed names, not the property names. Searching logs for a
     * property name will not match these labels.
     */
    override fun toString(): String {
        return "ListItemModel(" +
                "mIconColorRes=$iconColorRes, " +
                "mRightIconRes=$rightIconRes, " +
                "mRightIconUrl=$rightIconUrl, " +
                "mLeftIconRes=$leftIconRes, " +
                "mLeftIconColor=$leftIconColor, " +
                "mTitleRes=$titleRes, " +
                "mTitle=$title, " +
                "mTitleColor=$titleColor, " +
                "mTitleFont=$titleFont, " +
                "mSubTitle=$subTitle, " +
                "mSubTitleFontRes=$subTitleFontRes, " +
                "mSubTitleColor=$subTitleColor, " +
                "mLeftText=$leftText, " +
                "mLeftTextColor=$leftTextColor, " +
                "mbackgroundItem=$backgroundItem, " +
                "isCheckedRightRadio=$checkedRightRadio, " +
                "mLeftSpannable=$leftSpannable, " +
                "mRightItemType=$rightItemType, " +
                "mLeftItemType=$leftItemType, " +
                "mLeftIconIsClickable=$leftIconClickable, " +
                "mTextItemType=$textItemType, " +
                "mItemType=$itemType, " +
                "isSingleLineTitle=$singleLineTitle, " +
                "isSingleLineSubTitle=$singleLineSubTitle, " +
                "mTabIndex=$tabIndex, " +
                "mActivityTitleRes=$activityTitleRes, " +
                "mActivityTitle=$activityTitle, " +
                "mItemRecyclerViewType=$itemRecyclerViewType, " +
                "mKey=$key" +
                ")"
    }

    /**
     * The card rows of the numbers screen: [icon] on the right, [title], and a main action icon
     * ([mainActionIcon], tinted with the color int [mainActionBackgroundTint]) on the left.
     */
    constructor(
        itemType: Int = 1,
        icon: Int,
        title: String? = null,
        mainActionIcon: Int = 0,
        mainActionBackgroundTint: Int? = null,
        mainActionTitleColor: Int? = null,
        maxLines: Int = 1,
        titleTextSize: Int = 0,
        subTitle: String? = null,
        subTitleTextSize: Int = 0
    ) : this(
        rightIconRes = icon,
        title = title,
        subTitle = subTitle,
        leftIconRes = mainActionIcon,
        leftIconColor = mainActionBackgroundTint,
        itemType = itemType,
        singleLineTitle = maxLines == 1
    ) {
        this.mainActionTitleColor = mainActionTitleColor
        this.titleTextSize = titleTextSize
        this.subTitleTextSize = subTitleTextSize
    }

    /**
     * The quick-access shortcut rows: the transaction type's icon [leftIconRes] and the color
     * resource [textColorRes] of its label (the subtitle; 0 keeps the default color), the [title]
     * in [titleColor] (a color int), and the options icon [rightIconRes] tinted with the color
     * resource [rightIconTintRes]. A max of one line makes the title or subtitle single-line;
     * [layoutStyle] is the row's text item type.
     */
    constructor(
        textColorRes: Int,
        leftIconRes: Int,
        title: String?,
        titleColor: Int?,
        rightIconRes: Int,
        rightIconTintRes: Int,
        titleMaxLines: Int,
        subTitleMaxLines: Int,
        layoutStyle: Int
    ) : this(
        iconColorRes = rightIconTintRes,
        rightIconRes = rightIconRes,
        leftIconRes = leftIconRes,
        title = title,
        titleColor = titleColor,
        subTitleColor = if (textColorRes != 0) ContextCompat.getColor(Base.getContext(), textColorRes) else null,
        textItemType = layoutStyle,
        singleLineTitle = titleMaxLines == 1,
        singleLineSubTitle = subTitleMaxLines == 1
    )

    /**
     * The IBAN rows of the withdrawal screen: the bank [icon] (tinted with the color resource
     * [iconColor]) on the right, [title] and [subTitle] with their fonts. [titleStyle] 2 shows the
     * subtitle line (the item type), [iconType] is the left item's type, [viewType] the list's
     * row type, and a line limit of 1 keeps a text on one line. [tintColor] is the color resource
     * of a left icon, which these rows don't show.
     */
    constructor(
        title: String? = null,
        subTitle: String? = null,
        icon: Int,
        iconColor: Int? = null,
        titleColor: Int? = null,
        titleFont: Int = R.font.ir_sans_mobile_regular,
        subTitleFont: Int? = null,
        tintColor: Int? = null,
        titleMaxLines: Int = 1,
        subTitleMaxLines: Int = 1,
        iconType: Int = 1,
        titleStyle: Int = 1,
        viewType: Int = 0
    ) : this(
        iconColorRes = iconColor,
        rightIconRes = icon,
        title = title,
        titleColor = titleColor,
        titleFont = titleFont,
        subTitle = subTitle,
        subTitleFontRes = subTitleFont,
        leftItemType = iconType,
        itemType = titleStyle,
        singleLineTitle = titleMaxLines == 1,
        singleLineSubTitle = subTitleMaxLines == 1,
        itemRecyclerViewType = viewType
    )

    /**
     * The IBAN rows as the withdrawal activity builds them: the bank image [bodyImageResId]
     * (tinted with [bodyIconColorResId]) as the right item of type [imageSize], [title] and
     * [subTitle] with their fonts, [lineCount] text lines (2 shows the subtitle), the left item of
     * type [footerIconSize], [itemStyle] the list's row type and [textSize] the text item's type.
     * [footerIconColorResId] is the color resource of a left icon, which these rows don't show.
     */
    constructor(
        bodyImageResId: Int,
        title: String? = null,
        subTitle: String? = null,
        titleColor: Int? = null,
        titleFontResId: Int = R.font.ir_sans_mobile_regular,
        subTitleFontResId: Int? = null,
        bodyIconColorResId: Int? = null,
        footerIconColorResId: Int? = null,
        imageSize: Int = 2,
        footerIconSize: Int = 1,
        itemStyle: Int = 0,
        lineCount: Int = 1,
        textSize: Int = 1
    ) : this(
        iconColorRes = bodyIconColorResId,
        rightIconRes = bodyImageResId,
        title = title,
        titleColor = titleColor,
        titleFont = titleFontResId,
        subTitle = subTitle,
        subTitleFontRes = subTitleFontResId,
        rightItemType = imageSize,
        leftItemType = footerIconSize,
        textItemType = textSize,
        itemType = lineCount,
        itemRecyclerViewType = itemStyle
    )

    /** The color resource of the main action's title. */
    var mainActionTitleColor: Int? = null

    /** The title's text size variant (0 the default). */
    var titleTextSize: Int = 0

    /** The subtitle's text size variant (0 the default). */
    var subTitleTextSize: Int = 0

    /** Whether the subtitle line is shown. */
    var showSubTitle: Boolean = false

    /** Whether the left icon is shown. */
    var leftIconVisible: Boolean = true

    fun getItemRecyclerViewType(): Int = itemRecyclerViewType

    // The names the row views and screens use for the same properties.
    val isLeftIconClickable: Boolean
        get() = leftIconClickable

    val isSingleLineTitle: Boolean
        get() = singleLineTitle

    val isSingleLineSubTitle: Boolean
        get() = singleLineSubTitle

    /** The value on the left side of the row (the left spannable). */
    var value: CharSequence?
        get() = leftSpannable
        set(value) {
            leftSpannable = value as? SpannableStringBuilder ?: value?.let { SpannableStringBuilder(it) }
        }

    /** The color resource of the left value. */
    var valueColor: Int?
        get() = leftTextColor
        set(value) {
            leftTextColor = value
        }

    /** The left item's type (4: a styled value). */
    var valueStyle: Int
        get() = leftItemType
        set(value) {
            leftItemType = value
        }

    var viewType: Int
        get() = itemType
        set(value) {
            itemType = value
        }


}
