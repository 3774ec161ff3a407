package app.flight.model

import java.io.Serializable

/**
 * A ticket refund (ticket/flight/refund): the ticket's transaction, its trip type, the refund
 * type and reason, how the money is paid back and the passengers refunded.
 */
class RefundRequest(
    val identifier: String,
    val tripType: String,
    val refundType: String,
    val refundReason: String,
    val payType: String,
    val personId: ArrayList<String>
) : Serializable
