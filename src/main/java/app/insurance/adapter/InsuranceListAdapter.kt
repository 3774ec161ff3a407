/*
 * Shows one list of insurance invoices in a RecyclerView, holding either third-party or body
 * invoices. Callers fill the lists through addAllThirdParty and addAllBody. Item count and binding
 * both pick the same list, so each position is read from whichever list is active. Each row is an
 * InsuranceDetailCell whose two clicks go through its ViewHolder to the registered listener with
 * the row's adapter position.
 */
package app.insurance.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.persian.utils.Logger
import app.core.shared.data.model.api.insurance.body.BodyInsuranceInvoice
import insurance.model.PartyInsuranceInvoice
import ir.mimelin.android.widget.InsuranceDetailCell

class InsuranceListAdapter(private val context: Context) :
  RecyclerView.Adapter<InsuranceListAdapter.ViewHolder>() {

  /**
   * These lists are public and mutable; changing them directly skips notifyDataSetChanged, so the
   * view is only refreshed through the methods below.
   */
  val thirdPartyItems: ArrayList<PartyInsuranceInvoice> = ArrayList()
  val bodyItems: ArrayList<BodyInsuranceInvoice> = ArrayList()
  private var listener: PartyInvoiceClickListener? = null

  /**
   * Replaces the third-party list rather than appending, then redraws every row; the body list is
   * left as it was.
   */
  fun addAllThirdParty(data: ArrayList<PartyInsuranceInvoice>) {
    Logger.log("InsuranceListAdapter addAllThirdParty ${data.size}")
    thirdPartyItems.clear()
    thirdPartyItems.addAll(data)
    notifyDataSetChanged()
  }

  fun addAllBody(data: ArrayList<BodyInsuranceInvoice>) {
    Logger.log("InsuranceListAdapter addAllBody ${data.size}")
    bodyItems.clear()
    bodyItems.addAll(data)
    notifyDataSetChanged()
  }

  /**
   * Empties both lists, so the count drops to zero until either add method is called again.
   */
  fun clear() {
    thirdPartyItems.clear()
    bodyItems.clear()
    notifyDataSetChanged()
  }

  override fun onBindViewHolder(holder: ViewHolder, position: Int) {
    Logger.log("InsuranceListAdapter onBindViewHolder $position")
    // Body items take precedence over third-party items when present
    if (bodyItems.isEmpty())
      holder.cell.bindInsuranceDetail(thirdPartyItems[position])
    else
      holder.cell.bindInsurance(bodyItems[position])
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
    val view = InsuranceDetailCell(context)
    return ViewHolder(view)
  }

  fun setListener(listener: PartyInvoiceClickListener) {
    this.listener = listener
  }

  /**
   * Must pick the same list as onBindViewHolder; with 3 third-party and 2 body items the count is
   * 2, and positions 0 and 1 bind body items.
   */
  override fun getItemCount(): Int {
    return if (bodyItems.isEmpty())
      thirdPartyItems.size
    else
      bodyItems.size
  }

  /**
   * Registers itself as the cell's action listener at creation, so each recycled holder keeps one
   * listener and reports its current position at click time.
   */
  inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
    InsuranceDetailCell.ActionListener {

    val cell: InsuranceDetailCell = itemView as InsuranceDetailCell

    init {
      cell.setOnItemClickListener(this)
    }

    override fun onSecondaryClick() {
      // The cell's secondary click maps to onDetailClick and its primary click to onActionClick;
      // with no listener set, clicks are dropped.
      listener?.onDetailClick(adapterPosition)
    }

    override fun onPrimaryClick() {
      listener?.onActionClick(adapterPosition)
    }
  }

  interface PartyInvoiceClickListener {
    fun onDetailClick(position: Int)
    fun onActionClick(position: Int)
  }
}
