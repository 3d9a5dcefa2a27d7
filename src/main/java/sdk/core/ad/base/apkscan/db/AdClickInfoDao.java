/*
 * Room access for click rows; insert overwrites any row with the same package name.
 */
package sdk.core.ad.base.apkscan.db;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;

@Dao
public interface AdClickInfoDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(AdClickInfo click);

}
