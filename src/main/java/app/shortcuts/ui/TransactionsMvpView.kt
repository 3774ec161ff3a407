/*
 * Contract for a payment view that lists transactions, filtered transactions, saved bills and
 * markup items, with a callback for when a shortcut item changes.
 */
package app.shortcuts.ui

import app.bill.saved.SavedBill
import app.glide.PaymentView
import app.bill.guide.GuideResponse
import ir.mimelin.android.data.model.api.transaction.Transaction
import ir.mimelin.android.widget.MyItemsCardView

interface TransactionsMvpView : PaymentView {

  fun showTransactions(list: List<Transaction>)

  fun onShortcutChanged(data: MyItemsCardView.ListItem)

  fun showFilteredTransactions(list: List<Transaction>)

  fun showCards(cards: List<SavedBill>?)

  fun showItems(items: ArrayList<GuideResponse.Markup>)
}
