package app.data.model.moneytransfer

import app.client.core.data.model.api.BaseModel
import com.google.gson.annotations.SerializedName

/**
 * Answer of POST transaction/{secret}: the transfer as the server registered it.
 */
class MoneyTransferInitiateResponse : BaseModel() {

    @SerializedName("success")
    val isSuccess: Boolean = false

    val data: MoneyTransferInitiateData? = null

    /**
     * The registered transfer: its identifiers, both cards, the source card's owner and the
     * amount in rials.
     */
    class MoneyTransferInitiateData {

        val identifier: String? = null

        val responseId: String? = null

        val sourceCardNumber: String? = null

        val destinationCardNumber: String? = null

        val ownerName: String? = null

        val amount: String? = null
    }
}
