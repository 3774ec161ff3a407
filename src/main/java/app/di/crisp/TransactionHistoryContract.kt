package app.di.crisp

import app.base.presenter.MvpPresenter

/**
 * Presenter of the support chat (CrispActivity): on attach it loads the account and the latest
 * transactions that the chat session data carries.
 */
interface TransactionHistoryContract<V : TransactionHistoryView> : MvpPresenter<V> {

    fun loadAccount()
}
