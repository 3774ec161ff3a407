/*
 * Fetches the charity showcase on an IO scheduler and hands its centre groups to the attached view
 * on the main thread. The subscription is held in the shared CompositeDisposable so it is disposed
 * with the others.
 */
package app.dashboard.presenter

import app.base.presenter.BasePresenter
import app.bill.BillRepository
import app.bill.remote.model.charity.CharityRows
import app.network.api.BaseObserver
import app.persian.utils.SchedulerProvider
import app.ui.history.HistoryView
import io.reactivex.disposables.CompositeDisposable

class DashboardPresenter<V : HistoryView>(
    dataManager: BillRepository,
    schedulerProvider: SchedulerProvider,
    disposable: CompositeDisposable
) :
    BasePresenter<V>(dataManager, schedulerProvider, disposable),
    CharitiesPresenter<V> {
    override fun loadData() {
        compositeDisposable.add(
            dataManager.getCharityShowcase()
                .compose(schedulerProvider.ioToMainObservableScheduler())
                .subscribeWith(object : BaseObserver<CharityRows>(view) {
                    override fun onResponse(response: CharityRows?) {
                        // A null response or null data leaves the view as it was, and nothing is
                        // cleared.
                        response?.let { resp ->
                            if (resp.data != null) view?.showItems(resp.data)
                        }
                    }
                })
        )
    }
}
