/*
 * Describes a request to pay a phone bill, serialized with Gson field names. It supplies a screen
 * title chosen by number type, a flat string map of payment fields, and a transfer status label.
 */
package app.bill.request

import app.persian.utils.PersianTextUtils
import app.persian.utils.convert
import app.ui.common.Operator
import com.google.gson.annotations.SerializedName
import ir.mimelin.android.Base
import ir.mimelin.android.R
import product.response.BillDetails
import transaction.item.TransactionRequest

data class BillMobileInfoRequest(
    @SerializedName("phone")
    var phone: String,
    @SerializedName("mBillInfo")
    var billInfo: BillDetails? = null,
    @SerializedName("priceRial")
    var priceRial: String,
    @SerializedName("transferredTo")
    var transferredTo: String = ""
) : TransactionRequest() {

    /**
     * Mobile numbers are tested before landlines, so a number matching both gets the mobile title;
     * anything else gets the generic title.
     */
    override fun getTitle(): String {
        return when {
            PersianTextUtils.isMobileNumber(phone) -> Base.get()
                .getString(R.string.paying_mobile_bill)
            PersianTextUtils.isLandlineNumber(phone) -> Base.get()
                .getString(R.string.paying_telephone_bill)
            else -> Base.get()
                .getString(R.string.paying_the_bill)
        }
    }

    /**
     * Built fresh on each read. When billInfo or its ids are null, "billid" and "paymentid" map to
     * empty strings instead of being left out, so all four keys are always present.
     */
    val mapData: Map<String, String>
        get() {
            val map = HashMap<String, String>()
            val billId = billInfo?.billId?.convert() ?: ""
            map["billid"] = billId
            val paymentId = billInfo?.paymentId?.convert() ?: ""
            map["paymentid"] = paymentId
            map["priceRial"] = priceRial.convert()
            map["phone"] = phone.convert()
            return map
        }

    fun transportStatus(): String {
        // An empty transferredTo gives a fixed literal. Otherwise, the operator's Persian name is
        // placed into the transformed_to string.
        return if (transferredTo == "") "ترابرد نشده" else
            Base.get()
                .getString(
                    R.string.transformed_to,
                    Operator.getPersianName(transferredTo)
                )
    }

}
