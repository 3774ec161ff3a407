/*
 * View contract for airport search results and a list of recent searches.
 */
package app.ui.search

import app.preferences.model.RecentSearch
import app.flight.model.Airport
import app.glide.PaymentView

interface SearchView : PaymentView {
    fun showSearchResults(airports: ArrayList<Airport>)
    fun showRecentSearches(data: ArrayList<RecentSearch>)
}
