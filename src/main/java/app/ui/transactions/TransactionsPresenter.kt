package app.ui.transactions

import app.base.presenter.MvpPresenter

interface TransactionsPresenter<V : TransactionsView> :
        MvpPresenter<V> {
    /**
     * Requests one page of transactions using the given boolean parameters.
     */
    fun loadTransactions(params: Map<String, Boolean>, page: Int)

    /**
     * Attaches the ticket list; the same as attachView.
     */
    fun onAttach(view: V) {
        attachView(view)
    }
}
