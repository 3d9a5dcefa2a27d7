/*
 * Backs the search screen with three data sources: search history in the local database, hot
 * searches read from remote config, and query suggestions fetched over the network. Each operation
 * runs in viewModelScope and reports its outcome through dispatchResult under a string key that
 * observers match on. History writes re-read the whole table before dispatching, so observers
 * always receive a complete list. Suggestion requests share suggestionJob, so each new query, or a
 * committed search, cancels the one still running.
 */
package com.zalrito.player.search.viewmodel

import android.text.TextUtils
import androidx.lifecycle.viewModelScope
import com.zalrito.player.room.entity.SearchHistoryInfo
import com.zalrito.player.search.data.SearchService
import com.zalrito.player.search.data.HotSearchInfo
import com.google.gson.reflect.TypeToken
import com.lib.mvvm.vm.BaseViewModel
import app.core.common.network.api.ApiServiceBuilder
import app.sdk.core.service.config.ConfigService as RemoteConfigStore
import base.lib.data.database.manager.DatabaseManager
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.json.JSONArray

class SearchViewModel : BaseViewModel() {
    /**
     * Only the latest suggestion request is kept here, so an older one can be cancelled before it
     * dispatches stale results.
     */
    private var suggestionJob: Job? = null
    fun addSearchHistory(searchKey: String) {
        // Committing a search stops any pending suggestion fetch, so suggestions don't show up
        // after the search.
        if (suggestionJob?.isActive == true) {
            suggestionJob?.cancel()
        }
        viewModelScope.launch {
            DatabaseManager.getInstance().searchHistoryDao.insert(SearchHistoryInfo(searchKey))
            // Re-reads the full table after the insert, so observers get the whole history rather
            // than just the new entry.
            dispatchResult("refresh_history", DatabaseManager.getInstance().searchHistoryDao.getAll())
        }
    }
    fun getAllHotSearches() {
        viewModelScope.launch {
            val type  = object : TypeToken<List<HotSearchInfo?>?>(){}.type
            
            val hotSearch = RemoteConfigStore.configs.getRemoteConfig("app_ui", "search")
                .getJsonArray("hot_search", type ,ArrayList())
            dispatchResult("refresh_hot_searches", hotSearch )
        }
    }
    fun getAllSearchHistory() {
        viewModelScope.launch {
            val list = DatabaseManager.getInstance().searchHistoryDao.getAll()
            dispatchResult("refresh_history", list)
        }
    }
    fun deleteSearchHistoryBySearchKey(searchKey: String) {
        viewModelScope.launch {
            DatabaseManager.getInstance().searchHistoryDao.deleteBySearchKey(
                searchKey
            )
            dispatchResult("refresh_history", DatabaseManager.getInstance().searchHistoryDao.getAll())
        }
    }
    fun deleteAllSearchHistory() {
        viewModelScope.launch {
            DatabaseManager.getInstance().searchHistoryDao.deleteAll()
            // Sends an empty list instead of querying again, since the table was just cleared.
            dispatchResult("refresh_history", java.util.ArrayList<Any>())
        }
    }
    fun requestSuggestionQuery(query: String) {
        if (suggestionJob?.isActive == true) {
            suggestionJob?.cancel()
        }
        // For an empty query the earlier job is already cancelled and nothing new is launched, so
        // the suggestions simply stop updating.
        if (TextUtils.isEmpty(query))
            return
        suggestionJob = viewModelScope.launch {
            try {
                val list: MutableList<String> = ArrayList()
                val responseBody =
                    ApiServiceBuilder(RemoteConfigStore.configs.getRemoteConfig("app_ui", "search").getString("suggest_url", "http://suggestqueries.google.com"))
                        .create(SearchService::class.java)
                        .getSuggestion(query)
                        .string()
                // The suggestions are the second element of the response array
                val jsonArray = JSONArray(responseBody)
                // Nothing is dispatched unless the array has a second element; for example, ["ab",
                // ["abc","abd"]] dispatches the list [abc, abd].
                if (jsonArray.length() > 1) {
                    val suggestions = jsonArray.getJSONArray(1)
                    val length = suggestions.length()
                    for (i in 0 until length) {
                        list.add(suggestions.getString(i))
                    }
                    dispatchResult("suggestion_query", list)
                } else return@launch
            } catch (e: Exception) {
            }
        }

    }

    companion object
}
