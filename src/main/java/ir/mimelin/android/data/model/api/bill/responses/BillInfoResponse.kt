/*
 * Gson fills these fields from the inquiry answer: success maps to isSuccess, and the fines sit in
 * data.billInfo, which stays null when that key is absent.
 */
package ir.mimelin.android.data.model.api.bill.responses

import app.bill.request.BillTicketsInfo
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The traffic fines found for a barcode (services/bill/v2/inquiry/tickets/{barcode}).
 */
class BillInfoResponse : Serializable {

    @SerializedName("success")
    val isSuccess: Boolean = false

    val info: String? = null

    val data: Data? = null

    class Data : Serializable {
        val billInfo: BillTicketsInfo? = null
    }
}
