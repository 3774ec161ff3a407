/*
 * Search answer whose success flag is read through isSuccess(); data.airports, when present,
 * carries the matching airports.
 */
package app.flight.model

import java.io.Serializable

/**
 * The airports matching a name search (airline/airport/search/name).
 */
class SearchResponse : Serializable {

    private val success: Boolean = false

    val info: String? = null

    val data: Data? = null

    fun isSuccess() = success

    class Data : Serializable {
        val airports: ArrayList<Airport>? = null
    }
}
