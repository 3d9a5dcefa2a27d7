/*
 * Runs a waterfall ad load for one placement. Each loadAd call starts at the request under
 * currentIndex and asks the factory for a loader for that request's platform. On failure or no
 * fill it steps to the next request in the placement's list, until one returns ads or the list
 * runs out. Loaded ads are kept in adObjects and handed out one at a time by pollAd, while the
 * loading flag blocks a second load until the current one ends. Each stage is reported through
 * AdReport under one requestId per load, both for the whole mediation ("mediator") and per
 * platform request.
 */
package mediation.sdk.ads.internal.core.mediator;

import android.content.Context;
import android.text.TextUtils;

import com.zalrito.feature.ad.mediator.entity.AdPlacement;
import com.zalrito.feature.ad.mediator.entity.AdRequest;

import mediation.sdk.ads.internal.core.api.AdHandle;
import adsdk.core.ad.api.common.model.AdContentSource;
import fuka.fujZ.fujX.fujY.fujX.fujZ.loader.AdInfo;
import fuka.fujZ.fujX.fujY.fujX.fujZ.loader.AdLoaderFactory;
import app.feature.common.ads.mediator.core.ad.Ad;
import fuka.fujZ.fujX.fujY.fujX.report.AdReport;
import fuka.fujZ.fujX.fujY.fujX.report.MediatorLog;

import java.util.List;
import java.util.UUID;

public class AdLoader implements AdHandle{
    private static final String TAG = "AdLoader";

    public Context context;
    public AdPlacement placement;
    public AdLoaderFactory loaderFactory;
    public fuka.fujZ.fujX.fujY.fujX.fujZ.loader.AdLoader adLoader;
    /**
     * Set back to 0 on success or final error, so every new load begins at the first request.
     */
    public int currentIndex = 0;  //mediational ad request 当前索引
    public AdHandle.AdProviderListener listener;
    /**
     * True from requestAd until the platform loader answers; loadAd and canLoad refuse to start
     * while it is set.
     */
    public volatile boolean loading = false;
    /**
     * Ads from the last successful load in queue order, replaced as a whole by the next success.
     */
    public volatile List<Ad> adObjects;
    public String source;
    /**
     * Start of the current platform request, used to time per-platform pull reports.
     */
    public long requestTime;
    public AdContentSource loadCallback;
    public String requestId;
    /**
     * Start of the whole load; notifyError zeroes it so the mediator fail report goes out once per
     * load.
     */
    public long loadStartTime;
    /**
     * Comma-joined summaries of the last loaded ads, built by buildAdFields and sent with the
     * success reports.
     */
    public String adIds, prices, heights, widths;

    public AdLoader(Context context, AdPlacement placement, AdLoaderFactory loaderFactory,
                String source) {
        this.context = context;
        this.placement = placement;
        this.loaderFactory = loaderFactory;
        this.source = source;
    }

    @Override
    public void loadAd() {
        // No extras reach the platform loader on this path.
        loadAd(null);
    }

    /**
     * Checks run in order: format, current request and unit id, then a loader for the request's
     * platform. A missing format goes straight to the listener as code 5, without resetting
     * currentIndex or sending a mediator report. A missing request or unit id ends the load
     * through notifyError with code 6, which is also how the loop ends once skipping pushes
     * currentIndex past the last request.
     */
    public final boolean canLoad() {
        if (TextUtils.isEmpty(placement.getFormat())) {
            if (listener != null) {
                listener.onError(5, "format is null");
            }
            return false;
        }

        AdRequest request = getCurrentRequest();
        if (request == null || TextUtils.isEmpty(request.getUnitid())) {
            notifyError(6, "adRequest or adUnitId is null");
            return false;
        }
        // Kept in the field so requestAd uses the loader made for this same request.
        adLoader = loaderFactory.createLoader(request.getPlatform(), placement.getFormat());
        if (adLoader == null) {
            // No loader for this platform: report a pull failure with code 7, then move on at
            // once. Example: with requests [A, B] and no loader for A, the index becomes 1 and B
            // is tried; with none for either, it becomes 2 and the nested call ends with code 6.
            AdReport.reportPull(request.getPlatform(), placement.getFormat(),
                    "fail", placement.getId(), request.getUnitid(), 0, 7, 0,
                    source, requestId, "", "", "", "");

            currentIndex++;
            loadCurrentIfReady();
            return false;
        }
        // Returning false leaves the running load alone; only the log shows the attempt.
        if (loading) {
            MediatorLog.error(TAG, "checkLoadAd->isLoadingAd:" + loading);
        }
        return !loading;
    }

    public final AdRequest getCurrentRequest() {
        // Null when there is no placement or request list, or the index has run past the last
        // request. Callers treat this as the end of the waterfall.
        return placement != null && placement.getAdRequests() != null && placement.getAdRequests().size() > currentIndex ? placement.getAdRequests().get(currentIndex) : null;
    }

    /**
     * Shared by the first try and every retry; when canLoad fails it has already reported or moved
     * on itself.
     */
    public final void loadCurrentIfReady() {
        if (!canLoad()) {
            return;
        }
        requestAd();
    }

    /**
     * Needs a true canLoad first: it relies on getCurrentRequest being non-null and on adLoader
     * having been made for that request.
     */
    public final void requestAd() {
        final AdRequest request = getCurrentRequest();
        MediatorLog.info(TAG, "requestAd->adUnitId:" + request.getUnitid() + ";currentIndex:"
                + currentIndex);
        // Set before the asynchronous load so a second loadAd in the meantime returns early.
        loading = true;
        // Values pass under the setter names shown, e.g. the unit id goes to setPlaceId and ext to
        // setUnitId.
        AdInfo.AdInfoBuilder builder = new AdInfo.AdInfoBuilder();
        builder.setPriority(request.getCount());
        builder.setPlaceId(request.getUnitid());
        builder.setUnitId(request.getExt());
        builder.setFormat(source);
        builder.setExtras(loadCallback);
        builder.setRequestId(requestId);
        builder.setPlatform(placement.getId());
        AdReport.reportPull(request.getPlatform(), placement.getFormat(),
                "start", placement.getId(), request.getUnitid(), 0, 0, 0,
                source, requestId, "", "", "", "");
        requestTime = System.currentTimeMillis();
        // The listener captures this request, so its reports name the platform and unit that were
        // asked even after currentIndex has moved on.
        adLoader.load(context, builder.build(), new fuka.fujZ.fujX.fujY.fujX.fujZ.loader.AdLoader.AdLoadListener() {
            @Override
            public void onError(int i, String s) {
                if (requestTime > 0) {
                    AdReport.reportPull(request.getPlatform(), placement.getFormat(),
                            "fail", placement.getId(), request.getUnitid(), 0, i,
                            System.currentTimeMillis() - requestTime,
                            source, requestId, "", "", "", "");
                }
                // Cleared before the retry because canLoad refuses while loading is set.
                loading = false;
                currentIndex++;
                MediatorLog.info(TAG, "onLoadError->errorCode:" + i
                        + ";errorMsg:" + s + ";currentIndex:" + currentIndex);
                AdRequest currentRequest = getCurrentRequest();
                // Past the last request: the whole load fails as no fill, and notifyError puts the
                // index back to 0.
                if (currentRequest == null) {
                    notifyError(3, "no ad filled");
                    return;
                }
                MediatorLog.info(TAG, "onLoadError->loadAd again");
                loadCurrentIfReady();
            }

            @Override
            public void onAdClicked(final Ad ad) {
                if (ad == null) {
                    return;
                }
                if (listener != null) {
                    listener.onClicked(ad);
                }
                // Click reports carry the source's dsp value, rewarded and muted flags and place
                // id; each field falls back to an empty, zero or false value when the ad has no
                // source.
                AdReport.reportAction("click", placement.getId(),
                        request.getUnitid(), ad, source, ad.getSource() == null ? "" : ad.getSource().getSourceName(),
                        ad.getSource() == null ? "" : ad.getSource().getAdId(),
                        ad.getSource() == null ? "" : String.valueOf(ad.getSource().getFormat()),
                        ad.getSource() == null ? "" : String.valueOf(ad.getSource().getPriority()),
                        ad.getSource() == null ? 0 : ad.getSource().getDspValue(),
                        ad.getSource() == null ? false : ad.getSource().isRewarded(),
                        ad.getSource() == null ? false : ad.getSource().isMuted(),
                        ad.getSource() == null ? 0 : ad.getSource().getUnitIdValue(),
                        ad.getSource() == null ? "" : ad.getSource().getPlaceId(),
                        ad.getSource() == null ? null : ad.getSource().getPlatformMap());
                MediatorLog.info(TAG, "onClicked");
            }

            @Override
            public void onAdImpression(final Ad ad) {
                if (ad == null) {
                    return;
                }

                // Unlike clicks, impressions send 0, false, false and an empty place id for those
                // fields; the listener hears of the impression after the report.
                AdReport.reportAction("imp", placement.getId(), request.getUnitid(),
                        ad, source, ad.getSource() == null ? "" : ad.getSource().getSourceName(),
                        ad.getSource() == null ? "" : ad.getSource().getAdId(), ad.getSource() == null ? "" : String.valueOf(ad.getSource().getFormat()),
                        ad.getSource() == null ? "" : String.valueOf(ad.getSource().getPriority()),
                        0, false, false,
                        ad.getSource() == null ? 0 : ad.getSource().getUnitIdValue(), "",
                        ad.getSource() == null ? null : ad.getSource().getPlatformMap());
                if (listener != null) {
                    listener.onAdShown(ad);
                }
                MediatorLog.info(TAG, "onImpressed");
            }

            @Override
            public void onAdsLoaded(List<Ad> adObjectList) {
                // An answer without an ad is this source's failure (no fill): the waterfall goes on.
                if (adObjectList == null || adObjectList.isEmpty()) {
                    onError(1010, "response: no origin ad");
                    return;
                }
                if (requestTime > 0) {
                    // Two success reports follow: the mediator one timed from loadStartTime across
                    // the whole waterfall, the platform one timed from requestTime for this
                    // request alone.
                    buildAdFields(adObjectList);
                    AdReport.reportPull("mediator", placement.getFormat(),
                            "suc", placement.getId(), request.getUnitid(),
                            (adObjectList == null ? 0 : adObjectList.size()),
                            0, System.currentTimeMillis() - loadStartTime,
                            source, requestId, adIds, prices, widths, heights);
                    AdReport.reportPull(request.getPlatform(), placement.getFormat(),
                            "suc", placement.getId(), request.getUnitid(),
                            (adObjectList == null ? 0 : adObjectList.size()),
                            0, System.currentTimeMillis() - requestTime,
                            source, requestId, adIds, prices, widths, heights);

                }
                loading = false;
                MediatorLog.info(TAG, "onLoadSuccess->adObjectList:" + adObjectList
                        + ";size:" + (adObjectList == null ? 0 : adObjectList.size()) + ";firstObject:" +
                        (adObjectList == null ? null : adObjectList.get(0).getPlatform()));
                // The list is stored as given; pollAd later removes from it.
                adObjects = adObjectList;
                // Reset so the next loadAd starts again at the first request.
                currentIndex = 0;
                if (listener != null) {
                    listener.onLoaded();
                }
            }

            @Override
            public void onAdClosed(final Ad ad, boolean closed) {
                if (ad == null) {
                    return;
                }

                // Close reports use the same reduced fields as impressions; the listener gets the
                // closed flag as the loader passed it.
                AdReport.reportAction("close", placement.getId(), request.getUnitid(),
                        ad, source, ad.getSource() == null ? "" : ad.getSource().getSourceName(),
                        ad.getSource() == null ? "" : ad.getSource().getAdId(), ad.getSource() == null ? "" : String.valueOf(ad.getSource().getFormat()),
                        ad.getSource() == null ? "" : String.valueOf(ad.getSource().getPriority()),
                        0, false, false,
                        ad.getSource() == null ? 0 : ad.getSource().getUnitIdValue(), "",
                        ad.getSource() == null ? null : ad.getSource().getPlatformMap());
                if (listener != null) {
                    listener.onClosed(ad, closed);
                }
            }
        });

    }

    @Override
    public synchronized boolean hasAds() {
        return adObjects != null && !adObjects.isEmpty();
    }

    @Override
    public synchronized void loadAd(AdContentSource extras) {
        MediatorLog.info(TAG, "loadAd->placement id:" + placement.getId());
        // A load already running is left alone, and its requestId and extras are kept.
        if (loading) {
            return;
        }
        // A fresh id per load ties the mediator report and every platform report of this waterfall
        // together.
        requestId = UUID.randomUUID().toString();
        this.loadCallback = extras;
        AdReport.reportPull("mediator", placement.getFormat(),
                "start", placement.getId(), "", 0, 0, 0,
                source, requestId, "", "", "", "");
        loadStartTime = System.currentTimeMillis();
        loadCurrentIfReady();
    }

    @Override
    public synchronized Ad pollAd() {
        // Hands out ads in list order: the first is removed and returned, and null comes back once
        // none are left.
        if (adObjects != null && !adObjects.isEmpty()) {
            Ad currentAdObject = adObjects.get(0);
            adObjects.remove(0);
            MediatorLog.info(TAG, "getAd->currentAdObject:" + currentAdObject);
            return currentAdObject;
        }
        return null;
    }

    @Override
    public void setListener(AdHandle.AdProviderListener listener) {
        this.listener = listener;
    }

    /**
     * Each ad with a source adds its source ad id, its dsp, its source format and its source
     * priority to four parallel strings. Example: ads with ids x and y and dsp 2 and 5 give adIds
     * "x,y" and prices "2,5". A comma follows every entry except at the last index, so a skipped
     * last ad leaves one at the end, e.g. [x, null] gives "x,".
     */
    public final void buildAdFields(List<Ad> adObjectList) {
        StringBuilder idsBuilder = new StringBuilder();
        StringBuilder pricesBuilder = new StringBuilder();
        StringBuilder widthsBuilder = new StringBuilder();
        StringBuilder heightsBuilder = new StringBuilder();
        if(adObjectList != null && adObjectList.size() > 0) {
            for(int i = 0;i < adObjectList.size();i++) {
                Ad ad = adObjectList.get(i);
                if (ad != null && ad.getSource() != null) {
                    idsBuilder.append(ad.getSource().getAdId());
                    pricesBuilder.append(ad.getDsp());
                    widthsBuilder.append(ad.getSource().getFormat());
                    heightsBuilder.append(ad.getSource().getPriority());
                    if(i != adObjectList.size() - 1) {
                        idsBuilder.append(",");
                        pricesBuilder.append(",");
                        widthsBuilder.append(",");
                        heightsBuilder.append(",");
                    }
                }
            }

        }
        // Overwritten on each call, so the fields describe only the latest load.
        widths = widthsBuilder.toString();
        heights = heightsBuilder.toString();
        prices = pricesBuilder.toString();
        adIds = idsBuilder.toString();
    }

    /**
     * Ends the whole load: the index goes back to 0, the mediator fail report is sent, and the
     * listener gets the code. The report needs loadStartTime set, so a second call before the next
     * loadAd reaches the listener without another report.
     */
    public final void notifyError(int code, String errorMsg) {
        currentIndex = 0;
        if (loadStartTime > 0) {
            AdReport.reportPull("mediator", placement.getFormat(),
                    "fail", placement.getId(), placement.getId(), 0, code,
                    System.currentTimeMillis() - loadStartTime,
                    source, requestId, "", "", "", "");
            loadStartTime = 0;
        }
        if (listener != null) {
            listener.onError(code, errorMsg);
        }
    }

}
