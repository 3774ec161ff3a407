package app.network.model

import app.client.core.data.model.api.BaseModel
import com.google.gson.annotations.SerializedName

/**
 * The plain answer of the server's actions: the success flag and the text to show.
 */
class ActionResponse : BaseModel() {

    @SerializedName("success")
    var isSuccess: Boolean = false

    var info: String? = null
}
