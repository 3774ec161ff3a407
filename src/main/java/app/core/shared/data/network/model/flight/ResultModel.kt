package app.core.shared.data.network.model.flight

import app.flight.model.FlightModel
import java.io.Serializable

/**
 * The parts of a flight reservation that the passengers screen reads.
 */
class ResultModel {

    /**
     * A reservation: its id and total price, the fares and segments reserved, and the form each
     * passenger type fills (items).
     */
    class Result : Serializable {

        var reservationId: String? = null

        var totalPrice: Long = 0

        var prices: FlightModel.Pricing? = null

        var segments: ArrayList<FlightModel>? = null

        var items: ArrayList<Item> = ArrayList()
    }

    /**
     * The form of one passenger type (adult, child, infant): which of the optional fields it asks
     * for. The names, national code, birth date and gender are always asked.
     */
    data class Item(
        var type: String = "",
        var showPassport: Boolean = false,
        var showPassportExpiry: Boolean = false,
        var showNationality: Boolean = false,
        var showEmail: Boolean = false
    ) : Serializable
}
