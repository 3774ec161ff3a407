/*
 * View contract for listing shortcut transactions and for reacting when the one at a position is
 * removed.
 */
package app.di.shortcuts

import app.glide.PaymentView
import ir.mimelin.android.data.model.api.transaction.Transaction

interface ShortcutView : PaymentView {
  fun onShortcutRemoved(position: Int)
  fun showShortcuts(list: ArrayList<Transaction>)
}
