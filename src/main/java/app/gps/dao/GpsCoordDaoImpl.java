/*
 * Runs the SQL behind GpsCoordDao against the GpsTimeAddressCoord table through a Room database.
 * The insert adapter and the delete statement are built once in the constructor and reused. Each
 * write runs inside its own transaction, and reads map cursor columns onto fresh GpsCoord objects.
 */
package app.gps.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.gps.model.GpsCoord;

import java.util.ArrayList;
import java.util.List;

public final class GpsCoordDaoImpl implements GpsCoordDao {
  public final RoomDatabase __db;

  public final EntityInsertionAdapter<GpsCoord> __insertionAdapterOfGpsCoord;

  public final SharedSQLiteStatement __preparedStmtOfDeleteByIdAndName;

  public GpsCoordDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfGpsCoord = new EntityInsertionAdapter<GpsCoord>(__db) {
      @Override
      public String createQuery() {
        // nullif turns an id of 0 into NULL, so such a row is stored without an explicit id; a row
        // that collides on a unique key replaces the old one instead of raising an error.
        return "INSERT OR REPLACE INTO `GpsTimeAddressCoord` (`id`,`lat`,`lng`,`addressName`,`savedAddress`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, GpsCoord value) {
        // Bind positions follow the placeholder order in the query: 1 id, 2 lat, 3 lng, 4
        // addressName, 5 savedAddress.
        stmt.bindLong(1, value.id);
        stmt.bindDouble(2, value.lat);
        stmt.bindDouble(3, value.lng);
        if (value.addressName == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.addressName);
        }
        if (value.savedAddress == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.savedAddress);
        }
      }
    };
    this.__preparedStmtOfDeleteByIdAndName = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from GpsTimeAddressCoord where id = ? and addressName = ? ";
        return _query;
      }
    };
  }

  @Override
  public void insert(GpsCoord... gpsCoord) {
    __db.assertNotSuspendingTransaction();
    // All rows passed in one call share a transaction, so if any insert throws, endTransaction
    // runs without success having been set and none of them are kept.
    __db.beginTransaction();
    try {
      __insertionAdapterOfGpsCoord.insert(gpsCoord);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteByIdAndName(int id, String addressName) {
    __db.assertNotSuspendingTransaction();
    // The shared statement is borrowed here and handed back in the finally block, so the next
    // delete can reuse it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByIdAndName.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, id);
    _argIndex = 2;
    // SQL equality never matches NULL, so a null addressName binds NULL and deletes no rows.
    if (addressName == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, addressName);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByIdAndName.release(_stmt);
    }
  }

  @Override
  public List<GpsCoord> getAll() {
    // Rows come back highest id first; for example, ids 3, 7, 5 are returned as 7, 5, 3.
    final String _sql = "select * from GpsTimeAddressCoord order by id desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up once before the loop, and a missing column throws instead
      // of reading the wrong data.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfLat = CursorUtil.getColumnIndexOrThrow(_cursor, "lat");
      final int _cursorIndexOfLng = CursorUtil.getColumnIndexOrThrow(_cursor, "lng");
      final int _cursorIndexOfAddressName = CursorUtil.getColumnIndexOrThrow(_cursor, "addressName");
      final int _cursorIndexOfSavedAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "savedAddress");
      final List<GpsCoord> _result = new ArrayList<GpsCoord>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final GpsCoord _item;
        _item = new GpsCoord();
        _item.id = _cursor.getInt(_cursorIndexOfId);
        _item.lat = _cursor.getDouble(_cursorIndexOfLat);
        _item.lng = _cursor.getDouble(_cursorIndexOfLng);
        _item.addressName = _cursor.getString(_cursorIndexOfAddressName);
        _item.savedAddress = _cursor.getString(_cursorIndexOfSavedAddress);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor and the query object are released even if mapping a row fails.
      _cursor.close();
      _statement.release();
    }
  }
}
