package com.zalrito.feature.ad.sdk;

public final class R$array {
	/**
	 * Resource ID for the apmax_colors array. Refer to it by name.
	 */
	public static final int apmax_colors = 2130903040;
}
