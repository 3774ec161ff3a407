/*
 * Presenter contract for the withdrawal screen, adding a request for saved sheba cards.
 */
package app.withdrawal.presenter

import app.base.presenter.MvpPresenter
import app.withdrawal.view.WithdrawalView

interface WithdrawalPresenterContract<V : WithdrawalView> : MvpPresenter<V> {
    fun loadShebaCards()
}
