/*
 * Presenter contract with one added operation that loads the credit-increase terms for its view.
 */
package app.credit.increase.presenter

import app.base.presenter.MvpPresenter
import app.credit.increase.ui.IncreaseCreditView

interface IncreaseCreditPresenter<V : IncreaseCreditView> : MvpPresenter<V> {
    fun loadCreditTerms()
}
