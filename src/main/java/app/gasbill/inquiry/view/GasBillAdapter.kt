/*
 * Shows bill parts as rows of a title and a value, with the row background alternating by
 * position. RecyclerView takes the row count from items, inflates item_gas_bill rows in
 * onCreateViewHolder and fills them in onBindViewHolder, using the list and context given at
 * construction.
 */
package app.gasbill.inquiry.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import ir.mimelin.android.R
import app.bill.request.BillPart

internal class GasBillAdapter(val items: List<BillPart>, val context: Context) :
    RecyclerView.Adapter<GasBillAdapter.ViewHolder>() {

    /**
     * Looks up the three row views once for each inflated row, so binding does not repeat
     * findViewById.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val titleView: TextView = itemView.findViewById(R.id.txt_title)

        val valueView: TextView = itemView.findViewById(R.id.txt_value)
        val container: ConstraintLayout =
            itemView.findViewById(R.id.cnt)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: ViewHolder, itemPosition: Int) {

        // Even positions get white and odd ones get yellow_one, so rows 0, 2 and 4 are white while
        // rows 1 and 3 are yellow. The color is set on every bind, so a recycled holder never
        // keeps its previous row's color.
        if (itemPosition % 2 == 0) {
            holder.container.setBackgroundColor(
                ContextCompat.getColor(
                    context,
                    R.color.white
                )
            )

        } else {
            holder.container.setBackgroundColor(
                ContextCompat.getColor(
                    context,
                    R.color.yellow_one
                )
            )

        }




        holder.titleView.text = items[itemPosition].title
        holder.valueView.text = items[itemPosition].value


    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val listItem = layoutInflater.inflate(R.layout.item_gas_bill, parent, false)
        return ViewHolder(listItem)
    }

}
