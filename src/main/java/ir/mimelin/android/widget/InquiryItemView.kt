/*
 * Shows one inquiry result (an internet package, a bill, a ticket, a product or a flight) as a
 * card row inside a RecyclerView, with a buy button and an expandable details area. Setting
 * inquiryModels fills the shared views from whichever BillInfoItem subtype arrives, builds a list
 * of label/value parts for rvInfo and, in most branches, hides the arrow when that list is empty.
 * Tapping the arrow rotates it and then fades in a details view chosen by the item's type. When
 * the rotation ends, that view is shown or hidden according to the item's isExpanded flag, and the
 * flag flips. The buy button hands the current item to the listener given through
 * setOnBuyButtonClick, and ExtraInfoAdapter draws each part as one row with alternating shading.
 */
package ir.mimelin.android.widget

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.text.Html
import android.text.TextUtils
import android.transition.TransitionManager
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.common.BillInfoAdapter.BillInfoItem
import app.ui.common.BillType
import app.ui.common.LayoutParamsHelper
import app.ui.common.Operator
import app.ui.common.TripType
import ir.mimelin.android.data.network.model.bill.MobileBill.BillPart
import app.flight.model.FlightModel
import app.persian.utils.FontUtils
import app.persian.utils.PersianTextUtils
import ir.mimelin.android.utils.dpToPx
import ir.mimelin.android.utils.hide
import ir.mimelin.android.utils.loadImage
import ir.mimelin.android.utils.show
import kotlinx.android.synthetic.main.layout_inquiry_item_ver2.view.*
import org.jetbrains.anko.lines

/**
 * The constructor takes an extra RecyclerView, so this view can only be built in code and not
 * inflated from XML, which is what the suppressed lint check reports. The recyclerView is the root
 * passed to TransitionManager when a row expands or collapses.
 */
@SuppressLint("ViewConstructor")
class InquiryItemView(context: Context, private val recyclerView: RecyclerView) : FrameLayout(context) {

    /**
     * Null until setOnBuyButtonClick is called; until then taps on the buy button do nothing.
     */
    private var onBuyButtonClickListener: ((BillInfoItem) -> Unit)? = null

    /**
     * The item being shown. The setter binds every view before it stores the field, so while the
     * branches run, inquiryModels still returns the previous item. The expanded state lives on the
     * item itself (isExpanded), not on this view.
     */
    var inquiryModels: BillInfoItem? = null
        set(value) {
            // An exception stops a branch part-way. Views set before it keep the new values, and
            // those after it keep the previous item's. The arrow shows unless a branch has no rows.
            ivArrow.show()
            try {
                when (value) {
                    is BillInfoItem.Internet -> {
                        val inquiry = value.internetPackage
                        // A null operator name becomes an empty string. The logo is set only when
                        // fromValue resolves an Operator; otherwise the view keeps whatever logo
                        // it already showed.
                        val operator = Operator.fromValue(value.operatorName ?: "")
                        if (operator != null) {
                            ivLogo.setImageDrawable(
                                ContextCompat.getDrawable(
                                    context,
                                    Operator.getIconRes(operator)
                                )
                            )
                        }
                        tvTitle.text = inquiry.name
                        tvSubTitle.text = "بسته اینترنت - ${inquiry.description}"
                        // The package name goes into both the title and the package-info text.
                        tvPackageInfo.text = inquiry.name

                        // When price is null, tvPrice is left untouched and keeps its earlier
                        // text.
                        val price = inquiry.price?.toLong()
                        if (price != null) {
                            val formatted = PersianTextUtils.formatNumberWithSeparators(price)
                            tvPrice.text = formatted
                        }
                    }
                    is BillInfoItem.NetPackageItem -> {
                        tvTitle.text = value.product.name
                        tvSubTitle.text = value.product.description
                        // The price is parsed with toLongOrNull, so a non-numeric price reaches
                        // the formatter as null instead of throwing.
                        tvPrice.text = PersianTextUtils.formatNumberWithSeparators(value.product.price?.toLongOrNull())
                        // Only this branch uses the named buy_product string; the bill, ticket and
                        // product branches all use the same numeric string id.
                        btnBuy.setText(ir.mimelin.android.R.string.buy_product)
                    }
                    is BillInfoItem.Mobile -> {
                        val model = value.bill

                        tvTitle.text = context.getString(2131887732)

                        tvSubTitle.text = "شناسه: ${model.billId}"
                        // Each bind installs a fresh layout manager and, below, a fresh adapter,
                        // so no rows from the previous item carry over.
                        rvInfo.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
                        // Rows are built in a fixed order: owner name, current reading date,
                        // previous reading date, address, then the bill's own parts. A fixed field
                        // becomes a row only when it is non-empty. For example, an owner and an
                        // address plus two bill parts give four rows.
                        val extraInfo = mutableListOf<BillPart>()
                        if (model.ownerName.isNotEmpty()) {
                            extraInfo.add(BillPart("نام صاحب قبض", model.ownerName))
                        }
                        if (model.currentReadDate.isNotEmpty()) {
                            extraInfo.add(BillPart("تاریخ قرائت فعلی", model.currentReadDate))
                        }
                        if (model.previousReadDate.isNotEmpty()) {
                            extraInfo.add(BillPart("تاریخ قرائت پیشین", model.previousReadDate))
                        }
                        if (model.address.isNotEmpty()) {
                            extraInfo.add(BillPart("آدرس", model.address))
                        }
                        extraInfo.addAll(model.extraInfo)
                        // The arrow was shown at the top of the setter. It is hidden again here so
                        // that a bill with no detail rows offers nothing to expand.
                        if (extraInfo.isEmpty()) {
                            ivArrow.hide()
                        }
                        rvInfo.adapter = ExtraInfoAdapter(extraInfo)
                        val price = model.amount
                        val formatted = PersianTextUtils.formatNumberWithSeparators(price)
                        tvPrice.text = formatted

                        ivLogo.setImageDrawable(
                            ContextCompat.getDrawable(
                                context,
                                2131231138
                            )
                        )

                        btnBuy.setText(2131887220)
                    }
                    is BillInfoItem.Bill -> {
                        val model = value.bill

                        tvTitle.text = context.getString(2131886602)

                        tvSubTitle.text = "شناسه: ${model.billId}"
                        rvInfo.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
                        val extraInfo = mutableListOf<BillPart>()
                        if (model.ownerName.isNotEmpty()) {
                            extraInfo.add(BillPart("نام صاحب قبض", model.ownerName))
                        }
                        if (model.currentReadDate.isNotEmpty()) {
                            extraInfo.add(BillPart("تاریخ قرائت فعلی", model.currentReadDate))
                        }
                        if (model.previousReadDate.isNotEmpty()) {
                            extraInfo.add(BillPart("تاریخ قرائت پیشین", model.previousReadDate))
                        }
                        if (model.address.isNotEmpty()) {
                            extraInfo.add(BillPart("آدرس", model.address))
                        }
                        extraInfo.addAll(model.extraInfo)
                        if (extraInfo.isEmpty()) {
                            ivArrow.hide()
                        }
                        rvInfo.adapter = ExtraInfoAdapter(extraInfo)
                        val price = model.amount
                        val formatted = PersianTextUtils.formatNumberWithSeparators(price)
                        tvPrice.text = formatted

                        ivLogo.setImageDrawable(
                            ContextCompat.getDrawable(
                                context,
                                2131231130
                            )
                        )
                        btnBuy.setText(2131887220)
                    }
                    is BillInfoItem.BillPayment, is BillInfoItem.Checked -> {
                        // The branch matches only Checked and BillPayment, so if the first cast
                        // yields null, the value must be a BillPayment and the second cast holds.
                        val model = (value as? BillInfoItem.Checked)?.billInfo ?: (value as BillInfoItem.BillPayment).bill

                        tvTitle.text = context.getString(2131886781)

                        tvSubTitle.text = "شناسه: ${model.billId}"
                        rvInfo.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
                        val extraInfo = mutableListOf<BillPart>()
                        if (model.ownerName.isNotEmpty()) {
                            extraInfo.add(BillPart("نام صاحب قبض", model.ownerName))
                        }
                        if (model.currentReadDate.isNotEmpty()) {
                            extraInfo.add(BillPart("تاریخ قرائت فعلی", model.currentReadDate))
                        }
                        if (model.previousReadDate.isNotEmpty()) {
                            extraInfo.add(BillPart("تاریخ قرائت پیشین", model.previousReadDate))
                        }
                        if (model.address.isNotEmpty()) {
                            extraInfo.add(BillPart("آدرس", model.address))
                        }
                        extraInfo.addAll(model.extraInfo)
                        if (extraInfo.isEmpty()) {
                            ivArrow.hide()
                        }
                        rvInfo.adapter = ExtraInfoAdapter(extraInfo)
                        val price = model.amount
                        val formatted = PersianTextUtils.formatNumberWithSeparators(price)
                        tvPrice.text = formatted

                        ivLogo.setImageDrawable(
                            ContextCompat.getDrawable(
                                context,
                                2131231133
                            )
                        )
                        btnBuy.setText(2131887220)
                    }

                    is BillInfoItem.PhoneBillItem -> {
                        val model = value.bill

                        // The title is a resource string joined to the bill's own title with " -
                        // ". Unlike the branches above, the only detail rows are the bill's
                        // extraInfo parts.
                        tvTitle.text = context.getString(2131886997) + " - " + model.title
                        tvSubTitle.text = "شناسه: ${model.billId}"
                        rvInfo.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
                        val extraInfo = mutableListOf<BillPart>()
                        extraInfo.addAll(model.extraInfo)
                        if (extraInfo.isEmpty()) {
                            ivArrow.hide()
                        }
                        rvInfo.adapter = ExtraInfoAdapter(extraInfo)
                        val price = model.amount
                        val formatted = PersianTextUtils.formatNumberWithSeparators(price)
                        tvPrice.text = formatted

                        ivLogo.setImageDrawable(
                            ContextCompat.getDrawable(
                                context,
                                2131231318
                            )
                        )
                        btnBuy.setText(2131887220)
                    }
                    is BillInfoItem.BillItem -> {
                        val model = value.bill

                        // Same title pattern as PhoneBillItem, but a different resource string.
                        tvTitle.text = context.getString(2131887050) + " - " + model.title
                        tvSubTitle.text = "شناسه: ${model.billId}"
                        rvInfo.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
                        val extraInfo = mutableListOf<BillPart>()
                        extraInfo.addAll(model.extraInfo)
                        if (extraInfo.isEmpty()) {
                            ivArrow.hide()
                        }
                        rvInfo.adapter = ExtraInfoAdapter(extraInfo)
                        val price = model.amount
                        val formatted = PersianTextUtils.formatNumberWithSeparators(price)
                        tvPrice.text = formatted

                        // The operator logo is set only when the bill names an operator; otherwise
                        // the previous logo stays.
                        model.operator?.let {
                            ivLogo.setImageDrawable(
                                ContextCompat.getDrawable(
                                    context,
                                    Operator.getIconRes(it)
                                )
                            )
                        }
                        btnBuy.setText(2131887220)
                    }
                    is BillInfoItem.Product -> {
                        val model = value.product

                        tvTitle.text = model.title
                        rvInfo.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
                        val extraInfo = mutableListOf<BillPart>()
                        if (extraInfo.isEmpty()) {
                            ivArrow.hide()
                        }
                        rvInfo.adapter = ExtraInfoAdapter(extraInfo)
                        // A null type is looked up as an empty string. An icon id of 0 means no
                        // icon, and the logo is then left unchanged.
                        val iconRes = BillType.getIconRes(model.type ?: "")
                        if (iconRes != 0) {
                            ivLogo.setImageDrawable(
                                ContextCompat.getDrawable(
                                    context,
                                    iconRes
                                )
                            )
                        }
                        val price = model.price?.toLong()
                        val formatted = PersianTextUtils.formatNumberWithSeparators(price)
                        tvPrice.text = formatted
                        btnBuy.setText(2131887220)
                    }
                    is BillInfoItem.BillTicket, is BillInfoItem.TicketItem -> {
                        // The same two-type pattern as the payment branch: a TicketItem supplies
                        // its ticket, and otherwise the value must be a BillTicket.
                        val ticket = (value as? BillInfoItem.TicketItem)?.ticket ?: (value as BillInfoItem.BillTicket).ticket
                        tvTitle.text = ticket.title
                        tvSubTitle.text = "تاریخ: ${ticket.date}"
                        val amount = ticket.amount
                        val formatted = PersianTextUtils.formatNumberWithSeparators(amount)
                        tvPrice.text = formatted

                        // This inner catch keeps a failed logo lookup (getDrawable throws for an
                        // id it cannot find) from skipping the detail rows and the button text
                        // that follow.
                        try {
                            ivLogo.setImageDrawable(
                                ContextCompat.getDrawable(
                                    context,
                                    BillType.getIconRes(ticket.type)
                                )
                            )
                        } catch (e: Exception) {
                        }

                        // Ticket rows are built in this order: bill id, payment id, city,
                        // location. Each appears only when non-empty.
                        val extraInfo = mutableListOf<BillPart>()
                        if (ticket.billId.isNotEmpty()) {
                            extraInfo.add(BillPart("شناسه قبض", ticket.billId))
                        }
                        if (ticket.paymentId.isNotEmpty()) {
                            extraInfo.add(BillPart("شناسه پرداخت", ticket.paymentId))
                        }
                        if (ticket.city.isNotEmpty()) {
                            extraInfo.add(BillPart("شهر", ticket.city))
                        }
                        if (ticket.location.isNotEmpty()) {
                            extraInfo.add(BillPart("مکان", ticket.location))
                        }
                        if (extraInfo.isEmpty()) {
                            ivArrow.hide()
                        }
                        // The layout manager is set after the rows are built here, but before the
                        // adapter, which is all RecyclerView needs.
                        rvInfo.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
                        rvInfo.adapter = ExtraInfoAdapter(extraInfo)
                        btnBuy.setText(2131887220)
                    }
                    is BillInfoItem.WaterItem, is BillInfoItem.ElecItem, is BillInfoItem.GasItem -> {
                        // Drawn as the bill rows above: the bill id, the parts the bill lists, its
                        // amount in rial and its type's logo.
                        val (billId, type, price) = when (value) {
                            is BillInfoItem.WaterItem -> Triple(value.data.billId, value.data.type, value.data.priceRial)
                            is BillInfoItem.ElecItem -> Triple(value.data.billId, value.data.type, value.data.priceRial)
                            else -> (value as BillInfoItem.GasItem).data.let { Triple(it.billId, it.type, it.priceRial) }
                        }
                        // Only electricity and gas data carry parts. A WaterItem always gets an
                        // empty list, so its arrow is always hidden.
                        val parts = (value as? BillInfoItem.ElecItem)?.data?.parts ?: (value as? BillInfoItem.GasItem)?.data?.parts ?: arrayListOf()
                        tvTitle.text = context.getString(ir.mimelin.android.R.string.title_inquiry_bill_payment)
                        tvSubTitle.text = "شناسه: $billId"
                        rvInfo.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
                        // Each bill part is copied into a BillPart with the same title and value,
                        // so the shared adapter can show it.
                        val extraInfo = parts.map { BillPart(it.title, it.value) }
                        if (extraInfo.isEmpty()) {
                            ivArrow.hide()
                        }
                        rvInfo.adapter = ExtraInfoAdapter(extraInfo)
                        tvPrice.text = PersianTextUtils.formatNumberWithSeparators(price)
                        val iconRes = BillType.getIconRes(type)
                        if (iconRes != 0) {
                            ivLogo.setImageDrawable(ContextCompat.getDrawable(context, iconRes))
                        }
                        btnBuy.setText(2131887220)
                    }
                    is BillInfoItem.Flight -> {
                        // These flight-only views are switched on here; the other branches do not
                        // touch them.
                        cardFlightClass.show()
                        cardFlightType.show()
                        llFlightInfo.show()
                        val model = value.flight
                        val airPlaneName = model.airPlane?.name ?: ""
                        ivLogo.loadImage(context, model.airLine?.logoUrl ?: "")
                        // Null airline or airplane names become empty text. For example, airline
                        // "X" with no airplane gives the text "X**".
                        tvTitle.setMainText(
                            "${model.airLine?.name ?: ""}*${if (airPlaneName != "") airPlaneName else ""}*"
                        )
                        // The seat class is resolved to a string resource from its type, using an
                        // empty type when properties or seatClass are null.
                        val seatClass = context.getString(
                            FlightModel.SeatClass.getPersianNameResForType(
                                model.properties?.seatClass ?: ""
                            )
                        ) ?: ""
                        "${if (seatClass != "") seatClass else "-"} ، ${if (airPlaneName != "") airPlaneName else "-"}"
                        tvFlightClassMark.text = seatClass
                        // The subtitle is an HTML-formatted resource string filled with the
                        // capacity, using 0 when capacity is null.
                        tvSubTitle.text =
                            Html.fromHtml(context.getString(2131887395, model.capacity ?: 0))
                        // The same flight-category string is written to both the type text and the
                        // type mark.
                        tvFlightType.text = context.getString(
                            FlightModel.FlightCategory.getPersianNameResForType(
                                model.properties?.flightType ?: ""
                            )
                        )
                        tvFlightTypeMark.text = context.getString(
                            FlightModel.FlightCategory.getPersianNameResForType(
                                model.properties?.flightType ?: ""
                            )
                        )
                        tvDepartureCityName.text = model.departure?.name ?: "-"
                        tvDestinationCityName.text = model.arrival?.name ?: "_"
                        tvDestination.text = model.arrival?.name ?: "_"
                        tvDeparture.text = model.departure?.name ?: "-"
                        tvDepartureTime.text = model.departureTime
                        tvLandingTime.text = model.arrivalTime
                        tvDestinationTime.text = model.arrivalTime
                        tvDepartureInfoTime.text = model.departureTime
                        // With no adult fare, the safe-call chain yields null, and the price text
                        // is cleared.
                        tvPrice.text =
                            model.pricing?.adult?.toLong()?.let { PersianTextUtils.formatNumberWithSeparators(it) }
                        tvAirPlane.text = airPlaneName.ifEmpty {
                            "-"
                        }
                        tvFlightNumber.text = model.flightNumber
                        // Each of the three fares is formatted with separators and followed by the
                        // same resource string.
                        tvAdultPrice.text =
                            "${
                                model.pricing?.adult
                                    ?.toLong()
                                    ?.let { PersianTextUtils.formatNumberWithSeparators(it) }
                            } " + context.getString(2131887629)
                        tvInfantPrice.text =
                            "${
                                model.pricing?.infant
                                    ?.toLong()
                                    ?.let { PersianTextUtils.formatNumberWithSeparators(it) }
                            } " + context.getString(2131887629)
                        tvChildPrice.text =
                            "${
                                model.pricing?.child
                                    ?.toLong()
                                    ?.let { PersianTextUtils.formatNumberWithSeparators(it) }
                            } " + context.getString(2131887629)
                        tvDestinationTerminal.text = model.arrival?.terminal ?: ""
                        tvDepartureTerminal.text = model.departure?.terminal ?: ""
                        // For a round trip, enabled takes precedence over selected. If neither is
                        // set, the button keeps the text it already had. One-way flights always
                        // get a single fixed label.
                        if (value.request.tripType == TripType.ROUND_TRIP) {
                            if (model.enabled) {
                                btnBuy.text = context.getString(2131887421)
                            } else if (model.selected) {
                                btnBuy.text = context.getString(2131887449)
                            }
                        } else {
                            btnBuy.text = context.getString(2131887456)
                        }
                    }

                    else -> {
                    }
                }
            } catch (e: Exception) {
            }
            // This runs after every bind, even if a branch threw. The internet details are
            // collapsed, and the arrow is turned back to its starting angle.
            llInternetInfo.hide()
            ivArrow.rotation = 0f

            // The item is stored last, so the click handlers only see the new item once its views
            // are bound.
            field = value
        }

    init {
        // The layout must be inflated into this FrameLayout before any synthetic view accessor,
        // such as btnBuy or ivArrow, is used below.
        inflate(context, 2131558639, this)

        // The tap is ignored while no item is bound; otherwise the current item is passed to the
        // listener.
        btnBuy.setOnClickListener {
            inquiryModels?.let {
                onBuyButtonClickListener?.invoke(it)
            }
        }

        ivArrow.setOnClickListener {

            // The arrow always turns a further 180 degrees from its current angle, so taps
            // alternate its direction: 0 to 180, then 180 to 360. The setter resets the angle to 0
            // on rebind.
            val rotation = ObjectAnimator.ofFloat(
                ivArrow,
                "rotation",
                ivArrow.rotation,
                ivArrow.rotation + 180f
            )

            // All three fades are created, but only one is played, chosen below by the item's
            // type.
            val fadeIn = ObjectAnimator.ofFloat(llInternetInfo, "alpha", 0f, 1f)
            val fadeInAnim = ObjectAnimator.ofFloat(rvInfo, "alpha", 0f, 1f)
            val fadeInFlightAnim = ObjectAnimator.ofFloat(layoutFlight, "alpha", 0f, 1f)

            val animatorSet = AnimatorSet()

            // The rotation and the fade run one after the other, so a full tap takes about 300 ms.
            rotation.duration = 150
            fadeIn.duration = 150
            fadeInAnim.duration = 150
            fadeInFlightAnim.duration = 150

            // An Internet item fades llInternetInfo, a Flight fades layoutFlight, and every other
            // type (including a null item) fades rvInfo.
            if (inquiryModels is BillInfoItem.Internet) {
                animatorSet.playSequentially(rotation, fadeIn)
            } else if (inquiryModels is BillInfoItem.Flight) {
                animatorSet.playSequentially(rotation, fadeInFlightAnim)
            } else {
                animatorSet.playSequentially(rotation, fadeInAnim)
            }

            // The visibility change hangs off the end of the rotation, so it happens just before
            // the fade starts and the fade brings the shown view from alpha 0 to 1.
            rotation.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                }

                override fun onAnimationEnd(animation: Animator) {

                    if (inquiryModels is BillInfoItem.Internet) {
                        // isExpanded is read before it is flipped, so true here means collapse.
                        // Hiding a view also sets its alpha to 0, so the next expand starts from
                        // invisible.
                        if (inquiryModels?.isExpanded == true) {
                            llInternetInfo.hide()
                            llInternetInfo.alpha = 0f
                        } else {
                            llInternetInfo.show()
                        }
                    } else if (inquiryModels is BillInfoItem.Flight) {
                        if (inquiryModels?.isExpanded == true) {
                            layoutFlight.hide()
                            layoutFlight.alpha = 0f
                        } else {
                            layoutFlight.show()
                        }
                    } else if (inquiryModels != null) {
                        if (inquiryModels?.isExpanded == true) {
                            rvInfo.hide()
                            rvInfo.alpha = 0f
                        } else {
                            rvInfo.show()
                        }
                    }
                    // Asks the framework to animate the next layout change of the list, so the
                    // resized row and its neighbours move smoothly. The flag then flips: false
                    // becomes true and true becomes false, and the assignment is skipped when no
                    // item is bound.
                    TransitionManager.beginDelayedTransition(recyclerView)
                    // Toggle the expanded state
                    inquiryModels?.isExpanded = !(inquiryModels == null || inquiryModels?.isExpanded == true)
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationRepeat(animation: Animator) {
                }

            })

            // Every tap builds and starts a new set, so quick repeated taps can overlap their
            // animations.
            animatorSet.start()
        }
    }

    /**
     * Replaces any earlier listener; only one listener is held.
     */
    fun setOnBuyButtonClick(onBuyButtonClick: (BillInfoItem) -> Unit) {
        onBuyButtonClickListener = onBuyButtonClick
    }

    /**
     * Shows a fixed list of parts, one row per part; a new adapter is made on each bind.
     */
    class ExtraInfoAdapter(private val items: List<BillPart>) :
        RecyclerView.Adapter<ExtraInfoAdapter.ExtraInfoViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ExtraInfoViewHolder {
            // Each row is a bare LinearLayout; its children are built in bind.
            return ExtraInfoViewHolder(LinearLayout(parent.context))
        }

        override fun onBindViewHolder(holder: ExtraInfoViewHolder, position: Int) {
            // Even positions are shaded: rows 0, 2 and 4 get the background colour, and rows 1 and
            // 3 get none.
            holder.bind(items[position], position % 2 == 0)
        }

        /**
         * An empty list gives zero rows, which matches the hidden arrow set by the caller.
         */
        override fun getItemCount(): Int = items.size

        class ExtraInfoViewHolder(private val itemLayout: LinearLayout) :
            RecyclerView.ViewHolder(itemLayout) {

            /**
             * Creates two new TextViews on every bind instead of reusing the old ones;
             * removeAllViews below discards the old pair.
             */
            fun bind(extraInfo: BillPart, isEven: Boolean) {
                // The label sits on the right, on a single line, and is cut with an ellipsis at
                // its end when too long.
                val textViewKey = TextView(itemLayout.context).apply {
                    typeface = FontUtils.getTypeface(context)
                    textSize = 12f
                    gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL
                    text = extraInfo.title
                    setTextColor(ContextCompat.getColor(context, 2131099749))
                    this.lines = 1
                    ellipsize = TextUtils.TruncateAt.END
                }

                // The value is aligned left, in a different colour from the label, and is likewise
                // held to one ellipsized line.
                val textViewValue = TextView(itemLayout.context).apply {
                    typeface = FontUtils.getTypeface(context)
                    textSize = 12f
                    gravity = Gravity.LEFT or Gravity.CENTER_VERTICAL
                    setTextColor(ContextCompat.getColor(context, 2131099731))
                    text = extraInfo.value
                    this.lines = 1
                    ellipsize = TextUtils.TruncateAt.END
                }

                itemLayout.apply {
                    // A recycled row drops the part it showed. Adds 4 dp above and below each
                    // row.
                    removeAllViews()
                    setPadding(0, dpToPx(4), 0, dpToPx(4))
                    // A recycled row may have been shaded before, so an odd row clears its
                    // background explicitly.
                    if (isEven) {
                        setBackgroundColor(ContextCompat.getColor(context, 2131099746))
                    } else {
                        background = null
                    }
                    // The value is added first with zero width and weight 1, so it takes all the
                    // width the label leaves, with a 16 margin on its left side.
                    addView(
                        textViewValue,
                        LayoutParamsHelper.weightedParams(
                            0, LayoutParamsHelper.wrapContent, 1f, Gravity.LEFT or Gravity.CENTER_VERTICAL, 16
                        )
                    )
                    // The label is added second and wraps its content, so it keeps its natural
                    // width at the right edge with a 16 right margin.
                    addView(
                        textViewKey,
                        LayoutParamsHelper.linearParams(
                            LayoutParamsHelper.wrapContent,
                            LayoutParamsHelper.wrapContent,
                            Gravity.RIGHT or Gravity.CENTER_VERTICAL,
                            rightMargin = 16
                        )
                    )
                    // The row spans the full width of the list and wraps its height.
                    layoutParams = LayoutParamsHelper.frameParams(
                        LayoutParamsHelper.matchParent, LayoutParamsHelper.wrapContent, Gravity.CENTER
                    )
                }
            }
        }
    }
}
