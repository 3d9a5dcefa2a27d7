/*
 * Room queries for scan rows: a pending-report list, a single-row lookup by package, and an insert
 * that replaces any row with the same package.
 */
package sdk.core.ad.base.apkscan.db;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public interface ApkInstallInfoDao {

    @Query("SELECT * FROM apk_install_info where scan_status=1 and upload_status=0")
    List<ApkInstallInfo> findPendingUploads();

    @Query("SELECT * FROM apk_install_info where package_name=:packageName")
    ApkInstallInfo findByPackageName(String packageName);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(ApkInstallInfo install);

}
