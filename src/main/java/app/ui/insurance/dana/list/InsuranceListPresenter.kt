/*
 * Fetches the Dana insurance list when asked and hands it to the view. With bills disabled it only
 * asks the user to log in. Otherwise it calls showRetry and runs getDanaInsurances, observing the
 * result on the UI scheduler and tracking it in the compositeDisposable.
 */
package app.ui.insurance.dana.list

import app.base.presenter.BasePresenter
import app.bill.BillRepository
import app.insurance.model.InsuranceListResponse
import app.network.api.BaseObserver
import app.persian.utils.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable

class InsuranceListPresenter<V : InsuranceListMvpView>(
    dataManager: BillRepository,
    schedulerProvider: SchedulerProvider,
    disposable: CompositeDisposable
) :
    BasePresenter<V>(dataManager, schedulerProvider, disposable),
    InsuranceListMvpPresenter<V> {

    /**
     * Nothing in this class calls this method and there is no onAttach override, so the list loads
     * only when the view invokes it.
     */
    override fun requestInsuranceList() {
        // When bills are disabled, no request is sent and the view only gets showMustLoginDialog.
        if (!dataManager.isBillEnabled) {
            view?.showMustLoginDialog()
            return
        }
        view?.showRetry()

        compositeDisposable.add(
            dataManager
                .getDanaInsurances()
                .observeOn(schedulerProvider.ui())
                .subscribeWith(object : BaseObserver<InsuranceListResponse>(view) {
                    override fun handleData(response: InsuranceListResponse?) {
                        view?.showEmpty()
                        if (response != null && response.isSuccess && response.data != null) {
                            // Null items become an empty ArrayList, so every successful response
                            // reaches showInsuranceList.
                            view?.showInsuranceList(response.data?.items ?: ArrayList())
                        }
                    }
                })
        )
    }
}
