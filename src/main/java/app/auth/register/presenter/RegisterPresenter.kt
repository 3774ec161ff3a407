/*
 * Presenter contract for registering a phone number together with a referral id.
 */
package app.auth.register.presenter

import app.auth.register.view.RegisterView
import app.base.presenter.MvpPresenter

interface RegisterPresenter<in V : RegisterView> : MvpPresenter<V> {
    fun registerWithReferral(phone: String, referId: String)
}
