package app.bill.request

import com.google.gson.annotations.SerializedName

/**
 * JSON body of POST user/bills: the bill to save, by its type. Only the id field of that type is
 * filled.
 */
class BillRequest {

    @SerializedName("type")
    var type: String = ""

    @SerializedName("title")
    var title: String = ""

    @SerializedName("billId")
    var billId: String? = null

    @SerializedName("subscriptionNumber")
    var subscriptionNumber: String? = null

    @SerializedName("barcode")
    var barcode: String? = null

    @SerializedName("phoneNumber")
    var phoneNumber: String? = null

    @SerializedName("operator")
    var operator: String? = null
}
