package com.zalrito.feature.ad.sdk;

public final class R$attr {
	/**
	 * cornerRadius, maxHeight and ratio are the IDs listed in the R$styleable MediaView and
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
