package app.bill.request

import app.ui.common.Operator
import com.google.gson.annotations.SerializedName
import ir.mimelin.android.data.network.model.bill.MobileBill

/**
 * One phone (mobile or landline) bill of services/bill/v2/inquiry/phone/{phoneNumber}.
 */
class PhoneBill(
    @SerializedName("billId") val billId: String = "",
    @SerializedName("payId") val payId: String = "",
    @SerializedName("period") val period: String = "",
    @SerializedName("identifier") val identifier: String = "",
    @SerializedName("title") val title: String = "",
    @SerializedName("billType") val billType: String = "",
    @SerializedName("price") val price: Long = 0,
    @SerializedName("amount") val amount: Long = 0,
    @SerializedName("balance") val balance: Long = 0,
    @SerializedName("dueDate") val dueDate: String = "",
    @SerializedName("extraInfo") val extraInfo: ArrayList<MobileBill.BillPart> = ArrayList()
) {
    /** The operator the bill was inquired under; set by the screen, not sent by the server. */
    @Transient
    var operator: Operator? = null
}
