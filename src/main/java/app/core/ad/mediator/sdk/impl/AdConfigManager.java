/*
 * Keeps the ad mediation placement list and hands out loaders for single placements. init stores
 * the server config, opens the preferences store and calls loadConfig. loadConfig parses the last
 * saved config, or the bundled default asset when none is saved, sorts each placement's requests,
 * and then asks the mediation endpoint for a fresh list. A good response is sorted, saved and
 * swapped in as placementList; failures are only logged and reported, and the old list stays.
 * Until the reply arrives, loadAd and findPlacement work from the saved or default list.
 */
package app.core.ad.mediator.sdk.impl;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.zalrito.feature.ad.mediator.entity.AdPlacement;
import com.zalrito.feature.ad.mediator.entity.PlacementListEntity;
import com.zalrito.library.base.entity.BaseRequestEntity;

import app.core.ad.mediator.sdk.api.AdError;
import mediation.sdk.ads.internal.core.api.AdHandle;
import mediation.sdk.ads.internal.core.mediator.AdLoader;
import app.core.ad.mediator.sdk.api.AdManager;
import app.core.ad.mediator.sdk.api.AdServerConfig;
import fuka.fujZ.fujX.fujY.fujX.report.AdReport;
import fuka.fujZ.fujX.fujY.fujX.report.AssetReader;
import fuka.fujZ.fujX.fujY.fujX.report.MediatorLog;
import app.core.common.service.locator.ServiceLocator;
import app.core.common.service.provider.NativeAdWrapper;
import app.core.common.network.api.ApiServiceBuilder;
import app.sdk.core.ads.manager.control.util.Storage;
import app.core.util.common.json.JsonUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class AdConfigManager implements AdManager {
    /**
     * Preferences file name and key under which the last fetched config JSON is kept between runs.
     */
    private static final String AD_SP_KEY = "ad_sp";
    private static final String AD_CONFIG_KEY = "ad_config_key";
    private static final String TEST_MEDIATION_URL = "https://api.test.adserver.example/api/adserver/mediation/get/";
    private static final String MEDIATION_URL = "https://api.apk.adserver.example/api/adserver/mediation/get/";

    /**
     * Null until a config has been parsed; the network callback replaces it as a whole object, not
     * entry by entry.
     */
    public PlacementListEntity placementList;
    public AdServerConfig environment;
    public SharedPreferences preferences;

    /**
     * Order matters: environment must be set before loadConfig because requestConfig reads it, and
     * preferences must be opened before loadConfig reads the saved JSON.
     */
    @Override
    public void init(AdServerConfig config) {
        this.environment = config;
        MediatorLog.debug = config.isDebug();

        Context context = ServiceLocator.get(NativeAdWrapper.class).getContext();
        preferences = Storage.getPreferences(context, AD_SP_KEY);

        loadConfig(context);
    }

    @Override
    public synchronized AdHandle loadAd(Context context, String placementId) {
        // Returns null instead of throwing when called before init (environment still null) or
        // with a missing context or id.
        if (context == null || TextUtils.isEmpty(placementId) || environment == null) {
            return null;
        }

        AdPlacement adPlacement = findPlacement(placementId);
        if (adPlacement == null) {
            return null;
        }
        // The loader gets the clone() result rather than the entry held in placementList, together
        // with the version code of the list in use at this moment.
        AdPlacement clone = adPlacement.clone();
        return new AdLoader(context, clone, environment.getLoaderFactory(), placementList.getVersioncode());
    }

    /**
     * Linear search by id: null entries and entries with empty ids are skipped, and with duplicate
     * ids the first match wins. Returns null when no list is loaded or nothing matches.
     */
    public final AdPlacement findPlacement(String placementId) {
        if (placementList == null || placementList.getAdPlacements() == null || placementList.getAdPlacements().isEmpty()) {
            return null;
        }
        for (int index = 0; index < this.placementList.getAdPlacements().size(); ++index) {
            AdPlacement slot = this.placementList.getAdPlacements().get(index);
            if (slot != null && !TextUtils.isEmpty(slot.getId()) && slot.getId().equals(placementId)) {
                return slot;
            }
        }
        return null;
    }

    public final void loadConfig(Context context) {
        // A saved config takes precedence over the bundled default. The default asset is still
        // read on every call, because Java evaluates the argument before getString runs. If both
        // are empty, placementList keeps its current value.
        String config = preferences.getString(AD_CONFIG_KEY, defaultConfigJson(context));
        if (!TextUtils.isEmpty(config)) {
            placementList = JsonUtils.fromJson(config, PlacementListEntity.class);
            sortRequests(placementList);
        }
        // The fresh config is always requested, even when nothing local could be parsed.
        requestConfig(environment.isDebug());
    }

    public final String defaultConfigJson(Context context) {
        return AssetReader.readAsset(context, "ad_mediation_default_config");
    }

    /**
     * Sorts each placement's requests in place by their natural ordering. Null placements and
     * placements without a request list are skipped.
     */
    public final void sortRequests(PlacementListEntity placementList) {
        if (placementList == null
                || placementList.getAdPlacements() == null
                || placementList.getAdPlacements().isEmpty()) {
            return;
        }
        List<AdPlacement> placements = placementList.getAdPlacements();
        for (int index = 0; index < placements.size(); ++index) {
            AdPlacement placement = placements.get(index);
            if (placement != null && placement.getAdRequests() != null) {
                Collections.sort(placement.getAdRequests());
            }
        }
    }

    /**
     * Written under the same key that loadConfig reads, so the next start begins from this list;
     * apply() commits in the background.
     */
    public final void saveConfig(PlacementListEntity config) {
        if (config == null) {
            return;
        }
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(AD_CONFIG_KEY, JsonUtils.toJson(config));
        editor.apply();
    }

    public final void requestConfig(boolean isDebug) {
        String url = null;

        // URL precedence: an explicit base URL from the environment, then the test endpoint in
        // debug mode, then the production endpoint.
        if (environment != null && !TextUtils.isEmpty(environment.getBaseUrl())) {
            url = environment.getBaseUrl();
        } else if (isDebug) {
            url = TEST_MEDIATION_URL;
        } else {
            url = MEDIATION_URL;
        }
        // The "start" report is sent only when a local list exists, because it carries that list's
        // version code.
        if (placementList != null) {
            AdReport.reportUpdateConfig("start", placementList.getVersioncode(), 0);
        }
        // Retrofit replaces this base URL with the absolute URL passed through @Url, so the
        // request goes to url. No form fields are sent.
        MediationApi api = new ApiServiceBuilder("https://api.test.adserver.example/").create(MediationApi.class);
        api.getConfig(url, new HashMap<String, String>()).enqueue(new Callback<BaseRequestEntity<PlacementListEntity>>() {
            @Override
            public void onResponse(Call<BaseRequestEntity<PlacementListEntity>> call, Response<BaseRequestEntity<PlacementListEntity>> response) {
                // Counts as success only for an HTTP success whose body has status 1 and non-null
                // data; anything else is reported with code 4.
                if (!response.isSuccessful() || response.body() == null || response.body().getStatus() != 1 || response.body().getData() == null) {
                    MediatorLog.error("AdManagerImp", "init config onResponse failed:");
                    reportError(new AdError(4, "response error"));
                    return;
                }
                PlacementListEntity config = response.body().getData();
                // Sorted before saving, so the stored JSON and the in-memory list have the same
                // request order. placementList is replaced last.
                sortRequests(config);

                AdReport.reportUpdateConfig("suc", config.getVersioncode(), 0);
                saveConfig(config);

                placementList = config;
                MediatorLog.info("AdManagerImp", "init config success:" + JsonUtils.toJson(placementList));
            }

            @Override
            public void onFailure(Call<BaseRequestEntity<PlacementListEntity>> call, Throwable throwable) {
                MediatorLog.error("AdManagerImp", "init config failed:" + throwable.getMessage());
                // Transport failures are reported with code 2 against the old list's version.
                reportError(new AdError(2, "network error"));
            }
        });
    }

    /**
     * Reports against the version of the list currently held. Nothing is reported when no list
     * exists, for example on a first run with neither a saved config nor a default asset.
     */
    public final void reportError(AdError error) {
        if (error != null && placementList != null) {
            AdReport.reportUpdateConfig("fail", placementList.getVersioncode(), error.getCode());
        }
    }
}
