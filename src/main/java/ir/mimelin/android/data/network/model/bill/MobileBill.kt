package ir.mimelin.android.data.network.model.bill

import java.io.Serializable

/**
 * A phone bill's details.
 */
class MobileBill : Serializable {

    /** One labelled line of a bill's details, such as the owner's name or the address. */
    class BillPart(
        val title: String = "",
        val value: String? = null
    ) : Serializable
}
