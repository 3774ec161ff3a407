/*
 * Presenter for the withdrawal screen. On attach it starts a network request for the withdrawal
 * terms markup and shows the cached credit at once. The terms arrive later and are pushed to the
 * view as a list. loadCreditRecords needs no network and lists the ibans from the saved user info.
 */
package app.ui.profile.withdrawal.presenter

import app.base.presenter.BasePresenter
import app.bill.BillRepository
import app.di.withdrawal.WalletView
import app.network.api.BaseObserver
import app.persian.utils.SchedulerProvider
import app.bill.guide.GuideResponse
import io.reactivex.disposables.CompositeDisposable

class WithdrawalPresenterImpl<V : WalletView>(
        dataManager: BillRepository,
        schedulerProvider: SchedulerProvider,
        compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), WithdrawalPresenter<V> {


    override fun onAttach() {
        super.onAttach()

        // The request starts before the cache is read, but its result is delivered asynchronously,
        // so the credit below is normally shown first.
        loadWithdrawalTerms()

        val userInfo = dataManager.getSavedUserInfo()

        // With no saved user info, no credit count is shown.
        if (userInfo != null){
            view?.showUnreadCount(userInfo.credit.currentTenth)
        }

    }

    fun loadWithdrawalTerms(){
        val request = dataManager.getMarkup("withdrawalTerms")
                        .compose(schedulerProvider.ioToMain())
        // The observer is subscribed and then added to compositeDisposable, so the request is
        // disposed together with the presenter.
        val observer = object : BaseObserver<GuideResponse>(view, false) {
                            override fun handleData(response: GuideResponse?) {

                                // This runs on every response, so a failed or empty response
                                // leaves the view empty, and a successful one then replaces that
                                // state with the items.
                                view?.showEmpty()

                                if (response?.isSuccess==true && response.data!=null){
                                    view?.showTransactions(response.data?.items!!)
                                }
                            }
                        }
        request.subscribeWith(observer)
        compositeDisposable.add(observer)

    }

    override fun loadCreditRecords() {
        val userInfo = dataManager.getSavedUserInfo()

        // Falls back to an empty list when there is no saved user or its ibans are null, so
        // showWallets never receives null.
        view?.showWallets(userInfo?.ibans ?: ArrayList())
    }
}
