package app.bill.request

import app.persian.utils.convert
import com.google.gson.annotations.SerializedName
import ir.mimelin.android.Base
import ir.mimelin.android.R
import transaction.item.TransactionRequest

/**
 * Payment of a utility bill (POST transaction/bill/utility) by its bill id and payment id. amount
 * is the bill's amount as the screen shows it; priceRial, when known, is the amount in rials.
 */
class BillPaymentRequest(
    @SerializedName("billId")
    var billId: String,
    @SerializedName("paymentId")
    var paymentId: String?,
    @SerializedName("amount")
    var amount: String,
    @SerializedName("priceRial")
    var priceRial: String? = null
) : TransactionRequest() {

    /**
     * The bill's identifier as the user entered it (for example the fines barcode).
     */
    @SerializedName("identifier")
    var identifier: String? = null

    override fun getTitle(): String {
        return Base.getContext().getString(R.string.paying_the_bill)
    }

    /**
     * Form fields of the payment; built anew on every read. With no priceRial the amount is sent.
     */
    val mapData: Map<String, String>
        get() {
            val map = HashMap<String, String>()
            map["billid"] = billId.convert()
            map["paymentid"] = (paymentId ?: "").convert()
            map["priceRial"] = (priceRial ?: amount).convert()
            return map
        }
}
