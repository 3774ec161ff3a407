/*
 * Declares the transactions page view that the presenter drives for results, loading state and the
 * in-flight check.
 */
package app.ui.transactions.adapter

import app.glide.PaymentView
import ir.mimelin.android.data.model.api.transaction.Transaction

interface TransactionsView : PaymentView {
    fun showTransactions(transactions: ArrayList<Transaction>, loaded: Boolean)
    fun showLoading3()
    override fun hideLoading()
    fun isLoading():Boolean
}
