/*
 * Declares card storage operations. Both BillRepository and DebitCardStore build on this contract.
 */
package app.debitcard

import ir.mimelin.android.data.database.repository.debitcard.DebitCard

interface DebitCardRepository {
    fun insert(card: DebitCard)
    fun getCards(active: Boolean): List<DebitCard>
    fun getAllCards(): MutableList<DebitCard>
    fun delete(vararg card: DebitCard)
    fun update(vararg card: DebitCard)
    fun clear()
}
