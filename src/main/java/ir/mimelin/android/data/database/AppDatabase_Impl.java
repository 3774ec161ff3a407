/*
 * Builds the SQLite open helper that creates, checks and migrates the DebitCard table. It also
 * tracks writes to that table for observers, wipes the table on request and lazily creates a
 * single DebitCardDao. Room calls createOpenHelper and createInvalidationTracker while it sets up
 * the database. The delegate then runs createAllTables on a new file and onValidateSchema after
 * migrations. On every open it stores the database, starts write tracking and forwards to the
 * registered callbacks. The CREATE statement and the columns that onValidateSchema expects
 * describe the same table, so a change to one needs the same change to the other.
 */
package ir.mimelin.android.data.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.data.database.debitcard.DebitCardDao;
import app.data.database.debitcard.DebitCardDaoImpl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * The implementation Room.databaseBuilder looks up by name (AppDatabase + "_Impl"), written in the
 * form Room's annotation processor gives it: it creates and checks the DebitCard table whose
 * columns DebitCardDaoImpl reads and writes, and hands out that DAO.
 */
public final class AppDatabase_Impl extends AppDatabase {
  /**
   * The names, types and nullability here must match the TableInfo columns in onValidateSchema. id
   * is the TEXT primary key, and exp_month and exp_year are the only nullable columns.
   */
  private static final String CREATE_DEBIT_CARD = "CREATE TABLE IF NOT EXISTS `DebitCard` (`id` TEXT NOT NULL, `card_number` TEXT NOT NULL, `bank_name` TEXT NOT NULL, `owner_name` TEXT NOT NULL, `cvv2` TEXT NOT NULL, `exp_month` TEXT, `exp_year` TEXT, `owns_the_card` INTEGER NOT NULL, `iban` TEXT NOT NULL, `nick_name` TEXT NOT NULL, `favorite` INTEGER NOT NULL, `uploaded` INTEGER NOT NULL, PRIMARY KEY(`id`))";

  /**
   * Passed as both identity hashes of RoomOpenHelper and stored in room_master_table.
   * RoomOpenHelper checks the stored value against it when the file is opened.
   */
  private static final String IDENTITY_HASH = "0362b6f026178aaf6118cfa86c87d691";

  /**
   * Volatile, so the unlocked read in debitCardDao sees a DAO that another thread has fully
   * published inside the synchronized block.
   */
  private volatile DebitCardDao _debitCardDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate version 5 matches the @Database version on AppDatabase. The open helper compares it
    // with the file's version to choose between creating and migrating.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(5) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL(CREATE_DEBIT_CARD);
        // room_master_table keeps the identity hash. The fixed id 42 and INSERT OR REPLACE keep it
        // to one row however often the creation runs.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '" + IDENTITY_HASH + "')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Used by a destructive migration: the table is dropped, each registered callback is told,
        // and RoomOpenHelper then recreates the tables.
        _db.execSQL("DROP TABLE IF EXISTS `DebitCard`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Stores the open database before write tracking starts and before callbacks run, so both
        // work on this connection.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Room's step before migrations: it drops any full-text search sync triggers so that
        // migrations work on plain tables.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Builds the table Room expects from the entity and compares it with what TableInfo.read
        // finds in the file. Any difference in a column's name, type, nullability or primary key
        // position fails the check, and the message holds both descriptions.
        final HashMap<String, TableInfo.Column> _columnsDebitCard = new HashMap<String, TableInfo.Column>(12);
        // The 1 marks id as the first and only primary key column; every other column passes 0.
        _columnsDebitCard.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDebitCard.put("card_number", new TableInfo.Column("card_number", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDebitCard.put("bank_name", new TableInfo.Column("bank_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDebitCard.put("owner_name", new TableInfo.Column("owner_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDebitCard.put("cvv2", new TableInfo.Column("cvv2", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDebitCard.put("exp_month", new TableInfo.Column("exp_month", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDebitCard.put("exp_year", new TableInfo.Column("exp_year", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDebitCard.put("owns_the_card", new TableInfo.Column("owns_the_card", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDebitCard.put("iban", new TableInfo.Column("iban", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDebitCard.put("nick_name", new TableInfo.Column("nick_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDebitCard.put("favorite", new TableInfo.Column("favorite", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDebitCard.put("uploaded", new TableInfo.Column("uploaded", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDebitCard = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDebitCard = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDebitCard = new TableInfo("DebitCard", _columnsDebitCard, _foreignKeysDebitCard, _indicesDebitCard);
        final TableInfo _existingDebitCard = TableInfo.read(_db, "DebitCard");
        // A failed result makes Room throw and refuse the database, so a migration that leaves
        // DebitCard in another shape stops here.
        if (! _infoDebitCard.equals(_existingDebitCard)) {
          return new RoomOpenHelper.ValidationResult(false, "DebitCard(ir.mimelin.android.data.database.repository.debitcard.DebitCard).\n"
                  + " Expected:\n" + _infoDebitCard + "\n"
                  + " Found:\n" + _existingDebitCard);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, IDENTITY_HASH, IDENTITY_HASH);
    // Uses the file name from the builder's configuration; a null name gives an in-memory
    // database.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // There are no shadow tables or views, so DebitCard is the only table whose writes notify
    // observers.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "DebitCard");
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread, because the delete, checkpoint and VACUUM below block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The delete runs in a transaction, so observers are invalidated once, when the transaction
      // ends.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `DebitCard`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs in finally, so the checkpoint happens even if the delete failed. It moves logged
      // pages into the main file before VACUUM shrinks the file.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped while the caller still holds an
      // outer one.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public DebitCardDao debitCardDao() {
    // Double-checked locking. The fast path skips the lock once the DAO exists, and the second
    // null check inside the lock stops two threads from each creating one.
    if (_debitCardDao != null) {
      return _debitCardDao;
    } else {
      synchronized(this) {
        if(_debitCardDao == null) {
          _debitCardDao = new DebitCardDaoImpl(this);
        }
        return _debitCardDao;
      }
    }
  }
}
