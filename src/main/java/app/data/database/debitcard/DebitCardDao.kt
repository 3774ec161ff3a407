/*
 * Declares the card persistence operations that DebitCardStore reaches through the app database.
 */
package app.data.database.debitcard

import ir.mimelin.android.data.database.repository.debitcard.DebitCard

interface DebitCardDao {
    fun insert(debitCard: DebitCard)
    fun getCards(active: Boolean): List<DebitCard>
    fun getAllCards(): MutableList<DebitCard>
    fun delete(vararg debitCard: DebitCard)
    fun update(vararg debitCard: DebitCard)
    fun clear()
}
