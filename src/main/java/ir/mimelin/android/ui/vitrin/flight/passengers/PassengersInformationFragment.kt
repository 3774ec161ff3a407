/*
 * Shows the passenger-details step of a flight booking: one list row per adult, child and infant
 * in the FlightInfo passed through newInstance, a tappable total price and a submit button.
 * onCreate reads the FlightInfo, and initViews hands it to the presenter. The presenter answers
 * through showItems, which supplies saved passengers for quick selection, and showResult, which
 * supplies the fields each passenger type needs and fills the adapter. Passenger data comes back
 * either from SelectInformationActivity through onActivityResult or from the saved-passenger
 * sheet, and both paths end in updatePassenger, which writes into the shared FlightInfo and marks
 * the row checked. Submit goes through only once every row is checked.
 */
package ir.mimelin.android.ui.vitrin.flight.passengers

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.common.LayoutParamsHelper
import app.ui.common.PassengerType
import app.ui.common.TripType
import app.core.shared.data.network.model.flight.BookingRequest
import app.flight.model.FlightInfo
import app.flight.model.Passenger
import app.flight.model.PassengerModel
import app.core.shared.data.network.model.flight.ResultModel
import app.glide.BaseFragment
import app.ui.dialog.PassengerSheetBuilder
import app.ui.bottomsheet.PassengerItem
import app.ui.transfer.TransferPresenter
import app.ui.transfer.TransferView
import app.persian.utils.ResourceUtils
import app.core.shared.utils.logVitrin
import ir.mimelin.android.utils.setPaddings
import ir.mimelin.android.utils.setSimpleRippleBackground
import ir.mimelin.android.utils.toSmallSpannablePrice
import ir.mimelin.android.utils.toSpannablePrice
import ir.mimelin.android.ui.useful.SelectPassengerBottomSheet
import ir.mimelin.android.ui.vitrin.flight.passengers.info.SelectInformationActivity
import ir.mimelin.android.widget.HSButton
import ir.mimelin.android.widget.HSTextView
import ir.mimelin.android.widget.PassengerItemView
import javax.inject.Inject
import org.jetbrains.anko.intentFor
import java.io.Serializable

/**
 * Implements TransferView so the presenter can push saved passengers and per-type input specs
 * back. The view is attached in onViewCreated and detached in onDestroyView, which matches the
 * lifetime of the layout built in onCreateView.
 */
class PassengersInformationFragment : BaseFragment(), TransferView {

    /**
     * These views are created in buildLayout. Because they are lateinit, touching them before
     * onCreateView runs throws.
     */
    private lateinit var rootLayout: ConstraintLayout
    private lateinit var rvResults: RecyclerView
    private lateinit var llSubmit: LinearLayout
    private lateinit var totalPriceView: TotalPriceView
    private lateinit var btnSubmit: HSButton
    private lateinit var shadow: View
    /**
     * Injected presenter. onCreate hands it to the base activity, and the view lifecycle methods
     * attach and detach this fragment.
     */
    @Inject
    lateinit var presenter: TransferPresenter<TransferView>

    /**
     * Booking under edit, read from the arguments in onCreate. Most methods dereference it with
     * !!, so the fragment must be created through newInstance. Row updates write passenger data
     * straight into this object.
     */
    private var info: FlightInfo? = null
    /**
     * Set in buildLayout while the RecyclerView is created, so it stays null until onCreateView
     * has run.
     */
    private var adapter: PassengerAdapter? = null
    /**
     * Becomes true on the first submit and is never cleared in this class, so every later tap
     * takes the resubmit path.
     */
    private var pendingSubmit = false
    /**
     * Saved passengers from showItems, filtered by type when the selection sheet opens. Whether
     * this list is empty decides if rows show their action button.
     */
    private val passengers: ArrayList<PassengerModel> = ArrayList()

    /**
     * Hands the booking to the presenter before asking it for saved passengers, then shows
     * info.total as the total price.
     */
    override fun initViews(view: View) {
        presenter.submitInfo(info!!)

        presenter.loadItems()

        totalPriceView.setValue(toSpannablePrice(info!!.total.toString()))
        // Builds a price breakdown. It starts with a route header, then adds one line per
        // passenger type with count, unit fare and subtotal. A missing region name shows as "-"
        // and a missing subtotal as empty text.
        totalPriceView.setOnClickListener {
            val items = arrayListOf<PassengerItem>()

            var departure = info?.flightModel?.departure?.region ?: "-"
            var arrival = info?.flightModel?.arrival?.region ?: "-"
            items.add(PassengerItem(3, getString(2131887297, departure, arrival)))
            items.add(
                PassengerItem(
                    numberOfPassenger = getString(2131886170, info?.adults?.size ?: 0),
                    pricePerItem = getString(2131887299, info?.flightModel?.pricing?.adult ?: 0),
                    totalPrice = info?.adultPrice?.toString()?.let { price -> toSmallSpannablePrice(price) } ?: ""
                )
            )
            // Child and infant lines appear only when such passengers exist. The adult line is
            // always added, even when the adult count is 0.
            if (info!!.children.isNotEmpty()) {
                items.add(
                    PassengerItem(
                        numberOfPassenger = getString(2131886386, info?.children?.size ?: 0),
                        pricePerItem = getString(2131887299, info?.flightModel?.pricing?.child ?: 0),
                        totalPrice = info?.childPrice?.toString()?.let { price -> toSmallSpannablePrice(price) } ?: ""
                    )
                )
            }
            if (info!!.infants.isNotEmpty()) {
                items.add(
                    PassengerItem(
                        numberOfPassenger = getString(2131886860, info?.infants?.size ?: 0),
                        pricePerItem = getString(2131887299, info?.flightModel?.pricing?.infant ?: 0),
                        totalPrice = info?.infantPrice?.toString()?.let { price -> toSmallSpannablePrice(price) } ?: ""
                    )
                )
            }
            // For a round trip the same block repeats for the return leg, using returnFlight fares
            // and the return subtotals. The counts reuse the same passenger lists as the outbound
            // leg.
            if (info!!.tripType == TripType.ROUND_TRIP) {
                departure = info?.returnFlight?.departure?.region ?: "-"
                arrival = info?.returnFlight?.arrival?.region ?: "-"
                items.add(PassengerItem(3, getString(2131887297, departure, arrival)))
                items.add(
                    PassengerItem(
                        numberOfPassenger = getString(2131886170, info?.adults?.size ?: 0),
                        pricePerItem = getString(2131887299, info?.returnFlight?.pricing?.adult ?: 0),
                        totalPrice = info?.returnAdultPrice?.toString()?.let { price -> toSmallSpannablePrice(price) } ?: ""
                    )
                )
                if (info!!.children.isNotEmpty()) {
                    items.add(
                        PassengerItem(
                            numberOfPassenger = getString(2131886386, info?.children?.size ?: 0),
                            pricePerItem = getString(2131887299, info?.returnFlight?.pricing?.child ?: 0),
                            totalPrice = info?.returnChildPrice?.toString()?.let { price -> toSmallSpannablePrice(price) } ?: ""
                        )
                    )
                }
                if (info!!.infants.isNotEmpty()) {
                    items.add(
                        PassengerItem(
                            numberOfPassenger = getString(2131886860, info?.infants?.size ?: 0),
                            pricePerItem = getString(2131887299, info?.returnFlight?.pricing?.infant ?: 0),
                            totalPrice = info?.returnInfantPrice?.toString()?.let { price -> toSmallSpannablePrice(price) } ?: ""
                        )
                    )
                }
            }

            // The sheet is built from the tapped view's context and lists the items in the order
            // they were added.
            PassengerSheetBuilder(it.context).apply {
                addPassengers(items)
                show()
            }
        }
        btnSubmit.setOnClickListener {

            // Stops at the first row not yet checked and reports its 1-based number. With rows 0
            // and 2 unchecked, only number 1 is shown and no request is built. If the adapter is
            // null the check is skipped entirely.
            adapter?.items?.forEachIndexed { index, passengerInfo ->
                if (!passengerInfo.isChecked) {
                    showMessage(getString(2131887207, index + 1))
                    return@setOnClickListener
                }
            }
            // Collects passengers in adults, children, infants order. A return date is set only
            // for round trips.
            val bookingRequest = BookingRequest().apply {
                this.flightId = info!!.flightId
                if (info?.tripType == TripType.ROUND_TRIP) this.returnDate = info?.returnDate

                this.passengers.addAll(info!!.adults)
                this.passengers.addAll(info!!.children)
                this.passengers.addAll(info!!.infants)
            }
            // Only the first submission hands the request over to the activity
            if (pendingSubmit) {
                presenter.resubmitRequest(bookingRequest, info!!)
            } else {
                // Marked before the call, so any later tap goes to resubmitRequest with a freshly
                // built request. The base activity keeps this first request as its pending one.
                pendingSubmit = true
                getBaseActivity()?.pendingRequest = bookingRequest
                presenter.submitRequest(bookingRequest, info!!)
            }
        }
    }

    /**
     * Replaces rather than appends, so repeated calls leave only the latest list.
     */
    override fun showItems(list: ArrayList<PassengerModel>) {
        this.passengers.clear()
        this.passengers.addAll(list)
        // the rows may be drawn already: their action button shows once there are passengers
        adapter?.notifyDataSetChanged()
    }

    /**
     * Stores the returned prices and segments on the booking, then adds one row per passenger in
     * adult, child, infant order. Adapter positions follow that order, and each row's
     * passengerPosition is its index within its own type.
     */
    override fun showResult(data: ResultModel.Result) {
        this.info?.prices = data.prices
        this.info?.segments = data.segments

        // Each row takes the first input spec whose type matches, through copy(). first throws if
        // the result has no spec for a type that has passengers. A row starts both checked and
        // editable when the stored passenger already fills that spec.
        this.info?.adults?.forEachIndexed { index, passenger ->
            adapter?.addItem(
                PassengerRow(
                    PassengerType.ADULT.value,
                    data.items.first { it.type == PassengerType.ADULT.value }.copy(),
                    index,
                    passenger.isFilledFor(data.items.first { it.type == PassengerType.ADULT.value }),
                    passenger.isFilledFor(data.items.first { it.type == PassengerType.ADULT.value })
                )
            )
        }
        // Children follow the adults. With 2 adults, the first child lands at adapter position 2
        // with passengerPosition 0.
        this.info?.children?.forEachIndexed { index, passenger ->
            adapter?.addItem(
                PassengerRow(
                    PassengerType.CHILD.value,
                    data.items.first { it.type == PassengerType.CHILD.value }.copy(),
                    index,
                    passenger.isFilledFor(data.items.first { it.type == PassengerType.CHILD.value }),
                    passenger.isFilledFor(data.items.first { it.type == PassengerType.CHILD.value })
                )
            )
        }
        // Infants come last, after all adult and child rows.
        this.info?.infants?.forEachIndexed { index, passenger ->
            adapter?.addItem(
                PassengerRow(
                    PassengerType.INFANT.value,
                    data.items.first { it.type == PassengerType.INFANT.value }.copy(),
                    index,
                    passenger.isFilledFor(data.items.first { it.type == PassengerType.INFANT.value }),
                    passenger.isFilledFor(data.items.first { it.type == PassengerType.INFANT.value })
                )
            )
        }
    }

    /**
     * Handles the reply from SelectInformationActivity, which the view holder starts with request
     * code 10001. Other codes and non-OK results are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            10001 -> {
                logVitrin("PassengersInformationFragment , 1")

                when (resultCode) {
                    Activity.RESULT_OK -> {
                        logVitrin("PassengersInformationFragment , 2")

                        data?.let { intent ->
                            intent.extras?.let { bundle ->
                                if (bundle.containsKey("position") && intent.extras?.containsKey("passenger") == true) {
                                    logVitrin("PassengersInformationFragment , 3")

                                    val passenger = intent.getSerializableExtra("passenger") as? Passenger
                                    val position = intent.getIntExtra("position", -1)

                                    // Also skipped when the booking or the adapter is null, since
                                    // updatePassenger dereferences both.
                                    if (info != null && adapter != null) {
                                        if (position != -1 && passenger != null) {
                                            updatePassenger(position, passenger)
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Registers the presenter with the base activity, then reads the booking from the arguments. A
     * missing or wrongly typed argument leaves info null.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        getBaseActivity()?.setPresenter(presenter)
        info = arguments?.getSerializable(INFO) as? FlightInfo

        logVitrin("PassengersInformationFragment, info is $info")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return buildLayout(inflater.context)
    }

    /**
     * Detaches the presenter before the base teardown, pairing with the attach in onViewCreated.
     */
    override fun onDestroyView() {
        presenter.detachView()
        super.onDestroyView()
    }

    /**
     * Attaches the presenter before calling the base implementation, so this view is registered
     * before anything the base class runs.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        presenter.attachView(this)
        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * Builds the screen in code. The list fills the space from the top down to the submit panel, a
     * 3dp shadow sits just above the panel, and the panel holding the total and the button is
     * pinned to the bottom.
     */
    private fun buildLayout(context: Context): ConstraintLayout {
        rootLayout = ConstraintLayout(context).apply {
            id = View.generateViewId()
            layoutParams = ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT)
            // A clickable root consumes taps on empty areas, so they don't fall through to views
            // underneath.
            isClickable = true
            setBackgroundColor(ResourceUtils.getColor(context, 2131099780))
        }

        rvResults = RecyclerView(context).apply {
            id = View.generateViewId()
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            // The same adapter instance is also kept in the fragment field, which the result
            // callbacks use for updates.
            adapter = PassengerAdapter(context).also { this@PassengersInformationFragment.adapter = it }
            setPaddings(0, 0, 0, 32)
            // With clipToPadding off, rows scroll through the bottom padding instead of being cut
            // off at it.
            clipToPadding = false
        }

        llSubmit = LinearLayout(context).apply {
            id = View.generateViewId()
            orientation = LinearLayout.VERTICAL
            setPaddings(16, 16, 16, 16)
            clipToPadding = false
            setBackgroundColor(Color.WHITE)
        }

        shadow = View(context).apply {
            id = View.generateViewId()
            setBackgroundResource(2131231072)
        }

        totalPriceView = TotalPriceView(context)
        btnSubmit = HSButton(context, 2130968966, 2131886431).apply {
            setBackColor(2131099764)
        }

        llSubmit.apply {
            addView(totalPriceView, LayoutParamsHelper.linear(LayoutParamsHelper.matchParent(), LayoutParamsHelper.wrapContent()))
            addView(btnSubmit, LayoutParamsHelper.linear(LayoutParamsHelper.matchParent(), 48).apply {
                topMargin = ResourceUtils.dp(16)
            })
        }

        rootLayout.addView(llSubmit, ConstraintLayout.LayoutParams(MATCH_PARENT, 0))
        // A height of 0 lets the list's top and bottom constraints decide its size.
        rootLayout.addView(rvResults, ConstraintLayout.LayoutParams(MATCH_PARENT, 0))
        rootLayout.addView(shadow, ConstraintLayout.LayoutParams(MATCH_PARENT, ResourceUtils.dp(3)))

        // Each ConstraintSet clones the current layout, so connections applied by an earlier set
        // survive when the next one is applied.
        ConstraintSet().apply {
            clone(rootLayout)
            connect(llSubmit.id, ConstraintSet.LEFT, rootLayout.id, ConstraintSet.LEFT, 0)
            connect(llSubmit.id, ConstraintSet.RIGHT, rootLayout.id, ConstraintSet.RIGHT, 0)
            connect(llSubmit.id, ConstraintSet.BOTTOM, rootLayout.id, ConstraintSet.BOTTOM, 0)
            applyTo(rootLayout)
        }
        ConstraintSet().apply {
            clone(rootLayout)
            connect(shadow.id, ConstraintSet.LEFT, rootLayout.id, ConstraintSet.LEFT, 0)
            connect(shadow.id, ConstraintSet.RIGHT, rootLayout.id, ConstraintSet.RIGHT, 0)
            connect(shadow.id, ConstraintSet.BOTTOM, llSubmit.id, ConstraintSet.TOP, 0)
            applyTo(rootLayout)
        }
        ConstraintSet().apply {
            clone(rootLayout)
            connect(rvResults.id, ConstraintSet.LEFT, rootLayout.id, ConstraintSet.LEFT, 0)
            connect(rvResults.id, ConstraintSet.RIGHT, rootLayout.id, ConstraintSet.RIGHT, 0)
            connect(rvResults.id, ConstraintSet.TOP, rootLayout.id, ConstraintSet.TOP, 0)
            connect(rvResults.id, ConstraintSet.BOTTOM, llSubmit.id, ConstraintSet.TOP, 0)
            applyTo(rootLayout)
        }
        return rootLayout
    }

    /**
     * Offers saved passengers of the row's type. Picking one copies its details into the row at
     * position. Passport number, passport expiry, nationality and email are copied only when the
     * row's input spec shows those fields, and empty text is sent otherwise. Nothing happens when
     * the row has no input spec.
     */
    private fun showPassengerSheet(position: Int, type: String) {
        SelectPassengerBottomSheet(getBaseActivity()!!).apply {
            setTitle(getString(2131887433))

            setData(ArrayList(passengers.filter { it.type == type }))

            setOnItemClickListener(object : SelectPassengerBottomSheet.OnItemClickListener {
                override fun onItemClick(passenger: PassengerModel) {
                    adapter?.items?.get(position)?.dataInputs?.let { input ->
                        updatePassenger(
                            position,
                            Passenger(
                                passenger.firstName,
                                passenger.lastName,
                                passenger.nationalCode,
                                passenger.birthDate,
                                passenger.type,
                                passenger.gender,
                                if (input.showPassport) passenger.passportNumber else "",
                                if (input.showPassportExpiry) passenger.passportExpiry else "",
                                if (input.showNationality) passenger.nationality else "",
                                if (input.showEmail) passenger.email else "",
                                passenger.mobile
                            )
                        )
                    }
                }
            })
        }.show()
    }

    /**
     * Writes the passenger into the booking at the row's type and in-type index, marks the row
     * filled and editable, and redraws only that row. position is an adapter position, and an
     * out-of-range value throws.
     */
    private fun updatePassenger(position: Int, passenger: Passenger) {
        with(info!!) {
            adapter!!.items.let { adapters ->
                setPassenger(adapters[position].type, adapters[position].passengerPosition, passenger)
                adapters[position].isChecked = true
                adapters[position].canEdit = true
                adapter!!.notifyItemChanged(position)
            }
        }
    }

    /**
     * Rows come from items, which showResult fills. Names are read from the booking on each bind,
     * so updatePassenger only needs to write the booking and refresh the row.
     */
    private inner class PassengerAdapter(private val context: Context) :
        RecyclerView.Adapter<PassengerAdapter.PassengerViewHolder>() {

        private val tag = "PassengerInformationAdapter"
        /**
         * Row list in adapter order. addItem appends to it, and updatePassenger changes rows in
         * place.
         */
        val items = arrayListOf<PassengerRow>()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PassengerViewHolder {
            return PassengerViewHolder(PassengerItemView(context))
        }

        /**
         * Chooses the icon and label by row type, numbering within the type from 1. For example, a
         * CHILD row with passengerPosition 0 is labelled as child 1. An unknown type leaves icon 0
         * and empty texts.
         */
        override fun onBindViewHolder(holder: PassengerViewHolder, position: Int) {
            logVitrin("$tag onBindViewHolder $position ${items[position]}")
            var iconRes = 0
            val type = when {
                items[position].type == PassengerType.ADULT.value -> {
                    iconRes = 2131231141
                    context.getString(2131886171, items[position].passengerPosition + 1)
                }

                items[position].type == PassengerType.CHILD.value -> {
                    iconRes = 2131231142
                    context.getString(2131886387, items[position].passengerPosition + 1)
                }

                items[position].type == PassengerType.INFANT.value -> {
                    iconRes = 2131231143
                    context.getString(2131886861, items[position].passengerPosition + 1)
                }

                else -> ""
            }
            // The shown name comes from the booking's list for that type. passengerPosition must
            // fall inside that list, or this throws.
            val text = when {
                items[position].type == PassengerType.ADULT.value ->
                    info!!.adults[items[position].passengerPosition].fullName

                items[position].type == PassengerType.CHILD.value ->
                    info!!.children[items[position].passengerPosition].fullName

                items[position].type == PassengerType.INFANT.value ->
                    info!!.infants[items[position].passengerPosition].fullName

                else -> ""
            }
            (holder.itemView as? PassengerItemView)?.setData(text, type)
            (holder.itemView as? PassengerItemView)?.setIconDrawableRes(iconRes)
            (holder.itemView as? PassengerItemView)?.setIconTint(items[position].isChecked)
            (holder.itemView as? PassengerItemView)?.setEditable(items[position].canEdit)
            (holder.itemView as? PassengerItemView)?.setActionVisible(passengers.isNotEmpty())
        }

        override fun getItemCount(): Int {
            return items.size
        }

        /**
         * Every add refreshes the whole list, so showResult redraws it once per passenger.
         */
        fun addItem(item: PassengerRow) {
            items.add(item)
            notifyDataSetChanged()
        }

        /**
         * Registers itself as the item view's listener, so taps reach the two handlers below.
         */
        inner class PassengerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
            PassengerItemView.PassengerListener {
            init {
                (itemView as? PassengerItemView)?.setListener(this)
            }

            /**
             * Opens SelectInformationActivity with the row, its adapter position and the passenger
             * currently in the booking. The position comes back in the result, so onActivityResult
             * updates the same row.
             */
            override fun onItemClick() {
                val intent = requireActivity().intentFor<SelectInformationActivity>()
                    .putExtra("info", adapter!!.items[adapterPosition])
                    .putExtra("position", adapterPosition)
                startActivityForResult(
                    intent.putExtra("passenger", info!!.findPassenger(adapter!!.items[adapterPosition].type, adapter!!.items[adapterPosition].passengerPosition)),
                    10001
                )
            }

            /**
             * Opens the saved-passenger sheet filtered to this row's type.
             */
            override fun onActionClick() {
                showPassengerSheet(adapterPosition, adapter!!.items[adapterPosition].type)
            }
        }
    }

    /**
     * One list row: passenger type, the input spec for that type, the index within that type,
     * whether its data is complete, and whether it can be edited. It is Serializable so it can
     * travel in the intent to SelectInformationActivity.
     */
    data class PassengerRow(
        var type: String = "",
        var dataInputs: ResultModel.Item? = null,
        var passengerPosition: Int = 1,
        var isChecked: Boolean = false,
        var canEdit: Boolean = false
    ) : Serializable

    /**
     * Bar showing the total: an icon, the price taking the remaining width, and a trailing label.
     * The fragment sets its click handler.
     */
    private class TotalPriceView(context: Context) : LinearLayout(context) {
        private val priceView: HSTextView

        init {
            id = generateViewId()
            orientation = HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL or Gravity.RIGHT
            setSimpleRippleBackground(this)

            priceView = HSTextView(context, 2131296260, 14f, 2131099754).apply {
                gravity = Gravity.CENTER_VERTICAL or Gravity.LEFT
            }

            ImageView(context).apply {
                setImageDrawable(ResourceUtils.getDrawable(context, 2131231081))
                scaleType = ImageView.ScaleType.CENTER_INSIDE
                setColorFilter(ResourceUtils.getColor(context, 2131099722))
            }.also {
                addView(it, LayoutParamsHelper.linear(24, 24).apply {
                    leftMargin = ResourceUtils.dp(8)
                    gravity = Gravity.CENTER_VERTICAL
                })
            }

            addView(
                priceView,
                LayoutParamsHelper.linear(0, LayoutParamsHelper.matchParent()).apply { weight = 1f }
            )

            HSTextView(context, 2131296258, 13f, 2131099749)
                .apply {
                    setText(2131887633)
                    gravity = Gravity.CENTER_VERTICAL
                }
                .also {
                    addView(it, LayoutParamsHelper.linear(LayoutParamsHelper.wrapContent(), LayoutParamsHelper.matchParent()).apply {
                        rightMargin = ResourceUtils.dp(16)
                    })
                }
        }

        /**
         * Height is forced to exactly 48dp whatever the parent offers, while width follows the
         * parent's spec.
         */
        override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
            super.onMeasure(
                widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(ResourceUtils.dp(48), MeasureSpec.EXACTLY)
            )
        }

        /**
         * The caller passes the price already formatted, and it is shown as given.
         */
        fun setValue(price: CharSequence) {
            priceView.text = price
        }
    }

    companion object {
        private const val INFO = "info"

        /**
         * Puts the booking into the arguments. onCreate reads it back under the same key, and most
         * methods need it to be present.
         */
        fun newInstance(info: FlightInfo): PassengersInformationFragment {
            val bundle = Bundle()
                .apply {
                    putSerializable(INFO, info)
                }
            return PassengersInformationFragment().apply {
                arguments = bundle
            }
        }
    }
}
