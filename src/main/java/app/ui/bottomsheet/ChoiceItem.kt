package app.ui.bottomsheet

import ir.mimelin.android.Base
import ir.mimelin.android.R

/**
 * One choice of a ChoiceSheetBuilder sheet: an icon, a title string resource, colors and the id
 * that is handed to the sheet's listener. Callers give the resources either positionally
 * (text color, icon tint, icon, title, id) or by the named alternatives below (iconResId,
 * drawableResId or icon for the icon; titleRes or titleResId for the title; titleColorRes or
 * titleIntColor for the text color; tint or iconIntColor for the icon tint; itemId for the id).
 */
class ChoiceItem(
    textColorRes: Int = 0,
    iconTintRes: Int = 0,
    iconRes: Int = 0,
    title: Int = 0,
    id: Int = 0,
    iconResId: Int = 0,
    titleResId: Int = 0,
    iconIntColor: Int = 0,
    titleIntColor: Int = 0,
    icon: Int = 0,
    drawableResId: Int = 0,
    titleRes: Int = 0,
    titleColorRes: Int = 0,
    tint: Int = 0,
    itemId: Int = 0
) {

    val id: Int = if (id != 0) id else itemId

    /** The title's color resource; the default text color when none was given. */
    val textColorRes: Int = when {
        textColorRes != 0 -> textColorRes
        titleColorRes != 0 -> titleColorRes
        titleIntColor != 0 -> titleIntColor
        else -> R.color.textColor
    }

    /** The icon's tint color resource; 0 keeps the icon's own colors. */
    val iconTintRes: Int = when {
        iconTintRes != 0 -> iconTintRes
        tint != 0 -> tint
        else -> iconIntColor
    }

    val iconRes: Int = when {
        iconRes != 0 -> iconRes
        iconResId != 0 -> iconResId
        drawableResId != 0 -> drawableResId
        else -> icon
    }

    val titleRes: Int = when {
        title != 0 -> title
        titleRes != 0 -> titleRes
        else -> titleResId
    }

    val title: String
        get() = if (titleRes == 0) "" else Base.getContext().getString(titleRes)
}
