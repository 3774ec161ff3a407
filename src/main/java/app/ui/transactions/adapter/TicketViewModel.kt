package app.ui.transactions.adapter

import androidx.lifecycle.ViewModel
import ir.mimelin.android.data.model.api.transaction.Transaction

/**
 * Keeps the flight tickets of the ticket list and its paging state across the list's view
 * re-creations: the paid tickets loaded so far, the page last asked for, whether the last page
 * arrived, whether a page is loading and whether the next load is the first one (the list
 * animates only then). filter is the query the tickets are loaded with.
 */
class TicketViewModel : ViewModel() {

    val transactions: ArrayList<Transaction> = ArrayList()

    var pageNumber: Int = 0

    var isLastPage: Boolean = false

    var isLoading: Boolean = false

    var isFirstLoad: Boolean = true

    var filter: HashMap<String, Boolean> = hashMapOf("airlineTicket" to true)
}
