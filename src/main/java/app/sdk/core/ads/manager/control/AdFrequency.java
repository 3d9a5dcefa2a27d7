/*
 * Decides whether an interstitial ad may show by applying a global ("master") limit and a
 * per-placement limit in turn, each a maximum show count plus a cooldown in seconds, read from
 * remote config with separate values for new and old users. Counters and timestamps persist in
 * Storage: "config_max" and "config_cd" for the global limit, and placementId plus "_max", "_cd"
 * and "_fre" for each placement. loadConfig fills the static configMax and configCd, which
 * checkMasterLimit, isCdElapsed, canShowMaster and isMaxCountReached read, so it has to run before
 * them. After a show, recordImpression updates the counters, and click counts feed
 * isClickRateHigh.
 */
package app.sdk.core.ads.manager.control;

import fuka.fujZ.fujX.fujY.fujX.report.MediatorLog;
import app.sdk.core.ads.manager.control.util.Storage;
import app.sdk.core.ads.manager.control.util.TimeUtils;
import fuka.fujZ.fujX.fujY.fujX.report.AdReport;
import com.app.feature.ad.remote.config.manager.InterstitialAdManager;
import app.sdk.core.service.config.Config;
import app.sdk.core.service.config.ConfigService;
import app.core.common.service.locator.ServiceLocator;

import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

import java.util.List;

/**
 * 广告频率控制
 *
 */
public final class AdFrequency {
    /**
     * Shared instance; loadConfig calls resetCounters through it rather than through this.
     */
    public static final AdFrequency instance = new AdFrequency();

    //记录上次检测时间
    public static long lastCheckTime;
    //最大限制次数
    public static long configMax;
    //冷却时间（秒）
    public static long configCd;

    /**
     * Bit 0 of the mask replaces placementId with null, so loadConfig only refreshes configMax and
     * configCd and skips resetCounters; isMaxCountReached calls it this way.
     */
    public static void loadConfig$default(AdFrequency adFrequency, String str, int i, Object obj) {
        if ((i & 1) != 0) {
            str = null;
        }
        adFrequency.loadConfig(str);
    }

    /**
     * Overwrites both statics on every call from the "app_interstitial" section. Unset keys
     * default to a 120-second cooldown and 3 shows, for example a new user with cd_new=60 and
     * max_new=5 ends with configCd 60 and configMax 5.
     */
    public final void loadConfig(String placementId) {
        ConfigSection section = getSection("app_ad_control", "app_interstitial");
        long cdNew = section.getLong("cd_new", 120L);
        long cdOld = section.getLong("cd_old", 120L);
        long maxNew = section.getLong("max_new", 3L);
        long maxOld = section.getLong("max_old", 3L);
        if (isNewUser()) {
            configMax = maxNew;
            configCd = cdNew;
        } else {
            configMax = maxOld;
            configCd = cdOld;
        }
        // A non-null placement lets resetCounters clear stale counters before any limit is read
        // from Storage.
        if (placementId != null) {
            instance.resetCounters(placementId);
        }
    }

    /**
     * Bit 1 of the mask nulls sceneId, so a block is only logged and never sent to AdReport.
     */
    public static boolean checkPlacementLimit$default(AdFrequency adFrequency, String str, String str2, int i, Object obj) {
        if ((i & 2) != 0) {
            str2 = null;
        }
        return adFrequency.checkPlacementLimit(str, str2);
    }

    /**
     * Passes while the global show count is below configMax and either configCd seconds have gone
     * by or the stored timestamp is 0. A block is reported only when sceneId is non-empty, but it
     * is always logged. The caller must have run loadConfig first.
     */
    public final boolean checkMasterLimit(String placementId, String sceneId) {
        // A missing timestamp defaults to now, so elapsed time is 0 and the cooldown blocks. A
        // stored 0, as written by resetCounters, passes through the lastShowTime == 0 test.
        long lastShowTime = Storage.store.getLong("config_cd", System.currentTimeMillis());
        long showCount = Storage.store.getLong("config_max", 0L);
        long currentTimeMillis = System.currentTimeMillis();
        if (showCount < configMax) {
            // configCd is in seconds, hence the factor 1000: with configCd 120, a show 90000 ms
            // ago is blocked, since 90000 < 120000.
            if (currentTimeMillis - lastShowTime >= configCd * 1000 || lastShowTime == 0) {
                return true;
            }
            if (sceneId != null && sceneId.length() != 0) {
                AdReport.report(sceneId, "block", placementId, "master_cd");
            }
            MediatorLog.log("master_cd block --- configCd:" + configCd + ", lastShow:" + TimeUtils.instance.formatTime(lastShowTime));
        } else {
            if (sceneId != null && sceneId.length() != 0) {
                AdReport.report(sceneId, "block", placementId, "master_max");
            }
            MediatorLog.log("master_max block --- config:" + configMax + ", current: " + showCount);
        }
        return false;
    }

    /**
     * Stamps lastCheckTime, reloads config (resetting stale counters), then applies the master
     * gate and only after that the placement's own section. Placement defaults are cooldown 0, max
     * 1 and frequency 0.
     */
    public final boolean checkPlacementLimit(String placementId, String sceneId) {
        String cdKey = placementId + "_cd";
        String maxKey = placementId + "_max";
        String freKey = placementId + "_fre";
        lastCheckTime = System.currentTimeMillis();
        loadConfig(placementId);
        if (!checkMasterLimit(placementId, sceneId)) {
            return false;
        }
        boolean isNewUser = isNewUser();
        ConfigSection section = getSection("app_ad_control", placementId);
        String maxConfigKey = isNewUser ? "max_new" : "max_old";
        String freConfigKey = isNewUser ? "fre_new" : "fre_old";
        // Mask 2 makes a missing cooldown 0, so any non-negative elapsed time passes the cooldown
        // test.
        long placementCd = ConfigSection.getLong$default(section, isNewUser ? "cd_new" : "cd_old", 0, 2, null);
        long placementMax = section.getLong(maxConfigKey, 1L);
        long placementFre = ConfigSection.getLong$default(section, freConfigKey, 0, 2, null);
        long showCount = Storage.store.getLong(maxKey, 0L);
        long lastShowTime = Storage.store.getLong(cdKey, 0L);
        // With nothing stored, the counter starts at the configured frequency, so a placement with
        // no stored counter passes the frequency test at once.
        long freCount = Storage.store.getLong(freKey, placementFre);
        if (showCount < placementMax) {
            // Measures against lastCheckTime taken at the start of this call, not a fresh clock
            // read.
            boolean cdElapsed = lastCheckTime - lastShowTime >= placementCd * 1000;
            // Either test is enough. Example: placementFre 3 and recordImpression sets _fre to 0;
            // three recordFrequency calls raise it to 3, which allows a show even inside the
            // cooldown.
            if (placementFre <= freCount || cdElapsed) {
                return true;
            }
            if (sceneId != null && sceneId.length() != 0) {
                AdReport.report(sceneId, "block", placementId, "sub_cd");
            }
            MediatorLog.log("sub_cd block --- configCd:" + placementCd + ", lastShow:" + TimeUtils.instance.formatTime(lastShowTime));
        } else {
            if (sceneId != null && sceneId.length() != 0) {
                AdReport.report(sceneId, "block", placementId, "sub_max");
            }
            MediatorLog.log("sub_max block --- config:" + placementMax + ", current: " + showCount);
        }
        return false;
    }

    /**
     * Writes the same timestamp to the global and placement keys and adds one to both counters. It
     * then sets the frequency counter to 0, so checkPlacementLimit again needs placementFre
     * recordFrequency calls or the cooldown to pass.
     */
    public final void recordImpression(String placementId) {
        long currentTimeMillis = System.currentTimeMillis();
        Storage.store.putLong(placementId + "_cd", currentTimeMillis);
        Storage.store.putLong("config_cd", currentTimeMillis);
        long showCount = Storage.store.getLong("config_max", 0L) + 1;
        Storage.store.putLong("config_max", showCount);
        long placementShowCount = Storage.store.getLong(placementId + "_max", 0L) + 1;
        Storage.store.putLong(placementId + "_max", placementShowCount);
        Storage.store.putLong(placementId + "_fre", 0L);
    }

    /**
     * Adds one to the placement frequency counter; if none is stored it starts from the configured
     * value, so fre_new=2 gives 3 on the first call.
     */
    public final void recordFrequency(String placementId) {
        String freConfigKey;
        if (isNewUser()) {
            freConfigKey = "fre_new";
        } else {
            freConfigKey = "fre_old";
        }
        long configFre = getSection("app_ad_control", placementId).getLong(freConfigKey, 0L);
        long freCount = Storage.store.getLong(placementId + "_fre", configFre) + 1;
        Storage.store.putLong(placementId + "_fre", freCount);
    }

    /**
     * New while daysSince of the first-use time stays below the configured "day" (default 1); with
     * no stored first time the current time is used. Nothing here writes CONFIG_FIRST_TIME.
     */
    public final boolean isNewUser() {
        long firstTime = Storage.store.getLong("CONFIG_FIRST_TIME", System.currentTimeMillis());
        TimeUtils timeUtils = TimeUtils.instance;
        return timeUtils.daysSince(firstTime) < getSection("app_ad_control", "is_new_duration").getInt("day", 1);
    }

    /**
     * Unlike checkMasterLimit there is no zero exception, but a stored 0 gives an elapsed time of
     * the whole epoch and passes. A missing key reads as now and passes only when configCd is 0.
     */
    public final boolean isCdElapsed() {
        long lastShowTime = Storage.store.getLong("config_cd", System.currentTimeMillis());
        return System.currentTimeMillis() - lastShowTime >= configCd * 1000;
    }

    /**
     * A "clicks" setting of 0 or unset disables the check. Otherwise the rate is clicks divided by
     * shows as a float: 4 clicks over 20 shows gives 0.2, which with clicks=3 and ctr=0.15 returns
     * true.
     */
    public final boolean isClickRateHigh() {
        ConfigSection section = getSection("ad_ctr_control", "ad_ctr_control_value");
        int configClicks = ConfigSection.getInt$default(section, "clicks", 0, 2, null);
        if (configClicks == 0) {
            return false;
        }
        double configCtr = ConfigSection.getDouble$default(section, "ctr", 0.0d, 2, null);
        long showCount = getShowCount();
        int clickCount = getClickCount();
        float ctr = (((float) clickCount) * 1.0f) / ((float) showCount);
        MediatorLog.log("showCount: " + showCount + ", clickCount: " + clickCount + ", ctr: " + ctr + ", configClick: " + configClicks + ", configCtr: " + configCtr);
        return clickCount >= configClicks && ctr >= configCtr;
    }

    /**
     * Same gate as checkMasterLimit for the interstitial manager, reporting the reason through
     * setFailStatus instead of AdReport, with the cooldown taken from isCdElapsed.
     */
    public final boolean canShowMaster(String placementId) {
        loadConfig(placementId);
        long showCount = Storage.store.getLong("config_max", 0L);
        if (showCount < configMax) {
            if (isCdElapsed()) {
                return true;
            }
            InterstitialAdManager.INSTANCE.setFailStatus(placementId, "master_cd");
            MediatorLog.log("master_cd block --- configCd:" + configCd);
            return false;
        }
        InterstitialAdManager.INSTANCE.setFailStatus(placementId, "master_max");
        MediatorLog.log("master_max block --- config:" + configMax + ", current: " + showCount);
        return false;
    }

    /**
     * Mask 1 reloads the limits without resetting counters. The count comes from getShowCount, so
     * it can read 0 where checkMasterLimit would see the raw stored number.
     */
    public final boolean isMaxCountReached() {
        loadConfig$default(this, null, 1, null);
        long showCount = getShowCount();
        MediatorLog.log("isMoreThanMaxCount --- configMax: " + configMax + ", showCount: " + showCount);
        return showCount >= configMax;
    }

    /**
     * Returns the stored global count only when TimeUtils.isSet accepts the last show timestamp,
     * else 0; the stored counter itself is left unchanged.
     */
    public final long getShowCount() {
        long showCount = Storage.getLong("config_max", 0L);
        long lastShowTime = Storage.getLong("config_cd", 0L);
        TimeUtils timeUtils = TimeUtils.instance;
        return timeUtils.isSet(lastShowTime) ? showCount : 0L;
    }

    /**
     * Starts over at 1 when isSet rejects the previous click time, otherwise adds one (stored 2
     * becomes 3), and records this click's time for the next check.
     */
    public final void addClickCount() {
        int todayClickCount = Storage.getInt("today_click_count", 0);
        long finalClickTime = Storage.getLong("final_click_time", 0L);
        TimeUtils timeUtils = TimeUtils.instance;
        int clickCount = (!timeUtils.isSet(finalClickTime) ? 0 : todayClickCount) + 1;
        long currentTimeMillis = System.currentTimeMillis();
        MediatorLog.log("addClickCount --- click count: " + clickCount + ", time: " + TimeUtils.instance.formatTime(currentTimeMillis));
        Storage.store.putInt("today_click_count", clickCount);
        Storage.store.putLong("final_click_time", currentTimeMillis);
    }

    /**
     * Same rule as addClickCount, read-only: a count whose click time isSet rejects reads as 0.
     */
    public final int getClickCount() {
        int todayClickCount = Storage.getInt("today_click_count", 0);
        long finalClickTime = Storage.getLong("final_click_time", 0L);
        TimeUtils timeUtils = TimeUtils.instance;
        return !timeUtils.isSet(finalClickTime) ? 0 : todayClickCount;
    }

    /**
     * Returns "" when the placement key is unset.
     */
    public final String getDefaultPlacement() {
        return ConfigSection.getString$default(getSection("ad_placement_control", "ad_default_placement"), "placement", null, 2, null);
    }

    /**
     * Reads "is_default" from the placement's own section, false when unset.
     */
    public final boolean isDefaultPlacement(String placementId) {
        return ConfigSection.getBoolean$default(getSection("app_ad_control", placementId), "is_default", false, 2, null);
    }

    /**
     * Fetches a fresh Config through ServiceLocator on each call with no caching, so remote
     * changes show up on the next call.
     */
    public final ConfigSection getSection(String group, String key) {
        Config config = ServiceLocator.getService(ConfigService.class).getRemoteConfig(group, key);
        return new ConfigSection(config);
    }

    /**
     * When isSet rejects AD_CONFIG_TIME, the global pair is zeroed and the time restamped; the
     * zeroed config_cd then passes checkMasterLimit's lastShowTime == 0 rule. When isSet rejects
     * the placement's last show time (a missing one reads as now), its count goes to 0 and its
     * frequency counter to the configured value, and _cd is left as it was.
     */
    public final void resetCounters(String placementId) {
        long configTime = Storage.store.getLong("AD_CONFIG_TIME", 0L);
        long currentTimeMillis = System.currentTimeMillis();
        TimeUtils timeUtils = TimeUtils.instance;
        if (!timeUtils.isSet(configTime)) {
            Storage.store.putLong("AD_CONFIG_TIME", currentTimeMillis);
            Storage.store.putLong("config_cd", 0L);
            Storage.store.putLong("config_max", 0L);
        }
        long lastShowTime = Storage.store.getLong(placementId + "_cd", System.currentTimeMillis());
        TimeUtils timeUtils2 = TimeUtils.instance;
        if (!timeUtils2.isSet(lastShowTime)) {
            Storage.store.putLong(placementId + "_max", 0L);
            String freConfigKey = isNewUser() ? "fre_new" : "fre_old";
            long configFre = getSection("app_ad_control", placementId).getLong(freConfigKey, 0L);
            Storage.store.putLong(placementId + "_fre", configFre);
        }
    }

    public final List<String> getFillOrder() {
        boolean hasOrder;
        String string$default = ConfigSection.getString$default(getSection("ad_placement_control", "ad_default_fillorder"), "order", null, 2, null);
        CharSequence charSequence = string$default;
        // getString$default substitutes "" and getString maps null to that default, so this string
        // is never null here.
        if (charSequence.length() > 0) {
            hasOrder = true;
        } else {
            hasOrder = false;
        }
        // Splits on commas with no trimming: "a,b" gives ["a", "b"], and an empty setting gives an
        // empty list.
        return hasOrder ? StringsKt.split(charSequence, new String[]{","}, false, 0) : CollectionsKt.emptyList();
    }

    /**
     * Wraps one Config section and forwards typed reads with a caller default. Each $default
     * helper substitutes 0, 0.0, "" or false when bit 1 of its mask is set.
     */
    public static final class ConfigSection {
        public final Config config;

        public ConfigSection(Config config) {
            this.config = config;
        }

        public static long getLong$default(ConfigSection configSection, String str, long j, int i, Object obj) {
            if ((i & 2) != 0) {
                j = 0;
            }
            return configSection.getLong(str, j);
        }

        public final long getLong(String key, long j) {
            return this.config.getLong(key, j);
        }

        public static int getInt$default(ConfigSection configSection, String str, int i, int i2, Object obj) {
            if ((i2 & 2) != 0) {
                i = 0;
            }
            return configSection.getInt(str, i);
        }

        public final int getInt(String key, int i) {
            return this.config.getInt(key, i);
        }

        public static double getDouble$default(ConfigSection configSection, String str, double d, int i, Object obj) {
            if ((i & 2) != 0) {
                d = 0.0d;
            }
            return configSection.getDouble(str, d);
        }

        public final double getDouble(String key, double d) {
            return this.config.getDouble(key, d);
        }

        public static String getString$default(ConfigSection configSection, String str, String str2, int i, Object obj) {
            if ((i & 2) != 0) {
                str2 = "";
            }
            return configSection.getString(str, str2);
        }

        /**
         * A null from Config is replaced by the caller's default, so callers passing a non-null
         * default never get null.
         */
        public final String getString(String key, String str2) {
            String string = this.config.getString(key, str2);
            return string == null ? str2 : string;
        }

        public static boolean getBoolean$default(ConfigSection configSection, String str, boolean z, int i, Object obj) {
            if ((i & 2) != 0) {
                z = false;
            }
            return configSection.getBoolean(str, z);
        }

        public final boolean getBoolean(String key, boolean z) {
            return this.config.getBoolean(key, z);
        }
    }
}
