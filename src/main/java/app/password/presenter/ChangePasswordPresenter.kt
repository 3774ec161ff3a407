/*
 * Presenter operations for the password screen: a session check, an OTP-based set, a change using
 * the current password, and a reset-code request.
 */
package app.password.presenter

import app.base.presenter.MvpPresenter
import app.di.changepassword.ChangePasswordView
import ir.mimelin.android.ui.auth.password.set.SetPasswordRequest

interface ChangePasswordPresenter<V : ChangePasswordView> : MvpPresenter<V> {
    fun checkSession()
    fun setPassword(setPasswordRequest: SetPasswordRequest)
    fun changePassword(currentPass: String, newPass: String)
    fun requestPasswordReset(phoneNumber: String)
}
