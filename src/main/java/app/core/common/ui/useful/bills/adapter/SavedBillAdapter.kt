/*
 * Binds a fixed list of saved bills into rows, one bill per position.
 */
package app.core.common.ui.useful.bills.adapter

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.bill.saved.SavedBill
import ir.mimelin.android.widget.BillInfoBottomSheetView

/**
 * The saved bills of the bill picker sheet: one BillInfoBottomSheetView (title and id) per bill.
 */
class SavedBillAdapter(
    private val bills: List<SavedBill>,
    private val context: Context
) : RecyclerView.Adapter<SavedBillAdapter.ViewHolder>() {

    class ViewHolder(val view: BillInfoBottomSheetView) : RecyclerView.ViewHolder(view)

    /**
     * Rows are built in code from the given context instead of inflated, so parent and viewType
     * play no part and every row is alike.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(BillInfoBottomSheetView(context))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.view.bind(bills[position])
    }

    override fun getItemCount(): Int = bills.size
}
