package base.lib.data.database.manager;

import androidx.room.Room;

import com.app.common.env.AdConstants;

/**
 * Owns the player's Room database. Its tables are small, so its DAOs may run on the main thread.
 */
public final class DatabaseManager {
    private static DatabaseManager instance;
    private final PlayerDatabase database;

    private DatabaseManager() {
        database = Room.databaseBuilder(AdConstants.appContext(), PlayerDatabase.class, "player.db")
                .allowMainThreadQueries()
                .build();
    }

    public static synchronized DatabaseManager getInstance() {
        if (instance == null) {
            instance = new DatabaseManager();
        }
        return instance;
    }

    public SearchHistoryDao getSearchHistoryDao() {
        return database.searchHistoryDao();
    }
}
