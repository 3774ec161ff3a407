package ir.mimelin.android.ui.transactions.adapter

import androidx.lifecycle.ViewModel
import ir.mimelin.android.data.model.api.transaction.Transaction

/**
 * Keeps the transactions tab's state across its view re-creations (activity scoped): the
 * transactions loaded so far, the page last asked for, whether the last page arrived, whether a
 * page is loading, whether the next first page animates in, and the filters the list is loaded
 * with (an empty map loads every type).
 */
class TransactionViewModel : ViewModel() {

    val transactions: ArrayList<Transaction> = ArrayList()

    var page: Int = 0

    var isLastPage: Boolean = false

    var isLoading: Boolean = false

    var shouldAnimate: Boolean = false

    private var filters: Map<String, Boolean>? = HashMap()

    fun getFilters(): Map<String, Boolean>? = filters

    fun setFilters(filters: Map<String, Boolean>?) {
        this.filters = filters
    }
}
