/*
 * View contract that displays a mutable list of charity center groups.
 */
package app.ui.history

import app.bill.remote.model.charity.CharityRows
import app.glide.PaymentView

interface HistoryView : PaymentView {
    fun showItems(items: MutableList<CharityRows.CenterGroup>)
}
