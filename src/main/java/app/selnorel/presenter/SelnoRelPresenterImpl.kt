/*
 * Presenter that drives the inquiry view from repository calls. Each request observes on the UI
 * scheduler, and its BaseObserver callback calls showEmpty before handing data to the view; the
 * two inquiry methods first show the retry state. Every subscription is added to the shared
 * compositeDisposable so it is disposed together with the presenter's others. The fines guide
 * markup loads on each attach, while saved-bill suggestions and barcode inquiries run only when
 * the view asks for them.
 */
package app.selnorel.presenter

import io.reactivex.disposables.CompositeDisposable
import ir.mimelin.android.R
import app.bill.BillRepository
import ir.mimelin.android.data.model.api.bill.responses.BillInfoResponse
import app.bill.saved.BillListResponse
import app.bill.saved.SavedBill
import app.bill.guide.GuideResponse
import app.network.api.BaseObserver
import app.base.presenter.BasePresenter
import app.persian.utils.SchedulerProvider

class SelnoRelPresenterImpl<V : InquiryView>(
    dataManager: BillRepository,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), InquiryPresenter<V> {

    /**
     * Shows the saved bills, and as suggestions only those whose billType is "ticket", together
     * with the recently used bills read synchronously from the repository; a null or empty list
     * sends nothing to the view.
     */
    override fun getSuggestions() {
        view?.showRetry()
        dataManager.getUserBills()
            .observeOn(schedulerProvider.ui())
            .subscribeWith(object : BaseObserver<BillListResponse>(view) {
                override fun handleData(response: BillListResponse?) {
                    view?.showEmpty()
                    response?.data?.items?.let { items ->
                        if (items.isNotEmpty()) {
                            view?.getSavedBills(items)
                            val savedItems = dataManager.getRecentlyUserBill().items
                            view?.getSuggestions(items.filter { it.billType == "ticket" } as ArrayList<SavedBill>, savedItems)
                        }
                    }
                }
            }).also(compositeDisposable::add)
    }

    override fun billTicketsInquiry(barcode: String) {
        view?.showRetry()
        dataManager.inquireTicketBarcode(barcode)
            .observeOn(schedulerProvider.ui())
            .subscribeWith(object : BaseObserver<BillInfoResponse>(view) {
                override fun handleData(response: BillInfoResponse?) {
                    view?.showEmpty()
                    response?.data?.let {
                        // A ticket list with at least one entry sends the bill info and returns
                        // early; a null response, null data, null billInfo or empty ticket list
                        // all fall through to the err_bad_bill message.
                        it.billInfo?.tickets?.let { tickets ->
                            if (tickets.isNotEmpty()) {
                                view?.getBillTicketsInfo(it.billInfo!!)
                                return
                            }
                        }
                    }
                    view?.showMessageRes(R.string.err_bad_bill)
                }
            }).also(compositeDisposable::add)
    }

    override fun onAttach() {
        super.onAttach()
        loadFinesGuide()
    }

    fun loadFinesGuide() {
        dataManager.getMarkup("selnoRelFinesGuide")
            .observeOn(schedulerProvider.ui())
            .subscribeWith(object : BaseObserver<GuideResponse?>(view, false) {
                override fun handleData(response: GuideResponse?) {
                    view?.showEmpty()
                    if (response?.isSuccess == true && response.data != null) {
                        view?.getMarkups(response.data?.markups!!)
                    }
                }
            }).also(compositeDisposable::add)
    }

}
