/*
 * Presenter for the withdrawal screen that reads the cached user profile for the balance and sheba
 * list, and fetches the withdrawal terms markup from the repository. Attaching starts the terms
 * request and pushes the credit at once; the sheba list is pushed only when the view asks for it.
 */
package app.withdrawal.presenter

import app.bill.BillRepository
import app.bill.guide.GuideResponse
import app.network.api.BaseObserver
import app.base.presenter.BasePresenter
import app.withdrawal.view.WithdrawalView
import app.persian.utils.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable

class WithdrawalPresenter<V> internal constructor(
        dataManager: BillRepository,
        schedulerProvider: SchedulerProvider,
        compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), WithdrawalPresenterContract<V> where V : WithdrawalView {


    fun fetchWithdrawalTerms() {
        // Requests the markup stored under the withdrawalTerms key through the scheduler
        // provider's ioToMain transformer.
        val request = dataManager.getMarkup("withdrawalTerms")
                .compose(schedulerProvider.ioToMain())
        val observer = object : BaseObserver<GuideResponse>(view, false) {

            override fun handleData(response: GuideResponse?) {
                // showEmpty runs on every delivered response, before the success check, so a
                // failed or empty result leaves only that state.
                this@WithdrawalPresenter.view?.showEmpty()
                if (response != null && response.isSuccess() && response.getData() != null) {
                    this@WithdrawalPresenter.view?.apply {
                        showMarkups(response.getData()?.getMarkups()!!)
                    }
                }
            }
        }
        request.subscribeWith(observer)
        // The observer is tracked in the shared composite with the presenter's other
        // subscriptions.
        compositeDisposable.add(observer)
    }

    override fun loadShebaCards() {
        val shebaCards = dataManager.getSavedUserInfo()?.getShebaList()
        // A missing profile or list becomes an empty list, so the view still opens its sheet.
        view?.showShebaList(shebaCards ?: arrayListOf())
    }

    override fun onAttach() {
        super.onAttach()

        fetchWithdrawalTerms()

        dataManager.getSavedUserInfo()?.apply {
            // Read synchronously from the cached profile while the terms request is still pending;
            // with no saved profile nothing is pushed.
            view?.showCredit(credit.currentTenth)
        }
    }


}
