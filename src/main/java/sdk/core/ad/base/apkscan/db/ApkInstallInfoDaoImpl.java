/*
 * Runs the scan-row queries against a RoomDatabase. insert binds every field of the row into an
 * INSERT OR REPLACE statement inside a transaction. findByPackageName and findPendingUploads run
 * SELECTs, look up each column index by name and copy every column into new ApkInstallInfo
 * objects. Both close the cursor and release the pooled query even when reading throws.
 */
package sdk.core.ad.base.apkscan.db;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

public final class ApkInstallInfoDaoImpl implements ApkInstallInfoDao {
  public final RoomDatabase __db;

  public final EntityInsertionAdapter<ApkInstallInfo> __insertionAdapterOfApkInstallInfo;

  public ApkInstallInfoDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfApkInstallInfo = new EntityInsertionAdapter<ApkInstallInfo>(__db) {
      @Override
      public String createQuery() {
        // Bind indexes follow this column list: 1 package, 2 scan status, 3 scan time, 4 upload
        // status, 5 upload time, 6 scan type, 7 request id, 8 impression id, 9 install time.
        return "INSERT OR REPLACE INTO `apk_install_info`(`package_name`,`scan_status`,`scan_time`,`upload_status`,`upload_time`,`scan_type`,`req_id`,`imp_id`,`install_time`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ApkInstallInfo value) {
        // Only the three string columns need a null check, since bindString throws on null; the
        // primitive fields are bound directly.
        if (value.packageName == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.packageName);
        }
        stmt.bindLong(2, value.scanStatus);
        stmt.bindLong(3, value.scanTime);
        stmt.bindLong(4, value.uploadStatus);
        stmt.bindLong(5, value.uploadTime);
        stmt.bindLong(6, value.scanType);
        if (value.reqId == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.reqId);
        }
        if (value.impId == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.impId);
        }
        // An install time of -1 is stored as is, marking a package that was not installed at scan
        // time.
        stmt.bindLong(9, value.installTime);
      }
    };
  }

  @Override
  public void insert(ApkInstallInfo install) {
    // A throwing insert skips setTransactionSuccessful, so endTransaction rolls the write back and
    // the exception reaches the caller.
    __db.beginTransaction();
    try {
      __insertionAdapterOfApkInstallInfo.insert(install);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public ApkInstallInfo findByPackageName(String packageName) {
    final String _sql = "SELECT * FROM apk_install_info where package_name=?";
    // Takes a query object from Room's pool sized for one argument; release() in the finally block
    // gives it back.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null name is bound as NULL, and package_name = NULL is never true in SQL, so such a lookup
    // returns null.
    if (packageName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, packageName);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column indexes are resolved by name once before reading, and getColumnIndexOrThrow fails
      // fast if the table lacks a column.
      final int _cursorIndexOfPackageName = _cursor.getColumnIndexOrThrow("package_name");
      final int _cursorIndexOfScanStatus = _cursor.getColumnIndexOrThrow("scan_status");
      final int _cursorIndexOfScanTime = _cursor.getColumnIndexOrThrow("scan_time");
      final int _cursorIndexOfUploadStatus = _cursor.getColumnIndexOrThrow("upload_status");
      final int _cursorIndexOfUploadTime = _cursor.getColumnIndexOrThrow("upload_time");
      final int _cursorIndexOfScanType = _cursor.getColumnIndexOrThrow("scan_type");
      final int _cursorIndexOfReqId = _cursor.getColumnIndexOrThrow("req_id");
      final int _cursorIndexOfImpId = _cursor.getColumnIndexOrThrow("imp_id");
      final int _cursorIndexOfInstallTime = _cursor.getColumnIndexOrThrow("install_time");
      final ApkInstallInfo _result;
      // Only the first row is read; package_name is the primary key, so at most one row matches.
      if(_cursor.moveToFirst()) {
        _result = new ApkInstallInfo();
        _result.packageName = _cursor.getString(_cursorIndexOfPackageName);
        _result.scanStatus = _cursor.getInt(_cursorIndexOfScanStatus);
        _result.scanTime = _cursor.getLong(_cursorIndexOfScanTime);
        _result.uploadStatus = _cursor.getInt(_cursorIndexOfUploadStatus);
        _result.uploadTime = _cursor.getLong(_cursorIndexOfUploadTime);
        _result.scanType = _cursor.getInt(_cursorIndexOfScanType);
        _result.reqId = _cursor.getString(_cursorIndexOfReqId);
        _result.impId = _cursor.getString(_cursorIndexOfImpId);
        _result.installTime = _cursor.getLong(_cursorIndexOfInstallTime);
      } else {
        // No matching row gives null, which the scanner treats as a new package and answers by
        // storing a fresh record.
        _result = null;
      }
      return _result;
    } finally {
      // Runs on success and on exceptions, so the cursor is closed and the pooled query is
      // released in every case.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<ApkInstallInfo> findPendingUploads() {
    final String _sql = "SELECT * FROM apk_install_info where scan_status=1 and upload_status=0";
    // The pending query has no placeholders, so it is acquired with zero arguments.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfPackageName = _cursor.getColumnIndexOrThrow("package_name");
      final int _cursorIndexOfScanStatus = _cursor.getColumnIndexOrThrow("scan_status");
      final int _cursorIndexOfScanTime = _cursor.getColumnIndexOrThrow("scan_time");
      final int _cursorIndexOfUploadStatus = _cursor.getColumnIndexOrThrow("upload_status");
      final int _cursorIndexOfUploadTime = _cursor.getColumnIndexOrThrow("upload_time");
      final int _cursorIndexOfScanType = _cursor.getColumnIndexOrThrow("scan_type");
      final int _cursorIndexOfReqId = _cursor.getColumnIndexOrThrow("req_id");
      final int _cursorIndexOfImpId = _cursor.getColumnIndexOrThrow("imp_id");
      final int _cursorIndexOfInstallTime = _cursor.getColumnIndexOrThrow("install_time");
      // Sized from the row count up front; with no pending rows the list comes back empty, never
      // null.
      final List<ApkInstallInfo> _result = new ArrayList<ApkInstallInfo>(_cursor.getCount());
      // moveToNext starts before the first row, so every matching row is copied, one new object
      // per row.
      while(_cursor.moveToNext()) {
        final ApkInstallInfo _item;
        _item = new ApkInstallInfo();
        _item.packageName = _cursor.getString(_cursorIndexOfPackageName);
        _item.scanStatus = _cursor.getInt(_cursorIndexOfScanStatus);
        _item.scanTime = _cursor.getLong(_cursorIndexOfScanTime);
        _item.uploadStatus = _cursor.getInt(_cursorIndexOfUploadStatus);
        _item.uploadTime = _cursor.getLong(_cursorIndexOfUploadTime);
        _item.scanType = _cursor.getInt(_cursorIndexOfScanType);
        _item.reqId = _cursor.getString(_cursorIndexOfReqId);
        _item.impId = _cursor.getString(_cursorIndexOfImpId);
        _item.installTime = _cursor.getLong(_cursorIndexOfInstallTime);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
