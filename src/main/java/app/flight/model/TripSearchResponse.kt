package app.flight.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The flights found for a trip: departures, and for a round trip the returns.
 */
class TripSearchResponse : Serializable {

    @SerializedName("success")
    val isSuccess: Boolean = false

    val info: String? = null

    val data: Data? = null

    class Data : Serializable {
        val departures: ArrayList<FlightModel>? = null
        val returns: ArrayList<FlightModel>? = null
    }
}
