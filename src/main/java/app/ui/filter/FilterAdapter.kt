package app.ui.filter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import ir.mimelin.android.widget.FilterCardView

/**
 * The horizontal strip of filter chips: one FilterCardView per state, labelled by the state's
 * title and coloured by its colours and selection. A click hands the clicked state to onItemClick;
 * the caller changes the selection and notifies the adapter.
 */
class FilterAdapter(
    private val items: List<FilterCardView.FilterState>,
    private val onItemClick: (FilterCardView.FilterState) -> Unit
) : RecyclerView.Adapter<FilterAdapter.FilterViewHolder>() {

    class FilterViewHolder(val filterView: FilterCardView) : RecyclerView.ViewHolder(filterView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FilterViewHolder {
        return FilterViewHolder(FilterCardView(parent.context))
    }

    override fun onBindViewHolder(holder: FilterViewHolder, position: Int) {
        val item = items[position]
        val view = holder.filterView
        when (item) {
            is FilterCardView.FilterState.BankCardFilterState ->
                view.setText(view.context.getString(item.bankCardFilter.title))
            is FilterCardView.FilterState.NetPackageState ->
                view.setText(item.netPackage.title ?: "")
        }
        item.colors.apply {
            view.setColors(
                selectedTextColor,
                selectedFillColor,
                selectedStrokeColor,
                unselectedTextColor,
                unselectedFillColor,
                unselectedStrokeColor
            )
        }
        view.setIsSelected(item.selected)
        view.setOnClickListener { onItemClick(item) }
    }

    override fun getItemCount(): Int = items.size
}
