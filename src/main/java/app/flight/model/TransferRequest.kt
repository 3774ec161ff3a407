package app.flight.model

/**
 * The passengers' booking handed to the transfer presenter; the same request as FlightRequest.
 */
typealias TransferRequest = FlightRequest
