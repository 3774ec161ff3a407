package app.ui.bottomsheet

/**
 * One "title: value" row of the detail and receipt sheets (TransactionResultDialog,
 * DetailSheetBuilder, BottomSheetBuilder, ListSheet, TransactionDialog, PurchaseDetailBottomSheet).
 *
 * The screens build rows with different names for the same parts, so the constructor takes them
 * all and the row resolves them once:
 * - the title: [title] or `label`;
 * - the plain value: `value`, `tag`, or `subDetail` (a row whose `detail` is an image url next to
 *   the `subDetail` text) or `detail`;
 * - a formatted value (a spannable price and the like), shown instead of the plain value:
 *   `spannableValue`, `spannablePrice`, `valuePrice`, `valueRes`, `valueSpannable` or
 *   `spannableDetail`;
 * - the status icon: `icon`, `mIcon`, `logoResId` or `cardLayoutId` (drawable resources), the
 *   status image: `logoUrl` or the `detail` url;
 * - the value's font: `valueFont`, `fontRes` or `subDetailFont`;
 * - copyable rows: `enableCopyButton`, `showCopy`, `copyable`, `isCopiableText` or
 *   `isTrackingCode`. Pins and charge codes are selectable.
 */
class DetailRow(
    title: String? = null,
    value: String? = null,
    label: String? = null,
    detail: String? = null,
    subDetail: String? = null,
    tag: String? = null,
    spannableValue: CharSequence? = null,
    spannablePrice: CharSequence? = null,
    valuePrice: CharSequence? = null,
    valueRes: CharSequence? = null,
    valueSpannable: CharSequence? = null,
    spannableDetail: CharSequence? = null,
    val isSpannable: Boolean = false,
    val hasSpannableDetail: Boolean = false,
    enableCopyButton: Boolean = false,
    showCopy: Boolean = false,
    copyable: Boolean = false,
    isCopiableText: Boolean = false,
    val isTrackingCode: Boolean = false,
    val isChargeCode: Boolean = false,
    val isPin: Boolean = false,
    val isPrice: Boolean = false,
    val isSmall: Boolean = false,
    val isTitleOnly: Boolean = false,
    val isEmphasized: Boolean = false,
    val isUltraEmphasized: Boolean = false,
    val highlighted: Boolean = false,
    val showDivider: Boolean = false,
    val spaceVisible: Boolean = false,
    valueFont: Int? = null,
    fontRes: Int? = null,
    val subDetailFont: Int? = null,
    icon: Int? = null,
    mIcon: Int? = null,
    logoResId: Int? = null,
    cardLayoutId: Int? = null,
    /** The row's background color resource. */
    val drawableRes: Int? = null,
    logoUrl: String? = null,
    /** The color int of the divider under the row. */
    val bottomDividerColor: Int? = null
) {

    val title: String? = title ?: label

    val value: String? = value ?: tag ?: subDetail ?: detail

    /** The formatted value shown instead of [value] when [isAlternate]. */
    val alternateValue: CharSequence? =
        spannableValue ?: spannablePrice ?: valuePrice ?: valueRes ?: valueSpannable ?: spannableDetail

    val isAlternate: Boolean = alternateValue != null || isSpannable || hasSpannableDetail

    val statusIcon: Int? = icon ?: mIcon ?: logoResId ?: cardLayoutId

    val statusImageUrl: String? = logoUrl ?: if (subDetail != null) detail else null

    val fontResId: Int? = valueFont ?: fontRes ?: subDetailFont

    val isCopyable: Boolean = enableCopyButton || showCopy || copyable || isCopiableText || isTrackingCode

    val isSelectable: Boolean = isPin || isChargeCode

    fun hasAlternateValue(): Boolean = isAlternate

    // The names the list sheets read.
    val isFormatted: Boolean
        get() = isAlternate

    val formattedValue: CharSequence?
        get() = alternateValue

    val data: String?
        get() = value

    val hasCustomData: Boolean
        get() = isAlternate

    val customData: CharSequence?
        get() = alternateValue

    val fontStyle: Int?
        get() = fontResId

    // The names CardListSheet reads for a card row: the owner as the title, the card number as
    // the value, the bank logo as the icon.
    val ownerName: String?
        get() = title

    val cardNumber: String?
        get() = value

    val iconRes: Int?
        get() = statusIcon

    // The accessor forms BottomSheetBuilder and SimpleBottomSheetBuilder call.
    fun title(): String? = title

    fun value(): String? = value

    fun isAltValue(): Boolean = isAlternate

    fun altValue(): CharSequence? = alternateValue

    fun statusIcon(): Int? = statusIcon
}
