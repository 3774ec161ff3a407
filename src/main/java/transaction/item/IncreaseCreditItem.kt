package transaction.item

import ir.mimelin.android.Base
import ir.mimelin.android.R

class IncreaseCreditItem : TransactionRequest() {


    private var title: String = ""

    fun getTitleValue() = title

    fun setTitleValue(title: String) {
        this.title = title
    }

    /**
     * The shown title always comes from a fixed string resource. The stored title is reachable
     * only through getTitleValue.
     */
    override fun getTitle(): String {
        return Base.get().getString(R.string.increase_credit)
    }
}
