package app.client.android.data.model.api.flight

import app.model.api.flight.PassengerListResponse

/**
 * Answer of airline/previousPassengers under the name ApiService and AppDataManager give it; the
 * presenter reads it as PassengerListResponse, so both names are one type.
 */
typealias PreviousPassengersResponse = PassengerListResponse
