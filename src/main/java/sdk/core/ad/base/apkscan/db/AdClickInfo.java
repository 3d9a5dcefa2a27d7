/*
 * Room row for one ad click, keyed by package name, so inserting a later click on the same package
 * replaces the earlier one through the DAO's REPLACE strategy.
 */
package sdk.core.ad.base.apkscan.db;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "ad_click_info")
public class AdClickInfo {

    public void setStatus(int status) {
        this.status = status;
    }

    public void setPackageName(String name) {
        this.packageName = name;
    }

    @PrimaryKey
    @ColumnInfo(name = "package_name")
    public String packageName;

    @ColumnInfo(name = "status")
    public int status;

    @ColumnInfo(name = "imp_id")
    public String impId;

    /**
     * Request id; the scanner stores nothing when it is empty, while the impression id it passes
     * may be null.
     */
    @ColumnInfo(name = "req_id")
    public String reqId;

    /**
     * Milliseconds since the epoch; the scanner fills it from System.currentTimeMillis() when the
     * click is stored.
     */
    @ColumnInfo(name = "click_time")
    public long clickTime;

    public String getPackageName() {
        return packageName;
    }

    public String getReqId() {
        return reqId;
    }

    public int getStatus() {
        return status;
    }

    public void setImpId(String impId) {
        this.impId = impId;
    }

    public String getImpId() {
        return impId;
    }

    public void setReqId(String reqId) {
        this.reqId = reqId;
    }

    public long getClickTime() {
        return clickTime;
    }

    public void setClickTime(long clickTime) {
        this.clickTime = clickTime;
    }
}
