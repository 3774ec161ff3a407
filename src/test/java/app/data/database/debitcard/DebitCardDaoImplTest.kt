/*
 * Exercises DebitCardStore on Robolectric's SQLite. The first test splits cards by the
 * owns-the-card flag. It then shows that update keeps the row count, that a second insert with the
 * same id replaces its row, and that delete and clear remove rows. The second test writes a
 * version 4 file by hand and opens it with the store, whose migration must keep the old row and
 * fill the added columns.
 */
package app.data.database.debitcard

import android.app.Application
import android.database.sqlite.SQLiteDatabase
import androidx.test.core.app.ApplicationProvider
import app.debitcard.DebitCardStore
import ir.mimelin.android.data.database.repository.debitcard.DebitCard
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The cards through DebitCardStore -> AppDatabase_Impl -> DebitCardDaoImpl on Robolectric's SQLite. */
@RunWith(RobolectricTestRunner::class)
class DebitCardDaoImplTest {

    private val context = ApplicationProvider.getApplicationContext<Application>()

    @Test
    fun storesQueriesUpdatesAndDeletesCards() {
        val store = DebitCardStore(context, "cards.db")
        // The final true marks the user's own card, which is the one getCards(true) returns.
        val own = DebitCard("mellat", "Sara", "6104331234567890", "05", "11", true)
        val other = DebitCard("saman", "Ali", "6219861234567890", "06", "01", false)
        store.insert(own)
        store.insert(other)

        assertEquals(listOf(own.id), store.getCards(true).map { it.id })
        assertEquals(listOf(other.id), store.getCards(false).map { it.id })
        val read = store.getAllCards().first { it.id == own.id }
        assertEquals("6104331234567890", read.cardNumber)
        // The two date fields given as 05 and 11 read back joined as 05/11.
        assertEquals("05/11", read.expDate)
        assertTrue(read.isOwnsTheCard)

        read.nickName = "salary"
        store.update(read)
        store.insert(other.apply { ownerName = "Ali R." }) // same id: replaced
        assertEquals(2, store.getAllCards().size)
        assertEquals("salary", store.getCards(true).single().nickName)
        assertEquals("Ali R.", store.getCards(false).single().ownerName)

        store.delete(own)
        assertEquals(listOf(other.id), store.getAllCards().map { it.id })
        store.clear()
        assertTrue(store.getAllCards().isEmpty())
    }

    @Test
    fun theMigrationToVersion5KeepsTheStoredCardsAndAddsTheMissingColumns() {
        // The databases directory may not exist yet, so it is created first.
        val file = context.getDatabasePath("old-cards.db").apply { parentFile!!.mkdirs() }
        SQLiteDatabase.openOrCreateDatabase(file, null).use { db ->
            db.execSQL("CREATE TABLE `DebitCard` (`id` TEXT NOT NULL, `card_number` TEXT NOT NULL, `bank_name` TEXT NOT NULL, PRIMARY KEY(`id`))")
            db.execSQL("INSERT INTO `DebitCard` VALUES ('c1', '6037991234567890', 'melli')")
            // Version 4 is what makes the store migrate this file to version 5 when it opens it.
            db.version = 4
        }

        val card = DebitCardStore(context, "old-cards.db").getAllCards().single()
        assertEquals("c1", card.id)
        assertEquals("6037991234567890", card.cardNumber)
        assertEquals("melli", card.bankName)
        // Columns absent from the old table read back with defaults: an empty nickname and not a
        // favorite.
        assertEquals("", card.nickName)
        assertEquals(false, card.isFavorite)
    }
}
