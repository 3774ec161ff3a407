package app.insurance.model.response

import com.google.gson.annotations.SerializedName
import insurance.model.ThirdPartyDiscount
import java.io.Serializable

/**
 * The no-claims discount levels of third party insurance (car or driver).
 */
class DiscountsResponse : Serializable {

    @SerializedName("success")
    val isSuccess: Boolean = false

    val info: String? = null

    val data: Data? = null

    class Data : Serializable {
        val list: ArrayList<ThirdPartyDiscount>? = null
    }
}
