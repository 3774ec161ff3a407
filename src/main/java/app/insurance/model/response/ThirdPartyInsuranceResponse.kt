package app.insurance.model.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The answer to a third party recipient or document upload: success and the message to show.
 */
class ThirdPartyInsuranceResponse : Serializable {

    @SerializedName("success")
    val isSuccess: Boolean = false

    val info: String = ""
}
