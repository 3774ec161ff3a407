package app.bottomsheet

/**
 * One entry of a showcase row's bottom sheet: its id (what a tap opens), the tint as a color
 * value and as a color resource, its icon, its background color, its title and whether it is
 * disabled (shown as coming soon).
 */
class BottomSheetItem(
    val id: Int,
    val tintColor: Int,
    val colorRes: Int,
    val iconRes: Int,
    val backgroundColor: Int,
    val title: String,
    val disabled: Boolean = false
)
