/*
 * Loads flight search results for the flights screen and reports them to the attached view. Both
 * entry points first check the repository's isBillEnabled flag and only stop the loading state
 * when it is off. The search is built from FlightInfo, run through the repository, delivered on
 * the scheduler provider's ui scheduler, and tracked in the shared compositeDisposable.
 */
package app.insurance.flights

import app.bill.BillRepository
import app.base.presenter.BasePresenter
import app.flight.model.FlightInfo
import app.flight.model.TripSearchResponse
import app.network.api.BaseObserver
import app.persian.utils.SchedulerProvider
import app.ui.common.TripType
import io.reactivex.disposables.CompositeDisposable

class FlightsPresenterImpl<V : FlightsView> constructor(
  dataManager: BillRepository, schedulerProvider: SchedulerProvider,
  compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), FlightsPresenter<V> {

  override fun loadFlights(info: FlightInfo, position: Int) {
    if (!dataManager.isBillEnabled) {
      view?.setLoading(false)
      return
    }


    // The passenger counts are the sizes of the adult, child and infant lists, not stored numbers.
    val adults: Int = info.adults.size
    val children: Int = info.children.size
    val infants: Int = info.infants.size

    // A missing origin, destination or date is sent as an empty string, and a one-way trip always
    // sends "-" as its return date.
    compositeDisposable.add(
      dataManager.searchFlights(
        info.tripType.value,
        adult = adults,
        child = children,
        infant = infants,
        departure = info.origin?.code ?: "",
        destination = info.destination?.code ?: "",
        departureDate = info.departureBuilder?.date ?: "",
        returnDate = if (info.tripType == TripType.ONE_WAY) "-"
        else info.returnBuilder?.date ?: ""
      )
        .observeOn(schedulerProvider.ui())
        .subscribeWith(object : BaseObserver<TripSearchResponse>(view) {
          override fun handleData(response: TripSearchResponse?) {
            // A result is shown only if the response is non-null, marked successful and has data;
            // null departures or returns become empty lists, and the caller's position is passed
            // through unchanged.
            if (response != null && response.isSuccess && response.data != null) {
              view?.showFlights(response.data?.departures ?: arrayListOf(), response.data?.returns ?: arrayListOf(), position)
            } else {
              view?.showEmpty()
            }
          }
        })
    )


  }

  override fun onFlightSelected() {
    if (!dataManager.isBillEnabled) {
      view?.setLoading(false)
      return
    }
    view?.showFlightsLoading()
  }

  override fun onAttach() {

  }

  override fun onViewPrepared() {
    onAttach()
  }
}
