/*
 * Builds a filter sheet entirely in code, inside a material bottom sheet dialog. The user picks
 * one departure-time range, one seat class and one ticket type from three-column grids, toggles
 * any number of airlines, and the result goes to a FilterListener. The view tree is created once
 * in the constructor. Each show call rebuilds the three option lists from the strings given to
 * setFilters, creates fresh adapters and click handlers, and attaches the same content view to a
 * dialog. Choices live in the three selected index fields and the selectedAirLines map, which the
 * grid callbacks, airline clicks, submit and reset all share. setListener and setFilters return
 * the sheet so they can be chained before show.
 */
package ir.mimelin.android.ui.useful

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

import ir.mimelin.android.R
import app.ui.common.AmountAdapter
import app.ui.common.LayoutParamsHelper.frame
import app.ui.common.LayoutParamsHelper.frameWithGravity
import app.ui.common.LayoutParamsHelper.linear
import app.ui.common.LayoutParamsHelper.matchParent
import app.ui.common.LayoutParamsHelper.wrapContent
import app.flight.model.FlightModel
import transaction.amount.AmountItem
import app.persian.utils.Logger
import app.persian.utils.ResourceUtils
import ir.mimelin.android.utils.setOnItemClickListener
import ir.mimelin.android.utils.setPaddings
import ir.mimelin.android.utils.setSimpleRippleBackground

import ir.mimelin.android.helper.RtlGridLayoutManager
import ir.mimelin.android.widget.CheckableListItemView
import ir.mimelin.android.widget.HSButton
import ir.mimelin.android.widget.HSTextView

/**
 * Can be shown more than once: dismissDialog drops the dialog and show builds a new one around the
 * same content view.
 */
class FlightsFilterBottomSheet(private val context: Context) {

    /**
     * Stays null until setListener is called; while null, submit and reset only dismiss the sheet.
     */
    private var listener: FilterListener? = null
    /**
     * Set to null by dismissDialog, which is why show recreates it when missing.
     */
    private var dialog: BottomSheetDialog? = null
    /**
     * The rootLayout returned by createContentView. It is reused across dialogs, so show must
     * detach it from the previous dialog before attaching it again.
     */
    private var contentView: View? = null

    /**
     * Looked up again on every show, because each new dialog gives the content view a new parent.
     */
    private var bottomSheetBehavior: BottomSheetBehavior<*>? = null
    /**
     * Sheet progress between collapsed (0) and expanded (1). The root layout reads it in
     * dispatchDraw to shrink its top corner radius.
     */
    private var slideOffset = 0f

    // Main layout
    private lateinit var rootLayout: FrameLayout
    private lateinit var topShadow: View
    private lateinit var scrollView: NestedScrollView
    /**
     * Vertical column holding the four title-plus-list sections; it is the only child of
     * scrollView.
     */
    private lateinit var contentContainer: LinearLayout
    private lateinit var bottomShadow: View
    /**
     * Bar holding the submit button, pinned to the bottom of rootLayout over the scrolling
     * content.
     */
    private lateinit var buttonContainer: LinearLayout

    // Header
    private lateinit var tvTitle: HSTextView
    private lateinit var ivClose: ImageView
    /**
     * Clears every choice, reports the cleared filters and closes the sheet; its click handler is
     * set in setupAdapters.
     */
    private lateinit var tvReset: HSTextView

    // Time Filter Section
    private lateinit var tvTimesTitle: HSTextView
    private lateinit var rvTimes: RecyclerView
    private var timesAdapter: AmountAdapter? = null
    /**
     * Position of the chosen option in timesAdapter's items. Index 0 is the "all" entry, whose
     * value is an empty string.
     */
    private var selectedTimeIndex = 0

    // Seat Class Filter Section
    private lateinit var tvClassTitle: HSTextView
    private lateinit var rvClass: RecyclerView
    private var classAdapter: AmountAdapter? = null
    /**
     * Position of the chosen seat class in classAdapter's items, with 0 meaning all classes.
     */
    private var selectedClassIndex = 0

    // Ticket Type Filter Section
    private lateinit var tvTicketTypeTitle: HSTextView
    private lateinit var rvTicketType: RecyclerView
    private var ticketTypeAdapter: AmountAdapter? = null
    /**
     * Position of the chosen ticket type in ticketTypeAdapter's items, with 0 meaning all types.
     */
    private var selectedTypeIndex = 0

    // Airlines Filter Section
    private lateinit var tvAirLinesTitle: HSTextView
    private lateinit var rvAirLines: RecyclerView
    /**
     * Created fresh in setupAdapters on every show, wrapping airlinesList directly.
     */
    private lateinit var airlinesAdapter: AirlineAdapter

    // Submit Button
    private lateinit var btnSubmit: HSButton

    // Filter data holders
    private val timeItems = ArrayList<Pair<Triple<String, String, String>, Boolean>>()
    /**
     * Each entry pairs (title, description, value) with whether that option starts selected.
     * populateFilterItems rebuilds these lists, and setupAdapters turns them into AmountItems.
     */
    private val classItems = ArrayList<Pair<Triple<String, String, String>, Boolean>>()
    private val typeItems = ArrayList<Pair<Triple<String, String, String>, Boolean>>()

    /**
     * Value string of the current time range; empty means no time filter. It is compared against
     * the fixed values "0-6", "6-10" and so on in populateFilterItems.
     */
    private var filterTime = ""
    private var filterSeatClass = ""
    private var filterType = ""
    /**
     * The sheet's own list, refilled by setFilters. AirlineAdapter reads it, and the airline click
     * handler looks up rows in it by position.
     */
    private val airlinesList = ArrayList<FlightModel.AirLine>()
    /**
     * Airline choices keyed by codeName: true is checked, and a missing key reads as unchecked.
     * This same map instance is handed to the listener.
     */
    private val selectedAirLines = HashMap<String, Boolean>()

    /**
     * The view tree is built once, here, and show rebuilds the dialog after a dismiss. show only
     * fills and binds them.
     */
    init {
        // Runs at construction so every lateinit view exists before setListener, setFilters or
        // show touch them.
        initialize()
    }

    private fun initialize() {
        contentView = createContentView()
        // Fills the whole root with colorBackground. The rounded strip in dispatchDraw is painted
        // on top of it.
        contentView?.setBackgroundColor(ResourceUtils.getColor(context, R.color.colorBackground))
        // Creates the first dialog here; later dialogs are created in show after a dismiss.
        dialog = BottomSheetDialog(context, R.style.RoundedBottomSheetDialog)
    }

    /**
     * Create the main content view with filters and submit button
     */
    private fun createContentView(): View {
        // ROOT - dialog content parent
        rootLayout = object : FrameLayout(context) {
            // Fill colour for the rounded strip behind the header.
            val topCornerPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                style = Paint.Style.FILL
                color = ResourceUtils.getColor(context, R.color.colorContentBg)
            }

            // Paints a 32dp-tall rounded rectangle across the top before any child is drawn, so
            // the header sits on it. The radius is 16dp × (1 − slideOffset): collapsed (0) gives
            // 16dp, halfway (0.5) gives 8dp, fully expanded (1) gives square corners.
            override fun dispatchDraw(canvas: Canvas?) {
                val cornerRadius =
                    ResourceUtils.dpToPx(16) * (1f - slideOffset)
                canvas?.drawRoundRect(
                    RectF(
                        0f,
                        0f,
                        measuredWidth.toFloat(),
                        ResourceUtils.dpToPxFloat(32).toFloat()
                    ),
                    cornerRadius,
                    cornerRadius,
                    topCornerPaint
                )
                // Called after the strip is painted so the children draw over it.
                super.dispatchDraw(canvas)
            }
        }

        // TOP HEADER VIEW - title, close button, reset button
        tvTitle = HSTextView(context, R.font.medium, 14f, R.color.text_main).apply {
            setText(R.string.flight_filter_title)
        }

        // Close control at the top right; its click handler is attached in setupAdapters.
        ivClose = ImageView(context).apply {
            scaleType = ImageView.ScaleType.CENTER
            setColorFilter(ResourceUtils.getColor(context, R.color.colorPrimary))
            setImageDrawable(ResourceUtils.getDrawable(context, R.drawable.ic_close))
            setPaddings(8, 8, 8, 8)
            setSimpleRippleBackground()
            isClickable = true
        }

        // Reset link at the top left, opposite the title.
        tvReset = HSTextView(context, R.font.medium, 13f, R.color.blue_600).apply {
            setText(R.string.flight_filter_reset_button)
            setSimpleRippleBackground()
            setPaddings(8, 4, 8, 4)
        }

        // Header layout params for ROOT
        rootLayout.addView(
            ivClose,
            frameWithGravity(32, 32, Gravity.TOP or Gravity.RIGHT).apply {
                // The close icon sits 12dp from the right edge, and the title's 56dp right margin
                // keeps the title clear of it.
                rightMargin = ResourceUtils.dpToPx(12)
                topMargin = ResourceUtils.dpToPx(8)
            })
        rootLayout.addView(
            tvTitle,
            frameWithGravity(wrapContent(), wrapContent(), Gravity.TOP or Gravity.RIGHT).apply {
                rightMargin = ResourceUtils.dpToPx(56)
                topMargin = ResourceUtils.dpToPx(12)
            })
        rootLayout.addView(
            tvReset,
            frameWithGravity(wrapContent(), wrapContent(), Gravity.TOP or Gravity.LEFT).apply {
                leftMargin = ResourceUtils.dpToPx(16)
                topMargin = ResourceUtils.dpToPx(12)
            })

        // TOP SHADOW
        topShadow = View(context).apply {
            setBackgroundResource(R.drawable.bg_shadow_top)
        }

        // SCROLL VIEW - content container
        scrollView = NestedScrollView(context)
        // The 56dp top margin leaves room for the header row; the top shadow uses the same 56dp
        // offset so it lines up with the scroll view's top edge.
        rootLayout.addView(
            scrollView,
            frame(matchParent(), matchParent()).apply { topMargin = ResourceUtils.dpToPx(56) })

        // CONTENT CONTAINER - filter sections
        contentContainer = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            // Padding is not clipped, so the bottom padding lets the last airline rows scroll up
            // past the button bar, which overlaps the bottom of the scroll view.
            setClipToPadding(false)
            setPaddings(0, 0, 0, 120)
        }

        // TIME FILTER SECTION
        tvTimesTitle = HSTextView(context, R.font.medium, 14f, R.color.gray_900).apply {
            setText(R.string.flight_filter_time_title)
        }
        contentContainer.addView(
            tvTimesTitle, linear(
                matchParent(),
                wrapContent()
            ).apply {
                topMargin = ResourceUtils.dpToPx(16)
                rightMargin = ResourceUtils.dpToPx(16)
            })
        rvTimes = RecyclerView(context).apply {
            setHasFixedSize(true)
            // Three columns, matching the columnCount of 3 set on each AmountItem in
            // setupAdapters.
            layoutManager = RtlGridLayoutManager(context, 3)
        }
        contentContainer.addView(
            rvTimes,
            linear(matchParent(), wrapContent()).apply { topMargin = ResourceUtils.dpToPx(16) })

        // CLASS FILTER SECTION
        tvClassTitle = HSTextView(context, R.font.medium, 14f, R.color.gray_900).apply {
            setText(R.string.flight_filter_seat_title)
        }
        contentContainer.addView(
            tvClassTitle,
            linear(matchParent(), wrapContent()).apply {
                topMargin = ResourceUtils.dpToPx(16)
                rightMargin = ResourceUtils.dpToPx(16)
            })
        rvClass = RecyclerView(context).apply {
            setHasFixedSize(true)
            // The class grid uses the same three-column layout as the time grid.
            layoutManager = RtlGridLayoutManager(context, 3)
        }
        contentContainer.addView(
            rvClass,
            linear(matchParent(), wrapContent()).apply { topMargin = ResourceUtils.dpToPx(16) })

        // TICKET TYPE FILTER SECTION
        tvTicketTypeTitle =
            HSTextView(context, R.font.medium, 14f, R.color.gray_900).apply {
                setText(R.string.flight_filter_type_title)
            }
        contentContainer.addView(
            tvTicketTypeTitle,
            linear(matchParent(), wrapContent()).apply {
                topMargin = ResourceUtils.dpToPx(16)
                rightMargin = ResourceUtils.dpToPx(16)
            })
        rvTicketType = RecyclerView(context).apply {
            setHasFixedSize(true)
            // The ticket-type grid uses the same three-column layout as the time grid.
            layoutManager = RtlGridLayoutManager(context, 3)
        }
        contentContainer.addView(
            rvTicketType,
            linear(matchParent(), wrapContent()).apply { topMargin = ResourceUtils.dpToPx(16) })

        // AIRLINES FILTER SECTION
        tvAirLinesTitle = HSTextView(context, R.font.medium, 14f, R.color.gray_900).apply {
            setText(R.string.airlines)
        }
        contentContainer.addView(
            tvAirLinesTitle,
            linear(matchParent(), wrapContent()).apply {
                topMargin = ResourceUtils.dpToPx(16)
                rightMargin = ResourceUtils.dpToPx(16)
            })
        rvAirLines = RecyclerView(context).apply {
            // A plain vertical list without setHasFixedSize, since the airline count changes with
            // each setFilters call.
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        }
        contentContainer.addView(rvAirLines, linear(matchParent(), wrapContent()))

        scrollView.addView(contentContainer, linear(matchParent(), wrapContent()))

        // TOP SHADOW - below the header
        val shadowHeight = ResourceUtils.dpToPx(3)
        val topShadowParams =
            FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, shadowHeight
            )
        topShadowParams.gravity = Gravity.TOP
        topShadowParams.topMargin = ResourceUtils.dpToPx(56)
        // Added after the scroll view, so the shadow draws over the content scrolling beneath the
        // header.
        rootLayout.addView(topShadow, topShadowParams)

        // SUBMIT BUTTON
        btnSubmit =
            HSButton(context, R.attr.HSButtonStyle, R.string.flight_filter_submit_button).apply {
                backgroundTintList =
                    ColorStateList.valueOf(ResourceUtils.getColor(context, R.color.colorPrimary))
            }

        // BUTTON CONTAINER
        buttonContainer = LinearLayout(context).apply {
            setBackgroundColor(Color.WHITE)
            gravity = Gravity.CENTER
            addView(
                btnSubmit, linear(matchParent(), 48).apply {
                    rightMargin = ResourceUtils.dpToPx(16)
                    leftMargin = ResourceUtils.dpToPx(16)
                })
        }
        // Added after the scroll view, so the bar covers the bottom of the scrolling content.
        rootLayout.addView(buttonContainer, frameWithGravity(matchParent(), 88, Gravity.BOTTOM))

        // bottom shadow - just above button
        bottomShadow = View(context).apply {
            setBackgroundResource(R.drawable.bg_shadow_bottom)
        }
        val bottomShadowButtonParams =
            frameWithGravity(matchParent(), shadowHeight, Gravity.BOTTOM).apply {
                // The bottom margin lifts this strip so it rests on top of the button bar.
                bottomMargin = ResourceUtils.dpToPx(88)
            }
        // Added last, so it is drawn above both the scroll view and the button bar.
        rootLayout.addView(bottomShadow, bottomShadowButtonParams)

        return rootLayout
    }

    /**
     * Setup filter selection adapters and listeners
     */
    private fun setupAdapters() {
        // Setup times adapter
        timesAdapter = AmountAdapter(ArrayList(), context).apply {
            // Single-choice handling. A tap on the current option does nothing. Otherwise the old
            // item's flag is cleared, the new one is set, both rows are rebound, and then the
            // index is stored. Example: with index 0 chosen, tapping 3 unflags item 0, flags item
            // 3, rebinds rows 0 and 3, and stores 3.
            setSelectListener(object : AmountAdapter.AmountSelectListener {
                override fun onItemSelected(index: Int, isCheckedLast: Boolean) {
                    if (index == selectedTimeIndex) return
                    items?.get(selectedTimeIndex)?.selected = false
                    items?.get(index)?.selected = true
                    notifyItemChanged(selectedTimeIndex)
                    notifyItemChanged(index)
                    selectedTimeIndex = index
                }
            })
        }
        // The adapter starts empty and is attached first; the loop below adds one AmountItem per
        // entry of timeItems.
        rvTimes.adapter = timesAdapter
        for (item in timeItems) {
            // Copies title, description, value and the initial selected flag from the pair. Grid
            // items all use type 3, three columns and a gray_100 colour.
            val amountItem = AmountItem(type = 3).apply {
                title = item.first.first // title
                description = item.first.second // description
                value = item.first.third // value
                selected = item.second // selected
                columnCount = 3
                colorRes = R.color.gray_100
            }
            timesAdapter?.addItem(amountItem)
        }

        // Setup class adapter
        classAdapter = AmountAdapter(ArrayList(), context).apply {
            // Same single-choice handling as the time grid, tracked in selectedClassIndex.
            setSelectListener(object : AmountAdapter.AmountSelectListener {
                override fun onItemSelected(index: Int, isCheckedLast: Boolean) {
                    if (index == selectedClassIndex) return
                    items?.get(selectedClassIndex)?.selected = false
                    items?.get(index)?.selected = true
                    notifyItemChanged(selectedClassIndex)
                    notifyItemChanged(index)
                    selectedClassIndex = index
                }
            })
        }
        rvClass.adapter = classAdapter
        // Builds the class options the same way as the time options, from classItems.
        for (item in classItems) {
            val amountItem = AmountItem(type = 3).apply {
                title = item.first.first
                description = item.first.second
                value = item.first.third
                selected = item.second
                columnCount = 3
                colorRes = R.color.gray_100
            }
            classAdapter?.addItem(amountItem)
        }

        // Setup ticket type adapter
        ticketTypeAdapter = AmountAdapter(ArrayList(), context).apply {
            // Same single-choice handling as the time grid, tracked in selectedTypeIndex.
            setSelectListener(object : AmountAdapter.AmountSelectListener {
                override fun onItemSelected(index: Int, isCheckedLast: Boolean) {
                    if (index == selectedTypeIndex) return
                    items?.get(selectedTypeIndex)?.selected = false
                    items?.get(index)?.selected = true
                    notifyItemChanged(selectedTypeIndex)
                    notifyItemChanged(index)
                    selectedTypeIndex = index
                }
            })
        }
        rvTicketType.adapter = ticketTypeAdapter
        // Builds the ticket-type options the same way, from typeItems.
        for (item in typeItems) {
            val amountItem = AmountItem(type = 3).apply {
                title = item.first.first
                description = item.first.second
                value = item.first.third
                selected = item.second
                columnCount = 3
                colorRes = R.color.gray_100
            }
            ticketTypeAdapter?.addItem(amountItem)
        }

        // Setup airlines adapter
        airlinesAdapter = AirlineAdapter(airlinesList, context)
        rvAirLines.adapter = airlinesAdapter
        // Flips the tapped airline's entry in selectedAirLines by codeName. The tapped row's check
        // mark is updated directly, with no adapter rebind. An airline not yet in the map becomes
        // true; one mapped to true becomes false, then true again on the next tap.
        rvAirLines.setOnItemClickListener { view, i ->
            val air = airlinesList[i]
            val name = air.codeName
            if (selectedAirLines.containsKey(name)) {
                val isSel = selectedAirLines[name] ?: false
                val listItem = view as? CheckableListItemView
                listItem?.setChecked(!isSel)
                selectedAirLines[name] = !isSel
            } else {
                selectedAirLines[name] = true
                val listItem = view as? CheckableListItemView
                listItem?.setChecked(true)
            }
        }

        // Setup submit button click listener
        btnSubmit.setOnClickListener {
            // Submit reads the value string of each grid's chosen option; an "all" choice yields
            // an empty string. The airline map is passed as it stands.
            listener?.let {
                val timeFilter =
                    timesAdapter?.items?.get(selectedTimeIndex)?.value ?: ""
                val classFilter =
                    classAdapter?.items?.get(selectedClassIndex)?.value ?: ""
                val typeFilter =
                    ticketTypeAdapter?.items?.get(selectedTypeIndex)?.value ?: ""

                it.onFiltersSelected(timeFilter, classFilter, typeFilter, selectedAirLines)
            }
            // Dismisses whether or not a listener was set.
            dismissDialog()
        }

        // Setup close button
        ivClose.setOnClickListener {
            dismissDialog()
        }

        // Setup reset button
        tvReset.setOnClickListener {
            // Index 0 is the "all" entry in each grid, so the filters read below are the empty
            // strings built by populateFilterItems.
            selectedTimeIndex = 0
            selectedClassIndex = 0
            selectedTypeIndex = 0
            // Clearing the map leaves every airline unselected, since the adapter treats a missing
            // key as unchecked.
            selectedAirLines.clear()

            // Reports the cleared state right away; the sheet then closes, with no need to press
            // submit.
            if (listener != null) {
                val timeFilter =
                    timesAdapter?.items?.get(selectedTimeIndex)?.value ?: ""
                val classFilter =
                    classAdapter?.items?.get(selectedClassIndex)?.value ?: ""
                val typeFilter =
                    ticketTypeAdapter?.items?.get(selectedTypeIndex)?.value ?: ""

                listener?.onFiltersSelected(timeFilter, classFilter, typeFilter, selectedAirLines)
            }
            dismissDialog()
        }

    }

    /**
     * Populate the filter items with initial states
     */
    private fun populateFilterItems() {
        // Clearing first stops repeated show calls from appending duplicate options.
        timeItems.clear()
        classItems.clear()
        typeItems.clear()
        // Time items
        timeItems.add(
            context.run { Triple(getString(R.string.all_items), "", "") } to
                    (filterTime == "")
        )
        // Each block adds one option, flags it when the stored filter equals its value, and moves
        // the index to its position. Example: filterTime "10-14" flags the fourth entry and sets
        // selectedTimeIndex to 3. A value that matches no option flags nothing and leaves the
        // index unchanged.
        if (filterTime == "") selectedTimeIndex = 0

        timeItems.add(
            context.run {
                Triple(
                    getString(R.string.flights_item_time_until_7_am),
                    getString(R.string.flights_item_time_until_7_am_descriptions),
                    "0-6"
                )
            } to (filterTime == "0-6")
        )
        if (filterTime == "0-6") selectedTimeIndex = 1

        timeItems.add(
            context.run {
                Triple(
                    getString(R.string.flights_item_time_from_7_to_10_am),
                    getString(R.string.flights_item_time_from_7_to_10__am_descriptions),
                    "6-10"
                )
            } to (filterTime == "6-10")
        )
        if (filterTime == "6-10") selectedTimeIndex = 2

        timeItems.add(
            context.run {
                Triple(
                    getString(R.string.flights_item_time_from_10_to_14_am),
                    getString(R.string.flights_item_time_from_10_to_14_am_descriptions),
                    "10-14"
                )
            } to (filterTime == "10-14")
        )
        if (filterTime == "10-14") selectedTimeIndex = 3

        timeItems.add(
            context.run {
                Triple(
                    getString(R.string.flights_item_time_from_14_to_18_pm),
                    getString(R.string.flights_item_time_from_14_to_18_pm_descriptions),
                    "14-18"
                )
            } to (filterTime == "14-18")
        )
        if (filterTime == "14-18") selectedTimeIndex = 4

        timeItems.add(
            context.run {
                Triple(
                    getString(R.string.flights_item_time_from_18_to_24_pm),
                    getString(R.string.flights_item_time_from_18_to_24_pm_descriptions),
                    "18-24"
                )
            } to (filterTime == "18-24")
        )
        if (filterTime == "18-24") selectedTimeIndex = 5

        // Seat-class options use the value strings of FlightModel.SeatClass, so filterSeatClass
        // must hold one of those values, or be empty, to match.
        classItems.add(
            (context.run { Triple(getString(R.string.all_items), "", "") }) to
                    (filterSeatClass == "")
        )
        if (filterSeatClass == "") selectedClassIndex = 0

        classItems.add(
            context.run {
                Triple(
                    getString(R.string.flights_seat_class_economy_title),
                    "",
                    FlightModel.SeatClass.ECONOMY.value
                )
            } to (filterSeatClass == FlightModel.SeatClass.ECONOMY.value)
        )
        if (filterSeatClass == FlightModel.SeatClass.ECONOMY.value) selectedClassIndex = 1

        classItems.add(
            context.run {
                Triple(
                    getString(R.string.flights_seat_class_business_title),
                    "",
                    FlightModel.SeatClass.BUSINESS.value
                )
            } to (filterSeatClass == FlightModel.SeatClass.BUSINESS.value)
        )
        if (filterSeatClass == FlightModel.SeatClass.BUSINESS.value) selectedClassIndex = 2

        // Ticket-type options use the value strings of FlightModel.FlightCategory, matched against
        // filterType the same way.
        typeItems.add(
            context.run { Triple(getString(R.string.all_items), "", "") } to
                    (filterType == "")
        )
        if (filterType == "") selectedTypeIndex = 0

        typeItems.add(
            context.run {
                Triple(
                    getString(R.string.flights_ticket_type_local_title),
                    "",
                    FlightModel.FlightCategory.SYSTEM.value
                )
            } to (filterType == FlightModel.FlightCategory.SYSTEM.value)
        )
        if (filterType == FlightModel.FlightCategory.SYSTEM.value) selectedTypeIndex = 1

        typeItems.add(
            context.run {
                Triple(
                    getString(R.string.flights_ticket_type_charter_title),
                    "",
                    FlightModel.FlightCategory.CHARTER.value
                )
            } to (filterType == FlightModel.FlightCategory.CHARTER.value)
        )
        if (filterType == FlightModel.FlightCategory.CHARTER.value) selectedTypeIndex = 2
    }

    /**
     * Set the filter listener
     */
    fun setListener(listener: FilterListener): FlightsFilterBottomSheet {
        // Returns the sheet so calls can be chained.
        this.listener = listener
        return this
    }

    /**
     * Set the initial filter values
     */
    fun setFilters(
        filterTime: String,
        filterSeatClass: String,
        filterType: String,
        airlinesList: ArrayList<FlightModel.AirLine>,
        selectedAirLines: HashMap<String, Boolean>
    ): FlightsFilterBottomSheet {
        // The strings only take effect on the next show, when populateFilterItems reads them.
        this.filterTime = filterTime
        this.filterSeatClass = filterSeatClass
        this.filterType = filterType
        // Copies the caller's list and map into the sheet's own containers rather than keeping the
        // arguments.
        this.airlinesList.clear()
        this.airlinesList.addAll(airlinesList)
        this.selectedAirLines.clear()
        this.selectedAirLines.putAll(selectedAirLines)

        return this
    }

    /**
     * Show the bottom sheet dialog
     */
    fun show() {
        // Populate must come before setupAdapters, because the adapters are filled from the lists
        // it builds.
        populateFilterItems()
        setupAdapters()

        // A dismiss leaves dialog null, so a new dialog is made here.
        if (dialog == null) dialog = BottomSheetDialog(context, R.style.RoundedBottomSheetDialog)
        (contentView?.parent as? ViewGroup)?.removeView(contentView)
        dialog?.setContentView(contentView!!)
        // After setContentView, the content view's parent is the dialog's sheet container, the
        // view that carries the BottomSheetBehavior.
        bottomSheetBehavior = BottomSheetBehavior.from(contentView?.parent as View)
        // Opens half expanded with a 300dp peek height.
        bottomSheetBehavior?.setState(BottomSheetBehavior.STATE_HALF_EXPANDED)
        bottomSheetBehavior?.setPeekHeight(ResourceUtils.dpToPx(300))
        // Setting a callback this way replaces any callback set on this behavior before.
        bottomSheetBehavior?.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onSlide(bottomSheet: View, progress: Float) {
                Logger.log("FlightsFilterBottomSheet , progress: $progress ")
                // BottomSheetBehavior reports negative progress between collapsed and hidden.
                // Skipping it keeps the radius from growing past 16dp; for example, −0.5 would
                // give 24dp.
                if (progress >= 0) {
                    slideOffset = progress
                    rootLayout.invalidate()
                }
            }


            override fun onStateChanged(bottomSheet: View, newState: Int) {
                when (newState) {
                    // Resets to 0 so a collapsed sheet shows the full 16dp corners.
                    BottomSheetBehavior.STATE_COLLAPSED -> {
                        Logger.log("FlightsFilterBottomSheet , state= STATE_COLLAPSED")
                        slideOffset = 0f
                        rootLayout.invalidate()
                    }

                    BottomSheetBehavior.STATE_DRAGGING -> Logger.log("FlightsFilterBottomSheet , state= STATE_DRAGGING")
                    BottomSheetBehavior.STATE_SETTLING -> Logger.log("FlightsFilterBottomSheet , state= STATE_SETTLING")
                    BottomSheetBehavior.STATE_EXPANDED -> Logger.log("FlightsFilterBottomSheet , state= STATE_EXPANDED")
                    // A sheet swiped away runs dismissDialog, which also clears the dialog field
                    // for the next show.
                    BottomSheetBehavior.STATE_HIDDEN -> {
                        Logger.log("FlightsFilterBottomSheet , state= STATE_HIDDEN")
                        dismissDialog()
                    }

                    BottomSheetBehavior.STATE_HALF_EXPANDED -> Logger.log("FlightsFilterBottomSheet , state= STATE_HALF_EXPANDED")
                }
            }
        })
        dialog?.show()
    }

    /**
     * Dismiss the bottom sheet dialog
     */
    private fun dismissDialog() {
        dialog?.dismiss()
        // Clearing the field makes the next show build a new dialog.
        dialog = null
    }

    /**
     * Listener interface for filter selection callbacks
     */
    interface FilterListener {
        /**
         * Empty strings mean no filter. The map is keyed by airline codeName, with true for
         * checked.
         */
        fun onFiltersSelected(
            filterTime: String,
            filterSeatClass: String,
            filterType: String,
            selectedAirLines: HashMap<String, Boolean>
        )
    }

    /**
     * Adapter for airlines RecyclerView
     */
    private inner class AirlineAdapter(
        private val airlines: ArrayList<FlightModel.AirLine>,
        private val context: Context
    ) : RecyclerView.Adapter<AirlineAdapter.AirlineViewHolder>() {

        inner class AirlineViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

        override fun getItemCount(): Int {
            return airlines.size
        }

        /**
         * The cast holds because onCreateViewHolder only creates CheckableListItemView rows. The
         * check state comes from the shared selectedAirLines map, with a missing key read as
         * unchecked.
         */
        override fun onBindViewHolder(holder: AirlineViewHolder, position: Int) {
            val itemView = holder.itemView as CheckableListItemView

            itemView.setTitle(airlines[position].name)

            val isSelected = selectedAirLines[airlines[position].codeName] ?: false
            itemView.setChecked(isSelected)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AirlineViewHolder {
            // Each row fills the list's width and wraps its own height.
            val itemView = CheckableListItemView(context).apply {
                layoutParams = RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.MATCH_PARENT,
                    RecyclerView.LayoutParams.WRAP_CONTENT
                )
            }
            return AirlineViewHolder(itemView)
        }
    }
}
