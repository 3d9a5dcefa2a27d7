/*
 * Fetches native ads for the adshark platform along the same path as BannerAdPlugin. request
 * builds a form-field map from the AdPluginRequest, posts it through the AdService shared by
 * AdApi, and passes the asynchronous result to the request's callback. It differs only in sending
 * ad_type native and a video_support flag.
 */
package app.core.ad.ability.impl.request;

import android.text.TextUtils;

import com.zalrito.feature.ad.sdk.AdPluginObject;
import com.zalrito.feature.ad.sdk.AdPluginRequest;
import com.zalrito.feature.ad.sdk.INativeAdPlugin;
import com.zalrito.library.base.entity.BaseRequestEntity;
import com.zalrito.shark.ad.api.entity.ApiAdEntity;

import app.core.common.service.provider.NativeAdWrapper;
import app.core.common.service.locator.ServiceLocator;
import app.core.common.util.http.HeaderUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class NativeAdPlugin implements INativeAdPlugin {
	/**
	 * Gives local_time as hours and minutes on the device clock, such as 09:30.
	 */
	public SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");

	@Override
	public String getPlatform() {
		return "adshark";
	}

	@Override
	public void request(final AdPluginRequest pluginRequest) {
		Map<String, String> map = new HashMap<>();
		map.put("bundle", pluginRequest.getPackageName());
		map.put("local_time", dateFormat.format(new Date()));
		// Counts below 1, including 0 and negatives, are raised to 1 on the request object itself
		// before count is sent.
		if (pluginRequest.getMaxCount() < 1) {
			pluginRequest.setMaxCount(1);
		}

		map.put("count", "" + pluginRequest.getMaxCount());
		map.put("ad_type", "native");
		map.put("unitid", pluginRequest.getUnitid());
		map.put("api_ver", "2.0");
		try {
			// content is omitted when the content or its JSON is null. Otherwise the JSON is
			// URL-encoded as UTF-8, and if the checked exception is thrown, the field is simply
			// skipped.
			if (pluginRequest.getContent() != null && pluginRequest.getContent().toJson() != null) {
				map.put("content", URLEncoder.encode(pluginRequest.getContent().toJson(), "utf-8"));
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		if (!TextUtils.isEmpty(pluginRequest.getRequestId())) {
			map.put("req_id", pluginRequest.getRequestId());
		}

		// video_support is 1 or 0 from the content's flag, and it is left out entirely when there
		// is no content.
		if (pluginRequest.getContent() != null) {
			map.put("video_support", pluginRequest.getContent().isSupportVideo() ? "1" : "0");
		}

		// Extra content entries overwrite any field of the same name set above, such as count or
		// video_support. Only User-Agent is put after them.
		if (pluginRequest.getContent() != null && pluginRequest.getContent().getMap() != null && !pluginRequest.getContent().getMap().isEmpty()) {
			Set<String> pkeys = pluginRequest.getContent().getMap().keySet();
			for (String pkey : pkeys) {
				map.put(pkey, pluginRequest.getContent().getMap().get(pkey));
			}
		}

		// User-Agent is added as an ordinary form field, taking the NativeAdWrapper service's
		// value after HeaderUtils conversion.
		map.put("User-Agent", HeaderUtils.toHeaderValue(ServiceLocator.get(NativeAdWrapper.class).getUserAgent()));

		AdApi.getAdService().getAds(map).enqueue(new Callback<BaseRequestEntity<ApiAdEntity>>() {
			@Override
			public void onResponse(Call<BaseRequestEntity<ApiAdEntity>> call, Response<BaseRequestEntity<ApiAdEntity>> response) {
				if (response.isSuccessful() && response.body() != null) {
					// Status 1 with non-null data is the only success path, and the ads list is
					// passed on as it is, even if it is empty.
					if (response.body().getStatus() == 1 && response.body().getData() != null) {
						List<AdPluginObject> data = response.body().getData().ads;
						if (pluginRequest.getCallback() != null) {
							pluginRequest.getCallback().onResponse(data);
						}
					} else {
						if (pluginRequest.getCallback() != null) {
							// The server status becomes the failure code here; for example, status
							// 0 gives onFailure(0, "server return error").
							pluginRequest.getCallback().onFailure(response.body().getStatus(), "server return error");
						}
					}
				} else {
					if (pluginRequest.getCallback() != null) {
						// A non-2xx response or an empty body reports the HTTP code, such as 500.
						pluginRequest.getCallback().onFailure(response.code(), "response error");
					}
				}
			}

			@Override
			public void onFailure(Call<BaseRequestEntity<ApiAdEntity>> call, Throwable t) {
				// Network-level failures always use code 2, and the throwable itself is not passed
				// on.
				if (pluginRequest.getCallback() != null) {
					pluginRequest.getCallback().onFailure(2, "network error");
				}
			}
		});

	}
}
