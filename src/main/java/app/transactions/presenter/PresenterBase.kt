package app.transactions.presenter

import app.base.presenter.MvpPresenter
import app.transactions.view.TransactionsView

/**
 * Presenter of the earn-income screen: the wallet balance, the daily income and the guides.
 */
interface PresenterBase<V : TransactionsView> : MvpPresenter<V> {

    /**
     * Attaches the view and starts the presenter.
     */
    fun onAttach(view: V) {
        attachView(view)
        onAttach()
    }
}
