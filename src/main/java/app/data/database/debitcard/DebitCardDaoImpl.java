/*
 * Stores, reads and removes DebitCard rows in a Room database. The constructor builds four
 * statement objects once, and each holds its SQL and the way entity fields bind to numbered
 * placeholders. Every write method runs its adapter or shared statement between beginTransaction,
 * setTransactionSuccessful and endTransaction, so a failure rolls back the whole call. The two
 * read methods build a fresh query each time and walk the cursor by column index. They copy each
 * row into a new DebitCard and turn the three boolean columns from integers into booleans, where
 * non-zero means true.
 */
package app.data.database.debitcard;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import ir.mimelin.android.data.database.repository.debitcard.DebitCard;

import java.util.ArrayList;
import java.util.List;

/**
 * DAO implementation that stores {@link DebitCard} rows through Room.
 */
public final class DebitCardDaoImpl implements DebitCardDao {
  /**
   * Database that every statement and transaction here runs against; each adapter below is built
   * over this same instance.
   */
  public final RoomDatabase __db;

  /**
   * Writes all twelve columns; INSERT OR REPLACE means that inserting a card whose id is already
   * stored replaces that row instead of failing.
   */
  public final EntityInsertionAdapter<DebitCard> __insertionAdapterOfDebitCard;

  /**
   * Matches rows by primary key only, so only the id of each passed card affects which row is
   * deleted.
   */
  public final EntityDeletionOrUpdateAdapter<DebitCard> __deletionAdapterOfDebitCard;

  /**
   * Rewrites all twelve columns of the row whose id matches; OR ABORT makes a constraint conflict
   * fail the statement.
   */
  public final EntityDeletionOrUpdateAdapter<DebitCard> __updateAdapterOfDebitCard;

  /**
   * Single reusable statement for clear(); it is acquired before each use and released afterwards.
   */
  public final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public DebitCardDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDebitCard = new EntityInsertionAdapter<DebitCard>(__db) {
      @Override
      public String createQuery() {
        // The column order fixes the placeholder numbers used in bind (id is 1, uploaded is 12),
        // so changing one requires changing the other.
        return "INSERT OR REPLACE INTO `DebitCard`(`id`,`card_number`,`bank_name`,`owner_name`,`cvv2`,`exp_month`,`exp_year`,`owns_the_card`,`iban`,`nick_name`,`favorite`,`uploaded`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DebitCard value) {
        // Each nullable string field is checked first and bound as SQL NULL, so bindString is only
        // ever called with a non-null value.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getCardNumber() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getCardNumber());
        }
        if (value.getBankName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getBankName());
        }
        if (value.getOwnerName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getOwnerName());
        }
        if (value.getCvv2() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getCvv2());
        }
        if (value.getExpMonth() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getExpMonth());
        }
        if (value.getExpYear() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getExpYear());
        }
        final int _tmp;
        // Booleans are stored as integers, true as 1 and false as 0; the readers below map any
        // non-zero value back to true.
        _tmp = value.isOwnsTheCard() ? 1 : 0;
        stmt.bindLong(8, _tmp);
        if (value.getIban() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getIban());
        }
        if (value.getNickName() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getNickName());
        }
        final int _tmp_1;
        _tmp_1 = value.isFavorite() ? 1 : 0;
        stmt.bindLong(11, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.isUploaded() ? 1 : 0;
        stmt.bindLong(12, _tmp_2);
      }
    };
    this.__deletionAdapterOfDebitCard = new EntityDeletionOrUpdateAdapter<DebitCard>(__db) {
      @Override
      public String createQuery() {
        // With a null id the clause becomes id = NULL, which matches no row in SQL, so nothing is
        // deleted.
        return "DELETE FROM `DebitCard` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DebitCard value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
      }
    };
    this.__updateAdapterOfDebitCard = new EntityDeletionOrUpdateAdapter<DebitCard>(__db) {
      @Override
      public String createQuery() {
        // Placeholders 1 to 12 take the new values and placeholder 13 takes the id for the WHERE
        // clause, so the id column is set to the same id and the row keeps its key.
        return "UPDATE OR ABORT `DebitCard` SET `id` = ?,`card_number` = ?,`bank_name` = ?,`owner_name` = ?,`cvv2` = ?,`exp_month` = ?,`exp_year` = ?,`owns_the_card` = ?,`iban` = ?,`nick_name` = ?,`favorite` = ?,`uploaded` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DebitCard value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getCardNumber() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getCardNumber());
        }
        if (value.getBankName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getBankName());
        }
        if (value.getOwnerName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getOwnerName());
        }
        if (value.getCvv2() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getCvv2());
        }
        if (value.getExpMonth() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getExpMonth());
        }
        if (value.getExpYear() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getExpYear());
        }
        final int _tmp;
        _tmp = value.isOwnsTheCard() ? 1 : 0;
        stmt.bindLong(8, _tmp);
        if (value.getIban() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getIban());
        }
        if (value.getNickName() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getNickName());
        }
        final int _tmp_1;
        _tmp_1 = value.isFavorite() ? 1 : 0;
        stmt.bindLong(11, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.isUploaded() ? 1 : 0;
        stmt.bindLong(12, _tmp_2);
        // Binds the id a second time, for the WHERE clause; a null id matches no row here, so such
        // an update changes nothing.
        if (value.getId() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getId());
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Has no WHERE clause, so every card row is removed.
        final String _query = "delete from DebitCard";
        return _query;
      }
    };
  }

  @Override
  public void insert(final DebitCard user) {
    // Room check that this blocking call is not made while a suspending transaction is active.
    __db.assertNotSuspendingTransaction();
    // If the adapter throws, setTransactionSuccessful is skipped and endTransaction rolls the
    // insert back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfDebitCard.insert(user);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<DebitCard> getCards(final boolean owns_the_card) {
    final String _sql = "select * from debitcard where owns_the_card=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The flag is bound as 1 or 0 to match how the adapters store owns_the_card; for example,
    // false selects the rows that hold 0.
    final int _tmp = owns_the_card ? 1 : 0;
    _statement.bindLong(_argIndex, _tmp);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      // Column indexes are looked up by name once, before the loop. A missing column throws, so
      // renaming a table column also means changing these names.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfCardNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "card_number");
      final int _cursorIndexOfBankName = CursorUtil.getColumnIndexOrThrow(_cursor, "bank_name");
      final int _cursorIndexOfOwnerName = CursorUtil.getColumnIndexOrThrow(_cursor, "owner_name");
      final int _cursorIndexOfCvv2 = CursorUtil.getColumnIndexOrThrow(_cursor, "cvv2");
      final int _cursorIndexOfExpMonth = CursorUtil.getColumnIndexOrThrow(_cursor, "exp_month");
      final int _cursorIndexOfExpYear = CursorUtil.getColumnIndexOrThrow(_cursor, "exp_year");
      final int _cursorIndexOfOwnsTheCard = CursorUtil.getColumnIndexOrThrow(_cursor, "owns_the_card");
      final int _cursorIndexOfIban = CursorUtil.getColumnIndexOrThrow(_cursor, "iban");
      final int _cursorIndexOfNickName = CursorUtil.getColumnIndexOrThrow(_cursor, "nick_name");
      final int _cursorIndexOfFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "favorite");
      final int _cursorIndexOfUploaded = CursorUtil.getColumnIndexOrThrow(_cursor, "uploaded");
      // Sized to the row count so that the list does not need to grow while it is filled.
      final List<DebitCard> _result = new ArrayList<DebitCard>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DebitCard _item;
        _item = new DebitCard();
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpCardNumber;
        _tmpCardNumber = _cursor.getString(_cursorIndexOfCardNumber);
        _item.setCardNumber(_tmpCardNumber);
        final String _tmpBankName;
        _tmpBankName = _cursor.getString(_cursorIndexOfBankName);
        _item.setBankName(_tmpBankName);
        final String _tmpOwnerName;
        _tmpOwnerName = _cursor.getString(_cursorIndexOfOwnerName);
        _item.setOwnerName(_tmpOwnerName);
        final String _tmpCvv2;
        _tmpCvv2 = _cursor.getString(_cursorIndexOfCvv2);
        _item.setCvv2(_tmpCvv2);
        final String _tmpExpMonth;
        _tmpExpMonth = _cursor.getString(_cursorIndexOfExpMonth);
        _item.setExpMonth(_tmpExpMonth);
        final String _tmpExpYear;
        _tmpExpYear = _cursor.getString(_cursorIndexOfExpYear);
        _item.setExpYear(_tmpExpYear);
        final boolean _tmpOwnsTheCard;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfOwnsTheCard);
        // Any non-zero integer reads as true, so a stored 1 becomes true and 0 becomes false.
        _tmpOwnsTheCard = _tmp_1 != 0;
        _item.setOwnsTheCard(_tmpOwnsTheCard);
        final String _tmpIban;
        _tmpIban = _cursor.getString(_cursorIndexOfIban);
        _item.setIban(_tmpIban);
        final String _tmpNickName;
        _tmpNickName = _cursor.getString(_cursorIndexOfNickName);
        _item.setNickName(_tmpNickName);
        final boolean _tmpFavorite;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfFavorite);
        _tmpFavorite = _tmp_2 != 0;
        _item.setFavorite(_tmpFavorite);
        final boolean _tmpUploaded;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfUploaded);
        _tmpUploaded = _tmp_3 != 0;
        _item.setUploaded(_tmpUploaded);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the query happen even if reading throws; after release
      // the query object must not be used again.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<DebitCard> getAllCards() {
    final String _sql = "select * from debitcard";
    // Zero is the number of placeholders in the SQL, which has no arguments to bind.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfCardNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "card_number");
      final int _cursorIndexOfBankName = CursorUtil.getColumnIndexOrThrow(_cursor, "bank_name");
      final int _cursorIndexOfOwnerName = CursorUtil.getColumnIndexOrThrow(_cursor, "owner_name");
      final int _cursorIndexOfCvv2 = CursorUtil.getColumnIndexOrThrow(_cursor, "cvv2");
      final int _cursorIndexOfExpMonth = CursorUtil.getColumnIndexOrThrow(_cursor, "exp_month");
      final int _cursorIndexOfExpYear = CursorUtil.getColumnIndexOrThrow(_cursor, "exp_year");
      final int _cursorIndexOfOwnsTheCard = CursorUtil.getColumnIndexOrThrow(_cursor, "owns_the_card");
      final int _cursorIndexOfIban = CursorUtil.getColumnIndexOrThrow(_cursor, "iban");
      final int _cursorIndexOfNickName = CursorUtil.getColumnIndexOrThrow(_cursor, "nick_name");
      final int _cursorIndexOfFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "favorite");
      final int _cursorIndexOfUploaded = CursorUtil.getColumnIndexOrThrow(_cursor, "uploaded");
      // An empty table leaves the loop unentered and returns an empty list.
      final List<DebitCard> _result = new ArrayList<DebitCard>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DebitCard _item;
        _item = new DebitCard();
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpCardNumber;
        _tmpCardNumber = _cursor.getString(_cursorIndexOfCardNumber);
        _item.setCardNumber(_tmpCardNumber);
        final String _tmpBankName;
        _tmpBankName = _cursor.getString(_cursorIndexOfBankName);
        _item.setBankName(_tmpBankName);
        final String _tmpOwnerName;
        _tmpOwnerName = _cursor.getString(_cursorIndexOfOwnerName);
        _item.setOwnerName(_tmpOwnerName);
        final String _tmpCvv2;
        _tmpCvv2 = _cursor.getString(_cursorIndexOfCvv2);
        _item.setCvv2(_tmpCvv2);
        final String _tmpExpMonth;
        _tmpExpMonth = _cursor.getString(_cursorIndexOfExpMonth);
        _item.setExpMonth(_tmpExpMonth);
        final String _tmpExpYear;
        _tmpExpYear = _cursor.getString(_cursorIndexOfExpYear);
        _item.setExpYear(_tmpExpYear);
        final boolean _tmpOwnsTheCard;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfOwnsTheCard);
        _tmpOwnsTheCard = _tmp != 0;
        _item.setOwnsTheCard(_tmpOwnsTheCard);
        final String _tmpIban;
        _tmpIban = _cursor.getString(_cursorIndexOfIban);
        _item.setIban(_tmpIban);
        final String _tmpNickName;
        _tmpNickName = _cursor.getString(_cursorIndexOfNickName);
        _item.setNickName(_tmpNickName);
        final boolean _tmpFavorite;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfFavorite);
        _tmpFavorite = _tmp_1 != 0;
        _item.setFavorite(_tmpFavorite);
        final boolean _tmpUploaded;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfUploaded);
        _tmpUploaded = _tmp_2 != 0;
        _item.setUploaded(_tmpUploaded);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void delete(final DebitCard... user) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handleMultiple binds and runs the DELETE once for each element of the array.
      __deletionAdapterOfDebitCard.handleMultiple(user);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final DebitCard... user) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Runs the UPDATE once for each card, binding its id both as the new value and as the WHERE
      // key.
      __updateAdapterOfDebitCard.handleMultiple(user);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clear() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is acquired before the transaction starts and released in finally after
    // endTransaction, so it is handed back even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }
}
