package app.core.shared.data.network.model.flight

import app.flight.model.TransferRequest

/**
 * The passengers of a flight booking as the passengers screen builds it; the presenter takes it as
 * TransferRequest, so both names are one type.
 */
typealias BookingRequest = TransferRequest
