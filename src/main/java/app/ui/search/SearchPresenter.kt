/*
 * Presenter that searches airports by name and shows recent airports. Attaching runs a search with
 * a single space, then shows the repository's last airports if there are any. Results are observed
 * on the UI scheduler and reach the view only on a successful response with data.
 */
package app.ui.search

import app.base.presenter.BasePresenter
import app.bill.BillRepository
import app.flight.model.SearchResponse
import app.network.api.BaseObserver
import app.persian.utils.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable

class SearchPresenter<V : SearchView> internal constructor(dataManager: BillRepository,
                                                           schedulerProvider: SchedulerProvider,
                                                           compositeDisposable: CompositeDisposable)
    : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable),
        SearchPresenterContract<V>{
    fun search(searchValue: String) {
        view?.showRetry()
        compositeDisposable.add(dataManager
                .searchAirportsByName(searchValue)
                .observeOn(schedulerProvider.ui())
                .subscribeWith(object : BaseObserver<SearchResponse>(view) {
                    override fun handleData(response: SearchResponse?) {
                        // The empty state is shown on every response, before the success check, so
                        // a failed or data-less response leaves it in place.
                        view?.showEmpty()
                        if (response?.isSuccess() == true &&
                                response.data != null) {
                            view?.showSearchResults(response.data?.airports!!)
                        }
                    }
                })
        )
    }
    override fun onAttach() {
        search(" ")
        val list = dataManager.getLastAirports()
        if (list.isNotEmpty()) {
            view?.showRecentSearches(list)
        }
    }

}
