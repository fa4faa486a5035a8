package com.evrotia.goscreenlock.theme.nightsky.common;

import android.content.Context;

import com.evrotia.goscreenlock.theme.nightsky.view.ScreenConfig;

/**
 * Device values the theme reads once: topInset is the status bar's height, the top margin of the
 * lock screen when the bar is translucent.
 */
public final class ThemeConfig {
	public static int topInset = 0;

	public static void init(Context context) {
		topInset = ScreenConfig.getStatusBarHeight(context);
	}
}
