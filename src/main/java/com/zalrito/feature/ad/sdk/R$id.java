package com.zalrito.feature.ad.sdk;

public final class R$id {
	/**
	 * View IDs used across the layouts in R$layout. findViewById with one of these returns null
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
