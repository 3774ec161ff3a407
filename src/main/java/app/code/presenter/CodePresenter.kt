/*
 * Presenter contract for a CreditView: verifying a submitted code and fetching its status.
 */
package app.code.presenter

import app.base.presenter.MvpPresenter
import app.credit.view.CreditView

interface CodePresenter<V : CreditView> : MvpPresenter<V> {
    fun verifyCode(code: String)
    fun fetchCodeStatus()
}
