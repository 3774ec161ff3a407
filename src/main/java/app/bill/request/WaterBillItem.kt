package app.bill.request

import com.google.gson.annotations.SerializedName

/**
 * A water bill of an inquiry with the rows listed under it.
 */
class WaterBillItem(
    @SerializedName("billId") val billId: String = "",
    @SerializedName("paymentId") val paymentId: String = "",
    @SerializedName("parts") val parts: ArrayList<app.bill.request.BillPart> = ArrayList()
) {

    /**
     * A title/value row as the bill-part adapters list it.
     */
    interface BillPart {
        val title: String
        val value: String
    }
}
