package insurance.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * One insurer's third party offer returned by an inquiry: the insurer, the prices of each cover
 * and duration on offer (prices), the penalty for an uninsured period, the discount, the price
 * table by years without claims (items) and the installment plan. The offer is shown with the
 * price picked by the cover and duration filters (setSelectedPrice, setValidityDuration).
 */
class PartyInsuranceInvoice : Serializable {

    val id: Int = 0

    val insurerName: String? = null

    val logoUrl: String? = null

    val penaltyAmount: Int = 0

    val penaltyDays: Int = 0

    val discountAmount: Long = 0

    val items: ArrayList<InvoiceItem> = ArrayList()

    val installments: ArrayList<Installment>? = null

    @SerializedName("prices")
    private val priceList: ArrayList<Price>? = null

    /** The insurer's nearest branch and ratings, by which the offers sort. */
    val company: Company = Company()

    val companyInfo: CompanyInfo = CompanyInfo()

    private val persentCompleted: String = ""

    private val branchPrecent: String = ""

    private var selectedPrice: Price? = null

    private var selectedDuration: ValidityDuration? = null

    val companyName: String?
        get() = insurerName

    val imageUrl: String?
        get() = logoUrl

    val validityDuration: ValidityDuration?
        get() = selectedDuration

    /** The picked price (cover and duration), or null before the filters picked one. */
    val invoicePrice: Price?
        get() = selectedPrice

    val priceDetail: Price?
        get() = selectedPrice

    /** The insurer's prices for the picked cover and duration. */
    val prices: Price?
        get() = selectedPrice

    fun invoicePrices(): ArrayList<Price> = priceList ?: ArrayList()

    fun selectedPrice(): Price? = selectedPrice

    fun setSelectedPrice(price: Price?) {
        selectedPrice = price
    }

    fun setValidityDuration(duration: ValidityDuration?) {
        selectedDuration = duration
    }

    /** The insurer's share of settled claims, as the server writes it. */
    fun getPersentCompleted() = persentCompleted

    /** The insurer's share of branches, as the server writes it. */
    fun getBranchPrecent() = branchPrecent

    fun penalty(): Int = penaltyAmount

    fun discount(): Long = discountAmount

    /** The picked price's total, or 0 before one is picked. */
    fun totalPrice(): Long = selectedPrice?.totalPrice ?: 0

    /**
     * The price of one cover and duration. basePrice is what the year coefficients and the
     * installment ratios apply to; price is the price paid, normalPrice the price without the
     * discount (discountPercent), totalPrice the price with the penalty added.
     */
    class Price : Serializable {
        private val id: String? = null
        private val duration: Int = 0
        private val coverPrice: Long = 0
        val basePrice: Int = 0
        val price: Long = 0
        val normalPrice: Long = 0
        val discountPercent: Int = 0
        val totalPrice: Long = 0
        val insurancePrice: Long = 0
        val obligationCeiling: Long = 0
        val validityDuration: String = ""

        val obligationCeil: Long
            get() = obligationCeiling

        fun id(): String? = id

        fun duration(): Int = duration

        fun price(): Long = coverPrice
    }

    /** The nearest branch of the insurer. */
    class Company : Serializable {
        val distance: Int = 0
        val tempDistance: Int = 0
    }

    /** The insurer's ratings. */
    class CompanyInfo : Serializable {
        val complaint: Int = 0
    }

    /** One installment: its share (ratio) of the base price. */
    class Installment(val ratio: Float = 1f) : Serializable
}
