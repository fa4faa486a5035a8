package com.evrotia.goscreenlock.theme.nightsky.util;

import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.text.format.DateFormat;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * What the theme asks of the lock-screen host, and the device facts it reads. Each request is one
 * broadcast with ACTION: "navigate" names the target (home, phone, sms), "action" the action
 * (themepreview).
 */
public final class Navigator {
	public static final String ACTION = "com.evrotia.goscreenlock.theme.REQUEST";
	public static final String EXTRA_NAVIGATE = "navigate";
	public static final String EXTRA_ACTION = "action";

	public static int screenWidth = 480;
	public static int screenHeight = 800;

	public static void navigate(Context context, String target) {
		context.sendBroadcast(new Intent(ACTION).putExtra(EXTRA_NAVIGATE, target));
	}

	public static void notifyAction(Context context, String action) {
		context.sendBroadcast(new Intent(ACTION).putExtra(EXTRA_ACTION, action));
	}

	public static void vibrate(Context context) {
		Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		if (vibrator != null) {
			vibrator.vibrate(40);
		}
	}

	/** The current date in the pattern, with the device's language. */
	public static String formatDate(String pattern, Context context) {
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date());
	}

	/** True when the device's date format puts the year first, as in 2026-12-16. */
	public static boolean isNumericDate(Context context) {
		char[] order = DateFormat.getDateFormatOrder(context);
		return order.length > 0 && order[0] == 'y';
	}
}
