/*
 * Loads recurrent payments through the data manager, switches to the UI scheduler and hands the
 * items to the attached FavoritesView. The view should be attached before fetchCharities runs,
 * because every callback goes through the nullable view. The subscription is stored in the
 * composite disposable given to the constructor.
 */
package app.charity.presenter.favorites

import app.base.presenter.BasePresenter
import app.bill.AppDataManager
import app.bill.remote.model.charities.CharitiesResponse
import app.charity.view.favorites.FavoritesView
import app.network.api.BaseObserver
import app.persian.utils.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable

class CharitiesPresenterImpl<V : FavoritesView>(
    dataManager: AppDataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), CharitiesPresenter<V> {

    override fun fetchCharities() {
        view?.showRetry()
        val d = dataManager.getRecurrentPayments()
            .observeOn(schedulerProvider.ui())
            .subscribeWith(object : BaseObserver<CharitiesResponse>(view) {

                override fun handleData(data: CharitiesResponse?) {
                    // A null response, data block or item list becomes an empty list, so
                    // showFavorites always receives a list.
                    view?.showFavorites(data?.data?.items ?: emptyList())
                    view?.showEmpty()
                }
            })
        // Storing the subscription in the shared bag ties its lifetime to that bag.
        compositeDisposable.add(d)
    }
}
