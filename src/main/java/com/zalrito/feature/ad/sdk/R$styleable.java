package com.zalrito.feature.ad.sdk;

public final class R$styleable {
	/**
	 * Each array lists attribute IDs from R$attr. The matching index constants are positions in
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
	 * R$attr in order.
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
