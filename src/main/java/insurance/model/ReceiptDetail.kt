package insurance.model

import java.io.Serializable

/**
 * The payment of a third party policy as shown on its receipt: the price paid, when, whether the
 * payment went through, whether it is paid in installments, how many policies and the total, and
 * the fee (amount: its label and value).
 */
class ReceiptDetail : Serializable {

    val price: Long = 0

    val transactionDate: String? = null

    val isPaid: Boolean = false

    val isInstallment: Boolean = false

    val quantity: Int = 0

    val totalAmount: Long = 0

    val amount: Amount? = null

    class Amount : Serializable {
        val label: String? = null
        val value: Long = 0
    }
}
