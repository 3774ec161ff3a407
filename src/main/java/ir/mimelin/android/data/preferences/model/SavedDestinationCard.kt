package ir.mimelin.android.data.preferences.model

/**
 * The destination card number of a card transfer, saved under the transfer's transaction
 * identifier so the transfer's receipt can show it.
 */
data class SavedDestinationCard(
    val transactionIdentifier: String = "",
    val destinationCardNumber: String = ""
)
