/*
 * Keeps one interstitial ad slot per placement, plus a separate default slot, and runs them on the
 * main thread. prepare creates a slot and its loader handle, then starts a load. The listener
 * attached to each handle writes the loaded ad or the failure into that slot and into
 * failStatuses. showAd checks the click-rate and frequency rules, then shows the placement's own
 * ad, or a replacement from the default slot or another cached slot, and then reloads the default
 * ad. showAd fails for any placement that has no slot, so prepare must run for it first.
 */
package com.app.feature.ad.remote.config.manager

import android.content.Context
import android.os.Looper
import android.text.TextUtils
import com.app.common.env.AdConstants
import adsdk.core.ad.api.common.model.AdContentSource
import mediation.sdk.ads.internal.core.api.AdHandle
import app.core.ad.mediator.sdk.api.AdManager as AdLoaderService
import app.feature.common.ads.mediator.core.ad.Ad
import app.feature.common.ads.mediator.core.ad.ShowableAd as IAdInterstitial
import app.sdk.core.ads.manager.control.AdFrequency.instance as AdFrequency
import fuka.fujZ.fujX.fujY.fujX.report.MediatorLog as Logger
import com.app.feature.ad.remote.config.model.AdInterstitialBean
import fuka.fujZ.fujX.fujY.fujX.report.AdReport as AdReporter
import app.core.common.service.locator.ServiceLocator

object InterstitialAdManager {

    /**
     * Fetched from ServiceLocator on first use in createAdLoader and then reused. If the lookup
     * returns null, it is tried again on the next call.
     */
    private var loaderService: AdLoaderService? = null

    /**
     * Entries are added by prepare and removed only when loader creation fails. pollCachedAd reads
     * this map in the configured fill order, not in insertion order.
     */
    private val slots: MutableMap<String, AdInterstitialBean> = LinkedHashMap()
    /**
     * Kept outside slots. loadDefaultAd fills it and getReplacementAd takes its ad.
     */
    private val defaultAdBean by lazy { AdInterstitialBean() }
    /**
     * Last prepare or load outcome per placement. shouldReplaceWithDefault reads it, and a
     * successful load of the placement's own slot clears it.
     */
    private val failStatuses: MutableMap<String, String> = LinkedHashMap()

    /**
     * Does nothing when no default placement is configured or the total show cap is reached. It
     * loads only when the default slot has no ad and is not loading. The handle and its listener
     * are created once and reused by later calls.
     */
    @JvmStatic
    fun loadDefaultAd() {
        val defaultPlacement:String = AdFrequency.getDefaultPlacement()
        if (defaultPlacement.isEmpty()) {
            Logger.log("loadDefaultAd ---- not configure default placement")
            return
        }
        if (AdFrequency.isMaxCountReached()) {
            Logger.log("loadDefaultAd ---- show count more than total max config")
            return
        }
        if (defaultAdBean.getAd() == null && !defaultAdBean.isLoading()) {
            if (defaultAdBean.getHandle() == null) {
                val createAdLoader = createAdLoader(AdConstants.appContext(), defaultPlacement)
                if (createAdLoader == null) {
                    Logger.log("loadDefaultAd ---- get default adLoader fail")
                    return
                }
                // The listener is attached before setHandle, but the load only starts in startLoad
                // after the handle is set. onLoadSuccess depends on that handle being set.
                loadAdWithCallback(defaultPlacement, createAdLoader, defaultAdBean)
                defaultAdBean.setHandle(createAdLoader)
            }
            // The flag is set before loading because prepare calls this method every time. Without
            // the flag, repeated calls would start overlapping loads.
            defaultAdBean.setLoading(true)
            startLoad(defaultAdBean, defaultPlacement)
            return
        }
        Logger.log("loadDefaultAd ---- default ad do not need to load")
    }



    @JvmStatic
    fun checkSection(placementId: String): Boolean {
        return AdFrequency.isDefaultPlacement(placementId)
    }

    /**
     * Only these three statuses mean the placement's own ad is pending, got no fill, or was routed
     * to the default. Placements with "prepare_fail", "prepare_noexist" or no status get no
     * replacement.
     */
    private fun shouldReplaceWithDefault(placement: String): Boolean {
        val failStatus = getFailStatus(placement)
        val isReplace = listOf("prepare_loading", "prepare_nofill", "replace_with_default").contains(failStatus)
        Logger.log("getDefaultAD ---- $placement status = $failStatus, ${if (isReplace) "should" else "don`t need to"} replace with other ad")
        return isReplace
    }

    /**
     * Same as prepare with no load callback.
     */
    @JvmStatic
    @JvmOverloads
    fun preload(placementId: String, ignoreFreq: Boolean = false) {
        prepare(placementId, null, ignoreFreq)
    }

    /**
     * Returns true only when a ShowableAd was actually shown. ignoreFreq skips the frequency
     * record, the master and placement limits and the impression record. The click-rate check
     * still applies.
     */
    @JvmStatic
    @JvmOverloads
    fun showAd(placementId: String, ignoreFreq: Boolean = false): Boolean {
        Logger.log("showAd call ---- $placementId")


        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw RuntimeException("it is not ui thread")
        }

        if (AdFrequency.isClickRateHigh()) {
            Logger.log("showAd fail ---- user click count more than config, skip show")
            AdReporter.reportShow("skip", placementId)
            return false
        }

        AdReporter.reportShow("start", placementId)

        val canShow: Boolean
        if (ignoreFreq) {
            canShow = true
        } else {
            // The attempt is recorded before canShowMaster is asked, so it is counted even when
            // the show is refused.
            AdFrequency.recordFrequency(placementId)
            canShow = AdFrequency.canShowMaster(placementId)
        }
        if (!canShow) {
            val failStatus = getFailStatus(placementId)
            AdReporter.reportShow("fail", placementId, failStatus)
            Logger.log("showAd fail ---- $placementId more than total limit")
            return false
        }

        if (!ignoreFreq && !AdFrequency.checkPlacementLimit(placementId, "ad_interstitial_show")) {
            Logger.log("showAd fail ---- $placementId not reach condition")
            return false
        }

        // the shown ad comes from this placement ("origin"), the default one ("default") or another placement id
        val showSouce = "origin"

        // A missing slot means prepare never ran or its loader creation failed. No replacement is
        // tried in that case, even when a default ad is cached.
        val slot: AdInterstitialBean? = slots[placementId]
        if (slot == null) {
            val failStatus = getFailStatus(placementId)
            AdReporter.reportShow("fail", placementId, failStatus )
            Logger.log("showAd fail ---- $placementId no call prepare")
            return false
        }

        var ad: Ad? = slot.getAd()
        var adSource = showSouce
        if (ad == null) {
            Logger.log("showAd ---- $placementId no cache and check default ad")
            val replaceResult = getReplacementAd(placementId)
            if (replaceResult != null) {
                ad = replaceResult.second
                adSource = replaceResult.first
            }
        }

        if (ad == null) {
            AdReporter.reportShow("fail", placementId, getFailStatus(placementId))
            Logger.log("showAd fail ---- $placementId no cache and no default ad")
            // Starts the default load so that a later show can use it as a replacement.
            loadDefaultAd()
            return false
        }
        if (ad is IAdInterstitial) {
            Logger.log("showAd ---- $placementId act show, show with: $adSource")
            ad.show(AdConstants.appContext())

            // "replace" marks placements that prepare routed to the default ad.
            val status = if (getFailStatus(placementId) == "replace_with_default") "replace" else ""
            AdReporter.reportShow("suc", placementId, adSource, status)

            if (!ignoreFreq) {
                AdFrequency.recordImpression(placementId)
            }

            // A replacement source already emptied its own slot when it was taken, so only the
            // placement's own ad is cleared here. The slot is not reloaded until prepare runs
            // again.
            if (showSouce == adSource) {
                slot.setAd(null)
                slot.setLoading(false)
            }

            loadDefaultAd()
            return true
        } else {
            // The ad stays in the slot and nothing is reported.
            return false
        }
    }

    /** Whether the placement's slot holds a loaded ad. */
    @JvmStatic
    fun isReady(placementId: String): Boolean = slots[placementId]?.getAd() != null

    /**
     * Same as showAd with frequency rules applied.
     */
    @JvmStatic
    fun show(placementId: String): Boolean = showAd(placementId)

    /**
     * Each call that passes the thread and click-rate checks first triggers loadDefaultAd. A
     * loading slot sets "prepare_loading", and a slot with a cached ad returns with its status
     * unchanged. The default placement never loads its own slot: it is marked
     * "replace_with_default", so showAd takes the default ad for it.
     */
    @JvmStatic
    fun prepare(placementId: String, callback: AdContentSource?, ignoreFreq: Boolean) {
        Logger.log("prepare ---- $placementId")
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw RuntimeException("it is not ui thread")
        } else if (AdFrequency.isClickRateHigh()) {
            Logger.log("prepare fail ---- user click count more than config, skip prepare")
            AdReporter.reportPrepare("skip", placementId)
        } else {
            loadDefaultAd()
            AdReporter.reportPrepare("start", placementId)

            var slot: AdInterstitialBean? = slots[placementId]
            if (slot != null) {
                if (slot.isLoading()) {
                    AdReporter.reportPrepare("loading", placementId)
                    setFailStatus(placementId, "prepare_loading")
                    Logger.log("prepare fail ---- $placementId ad is loading")
                    return
                }
                // Counts as cached only when both a handle and a loaded ad are present.
                if (slot.getHandle() != null && slot.getAd() != null) {
                    AdReporter.reportPrepare("cache", placementId)
                    Logger.log("prepare fail ---- $placementId ad had cache")
                    return
                }
            }

            // The slot is stored before the limit checks. A placement that fails them still has an
            // empty slot, so showAd reaches the replacement step for it.
            if (slot == null) {
                slot = AdInterstitialBean()
                slots[placementId] = slot
            }

            if (!ignoreFreq && !AdFrequency.checkPlacementLimit(placementId, "ad_interstitial_prepare")) {
                setFailStatus(placementId, "prepare_fail")
                Logger.log("prepare fail ---- $placementId ad not reach condition")
                return
            }
            if (AdFrequency.isDefaultPlacement(placementId)) {
                AdReporter.reportPrepare("replace", placementId)
                setFailStatus(placementId, "replace_with_default")
                Logger.log("prepare fail ---- $placementId ad replace with default")
                return
            }
            if (slot.getHandle() == null) {
                val createAdLoader = createAdLoader(AdConstants.appContext(), placementId)
                if (createAdLoader == null) {
                    setFailStatus(placementId, "prepare_noexist")
                    AdReporter.reportPrepare("fail", placementId, "create_fail")
                    // Removing the slot lets the next prepare retry creation. Until then showAd
                    // reports the placement as not prepared.
                    slots.remove(placementId)
                    return
                }
                loadAdWithCallback(placementId, createAdLoader, slot)
                slot.setHandle(createAdLoader)
            }
            slot.setLoading(true)
            // While the status is "prepare_loading", a show can use a replacement. onLoadSuccess
            // clears it.
            setFailStatus(placementId, "prepare_loading")
            startLoad(slot, placementId,callback)
        }
    }

    fun clearFailStatus(placementId: String) {
        failStatuses.remove(placementId)
    }

    /**
     * One listener per handle, capturing the placement and slot it was created for. The default
     * slot's listener reports under the default placement id.
     */
    private fun loadAdWithCallback(placement: String, loader: AdHandle, slot: AdInterstitialBean) {
        loader.setAdListener(object : AdHandle.AdProviderListener{
            // The show is counted in showAd, which honours ignoreFreq.
            override fun onAdShown(ad: Ad) {
            }

            // Counted so that the click-rate cut-off can act.
            override fun onClicked(ad: Ad) {
                AdFrequency.addClickCount()
            }

            override fun onAdClosed(ad: Ad, isclose: Boolean) {}

            // The error also marks the placement "prepare_nofill", so a show for it can still use
            // a replacement ad.
            override fun onLoadError(errorCode: Int, errorMsg: String?) {
                Logger.log("prepare ---- onLoadError: $placement errorCode:$errorCode, errorMsg:$errorMsg")
                slot.setLoading(false)
                slot.setAd(null)
                InterstitialAdManager.setFailStatus(placement, "prepare_nofill")
                AdReporter.reportPrepare("fail", placement, "load_fail")
            }

            override fun onLoadSuccess() {
                Logger.log("prepare ---- onLoadSuccess: $placement")
                AdReporter.reportPrepare("suc", placement)
                slot.setLoading(false)
                // Safe to dereference because both callers set the handle before startLoad runs.
                val adHandle = slot.getHandle()!!
                slot.setAd(adHandle.getAd())
                // The default slot's load is not the default placement's own, so its replace status stays.
                if (slot !== defaultAdBean) clearFailStatus(placement)
            }
        })
    }

    /**
     * Takes the first loaded ad in fill order and empties its slot. For example, with fill order
     * [a, b], a empty and b loaded, it returns ("b", ad) and leaves b empty without reloading it.
     */
    private fun pollCachedAd(): Pair<String, Ad>? {
        val fillOrder = AdFrequency.getFillOrder()
        if (!fillOrder.isEmpty()) {
            for (placement in fillOrder) {
                val slot = slots[placement]
                if (slot != null) {
                    val ad = slot.getAd()
                    if (ad != null) {
                        slots[placement]!!.setAd(null)
                        slots[placement]!!.setLoading(false)
                        return Pair(placement, ad)
                    }
                }
            }
        }
        return null
    }

    /**
     * With no ad, asks the handle to load. When an ad is already present, it only clears the
     * loading flag set by the caller.
     */
    private fun startLoad(adBean: AdInterstitialBean, placement: String, callback: AdContentSource? = null) {
        AdReporter.reportPrepare("start_load", placement)
        Logger.log("prepare ---- act start load $placement")

        if (adBean.getAd() == null) {
            val adHandle = adBean.getHandle()
            if (adHandle != null) {
                adHandle.load(callback)
                return
            }
            return
        }
        adBean.setLoading(false)
    }

    /**
     * Prefers the default slot's ad, which is taken out of that slot, and only then polls other
     * placements' cached ads.
     */
    private fun getReplacementAd(placement: String): Pair<String, Ad>? {
        if (shouldReplaceWithDefault(placement)) {
            val defaultAd = defaultAdBean.getAd()
            if (defaultAd != null) {
                Logger.log("getDefaultAD ---- $placement replace with default AD")
                defaultAdBean.setLoading(false)
                defaultAdBean.setAd(null)
                return Pair("default", defaultAd)
            }
            val fallbackAd = pollCachedAd()
            if (fallbackAd != null) {
                Logger.log("getDefaultAD ---- $placement replace with other ad, id = ${fallbackAd.first}")
                return fallbackAd
            }
        }
        return null
    }

    /**
     * A null or empty stored value comes back as "".
     */
    private fun getFailStatus(placementId: String): String =
            if (TextUtils.isEmpty(failStatuses[placementId])) "" else failStatuses[placementId]!!

    /**
     * Overwrites any earlier status. It is public, so outside code can steer
     * shouldReplaceWithDefault.
     */
    fun setFailStatus(placementId: String, failStatus: String) {
        failStatuses[placementId] = failStatus
    }


    /**
     * Returns null when the service is unavailable or it creates no loader.
     */
    private fun createAdLoader(context: Context, placement: String): AdHandle? {
        if (loaderService == null) {
            loaderService = ServiceLocator.get(AdLoaderService::class.java)
        }
        return loaderService?.createLoader(context, placement)
    }

    fun setDebug(debug: Boolean) {
        Logger.setDebug(debug)
    }

}
