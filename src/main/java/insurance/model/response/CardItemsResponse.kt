/*
 * Gson fills this from the policy list answer: a success flag, a message and the user's policies
 * under data.receipts; absent keys stay false or null.
 */
package insurance.model.response

import com.google.gson.annotations.SerializedName
import insurance.model.MyInsuranceItem
import java.io.Serializable

/**
 * The user's insurance policies (products/insurance/general/myInsurances).
 */
class CardItemsResponse : Serializable {

    @SerializedName("success")
    val isSuccess: Boolean = false

    val info: String? = null

    val data: Data? = null

    class Data : Serializable {
        val receipts: ArrayList<MyInsuranceItem>? = null
    }
}
