/*
 * Presenter that saves a swapped origin and destination airport through the repository; its attach
 * step is empty, and view-ready only forwards to it.
 */
package app.flight.search

import app.base.presenter.BasePresenter
import app.bill.BillRepository
import app.flight.model.Airport
import app.glide.MvpView
import app.persian.utils.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable

class SwapPresenter<V : MvpView>
internal constructor(dataManager: BillRepository,
                     schedulerProvider: SchedulerProvider,
                     compositeDisposable: CompositeDisposable)
    : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable),
        FlightSearchMvpPresenter<V>{

    override fun swapItems(origin: Airport,
                           destination: Airport) {
        // Destination is saved before origin, so origin is the later of the two saves.
        dataManager.saveLastAirport(destination)
        dataManager.saveLastAirport(origin)
    }

    override fun onAttach() {

    }

    override fun onViewReady() {
        onAttach()
    }

}
