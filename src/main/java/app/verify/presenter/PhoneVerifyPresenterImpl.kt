/*
 * Runs phone sign-in in two steps: requestVerifyCode asks the repository to send a code and tells
 * the view, and verifyCode logs in with that code and stores the new session. Both build a request
 * map, pass the call through schedulerProvider.ioToMain(), and subscribe a BaseObserver whose
 * handleData receives the response. Each observer goes into compositeDisposable, so disposing that
 * composite ends any call still running.
 */
package app.verify.presenter

import app.base.presenter.BasePresenter
import app.bill.BillRepository
import app.network.model.LoginResponse
import app.data.model.api.auth.ApiResponse
import app.network.model.request.LoginRequest
import app.data.model.api.auth.PhoneRequest
import app.network.api.BaseObserver
import app.persian.utils.LoggedInMode
import app.persian.utils.SchedulerProvider
import app.preferences.PreferenceHelper
import app.verify.view.PhoneVerifyView
import io.reactivex.disposables.CompositeDisposable

class PhoneVerifyPresenterImpl<V : PhoneVerifyView>(
    dataManager: BillRepository,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable,
    preferenceHelper: PreferenceHelper
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), PhoneVerifyPresenter<V> {

    override fun requestVerifyCode(phoneNumber: String) {

        view?.showRetry()

        val observer = object : BaseObserver<ApiResponse>(view) {
            override fun handleData(data: ApiResponse?) {
                view?.onCodeSent()
            }
        }

        dataManager.requestOtp(PhoneRequest(phoneNumber).toMap())
                .compose(schedulerProvider.ioToMain())
                .subscribeWith(observer)
        compositeDisposable.add(observer)
    }

    override fun verifyCode(phoneNumber: String, verifyCode: String) {

        val request = LoginRequest(verifyCode = verifyCode, mobileNumber = phoneNumber)

        view?.showRetry()

        val observer = object : BaseObserver<LoginResponse>(view) {

            override fun handleData(data: LoginResponse?) {

                // If the response or its info is null, the !! throws here, before any stored data
                // changes.
                view?.showError(data?.info!!)

                dataManager.clearAll()

                // A null data, access token, refresh token or token type makes !! throw after
                // clearAll has already run.
                dataManager.setSession(
                        loggedInMode = LoggedInMode.LOGGED_IN_MODE_SERVER,
                        accessToken = data?.data?.accessToken!!,
                        refreshToken = data.data?.refreshToken!!,
                        tokenType = data.data?.tokenType!!
                )

                dataManager.setPhone(phoneNumber)
                clearFlag() // the app PIN and lock of an earlier sign-in (a forgotten PIN) go

                // The view hears of success only after the session and phone are stored, since its
                // default onVerifySuccess goes straight to the home screen.
                view?.onVerifySuccess()
            }
        }

        dataManager.loginWithOtp(request.toMap())
                .compose(schedulerProvider.ioToMain()).subscribeWith(observer)
        compositeDisposable.add(observer)
    }

    /**
     * Nothing to preload; the empty body only satisfies the MvpPresenter contract.
     */
    override fun loadData() {}
}
