/*
 * Callbacks for the ownership screen: the saved user's name, possibly null, and the card after an
 * ownership change.
 */
package app.debitcard.ownership.view

import app.glide.PaymentView
import ir.mimelin.android.data.database.repository.debitcard.DebitCard

interface OwnershipView : PaymentView {
    fun showCardInfo(userName: String?)
    fun showCardAdded(debitCard: DebitCard)
}
