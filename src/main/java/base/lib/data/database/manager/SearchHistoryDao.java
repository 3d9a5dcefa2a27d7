package base.lib.data.database.manager;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.zalrito.player.room.entity.SearchHistoryInfo;

import java.util.List;

@Dao
public interface SearchHistoryDao {

    /**
     * A key searched again replaces its row, so it is listed once, as the newest.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(SearchHistoryInfo info);

    /** Newest first; rows with the same time keep their insertion order, newest first. */
    @Query("SELECT * FROM search_history ORDER BY search_time DESC, rowid DESC")
    List<SearchHistoryInfo> getAll();

    @Query("DELETE FROM search_history WHERE search_key = ?")
    void deleteBySearchKey(String searchKey);

    @Query("DELETE FROM search_history")
    void deleteAll();
}
