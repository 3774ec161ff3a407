package app.data.model.moneytransfer

/**
 * The start of a card-to-card transfer: both cards, the amount in rials and the device. It travels
 * as JSON, encrypted, inside MoneyTransferInitiateBody.
 */
class MoneyTransferInitiateRequest(
    val sourceCard: String? = null,
    val destinationCard: String? = null,
    val amount: String? = null,
    val deviceId: String? = null,
    val deviceModel: String? = null,
    val description: String? = null
) {

    /**
     * The form of the initiate screen, which names the cards by their PAN and puts the device
     * text in the description.
     */
    constructor(
        sourcePan: String?,
        destinationPan: String?,
        amount: String?,
        deviceId: String?,
        description: String?
    ) : this(
        sourceCard = sourcePan,
        destinationCard = destinationPan,
        amount = amount,
        deviceId = deviceId,
        deviceModel = null,
        description = description
    )

    /** Body of POST transaction/{secret}: the encrypted MoneyTransferInitiateRequest. */
    class MoneyTransferInitiateBody(
        val data: String?
    )
}
