/*
 * Retrofit interface for the ad fetch endpoint. AdApi builds its implementation, and both ad
 * plugins call getAds.
 */
package app.core.ad.ability.impl.request;

import com.zalrito.library.base.entity.BaseRequestEntity;
import com.zalrito.shark.ad.api.entity.ApiAdEntity;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import java.util.Map;

public interface AdService {
    /**
     * Each map entry is sent as one form-encoded POST field.
     */
    @FormUrlEncoded
    @POST("/api/adx/adx/get")
    Call<BaseRequestEntity<ApiAdEntity>> getAds(@FieldMap Map<String, String> params);

}
