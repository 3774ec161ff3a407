/*
 * Screen contract extending PaymentView with callbacks for debit cards, one saved card, a deleted
 * sheba and the sheba list.
 */
package app.debitcard.view

import app.glide.PaymentView
import app.recurrent.user.CreditRecord
import ir.mimelin.android.data.database.repository.debitcard.DebitCard

interface DebitCardView2 : PaymentView {

    fun showDebitCards(cards : MutableList<DebitCard>)

    fun showDebitCard(card: DebitCard)

    fun showDeletedSheba(sheba: CreditRecord)

    fun showShebaList(creditList: List<CreditRecord>)

}
