package com.zalrito.feature.ad.sdk;

public final class R$color {
	/**
	 * Colour resource IDs. Refer to them by name.
	 */
	public static final int apmax_blue = 2131099675;
	public static final int apmax_green = 2131099676;
	public static final int apmax_red = 2131099677;
	public static final int apmax_yellow = 2131099678;
	public static final int default_bg_color = 2131099769;
}
