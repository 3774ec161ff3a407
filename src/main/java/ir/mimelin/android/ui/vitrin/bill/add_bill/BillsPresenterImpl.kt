/*
 * Sends a bill request through the repository's inquireUserBills on the IO scheduler and hands the
 * resulting list to the view on the main thread.
 */
package ir.mimelin.android.ui.vitrin.bill.add_bill

import app.base.presenter.BasePresenter
import app.bill.BillRepository
import app.bill.request.BillRequest
import app.bill.saved.BillListResponse
import app.network.api.BaseObserver
import app.persian.utils.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable

/**
 * Implements [BillsPresenter]: the bill goes to the server's saved bills, whose new list comes
 * back to the view.
 */
class BillsPresenterImpl<V : BillsView>(
    dataManager: BillRepository,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable),
    BillsPresenter<V> {

    override fun addBill(request: BillRequest) {
        // The view is told before the request starts, and told again through showEmpty once data
        // arrives, ahead of the result itself.
        getView()?.showRetry()
        val single = dataManager.inquireUserBills(request)
            .compose(schedulerProvider.ioToMain())
        val observer = object : BaseObserver<BillListResponse>(view) {
            override fun handleData(data: BillListResponse?) {
                getView()?.showEmpty()
                getView()?.showBillResult(data)
            }
        }
        single.subscribeWith(observer)
        // The observer joins the shared composite disposable, so it is held together with the
        // presenter's other subscriptions.
        compositeDisposable.add(observer)
    }
}
