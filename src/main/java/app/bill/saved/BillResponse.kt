package app.bill.saved

import app.bill.request.PhoneBill
import app.client.core.data.model.api.BaseModel
import com.google.gson.annotations.SerializedName

/**
 * Answer of the phone bill inquiries (services/bill/v2/inquiry/phone/{phoneNumber},
 * services/bills/inquiry/phone/{operator}/{phoneNumber}): the bills found for the number.
 */
class BillResponse : BaseModel() {

    @SerializedName("success")
    val success: Boolean = false

    @SerializedName("data")
    val data: Data? = null

    class Data {
        @SerializedName("bills")
        val bills: ArrayList<PhoneBill>? = null
    }
}
