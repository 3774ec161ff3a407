package app.network.model.flight

import app.flight.model.ReserveFlightResponse

/**
 * Answer of ticket/flight/reserve under the name ApiService gives it; the presenter reads it as
 * ReserveFlightResponse, so both names are one type.
 */
typealias FlightReserveResponse = ReserveFlightResponse
