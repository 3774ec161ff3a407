package app.bill.saved

import app.bill.request.InquiryBill
import app.client.core.data.model.api.BaseModel
import com.google.gson.annotations.SerializedName

/**
 * Answer of services/bill/v2/inquiry/gas/{gasId}/{type} as the gas inquiry screen reads it.
 */
class InquiryResponse : BaseModel() {

    @SerializedName("success")
    val success: Boolean = false

    @SerializedName("data")
    val data: Data? = null

    class Data {
        @SerializedName("bills")
        val bills: ArrayList<InquiryBill>? = null
    }
}
