/*
 * Fetches a list of insurance receipts and, for one chosen receipt, either its purchase detail or
 * its receipt detail, then hands the detail to the view together with the chosen item. Every call
 * first checks the repository's isBillEnabled flag; when it is off, the call only hides progress
 * and makes no request. Otherwise it sets a loading flag, observes the repository call on the UI
 * scheduler and adds the observer to the shared CompositeDisposable.
 */
package app.insurance.receipt

import app.base.presenter.BasePresenter
import app.bill.BillRepository
import app.network.api.BaseObserver
import app.persian.utils.SchedulerProvider
import insurance.model.MyInsuranceItem
import insurance.model.response.CardItemsResponse
import insurance.model.response.ReceiptDetailResponse
import insurance.purchase.response.PurchaseResponse
import io.reactivex.disposables.CompositeDisposable
import ir.mimelin.android.R

class ReceiptPresenterImpl<V : ReceiptView>(
    dataManager: BillRepository,
    schedulerProvider: SchedulerProvider,
    disposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, disposable), ReceiptPresenter<V> {

    override fun fetchPurchaseDetails(receipt: MyInsuranceItem) {
        if (!dataManager.isBillEnabled) {
            view?.hideProgress()
            return
        }

        // Single-receipt loads pass false, while fetchReceipts passes true; handleData then calls
        // setListLoading with the same value.
        view?.setFullScreenLoading(false)

        val observable = dataManager.getBodyInsurances(receipt.receiptNumber)
            .observeOn(schedulerProvider.ui())

        val observer = object : BaseObserver<PurchaseResponse>(view) {
            override fun handleData(response: PurchaseResponse?) {
                view?.setListLoading(false)
                // Any failed or null response, or one without a detail, falls through to
                // network_error, so the view gets feedback whenever handleData runs.
                if (response != null && response.isSuccess && response.data?.detail != null) {
                    view?.showPurchaseDetails(receipt, response.data?.detail!!)
                } else {
                    view?.showError(R.string.network_error)
                }
            }
        }
        observable.subscribe(observer)

        compositeDisposable.add(observer)
    }

    override fun fetchReceipts() {
        if (!dataManager.isBillEnabled) {
            view?.hideProgress()
            return
        }

        view?.setFullScreenLoading(true)

        val observable = dataManager.getGeneralInsurances()
            .observeOn(schedulerProvider.ui())

        val observer = object : BaseObserver<CardItemsResponse>(view) {
            override fun handleData(response: CardItemsResponse?) {
                view?.setListLoading(true)
                if (response != null && response.isSuccess && response.data != null) {
                    // There is no error branch here, unlike the detail loads. When data is
                    // non-null but its receipts list is null, the view is given an empty list.
                    view?.showReceipts(response.data?.receipts ?: ArrayList())
                }
            }
        }
        observable.subscribe(observer)

        compositeDisposable.add(observer)
    }

    override fun fetchReceiptInfo(receipt: MyInsuranceItem) {
        if (!dataManager.isBillEnabled) {
            view?.hideProgress()
            return
        }

        view?.setFullScreenLoading(false)

        // Uses the same receiptNumber as fetchPurchaseDetails, but a different repository call and
        // response type.
        val observable = dataManager.getThirdPartyInsurance(receipt.receiptNumber)
            .observeOn(schedulerProvider.ui())

        val observer = object : BaseObserver<ReceiptDetailResponse>(view) {
            override fun handleData(response: ReceiptDetailResponse?) {
                view?.setListLoading(false)
                if (response != null && response.isSuccess && response.data?.receiptDetail != null) {
                    view?.showReceiptInfo(receipt, response.data?.receiptDetail!!)
                } else {
                    view?.showError(R.string.network_error)
                }
            }
        }
        observable.subscribe(observer)

        compositeDisposable.add(observer)
    }
}
