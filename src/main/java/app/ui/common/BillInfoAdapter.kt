/*
 * Shows inquiry results as a RecyclerView list, one InquiryItemView per row. Each row is one case
 * of the sealed BillInfoItem type, wrapping a bill, package, ticket or flight model. The adapter
 * works on the very list handed to its constructor, so setItems, addItems and clearItems change
 * the caller's list too, and each notifies the view afterwards. On every bind the row gets its
 * item and a buy callback that forwards to whichever click lambdas were given.
 */
package app.ui.common

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.bill.request.PhoneBill
import app.bill.request.BillTicketsInfo
import app.flight.model.FlightInfo
import app.flight.model.FlightModel
import ir.mimelin.android.data.network.model.bill.GasBillRequest
import ir.mimelin.android.data.network.model.bill.MobileBill
import ir.mimelin.android.data.network.model.bill.WaterBillRequest
import ir.mimelin.android.widget.InquiryItemView
import product.response.ChargeResponse
import product.response.ProductResponse

/**
 * The inquiry results list (bills, tickets, internet packages, flights): one InquiryItemView per
 * [BillInfoItem]. A tap on a row's buy button goes to [onItemClick] (or [onBillPayClick], the
 * name some screens give it) with the row's item.
 */
class BillInfoAdapter(
    items: MutableList<BillInfoItem>,
    private val onItemClick: ((BillInfoItem) -> Unit)? = null,
    private val onBillPayClick: ((BillInfoItem) -> Unit)? = null
) : RecyclerView.Adapter<BillInfoAdapter.ViewHolder>() {

    /** One result row; [isExpanded] keeps a row's details open across rebinding. */
    sealed class BillInfoItem {
        /**
         * Kept on the item rather than the view holder, so the state follows the data when a row
         * view is recycled for another position.
         */
        var isExpanded: Boolean = false

        /** Sort keys of the flight results; other rows keep their place. */
        open fun getTime(): String = ""

        /**
         * Rows other than Flight return 0 for both price keys.
         */
        open fun getPriceAsc(): Int = 0

        open fun getPriceDesc(): Int = 0

        class Internet(val internetPackage: ChargeResponse.Product, val operatorName: String?) : BillInfoItem()

        class NetPackageItem(
            val product: ChargeResponse.Product,
            val selected: Boolean = false,
            val operator: String? = null
        ) : BillInfoItem()

        class Mobile(val bill: MobileBill) : BillInfoItem()

        class Bill(val bill: ProductResponse.ProductInfo) : BillInfoItem()

        class Checked(val billInfo: ProductResponse.ProductInfo) : BillInfoItem()

        class BillPayment(val bill: ProductResponse.ProductInfo) : BillInfoItem()

        class Product(val product: ProductResponse.ProductInfo) : BillInfoItem()

        class BillItem(val bill: ir.mimelin.android.data.model.api.bill.Bill) : BillInfoItem()

        class PhoneBillItem(val bill: PhoneBill) : BillInfoItem()

        class TicketItem(val ticket: BillTicketsInfo.Ticket) : BillInfoItem()

        class BillTicket(val ticket: BillTicketsInfo.Ticket) : BillInfoItem()

        class WaterItem(val data: WaterBillRequest) : BillInfoItem()

        class ElecItem(val data: app.bill.request.Bill) : BillInfoItem()

        class GasItem(val data: GasBillRequest) : BillInfoItem()

        open class Flight(val flight: FlightModel, val request: FlightInfo) : BillInfoItem() {
            override fun getTime(): String = flight.departureTime

            /**
             * A flight without pricing, or without an adult price, counts as 0.
             */
            override fun getPriceAsc(): Int = flight.pricing?.adult ?: 0

            override fun getPriceDesc(): Int = flight.pricing?.adult ?: 0
        }
    }

    /** The flight results' row type. */
    class Item {
        /**
         * Adds nothing to Flight; it gives the same row the nested name Item.FlightItem, which
         * extending is possible only because Flight is open.
         */
        class FlightItem(flight: FlightModel, request: FlightInfo) : BillInfoItem.Flight(flight, request)
    }

    class ViewHolder(val view: InquiryItemView) : RecyclerView.ViewHolder(view)

    /**
     * This is the constructor's list itself, not a copy. setItems clears it before adding, so
     * passing getItems() back to setItems leaves the list empty.
     */
    private val itemList: MutableList<BillInfoItem> = items

    fun getItems(): MutableList<BillInfoItem> = itemList

    fun setItems(items: List<BillInfoItem>) {
        itemList.clear()
        itemList.addAll(items)
        notifyDataSetChanged()
    }

    fun addItems(items: List<BillInfoItem>) {
        // The size is taken before adding, so the notified range starts at the first new row: 3
        // rows plus 2 new gives notifyItemRangeInserted(3, 2).
        val start = itemList.size
        itemList.addAll(items)
        notifyItemRangeInserted(start, items.size)
    }

    fun clearItems() {
        itemList.clear()
        notifyDataSetChanged()
    }

    /** Shows this adapter's rows in [recyclerView]. */
    fun attachToRecyclerView(recyclerView: RecyclerView) {
        // The other three attach names call this one, so all four only set the adapter.
        recyclerView.adapter = this
    }

    fun attachRecyclerView(recyclerView: RecyclerView) = attachToRecyclerView(recyclerView)

    fun attachTo(recyclerView: RecyclerView) = attachToRecyclerView(recyclerView)

    fun setRecyclerView(recyclerView: RecyclerView) = attachToRecyclerView(recyclerView)

    override fun getItemCount(): Int = itemList.size

    /**
     * The parent is cast to RecyclerView; inside a RecyclerView the parent is the list itself, and
     * any other parent would throw ClassCastException.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // The rows animate their own expansion inside the list, so they get the list itself.
        val view = InquiryItemView(parent.context, parent as RecyclerView).apply {
            layoutParams = RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT
            )
        }
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.view.inquiryModels = itemList[position]
        // On a tap, both lambdas run when both are set, onItemClick first, and a null one is
        // skipped. The callback is set again on every bind, together with the new item.
        holder.view.setOnBuyButtonClick { item ->
            onItemClick?.invoke(item)
            onBillPayClick?.invoke(item)
        }
    }
}
