package app.debitcard

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * Version 2 to 3 of the card database: the cards stay, the missing columns are added.
 */
class Migration2To3(startVersion: Int, endVersion: Int) : Migration(startVersion, endVersion) {

    override fun migrate(database: SupportSQLiteDatabase) {
        addMissingDebitCardColumns(database)
    }
}
