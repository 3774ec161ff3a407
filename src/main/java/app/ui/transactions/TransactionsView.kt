package app.ui.transactions

import app.glide.PaymentView
import ir.mimelin.android.data.model.api.transaction.Transaction

interface TransactionsView : PaymentView {

    /**
     * While this returns true, the presenter ignores new load requests.
     */
    fun isLoading(): Boolean

    fun showLoading4()

    fun hideLoading()

    fun showTransactions(list: ArrayList<Transaction>, empty: Boolean)
}
