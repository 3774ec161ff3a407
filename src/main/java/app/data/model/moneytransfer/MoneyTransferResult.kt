package app.data.model.moneytransfer

import app.client.core.data.model.api.BaseModel
import com.google.gson.annotations.SerializedName
import ir.mimelin.android.data.model.api.transaction.Transaction

/**
 * Answer of PUT transaction/{secret}: the transaction the finished transfer made.
 */
class MoneyTransferResult : BaseModel() {

    @SerializedName("success")
    val isSuccess: Boolean = false

    val transaction: Transaction? = null
}
