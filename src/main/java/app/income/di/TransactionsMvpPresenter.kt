package app.income.di

import app.base.presenter.MvpPresenter
import app.recurrent.user.TransactionsQuery

/**
 * Presenter of the user-income screen.
 */
interface TransactionsMvpPresenter<V : TransactionsMvpView> : MvpPresenter<V> {

    /**
     * Loads query.count days of income, starting query.offset days back.
     */
    fun loadTransactions(query: TransactionsQuery)

    /**
     * Loads one page of the latest wallet transactions.
     */
    fun loadMoreTransactions(page: Int)

    /**
     * Loads one page of all wallet transactions.
     */
    fun loadGuide(page: Int)
}
