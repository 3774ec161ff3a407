package transaction.item

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The answer to a credit withdrawal (transaction/credit/withdrawal): the withdrawal is queued, and
 * info carries the message to show.
 */
class WithdrawalResult : Serializable {

    @SerializedName("success")
    val isSuccess: Boolean = false

    val info: String? = null
}
