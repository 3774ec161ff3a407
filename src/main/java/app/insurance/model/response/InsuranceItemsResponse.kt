package app.insurance.model.response

import app.insurance.model.InsuranceItem
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * A list of insurance entries, such as the damage counts of the third party form.
 */
class InsuranceItemsResponse : Serializable {

    @SerializedName("success")
    val isSuccess: Boolean = false

    val info: String? = null

    val data: Data? = null

    class Data : Serializable {
        val list: ArrayList<InsuranceItem>? = null
    }
}
