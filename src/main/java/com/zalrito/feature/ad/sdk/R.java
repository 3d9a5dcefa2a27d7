package com.zalrito.feature.ad.sdk;

public final class R {
	public static final class array {
		/**
		 * Resource ID for the apmax_colors array. Refer to it by name.
		 */
		public static final int apmax_colors = 2130903040;
	}

	public static final class attr {
		/**
		 * cornerRadius, maxHeight and ratio are the IDs listed in the R.styleable MediaView and
		 * RatioFrameLayout arrays. Changing one here without the other breaks attribute lookup.
		 */
		public static final int cornerRadius = 2130968764;
		public static final int maxHeight = 2130969022;
		public static final int ratio = 2130969084;
		public static final int riv_border_color = 2130969088;
		public static final int riv_border_width = 2130969089;
		public static final int riv_corner_radius = 2130969090;
		public static final int riv_corner_radius_bottom_left = 2130969091;
		public static final int riv_corner_radius_bottom_right = 2130969092;
		public static final int riv_corner_radius_top_left = 2130969093;
		public static final int riv_corner_radius_top_right = 2130969094;
		public static final int riv_mutate_background = 2130969095;
		public static final int riv_oval = 2130969096;
		public static final int riv_tile_mode = 2130969097;
		public static final int riv_tile_mode_x = 2130969098;
		public static final int riv_tile_mode_y = 2130969099;
		public static final int show_icon = 2130969117;
		public static final int show_progress = 2130969118;
	}

	public static final class color {
		/**
		 * Colour resource IDs. Refer to them by name.
		 */
		public static final int apmax_blue = 2131099675;
		public static final int apmax_green = 2131099676;
		public static final int apmax_red = 2131099677;
		public static final int apmax_yellow = 2131099678;
		public static final int default_bg_color = 2131099769;
	}

	public static final class drawable {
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

	public static final class id {
		/**
		 * View IDs used across the layouts in R.layout. findViewById with one of these returns null
		 * when the inflated layout has no view with that ID, so callers sharing a lookup between
		 * layouts must handle absence. Several names differ only in style, such as ivIcon, iv_icon and
		 * ivIconAd, or tvTitle and tv_title. They are separate IDs and do not match each other's
		 * views.
		 */
		public static final int action_bar_label = 2131296312;
		public static final int action_bar_progress = 2131296313;
		public static final int action_framelayout = 2131296323;
		public static final int ad_advertiser = 2131296343;
		public static final int ad_app_icon = 2131296344;
		public static final int ad_body = 2131296345;
		public static final int ad_call_to_action = 2131296346;
		public static final int ad_choices_container = 2131296347;
		public static final int ad_close = 2131296348;
		public static final int ad_comment_num = 2131296349;
		public static final int ad_download = 2131296350;
		public static final int ad_headline = 2131296351;
		public static final int ad_media = 2131296352;
		public static final int ad_native = 2131296353;
		public static final int ad_price = 2131296354;
		public static final int ad_progress_call_to_action = 2131296355;
		public static final int ad_stars = 2131296356;
		public static final int ad_store = 2131296357;
		public static final int blurBgImage = 2131296396;
		public static final int blurBgLayout = 2131296397;
		public static final int btnProgress = 2131296404;
		public static final int clamp = 2131296448;
		public static final int content_layout = 2131296456;
		public static final int control_bg = 2131296457;
		public static final int control_layout = 2131296458;
		public static final int coverBgLayout = 2131296462;
		public static final int flClose = 2131296529;
		public static final int google_progress = 2131296565;
		public static final int imageGpIcon = 2131296587;
		public static final int ivClose = 2131296619;
		public static final int ivFakeMedia = 2131296627;
		public static final int ivIcon = 2131296632;
		public static final int ivIconAd = 2131296633;
		public static final int ivMedia = 2131296636;
		public static final int iv_back = 2131296668;
		public static final int iv_banner = 2131296669;
		public static final int iv_icon = 2131296672;
		public static final int iv_mute = 2131296673;
		public static final int iv_play = 2131296674;
		public static final int layoutGp = 2131296679;
		public static final int layoutImage = 2131296680;
		public static final int mediaPlayerCore = 2131296749;
		public static final int mirror = 2131296765;
		public static final int progress_bar = 2131296847;
		public static final int repeat = 2131296891;
		public static final int tvDes = 2131297073;
		public static final int tvDownload = 2131297076;
		public static final int tvReviews = 2131297120;
		public static final int tvSecond = 2131297122;
		public static final int tvStar = 2131297131;
		public static final int tvTitle = 2131297141;
		public static final int tv_description = 2131297151;
		public static final int tv_loading = 2131297154;
		public static final int tv_title = 2131297157;
		public static final int videoView = 2131297177;
		public static final int video_group = 2131297183;
		public static final int viewSpacer = 2131297200;
	}

	public static final class layout {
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

	public static final class string {
		/**
		 * Resource ID for app_name. Refer to it by name.
		 */
		public static final int app_name = 2131820581;
	}

	public static final class style {
		/**
		 * Style resource IDs. Refer to them by name.
		 */
		public static final int Ap_Tranparent_Dialog = 2131886087;
		public static final int MyTransparent = 2131886297;
	}

	public static final class styleable {
		/**
		 * Each array lists attribute IDs from R.attr. The matching index constants are positions in
		 * that array, passed to TypedArray getters. Reordering an array without renumbering its
		 * indices makes a getter read the wrong attribute.
		 */
		public static final int[] MediaView = { 2130968764, 2130969022 };
		public static final int MediaView_cornerRadius = 0;
		public static final int MediaView_maxHeight = 1;
		public static final int[] ProgressButton = { 2130969117, 2130969118 };
		public static final int ProgressButton_show_icon = 0;
		public static final int ProgressButton_show_progress = 1;
		public static final int[] RatioFrameLayout = { 2130969084 };
		public static final int RatioFrameLayout_ratio = 0;
		/**
		 * Index 0 is the platform scaleType attribute. Indices 1 to 12 follow the riv_ entries of
		 * R.attr in order.
		 */
		public static final int[] RoundedImageView = { android.R.attr.scaleType, 2130969088, 2130969089, 2130969090,
				2130969091, 2130969092, 2130969093, 2130969094, 2130969095, 2130969096, 2130969097, 2130969098,
				2130969099 };
		public static final int RoundedImageView_android_scaleType = 0;
		public static final int RoundedImageView_riv_border_color = 1;
		public static final int RoundedImageView_riv_border_width = 2;
		public static final int RoundedImageView_riv_corner_radius = 3;
		public static final int RoundedImageView_riv_corner_radius_bottom_left = 4;
		public static final int RoundedImageView_riv_corner_radius_bottom_right = 5;
		public static final int RoundedImageView_riv_corner_radius_top_left = 6;
		public static final int RoundedImageView_riv_corner_radius_top_right = 7;
		public static final int RoundedImageView_riv_mutate_background = 8;
		public static final int RoundedImageView_riv_oval = 9;
		public static final int RoundedImageView_riv_tile_mode = 10;
		public static final int RoundedImageView_riv_tile_mode_x = 11;
		public static final int RoundedImageView_riv_tile_mode_y = 12;
	}
}
