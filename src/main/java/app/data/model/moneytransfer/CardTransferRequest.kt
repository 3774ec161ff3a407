package app.data.model.moneytransfer

/**
 * The source card of a card-to-card transfer, for which a card password (dynamic PIN) is asked.
 * It travels as JSON, encrypted, inside CardTransferRequestBody.
 */
class CardTransferRequest(
    val sourceCardNumber: String?
) {

    /** Body of PATCH transaction/{secret}: the encrypted CardTransferRequest. */
    class CardTransferRequestBody(
        val data: String?
    )
}
