package com.zalrito.player.room.entity;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One committed search; the key is unique, and the time says when it was last searched.
 */
@Entity(tableName = "search_history")
public class SearchHistoryInfo {
    @PrimaryKey
    @NonNull
    @ColumnInfo(name = "search_key")
    public String searchKey;

    @ColumnInfo(name = "search_time")
    public long searchTime;

    public SearchHistoryInfo(@NonNull String searchKey) {
        this.searchKey = searchKey;
        this.searchTime = System.currentTimeMillis();
    }

    @NonNull
    public String getSearchKey() {
        return searchKey;
    }

    public long getSearchTime() {
        return searchTime;
    }
}
