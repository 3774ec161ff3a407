package app.flight.model

import java.io.Serializable

/**
 * One passenger of a refund: who it is, the price paid and the penalty (in Rial). A locked
 * passenger cannot be refunded.
 */
class TransferItem : Serializable {

    val detail: Person? = null

    val price: Int = 0

    val penalty: Int = 0

    val person: Person?
        get() = detail

    val amount: Int
        get() = price

    val discount: Int
        get() = penalty

    class Person : Serializable {
        val id: String? = null
        val firstName: String? = null
        val lastName: String? = null
        val status: String? = null
        val isLocked: Boolean = false
    }
}
