/*
 * Presenter for the credit screen that fills the view first from the locally saved user info, then
 * on request from the network. onAttach reads only the cache. loadCredit fetches fresh account
 * data, writes it back to the repository and redraws credit and verification status, so later
 * onAttach calls see the new values. Every view call goes through view?, so nothing is shown while
 * no view is attached.
 */
package app.ui.profile.credit.presenter

import app.base.presenter.BasePresenter
import app.bill.BillRepository
import app.network.api.BaseObserver
import app.persian.utils.SchedulerProvider
import app.data.model.AccountResponse
import app.ui.common.AuthenticationStatus
import app.ui.profile.credit.view.CreditView
import io.reactivex.disposables.CompositeDisposable

class CreditPresenterImpl<V : CreditView>(dataManager: BillRepository,
                                                        schedulerProvider: SchedulerProvider,
                                                        compositeDisposable: CompositeDisposable)
    : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), CreditPresenter<V> {

    override fun onAttach() {
        super.onAttach()

        // When nothing is saved, null reaches both view methods, so the screen shows its empty
        // credit state.
        val userInfo = dataManager.getSavedUserInfo()

        view?.showAuthStatus(AuthenticationStatus.fromValue(userInfo?.verificationStatus))

        view?.showCredit(userInfo?.credit)
    }

    override fun loadCredit() {
        val request = dataManager.getUserInfo()
            .compose(schedulerProvider.ioToMain())
        // The observer is built as a separate value so the same instance can be both subscribed
        // and added to compositeDisposable, which disposes the request together with the
        // presenter.
        val observer = object : BaseObserver<AccountResponse>(view) {
                override fun handleData(response: AccountResponse?) {
                    // Success needs both the flag and a non-null payload. Any other response,
                    // including a null one, takes the else branch.
                    if (response?.success == true && response.data != null) {
                        dataManager.setUserInfo(response.data)

                        view?.showCredit(response.data!!.credit)

                        view?.showAuthStatus(AuthenticationStatus.fromValue(response.data?.verificationStatus))
                    } else {

                        // clearData is inherited from BasePresenter. The null credit passed below
                        // then makes the fragment show its placeholder.
                        clearData()

                        // showCredit also ends the swipe-refresh spinner.
                        view?.showCredit(null)
                    }
                }
            }
        request.subscribeWith(observer)
        compositeDisposable.add(observer)
    }
}
