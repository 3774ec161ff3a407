package transaction.item

import ir.mimelin.android.Base
import ir.mimelin.android.R

class IncreaseCreditItem : TransactionRequest() {


    var titleValue: String = ""

    /** The amount to add (the titleValue), as the invoice shows it. */
    val priceValue: String?
        get() = titleValue


    /**
     * The shown title always comes from a fixed string resource. The stored title is reachable
     * only through getTitleValue.
     */
    override fun getTitle(): String {
        return Base.get().getString(R.string.increase_credit)
    }
}
