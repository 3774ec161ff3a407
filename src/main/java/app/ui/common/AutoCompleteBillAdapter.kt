/*
 * Feeds an autocomplete dropdown of saved bills, where the adapter keeps its own lists instead of
 * the one handed to ArrayAdapter. itemsAll is a snapshot of the given bills and suggestions is the
 * list on screen: getCount, getItem and getView all read suggestions. The filter builds a result
 * list off the main thread, and publishResults swaps it into suggestions and notifies the view.
 * getView then draws loaded bills with a type-specific icon and subtitle, and draws the empty
 * state as a gray "add" row.
 */
package app.ui.common

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Filter
import ir.mimelin.android.R
import app.bill.saved.SavedBill
import app.persian.utils.FontUtils
import app.persian.utils.ResourceUtils
import ir.mimelin.android.widget.AutoCompleteBillListItemView

class AutoCompleteBillAdapter(mContext: Context, resource: Int, items: ArrayList<SavedBill.SavedBillState>) : ArrayAdapter<SavedBill.SavedBillState>(mContext, resource, items) {
    /**
     * Holds the same list object that was passed to the ArrayAdapter constructor.
     */
    private val billItems: ArrayList<SavedBill.SavedBillState>
    /**
     * A copy taken in init, so later changes to the caller's list do not reach filtering.
     */
    private lateinit var itemsAll: ArrayList<SavedBill.SavedBillState>
    private lateinit var suggestions: ArrayList<SavedBill.SavedBillState>
    private val titleWatcher: BillTitleWatcher
    /**
     * Positions index the current suggestions, not the original items.
     */
    override fun getItem(position: Int): SavedBill.SavedBillState {
        return suggestions[position]
    }

    override fun getCount(): Int {
        return suggestions.size
    }

    override fun getFilter(): Filter {
        return billFilter
    }

    private val billFilter: Filter = object : Filter() {
        override fun convertResultToString(resultValue: Any): String {
            // The rows are SavedBillStates: a loaded bill gives its water, electricity, gas or
            // fines value, anything else an empty string.
            var bill = (resultValue as? SavedBill.SavedBillState.LoadedState)?.savedBill
            if (bill != null) {
                bill.let {
                    // The first non-null field wins, so a bill holding both a gas and a fines
                    // value yields the gas value.
                    return it.info?.water?.value ?: it.info?.electricity?.value ?: it.info?.gas?.value ?: it.info?.fines?.value ?: ""
                }
            }
            return ""
        }

        override fun performFiltering(constraint: CharSequence?): FilterResults {
            var filterResults = FilterResults()
            var tempBill = ArrayList<SavedBill.SavedBillState>()

            // A non-null constraint copies every bill in itemsAll without matching it against the
            // text, so typing "12" with eight saved bills gives eight results in their original
            // order. A null constraint gives an empty result with count 0.
            if (constraint != null) {
                for (s in itemsAll) {
                    tempBill.add(s)
                }
                filterResults.values = tempBill
                filterResults.count = tempBill.size
            } else {
                filterResults = FilterResults()
            }

            return filterResults
        }

        override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
            // A non-empty result replaces the suggestions reference outright. A non-null
            // constraint with zero results leaves the current suggestions unchanged.
            if (results != null && results.count > 0) {
                suggestions = results.values as ArrayList<SavedBill.SavedBillState>
                notifyDataSetChanged()
            } else if (constraint == null) {
                suggestions.clear()
                // Shows at most the first six bills, for example indices 0 to 5 when there are
                // ten.
                suggestions.addAll(itemsAll.subList(0, if (itemsAll.size <= 6) itemsAll.size else 6))
                notifyDataSetInvalidated()
            }
        }

    }

    init {
        this.billItems = items
        itemsAll = ArrayList(items)
        // Starts with every bill, so the dropdown has rows before any filtering has run.
        suggestions = ArrayList(itemsAll)
        // One watcher instance is shared by every row that shows a loaded bill.
        titleWatcher = BillTitleWatcher(context, 4f)
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // A recycled row keeps its earlier state, so each branch below sets the title, subtitle,
        // icon, color and typeface again.
        var listItem = convertView as AutoCompleteBillListItemView?
        try {
            listItem = listItem ?: AutoCompleteBillListItemView(context)
            val model = suggestions[position]

            if (model is SavedBill.SavedBillState.LoadedState) {
                listItem.setIconColor(null)
                // The watcher is attached only to loaded rows and is removed again when a row is
                // reused for the empty state.
                listItem.setTitleTextWatcher(titleWatcher)
                listItem.setTitle(model.savedBill.billTitle)

                // The billType string picks the icon and subtitle field, and electricity rows show
                // the identifier value. Any type other than water, electricity or ticket gets the
                // gas icon and the gas value.
                if (model.savedBill.billType == "water") {
                    listItem.setIcon(ResourceUtils.getDrawable(context, R.drawable.ic_water_40px))
                    listItem.setSubTitle(model.savedBill.info?.water?.value)
                } else if (model.savedBill.billType == "electricity") {
                    listItem.setIcon(ResourceUtils.getDrawable(context, R.drawable.ic_electricity_40px))
                    listItem.setSubTitle(model.savedBill.info?.identifier?.value)
                } else if (model.savedBill.billType == "ticket") {
                    listItem.setIcon(ResourceUtils.getDrawable(context, R.drawable.ic_ticket_24px))
                    listItem.setSubTitle(model.savedBill.info?.fines?.value)
                } else {
                    listItem.setIcon(ResourceUtils.getDrawable(context, R.drawable.ic_gas_40px))
                    listItem.setSubTitle(model.savedBill.info?.gas?.value)
                }

                listItem.setTitleColor(ResourceUtils.getColor(context, R.color.black))
                listItem.setTitleTypeFace(FontUtils.regular(context))

            } else if (model is SavedBill.SavedBillState.EmptyState) {
                listItem.removeTitleTextWatcher(titleWatcher)
                listItem.setTitle(context.getString(R.string.autocomplete_recipient_contact_hint))
                listItem.setSubTitle(null)
                listItem.setIcon(ResourceUtils.getDrawable(context, R.drawable.ic_plus_gray_24px))

                listItem.setTitleColor(ResourceUtils.getColor(context, R.color.gray_light))
                listItem.setTitleTypeFace(FontUtils.bold(context))
            }
        } catch (e: Exception) {
            // The exception is only printed, so a row that failed partway is still returned with
            // whatever fields were already set.
            e.printStackTrace()
        }

        return listItem!!
    }
}
