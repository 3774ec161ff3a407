package app.debitcard

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * Version 4 to 5 of the card database: the cards stay, the missing columns are added.
 */
class Migration4To5(startVersion: Int, endVersion: Int) : Migration(startVersion, endVersion) {

    override fun migrate(database: SupportSQLiteDatabase) {
        addMissingDebitCardColumns(database)
    }
}
