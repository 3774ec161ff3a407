/*
 * Holds one insurance purchase record read from JSON and exposes it through the ModelBase
 * overrides (receipt id, company name, icon, title, name) and through extra accessors for the
 * insurance type and payment state. Equality, hash and text form all cover the same fourteen
 * serialized fields. So two items decoded from identical JSON compare equal and hash alike, and
 * they can serve as set members or map keys.
 */
package insurance.model

import app.ui.bottomsheet.ModelBase
import com.google.gson.annotations.SerializedName
import ir.mimelin.android.R
import java.io.Serializable

class MyInsuranceItem : ModelBase(), Serializable {
    @SerializedName("receiptId")
    private var receiptId: Int = 0
    @SerializedName("insureType")
    var insureType: String? = null
    @SerializedName("insureTypeId")
    private var insureTypeId: Int = 0
    @SerializedName("insureCompanyName")
    var insureCompanyName: String? = null
    @SerializedName("insureCompanyId")
    private var insureCompanyId: Int = 0
    /**
     * The JSON key is "title" but the field is insuranceTitle. Both getTitle and getName return
     * it, falling back to "" when it is null.
     */
    @SerializedName("title")
    private var insuranceTitle: String? = null
    @SerializedName("companyIconUrl")
    var companyIconUrl: String? = null
    @SerializedName("stateTitle")
    var stateTitle: String? = null
    @SerializedName("canContinuePayment")
    private var canContinuePayment: Boolean = false
    @SerializedName("description")
    private var description: String? = null
    @SerializedName("persianRequestDate")
    var persianRequestDate: String? = null
    @SerializedName("hasWaitingTransaction")
    private var hasWaitingTransaction: Boolean = false
    /**
     * This is the only non-null String field. It starts as "" so that reading it before or without
     * that key never yields null.
     */
    @SerializedName("waitingTransactionAmountToman")
    var waitingTransactionAmountToman: String = ""
    @SerializedName("waitingTransactionDescription")
    private var waitingTransactionDescription: String? = null

    /**
     * Returns true only for insureTypeId 30 and the next line only for 10. Any other id, including
     * the default 0 when the key is absent, makes both false.
     */
    fun isInsureTypeThirdParty() = insureTypeId == 30
    fun isInsureTypeBody() = insureTypeId == 10

    override fun getReceiptId() = receiptId
    override fun getInsureCompanyNameValue() = insureCompanyName
    /**
     * Every item returns the same drawable, whatever its company.
     */
    val placeholderIcon: Int
        get() = R.drawable.ic_placeholder_insurance_company

    override fun getIconUrl() = companyIconUrl

    fun hasWaitingTransaction() = hasWaitingTransaction

    /**
     * This is a second read of receiptId and gives the same number as getReceiptId.
     */
    val receiptNumber: Int
        get() = receiptId
    val isCanContinuePayment: Boolean
        get() = canContinuePayment
    override fun getTitle(): String = insuranceTitle ?: ""

    /** The entry's text in a sheet, and its title for the other screens: the insurance title. */
    override fun getName(): String = insuranceTitle ?: ""


    /**
     * Fields are checked in declaration order, and the method returns false at the first mismatch.
     * The is check also accepts subclasses of MyInsuranceItem.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MyInsuranceItem) return false

        if (receiptId != other.receiptId) return false
        if (insureType != other.insureType) return false
        if (insureTypeId != other.insureTypeId) return false
        if (insureCompanyName != other.insureCompanyName) return false
        if (insureCompanyId != other.insureCompanyId) return false
        if (insuranceTitle != other.insuranceTitle) return false
        if (companyIconUrl != other.companyIconUrl) return false
        if (stateTitle != other.stateTitle) return false
        if (canContinuePayment != other.canContinuePayment) return false
        if (description != other.description) return false
        if (persianRequestDate != other.persianRequestDate) return false
        if (hasWaitingTransaction != other.hasWaitingTransaction) return false
        if (waitingTransactionAmountToman != other.waitingTransactionAmountToman) return false
        if (waitingTransactionDescription != other.waitingTransactionDescription) return false

        return true
    }

    /**
     * Each step multiplies the running value by 31 and adds the next field. Null strings count as
     * 0 and booleans as 1 or 0. For example, receiptId 2 and a null insureType give 62 after the
     * second line. Int overflow wraps silently, which is harmless for hashing.
     */
    override fun hashCode(): Int {
        var result = receiptId
        result = 31 * result + (insureType?.hashCode() ?: 0)
        result = 31 * result + insureTypeId
        result = 31 * result + (insureCompanyName?.hashCode() ?: 0)
        result = 31 * result + insureCompanyId
        result = 31 * result + (insuranceTitle?.hashCode() ?: 0)
        result = 31 * result + (companyIconUrl?.hashCode() ?: 0)
        result = 31 * result + (stateTitle?.hashCode() ?: 0)
        result = 31 * result + (if (canContinuePayment) 1 else 0)
        result = 31 * result + (description?.hashCode() ?: 0)
        result = 31 * result + (persianRequestDate?.hashCode() ?: 0)
        result = 31 * result + (if (hasWaitingTransaction) 1 else 0)
        result = 31 * result + (waitingTransactionAmountToman?.hashCode() ?: 0)
        result = 31 * result + (waitingTransactionDescription?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        // The title appears under the label titlex, not under the field name.
        return "MyInsuranceItem(receiptId=$receiptId, insureType=$insureType, insureTypeId=$insureTypeId, insureCompanyName=$insureCompanyName, insureCompanyId=$insureCompanyId, titlex=$insuranceTitle, companyIconUrl=$companyIconUrl, stateTitle=$stateTitle, canContinuePayment=$canContinuePayment, description=$description, persianRequestDate=$persianRequestDate, hasWaitingTransaction=$hasWaitingTransaction, waitingTransactionAmountToman=$waitingTransactionAmountToman, waitingTransactionDescription=$waitingTransactionDescription)"
    }

}
