package app.data.model.moneytransfer

import app.client.core.data.model.api.BaseModel
import com.google.gson.annotations.SerializedName

/**
 * Answer of services/availableBanks: the banks whose cards can send a transfer.
 */
class TransactionsResponse : BaseModel() {

    @SerializedName("success")
    val isSuccess: Boolean = false

    val transactions: List<TransactionItem>? = null

    /**
     * One bank: its names, logo, card prefixes (first six digits) and whether transfers from its
     * cards are open.
     */
    class TransactionItem {

        val bankName: String? = null

        val persianName: String? = null

        val logoUrl: String? = null

        val bins: List<String> = emptyList()

        val isActive: Boolean? = null
    }
}
