/*
 * Shows one row per transfer item with the person's name, status, amount and refund amount, plus a
 * checkbox for people who are not locked. Ticked people are kept as id strings in a private set,
 * separate from the items list. Binding reads the box state from that set, and a click writes to
 * the set and then tells the listener given to setListener.
 */
package app.ui.payment.refund

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.recyclerview.widget.RecyclerView
import ir.mimelin.android.R
import app.flight.model.TransferItem
import app.persian.utils.PersianTextUtils

class PersonAdapter(val items: ArrayList<TransferItem>, context: Context,
                    private val onCheckedChange: ((isChecked: Boolean) -> Unit)?)
    : RecyclerView.Adapter<PersonAdapter.PersonViewHolder>() {


    private var listener: OnPersonCheckedListener? = null

    /**
     * Keys come from a string template of the person id, so every item with no person or no id
     * shares the key "null".
     */
    private val checkedIds = HashSet<String>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PersonViewHolder {
        return PersonViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_person, parent, false))
    }

    override fun onBindViewHolder(holder: PersonViewHolder, position: Int) {
        holder.nameText.text = "${items[position].person?.firstName} ${items[position].person?.lastName}"
        holder.statusText.text = items[position].person?.status
        // Long integer division by 10 drops the last digit: an amount of 12345 is formatted as
        // 1234.
        holder.amountText.text = PersianTextUtils.formatNumberWithSeparators(items[position].amount.toLong() / 10)
        // Refund is the amount minus the absolute discount, so the discount's sign does not
        // matter: amount 50000 with discount -7000 or 7000 gives 43000, shown as 4300.
        holder.esterdadAmountText.text =   PersianTextUtils.formatNumberWithSeparators( (items[position].amount.toLong() - Math.abs(items[position].discount.toLong())) /10)

        if(items[position].person?.isLocked == true)
            holder.checkBox.visibility = View.GONE
        else
            holder.checkBox.visibility = View.VISIBLE

        // Holders are recycled, so the box state is set again on every bind from the set rather
        // than left from an earlier row.
        holder.checkBox.isChecked = checkedIds.contains("${items[position].person?.id}")

        // By the time the click runs, the box has already toggled, so isChecked is the new state
        // and decides whether the id is added or removed.
        holder.checkBox.setOnClickListener {
            if (holder.checkBox.isChecked)
                checkedIds.add("${items[position].person?.id}")
            else
                checkedIds.remove("${items[position].person?.id}")

            // Nothing is reported until setListener has been called.
            listener?.onPersonChecked("${items[position].person?.id}", holder.checkBox.isChecked)
        }


    }


    override fun getItemCount() = items.size

    class PersonViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val nameText: TextView = itemView.findViewById(R.id.person_name)
        val statusText: TextView = itemView.findViewById(R.id.status_of_esterdad)
        val amountText: TextView = itemView.findViewById(R.id.amount)

        val esterdadAmountText: TextView = itemView.findViewById(R.id.esterdad_amount)
        val checkBox: AppCompatCheckBox = itemView.findViewById(R.id.check)

    }

    /**
     * Returns the adapter so the call can be chained onto construction.
     */
    fun setListener(listener: OnPersonCheckedListener) : PersonAdapter{
        this.listener = listener
        return this
    }


    interface OnPersonCheckedListener {
        fun onPersonChecked(id: String, isChecked: Boolean)
    }


}
