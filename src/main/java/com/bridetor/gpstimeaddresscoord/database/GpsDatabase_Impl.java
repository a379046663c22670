/*
 * Concrete Room database for the single GpsTimeAddressCoord table. createOpenHelper builds a
 * RoomOpenHelper whose delegate does several jobs: it creates the table and Room's identity row,
 * drops the table on destructive migration, and validates the live schema against the expected
 * five columns. On open, the callback stores the database and starts the invalidation tracker,
 * which watches only that table. clearAllTables empties the table inside a transaction. addressDao
 * lazily builds one shared DAO bound to this database.
 */
package com.bridetor.gpstimeaddresscoord.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.gps.dao.GpsCoordDao;
import app.gps.dao.GpsCoordDaoImpl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class GpsDatabase_Impl extends GpsDatabase {
  // Cached DAO, set on the first addressDao call; volatile so the unsynchronized read in
  // addressDao sees an instance fully published by another thread.
  public volatile GpsCoordDao _addressDao;

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate carries schema version 1; the first hash passed after it must equal the one
    // inserted into room_master_table below, since RoomOpenHelper compares them on open to detect
    // a schema that differs from this code.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // id autoincrements, lat and lng are required REAL values, and both text columns may hold
        // null; this definition must agree with onValidateSchema or validation fails.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `GpsTimeAddressCoord` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `lat` REAL NOT NULL, `lng` REAL NOT NULL, `addressName` TEXT, `savedAddress` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Fixed row id 42 holds the identity hash that RoomOpenHelper reads back on later opens.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'cf49eb3ed13c41ddc179cf68c3fe5c19')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `GpsTimeAddressCoord`");
        // The guard skips notification when no callback list is set; otherwise each callback is
        // told the data was wiped.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The opened database is stored before the tracker and callbacks run, so they can reach it
        // through this instance.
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
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsGpsTimeAddressCoord = new HashMap<String, TableInfo.Column>(5);
        // Each column gives type, not-null flag, primary-key position (1 for id, 0 for the rest)
        // and no default; the whole set is compared with TableInfo.read of the real table.
        _columnsGpsTimeAddressCoord.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGpsTimeAddressCoord.put("lat", new TableInfo.Column("lat", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGpsTimeAddressCoord.put("lng", new TableInfo.Column("lng", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGpsTimeAddressCoord.put("addressName", new TableInfo.Column("addressName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGpsTimeAddressCoord.put("savedAddress", new TableInfo.Column("savedAddress", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysGpsTimeAddressCoord = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesGpsTimeAddressCoord = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoGpsTimeAddressCoord = new TableInfo("GpsTimeAddressCoord", _columnsGpsTimeAddressCoord, _foreignKeysGpsTimeAddressCoord, _indicesGpsTimeAddressCoord);
        final TableInfo _existingGpsTimeAddressCoord = TableInfo.read(_db, "GpsTimeAddressCoord");
        // Any difference in columns, foreign keys or indices fails validation, and both layouts go
        // into the message so the mismatch can be seen.
        if (! _infoGpsTimeAddressCoord.equals(_existingGpsTimeAddressCoord)) {
          return new RoomOpenHelper.ValidationResult(false, "GpsTimeAddressCoord(com.bridetor.gpstimeaddresscoord.model.Addresses).\n"
                  + " Expected:\n" + _infoGpsTimeAddressCoord + "\n"
                  + " Found:\n" + _existingGpsTimeAddressCoord);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "cf49eb3ed13c41ddc179cf68c3fe5c19", "c0089fcc80236d0ef4223a83a0a9975b");
    // Only the context, database name and callback are set here; the concrete helper comes from
    // the factory in the configuration.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `GpsTimeAddressCoord`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the transaction ends, a full WAL checkpoint moves the deletions into the main file;
      // VACUUM runs only outside an enclosing transaction because SQLite rejects it inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only GpsTimeAddressCoord is tracked, with no shadow tables or views, so observers are
    // notified only for changes to that table.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "GpsTimeAddressCoord");
  }

  @Override
  public GpsCoordDao addressDao() {
    // Double-checked locking: the fast path skips the lock once the DAO exists, and the second
    // null check inside the lock keeps two threads from each building one.
    if (_addressDao != null) {
      return _addressDao;
    } else {
      synchronized(this) {
        if(_addressDao == null) {
          _addressDao = new GpsCoordDaoImpl(this);
        }
        return _addressDao;
      }
    }
  }
}
