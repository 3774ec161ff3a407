package transaction.item

import app.recurrent.user.CreditRecord
import ir.mimelin.android.Base
import ir.mimelin.android.R

class WithdrawalItem : TransactionRequest() {

    private var source: CreditRecord? = null
    private var amount: String = ""


    fun getSource() = source

    fun getAmount() = amount

    /**
     * Drops the last character, e.g. "125000" gives "12500". An empty amount is first set to "0"
     * and kept that way, so the result is "" rather than an exception.
     */
    fun getAmountWithoutLastDigit(): String {
        if (amount == "") {
            amount = "0"
        }
        return amount.substring(0, amount.length - 1)
    }

    fun setAmount(amount: String) {
        this.amount = amount
    }


    fun setSource(source: CreditRecord?) {
        this.source = source
    }


    override fun getTitle() = Base.get().getString(R.string.withdrawal_from_7030)
}
