package app.client.core.data.model.api.insurance.purchase

import java.io.Serializable

/**
 * The payment of a body-insurance receipt: price, date and fee, whether it is paid, and how much
 * of it the user's credit covers.
 */
class PurchaseDetail : Serializable {

    var price: Long? = null

    var transactionDate: String? = null

    var amount: Amount? = null

    var isPaid: Boolean = false

    var creditShortfall: Long? = null

    var creditUsed: Long? = null

    var isCreditOnly: Boolean? = null

    /** The fee (label) and the total to pay (value). */
    class Amount : Serializable {

        var label: Long? = null

        var value: Long? = null
    }
}
