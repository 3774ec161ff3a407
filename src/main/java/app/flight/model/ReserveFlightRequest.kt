package app.flight.model

/**
 * Reserves the picked flights (ticket/flight/reserve, a form). An absent return flight is sent as
 * an empty id.
 */
class ReserveFlightRequest(
    private val departureFlightId: String,
    private val returnFlightId: String
) {

    fun asMap(): HashMap<String, String> {
        val map = HashMap<String, String>()
        map["departureFlightId"] = departureFlightId
        map["returnFlightId"] = returnFlightId
        return map
    }
}
