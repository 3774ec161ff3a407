/*
 * Sends login and code requests through the repository and reports results to a LoginView on the
 * UI scheduler. Each call first invokes showRetry on the view, then adds its subscription to the
 * shared CompositeDisposable so it is disposed together with the presenter's other work. A code
 * request calls forgotPassword and opens the OTP screen only on success. A login posts a
 * LoginRequest map, and LoginSubscriber replaces the stored data with the new session and phone
 * before it notifies the view.
 */
package app.login.presenter

import app.base.presenter.BasePresenter
import app.bill.BillRepository
import app.glide.PaymentView
import app.login.view.LoginView
import app.network.api.BaseObserver
import app.network.model.ActionResponse
import app.network.model.LoginResponse
import app.network.model.request.LoginRequest
import app.persian.utils.LoggedInMode
import app.persian.utils.SchedulerProvider
import app.persian.utils.toEnglishDigits
import io.reactivex.disposables.CompositeDisposable

class LoginPresenterImpl<V : LoginView>(
    dataManager: BillRepository,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), LoginPresenter<V> {

    /**
     * Left empty; nothing is loaded when the view attaches.
     */
    public override fun onAttach() {

    }

    override fun requestOtp(phone: String) {
        view?.showRetry()
        // forgotPassword gets the toEnglishDigits form of phone, while showOtpScreen later gets
        // phone exactly as it was passed in.
        compositeDisposable.add(
            dataManager.forgotPassword(phone.toEnglishDigits())
                .observeOn(schedulerProvider.ui())
                .subscribeWith(object : BaseObserver<ActionResponse>(view) {
                    override fun handleData(data: ActionResponse?) {
                        // A null response, or an isSuccess other than true, leaves the screen as
                        // it is.
                        if (data?.isSuccess == true)
                            view?.showOtpScreen(phone)
                    }
                })
        )
    }


    override fun login(phone: String, password: String) {
        view?.showRetry()
        // Only the phone is passed through toEnglishDigits; the password is sent as typed.
        val loginRequest = LoginRequest(phone.toEnglishDigits(), password = password)
        compositeDisposable.add(
            dataManager.login(loginRequest.toMap())
                .observeOn(schedulerProvider.ui())
                .subscribeWith(LoginSubscriber(dataManager, view, this, loginRequest, phone))
        )
    }

    /**
     * Handles the login response. The view goes to BaseObserver, while the success and error
     * callbacks reach the screen through presenter.view.
     */
    class LoginSubscriber(
        private val dataManager: BillRepository,
        view: PaymentView?,
        private val presenter: LoginPresenterImpl<*>,
        loginRequest:LoginRequest,
        private val phone: String
    ) :
        BaseObserver<LoginResponse.Data>(view) {

        override fun handleData(data: LoginResponse.Data?) {
            // Stored data is cleared before the new session is written, and the !! operators throw
            // if data or any token is null.
            dataManager.clearAll()
            dataManager.setSession(
                LoggedInMode.LOGGED_IN_MODE_SERVER,
                data?.accessToken!!,
                data.refreshToken!!,
                data.tokenType!!
            )
            dataManager.setPhone(phone = phone)
            presenter.clearFlag() // the app PIN and lock of an earlier sign-in (a forgotten PIN) go
            presenter.view?.onLoginSuccess()
        }

        override fun onError(t: Throwable) {
            // Keeps BaseObserver's error handling and adds the login-specific error on top of it.
            super.onError(t)
            presenter.view?.showLoginError()
        }

    }

}
