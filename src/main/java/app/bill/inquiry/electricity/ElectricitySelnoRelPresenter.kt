/*
 * Drives an electricity bill inquiry screen: when attached it loads guide markup and the user's
 * saved bills, and on request it looks up the bills for one id. Every request takes an observable
 * from BillRepository, composes it with schedulerProvider.ioToMain, subscribes a BaseObserver
 * whose handleData pushes results to the view, and adds that observer to the shared
 * compositeDisposable. Results reach the screen only through the nullable view, so while no view
 * is attached those calls are skipped.
 */
package app.bill.inquiry.electricity

import app.base.presenter.BasePresenter
import app.bill.BillRepository
import app.bill.guide.GuideResponse
import app.bill.saved.BillListResponse
import app.bill.saved.ElectricityBillResponse
import app.bill.saved.SavedBill
import app.network.api.BaseObserver
import app.persian.utils.SchedulerProvider
import ir.mimelin.android.R
import io.reactivex.disposables.CompositeDisposable

class ElectricitySelnoRelPresenter<V : SelnoRelView>(
    dataManager: BillRepository,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable),
    SelnoRelMvpPresenter<V> {

    override fun fetchSavedBills() {
        val source = dataManager.getUserBills()
            .compose(schedulerProvider.ioToMain())
        val observer = object : BaseObserver<BillListResponse>(view) {

            override fun handleData(response: BillListResponse?) {
                response?.data?.apply {
                    // Recent bills come from the repository when the callback runs, not from the
                    // response, and are read only when the response carries data.
                    val recentBills = dataManager.getRecentlyUserBill().items
                    // Only items whose billType equals "electricity" exactly are kept, so
                    // [electricity, gas, electricity] yields two. When items is null the safe cast
                    // yields null and an empty ArrayList is sent instead.
                    view?.showSuggestions(items?.filter { it.billType == "electricity" } as? ArrayList<SavedBill> ?: ArrayList(), recentBills)
                }
            }
        }
        source.subscribeWith(observer)
        // The observer is itself the disposable, so clearing the shared composite stops this
        // request along with the others.
        compositeDisposable.add(observer)
    }

    override fun inquireBill(billId: String) {
        // showRetry runs before the request is even built, once per inquiry.
        view?.showRetry()
        val source = dataManager.inquireElectricityBill(billId)
            .compose(schedulerProvider.ioToMain())
        val observer = object : BaseObserver<ElectricityBillResponse>(view) {

            override fun handleData(response: ElectricityBillResponse?) {
                // showEmpty runs first on every delivered response, before either branch.
                view?.showEmpty()
                val bills = response?.data?.bills
                // A null bill list and an empty one are handled the same way. The view gets a
                // message instead of bills, and showEmpty2 is not called.
                if (!bills.isNullOrEmpty()) {
                    view?.showBills(bills)
                    view?.showEmpty2()
                } else
                    view?.showSuccessById(R.string.no)
            }
        }
        source.subscribeWith(observer)
        compositeDisposable.add(observer)
    }

    fun fetchGuide() {
        val source = dataManager.getMarkup("selnoRelElecGuide")
            .compose(schedulerProvider.ioToMain())
        // Unlike the other observers in this presenter, this one passes false as its second
        // constructor argument.
        val observer = object : BaseObserver<GuideResponse>(view, false) {

            override fun handleData(response: GuideResponse?) {
                view?.showEmpty()
                // Markups are set only when the response is non-null, reports success and has
                // data.
                if (response != null && response.isSuccess)
                    response.data?.apply {
                        view?.setMarkups(markups!!)
                    }
            }
        }
        source.subscribeWith(observer)
        compositeDisposable.add(observer)
    }

    override fun onAttach() {
        super.onAttach()
        // The guide is requested before the saved bills, but neither waits for the other, so their
        // callbacks may arrive in either order.
        fetchGuide()
        fetchSavedBills()
    }
}
