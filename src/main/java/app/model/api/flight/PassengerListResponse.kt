package app.model.api.flight

import app.client.core.data.model.api.BaseModel
import app.flight.model.PassengerModel
import com.google.gson.annotations.SerializedName

/**
 * Answer of airline/previousPassengers: the passengers the user has booked before.
 */
class PassengerListResponse : BaseModel() {

    @SerializedName("success")
    var isSuccess: Boolean = false

    var data: Data? = null

    class Data {

        var passengers: ArrayList<PassengerModel> = ArrayList()
    }
}
