/*
 * Submits a new Dana insurance request built from form key-value pairs and returns the created
 * items to the view. It uses the same gate as the list presenter: with bills disabled it only asks
 * for login. Otherwise it calls showRetry, sends createDanaInsurance, and observes the result on
 * the UI scheduler, keeping the subscription in the compositeDisposable.
 */
package app.ui.insurance.dana.request

import app.base.presenter.BasePresenter
import app.bill.BillRepository
import app.insurance.model.InsuranceListResponse
import app.network.api.BaseObserver
import app.persian.utils.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable

class DanaRequestPresenter<V : DanaRequestMvpView>(
    dataManager: BillRepository,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable),
    DanaRequestMvpPresenter<V> {

    /**
     * The map is passed straight to createDanaInsurance as the request body fields.
     */
    override fun requestDanaInsurance(data: HashMap<String, String>) {
        // When bills are disabled, nothing is created and the view only gets showMustLoginDialog.
        if (!dataManager.isBillEnabled) {
            view?.showMustLoginDialog()
            return
        }
        view?.showRetry()
        compositeDisposable.add(
            dataManager
                .createDanaInsurance(data)
                .observeOn(schedulerProvider.ui())
                .subscribeWith(object : BaseObserver<InsuranceListResponse>(view, false, true) {
                    override fun handleData(response: InsuranceListResponse?) {
                        view?.showEmpty()
                        if (response != null && response.isSuccess && response.data != null) {
                            // Null items become an empty ArrayList, so every successful response
                            // calls showRequestResult.
                            view?.showRequestResult(response.data?.items ?: ArrayList())
                        }
                    }

                })
        )
    }
}
