/*
 * Drives the Dana info screen by sending repository requests and passing each response back to the
 * attached view. Attaching starts loadInsuranceItems, which reads getProvinces and delivers
 * insurance types. showInsuranceDetail reads getCities for an id, and submitInsurance sends the
 * filled form to updateDanaInsurance unless bills are disabled. Every request is observed on the
 * UI scheduler and added to the shared compositeDisposable. Each handler calls showEmpty before
 * checking for success and non-null data, so a failed response ends with that call alone.
 */
package app.ui.insurance.dana.info

import app.base.presenter.BasePresenter
import app.bill.BillRepository
import app.insurance.model.InsuranceDetailResponse
import app.insurance.model.InsuranceListResponse
import app.insurance.model.InsuranceTypeResponse
import app.network.api.BaseObserver
import app.persian.utils.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable
import ir.mimelin.android.data.model.api.insurance.dana.DanaInsuranceInfo

class DanaInfoPresenter<V : DanaInfoMvpView>(
    dataManager: BillRepository,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), DanaInfoMvpPresenter<V> {

    /**
     * This method is not part of the presenter interface and is called only from onAttach, so each
     * attach requests the type list once.
     */
    fun loadInsuranceItems() {
        compositeDisposable.add(
            dataManager
                .getProvinces()
                .observeOn(schedulerProvider.ui())
                .subscribeWith(object : BaseObserver<InsuranceTypeResponse>(view) {
                    override fun handleData(response: InsuranceTypeResponse?) {
                        view?.showEmpty()
                        // All three conditions must hold; otherwise the view gets only the
                        // showEmpty call above.
                        if (response != null && response.isSuccess && response.data != null) {
                            view?.showInsuranceTypes(response.data?.items!!)
                        }
                    }
                })
        )
    }

    override fun submitInsurance(info: DanaInsuranceInfo) {
        // When bills are disabled, nothing is sent and the view only gets showMustLoginDialog.
        if (!dataManager.isBillEnabled) {
            view?.showMustLoginDialog()
            return
        }
        view?.showRetry()
        compositeDisposable.add(
            dataManager
                .updateDanaInsurance(info.mCurrentRequestIdentifier, info.informationMapData)
                .observeOn(schedulerProvider.ui())
                .subscribeWith(object : BaseObserver<InsuranceListResponse>(view) {
                    override fun handleData(response: InsuranceListResponse?) {
                        view?.showEmpty()
                        if (response != null && response.isSuccess && response.data != null) {
                            // Only the first item is used. For items [A, B] the view gets
                            // showPaymentResult(true, A.code), and an empty or null list shows
                            // nothing beyond showEmpty. The success flag is always true here
                            // because the outer check already requires isSuccess.
                            if (!response.data?.items.isNullOrEmpty()) {
                                view?.showPaymentResult(
                                    response.isSuccess, response.data!!.items!![0].code
                                )
                            }
                        }
                    }
                })
        )
    }

    // Load insurance items.
    override fun showInsuranceDetail(id: Int) {
        // The id passed in is handed back to the view together with the fetched cities; a null
        // items list sends nothing.
        compositeDisposable.add(
            dataManager
                .getCities(id)
                .observeOn(schedulerProvider.ui())
                .subscribeWith(object : BaseObserver<InsuranceDetailResponse>(view) {
                    override fun handleData(response: InsuranceDetailResponse?) {
                        view?.showEmpty()
                        if (response != null && response.isSuccess && response.data != null) {

                            response.data?.items?.let { view?.showInsuranceItems(it, id) }
                        }
                    }
                })
        )
    }

    /**
     * super.onAttach() runs first, so the base presenter's attach work is finished before the
     * first request starts.
     */
    override fun onAttach() {
        super.onAttach()
        loadInsuranceItems()
    }
}
