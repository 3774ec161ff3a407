/*
 * Loads and deletes the current user's saved bills through BillRepository and hands the resulting
 * list to the view. Both calls bracket the request with showRetry and showEmpty on the view, run
 * it through ioToMainScheduler and add the observer to the shared compositeDisposable.
 */
package app.ui.bill.saved

import ir.mimelin.android.R
import app.base.presenter.BasePresenter
import app.bill.BillRepository
import app.bill.saved.BillListResponse
import app.bill.saved.SavedBill
import app.network.api.BaseObserver
import app.persian.utils.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable

/**
 * Implement [SavedBillsPresenter] interface.
 */
class SavedBillsPresenterImpl<V : SavedBillsView>(
    dataManager: BillRepository,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable),
    SavedBillsPresenter<V> {

    override fun loadSavedBills() {
        // When isBillEnabled is false, no request is made and the view only gets
        // showLoginRequired.
        if (dataManager.isBillEnabled) {
            view?.showListLayout()
            view?.showRetry()
            val single = dataManager.getUserBills()
                .compose(
                    schedulerProvider.ioToMainScheduler()
                )
            val observer = object : BaseObserver<BillListResponse>(
                view
            ) {
                override fun handleData(response: BillListResponse?) {
                    view?.showEmpty()
                    val savedBills = (response?.data?.bills)
                    if (savedBills != null)
                        view?.showSavedBillList(savedBills)
                }
            }
            single.subscribeWith(observer)
            compositeDisposable.add(observer)
        } else {
            view?.showLoginRequired()
        }
    }

    override fun deleteSavedBill(position: Int, savedBill: SavedBill) {
        view?.showRetry()
        // The bill is removed by its getIdentifier() value, and the bill list from the response
        // replaces the shown list.
        val single = dataManager.deleteUserBill(savedBill.getIdentifier())
            .compose(
                schedulerProvider.ioToMainScheduler()
            )
        val observer = object : BaseObserver<BillListResponse>(
            view
        ) {
            override fun handleData(date: BillListResponse?) {
                view?.showEmpty()
                // The success message appears whenever a response is handled, even one with no
                // bill list, in which case the shown list stays unchanged.
                view?.showMessageRes(
                    R.string.saved_bills_success_delete_message
                )
                val savedBills = (date?.data?.bills)
                if (savedBills != null)
                    view?.showSavedBillList(savedBills)
            }
        }
        single.subscribeWith(observer)
        compositeDisposable.add(observer)
    }


}
