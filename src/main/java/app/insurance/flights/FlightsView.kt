/*
 * Defines the flights screen: departure and return lists with a position, a flights loading state,
 * empty-state toggles, and setLoading mapping onto showLoading/hideLoading.
 */
package app.insurance.flights

import app.flight.model.FlightModel
import app.glide.PaymentView

interface FlightsView : PaymentView {
  fun showFlights(departures: ArrayList<FlightModel>, returns: ArrayList<FlightModel>, position: Int)
  fun showFlightsLoading()
  fun showEmptyState()
  fun hideEmptyState()

  /**
   * Shows or hides the loading indicator.
   */
  fun setLoading(loading: Boolean) {
    if (loading) showLoading() else hideLoading()
  }
}
