/*
 * Hosts an airport picker: onCreate builds a CitiesListView from the intent's origin and
 * destination flags, attaches itself to the search presenter, then asks it to load. The presenter
 * reports back through showRecentSearches and showSearchResults, which refill this activity's
 * lists and hand them to the view. Finishing returns the origin and destination of the FlightInfo
 * passed in, while back cancels.
 */
package ir.mimelin.android.ui.vitrin.flight.cities.select_city

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import app.preferences.model.RecentSearch
import app.flight.model.Airport
import app.flight.model.FlightInfo
import ir.mimelin.android.ui.base.view.BaseActivity
import app.ui.search.SearchPresenter
import app.ui.search.SearchView
import javax.inject.Inject

class CitiesListActivity : BaseActivity(), SearchView {

    @Inject
    lateinit var presenter: SearchPresenter<SearchView>
    val selectedCities = ArrayList<AirportItem>()
    val lastSelectedAirports = ArrayList<Airport>()

    /**
     * The launching intent must carry a FlightInfo under "info", or the cast throws on first
     * access.
     */
    private val flightInfo by lazy { intent?.getSerializableExtra("info") as FlightInfo }
    private val isOriginClick by lazy { intent?.getBooleanExtra("origin_click", false) ?: false }
    private val isDestinationClick by lazy {
        intent?.getBooleanExtra("destination_click", false) ?: false
    }
    private lateinit var mView: CitiesListView

    fun initView() {
        with(mView) {
            setOnBackButtonClickListener {
                setResult(RESULT_CANCELED)
                finish()
            }
            setFinishListener {
                // Both airports are read from flightInfo when finishing fires, not when the
                // listener is set.
                val result = Bundle().apply {
                    putSerializable("origin", flightInfo.origin)
                    putSerializable("destination", flightInfo.destination)
                }
                val res = Intent().apply { putExtras(result) }
                setResult(Activity.RESULT_OK, res)
                finish()
            }

            setFlightInfo(flightInfo)
        }
        presenter.load()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mView = CitiesListView(this, isOriginClick, isDestinationClick)
        setContentView(mView)
        // Attached before initView, since presenter.load is called there.
        presenter.attachView(this)
        initView()
    }

    override fun showRecentSearches(lastSelected: ArrayList<RecentSearch>) {
        // Clearing first makes each callback replace the list rather than append to it.
        lastSelectedAirports.clear()
        // Searches without an airport are dropped, so three recent searches with one null airport
        // yield two items.
        lastSelectedAirports.addAll(lastSelected.flatMap { if (it.airport != null) listOf(it.airport!!) else emptyList() })
        mView.setLastSelectedItems(lastSelectedAirports)
    }

    override fun showSearchResults(airports: ArrayList<Airport>) {
        selectedCities.clear()
        selectedCities.addAll(airports.map {
            AirportItem().apply {
                // Every search result is tagged type 4, unlike the default 0.
                type = 4; airport = it
            }
        })
        mView.setDataSet(selectedCities)
    }

    class AirportItem {
        var type: Int = 0
        var airport: Airport? = null
    }
}
