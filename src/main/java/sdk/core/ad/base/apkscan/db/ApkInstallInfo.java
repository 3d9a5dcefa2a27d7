/*
 * Room row holding the scan result for one package, keyed by package name. The scanner writes it
 * with upload_status 0, and the tracker rewrites it with 1 after the server answers. Rows with
 * scan_status 1 and upload_status 0 are the ones sent again.
 */
package sdk.core.ad.base.apkscan.db;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "apk_install_info")
public class ApkInstallInfo {

    public void setScanStatus(int scanStatus) {
        this.scanStatus = scanStatus;
    }

    public void setPackageName(String name) {
        this.packageName = name;
    }

    /**
     * Primary key; inserts use REPLACE, so storing a rescan or an upload result overwrites the
     * single row for this package.
     */
    @PrimaryKey
    @ColumnInfo(name = "package_name")
    public String packageName;

    /**
     * 1 when the package was found installed at scan time, 0 otherwise.
     */
    @ColumnInfo(name = "scan_status")
    public int scanStatus;

    /**
     * Milliseconds since the epoch; a stored row is scanned again only once the rescan interval,
     * 30 days by default, has passed since this time.
     */
    @ColumnInfo(name = "scan_time")
    public long scanTime;

    /**
     * 0 while the report is pending, 1 after the server answered.
     */
    @ColumnInfo(name = "upload_status")
    public int uploadStatus;

    @ColumnInfo(name = "upload_time")
    public long uploadTime;

    @ColumnInfo(name = "scan_type")
    public int scanType;

    @ColumnInfo(name = "req_id")
    public String reqId;

    @ColumnInfo(name = "imp_id")
    public String impId;

    /**
     * Time the package was first installed on the device, as reported by
     * {@link android.content.pm.PackageInfo#firstInstallTime}, or -1 when it
     * was not installed at scan time.
     */
    @ColumnInfo(name = "install_time")
    public long installTime;



    public String getPackageName() {
        return packageName;
    }

    public String getReqId() {
        return reqId;
    }

    public int getScanStatus() {
        return scanStatus;
    }

    public long getScanTime() {
        return scanTime;
    }

    public int getScanType() {
        return scanType;
    }

    public String getImpId() {
        return impId;
    }

    public void setScanTime(long scanTime) {
        this.scanTime = scanTime;
    }

    public void setUploadStatus(int uploadStatus) {
        this.uploadStatus = uploadStatus;
    }

    public void setImpId(String impId) {
        this.impId = impId;
    }

    public void setScanType(int scanType) {
        this.scanType = scanType;
    }

    public void setUploadTime(long uploadTime) {
        this.uploadTime = uploadTime;
    }

    public void setInstallTime(long installTime) {
        this.installTime = installTime;
    }

    public long getInstallTime() {
        return installTime;
    }

    public void setReqId(String reqId) {
        this.reqId = reqId;
    }
}
