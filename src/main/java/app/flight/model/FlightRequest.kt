package app.flight.model

import ir.mimelin.android.Base
import ir.mimelin.android.R
import transaction.item.TransactionRequest

/**
 * The booking of reserved flights sent to ticket/flight/book: the departure flight, the return
 * flight of a round trip, the return day and the passengers with their details.
 */
open class FlightRequest : TransactionRequest() {

    var flightId: String = ""

    var returnDate: FlightInfo.Builder? = null

    val passengers = ArrayList<Passenger>()

    private var departure: FlightModel? = null

    private var returnFlight: FlightModel? = null

    fun setDeparture(departure: FlightModel?) {
        this.departure = departure
    }

    fun getDeparture(): FlightModel? = departure

    fun setReturn(returnFlight: FlightModel?) {
        this.returnFlight = returnFlight
    }

    fun getReturn(): FlightModel? = returnFlight

    override fun getTitle(): String = Base.getContext().getString(R.string.filter_airlineTicket)
}
