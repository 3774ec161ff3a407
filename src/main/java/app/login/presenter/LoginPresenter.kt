/*
 * Declares the presenter contract for a LoginView: requesting a one-time code and signing in.
 */
package app.login.presenter

import app.base.presenter.MvpPresenter
import app.login.view.LoginView

interface LoginPresenter<V : LoginView> : MvpPresenter<V> {

    fun requestOtp(phone: String)

    fun login(phone: String, password: String)

}
