package ir.mimelin.android.data.network.model.bill

import java.io.Serializable

/**
 * A phone bill's details.
 */
class MobileBill : Serializable {

    var billId: String = ""

    var ownerName: String = ""

    var currentReadDate: String = ""

    var previousReadDate: String = ""

    var address: String = ""

    var amount: Long = 0

    /** Further rows of the details, shown after the owner, dates and address. */
    var extraInfo: ArrayList<BillPart> = ArrayList()

    /** One labelled line of a bill's details, such as the owner's name or the address. */
    class BillPart(
        val title: String = "",
        val value: String? = null
    ) : Serializable
}
