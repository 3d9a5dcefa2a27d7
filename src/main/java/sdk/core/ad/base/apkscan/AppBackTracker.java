/*
 * Sends one install-scan record to the tracking endpoint as a form POST. Once the server answers,
 * it writes the record back marked as uploaded. A failed call leaves the stored row as it was, so
 * rows still marked pending can be sent again later.
 */
package sdk.core.ad.base.apkscan;

import com.zalrito.library.base.entity.BaseRequestEntity;
import com.zalrito.shark.ad.api.entity.ApiAdEntity;
import com.zalrito.shark.ad.apkscan.data.VidAdDatabase;

import adsdk.core.api.base.AdEnvironment;
import sdk.core.ad.base.apkscan.db.ApkInstallInfo;
import app.core.common.network.api.ApiServiceBuilder;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.HashMap;
import java.util.Map;

public class AppBackTracker {

    public static void report(final ApkInstallInfo info, final VidAdDatabase database) {
        // Without an API config there is no base URL, so nothing is sent and the record keeps its
        // current upload state.
        if (AdEnvironment.getInstance().getApiConfig() == null) return;

        Map<String, String> params = new HashMap<>();

        params.put("package", info.getPackageName());
        params.put("scan_type", String.valueOf(info.getScanType()));
        // Retrofit rejects null values in a field map, so missing ids are sent as empty strings.
        params.put("req_id", info.getReqId() == null ? "" : info.getReqId());
        params.put("imp_id", info.getImpId() != null ? info.getImpId() : "");
        params.put("status", String.valueOf(info.getScanStatus()));
        params.put("scan_time", String.valueOf(info.getScanTime()));
        params.put("install_time", String.valueOf(info.getInstallTime()));
        TrackingApi api = new ApiServiceBuilder(AdEnvironment.getInstance().getApiConfig().getBaseUrl()).create(TrackingApi.class);
        Call<BaseRequestEntity<ApiAdEntity>> call = api.reportAppBack(params);
        call.enqueue(new Callback<BaseRequestEntity<ApiAdEntity>>() {
            @Override
            public void onResponse(Call<BaseRequestEntity<ApiAdEntity>> call, Response<BaseRequestEntity<ApiAdEntity>> response) {
                // Reached for any HTTP answer, error codes included; the REPLACE insert overwrites
                // the row keyed by the package name with the uploaded flag and time.
                info.setUploadStatus(1);
                info.setUploadTime(System.currentTimeMillis());
                database.apkInstallInfoDao()
                        .insert(info);

            }

            @Override
            public void onFailure(Call<BaseRequestEntity<ApiAdEntity>> call, Throwable t) {

            }
        });
    }

}
