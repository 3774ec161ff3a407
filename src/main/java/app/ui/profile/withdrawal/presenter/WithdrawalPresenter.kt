/*
 * Presenter contract for the withdrawal screen, adding a call that lists saved ibans.
 */
package app.ui.profile.withdrawal.presenter

import app.base.presenter.MvpPresenter
import app.di.withdrawal.WalletView

interface WithdrawalPresenter<V : WalletView> : MvpPresenter<V> {
    fun loadCreditRecords()
}
