/*
 * Sends a registration request for a phone number plus a referral id and passes the reply to the
 * view. It uses the same order as the pre-login presenter (showRetry, observe on the UI scheduler,
 * subscribe, add to the composite), but it is built on AppDataManager rather than BillRepository.
 */
package app.auth.register.presenter

import app.auth.register.view.RegisterView
import app.base.presenter.BasePresenter
import app.bill.AppDataManager
import app.network.api.BaseObserver
import app.data.model.api.auth.ApiResponse
import app.data.model.api.auth.PhoneRequest
import app.persian.utils.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable

class RegisterPresenterImpl<V : RegisterView>(
    dataManager: AppDataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), RegisterPresenter<V> {

    override fun registerWithReferral(phone: String, referId: String) {
        getView()?.showRetry()
        val observer = object : BaseObserver<ApiResponse>(getView()) {

            override fun handleData(responseModel: ApiResponse?) {
                getView()?.showEmpty()
                responseModel?.info?.let { getView()?.showInfo(it) }
                getView()?.showRegisterError(phone)
            }
        }
        // The referral id goes in as the second PhoneRequest argument, through the same requestOtp
        // call that the pre-login code request uses.
        dataManager.requestOtp(PhoneRequest(phone, referId).toMap())
            .observeOn(schedulerProvider.ui())
            .subscribe(observer)
        compositeDisposable.add(observer)
    }
}
