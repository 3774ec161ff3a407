package app.bill.remote.model.charity

import app.client.core.data.model.api.BaseModel
import com.google.gson.annotations.SerializedName

/**
 * Answer of the recurrent payment changes (schedule/payment/recurrent/charity POST, PUT and
 * schedule/payment/recurrent/all/{id} DELETE): the message to show.
 */
class InfoResponse : BaseModel() {

    @SerializedName("success")
    val success: Boolean = false

    @SerializedName("info")
    val info: String? = null
}
