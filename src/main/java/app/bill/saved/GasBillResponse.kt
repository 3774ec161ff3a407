/*
 * Gson model of the gas inquiry answer as the utility screen reads it, with each bill parsed as a
 * GasBillRequest.
 */
package app.bill.saved

import app.client.core.data.model.api.BaseModel
import com.google.gson.annotations.SerializedName
import ir.mimelin.android.data.network.model.bill.GasBillRequest

/**
 * Answer of services/bill/v2/inquiry/gas/{gasId}/{type} as the utility inquiry screen reads it.
 */
class GasBillResponse : BaseModel() {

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
        val bills: ArrayList<GasBillRequest>? = null
    }
}
