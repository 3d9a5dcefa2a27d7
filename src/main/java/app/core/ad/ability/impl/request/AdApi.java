package app.core.ad.ability.impl.request;

import adsdk.core.api.base.AdEnvironment;
import fuka.fujZ.fujX.fujY.fujX.report.MediatorLog;
import app.core.common.network.api.ApiServiceBuilder;

/**
 * Holds the one ad request service; the cached instance is reused for every call once it is built.
 */
public final class AdApi {
	public static AdService service;
	/**
	 * Read only when the service is first built, so changing it afterwards has no effect.
	 */
	public static String expectedTag = "vidamte";

	// Builds the ad request service on first use and reuses it afterwards.
	public static final synchronized AdService getAdService() {
		if (service != null) {
			return service;
		}

		MediatorLog.info("ad-request", "create-request-service");

        // The server URL and tag are read once; later changes never reach the cached service.
        String serverUrl = AdEnvironment.getInstance().getSupport().getServerUrl();
		ApiServiceBuilder builder = new ApiServiceBuilder(serverUrl);
		// The params post-processor is only attached for the expected tag.
		if (expectedTag.equals(AdEnvironment.getInstance().getSupport().getTag())) {
			builder.setParamsPostProcessor(DefaultParamsPostProcessor.INSTANCE);
		}

        AdService req = builder.create(AdService.class);
		service = req;
		return req;
	}


}
