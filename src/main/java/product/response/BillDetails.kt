package product.response

import java.io.Serializable

/**
 * One bill as the payment screens carry it: its identifiers, title and type, the period and due
 * date, and the amounts. The utility payment sends billId and paymentId.
 */
class BillDetails : Serializable {

    var title: String? = null

    var identifier: String? = null

    var billId: String? = null

    var paymentId: String? = null

    var billType: String? = null

    var period: String? = null

    var dueDate: String? = null

    var amount: String? = null

    var price: String? = null

    var balance: String? = null

    /** The payment id under the name the mobile bill screen uses. */
    var payId: String?
        get() = paymentId
        set(value) {
            paymentId = value
        }
}
