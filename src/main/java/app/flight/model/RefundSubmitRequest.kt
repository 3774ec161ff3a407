package app.flight.model

import java.io.Serializable

/**
 * Asks the refund penalty of a ticket (ticket/flight/refundPenaltyAmount) for a trip type and
 * reason.
 */
class RefundSubmitRequest(
    val identifier: String = "",
    val tripType: String = "",
    val reason: String = ""
) : Serializable
