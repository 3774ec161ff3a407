/*
 * Drives the gas bill screen. On attach it requests the guide markup and the user's bills, and an
 * inquiry click requests the details of one bill. Each request runs through ioToMainScheduler, and
 * its handler reports to the view only if one is still attached. Every observer is added to the
 * shared compositeDisposable alongside the others.
 */
package app.gasbill.inquiry.view

import ir.mimelin.android.R
import app.base.presenter.BasePresenter
import app.bill.BillRepository
import app.bill.guide.GuideResponse
import app.bill.saved.BillListResponse
import app.bill.saved.GasBillResponse
import app.network.api.BaseObserver
import app.persian.utils.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable

internal class SelnoRelPresenterImpl<V : SelnoRelView>(
    dataManager: BillRepository,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), SelnoRelPresenter<V> {

    override fun loadGasBills() {
        val single = dataManager.getUserBills()
            .compose(
                schedulerProvider.ioToMainScheduler()
            )
        val observer = object : BaseObserver<BillListResponse>(view) {
            override fun handleData(data: BillListResponse?) {
                // Only bills whose getBillType() is exactly "gas" are copied into a new list,
                // which is passed along with the recently saved bills read from dataManager. If
                // the data or its bill list is null, or no view is attached, showGasBills is not
                // called.
                data?.data?.let { list ->
                    val savedList = dataManager.getRecentlyUserBill().bills
                    view?.run {
                        list.bills?.filterTo(ArrayList(), {
                            it.getBillType() == "gas"
                        }


                        )?.let {
                            showGasBills(it, savedList)


                        }
                    }
                }

            }
        }
        single.subscribeWith(observer)
        compositeDisposable.add(observer)
    }

    override fun onInquiryClick(billId: String, id: String) {
        view?.showRetry()
        val single = dataManager.inquireGasBill(billId, id)
            .compose(
                schedulerProvider.ioToMainScheduler()
            )
        val observer = object : BaseObserver<GasBillResponse>(view) {

            override fun handleData(data: GasBillResponse?) {
                view?.showEmpty()
                // An inquiry counts as a result only when the bill list is present and has at
                // least one entry. A null or empty list shows the bill_inquiry_error message
                // instead.
                if (data?.data?.bills?.isNotEmpty() == true) {
                    view?.showInquiryBills(data.data!!.bills!!)
                    view?.showInquirySuccess()
                } else {
                    view?.showMessageRes(
                        R.string.bill_inquiry_error
                    )
                }
            }
        }
        single.subscribeWith(observer)
        compositeDisposable.add(observer)
    }

    override fun onAttach() {
        super.onAttach()
        // Both requests start without waiting for each other, so their handlers may run in either
        // order.
        loadGasGuide()
        loadGasBills()
    }

    fun loadGasGuide() {
        val single = dataManager.getMarkup("selnoRelGasGuide").compose(
            schedulerProvider.ioToMainScheduler()
        )
        val observer = object : BaseObserver<GuideResponse>(
            view,
            false
        ) {
            override fun handleData(data: GuideResponse?) {
                view?.showEmpty()
                if (data != null) {
                    if (data.isSuccess && data.data != null) {
                        view?.showGasGuide(data.data?.markups!!)
                    }
                }
            }
        }
        single.subscribeWith(observer)
        compositeDisposable.add(observer)
    }

}
