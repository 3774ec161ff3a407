/*
 * Builds and shows a bottom-sheet dialog that sums up a flight purchase: a title, a column of
 * flight and passenger rows separated by dividers, and a horizontal strip of payment choices above
 * a pay button and a credit button. Construction inflates the layout, creates the dialog and wires
 * every button, so the fluent setters can be chained in any order before show(). show() turns the
 * collected ItemRow list into FlightInfoCell and PassengersCell views and expands the sheet.
 * Picking a payment option in PayWayAdapter calls updateSelection, which restyles the pay button
 * and stores the choice that the pay button's click later sends to a PurchaseDetailCallback
 * method; each button dismisses the dialog before calling back.
 */
package ir.mimelin.android.ui.useful

import android.content.Context
import android.content.res.ColorStateList
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.button.MaterialButton
import ir.mimelin.android.R
import app.ui.common.LayoutParamsHelper
import app.ui.common.PassengerType
import app.flight.model.FlightInfo
import app.flight.model.FlightModel
import app.flight.model.FlightModel.FlightCategory
import app.flight.model.FlightModel.SeatClass
import app.flight.model.Passenger
import transaction.item.InsuranceResult
import transaction.item.InsuranceResult.InsuranceOption
import ir.mimelin.android.ui.useful.PurchaseDetailBottomSheet.PayWayView
import ir.mimelin.android.ui.useful.PurchaseDetailBottomSheet.PaymentGetWayModel
import ir.mimelin.android.ui.useful.PurchaseDetailBottomSheet.PurchaseDetailCallback
import app.persian.utils.PersianTextUtils
import app.persian.utils.ResourceUtils
import ir.mimelin.android.utils.loadImage
import ir.mimelin.android.utils.setPaddings
import ir.mimelin.android.utils.toSmallSpannablePrice
import ir.mimelin.android.widget.FlightCell
import ir.mimelin.android.widget.HSTextView
import ir.mimelin.android.widget.VerticalLinearLayout
import java.util.Locale
import org.jetbrains.anko.backgroundColor

/**
 * Holds the dialog, its inflated root view and the state the setters collect; rows and title are
 * only turned into views by show(), while payment options are bound as soon as setPaymentInfo is
 * called.
 */
class FlightPurchaseDetailBottomSheet(private val context: Context) {
    /**
     * Last value given to setPaymentInfo; its paid flag decides both how updateSelection styles
     * the pay button and where the pay button's click goes for a credit option.
     */
    private var paymentInfo: InsuranceResult? = null
    /**
     * Created in initViews and set to null by dismiss; after a dismiss, show() no longer reaches a
     * dialog, so each instance is shown once.
     */
    private var dialog: BottomSheetDialog? = null
    private var behavior: BottomSheetBehavior<*>? = null
    private var rootView: View? = null
    private var callback: PurchaseDetailCallback? = null
    private var payButton: MaterialButton? = null
    /**
     * Option last picked in the payment strip; while it is null the pay button's click matches
     * none of its branches and does nothing.
     */
    private var selectedModel: PaymentGetWayModel? = null
    /**
     * Rows in insertion order; show() draws them every time it runs and never clears the list, so
     * a second show() on the same root view would append them again.
     */
    private val rows = mutableListOf<ItemRow>()
    private var title: String? = ""
    private var showSecondButton = true
    /**
     * Set by setCredit; when false, show() relabels and fades the credit button, and that button's
     * click asks for a top-up instead of reporting a paid credit.
     */
    private var creditSufficient = true
    /**
     * Amount text parsed for button labels and passed to onCreditRequired; both setCredit and
     * setPaymentInfo write it, so whichever runs later wins.
     */
    private var creditShortfall = ""

    /**
     * Views exist from construction on, so setters that touch views (setPayEnabled,
     * setPaymentInfo) take effect at once, while title and rows wait for show().
     */
    init {
        initViews()
    }

    fun setFlightInfo(flightInfo: FlightInfo): FlightPurchaseDetailBottomSheet {
        return this
    }

    fun setTitle(t: String?): FlightPurchaseDetailBottomSheet {
        title = t
        return this
    }

    /**
     * Appends one row; rows appear in the order they were added, each followed by a divider.
     */
    fun addRow(model: ItemRow): FlightPurchaseDetailBottomSheet {
        rows.add(model)
        return this
    }

    fun addRows(models: List<ItemRow>): FlightPurchaseDetailBottomSheet {
        rows.addAll(models)
        return this
    }

    /**
     * Same as addRow; addItems below likewise forwards to addRows.
     */
    fun addItem(model: ItemRow): FlightPurchaseDetailBottomSheet = addRow(model)

    fun addItems(models: List<ItemRow>): FlightPurchaseDetailBottomSheet = addRows(models)

    /** Enables or disables the pay button. */
    fun setPayEnabled(enabled: Boolean): FlightPurchaseDetailBottomSheet {
        // updateSelection later overwrites this flag with whether any option is selected, so a
        // call made before the user picks an option only holds until the first pick.
        payButton?.isEnabled = enabled
        return this
    }

    /**
     * A full-width line one _1sdp dimension tall, tinted with the divider colour; a new view is
     * made on each call because a view can have only one parent.
     */
    private fun createDivider(): ImageView {
        val divider = ImageView(context)
        divider.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            context.resources.getDimensionPixelSize(R.dimen._1sdp)
        )
        divider.setBackgroundColor(ResourceUtils.getColor(context, R.color.divider))
        return divider
    }

    /**
     * Looks up the main container on each call; if the layout has no view with that id the divider
     * is silently skipped.
     */
    private fun addDivider() {
        rootView?.findViewById<VerticalLinearLayout>(R.id.main)
            ?.addView(createDivider())
    }

    /**
     * Call after all setters: it draws the rows, adjusts the credit button from showSecondButton
     * and creditSufficient, then attaches the root view to the dialog and opens it fully expanded.
     */
    fun show() {
        populateRows()
        // Hidden with GONE, so the credit button also takes no space in the layout.
        if (!showSecondButton) {
            rootView?.findViewById<View>(R.id.credit_button)?.visibility = View.GONE
        }

        // With an insufficient credit the credit button shows the amount still needed instead of
        // its layout text.
        if (!creditSufficient) {
            rootView?.findViewById<Button?>(R.id.credit_button)?.text =
                try {
                    // The shortfall string is parsed and divided by ten before formatting, e.g.
                    // "250000" becomes 25000 and is shown with thousands separators inside the
                    // required-amount string.
                    context?.getString(
                        R.string.one_dot_zero_s_toman_required,
                        PersianTextUtils.formatNumberWithSeparators(creditShortfall.toLong() / 10)
                    )
                } catch (ex: Exception) {
                    // Reached when the shortfall is not a whole number, for example the empty text
                    // setPaymentInfo stores when no shortfall arrives; the label then joins two
                    // resource strings with a space and carries no amount.
                    String.format(
                        "%s %s",
                        context?.getString(R.string.one_dot_zero_s_toman),
                        context?.getString(R.string.required)
                    )
                }

            // The button is faded but stays enabled, so a click still reaches onCreditRequired.
            rootView?.findViewById<MaterialButton?>(R.id.credit_button)?.alpha = 0.6f

        }

        // The root view gets its parent only once it is set as the dialog's content, so this must
        // come before BottomSheetBehavior.from, which reads that parent.
        dialog?.setContentView(rootView!!)
        behavior = BottomSheetBehavior.from((rootView?.parent) as View)
        // Expanding before show() makes the sheet open at full height rather than peeking.
        behavior?.state = BottomSheetBehavior.STATE_EXPANDED
        dialog?.apply {
            show()
        }
    }

    /**
     * Clearing the reference makes later dismiss and show calls no-ops through the safe calls.
     */
    fun dismiss() {
        dialog?.dismiss()
        dialog = null
    }

    /**
     * Fills the title and the main container: one divider goes in before the loop, another before
     * the first row, and each row is followed by one, so rows are always framed by dividers.
     */
    private fun populateRows() {
        rootView?.findViewById<TextView>(R.id.title)?.text = title
        val main = rootView?.findViewById<VerticalLinearLayout>(R.id.main)
        main?.addView(createDivider())
        rows.forEachIndexed { index, itemRow ->
            if (index == 0)
                addDivider()
            // Type 1 becomes a flight card and type 2 a passenger card; any other type, including
            // the default -1, adds an empty View.
            val v = when (itemRow.type) {
                1 -> {
                    FlightInfoCell(context).apply {
                        // Requires flightModel to be set for type 1; a null model throws
                        // NullPointerException here. Type 2 likewise needs both flightModel and
                        // passenger.
                        bind(itemRow.flightModel!!)
                    }
                }

                2 -> {
                    PassengersCell(context).apply {
                        bind(itemRow.flightModel!!, itemRow.passenger!!)
                    }
                }

                else -> {
                    View(context)
                }
            }
            rootView?.findViewById<VerticalLinearLayout>(R.id.main)
                ?.addView(v)
            addDivider()
        }
    }

    /**
     * Inflates the sheet layout without a parent, since show() attaches it later through
     * setContentView, then creates the dialog, finds the pay button and wires every click
     * listener.
     */
    private fun initViews() {
        rootView = View.inflate(context, R.layout.flight_details_bottom_sheet, null)
        rootView?.let {
            it.backgroundColor = ResourceUtils.getColor(
                    context,
                    R.color.recycler_view_divider
                )
        }

        // The dialog uses the app's BottomSheetDialog style; content is not set until show().
        dialog = BottomSheetDialog(context, R.style.BottomSheetDialog)
        payButton = rootView?.findViewById(R.id.pay_button)
        // Listeners are bound before any callback exists; they read the callback field at click
        // time, so setCallback may be called at any point before the user clicks.
        bindButtons()
    }

    /**
     * Replaces any earlier callback; with none set, clicks still dismiss the sheet but notify
     * nobody.
     */
    fun setCallback(onButtonClick: PurchaseDetailCallback): FlightPurchaseDetailBottomSheet {
        this.callback = onButtonClick
        return this
    }

    fun setShowSecondButton(show: Boolean): FlightPurchaseDetailBottomSheet {
        showSecondButton = show
        return this
    }

    /**
     * Stores the shortfall text and the sufficiency flag used by show() and the credit button; a
     * later setPaymentInfo call replaces the shortfall with the value it carries.
     */
    fun setCredit(
        sufficient: Boolean,
        creditNeedToIncrease: String,
    ): FlightPurchaseDetailBottomSheet {
        creditShortfall = creditNeedToIncrease
        creditSufficient = sufficient

        return this
    }

    /**
     * Called by the payment strip on each pick. A credit option whose paymentInfo reports isPaid
     * == false turns the pay button into a white, outlined "amount required" button; any other
     * option, or null, restores the green pay button.
     */
    fun updateSelection(model: PaymentGetWayModel?) {
        // Enabled exactly when an option is picked, overriding setPayEnabled.
        payButton?.isEnabled = model != null
        if (model?.paymentGateway?.isCredit == true) {
            // Only an explicit false restyles; when isPaid is true or unknown the button keeps
            // whatever look it had before.
            if (paymentInfo?.paymentVerifyData?.isPaid == false) {
                payButton?.apply {
                    // Same parsing and fallback as the credit button in show(): e.g. shortfall
                    // "120000" shows 12000 with separators, and non-numeric text falls back to the
                    // joined resource strings.
                    text = try {
                        context?.getString(
                            R.string.one_dot_zero_s_toman_required,
                            PersianTextUtils.formatNumberWithSeparators(creditShortfall.toLong() / 10)
                        )
                    } catch (ex: Exception) {
                        String.format(
                            "%s %s",
                            context?.getString(R.string.one_dot_zero_s_toman),
                            context?.getString(R.string.required)
                        )
                    }
                    setBackgroundTintList(
                        ColorStateList.valueOf(
                            ResourceUtils.getColor(
                                context,
                                R.color.white
                            )
                        )
                    )
                    setTextColor(ResourceUtils.getColor(context, R.color.c_00128C))
                    setStrokeColorResource(R.color.c_00128C)
                    // A 1dp outline in the same colour as the text marks the credit state.
                    strokeWidth = ResourceUtils.dp(1)
                }
            }
        } else {
            // Resets text, fill, text colour and stroke together, so switching back from a credit
            // pick leaves none of the outlined styling behind.
            payButton?.apply {
                text = context.getString(R.string.pay)
                setBackgroundTintList(ColorStateList.valueOf(ResourceUtils.getColor(context, R.color.c_52C41A)))
                setTextColor(ResourceUtils.getColor(context, R.color.white))
                setStrokeColorResource(R.color.c_52C41A)
                strokeWidth = 0
            }
        }
        // Stored last, after styling, so the click handler always sees the option the button's
        // look was built for.
        selectedModel = model
    }


    /**
     * Each listener dismisses the dialog first and then calls back, so a callback that opens
     * another screen never finds this sheet still visible.
     */
    private fun bindButtons() {
        rootView?.findViewById<View>(R.id.gateway_unselected_button)?.setOnClickListener {
            dismiss()
            callback?.onGatewayUnselected()
        }

        rootView?.findViewById<View>(R.id.gateway_pay_button)?.setOnClickListener {
            dismiss()
            // This button always reports an empty payment token, unlike the pay button, which
            // passes the selected option's token.
            callback?.onGatewayPay("")
        }

        rootView?.findViewById<View>(R.id.credit_button)?.setOnClickListener {
            dismiss()
            // Chooses the callback from the flag set by setCredit, not from the selected payment
            // option.
            if (!creditSufficient) {
                callback?.onCreditRequired(creditShortfall)
            } else {
                callback?.onCreditPaid()
            }
        }

        // Checks run in a fixed order: a credit option first, then options marked not selectable,
        // then selectable ones. The built-in cash entry has isSelectable false and so ends in
        // onGatewayUnselected.
        payButton?.setOnClickListener {
            if (selectedModel?.paymentGateway?.isCredit == true) {
                dismiss()
                // A credit option reports onCreditPaid only when the payment data says it is paid;
                // otherwise, including when that flag is null, it asks for the shortfall.
                if (paymentInfo?.paymentVerifyData?.isPaid == true) {
                    callback?.onCreditPaid()
                    return@setOnClickListener
                }
                callback?.onCreditRequired(creditShortfall)
                return@setOnClickListener
            }
            if (selectedModel?.paymentGateway?.isSelectable == false) {
                dismiss()
                callback?.onGatewayUnselected()
                return@setOnClickListener
            }
            // A selectable option passes its payment token, or an empty string when the option has
            // none.
            if (selectedModel?.paymentGateway?.isSelectable == true) {
                dismiss()
                callback?.onGatewayPay(
                    selectedModel?.paymentGateway?.paymentToken ?: ""
                )
            }
        }

    }

    /**
     * Stores the payment data, takes its shortfall (empty text when missing), builds the list of
     * payment options and binds it to the horizontal strip at once, since the views already exist.
     */
    fun setPaymentInfo(paymentInfo1: InsuranceResult?): FlightPurchaseDetailBottomSheet {
        paymentInfo = paymentInfo1
        creditShortfall = paymentInfo1?.paymentVerifyData?.shortfall ?: ""

        // Server-sent options; absent data gives an empty list, leaving only the built-in entries.
        val items = paymentInfo1?.paymentVerifyData?.insuranceOptions?.items ?: emptyList()

        val recyclerView = rootView?.findViewById<RecyclerView>(R.id.recyclerView)
        // Built-in credit and cash entries; the ones not available are removed below
        val itemsList: MutableList<PaymentGetWayModel> = mutableListOf(
            PaymentGetWayModel(InsuranceOption().apply {
                icon = R.drawable.pay_widget_credit
                isSelectable = false
                isCredit = true
            }),
            PaymentGetWayModel(InsuranceOption().apply {
                icon = R.drawable.pay_widget_cash
                isSelectable = false
                isCredit = false
            }),
        )
        // Starting from [credit, cash]: hasCredit false drops credit, leaving [cash];
        // isGatewayEnabled false then drops cash from a two-item list or the only item from a
        // one-item list. With both false the built-in part ends empty; a null flag keeps its
        // entry.
        try {
            if (paymentInfo1?.paymentVerifyData?.hasCredit == false) {
                itemsList.removeFirstOrNull()
            }
            if (paymentInfo1?.paymentVerifyData?.isGatewayEnabled == false) {
                if (itemsList.size == 2) {
                    itemsList.removeAt(1)
                } else {
                    itemsList.removeAt(0)
                }
            }
        } catch (e: Exception) {
        }


        // Server options follow the built-in ones, so credit and cash, when kept, always come
        // first.
        itemsList.addAll(items.map { PaymentGetWayModel(it) })
        // Horizontal and not reversed; the order of the strip is the list order above.
        recyclerView?.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        recyclerView?.adapter = PayWayAdapter(itemsList)
        return this
    }

    /**
     * Inner class so a click can call the sheet's updateSelection; holds the list it was built
     * with, and selection state lives in each model's isSelected flag.
     */
    inner class PayWayAdapter(private val paymentGatewayList: List<PaymentGetWayModel>) :
        RecyclerView.Adapter<PayWayAdapter.ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder = ViewHolder(PayWayView(parent.context))
        override fun getItemCount() = paymentGatewayList.size
        /**
         * The first and last positions are flagged so their outer margins can be wider.
         */
        override fun onBindViewHolder(holder: ViewHolder, position: Int) = holder.bind(
            paymentGatewayList[position],
            isFirst = (position == 0),
            isLast = (position == paymentGatewayList.lastIndex)
        )

        inner class ViewHolder(private val payWayView: PayWayView) : RecyclerView.ViewHolder(payWayView) {
            fun bind(paymentGetWayModel: PaymentGetWayModel, isFirst: Boolean, isLast: Boolean) {
                // Outer edges get 8 and inner edges 4, so two neighbours end up 4 + 4 = 8 apart,
                // matching the outer gaps.
                payWayView.layoutParams = LayoutParamsHelper.createFrame(
                    width = 96,
                    height = 96f,
                    gravity = Gravity.CENTER,
                    marginStart = if (isFirst) 8f else 4f,
                    marginTop = 4f,
                    marginEnd = if (isLast) 8f else 4f,
                    marginBottom = 4f
                )

                payWayView.setPaymentGetWayModel(paymentGetWayModel)

                // A click clears isSelected on every option, marks the clicked one, updates the
                // pay button and redraws the whole strip so the old highlight disappears.
                payWayView.setOnItemClickListener {
                    paymentGatewayList.forEach { it.isSelected = false }
                    it?.isSelected = true
                    updateSelection(it)
                    notifyDataSetChanged()
                }
                // Each item view is turned half a turn; its text and image layout below are set
                // after this rotation.
                payWayView.rotation = 180f
                // Text and image share the item height in a 3 to 4 weight ratio, since both use
                // zero height with weights.
                payWayView.textView.layoutParams = LayoutParamsHelper.createLinear(
                    width = LayoutParamsHelper.matchParent(),
                    height = 0,
                    weight = 3f,
                    gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL,
                    marginStart = 4,
                    marginEnd = 4,
                )
                payWayView.imageView.layoutParams = LayoutParamsHelper.createLinear(
                    width = LayoutParamsHelper.matchParent(),
                    height = 0,
                    weight = 4f,
                    gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL,
                    marginStart = 4,
                    marginTop = 8,
                    marginEnd = 4,
                )
                // Lets the image shrink its bounds to the drawable's aspect ratio within its
                // weighted share.
                payWayView.imageView.adjustViewBounds = true
            }
        }
    }

    /**
     * One row of the sheet; which fields must be non-null depends on type, as populateRows
     * requires.
     */
    data class ItemRow(
        val type: Int = -1,
        val flightModel: FlightModel? = null,
        val passenger: Passenger? = null
    )

    companion object {
        /** A row of the sheet, as the purchase screens build it: type 1 a flight, 2 a passenger. */
        @Suppress("FunctionName")
        fun Item(type: Int, flightModel: FlightModel?, passenger: Passenger? = null): ItemRow =
            ItemRow(type, flightModel, passenger)
    }

    /**
     * Flight card built in code: airline logo at the top end, origin beside it, destination at the
     * start edge with a plane icon between, and below a row of time, seat class and airline, each
     * with a smaller line under it.
     */
    class FlightInfoCell(context: Context) : ConstraintLayout(context) {
        val icon: ImageView
        val flightStatus: ImageView
        val originCode: HSTextView
        val destinationCode: HSTextView
        val originName: HSTextView
        val destinationName: HSTextView
        val airlineName: HSTextView
        val flightType: FlightCell.FlightTypeTextView
        val seatClass: HSTextView
        val airplaneName: HSTextView
        val time: HSTextView
        val date: HSTextView

        init {
            // The cell needs its own id because the constraints below attach children to it by id.
            id = View.generateViewId()
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            // Only a bottom padding of 8 is set; the other sides stay at 0.
            setPaddings(this, 0, 0, 0, 8)
            setBackgroundColor(ResourceUtils.getColor(context, R.color.bg))

            icon = ImageView(context).apply {
                id = View.generateViewId()
                scaleType = ImageView.ScaleType.CENTER_INSIDE
                setPadding(
                    ResourceUtils.dp(8),
                    ResourceUtils.dp(8),
                    ResourceUtils.dp(8),
                    ResourceUtils.dp(8),
                )
            }

            flightStatus = ImageView(context).apply {
                id = View.generateViewId()
                setImageDrawable(ResourceUtils.getDrawable(context, R.drawable.airplane))
                setColorFilter(ResourceUtils.getColor(context, R.color.c_595959))
            }

            originName = HSTextView(context, R.font.ios_400, 14f, R.color.primary_text)
            originCode = HSTextView(context, R.font.ios_300, 12f, R.color.c_8C8C8C)

            destinationName = HSTextView(context, R.font.ios_400, 14f, R.color.primary_text)
            destinationCode = HSTextView(context, R.font.ios_300, 12f, R.color.c_8C8C8C)

            airlineName = HSTextView(context, R.font.ios_300, 15f, R.color.primary_text).apply {
                gravity = Gravity.CENTER
            }

            flightType = FlightCell.FlightTypeTextView(context, R.font.ios_300, 13f, R.color.c_8C8C8C).apply {
                gravity = Gravity.CENTER
            }
            seatClass = HSTextView(context, R.font.ios_300, 15f, R.color.primary_text).apply {
                gravity = Gravity.CENTER
            }
            airplaneName = HSTextView(context, R.font.ios_300, 13f, R.color.c_8C8C8C).apply {
                gravity = Gravity.CENTER
            }

            time = HSTextView(context, R.font.ios_300, 15f, R.color.primary_text).apply {
                gravity = Gravity.CENTER
            }
            date = HSTextView(context, R.font.ios_300, 13f, R.color.c_8C8C8C).apply {
                gravity = Gravity.CENTER
            }

            // Children are added before any ConstraintSet is cloned, since clone only copies views
            // already present.
            addView(icon, LayoutParams(ResourceUtils.dp(64), ResourceUtils.dp(64)))
            addView(flightStatus, LayoutParams(ResourceUtils.dp(32), ResourceUtils.dp(32)))
            addView(originName, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
            addView(originCode, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
            addView(destinationName, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
            addView(destinationCode, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
            addView(airlineName, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
            addView(flightType, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
            addView(seatClass, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
            addView(airplaneName, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
            addView(time, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
            addView(date, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
            // ConstraintSet needs an id on every child; the text views are made without one.
            for (i in 0 until childCount) if (getChildAt(i).id == View.NO_ID) getChildAt(i).id = View.generateViewId()

            // Each block clones the current state, so constraints applied by earlier blocks are
            // kept, adds its own and applies the result.
            ConstraintSet().apply {
                clone(this@FlightInfoCell)
                // The logo sits 12dp from the top and 16dp from the end; the margin is given both
                // in connect and by setMargin with the same value.
                connect(
                    icon.id,
                    ConstraintSet.TOP,
                    this@FlightInfoCell.id,
                    ConstraintSet.TOP,
                    ResourceUtils.dp(12)
                )
                connect(
                    icon.id,
                    ConstraintSet.END,
                    this@FlightInfoCell.id,
                    ConstraintSet.END,
                    ResourceUtils.dp(16)
                )
                setMargin(icon.id, ConstraintSet.END, ResourceUtils.dp(16))
                setMargin(icon.id, ConstraintSet.TOP, ResourceUtils.dp(12))
                applyTo(this@FlightInfoCell)
            }

            ConstraintSet().apply {
                clone(this@FlightInfoCell)
                // Origin name lines up with the logo's top and sits 16dp to its start side.
                connect(originName.id, ConstraintSet.TOP, icon.id, ConstraintSet.TOP, 0)
                setMargin(originName.id, ConstraintSet.TOP, 0)
                connect(
                    originName.id,
                    ConstraintSet.END,
                    icon.id,
                    ConstraintSet.START,
                    ResourceUtils.dp(16)
                )
                setMargin(originName.id, ConstraintSet.END, ResourceUtils.dp(16))
                applyTo(this@FlightInfoCell)
            }

            // Origin city text hangs under the origin name, end-aligned with it, and is also
            // pinned to the logo's bottom, so it is centred between those two anchors.
            ConstraintSet().apply {
                clone(this@FlightInfoCell)
                connect(
                    originCode.id,
                    ConstraintSet.TOP,
                    originName.id,
                    ConstraintSet.BOTTOM,
                    0
                )
                connect(
                    originCode.id,
                    ConstraintSet.END,
                    originName.id,
                    ConstraintSet.END,
                    0
                )
                connect(originCode.id, ConstraintSet.BOTTOM, icon.id, ConstraintSet.BOTTOM, 0)
                applyTo(this@FlightInfoCell)
            }

            // Destination name shares the origin name's top and sits 16dp from the cell's start
            // edge.
            ConstraintSet().apply {
                clone(this@FlightInfoCell)
                connect(destinationName.id, ConstraintSet.TOP, originName.id, ConstraintSet.TOP, 0)
                connect(
                    destinationName.id,
                    ConstraintSet.START,
                    this@FlightInfoCell.id,
                    ConstraintSet.START,
                    ResourceUtils.dp(16)
                )
                setMargin(destinationName.id, ConstraintSet.START, ResourceUtils.dp(16))
                applyTo(this@FlightInfoCell)
            }

            ConstraintSet().apply {
                clone(this@FlightInfoCell)
                connect(destinationCode.id, ConstraintSet.TOP, destinationName.id, ConstraintSet.BOTTOM, 0)
                connect(destinationCode.id, ConstraintSet.START, destinationName.id, ConstraintSet.START, 0)
                connect(destinationCode.id, ConstraintSet.BOTTOM, icon.id, ConstraintSet.BOTTOM, 0)
                applyTo(this@FlightInfoCell)
            }

            // Plane icon is centred vertically on the origin name and horizontally between
            // destination name and origin name.
            ConstraintSet().apply {
                clone(this@FlightInfoCell)
                connect(
                    flightStatus.id,
                    ConstraintSet.TOP,
                    originName.id,
                    ConstraintSet.TOP,
                    0
                )
                connect(
                    flightStatus.id,
                    ConstraintSet.BOTTOM,
                    originName.id,
                    ConstraintSet.BOTTOM,
                    0
                )
                connect(
                    flightStatus.id,
                    ConstraintSet.START,
                    destinationName.id,
                    ConstraintSet.END,
                    0
                )
                connect(
                    flightStatus.id,
                    ConstraintSet.END,
                    originName.id,
                    ConstraintSet.START,
                    0
                )
                applyTo(this@FlightInfoCell)
            }

            // Airline name starts 8dp under the logo, 16dp from the end edge.
            ConstraintSet().apply {
                clone(this@FlightInfoCell)
                connect(
                    airlineName.id,
                    ConstraintSet.TOP,
                    icon.id,
                    ConstraintSet.BOTTOM,
                    ResourceUtils.dp(8)
                )
                setMargin(airlineName.id, ConstraintSet.TOP, ResourceUtils.dp(8))
                connect(
                    airlineName.id,
                    ConstraintSet.END,
                    this@FlightInfoCell.id,
                    ConstraintSet.END,
                    ResourceUtils.dp(16)
                )
                setMargin(airlineName.id, ConstraintSet.END, ResourceUtils.dp(16))
                applyTo(this@FlightInfoCell)
            }

            // Flight type is centred under the airline name, 8dp below it.
            ConstraintSet().apply {
                clone(this@FlightInfoCell)
                connect(
                    flightType.id,
                    ConstraintSet.TOP,
                    airlineName.id,
                    ConstraintSet.BOTTOM,
                    ResourceUtils.dp(8)
                )
                setMargin(flightType.id, ConstraintSet.TOP, ResourceUtils.dp(8))
                connect(flightType.id, ConstraintSet.START, airlineName.id, ConstraintSet.START, 0)
                connect(flightType.id, ConstraintSet.END, airlineName.id, ConstraintSet.END, 0)
                applyTo(this@FlightInfoCell)
            }

            // Seat class shares the airline name's top and is placed to its start side.
            ConstraintSet().apply {
                clone(this@FlightInfoCell)
                connect(seatClass.id, ConstraintSet.TOP, airlineName.id, ConstraintSet.TOP, 0)
                connect(seatClass.id, ConstraintSet.END, airlineName.id, ConstraintSet.START, 0)
                applyTo(this@FlightInfoCell)
            }

            // Airplane name is centred under the seat class, 8dp below it.
            ConstraintSet().apply {
                clone(this@FlightInfoCell)
                connect(airplaneName.id, ConstraintSet.END, seatClass.id, ConstraintSet.END, 0)
                connect(airplaneName.id, ConstraintSet.START, seatClass.id, ConstraintSet.START, 0)
                connect(
                    airplaneName.id,
                    ConstraintSet.TOP,
                    seatClass.id,
                    ConstraintSet.BOTTOM,
                    ResourceUtils.dp(8)
                )
                setMargin(airplaneName.id, ConstraintSet.TOP, ResourceUtils.dp(8))
                applyTo(this@FlightInfoCell)
            }

            // Departure time shares the seat class top, 16dp from the start edge and to the start
            // of the seat class.
            ConstraintSet().apply {
                clone(this@FlightInfoCell)
                connect(time.id, ConstraintSet.TOP, seatClass.id, ConstraintSet.TOP, 0)
                connect(time.id, ConstraintSet.END, seatClass.id, ConstraintSet.START, 0)
                connect(
                    time.id,
                    ConstraintSet.START,
                    this@FlightInfoCell.id,
                    ConstraintSet.START,
                    ResourceUtils.dp(16)
                )
                setMargin(time.id, ConstraintSet.START, ResourceUtils.dp(16))
                applyTo(this@FlightInfoCell)
            }

            // Date is centred under the time, 8dp below it.
            ConstraintSet().apply {
                clone(this@FlightInfoCell)
                connect(date.id, ConstraintSet.END, time.id, ConstraintSet.END, 0)
                connect(date.id, ConstraintSet.START, time.id, ConstraintSet.START, 0)
                connect(date.id, ConstraintSet.TOP, time.id, ConstraintSet.BOTTOM, ResourceUtils.dp(8))
                setMargin(date.id, ConstraintSet.TOP, ResourceUtils.dp(8))
                applyTo(this@FlightInfoCell)
            }


            // Applied last, the spread chain of time, seat class and airline name across the
            // cell's left and right edges decides their horizontal spacing.
            ConstraintSet().apply {
                clone(this@FlightInfoCell)
                createHorizontalChain(
                    ConstraintSet.PARENT_ID, ConstraintSet.LEFT,
                    ConstraintSet.PARENT_ID, ConstraintSet.RIGHT,
                    intArrayOf(time.id, seatClass.id, airlineName.id),
                    null,
                    ConstraintSet.CHAIN_SPREAD
                )
                applyTo(this@FlightInfoCell)
            }
        }

        /**
         * Fills the card from the model; missing names give empty or null text, and a missing logo
         * URL is passed as an empty string.
         */
        fun bind(model: FlightModel) {
            icon.loadImage(context, model.airLine?.logoUrl ?: "")
            originName.text = model.departure?.name
            // Every occurrence of the localized "airport" string is removed from the city name; a
            // null departure leaves the text null.
            originCode.text = model.departure?.cityName?.replace(
                context.getString(R.string.airport), ""
            )
            destinationName.text = model.arrival?.name
            destinationCode.text = model.arrival?.cityName?.replace(
                context.getString(R.string.airport), ""
            )
            airlineName.text = model.airLine?.name ?: ""
            // A missing flight type is looked up as an empty string; the resource id returned for
            // it is whatever getPersianNameResForType gives for that input.
            flightType.text = context.getString(
                FlightCategory.getPersianNameResForType(model.properties?.flightType ?: "")
            )
            // The type label gets its selected look only for charter flights.
            flightType.setIsSelected(model.properties?.flightType == FlightCategory.CHARTER.value)
            seatClass.text = context.getString(
                SeatClass.getPersianNameResForType(model.properties?.seatClass ?: "")
            )
            airplaneName.text = model.airPlane?.name
            time.text = model.departureTime
            date.text = model.formattedDate
        }

    }

    /**
     * Passenger card built in code: avatar icon and last name at the top end, price at the start
     * edge, and below three label/value pairs for national code, ticket number and the third pair.
     */
    class PassengersCell(context: Context) : ConstraintLayout(context) {
        val icon: ImageView
        val passengerName: HSTextView
        val price: HSTextView
        val nationalCodeTitle: HSTextView
        val nationalCodeValue: HSTextView
        val baggageTitle: HSTextView
        val baggageValue: HSTextView
        val ticketNumberTitle: HSTextView
        val ticketNumberValue: HSTextView

        init {
            id = View.generateViewId()
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
            )
            setPaddings(this, 0, 0, 0, 8)

            icon = ImageView(context).apply {
                id = View.generateViewId()
                scaleType = ImageView.ScaleType.CENTER_INSIDE
                // The avatar is tinted one flat colour, whatever drawable bind picks.
                setColorFilter(ResourceUtils.getColor(context, R.color.c_00128C))
            }

            passengerName = HSTextView(context, R.font.ios_400, 14f, R.color.primary_text)
            price = HSTextView(context, R.font.ios_300, 12f, R.color.price_text)

            nationalCodeTitle =
                HSTextView(context, R.font.ios_300, 12f, R.color.c_595959).apply {
                    setText(R.string.general_passenger_national_code)
                }
            nationalCodeValue = HSTextView(context, R.font.ios_400, 13f, R.color.c_001529)

            ticketNumberTitle =
                HSTextView(context, R.font.ios_300, 12f, R.color.c_595959).apply {
                    setText(R.string.passenger_ticket_number)
                }
            ticketNumberValue = HSTextView(context, R.font.ios_400, 13f, R.color.c_001529)
            baggageTitle = HSTextView(context, R.font.ios_300, 12f, R.color.c_595959).apply {
                setText(R.string.passenger_baggage)
            }
            baggageValue = HSTextView(context, R.font.ios_400, 13f, R.color.c_001529)

            addView(icon, LayoutParams(ResourceUtils.dp(18), ResourceUtils.dp(18)))
            addView(passengerName, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
            addView(price, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
            addView(
                nationalCodeTitle,
                LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
            )
            addView(
                nationalCodeValue,
                LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
            )
            addView(
                ticketNumberTitle,
                LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
            )
            addView(
                ticketNumberValue,
                LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
            )
            addView(baggageTitle, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
            addView(baggageValue, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
            // ConstraintSet needs an id on every child; the text views are made without one.
            for (i in 0 until childCount) if (getChildAt(i).id == View.NO_ID) getChildAt(i).id = View.generateViewId()

            // Icon sits 12dp from the top and 16dp from the end edge of the cell.
            ConstraintSet().apply {
                clone(this@PassengersCell)
                connect(icon.id, ConstraintSet.TOP, this@PassengersCell.id, ConstraintSet.TOP, ResourceUtils.dp(12))
                connect(icon.id, ConstraintSet.TOP, this@PassengersCell.id, ConstraintSet.TOP, ResourceUtils.dp(12))
                connect(
                    icon.id,
                    ConstraintSet.END,
                    this@PassengersCell.id,
                    ConstraintSet.END,
                    ResourceUtils.dp(16)
                )
                connect(
                    icon.id,
                    ConstraintSet.END,
                    this@PassengersCell.id,
                    ConstraintSet.END,
                    ResourceUtils.dp(16)
                )
                applyTo(this@PassengersCell)
            }

            // Name is centred vertically on the icon, 12dp to its start side.
            ConstraintSet().apply {
                clone(this@PassengersCell)
                connect(passengerName.id, ConstraintSet.TOP, icon.id, ConstraintSet.TOP, 0)
                connect(passengerName.id, ConstraintSet.BOTTOM, icon.id, ConstraintSet.BOTTOM, 0)
                connect(
                    passengerName.id,
                    ConstraintSet.END,
                    icon.id,
                    ConstraintSet.START,
                    ResourceUtils.dp(12)
                )
                applyTo(this@PassengersCell)
            }

            // Price shares the icon's row and sits 12dp from the start edge.
            ConstraintSet().apply {
                clone(this@PassengersCell)
                connect(price.id, ConstraintSet.TOP, icon.id, ConstraintSet.TOP, 0)
                connect(price.id, ConstraintSet.BOTTOM, icon.id, ConstraintSet.BOTTOM, 0)
                connect(
                    price.id,
                    ConstraintSet.START,
                    this@PassengersCell.id,
                    ConstraintSet.START,
                    ResourceUtils.dp(12)
                )
                applyTo(this@PassengersCell)
            }

            // National code label starts 12dp below the icon, end-aligned with the passenger name;
            // its value follows 4dp below on the same end line.
            ConstraintSet().apply {
                clone(this@PassengersCell)
                connect(
                    nationalCodeTitle.id,
                    ConstraintSet.TOP,
                    icon.id,
                    ConstraintSet.BOTTOM,
                    ResourceUtils.dp(12)
                )
                connect(
                    nationalCodeTitle.id,
                    ConstraintSet.END,
                    passengerName.id,
                    ConstraintSet.END,
                    0
                )
                applyTo(this@PassengersCell)
            }

            ConstraintSet().apply {
                clone(this@PassengersCell)
                connect(
                    nationalCodeValue.id,
                    ConstraintSet.TOP,
                    nationalCodeTitle.id,
                    ConstraintSet.BOTTOM,
                    ResourceUtils.dp(4)
                )
                connect(
                    nationalCodeValue.id,
                    ConstraintSet.END,
                    nationalCodeTitle.id,
                    ConstraintSet.END,
                    0
                )
                applyTo(this@PassengersCell)
            }

            // The label bound to baggageValue starts 12dp below the icon at the start edge; its
            // value follows 4dp below, start-aligned.
            ConstraintSet().apply {
                clone(this@PassengersCell)
                connect(
                    baggageTitle.id,
                    ConstraintSet.TOP,
                    icon.id,
                    ConstraintSet.BOTTOM,
                    ResourceUtils.dp(12)
                )
                connect(
                    baggageTitle.id,
                    ConstraintSet.START,
                    this@PassengersCell.id,
                    ConstraintSet.START,
                    ResourceUtils.dp(12)
                )
                applyTo(this@PassengersCell)
            }

            ConstraintSet().apply {
                clone(this@PassengersCell)
                connect(
                    baggageValue.id,
                    ConstraintSet.TOP,
                    baggageTitle.id,
                    ConstraintSet.BOTTOM,
                    ResourceUtils.dp(4)
                )
                connect(
                    baggageValue.id,
                    ConstraintSet.START,
                    baggageTitle.id,
                    ConstraintSet.START,
                    0
                )
                applyTo(this@PassengersCell)
            }

            // Ticket number label is anchored to both neighbouring labels with 8dp gaps, which
            // centres it between them; its value is centred under it.
            ConstraintSet().apply {
                clone(this@PassengersCell)
                connect(
                    ticketNumberTitle.id,
                    ConstraintSet.TOP,
                    icon.id,
                    ConstraintSet.BOTTOM,
                    ResourceUtils.dp(12)
                )
                connect(
                    ticketNumberTitle.id,
                    ConstraintSet.END,
                    nationalCodeTitle.id,
                    ConstraintSet.START,
                    ResourceUtils.dp(8)
                )
                connect(
                    ticketNumberTitle.id,
                    ConstraintSet.START,
                    baggageTitle.id,
                    ConstraintSet.END,
                    ResourceUtils.dp(8)
                )
                applyTo(this@PassengersCell)
            }

            ConstraintSet().apply {
                clone(this@PassengersCell)
                connect(
                    ticketNumberValue.id,
                    ConstraintSet.TOP,
                    ticketNumberTitle.id,
                    ConstraintSet.BOTTOM,
                    ResourceUtils.dp(4)
                )
                connect(
                    ticketNumberValue.id,
                    ConstraintSet.END,
                    ticketNumberTitle.id,
                    ConstraintSet.END,
                    0
                )
                connect(
                    ticketNumberValue.id,
                    ConstraintSet.START,
                    ticketNumberTitle.id,
                    ConstraintSet.START,
                    0
                )

                applyTo(this@PassengersCell)
            }

        }

        /**
         * Fills the card for one passenger; the price comes from the flight's pricing for that
         * passenger type.
         */
        fun bind(flightModel: FlightModel, passenger: Passenger) {
            icon.setImageResource(
                when (passenger.passengerType) {
                    PassengerType.ADULT.value -> R.drawable.avatar
                    PassengerType.CHILD.value -> R.drawable.girl
                    PassengerType.INFANT.value -> R.drawable.baby
                    else -> R.drawable.avatar
                }
            )
            // Only the last name is shown, upper-cased in the device locale.
            passengerName.text = passenger.lastName.uppercase(Locale.getDefault())
            // An unknown type, or a missing price for the type, leaves the price text empty or
            // null.
            price.text = when (passenger.passengerType) {
                PassengerType.ADULT.value -> {
                    flightModel.pricing?.adult?.toString()?.toSmallSpannablePrice()
                }

                PassengerType.CHILD.value -> {
                    flightModel.pricing?.child?.toString()?.toSmallSpannablePrice()
                }

                PassengerType.INFANT.value -> {
                    flightModel.pricing?.infant?.toString()?.toSmallSpannablePrice()
                }

                else -> ""
            }
            nationalCodeValue.text = passenger.nationalCode
            // A missing or empty ticket number shows "-".
            ticketNumberValue.text = passenger.ticketNumber?.takeIf {
                !it.isEmpty()
            } ?: "-"
            // This value is filled from passenger.nationality, upper-cased with the root locale; a
            // null nationality shows empty text.
            baggageValue.text = passenger.nationality?.uppercase(Locale.ROOT) ?: ""
        }
    }
}
