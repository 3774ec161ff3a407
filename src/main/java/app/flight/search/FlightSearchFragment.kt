/*
 * Builds a flight search form entirely in code and keeps every choice the user makes in one
 * FlightInfo taken from the fragment arguments. createContentView assembles the view tree and its
 * constraints, and initViews then fills the passenger counters and wires all the listeners. Cities
 * come back from a city list activity through onActivityResult, and dates come back from the
 * picker through onDateSet, each updating searchState along with the matching label. The submit
 * button checks that state in a fixed order before handing origin and destination to the presenter
 * and asking the host activity for outbound results. The presenter is attached in onViewCreated
 * and detached in onDestroyView.
 */
package app.flight.search

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.floatingactionbutton.FloatingActionButton
import app.glide.BaseFragment
import app.glide.MvpView
import app.flight.model.Airport
import app.flight.model.FlightInfo
import app.flight.model.Passenger
import app.persian.utils.ResourceUtils
import ir.mimelin.android.utils.setPaddings
import app.ui.common.LayoutParamsHelper
import app.ui.common.PassengerType
import app.ui.common.TripType
import ir.mimelin.android.R
import ir.mimelin.android.ui.vitrin.flight.FlightActivity
import ir.mimelin.android.ui.vitrin.flight.cities.select_city.CitiesListActivity
import ir.mimelin.android.widget.ClickableTextView
import ir.mimelin.android.widget.HSButton
import ir.mimelin.android.widget.HSTextView
import ir.mimelin.android.widget.PassengerCountView
import ir.mimelin.android.widget.TripTypeView
import java.util.Calendar
import java.util.Locale
import javax.inject.Inject
import org.jetbrains.anko.internals.AnkoInternals
import androidx.transition.TransitionManager
import androidx.constraintlayout.widget.ConstraintSet
import com.alirezaafkar.sundatepicker.DatePicker
import com.alirezaafkar.sundatepicker.components.DateItem
import com.alirezaafkar.sundatepicker.components.JDF
import com.alirezaafkar.sundatepicker.interfaces.DateSetListener
import org.jetbrains.anko.hintResource
import org.jetbrains.anko.rightPadding

/**
 * Implements DateSetListener so that both date pickers built here report to onDateSet, each tagged
 * with the id it was built with.
 */
class FlightSearchFragment : BaseFragment(), MvpView, DateSetListener {

    private lateinit var flRootLayout: ConstraintLayout
    private lateinit var sv: ScrollView
    private lateinit var llScrollViewContainer: LinearLayout
    private lateinit var tripTypeView: TripTypeView

    private lateinit var flOriginDestinationContainer: FrameLayout
    private lateinit var btnSwap: FloatingActionButton

    private lateinit var etOrigin: ClickableTextView
    private lateinit var etDestination: ClickableTextView
    private lateinit var etDepartureDate: ClickableTextView
    private lateinit var etReturnDate: ClickableTextView

    private lateinit var tvOriginTitle: HSTextView
    private lateinit var tvDestinationTitle: HSTextView
    private lateinit var tvPassengersTitle: HSTextView
    private lateinit var tvDepartureDateTitle: HSTextView
    private lateinit var tvReturnDateTitle: HSTextView

    private lateinit var passengerCountViewAdult: PassengerCountView
    private lateinit var passengerCountViewChild: PassengerCountView
    private lateinit var passengerCountViewInfant: PassengerCountView

    private lateinit var llButtonContainer: LinearLayout
    private lateinit var btnSubmit: HSButton
    private lateinit var shadow: View

    /**
     * The form's only record of choices. It stays null when the arguments hold no FlightInfo under
     * "info", and then every ?. update below is skipped while the counters show 0.
     */
    private var searchState: FlightInfo? = null
    /**
     * One request code serves both the origin and the destination pickers. onActivityResult tells
     * them apart by which Airport extra comes back.
     */
    private val requestCodeCity = 1020
    /**
     * Tracks only the swap button's rotation, which flips between 0 and 180 degrees on each press.
     * It says nothing about which airport currently sits in which field.
     */
    private var swapped = false
    @Inject
    lateinit var presenter: FlightSearchMvpPresenter<MvpView>
    /**
     * Hold the day, month and year last reported by onDateSet. The pickers open at departureDate,
     * the return picker uses it as its lower bound, and submit rebuilds the FlightInfo dates from
     * these holders.
     */
    private val departureDate: SelectedDate = SelectedDate()
    private val returnDate: SelectedDate = SelectedDate()

    /**
     * Extends the picker's DateItem only to add formatDate; its day, month and year are whatever
     * setDate last stored.
     */
    inner class SelectedDate : DateItem() {

        // Formats as year-month-day with a two-digit month and day
        fun formatDate(): String {
            // For year 1403, month 5 and day 9 this gives 1403-05-09. Months and days of 10 or
            // more are used as they are.
            return String.format(Locale.US, "%d-%s-%s",
                getYear(),
                if (getMonth() < 10) "0${getMonth()}" else getMonth().toString(),
                if (getDay() < 10) "0${getDay()}" else getDay().toString()
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reads the value that newInstance stored under "info". A missing or differently typed
        // value leaves searchState null through the safe cast.
        searchState = arguments?.getSerializable("info") as? FlightInfo
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val context = inflater.context
        // The layout is built in code, not inflated, so every lateinit view field is assigned
        // inside createContentView before any later step touches it.
        return createContentView(context)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The presenter is attached before the base class's onViewCreated runs, so it is already
        // in place for onViewReady at the end of initViews.
        presenter.attachView(this)
        super.onViewCreated(view, savedInstanceState)
    }

    override fun initViews(view: View) {
        // Every search starts with one more adult passenger
        searchState?.adults?.add(Passenger().apply { type = PassengerType.ADULT.value })

        // Falls back to ONE_WAY when there is no state or the state carries no trip type.
        val tripType = searchState?.tripType ?: TripType.ONE_WAY
        tripTypeView.setState(tripType, false)

        passengerCountViewAdult.setValues(
            getString(R.string.adult_passenger),
            getString(R.string.greater_than_12_years),
            R.drawable.img_clip
        )
        passengerCountViewChild.setValues(
            getString(R.string.child_passenger),
            getString(R.string.between_2_and_12_years),
            R.drawable.img_child
        )
        passengerCountViewInfant.setValues(
            getString(R.string.infant_passenger),
            getString(R.string.between_10_days_and_2_years),
            R.drawable.img_baby
        )

        val adultCount = searchState?.adults?.size ?: 0
        // The adult counter is given a second argument of 1 here and on every later adult update.
        // The child and infant counters leave it out.
        passengerCountViewAdult.setCount(adultCount, 1)
        val childCount = searchState?.children?.size ?: 0
        passengerCountViewChild.setCount(childCount)
        val infantCount = searchState?.infants?.size ?: 0
        passengerCountViewInfant.setCount(infantCount)

        // Runs once so the return-date row matches the starting trip type. In both branches it
        // also clears any return date the incoming state carried.
        updateReturnDateVisibility()

        // Toggles the view first and then copies its new state into searchState. Updating the
        // return row afterwards also wipes any return date that was already picked.
        tripTypeView.setOnClickListener {
            tripTypeView.toggle()
            searchState?.tripType = tripTypeView.currentState
            updateReturnDateVisibility()
        }

        etOrigin.setOnClickListener {
            // Opens the city list with the current state and an origin_click flag. The chosen city
            // arrives in onActivityResult under requestCodeCity.
            startActivityForResult(
                AnkoInternals.createIntent(requireActivity(), CitiesListActivity::class.java, arrayOf<Pair<String, Any?>>())
                    .putExtra("info", searchState)
                    .putExtra("origin_click", true),
                requestCodeCity
            )
        }

        etDestination.setOnClickListener {
            // Same as the origin picker, except it sends the destination_click flag.
            startActivityForResult(
                AnkoInternals.createIntent(requireActivity(), CitiesListActivity::class.java, arrayOf<Pair<String, Any?>>())
                    .putExtra("info", searchState)
                    .putExtra("destination_click", true),
                requestCodeCity
            )
        }

        etDepartureDate.setOnClickListener {
            val from = Calendar.getInstance()
            val to = Calendar.getInstance()
            // The departure picker allows dates from today up to the same day two years ahead.
            to.set(Calendar.YEAR, to.get(Calendar.YEAR) + 2)
            from.set(from.get(Calendar.YEAR), from.get(Calendar.MONTH), from.get(Calendar.DAY_OF_MONTH))
            val datePickerBuilder = DatePicker.Builder()
            // Id 1 routes this picker's result to the departure branch of onDateSet.
            datePickerBuilder.id(1)
            datePickerBuilder.maxDate(to)
            datePickerBuilder.minDate(from)
            datePickerBuilder.setRetainInstance(true)
            // Opens at the last picked departure date. The builder takes day, month and year, in
            // that order.
            datePickerBuilder.date(departureDate.getDay(), departureDate.getMonth(), departureDate.getYear())
            val datePicker = datePickerBuilder.build(this)
            datePicker.show(activity!!.supportFragmentManager, "")
        }

        etReturnDate.setOnClickListener {
            // A return date can only be picked after a departure date exists, because the return
            // picker's lower bound comes from departureDate.
            if (searchState?.departureDate == null) {
                showMessageRes(R.string.label_select_departure_date)
                return@setOnClickListener
            }
            val to = Calendar.getInstance()
            to.set(Calendar.YEAR, to.get(Calendar.YEAR) + 2)
            val datePickerBuilder = DatePicker.Builder()
            // Id 2 routes this picker's result to the return branch of onDateSet.
            datePickerBuilder.id(2)
            datePickerBuilder.maxDate(to)
            // Bounded below by the held departure date and above by two years from now. The picker
            // also opens on the departure date.
            datePickerBuilder.minDate(departureDate.getYear(), departureDate.getMonth(), departureDate.getDay())
            datePickerBuilder.setRetainInstance(true)
            datePickerBuilder.date(departureDate.getDay(), departureDate.getMonth(), departureDate.getYear())
            val datePicker = datePickerBuilder.build(this)
            datePicker.show(activity!!.supportFragmentManager, "")
        }

        passengerCountViewAdult.setOnButtonClickListener(object : PassengerCountView.ButtonClickListener {
            override fun onPlusClick() {
                // Each press appends a Passenger that has only its type set, so the count is the
                // list size.
                searchState?.adults?.add(Passenger().apply { type = PassengerType.ADULT.value })
                passengerCountViewAdult.setCount(searchState?.adults?.size ?: 0, 1)
            }

            override fun onMinusClick() {
                // At least one adult is always kept: when the count is 1, the minus press only
                // shows a hint and changes nothing.
                if (searchState?.adults?.size == 1) {
                    showMessageRes(R.string.label_adult_hint)
                    return
                }
                // Removes from the front of the list. Each Passenger added here differs only by
                // its type, so which one is removed does not matter.
                searchState?.adults?.removeAt(0)
                passengerCountViewAdult.setCount(searchState?.adults?.size ?: 0, 1)
            }
        })

        passengerCountViewChild.setOnButtonClickListener(object : PassengerCountView.ButtonClickListener {
            override fun onPlusClick() {
                searchState?.children?.add(Passenger().apply { type = PassengerType.CHILD.value })
                passengerCountViewChild.setCount(searchState?.children?.size ?: 0)
            }

            override fun onMinusClick() {
                // Child and infant counts stop at zero. A minus press at zero does nothing and
                // shows no message.
                if (searchState?.children?.size == 0) return
                searchState?.children?.removeAt(0)
                passengerCountViewChild.setCount(searchState?.children?.size ?: 0)
            }
        })

        passengerCountViewInfant.setOnButtonClickListener(object : PassengerCountView.ButtonClickListener {
            override fun onPlusClick() {
                searchState?.infants?.add(Passenger().apply { type = PassengerType.INFANT.value })
                passengerCountViewInfant.setCount(searchState?.infants?.size ?: 0)
            }

            override fun onMinusClick() {
                if (searchState?.infants?.size == 0) return
                searchState?.infants?.removeAt(0)
                passengerCountViewInfant.setCount(searchState?.infants?.size ?: 0)
            }
        })

        btnSubmit.setOnClickListener {
            // The checks run in a fixed order and stop at the first failure, so the user sees one
            // message at a time: origin, then destination, departure date, same city, and finally
            // the return date for round trips.
            if (searchState?.origin == null) {
                showMessageRes(R.string.label_select_origin)
                return@setOnClickListener
            }
            if (searchState?.destination == null) {
                showMessageRes(R.string.label_select_destination)
                return@setOnClickListener
            }
            if (searchState?.departureDate == null) {
                showMessageRes(R.string.label_select_departure_date)
                return@setOnClickListener
            }
            // Compares the two Airport values with ==, which means their equals method.
            if (searchState?.destination == searchState?.origin) {
                showMessageRes(R.string.label_origin_destination_same)
                return@setOnClickListener
            }
            // A return date is required only for round trips. For one-way trips,
            // updateReturnDateVisibility has already set it to null.
            if (searchState?.tripType == TripType.ROUND_TRIP && searchState?.returnDate == null) {
                showMessageRes(R.string.label_select_return_date)
                return@setOnClickListener
            }
            // On submit the dates are rebuilt from the SelectedDate holders, which onDateSet filled with
            // the same values.
            searchState?.departureDate = FlightInfo.Builder().apply {
                setDate(departureDate.getDay(), departureDate.getMonth(), departureDate.getYear())
            }
            // Rebuilt only when one is set, so a one-way search sends no return date.
            if (searchState?.returnDate != null) {
                searchState?.returnDate = FlightInfo.Builder().apply {
                    setDate(returnDate.getDay(), returnDate.getMonth(), returnDate.getYear())
                }
            }
            // The null checks above cover these !! operators. If the host is not a FlightActivity,
            // the safe cast skips opening the results.
            presenter.swapItems(searchState?.origin!!, searchState?.destination!!)
            (getBaseActivity() as? FlightActivity)?.openOutboundResult()
        }

        btnSwap.setOnClickListener {

            // The swap is animated. The button rotates, and both fields fade to 0.4 alpha while
            // sliding 48dp toward each other over 300 ms.
            btnSwap.animate().rotation(if (swapped) 0f else 180f)
                .setInterpolator(AccelerateDecelerateInterpolator()).setDuration(300).start()
            swapped = !swapped

            etDestination.animate()
                .setDuration(300)
                .alpha(0.4f)
                .translationY(ResourceUtils.dpToPxFloat(-48)).withEndAction {
                    // The actual exchange of origin and destination happens only in this end
                    // action, after the destination field's 300 ms slide. A press made during that
                    // slide starts another animation on the same views.
                    val tmp = searchState?.origin
                    searchState?.origin = searchState?.destination
                    searchState?.destination = tmp

                    // Both labels are rewritten from the swapped state. The views themselves never
                    // move position, only their text changes.
                    etOrigin.text = searchState?.origin?.name
                    etDestination.text = searchState?.destination?.name

                    etDestination.animate().setDuration(300)
                        .alpha(1f)
                        .translationY(0f).start()
                }.start()

            // The origin field's animation only moves the view and restores it; it changes no
            // state.
            etOrigin.animate()
                .setDuration(300)
                .alpha(0.4f)
                .translationY(ResourceUtils.dpToPxFloat(48)).withEndAction {
                    etOrigin.animate().setDuration(300)
                        .alpha(1f)
                        .translationY(0f)
                        .start()
                }.start()
        }

        // Called last, once every listener is set.
        presenter.onViewReady()
    }

    /**
     * Shows or hides the return row with an animated layout change of the scroll content. In
     * either branch it clears the return date in the state and the label, so changing the trip
     * type always needs a fresh return date. A trip type other than these two leaves everything as
     * it is.
     */
    private fun updateReturnDateVisibility() {
        if (tripTypeView.currentState == TripType.ONE_WAY) {
            TransitionManager.beginDelayedTransition(llScrollViewContainer)
            etReturnDate.visibility = View.GONE
            tvReturnDateTitle.visibility = View.GONE
            searchState?.returnDate = null
            etReturnDate.text = ""
        } else if (tripTypeView.currentState == TripType.ROUND_TRIP) {
            TransitionManager.beginDelayedTransition(llScrollViewContainer)
            etReturnDate.visibility = View.VISIBLE
            tvReturnDateTitle.visibility = View.VISIBLE
            etReturnDate.text = ""
            searchState?.returnDate = null
        }
    }

    override fun onDateSet(
        id: Int,
        calendar: Calendar?,
        day: Int,
        month: Int,
        year: Int
    ) {
        // The id matches the one given to the builder, 1 for departure and 2 for return. Any other
        // id is ignored.
        when (id) {
            1 -> {
                // Updates the holder, the state and the label together so they stay in step. The
                // label text comes from formatDate.
                departureDate.setDate(day, month, year)
                searchState?.departureDate = FlightInfo.Builder().apply { setDate(day, month, year) }
                etDepartureDate.text = departureDate.formatDate()
                etDepartureDate.setSelectedMode()
            }

            2 -> {
                // Picking a new departure date later does not touch this return date or its
                // holder.
                returnDate.setDate(day, month, year)
                searchState?.returnDate = FlightInfo.Builder().apply { setDate(day, month, year) }
                etReturnDate.text = returnDate.formatDate()
                etReturnDate.setSelectedMode()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Results with another request code, and cancelled results, are ignored.
        if (requestCode == requestCodeCity && resultCode == Activity.RESULT_OK) {
            // Either extra may be missing. Each side is updated only when its Airport came back,
            // so choosing one city keeps the other.
            val origin = data?.getSerializableExtra("origin") as? Airport
            val destination = data?.getSerializableExtra("destination") as? Airport
            if (origin != null) {
                searchState?.origin = origin
                etOrigin.text = origin.name
            }
            if (destination != null) {
                searchState?.destination = destination
                etDestination.text = destination.name
            }

            // Once both cities are chosen, the departure date defaults to today
            if (origin != null && destination != null) {
                // JDF supplies today's Iranian day, month and year. These go through the departure
                // branch of onDateSet, so the holder, the state and the label all update as if the
                // user had picked them.
                val date = JDF(Calendar.getInstance())
                onDateSet(1, null, date.getIranianDay(), date.getIranianMonth(), date.getIranianYear())
            }
            // Runs even when neither city came back, and refreshes both fields' display modes from
            // the current state.
            validateDestination()
        }
    }

    override fun onDestroyView() {
        // Detached before super.onDestroyView, the reverse of the attach order in onViewCreated.
        presenter.detachView()
        super.onDestroyView()
    }

    /**
     * Only sets display modes and shows a message. The origin becomes selected once it is set. The
     * destination shows an error when it equals the origin and is selected otherwise. Nothing is
     * reset, and submit repeats the equality check.
     */
    private fun validateDestination() {
        if (searchState?.origin != null) {
            etOrigin.setSelectedMode()
        }
        if (searchState?.destination != null) {
            if (searchState?.destination == searchState?.origin) {
                etDestination.setErrorMode()
                showMessageRes(R.string.label_origin_destination_same)
            } else {
                etDestination.setSelectedMode()
            }
        }
    }

    /**
     * Creates every view and assigns the lateinit fields, so it must run before initViews or any
     * listener uses them. The result is a ConstraintLayout with a scrolling form above a fixed
     * button bar 78dp tall, and a 3dp shadow strip just above that bar.
     */
    private fun createContentView(context: Context): View {

        flRootLayout = ConstraintLayout(context).apply {
            // Every view that takes part in a ConstraintSet gets a generated id, because connect
            // works by id. The inner views are never constrained and get none.
            id = View.generateViewId()
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            // Being clickable, the root consumes touches on its empty areas, so they do not pass
            // to views behind the fragment.
            isClickable = true
            setBackgroundColor(ResourceUtils.getColor(context, R.color.colorBackground))
        }

        val scrollView = ScrollView(context)
        scrollView.id = View.generateViewId()

        val scrollContent = LinearLayout(context)
        scrollContent.orientation = LinearLayout.VERTICAL
        // Bottom padding with clipToPadding off lets the last counter scroll clear of the bottom
        // edge, and content can still draw inside the padding.
        scrollContent.setPaddings(0, 0, 0, 64)
        scrollContent.clipToPadding = false

        tripTypeView = TripTypeView(context)
        scrollContent.addView(
            tripTypeView,
            LayoutParamsHelper.linearParams(LayoutParamsHelper.wrapContent(), LayoutParamsHelper.wrapContent()).apply {
                gravity = Gravity.CENTER_HORIZONTAL
                topMargin = ResourceUtils.dpToPx(16)
                bottomMargin = ResourceUtils.dpToPx(16)
            }
        )

        // Title views take a font, a text size and a text color
        tvOriginTitle = HSTextView(context, 2131296261, 12f, 2131099716)
        tvOriginTitle.setText(R.string.label_origin_airport)

        etOrigin = ClickableTextView(context, R.drawable.ic_origin_location, R.color.colorPrimaryButton)
        etOrigin.hintResource = 2131887440
        etOrigin.gravity = Gravity.CENTER
        etOrigin.rightPadding = ResourceUtils.dpToPx(16)

        tvDestinationTitle = HSTextView(context, 2131296261, 12f, 2131099716)
        tvDestinationTitle.setText(R.string.label_destination_airport)

        etDestination = ClickableTextView(context, R.drawable.ic_destination_location, R.color.colorPrimaryButton)
        etDestination.hintResource = 2131887422
        etDestination.gravity = Gravity.CENTER
        etDestination.rightPadding = ResourceUtils.dpToPx(16)

        btnSwap = FloatingActionButton(context).apply {
            compatElevation = ResourceUtils.dpToPxFloat(4)
            setSize(FloatingActionButton.SIZE_MINI)
            setImageDrawable(ResourceUtils.getDrawable(context, R.drawable.ic_swap))
            supportImageTintList = ColorStateList.valueOf(Color.WHITE)
            supportBackgroundTintList =
                ColorStateList.valueOf(ResourceUtils.getColor(context, R.color.colorPrimaryButton))
        }

        tvDepartureDateTitle = HSTextView(context, 2131296261, 12f, 2131099716)
        tvDepartureDateTitle.setText(R.string.label_departure_date)

        tvReturnDateTitle = HSTextView(context, 2131296261, 12f, 2131099716)
        tvReturnDateTitle.setText(R.string.label_return_date)
        // Hidden at first. updateReturnDateVisibility shows it only for round trips.
        tvReturnDateTitle.visibility = View.GONE

        tvPassengersTitle = HSTextView(context, 2131296261, 12f, 2131099716)
        tvPassengersTitle.setText(R.string.label_passengers_info)

        etDepartureDate = ClickableTextView(context, R.drawable.ic_calendar, R.color.colorPrimaryButton)
        etDepartureDate.hintResource = 2131887419
        etDepartureDate.gravity = Gravity.CENTER
        etDepartureDate.rightPadding = ResourceUtils.dpToPx(16)

        etReturnDate = ClickableTextView(context, R.drawable.ic_calendar, R.color.colorPrimaryButton)
        etReturnDate.hintResource = 2131887447
        etReturnDate.gravity = Gravity.CENTER
        etReturnDate.rightPadding = ResourceUtils.dpToPx(16)

        passengerCountViewAdult = PassengerCountView(context)
        passengerCountViewChild = PassengerCountView(context)
        passengerCountViewInfant = PassengerCountView(context)

        // The origin and destination column sits inside a FrameLayout so the swap button can float
        // over it, centred vertically on the left.
        val originDestinationFrame = FrameLayout(context)
        val originDestinationColumn = LinearLayout(context)
        originDestinationColumn.orientation = LinearLayout.VERTICAL

        originDestinationColumn.addView(
            tvOriginTitle,
            LayoutParamsHelper.linearParams(LayoutParamsHelper.matchParent(), 24).apply {
                topMargin = ResourceUtils.dpToPx(16)
                rightMargin = ResourceUtils.dpToPx(16)
            }
        )
        originDestinationColumn.addView(
            etOrigin,
            LayoutParamsHelper.linearParams(LayoutParamsHelper.matchParent(), 48).apply {
                leftMargin = ResourceUtils.dpToPx(16)
                rightMargin = ResourceUtils.dpToPx(16)
            }
        )
        originDestinationColumn.addView(
            tvDestinationTitle,
            LayoutParamsHelper.linearParams(LayoutParamsHelper.matchParent(), 24).apply {
                topMargin = ResourceUtils.dpToPx(24)
                rightMargin = ResourceUtils.dpToPx(16)
            }
        )
        originDestinationColumn.addView(
            etDestination,
            LayoutParamsHelper.linearParams(LayoutParamsHelper.matchParent(), 48).apply {
                leftMargin = ResourceUtils.dpToPx(16)
                rightMargin = ResourceUtils.dpToPx(16)
                bottomMargin = ResourceUtils.dpToPx(16)
            }
        )
        originDestinationFrame.addView(
            originDestinationColumn,
            LayoutParamsHelper.frameParams(LayoutParamsHelper.matchParent(), LayoutParamsHelper.wrapContent())
        )
        originDestinationFrame.addView(
            btnSwap,
            LayoutParamsHelper.frameParams(
                LayoutParamsHelper.wrapContent(),
                LayoutParamsHelper.wrapContent(),
                Gravity.LEFT or Gravity.CENTER_VERTICAL
            ).apply {
                topMargin = ResourceUtils.dpToPx(18)
                leftMargin = ResourceUtils.dpToPx(16)
            }
        )
        // The frame is kept in a field and added to the scroll column, so the two city fields
        // scroll with the rest of the form.
        flOriginDestinationContainer = originDestinationFrame
        scrollContent.addView(
            flOriginDestinationContainer,
            LayoutParamsHelper.linearParams(LayoutParamsHelper.matchParent(), LayoutParamsHelper.wrapContent())
        )

        scrollContent.addView(
            tvDepartureDateTitle,
            LayoutParamsHelper.linearParams(LayoutParamsHelper.matchParent(), LayoutParamsHelper.wrapContent()).apply {
                topMargin = ResourceUtils.dpToPx(8)
                rightMargin = ResourceUtils.dpToPx(16)
            }
        )
        scrollContent.addView(
            etDepartureDate,
            LayoutParamsHelper.linearParams(LayoutParamsHelper.matchParent(), 48).apply {
                leftMargin = ResourceUtils.dpToPx(16)
                rightMargin = ResourceUtils.dpToPx(16)
            }
        )
        scrollContent.addView(
            tvReturnDateTitle,
            LayoutParamsHelper.linearParams(LayoutParamsHelper.matchParent(), LayoutParamsHelper.wrapContent()).apply {
                topMargin = ResourceUtils.dpToPx(24)
                rightMargin = ResourceUtils.dpToPx(16)
            }
        )
        scrollContent.addView(
            etReturnDate,
            LayoutParamsHelper.linearParams(LayoutParamsHelper.matchParent(), 48).apply {
                leftMargin = ResourceUtils.dpToPx(16)
                rightMargin = ResourceUtils.dpToPx(16)
            }
        )
        scrollContent.addView(
            tvPassengersTitle,
            LayoutParamsHelper.linearParams(LayoutParamsHelper.matchParent(), LayoutParamsHelper.wrapContent()).apply {
                topMargin = ResourceUtils.dpToPx(24)
                rightMargin = ResourceUtils.dpToPx(16)
            }
        )
        scrollContent.addView(
            passengerCountViewAdult,
            LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                topMargin = ResourceUtils.dpToPx(16)
                leftMargin = ResourceUtils.dpToPx(8)
                rightMargin = ResourceUtils.dpToPx(8)
            }
        )
        scrollContent.addView(
            passengerCountViewChild,
            LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                leftMargin = ResourceUtils.dpToPx(8)
                rightMargin = ResourceUtils.dpToPx(8)
            }
        )
        scrollContent.addView(
            passengerCountViewInfant,
            LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                leftMargin = ResourceUtils.dpToPx(8)
                rightMargin = ResourceUtils.dpToPx(8)
            }
        )
        // The scroll column is kept because updateReturnDateVisibility uses it as the root for its
        // layout transition.
        llScrollViewContainer = scrollContent
        scrollView.addView(
            llScrollViewContainer,
            LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        )
        sv = scrollView

        shadow = View(context).apply {
            id = View.generateViewId()
            setBackgroundResource(R.drawable.shadow_search_result)
        }

        llButtonContainer = LinearLayout(context).apply {
            id = View.generateViewId()
            orientation = LinearLayout.VERTICAL
            clipToPadding = false
            gravity = Gravity.CENTER_VERTICAL
            setBackgroundColor(Color.WHITE)
        }

        btnSubmit = HSButton(context, 2130968966, 2131887387)
        btnSubmit.setBackColor(R.color.colorPrimary)
        btnSubmit.setTextColor(Color.WHITE)
        llButtonContainer.addView(
            btnSubmit,
            LayoutParamsHelper.linearParams(LayoutParamsHelper.matchParent(), 48).apply {
                leftMargin = ResourceUtils.dpToPx(16)
                rightMargin = ResourceUtils.dpToPx(16)
            }
        )

        // A size of 0 means match constraint in ConstraintLayout, so the widths and the scroll
        // view's height come entirely from the connections below.
        flRootLayout.addView(sv, ConstraintLayout.LayoutParams(0, 0))
        flRootLayout.addView(llButtonContainer, ConstraintLayout.LayoutParams(0, ResourceUtils.dpToPx(78)))
        flRootLayout.addView(shadow, ConstraintLayout.LayoutParams(0, ResourceUtils.dpToPx(3)))

        // Constraint sides: 1 = left, 2 = right, 3 = top, 4 = bottom
        val buttonConstraints = ConstraintSet()
        // Each ConstraintSet clones the current layout, adds its connections and applies them. The
        // bar is pinned to the left, right and bottom, and its height stays fixed.
        buttonConstraints.clone(flRootLayout)
        buttonConstraints.connect(llButtonContainer.id, 1, flRootLayout.id, 1, 0)
        buttonConstraints.connect(llButtonContainer.id, 2, flRootLayout.id, 2, 0)
        buttonConstraints.connect(llButtonContainer.id, 4, flRootLayout.id, 4, 0)
        buttonConstraints.applyTo(flRootLayout)

        val scrollConstraints = ConstraintSet()
        scrollConstraints.clone(flRootLayout)
        scrollConstraints.connect(sv.id, 1, flRootLayout.id, 1, 0)
        scrollConstraints.connect(sv.id, 3, flRootLayout.id, 3, 0)
        scrollConstraints.connect(sv.id, 2, flRootLayout.id, 2, 0)
        // The scroll view's bottom meets the bar's top, so the form ends above the submit button
        // and never runs under it.
        scrollConstraints.connect(sv.id, 4, llButtonContainer.id, 3, 0)
        scrollConstraints.applyTo(flRootLayout)

        val shadowConstraints = ConstraintSet()
        shadowConstraints.clone(flRootLayout)
        shadowConstraints.connect(shadow.id, 1, flRootLayout.id, 1, 0)
        shadowConstraints.connect(shadow.id, 2, flRootLayout.id, 2, 0)
        // The shadow's bottom meets the bar's top. It has no top constraint, so its 3dp height
        // sets its extent. Because it is added after the scroll view, it draws over the scroll
        // view's bottom edge.
        shadowConstraints.connect(shadow.id, 4, llButtonContainer.id, 3, 0)
        shadowConstraints.applyTo(flRootLayout)

        return flRootLayout
    }

    companion object {

        /**
         * Stores the FlightInfo under the same "info" key that onCreate reads, so the fragment
         * starts from that state.
         */
        fun newInstance(info: FlightInfo): FlightSearchFragment {
            val bundle = Bundle()
            bundle.putSerializable("info", info)

            return FlightSearchFragment().apply {
                arguments = bundle
            }
        }
    }
}
