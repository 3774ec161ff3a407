package app.ui.history

import app.charity.model.CharityRows
import app.glide.PaymentView

/**
 * Receives charity rows already grouped as CharityRows.CenterGroup entries.
 */
interface HistoryView : PaymentView {
    fun showItems(items: MutableList<CharityRows.CenterGroup>)
}
