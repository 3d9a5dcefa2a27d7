package com.zalrito.feature.ad.sdk;

public final class R$style {
	/**
	 * Style resource IDs. Refer to them by name.
	 */
	public static final int Ap_Tranparent_Dialog = 2131886087;
	public static final int MyTransparent = 2131886297;
}
