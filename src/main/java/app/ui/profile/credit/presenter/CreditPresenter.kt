/*
 * Contract for credit-screen presenters: a refresh call added to the MvpPresenter lifecycle.
 */
package app.ui.profile.credit.presenter

import app.base.presenter.MvpPresenter
import app.ui.profile.credit.view.CreditView

interface CreditPresenter<V : CreditView> : MvpPresenter<V> {
    fun loadCredit()
}
