/*
 * Shows a fixed list of WaterBillItem.BillPart entries as title and value rows inflated from
 * item_gas_bill, with a row background that alternates between grey and white. The list is set
 * once in the constructor, and the adapter has no method that replaces it.
 */
package app.bill.inquiry.electricity

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.bill.request.WaterBillItem
import ir.mimelin.android.R

class GasBillAdapter(
    private val items: List<WaterBillItem.BillPart>,
    val context: Context
) : RecyclerView.Adapter<GasBillAdapter.GasBillViewHolder>() {

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: GasBillViewHolder, position: Int) {
        // Even positions (0, 2, 4) get grey and odd ones white. Both branches set a color because
        // a recycled holder keeps the background of the row it showed before.
        if (position % 2 == 0) {
            holder.container.setBackgroundColor(ContextCompat.getColor(context, R.color.md_grey_100))
        } else {
            holder.container.setBackgroundColor(ContextCompat.getColor(context, R.color.md_white_1000))
        }
        holder.title.text = items[position].title
        holder.value.text = items[position].value

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GasBillViewHolder {
        // The row is inflated with attachToRoot false, since RecyclerView attaches the view
        // itself.
        return GasBillViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_gas_bill,
                parent,
                false
            )
        )
    }

    /**
     * The three views are looked up once per holder, so binding only sets the text and the color.
     */
    class GasBillViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var title: TextView = itemView.findViewById(R.id.txt_title)
        var value: TextView = itemView.findViewById(R.id.txt_value)
        var container: ConstraintLayout = itemView.findViewById(R.id.cnt)
    }
}
