/*
 * View contract that receives one page of transactions for display.
 */
package app.di.recentpayment

import app.glide.PaymentView
import ir.mimelin.android.data.model.api.transaction.Transaction

interface TransactionFilterMvpView : PaymentView {
    fun showTransactions(transactionList:List<Transaction>,page:Int)
}
