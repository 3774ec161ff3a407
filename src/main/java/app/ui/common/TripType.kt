package app.ui.common

import java.io.Serializable

/** A flight search: one way or there and back. [value] is the name the server uses. */
enum class TripType(val value: String) : Serializable {
    ONE_WAY("oneWay"),
    ROUND_TRIP("roundTrip")
}
