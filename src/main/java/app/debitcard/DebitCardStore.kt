/*
 * Keeps debit cards in a Room database that is built when the store is constructed. Each
 * repository call goes to that database's DAO through safe calls. If the database is null, writes
 * do nothing and reads return a new empty list. Main-thread queries are allowed, so every method
 * runs synchronously on the caller's thread.
 */
package app.debitcard

import android.content.Context
import androidx.room.Room
import ir.mimelin.android.data.database.AppDatabase
import ir.mimelin.android.data.database.repository.debitcard.DebitCard

class DebitCardStore(context: Context, dbName: String) : DebitCardRepository {

    @JvmField
    var database: AppDatabase? = null

    init {
        if (database == null) {
            // Locks on the AppDatabase class, so builds started from different store instances at
            // the same time don't run together.
            synchronized(AppDatabase::class.java) {
                // Check again as multiple threads can get here
                if (database == null) {
                    val build = Room.databaseBuilder(
                        context,
                        AppDatabase::class.java,
                        dbName
                    )
                    // Without this, Room rejects DAO calls made on the main thread.
                    build.allowMainThreadQueries()
                    // When no registered migration path reaches the current version, Room drops
                    // and recreates the tables, losing stored cards.
                    build.fallbackToDestructiveMigration()
                    // Only the 2→3 and 4→5 steps are registered. For example, a database at
                    // version 3 has no path forward and falls back to the destructive rebuild.
                    build.addMigrations(
                        Migration2To3(
                            2,
                            3
                        )
                    )
                    build.addMigrations(
                        Migration4To5(
                            4,
                            5
                        )
                    )
                    database = build.build()
                }
            }
        }
    }


    override fun insert(card: DebitCard) {
        database?.debitCardDao()?.insert(card)
    }

    override fun getCards(active: Boolean): List<DebitCard> {
        // Both reads return a fresh mutable ArrayList when the database or DAO is unavailable,
        // never null.
        return database?.debitCardDao()?.getCards(active) ?: ArrayList()
    }

    override fun getAllCards(): MutableList<DebitCard> {
        return database?.debitCardDao()?.getAllCards() ?: ArrayList()
    }

    override fun delete(vararg card: DebitCard) {
        database?.debitCardDao()?.delete(*card)
    }

    override fun update(vararg card: DebitCard) {
        database?.debitCardDao()?.update(*card)
    }

    override fun clear() {
        database?.debitCardDao()?.clear()
    }
}
