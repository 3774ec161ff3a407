/*
 * View contract that receives a user's favorite numbers, used numbers and one phone string for
 * display.
 */
package app.topup.direct

import app.recurrent.user.UserPhoneNumber
import app.glide.PaymentView

interface TransactionListView : PaymentView {

    fun showTransactions(favoriteNumbers: ArrayList<UserPhoneNumber>,
                         usedNumbers: ArrayList<UserPhoneNumber>,
                         phone: String)
}
