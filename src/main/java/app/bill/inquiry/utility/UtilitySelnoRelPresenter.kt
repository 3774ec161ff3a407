/*
 * Serves one utility inquiry screen that handles gas, electricity and water bills. Each lookup
 * wraps the bills in its response in the matching BillData subtype, so the view's single showBills
 * method takes all three kinds. Every request is composed with ioToMain, subscribed through a
 * BaseObserver and added to compositeDisposable. onAttach starts the guide and saved-bill loads
 * without waiting on either.
 */
package app.bill.inquiry.utility

import app.base.presenter.BasePresenter
import app.bill.BillRepository
import app.bill.guide.GuideResponse
import app.bill.saved.BillListResponse
import app.bill.saved.ElectricityBillResponse
import app.bill.saved.GasBillResponse
import app.bill.saved.WaterBillResponse
import app.network.api.BaseObserver
import app.persian.utils.SchedulerProvider
import ir.mimelin.android.R
import ir.mimelin.android.ui.vitrin.bill.inquiry.utility.fragment.BillUtilityInquiryFragment.BillData
import io.reactivex.disposables.CompositeDisposable

class UtilitySelnoRelPresenter<V : UtilitySelnoRelMvpView>(
    dataManager: BillRepository,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable),
    UtilitySelnoRelMvpPresenter<V> {

    override fun fetchGasBill(billId: String, byBillId: Boolean) {
        view?.showRetry()
        // byBillId picks the lookup type passed with the string: true sends "billId" and false
        // sends "customerId", so the billId parameter can carry either kind of value.
        val source = dataManager.inquireGasBill(billId, if (byBillId) "billId" else "customerId")
            .compose(schedulerProvider.ioToMain())
        val observer = object : BaseObserver<GasBillResponse>(view) {

            override fun handleData(response: GasBillResponse?) {
                view?.showEmpty()
                // Unlike the electricity and water lookups, a null or empty gas list shows no
                // message, because only showEmpty has run.
                response?.data?.bills?.also {
                    if (it.isNotEmpty()) {
                        view?.showBills(it.map { bill -> BillData.GasBill(bill) })
                    }
                }
            }
        }
        source.subscribeWith(observer)
        compositeDisposable.add(observer)
    }


    /**
     * Looks up electricity bills and wraps each one as BillData.ElecBill. A null or empty list
     * shows R.string.no through showSuccessById.
     */
    override fun fetchBillById(billId: String) {
        view?.showRetry()
        val source = dataManager.inquireElectricityBill(billId)
            .compose(schedulerProvider.ioToMain())
        val observer = object : BaseObserver<ElectricityBillResponse>(view) {

            override fun handleData(response: ElectricityBillResponse?) {
                view?.showEmpty()
                val bills = response?.data?.bills
                if (!bills.isNullOrEmpty()) {
                    view?.showBills(bills.map { bill -> BillData.ElecBill(bill) })
                } else
                    view?.showSuccessById(R.string.no)
            }
        }
        source.subscribeWith(observer)
        compositeDisposable.add(observer)
    }


    /**
     * Looks up water bills with the given string and wraps each one as BillData.WaterBill, and
     * treats an empty result the same way as the electricity lookup.
     */
    override fun fetchBillByNumber(billId: String) {
        view?.showRetry()
        val source = dataManager.inquireWaterBill(billId)
            .compose(schedulerProvider.ioToMain())
        val observer = object : BaseObserver<WaterBillResponse>(view) {

            override fun handleData(response: WaterBillResponse?) {
                view?.showEmpty()
                val bills = response?.data?.bills
                if (!bills.isNullOrEmpty()) {
                    view?.showBills(bills.map { bill -> BillData.WaterBill(bill) })
                } else
                    view?.showSuccessById(R.string.no)
            }
        }
        source.subscribeWith(observer)
        compositeDisposable.add(observer)
    }


    override fun fetchSavedBills() {
        val source = dataManager.getUserBills()
            .compose(schedulerProvider.ioToMain())
        val observer = object : BaseObserver<BillListResponse>(view) {

            override fun handleData(response: BillListResponse?) {
                response?.data?.apply {
                    // Recent bills are read from the repository when the callback runs, and only
                    // when the response carries data.
                    val recentBills = dataManager.getRecentlyUserBill().items
                    // Saved items pass through unfiltered and possibly null, so every bill type
                    // reaches the screen.
                    view?.showSavedBills(items, recentBills)
                }
            }
        }
        source.subscribeWith(observer)
        compositeDisposable.add(observer)
    }

    fun fetchGuide() {
        // The markup key is used exactly as written and selects which guide is returned.
        val source = dataManager.getMarkup("selnoRelWatterGuide")
            .compose(schedulerProvider.ioToMain())
        val observer = object : BaseObserver<GuideResponse>(view, false) {

            override fun handleData(response: GuideResponse?) {
                view?.showEmpty()
                if (response != null && response.isSuccess)
                    response.data?.apply {
                        // The guide is shown only for a non-null, successful response that has
                        // data.
                        view?.showGuide(markups!!)
                    }
            }
        }
        source.subscribeWith(observer)
        compositeDisposable.add(observer)
    }

    override fun onAttach() {
        super.onAttach()
        // The guide is requested first, but the saved-bill request starts right after it, so their
        // callbacks may arrive in either order.
        fetchGuide()
        fetchSavedBills()
    }
}
