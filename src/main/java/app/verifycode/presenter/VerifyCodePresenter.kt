/*
 * Declares the presenter contract that checks a received code, sets a new password and reports to
 * a GuestHomeView.
 */
package app.verifycode.presenter

import app.base.presenter.MvpPresenter
import app.auth.guest.GuestHomeView

interface VerifyCodePresenter<V : GuestHomeView> : MvpPresenter<V> {

    fun verifyCodeAndResetPassword(code: String, password: String, phone: String)

}
