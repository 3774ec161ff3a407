package app.client.android.data.model.api.flight

import app.flight.model.FlightRequest

/**
 * Body of ticket/flight/book. The presenter that books (BasePresenter.performFlightTransaction)
 * hands over a FlightRequest, so both names are one type.
 */
typealias BookFlightRequest = FlightRequest
