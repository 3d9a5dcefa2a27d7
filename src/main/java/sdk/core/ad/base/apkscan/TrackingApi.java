/*
 * Retrofit declaration of the tracker call: each map entry becomes one URL-encoded form field of
 * the POST, and the reply is parsed into the shared response wrapper.
 */
package sdk.core.ad.base.apkscan;

import com.zalrito.library.base.entity.BaseRequestEntity;
import com.zalrito.shark.ad.api.entity.ApiAdEntity;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import java.util.Map;

public interface TrackingApi {

    @POST("/api/tracker/tracking/appback")
    @FormUrlEncoded
    Call<BaseRequestEntity<ApiAdEntity>> reportAppBack(
                                                   @FieldMap Map<String, String> param);

}
