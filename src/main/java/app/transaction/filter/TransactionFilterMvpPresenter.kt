/*
 * Presenter contract for requesting one page of transactions matching given filter keys.
 */
package app.transaction.filter

import app.base.presenter.MvpPresenter
import app.di.recentpayment.TransactionFilterMvpView

interface TransactionFilterMvpPresenter<V : TransactionFilterMvpView> : MvpPresenter<V> {
    fun applyFilter(filterList: Array<String>, page: Int)
}
