package com.zalrito.feature.ad.sdk;

public final class R$layout {
	/**
	 * Layout resource IDs. The portrait interstitial layout is a separate resource from the
	 * default one.
	 */
	public static final int activity_ad_video_detail = 2131492893;
	public static final int activity_nemo_interstitial = 2131492900;
	public static final int activity_nemo_interstitial_portrait = 2131492901;
	public static final int ad_native_restrict = 2131492909;
	public static final int layout_interstitial_video_control = 2131493042;
	public static final int progressbar_btn = 2131493094;
	public static final int video_ad_control_layout = 2131493108;
	public static final int video_ad_detail_control_layout = 2131493109;
	public static final int view_loading = 2131493110;
}
