/*
 * Drives the pre-login screen by storing guest mode locally, or by sending the phone number to the
 * repository and passing the reply to the view. Each network call follows the same order: call
 * showRetry, build a BaseObserver whose handleData updates the view, deliver results on the UI
 * scheduler, subscribe, then add the observer to the shared CompositeDisposable.
 */
package app.auth.prelogin.presenter

import app.auth.prelogin.view.PreLoginView
import app.base.presenter.BasePresenter
import app.bill.BillRepository
import app.network.api.BaseObserver
import app.data.model.api.auth.ApiResponse
import app.data.model.api.auth.PhoneRequest
import app.persian.utils.LoggedInMode
import app.persian.utils.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable
import ir.mimelin.android.data.model.api.auth.PreRegisterResponse

class PreLoginPresenterImpl<V : PreLoginView>(
    dataManager: BillRepository,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), PreLoginPresenter<V> {

    /**
     * No network call is made here: the mode is saved in the repository first, then the view opens
     * the guest home.
     */
    override fun continueAsGuest() {
        dataManager.setLoggedInMode(LoggedInMode.LOGGED_IN_MODE_GUEST)
        getView()?.openGuestHome()
    }

    override fun requestLoginCode(phone: String) {
        getView()?.showRetry()
        val observer = object : BaseObserver<ApiResponse>(getView()) {

            // Each step re-reads getView() and is skipped when it returns null; the info text is
            // shown only when present, and then the register prompt gets the phone.
            override fun handleData(responseModel: ApiResponse?) {
                getView()?.showEmpty()
                responseModel?.info?.let { getView()?.showInfo(it) }
                getView()?.showRegisterPrompt(phone)
            }
        }
        dataManager.requestOtp(PhoneRequest(phone).toMap())
            .observeOn(schedulerProvider.ui())
            .subscribe(observer)
        // Disposing or clearing the composite also disposes this observer, so its callbacks no
        // longer run.
        compositeDisposable.add(observer)
    }

    override fun preRegister(phone: String) {
        getView()?.showRetry()
        val observer = object : BaseObserver<PreRegisterResponse>(getView()) {

            override fun handleData(responseModel: PreRegisterResponse?) {
                getView()?.showEmpty()
                getView()?.showPreRegister(responseModel, phone)
            }
        }
        // Unlike requestLoginCode, this passes the raw phone string rather than a request map.
        dataManager.checkMobileNumber(phone)
            .observeOn(schedulerProvider.ui())
            .subscribe(observer)
        compositeDisposable.add(observer)
    }
}
