package ir.mimelin.android.data.database

import androidx.room.Database
import androidx.room.RoomDatabase
import app.data.database.debitcard.DebitCardDao
import ir.mimelin.android.data.database.repository.debitcard.DebitCard

/**
 * The app's Room database: one table, DebitCard, at version 5. Room.databaseBuilder instantiates
 * AppDatabase_Impl (written by hand next to this class) and DebitCardStore registers the
 * migrations.
 */
@Database(entities = [DebitCard::class], version = 5, exportSchema = false)
abstract class AppDatabase : RoomDatabase() {

    abstract fun debitCardDao(): DebitCardDao
}
