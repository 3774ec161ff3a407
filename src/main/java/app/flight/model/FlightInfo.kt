package app.flight.model

import app.ui.common.PassengerType
import app.ui.common.TripType
import lib.date.persian.model.ExpiryDate
import java.io.Serializable
import java.util.Locale

/**
 * The state of one flight purchase, carried from the search screen through the results and the
 * passenger forms: the route, trip type, travellers, the picked days and flights, and what the
 * reservation returned.
 */
class FlightInfo : Serializable {

    var origin: Airport? = null

    var destination: Airport? = null

    var tripType: TripType = TripType.ONE_WAY

    val adults = ArrayList<Passenger>()

    val children = ArrayList<Passenger>()

    val infants = ArrayList<Passenger>()

    var departureDate: Builder? = null

    var returnDate: Builder? = null

    var departureFlight: FlightModel? = null
        private set

    var returnFlight: FlightModel? = null
        private set

    var prices: FlightModel.Pricing? = null

    var segments: ArrayList<FlightModel>? = null

    private var reservationId: String? = null

    private var totalPrice: Long = 0

    val departureBuilder: Builder?
        get() = departureDate

    val returnBuilder: Builder?
        get() = returnDate

    val flightModel: FlightModel?
        get() = departureFlight

    val departureInfo: FlightModel?
        get() = departureFlight

    val returnInfo: FlightModel?
        get() = returnFlight

    val flightId: String
        get() = departureFlight?.flightId ?: ""

    val adultPassengers: List<Passenger>
        get() = adults

    val childPassengers: List<Passenger>
        get() = children

    val infantPassengers: List<Passenger>
        get() = infants

    val adultPrice: Long
        get() = (departureFlight?.pricing?.adult ?: 0).toLong() * adults.size

    val childPrice: Long
        get() = (departureFlight?.pricing?.child ?: 0).toLong() * children.size

    val infantPrice: Long
        get() = (departureFlight?.pricing?.infant ?: 0).toLong() * infants.size

    val returnAdultPrice: Long
        get() = (returnFlight?.pricing?.adult ?: 0).toLong() * adults.size

    val returnChildPrice: Long
        get() = (returnFlight?.pricing?.child ?: 0).toLong() * children.size

    val returnInfantPrice: Long
        get() = (returnFlight?.pricing?.infant ?: 0).toLong() * infants.size

    /**
     * The reservation's total once a reservation set it, otherwise the sum of the fares of every
     * passenger on the departure leg and, for a round trip, on the return leg.
     */
    val total: Long
        get() {
            if (totalPrice > 0) return totalPrice
            var sum = adultPrice + childPrice + infantPrice
            if (tripType == TripType.ROUND_TRIP) sum += returnAdultPrice + returnChildPrice + returnInfantPrice
            return sum
        }

    fun getPassengerCount(): Int = adults.size + children.size + infants.size

    fun selectDepartureFlight(flight: FlightModel?) {
        departureFlight = flight
    }

    fun selectReturnFlight(flight: FlightModel?) {
        returnFlight = flight
    }

    fun selectDepartureDay(day: Builder) {
        departureDate = day
    }

    fun selectReturnDay(day: Builder) {
        returnDate = day
    }

    fun setReservationId(reservationId: String?) {
        this.reservationId = reservationId
    }

    fun getReservationId(): String? = reservationId

    fun setTotalPrice(totalPrice: Long) {
        this.totalPrice = totalPrice
    }

    /**
     * The passenger at position of the group of the given PassengerType value.
     */
    fun findPassenger(type: String, position: Int): Passenger = groupOf(type)[position]

    fun setPassenger(type: String, position: Int, passenger: Passenger) {
        groupOf(type)[position] = passenger
    }

    private fun groupOf(type: String): ArrayList<Passenger> = when (type) {
        PassengerType.CHILD.value -> children
        PassengerType.INFANT.value -> infants
        else -> adults
    }

    override fun toString(): String {
        return "FlightInfo(origin=$origin, destination=$destination, tripType=$tripType, adults=${adults.size}, children=${children.size}, infants=${infants.size}, departureDate=${departureDate?.date}, returnDate=${returnDate?.date}, departureFlight=${departureFlight?.flightId}, returnFlight=${returnFlight?.flightId}, reservationId=$reservationId)"
    }

    /**
     * A Jalali day of the trip (set with setDate(day, month, year)); selected marks the day
     * chosen in the day strip. date is the day as sent to the flight search, year-month-day with
     * two-digit month and day.
     */
    class Builder : ExpiryDate() {

        var selected = false

        val date: String
            get() = String.format(Locale.US, "%d-%02d-%02d", year, month, day)
    }
}
