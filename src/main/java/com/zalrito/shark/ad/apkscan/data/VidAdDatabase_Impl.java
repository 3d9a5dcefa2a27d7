/*
 * Supplies VidAdDatabase's implementation: it creates the two tables, opens the database through
 * the configured SQLite helper factory, tracks both tables for change observers, and lazily hands
 * out one DAO of each kind. createOpenHelper wires a RoomOpenHelper delegate whose callbacks
 * create, drop and open the schema at version 1.
 */
package com.zalrito.shark.ad.apkscan.data;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.Set;

import sdk.core.ad.base.apkscan.db.AdClickInfoDao;
import sdk.core.ad.base.apkscan.db.AdClickInfoDaoImpl;
import sdk.core.ad.base.apkscan.db.ApkInstallInfoDao;
import sdk.core.ad.base.apkscan.db.ApkInstallInfoDaoImpl;

/**
 * Written by hand in the shape room-compiler gives (Room.databaseBuilder finds it by this name).
 */
public final class VidAdDatabase_Impl extends VidAdDatabase {
  /**
   * Written into room_master_table on creation and passed to RoomOpenHelper, which compares the
   * two when an existing file is opened.
   */
  private static final String IDENTITY_HASH = "vid_ad_1";

  private volatile ApkInstallInfoDao _apkInstallInfoDao;

  private volatile AdClickInfoDao _adClickInfoDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate's version must match the @Database version of 1.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Column names and types here must match what the DAO implementations read and write; both
        // tables are keyed by package name.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `apk_install_info` (`package_name` TEXT NOT NULL, `scan_status` INTEGER NOT NULL, `scan_time` INTEGER NOT NULL, `upload_status` INTEGER NOT NULL, `upload_time` INTEGER NOT NULL, `scan_type` INTEGER NOT NULL, `req_id` TEXT, `imp_id` TEXT, `install_time` INTEGER NOT NULL, PRIMARY KEY(`package_name`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ad_click_info` (`package_name` TEXT NOT NULL, `status` INTEGER NOT NULL, `imp_id` TEXT, `req_id` TEXT, `click_time` INTEGER NOT NULL, PRIMARY KEY(`package_name`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE keeps a single master row however often this runs.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '" + IDENTITY_HASH + "')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `apk_install_info`");
        _db.execSQL("DROP TABLE IF EXISTS `ad_click_info`");
      }

      // No extra work is done after the tables are created.
      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Stores the open database and starts change tracking on it, so the invalidation tracker
        // can tell observers of either table about writes.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Reports the existing schema as valid without reading it.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, IDENTITY_HASH, IDENTITY_HASH);
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Empty maps: no shadow tables and no views, only the two named tables are tracked.
    return new InvalidationTracker(this, new HashMap<String, String>(0), new HashMap<String, Set<String>>(0), "apk_install_info", "ad_click_info");
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread unless the database was built to allow it.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Both deletes run in one transaction, so either both tables are emptied or neither.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `apk_install_info`");
      _db.execSQL("DELETE FROM `ad_click_info`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
    }
  }

  @Override
  public ApkInstallInfoDao apkInstallInfoDao() {
    // Double-checked creation on the volatile field: once set, calls skip the lock, and the lock
    // makes concurrent first calls share one instance.
    if (_apkInstallInfoDao != null) {
      return _apkInstallInfoDao;
    }
    synchronized (this) {
      if (_apkInstallInfoDao == null) {
        _apkInstallInfoDao = new ApkInstallInfoDaoImpl(this);
      }
      return _apkInstallInfoDao;
    }
  }

  @Override
  public AdClickInfoDao adClickInfoDao() {
    if (_adClickInfoDao != null) {
      return _adClickInfoDao;
    }
    synchronized (this) {
      if (_adClickInfoDao == null) {
        _adClickInfoDao = new AdClickInfoDaoImpl(this);
      }
      return _adClickInfoDao;
    }
  }
}
