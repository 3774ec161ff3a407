package app.flight.model

import ir.mimelin.android.data.model.api.ticket.TicketLinkResponse

/**
 * The ticket download link (ticket/flight/generateTicketDownloadLink); the same answer as
 * TicketLinkResponse.
 */
typealias TicketDownloadResponse = TicketLinkResponse
