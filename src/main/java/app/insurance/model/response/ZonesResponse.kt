package app.insurance.model.response

import com.google.gson.annotations.SerializedName
import insurance.model.InsuranceZone
import java.io.Serializable

/**
 * The provinces a policy can be delivered in, with their cities and delivery options.
 */
class ZonesResponse : Serializable {

    @SerializedName("success")
    val isSuccess: Boolean = false

    val info: String? = null

    val data: Data? = null

    class Data : Serializable {
        val list: ArrayList<InsuranceZone>? = null

        val items: ArrayList<InsuranceZone>?
            get() = list
    }
}
