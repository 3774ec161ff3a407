/*
 * Shows the flight search results for one leg of a trip, with a horizontal strip of selectable
 * dates above a sortable, filterable list. Flags read in onCreate decide whether the departure or
 * the return leg is shown. initViews builds the date strip and calls resetAndLoad, which clears
 * the filters and asks the presenter for flights; the presenter answers through showFlights, page
 * by page. Every flight received is kept in allFlights, and filtering and sorting rebuild the
 * adapter items from that list. A five-minute timer that starts on each first page offers a reload
 * sheet, and choosing a flight records it on flightInfo before the presenter is notified.
 */
package ir.mimelin.android.ui.vitrin.flight.result

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.renderscript.Allocation
import android.renderscript.Element
import android.renderscript.RenderScript
import android.renderscript.ScriptIntrinsicBlur
import android.transition.Slide
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.android.material.floatingactionbutton.FloatingActionButton

import androidx.recyclerview.widget.LinearSnapHelper

import app.flight.model.FlightInfo
import app.flight.model.FlightModel
import app.ui.common.TripType
import app.ui.common.BillInfoAdapter
import app.ui.common.BillInfoAdapter.Item.FlightItem
import app.ui.common.LayoutParamsHelper
import app.glide.BaseFragment
import app.ui.dialog.ErrorSheet
import app.insurance.flights.FlightsPresenter as FlightResultMvpPresenter
import app.insurance.flights.FlightsView as FlightResultMvpView
import app.persian.utils.ResourceUtils
import app.common.core.utils.ScreenUtils
import app.common.core.utils.getBold
import app.common.core.utils.getRegular
import app.common.core.utils.info
import ir.mimelin.android.utils.setPaddings
import ir.mimelin.android.utils.setOnItemClickListener

import javax.inject.Inject
import lib.date.persian.model.ExpiryDate
import lib.date.persian.model.PersianDateCalculator

import ir.mimelin.android.R
import ir.mimelin.android.ui.useful.FlightsFilterBottomSheet
import ir.mimelin.android.ui.vitrin.flight.FlightActivity
import ir.mimelin.android.ui.widgets.SortView
import ir.mimelin.android.widget.EmptyStateView
import ir.mimelin.android.widget.HSTextView

import java.util.ArrayList
import java.util.Calendar
import java.util.HashMap
import org.jetbrains.anko.backgroundColor

/**
 * Acts as the presenter's view and as the filter sheet's listener. Every view field is assigned in
 * buildLayout, so nothing may touch them before onCreateView. The presenter is attached in
 * onViewCreated and detached in onDestroyView.
 */
class FlightResultFragment : BaseFragment(), FlightResultMvpView, FlightsFilterBottomSheet.FilterListener {

    /*view part*/
    private lateinit var rootLayout: FrameLayout
    private lateinit var dayList: RecyclerView
    private lateinit var flightsCountText: HSTextView
    private lateinit var passengerCountText: HSTextView
    private lateinit var textLayout: LinearLayout
    private lateinit var swipeRefreshLayout: SwipeRefreshLayout

    private lateinit var emptyStateView: EmptyStateView

    private lateinit var sortButton: FloatingActionButton

    private lateinit var resultsRecycler: RecyclerView
    private lateinit var shadowView: View
    private var flightInfo: FlightInfo? = null

    /*adapter part*/
    private lateinit var dayAdapter: DayAdapter
    /**
     * Position in daysList of the highlighted day. initViews raises it once for each later day
     * inserted at the front, so it keeps pointing at the starting day.
     */
    private var selectedDayIndex = 0
    /**
     * Both flags come from the arguments. The result click handler records a flight only when
     * exactly one of them is set.
     */
    private var isDepartureTicket = false
    private var isReturnTicket = false
    private lateinit var resultsAdapter: BillInfoAdapter

    /**
     * Dates for the strip, ordered from the latest at index 0 to the earliest at the end. The
     * Builder's selected flag mirrors selectedDayIndex.
     */
    private val daysList = ArrayList<FlightInfo.Builder>()
    private val today = ExpiryDate()

    /**
     * Every flight received since the last first page. Filtering always starts from this list, so
     * a new filter choice replaces the previous one rather than narrowing it.
     */
    private val allFlights = ArrayList<FlightModel>()

    /**
     * The subset shown after the last filter choice; it is cleared on every reload.
     */
    private val filteredFlights = ArrayList<FlightModel>()

    /**
     * Distinct airlines found in allFlights, offered to the filter sheet.
     */
    private val airlines = ArrayList<FlightModel.AirLine>()

    /**
     * Empty strings mean no choice has been made; resetAndLoad sets all three back to empty on
     * every reload.
     */
    private var timeFilter = ""
    private var seatClassFilter = ""
    private var typeFilter = ""

    /**
     * Airline keys mapped to their checked state, as returned by the filter sheet.
     */
    private var selectedAirlines = HashMap<String, Boolean>()

    /**
     * Holds one of the three keys below, or empty. Empty leaves items in the order received. It
     * survives reloads because resetAndLoad does not clear it.
     */
    private var sortOrder = ""
    /**
     * These keys are the tags given to the SortView items and are compared with sortOrder.
     */
    private val sortTime = "time"
    private val sortPriceAsc = "price_asc"
    private val sortPriceDesc = "price_desc"

    private lateinit var persianMonths: Array<String>
    private lateinit var persianWeekDays: Array<String>

    @Inject
    lateinit var presenter: FlightResultMvpPresenter<FlightResultMvpView>

    /**
     * The runnable is removed on each first page, when moving to the next screen, and in
     * onDestroyView. showFlights removes it before posting it again, so at most one timeout is
     * pending.
     */
    private val handler = Handler()
    private val refreshRunnable = Runnable { showTimeoutDialog() }
    /**
     * 5 * 60 * 1000 = 300,000 ms, counted from the arrival of the first page.
     */
    private val refreshInterval = 5 * 60 * 1000L

    /**
     * Offers to reload or leave once the results are old. Reload runs resetAndLoad, and cancel
     * goes back through FlightActivity. Nothing is shown if the fragment has no activity.
     */
    private fun showTimeoutDialog() {
        activity?.let {

            ErrorSheet(it).also {
                it.setListener(object : ErrorSheet.ErrorSheetListener {
                    override fun onReloadClick() {
                        resetAndLoad()
                    }

                    override fun onCancelClick() {
                        (baseActivity as? FlightActivity)?.onBackPressed()
                    }
                })
            }.populateViews()
        }
    }

    /**
     * Cancels the timeout and leaves this screen. On the departure leg of a round trip it opens
     * the return results; in every other case it opens the passenger info screen.
     */
    override fun showFlightsLoading() {
        handler.removeCallbacks(refreshRunnable)
        val tripType = flightInfo?.tripType
        if (tripType == TripType.ROUND_TRIP && isDepartureTicket && !isReturnTicket) {
            (baseActivity as FlightActivity).openReturnResult()
        } else {
            (baseActivity as FlightActivity).openPassengerInfoForReturn()
        }
    }

    override fun showEmptyState() {
        emptyStateView.visibility = View.VISIBLE
    }

    override fun hideEmptyState() {
        emptyStateView.visibility = View.INVISIBLE
    }

    /**
     * Reorders the adapter's current items in place by the chosen key and then redraws them. The
     * orders are time ascending, price ascending and price descending. An empty or unknown key
     * leaves the order as it is.
     */
    private fun sortResults() {
        try {
            if (sortOrder == sortTime) {
                resultsAdapter.getItems()?.sortBy { it.getTime() }
                resultsAdapter.notifyDataSetChanged()
            } else if (sortOrder == sortPriceAsc) {
                resultsAdapter.getItems()?.sortBy { it.getPriceAsc() }
                resultsAdapter.notifyDataSetChanged()
            } else if (sortOrder == sortPriceDesc) {
                // The descending sort runs only when there are at least two items.
                resultsAdapter.getItems()?.let {
                    if (it.size > 1)
                        it.sortByDescending { it.getPriceDesc() }
                }
                resultsAdapter.notifyDataSetChanged()
            }
        } catch (ex: java.lang.Exception) {
        }
    }

    /**
     * Rebuilds the distinct airline list from allFlights and skips flights with no airline.
     * Duplicates are found with contains, so AirLine equality decides what counts as one airline.
     */
    private fun updateAirlines() {
        airlines.clear()
        for (f in allFlights) {
            if (f.airLine != null && !airlines.contains(f.airLine!!)) {
                airlines.add(f.airLine!!)
            }
        }

        info("airline list: ")
        airlines.forEach { info(it.toString()) }
    }

    /**
     * Moves the count header along with the results list. A positive delta, where the content
     * moves up, lifts the header until it is fully hidden at -height. A negative delta lowers it
     * to at most 64dp, just under the date strip. For example, at 3px per dp with the header at
     * 192px and 120px tall, a delta of 50 moves it to 142, and further scrolling stops it at -120.
     */
    private fun animateTextHeader(deltaY: Int) {
        if (deltaY > 0) {
            var nextY = textLayout.y - deltaY * 1
            if (nextY < -textLayout.height) {
                nextY = -textLayout.height.toFloat()
            }

            textLayout.y = nextY

        } else if (deltaY < 0) {
            var nextY = textLayout.y - deltaY * 1
            if (nextY > ResourceUtils.dpToPx(64)) {
                nextY = ResourceUtils.dpToPxFloat(64)
            }
            textLayout.y = nextY
        }
    }

    /**
     * Receives one page of results for both legs and shows the list that matches this fragment.
     * Page 0 starts over: allFlights is cleared, sorting is disabled until the page is in, and the
     * five-minute timeout restarts. Later pages are appended, and the adapter items are rebuilt
     * from every flight kept so far.
     */
    override fun showFlights(departureFlights: ArrayList<FlightModel>,
                             returnFlights: ArrayList<FlightModel>,
                             page: Int) {
        swipeRefreshLayout.isRefreshing = false

        if (page == 0) {
            sortButton.isEnabled = false
            allFlights.clear()
            handler.removeCallbacks(refreshRunnable)
            handler.postDelayed(refreshRunnable, refreshInterval)
        }

        if (isReturnTicket) {
            allFlights.addAll(returnFlights)

            // The ticket flags are copied onto every flight, including those from earlier pages.
            // Each flight is then wrapped with flightInfo, which onCreate must have set.
            val newItmes = allFlights.map { f ->
                f.enabled = isDepartureTicket
                f.selected = isReturnTicket
                FlightItem(f, flightInfo!!)
            }
            resultsAdapter.setItems(ArrayList(newItmes))

            // Only the current page is checked, so an empty later page keeps an already filled
            // list visible.
            if (page == 0 && returnFlights.isEmpty()) {
                showEmptyState()
            } else {
                hideEmptyState()
            }

            updateAirlines()
        } else {

            allFlights.addAll(departureFlights)

            val newItmes = allFlights.map { f ->
                f.enabled = isDepartureTicket
                f.selected = isReturnTicket
                FlightItem(f, flightInfo!!)
            }
            resultsAdapter.setItems(ArrayList(newItmes))
            if (page == 0 && departureFlights.isEmpty()) {
                showEmptyState()
            } else {
                hideEmptyState()
            }

            updateAirlines()
        }

        // The passenger count falls back to 0 when flightInfo is null.
        passengerCountText.text = getString(R.string.passenger_counts,
            flightInfo?.getPassengerCount() ?: 0)

        updateFlightsCount(allFlights.size)
        sortButton.isEnabled = true
        // Reapplies the last chosen order so that new pages are not left in arrival order.
        sortResults()

        hideLoading()
    }

    /**
     * Builds the whole view tree in code. From the top of the screen there is a 64dp date strip,
     * then a 3dp shadow and the count header, both starting at 64dp. Below them a pull-to-refresh
     * results list fills the screen. The empty state is centered vertically, and the sort button
     * sits 16dp from the bottom-right corner.
     */
    private fun buildLayout(c: Context): View {
        val root = FrameLayout(c).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT)
            isClickable = true
            setBackgroundColor(ResourceUtils.getColor(c, R.color.background))
        }

        /*add day list*/
        val dayRv = RecyclerView(c).apply {
            layoutManager = LinearLayoutManager(c, LinearLayoutManager.HORIZONTAL, false)
            // -1 is the ARGB int for opaque white.
            this.backgroundColor = -1
            dayAdapter = DayAdapter(c)
            adapter = dayAdapter
        }.also { dayList = it }
        // The snap helper lets a fling settle with one day centered.
        LinearSnapHelper().also {
            it.attachToRecyclerView(dayList)
        }
        root.addView(dayRv, LayoutParamsHelper.frame(LayoutParamsHelper.matchParent(),
            64, Gravity.TOP))

        root.addView(View(c).apply {
            setBackgroundResource(R.drawable.flight_filter_shadow)
        }.also { shadowView = it }, LayoutParamsHelper.frame(LayoutParamsHelper.matchParent(),
            3, Gravity.TOP).also {
            it.topMargin = ResourceUtils.dpToPx(64)
        })

        /*text layout */
        val countText = HSTextView(c, R.font.fanum_modern_medium, 14f, R.color.grey_light).apply {
            gravity = Gravity.RIGHT
        }.also { flightsCountText = it }

        passengerCountText = HSTextView(c,
            R.font.fanum_modern_regular,
            14f,
            R.color.grey_dark_soft)

        val layout = LinearLayout(c).apply {
            this.backgroundColor = -1
            orientation = LinearLayout.HORIZONTAL

            setPaddings(16, 8, 16, 16)
            addView(passengerCountText,
                LayoutParamsHelper.linear(LayoutParamsHelper.wrapContent(),
                    LayoutParamsHelper.wrapContent()))
            addView(countText,
                LayoutParamsHelper.linear(LayoutParamsHelper.wrapContent(),
                    LayoutParamsHelper.wrapContent()).apply {
                    weight = 1f
                })
        }

        textLayout = layout
        root.addView(layout, LayoutParamsHelper.frame(LayoutParamsHelper.matchParent(),
            LayoutParamsHelper.wrapContent(), Gravity.TOP).apply {
            topMargin = ResourceUtils.dpToPx(64)
        })


        /*result swipe layout*/
        val swipeRefresh = SwipeRefreshLayout(c).apply {
            setColorSchemeResources(R.color.blue_primary, R.color.green, R.color.blue_soft)
            // Pushes the refresh spinner down 112dp so that it appears below the date strip and
            // header instead of behind them.
            setProgressViewOffset(false, 0, ResourceUtils.dpToPx(112))
        }.also { swipeRefreshLayout = it }

        /*results list*/
        resultsRecycler = RecyclerView(c).apply {
            layoutManager = LinearLayoutManager(c, LinearLayoutManager.VERTICAL, false)
            // On a flight click, stores the flight on flightInfo for the leg being shown, then
            // lets the presenter continue. Items that are not flights are ignored.
            resultsAdapter = BillInfoAdapter(ArrayList()) {
                if (it is FlightItem) {
                    if (isDepartureTicket && !isReturnTicket) {
                        flightInfo?.selectDepartureFlight(it.flight)
                    }
                    if (isReturnTicket && !isDepartureTicket) {
                        flightInfo?.selectReturnFlight(it.flight)
                    }
                    presenter.onFlightSelected()
                }
            }
            resultsAdapter.attachToRecyclerView(this)
            adapter = resultsAdapter
            // The 112dp top padding leaves room for the date strip and header drawn over the list.
            // clipToPadding=false lets cards scroll into that padding instead of being cut off.
            // The bottom padding leaves 56dp under the last card.
            setPaddings(0, 112, 0, 56)
            clipToPadding = false
        }.also { resultsRecycler = it }

        swipeRefresh.addView(resultsRecycler,
            LayoutParamsHelper.frame(LayoutParamsHelper.matchParent(),
                LayoutParamsHelper.matchParent()))


        root.addView(swipeRefresh,
            LayoutParamsHelper.frame(LayoutParamsHelper.matchParent(),
                LayoutParamsHelper.matchParent()))

        emptyStateView = EmptyStateView(c).apply {
            setLogo(R.drawable.ic_no_flight_logo)
            setDescription(c.getString(R.string.flight_result_empty_state_text))
            visibility = View.INVISIBLE
        }

        root.addView(emptyStateView,
            LayoutParamsHelper.frame(LayoutParamsHelper.matchParent(),
                LayoutParamsHelper.wrapContent(), Gravity.CENTER_VERTICAL))

        sortButton = FloatingActionButton(c).apply {
            compatElevation = ResourceUtils.dpToPxFloat(4)
            size = FloatingActionButton.SIZE_NORMAL
            setImageDrawable(ResourceUtils.getDrawable(c, R.drawable.ic_sort))
            supportImageTintList = ColorStateList.valueOf(Color.WHITE)
            supportBackgroundTintList = ColorStateList.valueOf(ResourceUtils.getColor(c,
                R.color.colorAccent))
        }.also {
            // Sorting stays disabled until the first page of results arrives in showFlights.
            it.isEnabled = false
            sortButton = it
        }

        root.addView(sortButton,
            LayoutParamsHelper.frame(LayoutParamsHelper.wrapContent(),
                LayoutParamsHelper.wrapContent(),
                Gravity.RIGHT or Gravity.BOTTOM,
                0f,
                0f,
                16f,
                16f))

        // These calls lift the header, then the date strip, then the shadow above the views added
        // earlier. Because the strip ends up above the header, a header pushed up by
        // animateTextHeader slides under the strip.
        textLayout.bringToFront()
        dayList.bringToFront()
        shadowView.bringToFront()

        rootLayout = root
        return root
    }

    /**
     * Builds the date strip around the day the search was for, wires the list, refresh, day and
     * sort listeners, then loads the results. The starting day is the return date on the return
     * leg and the departure date otherwise. Later days run up to the return date on a round trip
     * and to 50 days otherwise. Earlier days go back to the departure date on the return leg and
     * to today otherwise, for at most 50 days.
     */
    override fun initViews(launcher: View) {
        // Start from today's date
        val calendar = Calendar.getInstance()
        calendar.set(calendar.get(Calendar.YEAR),
            calendar.get(Calendar.MONTH),
            calendar.get(Calendar.DAY_OF_MONTH))
        today.set(PersianDateCalculator(calendar))

        var initInfo: ExpiryDate = today
        var currentDay: ExpiryDate? = null
        var maxDay: ExpiryDate? = null

        if (isReturnTicket) {
            // On the return leg, earlier days stop at the departure date. flightInfo and its
            // departureDate must both be set here.
            initInfo = flightInfo?.departureDate!!
            currentDay = flightInfo?.returnDate
        } else {
            currentDay = flightInfo?.departureDate
        }

        // maxDay is set only on a round trip, where it bounds later days at the return date. Other
        // trip types get 50 later days.
        if (flightInfo?.tripType == TripType.ROUND_TRIP) {
            maxDay = flightInfo?.returnDate
        }

        // When no starting day is known, the strip stays empty.
        if (currentDay != null) {
            val first = FlightInfo.Builder()
            first.setDate(currentDay.day, currentDay.month, currentDay.year)
            first.selected = true
            daysList.add(first)

            // Later days are inserted at index 0, so the list runs from latest to earliest, and
            // each insert bumps selectedDayIndex to keep it on the starting day. Example: with a
            // return date three days after the start, i=1..3 add three days. The loop breaks on
            // the third because it equals maxDay, leaving the starting day at index 3 of four
            // entries.
            for (i in 1..50) {
                val b = FlightInfo.Builder()
                // Each offset i is counted from the starting day, not from the previous entry.
                val persianDateCalculator = PersianDateCalculator(first.year, first.month, first.day)
                persianDateCalculator.addDays(i)
                b.setDate(persianDateCalculator.day,
                    persianDateCalculator.month,
                    persianDateCalculator.year)
                daysList.add(0, b)
                selectedDayIndex++

                if (maxDay == null) {
                    continue
                }

                if (maxDay!!.year == b.year && maxDay!!.month == b.month && maxDay!!.day == b.day) {
                    break
                }
            }

            // When the starting day is already the lower bound, no earlier days are added.
            if (initInfo.year == first.year &&
                initInfo.month == first.month &&
                initInfo.day == first.day) {

            } else {
                // Earlier days are appended after the starting day without moving
                // selectedDayIndex. The loop stops once the lower bound is added or after 50 days.
                for (i in 1..50) {
                    val b = FlightInfo.Builder()
                    val persianDateCalculator = PersianDateCalculator(first.year, first.month, first.day)
                    persianDateCalculator.subtractDays(i)
                    b.setDate(persianDateCalculator.day,
                        persianDateCalculator.month,
                        persianDateCalculator.year)
                    daysList.add(b)

                    if (initInfo.year == b.year && initInfo.month == b.month && initInfo.day == b.day) {
                        break
                    }
                }
            }

            dayAdapter.notifyDataSetChanged()
        }

        // A tap on the current day does nothing. Otherwise the old day is cleared and redrawn, the
        // new day is marked and centered, the date is stored on flightInfo for this leg, and the
        // results are reloaded.
        this.dayList.setOnItemClickListener { v, position ->
            if (position == selectedDayIndex) {
                return@setOnItemClickListener
            }


            daysList[selectedDayIndex].selected = false
            dayAdapter.notifyItemChanged(selectedDayIndex)
            selectedDayIndex = position
            daysList[selectedDayIndex].selected = true
            (v as? DayItemView)?.setDaySelected(true)

            scrollDaysTo(selectedDayIndex)

            if (isDepartureTicket) {
                flightInfo?.selectDepartureDay(daysList[selectedDayIndex])
            } else if (isReturnTicket) {
                flightInfo?.selectReturnDay(daysList[selectedDayIndex])
            }

            resetAndLoad()
        }

        // Drives the count header: each scroll delta moves it, hiding it as the list moves up and
        // showing it as the list moves down.
        resultsRecycler.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                info("FlightResultFragment, recycler view onScrollStateChanged: $newState")
                super.onScrollStateChanged(recyclerView, newState)

                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    animateTextHeader(0)
                }

            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                info("FlightResultFragment, recycler view scrolled: $dx , $dy")
                super.onScrolled(recyclerView, dx, dy)
                animateTextHeader(dy)
            }
        })

        swipeRefreshLayout.setOnRefreshListener {
            resetAndLoad()
        }

        // Centers the starting day before the first load.
        scrollDaysTo(selectedDayIndex)
        presenter.onViewPrepared()

        sortButton.setOnClickListener {
            onSortClicked(it)
        }
        resetAndLoad()
    }

    /**
     * The search travels as a Serializable argument and the leg flags as booleans, all read back
     * in onCreate. By default the fragment shows the departure leg.
     */
    companion object {
        fun create(info: FlightInfo,
                   isDepartureTicket: Boolean = true,
                   isReturnTicket: Boolean = false): FlightResultFragment {
            return FlightResultFragment().apply {
                arguments = Bundle().also {
                    it.putSerializable("info", info)
                    it.putBoolean("isDepartureTicket", isDepartureTicket)
                    it.putBoolean("isReturnTicket", isReturnTicket)
                }
            }
        }
    }

    /**
     * Restores the search and the leg flags from the arguments. A missing or wrongly typed info
     * leaves flightInfo null, and missing flags read as false.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.getSerializable("info").apply {
            flightInfo = this as? FlightInfo
        }
        arguments?.getBoolean("isDepartureTicket", false).apply {
            this@FlightResultFragment.isDepartureTicket = this ?: false
        }
        arguments?.getBoolean("isReturnTicket", false).apply {
            this@FlightResultFragment.isReturnTicket = this ?: false
        }

        info("DATE_CHECK, info is $flightInfo")
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        return buildLayout(inflater.context)
    }

    /**
     * Detaches the presenter and cancels any pending timeout, so the sheet cannot open after the
     * view is gone.
     */
    override fun onDestroyView() {
        presenter.onDetach()
        handler.removeCallbacks(refreshRunnable)
        super.onDestroyView()
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        presenter.onAttach(this)
        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * Binds daysList to DayItemView cells. Being an inner class, it reads the fragment's daysList
     * and name lookups directly, so callers must notify it after changing daysList.
     */
    inner class DayAdapter(private val context: Context) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {


        inner class DayViewHolder(val dayItemView: View) : RecyclerView.ViewHolder(dayItemView)

        override fun getItemViewType(position: Int): Int {
            return 0
        }

        /**
         * Each cell gets an 8dp top margin and 4dp side margins; its own size is fixed by
         * DayItemView.onMeasure.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val dayItemView = DayItemView(context)
            val params = RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT,
                RecyclerView.LayoutParams.WRAP_CONTENT)
            params.topMargin = ResourceUtils.dpToPx(8)
            params.leftMargin= ResourceUtils.dpToPx(4)
            params.rightMargin=ResourceUtils.dpToPx(4)
            dayItemView.layoutParams = params
            return DayViewHolder(dayItemView)
        }

        /**
         * The title is the week-day name, and the subtitle joins the day number with the month
         * name. The selected flag then restyles the cell.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val monthName = getPersianWeekDayName(daysList[position])
            val dayName = getPersianMonthName(daysList[position])

            (holder.itemView as DayItemView).setValues(monthName,
                String.format("%s %s", daysList[position].day, dayName))

            (holder.itemView as DayItemView).setDaySelected(daysList[position].selected)
        }

        override fun getItemCount(): Int {
            return daysList.size
        }

    }

    /**
     * Day cell with two centered lines of text. When selected, it draws an accent rounded
     * rectangle over a blurred copy offset 4dp down, which gives a soft shadow. When not selected,
     * nothing is drawn behind the text.
     */
    class DayItemView(context: Context) : LinearLayout(context) {

        private var cachedBitmap: Bitmap? = null
        private var selected = false


        private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG)

        /**
         * The shadow bitmap is 80x44dp while the cell is measured at 80x48dp. The 4dp difference
         * absorbs the shadow's downward offset and the shorter bounds.
         */
        private val bitmapWidth = ResourceUtils.dpToPx(80)
        private val bitmapHeight = ResourceUtils.dpToPx(44)
        private val measureWidth = ResourceUtils.dpToPx(80)
        private var measureHeight = ResourceUtils.dpToPx(48)
        private val selectedBackgroundColor = ResourceUtils.getColor(context, R.color.colorAccent)
        /**
         * 0 is fully transparent, so the rectangle drawn with this color shows nothing.
         */
        private var normalBackgroundColor = 0
        private val selectedTextColor = ResourceUtils.getColor(context, R.color.white)
        private val unselectedTextColor = ResourceUtils.getColor(context, R.color.grey_dark)

        private val selectedTypeface = context.getBold()
        private val normalTypeface = context.getRegular()

        private val cornerRadius = ResourceUtils.dpToPxFloat(8)
        private val bounds = RectF()
        private val backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG)

        private val titleText = object : TextView(context) {
            init {
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
                typeface = selectedTypeface
                setTextColor(selectedTextColor)
            }

            override fun onDraw(canvas: Canvas) {
                super.onDraw(canvas)
            }

        }
        private val subtitleText = object : TextView(context) {
            init {
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 11f)
                typeface = selectedTypeface
                setTextColor(selectedTextColor)
            }

            override fun onDraw(canvas: Canvas) {
                super.onDraw(canvas)
            }
        }

        init {
            orientation = VERTICAL
            gravity = Gravity.CENTER

            backgroundPaint.color = normalBackgroundColor
            backgroundPaint.style = Paint.Style.FILL

            fillPaint.style = Paint.Style.FILL
            fillPaint.color = selectedBackgroundColor
            // An alpha of 100 out of 255 makes the shadow partly see-through.
            fillPaint.alpha = 100

            addView(titleText, LayoutParamsHelper.linear(LayoutParamsHelper.wrapContent(),
                LayoutParamsHelper.wrapContent()))
            addView(subtitleText, LayoutParamsHelper.linear(LayoutParamsHelper.wrapContent(),
                LayoutParamsHelper.wrapContent()))
        }

        /**
         * Switches the background paint, typefaces and text colors together, then asks for a
         * redraw so that dispatchDraw uses the new state.
         */
        fun setDaySelected(selected: Boolean) {
            this.selected = selected

            if (selected) {
                backgroundPaint.color = selectedBackgroundColor
                titleText.setTextColor(selectedTextColor)
                subtitleText.setTextColor(selectedTextColor)
                titleText.typeface = selectedTypeface
                subtitleText.typeface = selectedTypeface
                invalidate()
            } else {
                backgroundPaint.color = normalBackgroundColor
                titleText.typeface = normalTypeface
                subtitleText.typeface = normalTypeface
                titleText.setTextColor(unselectedTextColor)
                subtitleText.setTextColor(unselectedTextColor)
                invalidate()
            }
        }

        fun setValues(title: String, subtitle: String) {
            titleText.text = title
            subtitleText.text = subtitle
        }

        /**
         * Renders the shadow. An ALPHA_8 bitmap holds only coverage, and the U8 element matches
         * that single 8-bit channel. A rounded rect drawn with fillPaint is blurred at radius 25,
         * the highest the intrinsic blur accepts. The blur writes to a second allocation that is
         * copied back into the same bitmap, and all four RenderScript objects are destroyed before
         * returning.
         */
        fun createBlurredBackground(w: Int, h: Int): Bitmap {
            val bmpColor = Bitmap.createBitmap(w,
                h,
                Bitmap.Config.ALPHA_8);
            info("FlightResultFragment bitmap size=[${bmpColor.width} , ${bmpColor.height}]")

            val canvas = Canvas(bmpColor)

            val rect = RectF(0f, 0f, w.toFloat(), h.toFloat())
            canvas.drawRoundRect(rect, cornerRadius, cornerRadius, fillPaint)

            val renderScript = RenderScript.create(context)

            val scriptIntrinsicBlur = ScriptIntrinsicBlur.create(renderScript,
                Element.U8(renderScript))

            scriptIntrinsicBlur.setRadius(25f)

            val outAlloc = Allocation.createFromBitmap(renderScript, bmpColor)
            val outAllocOut = Allocation.createTyped(renderScript, outAlloc.type)

            scriptIntrinsicBlur.setInput(outAlloc)
            scriptIntrinsicBlur.forEach(outAllocOut)

            outAllocOut.copyTo(bmpColor)
            info("FlightResultFragment bitmap size=[${bmpColor.width} , ${bmpColor.height}] ")

            renderScript.destroy()
            scriptIntrinsicBlur.destroy()
            outAlloc.destroy()
            outAllocOut.destroy()

            return bmpColor
        }


        /**
         * When selected, draws the shadow 4dp lower, then the rectangle over bounds, then the
         * children so that the text lands on top. The bitmap is made on the first selected draw
         * and reused afterwards. An ALPHA_8 bitmap takes its color from the paint, so the blur
         * shows in the accent color.
         */
        override fun dispatchDraw(canvas: Canvas?) {
            if (selected) {
                if (cachedBitmap == null) {
                    cachedBitmap = createBlurredBackground(bitmapWidth, bitmapHeight)
                }
                canvas?.drawBitmap(cachedBitmap!!, 0f, ResourceUtils.dpToPxFloat(4), fillPaint)
                canvas?.drawRoundRect(bounds, cornerRadius, cornerRadius, backgroundPaint)
            }

            super.dispatchDraw(canvas)

        }

        /**
         * Ignores the parent's specs and forces exactly 80x48dp. scrollDaysTo relies on this 80dp
         * width.
         */
        override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
            val widthSpec = MeasureSpec.makeMeasureSpec(measureWidth, MeasureSpec.EXACTLY)
            val heightSpec = MeasureSpec.makeMeasureSpec(measureHeight, MeasureSpec.EXACTLY)
            super.onMeasure(widthSpec, heightSpec)
        }

        /**
         * bounds ends 4dp above the bottom, so the shadow drawn 4dp lower shows under the
         * rectangle's lower edge.
         */
        override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
            super.onSizeChanged(w, h, oldw, oldh)
            bounds.set(0f, 0f, w.toFloat(), h - ResourceUtils.dpToPxFloat(4))
        }

    }

    /**
     * Loads the month names once. Months are 1-based, so month 1 reads index 0.
     */
    private fun getPersianMonthName(dateItem: ExpiryDate): String {
        if (!::persianMonths.isInitialized) {
            persianMonths = resources.getStringArray(R.array.persian_months)
        }
        val index = dateItem.month - 1
        return persianMonths[index]
    }

    /**
     * Loads the week-day names once; weekDay is used as the array index unchanged.
     */
    private fun getPersianWeekDayName(dateItem: ExpiryDate): String {
        if (!::persianWeekDays.isInitialized) {
            persianWeekDays = resources.getStringArray(R.array.persian_week_days)
        }
        return persianWeekDays[dateItem.weekDay]
    }

    /*actions*/

    private fun resetAndLoad() {
        // Clears the empty state, filters, list items and airlines, then asks the presenter for
        // the current search; the results arrive in showFlights. sortOrder is kept, and flightInfo
        // must be set.
        showLoading()
        hideEmptyState()

        timeFilter = ""
        seatClassFilter = ""
        typeFilter = ""

        filteredFlights.clear()
        resultsAdapter.setItems(emptyList())

        selectedAirlines.clear()
        airlines.clear()
        presenter.loadFlights(flightInfo!!)
    }

    /**
     * Scrolls so that the given day is centered, with offset = (screen width - 80dp) / 2. Example:
     * a 1080px screen at 3px per dp gives (1080 - 240) / 2 = 420px from the left.
     */
    private fun scrollDaysTo(position: Int) {
        val llm = dayList.layoutManager as LinearLayoutManager
        val screenWidth = ScreenUtils.getScreenWidth(dayList.context)
        val itemWidth = ResourceUtils.dpToPx(80)
        val offset = (screenWidth - itemWidth) / 2
        llm.scrollToPositionWithOffset(position, offset)
    }

    /** dialog filter */

    fun showFilterSheet() {
        // Opens the filter sheet with the current choices and the airlines of the loaded results;
        // the choices come back through onFiltersSelected. It needs an attached activity.
        FlightsFilterBottomSheet(baseActivity!!).apply {
            setFilters(timeFilter,
                seatClassFilter,
                typeFilter,
                airlines,
                selectedAirlines)
            setListener(this@FlightResultFragment)
        }.show()
    }

    /**
     * Stores the choices and rebuilds the list from every loaded flight that passes all four
     * checks. It then updates the count, returns to the top when anything is left, and reapplies
     * the sort order.
     */
    override fun onFiltersSelected(time: String,
                                   seatClass: String,
                                   type: String,
                                   mSelectedAirLines: HashMap<String, Boolean>) {
        timeFilter = time
        seatClassFilter = seatClass
        typeFilter = type
        selectedAirlines.clear()
        selectedAirlines.putAll(mSelectedAirLines)

        info("airline list selected")
        println(mSelectedAirLines)

        filteredFlights.clear()
        filteredFlights.addAll(allFlights.filter { o -> o.filterByTime(time) && o.filterBySeatClass(seatClass) && o.filterByFlightType(type) && o.filterByAirline(selectedAirlines) })

        val newItems = filteredFlights.map {
            // These assignments leave each flight's enabled and selected flags as showFlights set
            // them.
            it.enabled = it.enabled
            it.selected = it.selected
            FlightItem(it, flightInfo!!)
        }

        resultsAdapter.setItems(ArrayList(newItems))

        updateFlightsCount(filteredFlights.size)
        if (filteredFlights.size > 0) {
            resultsRecycler.scrollToPosition(0)
        }
        sortResults()
    }

    /**
     * One-way trips use the plain count text. Otherwise the text names the departure or return
     * leg, and departure wins if both flags are set.
     */
    private fun updateFlightsCount(count: Int) {
        if (flightInfo?.tripType == TripType.ONE_WAY) {
            flightsCountText.text = getString(R.string.flight_counts, count)
        } else {
            if (isDepartureTicket) {
                flightsCountText.text = getString(R.string.flight_departure_flights, count)
            } else if (isReturnTicket) {
                flightsCountText.text = getString(R.string.flight_return_flights, count)
            } else {
                flightsCountText.text = getString(R.string.flight_counts, count)
            }
        }

    }

    /** popup sort */

    private fun onSortClicked(button: View) {
        // Shows a popup anchored to the sort button that lists the three orders with the current
        // one marked. Choosing the current order just closes the popup; any other order is stored
        // and applied at once.
        val popUp = PopupWindow(button.context)

        val layout = SortView(button.context).apply {
            addItem(getString(R.string.sort_by_flight_time),
                sortOrder == sortTime,
                sortTime)

            addItem(getString(R.string.sort_by_price_asc),
                sortOrder == sortPriceAsc,
                sortPriceAsc)

            addItem(getString(R.string.sort_by_price_desc),
                sortOrder == sortPriceDesc,
                sortPriceDesc)
        }


        popUp.contentView = layout
        layout.setOnItemClickListener(object : SortView.OnItemClickListener {
            override fun onItemClick(tag: String) {
                popUp.dismiss()
                if (sortOrder == tag) {
                    return
                }
                sortOrder = tag
                sortResults()
            }
        })

        popUp.width = ViewGroup.LayoutParams.WRAP_CONTENT
        popUp.height = ViewGroup.LayoutParams.WRAP_CONTENT
        popUp.isFocusable = true
        popUp.setBackgroundDrawable(BitmapDrawable(resources, null as Bitmap?))
        // Transition setters on PopupWindow exist only from API 23.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            popUp.enterTransition = Slide()
        }
        // Negative offsets shift the popup 128dp left and 216dp up from its default spot under the
        // button.
        popUp.showAsDropDown(button,
            ResourceUtils.dpToPx(-128),
            ResourceUtils.dpToPx(-216))

    }

}
