/*
 * Backs a card-number autocomplete dropdown from saved debit cards, with suggestions as the list
 * that getCount, getItem and getView read. The filter keeps the cards whose number contains the
 * typed text, appends a synthetic "add new card" entry and passes the list to publishResults,
 * which installs it. getView switches on itemType, where 10 draws a saved card and 12 draws the
 * add entry.
 */
package app.ui.common

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Filter
import ir.mimelin.android.R
import ir.mimelin.android.data.database.repository.debitcard.DebitCard
import app.persian.utils.DigitConverter
import app.persian.utils.FontUtils
import app.persian.utils.ResourceUtils
import ir.mimelin.android.widget.AutoCompleteCardListItemView

class AutoCompleteCardAdapter(mContext: Context, resource: Int, items: ArrayList<DebitCard>) : ArrayAdapter<DebitCard>(mContext, resource, items) {
    /**
     * The same list object passed to the ArrayAdapter constructor, so changes to it show up in the
     * next filtering.
     */
    private val itemsAll: ArrayList<DebitCard> = items
    private var suggestions: ArrayList<DebitCard> = ArrayList(itemsAll)
    private val titleWatcher: CardTitleWatcher = CardTitleWatcher(context, 4f)
    override fun getItem(position: Int): DebitCard {
        return suggestions[position]
    }

    override fun getCount(): Int {
        return suggestions.size
    }

    override fun getFilter(): Filter {
        return cardFilter
    }

    private val cardFilter: Filter = object : Filter() {
        override fun convertResultToString(resultValue: Any): String {
            // This is the text put into the field when a row is picked, and a card with no number
            // gives an empty string.
            val card = resultValue as? DebitCard
            if (card != null) {
                return card.cardNumber ?: ""
            }
            return ""
        }

        override fun performFiltering(constraint: CharSequence?): FilterResults? {
            var filterResults: FilterResults? = FilterResults()
            val tempItems: ArrayList<DebitCard> = ArrayList()
            if (constraint != null) {
                val sanitizedConstraint = constraint.toString()
                // Both the card number and the typed text pass through DigitConverter.normalize
                // before the substring test, so a match may sit anywhere in the number. For
                // example, "1234" keeps every card whose normalized number contains "1234".
                val filteredCards = itemsAll.filter { card ->
                    val normalizedCardNumber = DigitConverter.normalize(card.cardNumber)
                    normalizedCardNumber.contains(DigitConverter.normalize(sanitizedConstraint))
                }
                tempItems.addAll(filteredCards)

                // trailing "add new card" entry
                tempItems.add(DebitCard().also {
                    // The entry is appended even when no card matched, so any non-null constraint
                    // yields at least one result.
                    it.itemType = 12
                })
                filterResults?.values = tempItems
                filterResults?.count = tempItems.size
            } else filterResults = FilterResults()
            return filterResults
        }

        override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
            // Every non-null constraint produces at least the add entry, so this branch handles
            // all typed text.
            if (results != null && results.count > 0) {
                suggestions.clear()
                suggestions = results.values as ArrayList<DebitCard>
                notifyDataSetChanged()
            } else if (constraint == null) {
                suggestions.clear()
                // With no constraint, up to the first six cards are shown, and no add entry is
                // included.
                suggestions.addAll(itemsAll.subList(0, if (itemsAll.size <= 6) itemsAll.size else 6))
                notifyDataSetInvalidated()
            }
        }
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var listItem = convertView as AutoCompleteCardListItemView?
        try {
            listItem = listItem ?: AutoCompleteCardListItemView(context)
            // A row whose itemType is neither 10 nor 12 is returned without any field being set.
            when (suggestions[position].itemType) {
                // saved card
                10 -> {
                    listItem.setIconColor(null)
                    listItem.setTitleTextWatcher(titleWatcher)
                    listItem.setTitle(suggestions[position].ownerName + " - " + suggestions[position].persianName)
                    listItem.setSubTitle(suggestions[position].cardNumber)
                    val iconRes = DebitCard.bankIconRes(suggestions[position].cardNumber)
                    // A bank icon id of 0 is not a usable resource, so the default card avatar is
                    // shown instead.
                    listItem.setIcon(ResourceUtils.getDrawable(context, if (iconRes == 0) R.drawable.ic_default_card_avatar_48px else iconRes))


                    listItem.setTitleColor(ResourceUtils.getColor(context, R.color.black))
                    listItem.setTitleTypeFace(FontUtils.regular(context))
                }
                // "add new card" entry
                12 -> {
                    listItem.removeTitleTextWatcher(titleWatcher)
                    listItem.setTitle(context.getString(R.string.autocomplete_card_hint))
                    listItem.setSubTitle(suggestions[position].cardNumber)
                    listItem.hideSubtitle()
                    listItem.setIcon(ResourceUtils.getDrawable(context, R.drawable.ic_plus_gray_24px))
                    listItem.setTitleColor(ResourceUtils.getColor(context, R.color.gray_light))
                    listItem.setTitleTypeFace(FontUtils.bold(context))
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return listItem!!
    }
}
