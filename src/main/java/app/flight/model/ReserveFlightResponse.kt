package app.flight.model

import app.core.shared.data.network.model.flight.ResultModel
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The answer to a flight reservation: the reservation id and total price, the fares and segments
 * reserved, and the form fields asked for each passenger type.
 */
class ReserveFlightResponse : Serializable {

    @SerializedName("success")
    val isSuccess: Boolean = false

    val info: String? = null

    val data: ResultModel.Result? = null
}
