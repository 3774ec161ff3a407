/*
 * Gson model of the water inquiry answer, with each bill parsed as a WaterBillRequest.
 */
package app.bill.saved

import app.client.core.data.model.api.BaseModel
import com.google.gson.annotations.SerializedName
import ir.mimelin.android.data.network.model.bill.WaterBillRequest

/**
 * Answer of services/bill/v2/inquiry/water/{billId}.
 */
class WaterBillResponse : BaseModel() {

    /**
     * False when the key is absent.
     */
    @SerializedName("success")
    val success: Boolean = false

    @SerializedName("data")
    val data: Data? = null

    class Data {
        /**
         * Null rather than empty when the bills key is missing.
         */
        @SerializedName("bills")
        val bills: ArrayList<WaterBillRequest>? = null
    }
}
