/*
 * Room database with one table, LocationOffLine, at schema version 1. createOpenHelper wraps a
 * RoomOpenHelper delegate that creates, drops, validates and opens the schema, and hands that
 * callback to the configured SQLite helper factory. The invalidation tracker watches the same
 * table, so observers of LocationDAO queries hear of changes made through this database.
 * clearAllTables empties the table from a background thread. locationDAO lazily builds the single
 * LocationDAO_Impl, which works through this database.
 */
package com.brilevo.otcvictimapp.DBstorage;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class LocationDB_Impl extends LocationDB {
  private volatile LocationDAO _locationDAO;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 1 given to the delegate is the schema version. If it is raised, Room looks for a
    // Migration from the version stored in the file.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // The column order matches the INSERT text in LocationDAO_Impl.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `LocationOffLine` (`lat` REAL, `lng` REAL, `idPerson` INTEGER, `type_user` INTEGER, `inserted_at` TEXT, `speed` REAL, `timeStamp` TEXT, `battery` INTEGER, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        // Room keeps the schema's identity hash in room_master_table. The string written on the
        // next line must equal the first hash passed to RoomOpenHelper below, or the next open
        // treats the schema as changed.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '5b1d6e0c8f3a47d29e6b0a1c7d4f2e93')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // The registered callbacks are told after the table is gone, so they can react to data
        // lost by a destructive migration.
        _db.execSQL("DROP TABLE IF EXISTS `LocationOffLine`");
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
        // The open database is kept before the tracker is set up and before the callbacks run, so
        // anything they call on this RoomDatabase already finds it.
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
        // Removes Room's FTS sync triggers before a migration runs.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      // Compares the table found on disk with the one expected here. A mismatch makes Room throw
      // instead of opening the database.
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Capacity 9 matches the nine columns. Every column but id is nullable and has no default.
        // id is NOT NULL and is position 1 of the primary key, as in the CREATE statement above. A
        // change to the CREATE text must be mirrored here, or validation fails on a freshly
        // created database.
        final HashMap<String, TableInfo.Column> _columnsLocationOffLine = new HashMap<String, TableInfo.Column>(9);
        _columnsLocationOffLine.put("lat", new TableInfo.Column("lat", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocationOffLine.put("lng", new TableInfo.Column("lng", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocationOffLine.put("idPerson", new TableInfo.Column("idPerson", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocationOffLine.put("type_user", new TableInfo.Column("type_user", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocationOffLine.put("inserted_at", new TableInfo.Column("inserted_at", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocationOffLine.put("speed", new TableInfo.Column("speed", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocationOffLine.put("timeStamp", new TableInfo.Column("timeStamp", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocationOffLine.put("battery", new TableInfo.Column("battery", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocationOffLine.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLocationOffLine = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLocationOffLine = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLocationOffLine = new TableInfo("LocationOffLine", _columnsLocationOffLine, _foreignKeysLocationOffLine, _indicesLocationOffLine);
        // TableInfo.read builds the same description from the file's own table. A database whose
        // table lacked battery, for example, would compare unequal and produce the Expected/Found
        // message below.
        final TableInfo _existingLocationOffLine = TableInfo.read(_db, "LocationOffLine");
        if (! _infoLocationOffLine.equals(_existingLocationOffLine)) {
          return new RoomOpenHelper.ValidationResult(false, "LocationOffLine(com.brilevo.otcvictimapp.DBstorage.LocationOffLine).\n"
                  + " Expected:\n" + _infoLocationOffLine + "\n"
                  + " Found:\n" + _existingLocationOffLine);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "5b1d6e0c8f3a47d29e6b0a1c7d4f2e93", "a3f0c9e27b6d45188c1e4d9b0f7a2c65");
    // The helper opens the file named in the Room configuration and routes create, upgrade and
    // open events to the RoomOpenHelper callback.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // There are no FTS shadow tables and no views, so LocationOffLine is the only table tracked.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "LocationOffLine");
  }

  // Empties every table in one transaction, then checkpoints the WAL and vacuums outside it.
  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, unless the builder allowed main-thread queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Deleting inside Room's transaction lets the invalidation tracker report the change when
      // the transaction ends.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `LocationOffLine`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction. If a caller's outer transaction is still open
      // after endTransaction, the vacuum is skipped.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Lists the type converters LocationDAO_Impl needs, keyed by the DAO interface, so Room can
    // check them against those given to the builder.
    _typeConvertersMap.put(LocationDAO.class, LocationDAO_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // This schema has no auto-migration specs and no auto-migrations, so both methods return empty
    // collections.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<Migration> getAutoMigrations(
      @NonNull Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
    return new ArrayList<Migration>();
  }

  // Created on first use; the double check under the lock keeps it to one instance.
  @Override
  public LocationDAO locationDAO() {
    // The field is volatile, so this unlocked read sees an instance published by another thread
    // from the synchronized block.
    if (_locationDAO != null) {
      return _locationDAO;
    } else {
      synchronized(this) {
        if(_locationDAO == null) {
          _locationDAO = new LocationDAO_Impl(this);
        }
        return _locationDAO;
      }
    }
  }
}
