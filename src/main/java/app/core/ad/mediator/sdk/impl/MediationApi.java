/*
 * Retrofit interface for the mediation config call: a form-encoded POST to a full endpoint URL
 * given on each call, returning the placement list wrapped in a status envelope.
 */
package app.core.ad.mediator.sdk.impl;

import com.zalrito.feature.ad.mediator.entity.PlacementListEntity;
import com.zalrito.library.base.entity.BaseRequestEntity;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Url;

import java.util.Map;

public interface MediationApi {
    @POST
    @FormUrlEncoded
    Call<BaseRequestEntity<PlacementListEntity>> getConfig(
        @Url String endpoint, @FieldMap Map<String, String> params);
}
