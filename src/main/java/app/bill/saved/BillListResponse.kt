package app.bill.saved

import app.client.core.data.model.api.BaseModel
import com.google.gson.annotations.SerializedName

/**
 * Answer of user/bills (GET, POST) and DELETE user/bills/{identifier}: the user's saved bills
 * after the call.
 */
class BillListResponse : BaseModel() {

    @SerializedName("success")
    private val success: Boolean = false

    @SerializedName("info")
    val info: String? = null

    @SerializedName("data")
    val data: Data? = null

    fun isSuccess(): Boolean = success

    class Data {

        @SerializedName("bills")
        val bills: ArrayList<SavedBill>? = null

        /** The same list under the names some screens read it by. */
        val items: ArrayList<SavedBill>?
            get() = bills

        val savedBills: ArrayList<SavedBill>?
            get() = bills

        val contacts: ArrayList<SavedBill>?
            get() = bills
    }

    /**
     * A saved bill as the bill inquiry screens list it.
     */
    class UserBill(
        @SerializedName("identifier") val identifier: String = "",
        @SerializedName("billType") val billType: String = "",
        @SerializedName("billTitle") val billTitle: String = ""
    )
}
