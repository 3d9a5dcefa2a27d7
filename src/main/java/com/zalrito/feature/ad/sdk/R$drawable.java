package com.zalrito.feature.ad.sdk;

public final class R$drawable {
	/**
	 * Drawable resource IDs, ordered by name. Code should use the constant names, never the
	 * numbers, since their values follow the resource set. The player_* and nemo_interstitial_*
	 * entries are distinct resources despite similar names, including the _dark variants.
	 */
	public static final int action_bar_back = 2131230813;
	public static final int action_bar_frame_bac = 2131230814;
	public static final int action_bar_frame_download_bac = 2131230815;
	public static final int apmax_bg_rounded_white = 2131230816;
	public static final int bg_nemo_interstital_big = 2131230881;
	public static final int bg_nemo_interstital_close = 2131230882;
	public static final int bg_nemo_interstitial_cover = 2131230883;
	public static final int btn_ad_go = 2131230888;
	public static final int btn_ad_install = 2131230889;
	public static final int icon_back = 2131231060;
	public static final int nav_default = 2131231115;
	public static final int nemo_interstitial_close = 2131231120;
	public static final int nemo_interstitial_download = 2131231121;
	public static final int nemo_interstitial_gp = 2131231122;
	public static final int nemo_interstitial_gp_dark = 2131231123;
	public static final int nemo_interstitial_gp_star = 2131231124;
	public static final int nemo_interstitial_icon_ad = 2131231125;
	public static final int nemo_interstitial_icon_ad_dark = 2131231126;
	public static final int player_mute = 2131231222;
	public static final int player_pause = 2131231227;
	public static final int player_play = 2131231229;
	public static final int player_unmute = 2131231283;
	public static final int select_nemo_interstitial_action = 2131231297;
	public static final int video_ad_progress = 2131231324;
}
