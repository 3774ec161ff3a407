/*
 * Models a saved bill as Gson-mapped, Serializable data and derives what to display from the
 * billType string. Icon, title resource, identifier label and identifier value are each chosen by
 * matching billType against BillType values, so a new type must be added to each when. A nested
 * sealed class wraps an optional saved bill as empty or loaded state.
 */
package app.bill.saved

import app.ui.common.BillType
import com.google.gson.annotations.SerializedName
import ir.mimelin.android.R
import java.io.Serializable

data class SavedBill(
    @SerializedName("billType") @get:JvmName("billType") val billType: String = "",
    @SerializedName("identifier") @get:JvmName("identifier") val identifier: String = "",
    @SerializedName("billTitle") @get:JvmName("billTitle") val billTitle: String = "",
    @SerializedName("billTypePersian") val billTypePersian: String = "",
    @SerializedName("info") @get:JvmName("info") val info: SavedBillInfo? = null
) : Serializable {

    fun setIndex(index: Int) {  }

    /** Getter forms of the properties, for the callers that read them that way. */
    fun getBillType(): String = billType

    fun getIdentifier(): String = identifier

    fun getBillTitle(): String = billTitle

    fun getInfo(): SavedBillInfo? = info

    /**
     * Returns 0 for any billType not listed, including MUNICIPALITY, so callers must handle a zero
     * resource id.
     */
    val iconRes: Int
        get() = when (billType) {
            BillType.WATER.value -> R.drawable.water_bill
            BillType.ELECTRICITY.value -> R.drawable.bolt_bill
            BillType.GAS.value -> R.drawable.gas_bill
            BillType.MOBILE.value -> R.drawable.mobile_bill
            BillType.LANDLINE.value -> R.drawable.landline_bill
            BillType.TICKET.value -> R.drawable.ticket_bill
            else -> 0
        }

    val titleRes: Int
        get() = when (billType) {
            // Water and electricity share one title resource. Unknown types give 0.
            BillType.WATER.value, BillType.ELECTRICITY.value -> R.string.electricity_water_bill_title
            BillType.GAS.value -> R.string.gas_bill_title
            BillType.MOBILE.value -> R.string.mobile_bill_title
            BillType.LANDLINE.value -> R.string.landline_bill_title
            BillType.TICKET.value -> R.string.fines
            BillType.MUNICIPALITY.value -> R.string.municipality_bill_title
            else -> 0
        }

    /**
     * Each label reads from the info sub-object for its type and shows "-" when any link in that
     * chain is null. Municipality and unknown types give an empty label.
     */
    val identifierLabel: String
        get() = when (billType) {
            BillType.WATER.value -> "شناسه: ${info?.waterBillInfo?.billNumber ?: "-"}"
            BillType.ELECTRICITY.value -> "شناسه: ${info?.billIdentifier?.number ?: "-"}"
            BillType.GAS.value -> "شناسه: ${info?.gasBillInfo?.billNumber ?: "-"}"
            BillType.MOBILE.value -> "شماره: ${info?.billSubscriber?.subscriberNumber ?: "-"}"
            BillType.LANDLINE.value -> "شماره: ${info?.personName?.fullName ?: "-"}"
            BillType.TICKET.value -> "شناسه: ${info?.finesInfo?.ticketNumber ?: "-"}"
            BillType.MUNICIPALITY.value -> ""
            else -> ""
        }

    /**
     * Reads the same fields as identifierLabel but with no prefix, and falls back to an empty
     * string rather than "-".
     */
    val identifierValue: String
        get() = when (billType) {
            BillType.WATER.value -> info?.waterBillInfo?.billNumber ?: ""
            BillType.ELECTRICITY.value -> info?.billIdentifier?.number ?: ""
            BillType.GAS.value -> info?.gasBillInfo?.billNumber
                ?: ""
            BillType.MOBILE.value -> info?.billSubscriber?.subscriberNumber ?: ""
            BillType.LANDLINE.value -> info?.personName?.fullName ?: ""
            BillType.TICKET.value -> info?.finesInfo?.ticketNumber ?: ""
            BillType.MUNICIPALITY.value -> ""
            else -> ""
        }


    /**
     * Callers must handle both subclasses: empty, or loaded with its SavedBill.
     */
    sealed class SavedBillState {
        class EmptyState : SavedBillState() {
            companion object {
                /**
                 * A single shared EmptyState, so callers need not create new instances.
                 */
                val instance = EmptyState()
            }
        }

        class LoadedState(val savedBill: SavedBill) : SavedBillState()
    }
}
