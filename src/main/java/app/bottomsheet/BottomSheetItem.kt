package app.bottomsheet

/**
 * One entry of a showcase row's bottom sheet: its id (what a tap opens), the tint as a color
 * value and as a color resource, its icon, its background color and its title.
 */
class BottomSheetItem(
    val id: Int,
    val tintColor: Int,
    val colorRes: Int,
    val iconRes: Int,
    val backgroundColor: Int,
    val title: String
)
