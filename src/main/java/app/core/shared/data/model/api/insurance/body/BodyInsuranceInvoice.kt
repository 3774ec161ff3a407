package app.core.shared.data.model.api.insurance.body

import insurance.model.InvoiceItem
import java.io.Serializable

/**
 * One insurer's offer for a body insurance: the prices and discount, the yearly coefficients
 * (items), the installment plan, and the insurer's company and ratings by which the list sorts.
 */
class BodyInsuranceInvoice : Serializable {

    var id: Int = 0

    var companyName: String? = null

    var imageUrl: String = ""

    var logoUrl: String? = null

    var description: String = ""

    var price: Long = 0

    var normalPrice: Long = 0

    var basePrice: Int = 0

    var finalPrice: Long = 0

    var discountPercent: Int = 0

    var premiumValue: String = ""

    var count: Int? = null

    var items: ArrayList<InvoiceItem> = ArrayList()

    var installments: ArrayList<Installment>? = null

    var company: Company = Company()

    var companyInfo: CompanyInfo = CompanyInfo()

    private var persentCompleted: String = ""

    private var branchPrecent: String = ""

    /** The insurer's share of settled claims, as the server writes it. */
    fun getPersentCompleted() = persentCompleted

    /** The insurer's share of branches, as the server writes it. */
    fun getBranchPrecent() = branchPrecent

    /** One installment and its share of the base price. */
    class Installment : Serializable {

        var ratio: Float = 1.0f
    }

    /** The nearest branch of the insurer. */
    class Company : Serializable {

        var distance: Int = 0

        var tempDistance: Int = 0
    }

    /** The insurer's ratings. */
    class CompanyInfo : Serializable {

        var complaint: Int = 0
    }
}
