package app.bill.request

import com.google.gson.annotations.SerializedName

/**
 * One gas bill of services/bill/v2/inquiry/gas/{gasId}/{type}.
 */
class InquiryBill(
    @SerializedName("billId") val billId: String = "",
    @SerializedName("paymentId") val paymentId: String = "",
    @SerializedName("title") val title: String = "",
    @SerializedName("priceToman") val priceToman: Long = 0,
    @SerializedName("parts") val parts: ArrayList<BillPart> = ArrayList()
)
