package app.bill.request

import com.google.gson.annotations.SerializedName

/**
 * One electricity bill of services/bill/v2/inquiry/electricity/{billId}: the ids, the amounts and
 * the title/value parts listed under the bill.
 */
class Bill(
    @SerializedName("billId") val billId: String = "",
    @SerializedName("payId") val payId: String = "",
    @SerializedName("billNumber") val billNumber: String = "",
    @SerializedName("title") val title: String = "",
    @SerializedName("serviceType") val serviceType: String = "",
    @SerializedName("amount") val amount: Long = 0,
    @SerializedName("debt") val debt: Long = 0,
    @SerializedName("type") val type: String = "",
    @SerializedName("typeId") val typeId: Int = 0,
    @SerializedName("priceToman") val priceToman: Long = 0,
    @SerializedName("priceRial") val priceRial: Long = 0,
    @SerializedName("parts") val parts: ArrayList<BillPart> = ArrayList()
)
