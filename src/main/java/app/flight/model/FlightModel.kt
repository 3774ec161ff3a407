/*
 * Holds one flight record that Gson deserializes from a search response, plus helpers that read
 * its departure fields and test it against list filters. getFormattedDate and getDepartureMinutes
 * parse departureDate as an ISO-like date-time, while filterByTime and departureTimeFormatted read
 * the separate 12-hour departureTime string. Each filter method returns true when its input is
 * empty, so a caller can AND them together and an unset filter changes nothing. The nested enums
 * map server strings to string resources and fall back to UNKNOWN for any value they do not know.
 */
package app.flight.model

import ir.mimelin.android.R
import app.persian.utils.Logger
import app.persian.utils.PersianTextUtils
import com.google.gson.annotations.SerializedName
import lib.date.persian.calendar.PersianCalendar
import java.io.Serializable

data class FlightModel(
    @SerializedName("flightId") val flightId: String = "",
    @SerializedName("flightNumber") val flightNumber: String = "",
    @SerializedName("departureDate") val departureDate: String = "",
    @SerializedName("departureTime") val departureTime: String = "",
    @SerializedName("arraivalTime") val arraivalTime: String = "",
    @SerializedName("arraivalDate") val arraivalDate: String? = "",
    @SerializedName("capacity") val capacity: Int? = 0,
    @SerializedName("properties") val properties: Properties? = null ,
    @SerializedName("pricing") val pricing: Pricing? = null,
    @SerializedName("isForeign") val isForeign: Boolean = false,
    @SerializedName("description") val description: String = "",
    @SerializedName("reservable") val reservable: Boolean = false,
    @SerializedName("updateTime") val updateTime: String = "",
    @SerializedName("airline") val airLine: AirLine? = null,
    @SerializedName("airplane") val airPlane: AirPlane? = null,
    @SerializedName("departure") val departure: Airport? = null,
    @SerializedName("arrival") val arrival: Airport? = null,

    ) : Serializable {

    /**
     * Declared in the class body rather than the constructor, so it is mutable and left out of the
     * data-class equals, hashCode, copy and toString.
     */
    var enabled = true

    var selected = false

    /** The arrival time as sent under "arraivalTime". */
    val arrivalTime: String
        get() = arraivalTime

    /** The departure day in the Jalali calendar, as getFormattedDate() gives it. */
    val formattedDate: String
        @JvmName("formattedDateValue") get() = getFormattedDate()

    // Enum definitions
    enum class FlightCategory(
        val value: String,
        val persianNameRes: Int
    ) {
        CHARTER("charter", R.string.charter_flight),
        SYSTEM("system", R.string.system_flight),
        UNKNOWN("unknown", R.string.unknown_flight_type);

        companion object {
            fun fromValue(value: String): FlightCategory {
                // Matching is exact and case-sensitive, so any unrecognised or differently cased
                // string yields UNKNOWN instead of throwing.
                return values().find { it.value == value } ?: UNKNOWN
            }

            /**
             * Always returns a valid resource id because fromValue never returns null.
             */
            fun getPersianNameResForType(value: String): Int =
                fromValue(value).persianNameRes
        }
    }

    /**
     * Uses the same lookup rule as FlightCategory: exact wire string match, with UNKNOWN as the
     * fallback.
     */
    enum class SeatClass(
        val value: String,
        val persianNameRes: Int
    ) {
        FIRST_CLASS_DISCOUNTED("first-class-discounted", R.string.first_class_discounted),
        ECONOMY_UPGRADABLE_TO_BUSINESS(
            "economy-upgradable-to-business",
            R.string.economy_upgradable_to_business
        ),
        BUSINESS("business", R.string.business_class),
        BUSINESS_DISCOUNTED("business-discounted", R.string.business_discounted),
        SHUFFLE_SERVICE("shuffle-service", R.string.shuffle_service),
        FIRST_CLASS("first-class", R.string.first_class),
        CONDITIONAL_RESERVATION("conditional-reservation", R.string.conditional_reservation),
        BUSINESS_PREMIUM("business-premium", R.string.business_premium),
        ECONOMY_DISCOUNTED("economy-discounted", R.string.economy_discounted),
        ECONOMY_DISCOUNTED_UPGRADABLE_TO_BUSINESS(
            "economy-discounted-upgradable-to-business",
            R.string.economy_discounted_upgradable_to_business
        ),
        FIRST_CLASS_PREMIUM("first-class-premium", R.string.first_class_premium),
        FIRST_CLASS_SUPERSONIC_DISCONTINUED(
            "first-class-supersonic-discontinued",
            R.string.first_class_supersonic_discontinued
        ),
        ECONOMY("economy", R.string.economy_class),
        SHUTTLE_SERVICE_NO_RESERVATION_NEEDED_SEAT_GUARANTEED(
            "shuttle-service-no-reservation-needed-seat-guaranteed",
            R.string.shuttle_service_no_reservation
        ),
        ECONOMY_PREMIUM("economy-premium", R.string.economy_premium),
        UNKNOWN("unknown", R.string.unknown_seat_class);

        companion object {
            fun fromValue(value: String): SeatClass {
                return values().find { it.value == value } ?: UNKNOWN
            }

            fun getPersianNameResForType(value: String): Int =
                fromValue(value).persianNameRes
        }
    }

    /**
     * seatClass is compared exactly in filterBySeatClass, while flightType is nullable and
     * compared ignoring case in filterByFlightType.
     */
    data class Properties(
        @SerializedName("flightType") val flightType: String? = "",
        @SerializedName("foreign") val foreign: Boolean = false,
        @SerializedName("seatClass") val seatClass: String = "",
        @SerializedName("cabinType") val cabinType: String = ""
    ): Serializable

    data class AirLine(
        @SerializedName("name") val name: String = "",
        @SerializedName("codeName") val codeName: String = "",
        @SerializedName("logoUrl") val logoUrl: String = ""
    ): Serializable

    data class AirPlane(
        @SerializedName("name") val name: String = "",
        @SerializedName("codeName") val codeName: String = "",
        @SerializedName("manufacturer") val manufacturer: String = ""
    ): Serializable

    data class Pricing(
        @SerializedName("adult") val adult: Int = 0,
        @SerializedName("child") val child: Int = 0,
        @SerializedName("infant") val infant: Int = 0
    ): Serializable

    fun getFormattedDate(): String {
        // departureDate looks like yyyy-MM-ddTHH:mm:ss
        return try {
            // Only the part before 'T' is used, so a bare date without a time still parses. A
            // missing part throws IndexOutOfBoundsException and a non-numeric part throws
            // NumberFormatException, and both are caught below and give "-".
            val dateParts = this.departureDate.split("T").get(0).split("-")
            val year = Integer.parseInt(dateParts.get(0))
            val month = Integer.parseInt(dateParts.get(1))
            val day = Integer.parseInt(dateParts.get(2))
            // The Gregorian year, month and day go into PersianCalendar, and its Jalali fields are
            // then joined with '-'.
            PersianCalendar().apply {
                setGregorianDate(year, month, day)
            }.let { "${it.getYear()}-${it.getMonth()}-${it.getDay()}" }
        } catch (e: Exception){
            e.printStackTrace()
            "-"
        }
    }

    fun getDepartureMinutes(): Long {
        return try {
            // Reads the time after 'T' as hours*60 + minutes and ignores the seconds, so
            // "T08:30:00" gives 510. Input without a 'T' throws, which returns 0, the same value
            // as midnight.
            this.departureDate.split("T").get(1).split(":").let {
                Integer.parseInt(it.get(0))*60L + Integer.parseInt(it.get(1))
            }
        } catch (e: Exception) {
            e.printStackTrace()
            0L
        }
    }

    /**
     * Returns PersianTextUtils.to24HourTime of departureTime, or the raw departureTime string
     * unchanged if that conversion throws.
     */
    fun departureTimeFormatted(): String {
        return try {
            PersianTextUtils.to24HourTime(this.departureTime)
        } catch (e: Exception) {
            e.printStackTrace()
            try {
                PersianTextUtils.to24HourTime(this.departureTime)
            } catch (e: Exception) {
                e.printStackTrace()
                departureTime
            }
        }

    }

    // ----- filters
    fun filterBySeatClass(seatClassInput: String): Boolean {
        Logger.log("filtering by seat class: flight class is ${properties?.seatClass} , seatClass = ${seatClassInput}")
        // The comparison is exact and case-sensitive. A flight with null properties fails any
        // non-empty filter.
        return if(seatClassInput == "")
            true // this means no filter applied
        else{
            properties?.seatClass == seatClassInput
        }
    }

    fun filterByFlightType(providedFlightType: String): Boolean {
        Logger.log("filtering by flightType: flightType is ${this.properties?.flightType} , flightType = $providedFlightType")
        return if(providedFlightType == "")
            true // this means no filter applied
        else{
            // Matches ignoring case. A null properties or null flightType fails any non-empty
            // filter.
            this.properties?.flightType?.equals(providedFlightType, ignoreCase = true) ?: false
        }
    }

    fun filterByTime(time: String): Boolean {
        Logger.log("filtering by time: time=${time}")
        return if(time == ""){
            true //  no filter applied
        }else{
            // The filter is an hour range such as "6-12". A malformed range throws to the caller,
            // because unlike the date helpers this method does not catch exceptions.
            val splitted = time.split("-")
            val minHour = Integer.parseInt(splitted.get(0))
            val maxHour = Integer.parseInt(splitted.get(1))
            Logger.log("filtering by time: minHour=$minHour , maxHour=$maxHour")
            // departureTime is read as "h:mm" followed by an optional AM/PM marker after a space.
            // Only "PM" adds 12 hours.
            val flightSplitted = this.departureTime.split(" ").get(0).split(":")
            var flightHour = Integer.parseInt(flightSplitted.get(0))
            val flightMinute = Integer.parseInt(flightSplitted.get(1))

            if (this.departureTime.split(" ").getOrNull(1) == "PM") {
                flightHour += 12
            }

            Logger.log(
                "filtering by time: " +
                        "flight time is${this.departureTime} , " +
                        "hour = $flightHour"
            )

            // Any non-zero minute rounds the hour up before the inclusive range check. For
            // example, "11:55 AM" becomes 12, so it passes "12-18" but fails "6-11". "3:00 PM"
            // stays at 15.
            if(flightMinute > 0){
                flightHour += 1 // 11:55 -> 12:00
            }
            minHour <= flightHour && maxHour>= flightHour
        }

    }

    fun filterByAirline(airLines: HashMap<String, Boolean>): Boolean {
        Logger.log("checking for airline. this airline is ${airLines}")
        println(airLines)
        // Checks whether any airline entry is switched on. The return@forEach only moves on to the
        // next entry, and the flag ends up the same either way.
        var anyEnabledAirline = false
        airLines.forEach {
            if(it.value){
                anyEnabledAirline = true
                return@forEach
            }
        }
        // An empty map, or one where every value is false, means no airline is selected, so every
        // flight passes.
        if(!anyEnabledAirline){
            return true //nothing is selected
        }
        // Looks the flight up by codeName. With {"A": true, "B": false}, a flight coded "B" or "C"
        // fails and a flight coded "A" passes.
        airLine?.let {
            if(airLines.containsKey(it.codeName)){
                return airLines[it.codeName] ?: false
            }else {
                return false
            }
        }
        // A flight with no airline object passes even when an airline filter is active.
        return true
    }

}
