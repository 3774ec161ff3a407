package app.recurrent

import app.client.core.data.model.api.BaseModel
import app.recurrent.user.UserProfile
import com.google.gson.annotations.SerializedName

/**
 * Answer of PUT user/referer: the message to show and the user's profile with its referrer set.
 */
class ReferInfoResponse : BaseModel() {

    @SerializedName("success")
    val isSuccess: Boolean = false

    @SerializedName("info")
    val info: String? = null

    @SerializedName("data")
    val data: UserProfile? = null
}
