package app.data.model.moneytransfer

/**
 * The card details that complete a transfer: source card, its PIN, CVV2 and expiry date, and the
 * destination card. It travels as JSON, encrypted, inside MoneyTransferFinalizeBody.
 */
class MoneyTransferFinalizeRequest(
    val card: String?,
    val pinCode: String?,
    val cvv2: String?,
    val expDate: String?,
    val destination: String?
) {

    /** Body of PUT transaction/{secret}: the encrypted MoneyTransferFinalizeRequest. */
    class MoneyTransferFinalizeBody(
        val data: String?
    )
}
