/*
 * Presenter contract for phone sign-up; start() delegates to onAttach(), which the implementation
 * uses to load the markup list.
 */
package app.auth.signup.presenter

import app.base.presenter.MvpPresenter
import app.registration.phone.PhoneRegistrationView

interface SignUpPresenter<in V: PhoneRegistrationView> : MvpPresenter<V> {
    fun signUp(phone: String, password: String, referrerId: String)
    fun checkPhone(phone: String)
    fun openTerms()

    /**
     * Starts the presenter; the same as onAttach.
     */
    fun start() {
        onAttach()
    }
}
