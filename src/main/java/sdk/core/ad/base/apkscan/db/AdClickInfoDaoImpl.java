/*
 * Writes click rows through Room: the constructor prepares an INSERT OR REPLACE adapter on the
 * given database, and insert runs it inside a transaction that commits only if the write finishes
 * without throwing.
 */
package sdk.core.ad.base.apkscan.db;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class AdClickInfoDaoImpl implements AdClickInfoDao {
  public final RoomDatabase __db;

  /**
   * Created once in the constructor and used by every insert() call.
   */
  public final EntityInsertionAdapter<AdClickInfo> __insertionAdapterOfAdClickInfo;

  public AdClickInfoDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAdClickInfo = new EntityInsertionAdapter<AdClickInfo>(__db) {
      @Override
      public String createQuery() {
        // Column order here fixes the bind indexes below: 1 package, 2 status, 3 impression id, 4
        // request id, 5 click time.
        return "INSERT OR REPLACE INTO `ad_click_info`(`package_name`,`status`,`imp_id`,`req_id`,`click_time`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AdClickInfo value) {
        // Null strings go through bindNull because bindString throws on null; a null impression
        // id, which the scanner can pass through, is stored as SQL NULL.
        if (value.getPackageName() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getPackageName());
        }
        // Status and click time are primitives bound as longs, so they need no null handling.
        stmt.bindLong(2, value.getStatus());
        if (value.getImpId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getImpId());
        }
        if (value.getReqId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getReqId());
        }
        stmt.bindLong(5, value.getClickTime());
      }
    };
    new EntityDeletionOrUpdateAdapter<AdClickInfo>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `ad_click_info` WHERE `package_name` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AdClickInfo value) {
        if (value.getPackageName() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getPackageName());
        }
      }
    };
    new EntityDeletionOrUpdateAdapter<AdClickInfo>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `ad_click_info` SET `package_name` = ?,`status` = ?,`imp_id` = ?,`req_id` = ?,`click_time` = ? WHERE `package_name` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AdClickInfo value) {
        if (value.getPackageName() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getPackageName());
        }
        stmt.bindLong(2, value.getStatus());
        if (value.getImpId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getImpId());
        }
        if (value.getReqId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getReqId());
        }
        stmt.bindLong(5, value.getClickTime());
        if (value.getPackageName() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getPackageName());
        }
      }
    };
    new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM ad_click_info";
        return _query;
      }
    };
  }

  @Override
  public void insert(AdClickInfo click) {
    // If the insert throws, setTransactionSuccessful is skipped and endTransaction in the finally
    // block rolls the write back before the exception reaches the caller.
    __db.beginTransaction();
    try {
      __insertionAdapterOfAdClickInfo.insert(click);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
