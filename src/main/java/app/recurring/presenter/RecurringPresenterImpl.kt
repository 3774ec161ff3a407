/*
 * Drives the recurrent-payments list. loadItems fetches the user's recurrent payments into cards,
 * and deleteItem removes one on the server and then from the list. loadContinuousCharity fetches
 * the guide markup named "continuousCharity" for the details sheet. Every request calls showRetry
 * first, runs on IO with results on the main thread, and is kept in the shared
 * CompositeDisposable.
 */
package app.recurring.presenter

import app.base.presenter.BasePresenter
import app.bill.AppDataManager
import app.bill.remote.model.charities.CharitiesResponse
import app.bill.remote.model.charity.InfoResponse
import app.bill.guide.GuideResponse
import app.network.api.BaseObserver
import app.persian.utils.SchedulerProvider
import app.recurring.view.RecurringView
import io.reactivex.disposables.CompositeDisposable
import ir.mimelin.android.Base

class RecurringPresenterImpl<V : RecurringView>(
    dataManager: AppDataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider,compositeDisposable),
    RecurringPresenter<V> {

    override fun loadItems() {
        view?.showRetry()
        compositeDisposable.add(
            dataManager.getRecurrentPayments()
                .compose(schedulerProvider.ioToMainObservableScheduler())
                .subscribeWith(object : BaseObserver<CharitiesResponse>(view) {
                    override fun onResponse(response: CharitiesResponse?) {
                        view?.let {
                            // A null response, data or items list yields an empty list, so
                            // showCards still runs and clears any old cards.
                            val list =
                                response?.data?.items ?: emptyList()
                            it.showCards(list)
                        }
                        // Called after showCards, outside the view null check, on every response.
                        view?.showEmpty()
                    }
                })
        )
    }

    override fun deleteItem(id: String) {
        view?.showRetry()
        compositeDisposable.add(
            dataManager.deleteAllRecurrentPayments(id)
                .compose(schedulerProvider.ioToMainObservableScheduler())
                .subscribeWith(object : BaseObserver<InfoResponse?>(view) {
                    override fun onResponse(response: InfoResponse?) {
                        response?.let { resp ->
                            resp.info?.let { view?.showInfoMessage(it) }

                        }

                        // The card is removed by the id that was passed in, not by one read from
                        // the response. This happens only once onResponse is reached.
                        view?.removeCard(id)
                    }
                })
        )
    }

    override fun loadContinuousCharity() {
        view?.showRetry()
        // fails when the application context is missing or not a Base
        val base = Base.appContext as Base
        compositeDisposable.add(
            dataManager.getMarkup("continuousCharity")
                .compose(schedulerProvider.ioToMainObservableScheduler())
                .subscribeWith(object : BaseObserver<GuideResponse?>(view,false) {
                    override fun onResponse(response: GuideResponse?) {
                        view?.showEmpty()
                        // Markups are shown only when isSuccess holds and data is non-null.
                        // Otherwise the view only gets showEmpty.
                        response?.takeIf { listResponse -> listResponse.isSuccess }
                            ?.run {
                                data?.let {
                                    view?.showRecurrentDetails(it.markups)
                                }
                            }
                    }
                })
        )
    }

}
