package app.client.android.data.model.api.flight

import app.flight.model.RefundResponse

/**
 * Answer of ticket/flight/refundPenaltyAmount. The refund presenter reads it as RefundResponse, so
 * both names are one type.
 */
typealias RefundPenaltyResponse = RefundResponse
