package ir.talrolor.android.data.model.api.flight

import ir.mimelin.android.data.model.api.ticket.TicketLinkResponse

/**
 * A booked ticket's download link; the same answer as TicketLinkResponse.
 */
typealias FlightTicket = TicketLinkResponse
