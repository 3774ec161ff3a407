/*
 * Gson fills these fields from the purchase answer. The JSON key success maps to isSuccess, and
 * any key the answer lacks keeps its default of false or null.
 */
package insurance.purchase.response

import app.client.core.data.model.api.insurance.purchase.PurchaseDetail
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The purchase of a body insurance policy (products/insurance/body/myInsurances/{receiptId}).
 */
class PurchaseResponse : Serializable {

    @SerializedName("success")
    val isSuccess: Boolean = false

    val info: String? = null

    val data: Data? = null

    class Data : Serializable {
        /**
         * Holds the bought policy; null when the answer has no detail.
         */
        val detail: PurchaseDetail? = null
    }
}
