package com.zalrito.player.search.data

import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * Type-ahead suggestions: the answer is a JSON array `["query", ["suggestion", ...]]`.
 */
interface SearchService {
    @GET("complete/search?client=firefox")
    suspend fun getSuggestion(@Query("q") query: String): ResponseBody
}
