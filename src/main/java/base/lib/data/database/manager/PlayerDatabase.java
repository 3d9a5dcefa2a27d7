package base.lib.data.database.manager;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import com.zalrito.player.room.entity.SearchHistoryInfo;

/**
 * The player's own Room database.
 */
@Database(entities = {SearchHistoryInfo.class}, version = 1, exportSchema = false)
public abstract class PlayerDatabase extends RoomDatabase {
    public abstract SearchHistoryDao searchHistoryDao();
}
