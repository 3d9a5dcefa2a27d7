package com.zalrito.feature.ad.sdk;

public final class R$string {
	/**
	 * Resource ID for app_name. Refer to it by name.
	 */
	public static final int app_name = 2131820581;
}
