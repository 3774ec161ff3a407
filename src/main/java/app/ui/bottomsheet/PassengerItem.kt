package app.ui.bottomsheet

/**
 * A row of the passengers price sheet (PassengerSheetBuilder). [type] 3 is a header row showing
 * [text]; type 2 (the default) a price row: passengers of one age group ([numberOfPassenger]),
 * the price of one ticket ([pricePerItem]) and the group's total ([totalPrice]).
 */
class PassengerItem(
    val type: Int = 2,
    val text: String = "",
    val numberOfPassenger: String = "",
    val pricePerItem: String = "",
    val totalPrice: CharSequence = "",
    val iconRes: Int = 0
) {
    val label: String
        get() = numberOfPassenger

    val price: CharSequence
        get() = totalPrice

    val count: String
        get() = pricePerItem
}
