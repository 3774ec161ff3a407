package app.insurance.flights

import app.base.presenter.MvpPresenter
import app.flight.model.FlightInfo

interface FlightsPresenter<V : FlightsView> : MvpPresenter<V> {
  /**
   * position is passed unchanged to FlightsView.showFlights and defaults to 0.
   */
  fun loadFlights(info: FlightInfo, position: Int = 0)
  fun onFlightSelected()

  /**
   * The views are set up; the results are asked for right after.
   */
  fun onViewPrepared()

  /**
   * Attaches the results screen; the same as attachView.
   */
  fun onAttach(view: V) {
    attachView(view)
  }
}
