package app.debitcard

import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * The columns of the DebitCard table (as DebitCardDaoImpl and AppDatabase_Impl use them), each with
 * the definition an added column gets; NOT NULL columns get a default so that rows already stored
 * can take them.
 */
private val debitCardColumns = linkedMapOf(
    "card_number" to "TEXT NOT NULL DEFAULT ''",
    "bank_name" to "TEXT NOT NULL DEFAULT ''",
    "owner_name" to "TEXT NOT NULL DEFAULT ''",
    "cvv2" to "TEXT NOT NULL DEFAULT ''",
    "exp_month" to "TEXT",
    "exp_year" to "TEXT",
    "owns_the_card" to "INTEGER NOT NULL DEFAULT 0",
    "iban" to "TEXT NOT NULL DEFAULT ''",
    "nick_name" to "TEXT NOT NULL DEFAULT ''",
    "favorite" to "INTEGER NOT NULL DEFAULT 0",
    "uploaded" to "INTEGER NOT NULL DEFAULT 0"
)

/**
 * Shared step of the migrations: the stored cards are kept and every column the older table lacks
 * is added.
 */
internal fun addMissingDebitCardColumns(database: SupportSQLiteDatabase) {
    database.execSQL("CREATE TABLE IF NOT EXISTS `DebitCard` (`id` TEXT NOT NULL, PRIMARY KEY(`id`))")
    val present = HashSet<String>()
    database.query("PRAGMA table_info(`DebitCard`)").use { cursor ->
        val nameIndex = cursor.getColumnIndex("name")
        while (cursor.moveToNext()) {
            present.add(cursor.getString(nameIndex))
        }
    }
    for ((column, definition) in debitCardColumns) {
        if (column !in present) {
            database.execSQL("ALTER TABLE `DebitCard` ADD COLUMN `$column` $definition")
        }
    }
}
