package app.bill.request

import com.google.gson.annotations.SerializedName

/**
 * One title/value row of an inquired bill.
 */
class BillPart(
    @SerializedName("title") override val title: String = "",
    @SerializedName("value") override val value: String = ""
) : WaterBillItem.BillPart
