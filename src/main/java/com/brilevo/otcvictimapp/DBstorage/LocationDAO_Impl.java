/*
 * Persists location records in the LocationOffLine table of a Room database, deletes them all, and
 * reads them all back. The constructor builds two reusable statements on the same database: an
 * insertion adapter that maps each LocationOffLine field to a positional parameter, and a
 * delete-all statement. insertAll and deleteTableLocationOffLine wrap their writes in a
 * transaction. getAll runs a select with no parameters and rebuilds each object column by column.
 * Each of the three methods first asserts that it is not running inside a suspending transaction,
 * so all three block the calling thread.
 */
package com.brilevo.otcvictimapp.DBstorage;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class LocationDAO_Impl implements LocationDAO {
  // The single database handle. Both prepared statements are bound to it, and each method begins
  // and ends its transaction on it.
  private final RoomDatabase __db;

  // Reused by every insertAll call. It runs the insert query once per entity and fills the
  // parameters through bind below.
  private final EntityInsertionAdapter<LocationOffLine> __insertionAdapterOfLocationOffLine;

  // Acquired and released around each delete, so one compiled statement is reused instead of being
  // built for every call.
  private final SharedSQLiteStatement __preparedStmtOfDeleteTableLocationOffLine;

  public LocationDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfLocationOffLine = new EntityInsertionAdapter<LocationOffLine>(__db) {
      @Override
      public String createQuery() {
        // The id value is bound through nullif(?, 0), so an id of 0 is stored as NULL and SQLite
        // assigns a new row id. Any nonzero id is inserted as given. A clash with an existing row
        // replaces that row.
        return "INSERT OR REPLACE INTO `LocationOffLine` (`lat`,`lng`,`idPerson`,`type_user`,`inserted_at`,`speed`,`timeStamp`,`battery`,`id`) VALUES (?,?,?,?,?,?,?,?,nullif(?, 0))";
      }

      // Parameter indexes follow the column order of the insert query, from 1 for lat through 9
      // for id, so any change to that order needs matching index changes here. Each boxed field
      // binds SQL NULL when it is absent. id is a primitive int and is always bound, so a new
      // record with id 0 reaches nullif and gets a fresh row id.
      @Override
      public void bind(SupportSQLiteStatement stmt, LocationOffLine value) {
        if (value.getLat() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindDouble(1, value.getLat());
        }
        if (value.getLng() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindDouble(2, value.getLng());
        }
        if (value.getIdPerson() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.getIdPerson());
        }
        if (value.getType_user() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.getType_user());
        }
        if (value.getInserted_at() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getInserted_at());
        }
        if (value.getSpeed() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindDouble(6, value.getSpeed());
        }
        if (value.getTimeStamp() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getTimeStamp());
        }
        if (value.getBattery() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getBattery());
        }
        stmt.bindLong(9, value.getId());
      }
    };
    this.__preparedStmtOfDeleteTableLocationOffLine = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM LocationOffLine";
        return _query;
      }
    };
  }

  // All locations are written in one transaction. If any insert throws, endTransaction runs
  // without setTransactionSuccessful, and every row from this call is rolled back. An empty
  // argument list commits a transaction that writes nothing.
  @Override
  public void insertAll(final LocationOffLine... locations) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfLocationOffLine.insert(locations);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteTableLocationOffLine() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction and released in finally after
    // endTransaction, so it goes back for reuse even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteTableLocationOffLine.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteTableLocationOffLine.release(_stmt);
    }
  }

  @Override
  public List<LocationOffLine> getAll() {
    // The lowercase table name still reaches LocationOffLine, because SQLite matches table names
    // without regard to case.
    final String _sql = "SELECT * FROM locationoffline";
    // Zero bind arguments, since the query has no placeholders. The pooled query object is
    // returned through release in finally.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are resolved by name once, before the loop. getColumnIndexOrThrow fails
      // here, before any row is read, if the table lacks one of these columns.
      final int _cursorIndexOfLat = CursorUtil.getColumnIndexOrThrow(_cursor, "lat");
      final int _cursorIndexOfLng = CursorUtil.getColumnIndexOrThrow(_cursor, "lng");
      final int _cursorIndexOfIdPerson = CursorUtil.getColumnIndexOrThrow(_cursor, "idPerson");
      final int _cursorIndexOfTypeUser = CursorUtil.getColumnIndexOrThrow(_cursor, "type_user");
      final int _cursorIndexOfInsertedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "inserted_at");
      final int _cursorIndexOfSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "speed");
      final int _cursorIndexOfTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timeStamp");
      final int _cursorIndexOfBattery = CursorUtil.getColumnIndexOrThrow(_cursor, "battery");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final List<LocationOffLine> _result = new ArrayList<LocationOffLine>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final LocationOffLine _item;
        // Each nullable column is tested with isNull first. getDouble and getInt return 0 for
        // NULL, which would turn a missing value into a real zero.
        final Double _tmpLat;
        if (_cursor.isNull(_cursorIndexOfLat)) {
          _tmpLat = null;
        } else {
          _tmpLat = _cursor.getDouble(_cursorIndexOfLat);
        }
        final Double _tmpLng;
        if (_cursor.isNull(_cursorIndexOfLng)) {
          _tmpLng = null;
        } else {
          _tmpLng = _cursor.getDouble(_cursorIndexOfLng);
        }
        final Integer _tmpIdPerson;
        if (_cursor.isNull(_cursorIndexOfIdPerson)) {
          _tmpIdPerson = null;
        } else {
          _tmpIdPerson = _cursor.getInt(_cursorIndexOfIdPerson);
        }
        final Integer _tmpType_user;
        if (_cursor.isNull(_cursorIndexOfTypeUser)) {
          _tmpType_user = null;
        } else {
          _tmpType_user = _cursor.getInt(_cursorIndexOfTypeUser);
        }
        final String _tmpInserted_at;
        if (_cursor.isNull(_cursorIndexOfInsertedAt)) {
          _tmpInserted_at = null;
        } else {
          _tmpInserted_at = _cursor.getString(_cursorIndexOfInsertedAt);
        }
        final Double _tmpSpeed;
        if (_cursor.isNull(_cursorIndexOfSpeed)) {
          _tmpSpeed = null;
        } else {
          _tmpSpeed = _cursor.getDouble(_cursorIndexOfSpeed);
        }
        final String _tmpTimeStamp;
        if (_cursor.isNull(_cursorIndexOfTimeStamp)) {
          _tmpTimeStamp = null;
        } else {
          _tmpTimeStamp = _cursor.getString(_cursorIndexOfTimeStamp);
        }
        final Integer _tmpBattery;
        if (_cursor.isNull(_cursorIndexOfBattery)) {
          _tmpBattery = null;
        } else {
          _tmpBattery = _cursor.getInt(_cursorIndexOfBattery);
        }
        // The constructor takes every field except id, which is set right after from its own
        // column.
        _item = new LocationOffLine(_tmpLat,_tmpLng,_tmpIdPerson,_tmpType_user,_tmpInserted_at,_tmpSpeed,_tmpTimeStamp,_tmpBattery);
        final int _tmpId;
        // Read without a null check into a primitive int.
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor and the pooled query are released even when mapping a row throws. An empty
      // table yields an empty list.
      _cursor.close();
      _statement.release();
    }
  }

  // Empty, because every column maps straight to a double, integer or text binding without a type
  // converter.
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
