package app.flight.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The refund penalty of a ticket: each passenger with the price paid and the penalty, and the
 * ticket's flights.
 */
class RefundResponse : Serializable {

    @SerializedName("success")
    val isSuccess: Boolean = false

    val info: String? = null

    val data: Data? = null

    class Data : Serializable {
        val persons: ArrayList<TransferItem>? = null
        val flights: ArrayList<Flight>? = null
    }

    class Flight : Serializable {
        val airline: FlightModel.AirLine? = null
        val departure: Airport? = null
        val arrival: Airport? = null
        val persianDepartureDate: String? = null
    }
}
