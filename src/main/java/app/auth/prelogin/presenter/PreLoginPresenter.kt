/*
 * Presenter contract for the pre-login screen: entering as a guest, requesting a login code, and
 * checking a number before registration.
 */
package app.auth.prelogin.presenter

import app.auth.prelogin.view.PreLoginView
import app.base.presenter.MvpPresenter

interface PreLoginPresenter<in V : PreLoginView> : MvpPresenter<V> {
    fun continueAsGuest()
    fun requestLoginCode(phone: String)
    fun preRegister(phone: String)
}
