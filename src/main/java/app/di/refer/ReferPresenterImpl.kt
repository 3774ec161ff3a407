/*
 * Drives the referral screen. Attaching, directly or through onViewPrepared, shows the locally
 * saved user profile and then requests the "enterInviteId" markups for the invite list. sendRefer
 * posts a referral request; on success it shows the returned profile and stores it. Both requests
 * are added to the shared compositeDisposable and run through schedulerProvider.e().
 */
package app.di.refer

import app.base.presenter.BasePresenter
import app.bill.BillRepository
import app.di.identifiercode.ReferListView
import app.network.api.BaseObserver
import app.persian.utils.SchedulerProvider
import app.recurrent.ReferInfoResponse
import app.recurrent.ReferRequest
import app.bill.guide.GuideResponse
import io.reactivex.disposables.CompositeDisposable

class ReferPresenterImpl<V : ReferListView>(dataManager: BillRepository, schedulerProvider: SchedulerProvider, compositeDisposable: CompositeDisposable) 
    : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), ReferPresenter<V> {

    /**
     * Loads the help markups stored under the "enterInviteId" key. The view gets them only when
     * the response succeeds and carries data, and the markups must then be non-null.
     */
    fun fetchInviteId() {
        compositeDisposable.add(dataManager.getMarkup("enterInviteId")
                .compose(schedulerProvider.e())
                .subscribeWith(object : BaseObserver<GuideResponse>(view, true) {
                    override fun handleData(response: GuideResponse?) {
                        view?.showEmpty()
                        if (response?.isSuccess == true) {
                            if (response.data != null) {
                                view?.showInviteList(response.data!!.markups!!)
                            }

                        }
                    }
                }))
    }

    override fun sendRefer(refer: ReferRequest) {
        compositeDisposable.add(dataManager.updateReferer(refer)
                .compose(schedulerProvider.e())
                .subscribeWith(object : BaseObserver<ReferInfoResponse>(view, true) {
                    override fun handleData(response: ReferInfoResponse?) {
                        view?.showEmpty()
                        if (response?.isSuccess == true) {
                            // The info text is optional, but the data of a successful response is
                            // both shown and saved as the user info.
                            if (response.info != null)
                                view?.showMessage(response.info!!)
                            view?.showReferInfo(response.data)
                            dataManager.setUserInfo(response.data)
                        }
                    }
                }))
    }

    override fun onViewPrepared() {
        onAttach()
    }

    /**
     * The cached profile is shown at once, before the request in fetchInviteId is started.
     */
    override fun onAttach() {
        super<BasePresenter>.onAttach()
        view?.showReferInfo(dataManager.getSavedUserInfo())
        fetchInviteId()
    }
}
