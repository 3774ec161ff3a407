/*
 * Holds the fields of a mobile top-up request and turns them into the form map that is sent, the
 * display title and the transfer label. The direct flag decides which extra fields go into the map
 * and which title branch is used. All text comes from string resources through Base.getInstance().
 */
package ir.mimelin.android.data.model.api.transaction

import androidx.annotation.Keep
import ir.mimelin.android.Base
import ir.mimelin.android.R
import app.ui.common.Operator
import transaction.item.TransactionRequest
import app.recurrent.user.UserPhoneNumber
import ir.mimelin.android.utils.normalizeDigits

@Keep
data class MobileTopUpTransactionRequest(
    var operator: String? = "",
    var mobile: UserPhoneNumber? = null,
    var priceRial: String = "",
    var transferredTo: String = "",
    var isDirect: Boolean = false,
    var type: String? = "",
    var themeId: Int = R.style.AppTheme,
    var isFCM: Boolean = false
) : TransactionRequest() {

    /**
     * Divides the rial amount by 10 with integer division, so "50005" gives "5000". An empty
     * amount gives an empty string, and any other value of priceRial must parse as an Int.
     */
    fun priceToman(): String {
        return if (priceRial.isNotEmpty()) (priceRial.toInt() / 10).toString() else ""
    }

    /**
     * Shows "-" when no transfer target is set. Otherwise it shows the formatted sentence with the
     * Persian name of the operator in transferredTo.
     */
    fun transportStatus() =
        if (transferredTo == "")
            "-"
        else
            Base.getInstance().getString(R.string.sd_card_transfered_to, Operator.getPersianName(transferredTo))

    /** The same flag as isDirect. */
    var direct: Boolean
        @JvmName("directValue") get() = isDirect
        @JvmName("assignDirect") set(value) {
            isDirect = value
        }

    /** The form fields of the top-up request, as getMapData() builds them. */
    val mapData: MutableMap<String, String>
        @JvmName("mapDataValue") get() = getMapData()

    /**
     * Builds a fresh map on each call. For a non-direct request with no transfer target, the map
     * holds only operator, priceRial and isdirect, for example isdirect="false".
     */
    fun getMapData(): MutableMap<String, String> {
        val map = HashMap<String, String>()
        map["operator"] = operator ?: ""
        map["priceRial"] = priceRial.normalizeDigits()
        map["isdirect"] = isDirect.toString()

        if (isDirect) {
            // type must be non-null whenever isDirect is true, or the !! throws.
            map["type"] = type!!
        }

        if (transferredTo != "") {
            map["transferredTo"] = transferredTo
        }

        if (isDirect) {
            map["mobile"] = mobile?.number?.normalizeDigits() ?: ""
        }
        return map
    }

    override fun getTitle(): String {
        return if (this.isDirect) {
            // Each known charge type maps to its own title resource. NORMAL adds the operator
            // name, and any other value falls back to the short direct-charge label.
            when (this.type) {
                Operator.ChargeType.AMAZING_IRANCELL.value -> Base.getInstance().getString(Operator.ChargeType.AMAZING_IRANCELL.chargeTitle)
                Operator.ChargeType.AMAZING_RIGHTEL.value -> Base.getInstance().getString(Operator.ChargeType.AMAZING_RIGHTEL.chargeTitle)
                Operator.ChargeType.LADIES.value -> Base.getInstance().getString(Operator.ChargeType.LADIES.chargeTitle)
                Operator.ChargeType.YOUNG.value -> Base.getInstance().getString(Operator.ChargeType.YOUNG.chargeTitle)
                Operator.ChargeType.IRANCELL_POSTPAID_BILL.value -> Base.getInstance().getString(Operator.ChargeType.IRANCELL_POSTPAID_BILL.chargeTitle)
                Operator.ChargeType.NORMAL.value -> "${Base.getInstance().getString(R.string.direct_charging)} ${Operator.getPersianName(operator)}"
                else -> "${Base.getInstance().getString(R.string.invoice_direct_charge_short)}.."
            }
        } else {
            "${Base.getInstance().getString(R.string.invoice_simple_charge)} ${Operator.getPersianName(operator)}"
        }
    }

}
