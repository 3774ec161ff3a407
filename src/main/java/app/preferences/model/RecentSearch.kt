package app.preferences.model

import app.flight.model.Airport

/**
 * One airport the user picked in the flight search, with the time it was last picked
 * (System.currentTimeMillis()). AppPreferenceHelper keeps the three newest as JSON.
 */
class RecentSearch(
    var time: Long = 0,
    var airport: Airport? = null
)
