/*
 * Checks a received code and sets a new password, then signs in with that password and opens the
 * guest home. verifyCodeAndResetPassword calls changePasswordWithToken, and only a successful
 * response triggers resetPassword. resetPassword posts a login request whose response
 * VerifyCodeSubscriber turns into a stored session. Each step invokes showRetry and adds its
 * subscription to the shared CompositeDisposable, with results observed on the UI scheduler.
 */
package app.verifycode.presenter

import app.base.presenter.BasePresenter
import app.bill.BillRepository
import app.glide.PaymentView
import app.network.api.BaseObserver
import app.network.model.ActionResponse
import app.network.model.LoginResponse
import app.network.model.request.LoginRequest
import app.persian.utils.LoggedInMode
import app.persian.utils.SchedulerProvider
import app.persian.utils.toEnglishDigits
import app.auth.guest.GuestHomeView
import io.reactivex.disposables.CompositeDisposable

class VerifyCodePresenterImpl<V : GuestHomeView>(
    dataManager: BillRepository,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable),
    VerifyCodePresenter<V> {

    /**
     * Its caller has already passed the phone through toEnglishDigits, so it is not converted
     * again here. It sends the same login request as LoginPresenterImpl.login.
     */
    private fun resetPassword(phone: String, password: String) {
        view?.showRetry()
        val loginRequest = LoginRequest(phone, password = password)
        compositeDisposable.add(
            dataManager.login(loginRequest.toMap())
                .observeOn(schedulerProvider.ui())
                .subscribeWith(VerifyCodeSubscriber(dataManager, view, this, loginRequest, phone))
        )
    }

    override fun verifyCodeAndResetPassword(code: String, password: String, phone: String) {
        view?.showRetry()
        // The phone and the code go through toEnglishDigits; the password is sent as given.
        compositeDisposable.add(
            dataManager.changePasswordWithToken(
                phone.toEnglishDigits(),
                code.toEnglishDigits(),
                password
            )
                .observeOn(schedulerProvider.ui())
                .subscribeWith(object : BaseObserver<ActionResponse>(view) {
                    override fun handleData(data: ActionResponse?) {
                        // A null response, or an isSuccess other than true, stops the flow, so no
                        // login is attempted.
                        if (data?.isSuccess == true) {

                            resetPassword(phone.toEnglishDigits(), password)

                        }
                    }
                })
        )
    }

    /**
     * Handles the session the same way as LoginSubscriber but ends by opening the guest home. It
     * overrides no error handling, so failures go only to BaseObserver.
     */
    class VerifyCodeSubscriber(
        private val dataManager: BillRepository,
        view: PaymentView?,
        private val presenter: VerifyCodePresenterImpl<*>,
        loginRequest:LoginRequest,
        private val phone: String
    ) :
        BaseObserver<LoginResponse.Data>(view) {

        override fun handleData(data: LoginResponse.Data?) {
            // The !! operators throw if data or any token is null, after clearAll has already run.
            dataManager.clearAll()
            dataManager.setSession(
                LoggedInMode.LOGGED_IN_MODE_SERVER,
                data?.accessToken!!,
                data.refreshToken!!,
                data.tokenType!!
            )
            dataManager.setPhone(phone = phone)
            presenter.clearFlag() // the app PIN and lock of an earlier sign-in (a forgotten PIN) go
            presenter.view?.openGuestHome()
        }

    }

    /**
     * Left empty; nothing happens when the view attaches.
     */
    override fun onAttach() {

    }

}
