package transaction.item

import com.google.gson.annotations.SerializedName
import ir.mimelin.android.data.model.api.transaction.Transaction
import java.io.Serializable

/**
 * A page of the user's transactions, or the one transaction asked for or just paid.
 */
class TransactionListResponse : Serializable {

    @SerializedName("success")
    val success: Boolean = false

    val info: String? = null

    val data: Data? = null

    val isSuccess: Boolean
        get() = success

    class Data : Serializable {
        val transactions: ArrayList<Transaction>? = null
    }
}
