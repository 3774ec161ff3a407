/*
 * Drives a CharityListView for bank choice: loadShebaInfo shows the bank info of a
 * ShebaInfoResponse, and selectBank shows the markups for one bank key. Each request is added to
 * the inherited compositeDisposable and observed on the UI scheduler. Markups are cached in the
 * Base object by bank key, so after a successful fetch a key is served without a request. Both
 * methods call showRetry first and showEmpty once a result is handled.
 */
package app.bank.presenter

import app.base.presenter.BasePresenter
import app.bill.AppDataManager
import app.charity.contract.list.CharityListView
import app.model.charity.CharityModels.BankInfo
import app.charity.model.ServiceParams
import app.charity.model.ShebaInfoResponse
import app.bill.guide.GuideResponse
import app.network.api.BaseObserver
import app.persian.utils.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable
import ir.mimelin.android.Base

class BankPresenterImpl<V : CharityListView>(dataManager: AppDataManager, schedulerProvider: SchedulerProvider, compositeDisposable: CompositeDisposable) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), BankPresenter<V> {


    override fun loadShebaInfo(id: String) {
        view?.showRetry()
        compositeDisposable.add(dataManager.getServiceElement(id, ServiceParams().toMap())
                .observeOn(schedulerProvider.ui())
                .subscribeWith(object : BaseObserver<ShebaInfoResponse>(view) {

                    // An error only moves the view to its empty state; this override shows no
                    // message.
                    override fun onError(t: Throwable) {
                        view?.showEmpty()
                    }

                    // A null response or null bankInfo skips showCategory, but showEmpty still
                    // runs, so the view does not stay in its retry state after data arrives.
                    override fun handleData(t: ShebaInfoResponse?) {
                        t?.bankInfo?.let {

                            view?.showCategory(it)
                        }
                        view?.showEmpty()
                    }
                }))
    }

    override fun selectBank(element: BankInfo) {
        view?.showRetry()
        val base = Base.get()
        // markups already cached in the application are shown without a request
        val markup = base.getMarkup(element.key)
        // On a cache hit the list is shown at once with no request; the second getMarkup under a
        // not-null assertion reads the key just found.
        if (markup != null) {
            view?.showEmpty()
            view?.let { view ->
                val items = base.getMarkup(element.key)!!
                view.showCharityItems(element, items)
            }
        } else
            compositeDisposable.add(dataManager.getMarkup(element.key)
                    .observeOn(schedulerProvider.ui())
                    .subscribeWith(object : BaseObserver<GuideResponse>(view, false) {

                        override fun onComplete() {
                            super.onComplete()
                            view?.showEmpty()
                        }

                        override fun handleData(t: GuideResponse?) {
                            view?.showEmpty()
                            if (t != null && t.isSuccess && t.data != null) {
                                // The markups are stored as a new ArrayList, and the list shown is
                                // read back from the cache. A failed response or one with null
                                // data stores and shows nothing.
                                base.putMarkup(element.key, ArrayList(t.data?.markups!!))
                                view?.let { view ->
                                    val items = base.getMarkup(element.key)!!
                                    view.showCharityItems(element, items)
                                }
                            }
                        }
                    }))

    }
}
