/*
 * Loads the credit-increase terms for IncreaseCreditView. It reads the app-wide markup store on
 * Base first and falls back to BillRepository. A network result arrives on the UI scheduler and is
 * written back to the store under the same key, so later calls skip the request.
 */
package app.credit.increase.presenter

import app.base.presenter.BasePresenter
import app.bill.BillRepository
import app.credit.increase.ui.IncreaseCreditView
import app.network.api.BaseObserver
import app.persian.utils.SchedulerProvider
import app.bill.guide.GuideResponse
import io.reactivex.disposables.CompositeDisposable
import ir.mimelin.android.Base

class IncreaseCreditPresenterImpl<V : IncreaseCreditView>(dataManager: BillRepository, schedulerProvider: SchedulerProvider,
                                                          compositeDisposable: CompositeDisposable) :
    BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), IncreaseCreditPresenter<V> {

    override fun loadCreditTerms() {
        // Cached terms are shown directly, otherwise they are fetched and cached
        val list = (Base.instance as Base).getMarkup("addCreditTerms")
        // A null or empty cached list both fall through to the network path.
        if (!list.isNullOrEmpty()) {
            view?.showMarkups(list)
            return
        }
        view?.showRetry()
        // The subscription is held in the shared compositeDisposable, so disposing that composite
        // cancels a pending request.
        compositeDisposable.add(dataManager
                .getMarkup("addCreditTerms")
                .observeOn(schedulerProvider.ui())
                .subscribeWith(object : BaseObserver<GuideResponse>(view, false) {
                    override fun handleData(data: GuideResponse?) {
                        // showEmpty runs on every delivered response, before the success check, so
                        // a failed or empty response ends with nothing but that state.
                        view?.showEmpty()
                        if (data != null && data.isSuccess && data.data != null) {
                            (Base.instance as Base).putMarkup("addCreditTerms", data.data?.markups!!)
                            view?.showMarkups(data.data?.markups!!)
                        }
                    }
                })
        )
    }
}
