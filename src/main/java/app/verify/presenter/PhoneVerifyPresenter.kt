/*
 * Adds requesting and checking a phone verification code to the base presenter contract.
 */
package app.verify.presenter

import app.base.presenter.MvpPresenter
import app.verify.view.PhoneVerifyView

interface PhoneVerifyPresenter<V : PhoneVerifyView> : MvpPresenter<V> {
    fun requestVerifyCode(phoneNumber: String)

    fun verifyCode(phoneNumber: String, verifyCode: String)
}
