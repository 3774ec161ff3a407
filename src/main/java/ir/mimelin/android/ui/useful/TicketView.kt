/*
 * Renders one airline-ticket transaction as a flat, full-width card row. Construction inflates
 * item_ticket into the view and sets its own layout params. bindTransaction then fills the
 * inflated views. Every bound value comes from the departure leg of the ticket, mostly from its
 * first flight, and each passenger-count view is hidden when that count is zero.
 */
package ir.mimelin.android.ui.useful

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.cardview.widget.CardView
import com.bumptech.glide.Glide
import ir.mimelin.android.R
import ir.mimelin.android.data.model.api.transaction.Transaction
import kotlinx.android.synthetic.main.item_ticket.view.*

class TicketView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : CardView(context, attrs) {

    init {
        initView()
    }

    fun initView(): Unit = with(context) {
        // Inflates the layout with this card as parent, so the synthetic view references used in
        // bindTransaction resolve to children of this view.
        inflate(this, R.layout.item_ticket, this@TicketView)
        layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )

        val card = findViewById<CardView>(R.id.card_person)
        card.isClickable = true
        card.isFocusable = true

        // Zero radius and zero elevation make the outer card draw with square corners and no
        // shadow.
        radius = 0f
        cardElevation = 0f
        val outValue = TypedValue()
        context.theme.resolveAttribute(android.R.attr.selectableItemBackground, outValue, true)
    }

    fun bindTransaction(t: Transaction?) {
        // Each read walks the optional chain to the first departure flight. A null anywhere, or an
        // empty flights list through firstOrNull, yields null instead of throwing.
        txt_title.text =
            "پرواز ${t?.info?.airlineTicket?.travels?.departure?.flights?.firstOrNull()?.departure?.name} به ${t?.info?.airlineTicket?.travels?.departure?.flights?.firstOrNull()?.arrival?.name}"
        Glide.with(context).load(t?.info?.airlineTicket?.travels?.departure?.flights?.firstOrNull()?.airline?.logoUrl)
            .into(img_brand)
        txt_sub_title.text =
            t?.info?.airlineTicket?.travels?.departure?.flights?.firstOrNull()?.airline?.name
        txt_date.text =
            t?.info?.airlineTicket?.travels?.departure?.flights?.firstOrNull()?.persianDepartureDate
        val num = t?.info?.airlineTicket?.travels?.departure?.passengerTypes
        // Each count's view is shown only when that count is nonzero, so several counts can be
        // shown together. A null num makes each comparison null != 0, so all
        // three branches run.
        if (num?.adult != 0) {
            txt_adult.visibility = View.VISIBLE
            txt_adult.text = "${num?.adult}"
        } else {
            txt_adult.visibility = View.GONE
        }
        if (num?.child != 0) {
            txt_child.visibility = View.VISIBLE
            txt_child.text = "${num?.child}"
        } else {
            txt_child.visibility = View.GONE
        }
        if (num?.infant != 0) {
            txt_new_born.visibility = View.VISIBLE
            txt_new_born.text = "${num?.infant}"
        } else {
            txt_new_born.visibility = View.GONE
        }


        // The booking reference is read from the departure leg itself, not from one of its
        // flights.
        order_number.text = t?.info?.airlineTicket?.travels?.departure?.pnr
        txt_flight_number_value.text =
            t?.info?.airlineTicket?.travels?.departure?.flights?.firstOrNull()?.flightNumber
    }
}
