/*
 * A withdrawal transaction holding the source credit record and the amount as text.
 */
package transaction.item

import app.recurrent.user.CreditRecord
import ir.mimelin.android.Base
import ir.mimelin.android.R

class WithdrawalItem : TransactionRequest() {

    var source: CreditRecord? = null
    var amount: String = ""


    /**
     * Drops the last character, so "12340" gives "1234". An empty amount is first stored as "0",
     * which changes the field, and then yields "".
     */
    val amountWithoutLastDigit: String
        get() {
        if (amount == "") {
            amount = "0"
        }
        return amount.substring(0, amount.length - 1)
    }


    override fun getTitle() = Base.get().getString(R.string.withdrawal_from_7030)
}
