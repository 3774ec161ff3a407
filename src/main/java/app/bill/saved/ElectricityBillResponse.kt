/*
 * Gson model of the electricity inquiry answer: a success flag and the bills found.
 */
package app.bill.saved

import app.bill.request.Bill
import app.client.core.data.model.api.BaseModel
import com.google.gson.annotations.SerializedName

/**
 * Answer of services/bill/v2/inquiry/electricity/{billId}.
 */
class ElectricityBillResponse : BaseModel() {

    /**
     * False when the key is absent.
     */
    @SerializedName("success")
    val success: Boolean = false

    @SerializedName("data")
    val data: Data? = null

    class Data {
        /**
         * Null, not empty, when absent.
         */
        @SerializedName("bills")
        val bills: ArrayList<Bill>? = null
    }
}
