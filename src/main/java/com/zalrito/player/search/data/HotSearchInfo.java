package com.zalrito.player.search.data;

/**
 * One hot search of the remote config list app_ui/search/hot_search: {"name": "..."}.
 */
public class HotSearchInfo {
    private String name;

    public String getName() {
        return name;
    }
}
