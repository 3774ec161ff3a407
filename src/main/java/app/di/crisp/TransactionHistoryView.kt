/*
 * View contract for a transaction list and a nullable wallet profile shown with a phone number.
 */
package app.di.crisp

import app.glide.PaymentView
import app.recurrent.user.UserProfile
import ir.mimelin.android.data.model.api.transaction.Transaction

interface TransactionHistoryView : PaymentView {
    fun showTransactions(dataList: ArrayList<Transaction>)
    fun showWalletInfo(wallet: UserProfile?, phone: String)
}
