package com.zalrito.feature.ad.remote.config;

public final class R {
	public static final class string {
		/**
		 * Resource ID. The sdk package's R.string holds the same value.
		 */
		public static final int app_name = 2131820581;
	}
}
