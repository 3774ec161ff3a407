package app.flight.model

import java.io.Serializable

/**
 * An airport as the airport search sends it. code is the airport code sent as a flight search's
 * origin or destination; region is the city part shown in titles, terminal the
 * terminal a flight leaves from or lands at. Equality covers every field, so
 * a saved recent search matches the same airport found again.
 */
data class Airport(
    val code: String? = null,
    val name: String? = null,
    val city: String? = null,
    val cityName: String? = null,
    val region: String? = null,
    val terminal: String? = null,
    val country: String? = null
) : Serializable
