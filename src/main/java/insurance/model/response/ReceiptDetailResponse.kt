/*
 * Gson fills this from a receipt request: a success flag, a message and the receipt itself under
 * data.receiptDetail; absent keys stay false or null.
 */
package insurance.model.response

import com.google.gson.annotations.SerializedName
import insurance.model.ReceiptDetail
import java.io.Serializable

/**
 * The payment receipt of a third party policy
 * (products/insurance/thirdparty/myInsurances/{receiptId}).
 */
class ReceiptDetailResponse : Serializable {

    @SerializedName("success")
    val isSuccess: Boolean = false

    val info: String? = null

    val data: Data? = null

    class Data : Serializable {
        val receiptDetail: ReceiptDetail? = null
    }
}
