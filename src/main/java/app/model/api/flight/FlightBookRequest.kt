package app.model.api.flight

import app.flight.model.FlightRequest

/**
 * Body of ticket/flight/book under the name RetrofitApiHelper gives it; one type with FlightRequest.
 */
typealias FlightBookRequest = FlightRequest
