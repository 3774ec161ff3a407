package app.ui.transactions

import app.glide.PaymentView
import ir.mimelin.android.data.model.api.transaction.Transaction

interface TransactionsView : PaymentView {

    /**
     * While this returns true, the presenter ignores new load requests.
     */
    fun isLoading(): Boolean

    fun showLoading4()

    override fun hideLoading()

    fun showTransactions(list: ArrayList<Transaction>, empty: Boolean)

    /**
     * Paging state of the list: whether the last page arrived, whether a page is loading and the
     * page last asked for.
     */
    fun setLastPage(mLastPage: Boolean)

    fun setLoading(isLoading: Boolean)

    fun setPageNumber(pageCount: Int)
}
