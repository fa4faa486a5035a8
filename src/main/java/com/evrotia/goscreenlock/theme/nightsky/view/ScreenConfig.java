/*
 * Holds screen size, scale factors and lock-screen settings as static fields that views read
 * directly. initScreenMetrics fills the size fields from the display, subtracting the status bar
 * unless fullScreen is set, and derives scale factors against a 720×1280 reference. Views such as
 * RadialMenuView compute positions in field initializers, so this must run before they are
 * constructed.
 */
package com.evrotia.goscreenlock.theme.nightsky.view;

import android.content.Context;
import android.util.DisplayMetrics;

import com.evrotia.goscreenlock.theme.nightsky.util.Navigator;

public final class ScreenConfig 
{
	public static float widthRatio = 1.0F;
	public static float heightRatio = 1.0F;
	public static int screenWidth = 480;
	public static int screenHeight = 800;
	public static int statusBarHeight = 0;
	public static boolean displayDate = true;
	public static String dateFormat = "yyyy-MM-dd";
	public static boolean lockSound = false;
	public static boolean unlockSound = true;
	public static boolean vibrateEnabled = true;
	public static int time24 = 1;
	public static int callCount = 0;
	public static int smsCount = 0;
	public static boolean fullScreen = false;
	public static int batteryState = 0;
	public static int batteryLevel = 50;
	public static boolean locked = false;
	public static int frameCount = 0;
	public static float widthScale = 1.0F;
	public static float heightScale = 1.0F;

	public static int getStatusBarHeight(Context context)
	{
		// 0 means not yet found, so after a failed lookup the next call tries again.
		if (statusBarHeight > 0)
		{
			return statusBarHeight;
		}
		else
		{
			try
			{
				// Reads the status_bar_height resource id from the platform's internal dimen class
				// by reflection; any exception leaves the height at 0.
				Class<?> dimenClass = Class.forName("com.android.internal.R$dimen");
				Object dimens = dimenClass.newInstance();
				statusBarHeight = context.getResources().getDimensionPixelSize(Integer.parseInt(dimenClass.getField("status_bar_height").get(dimens).toString()));
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			return statusBarHeight;
		}
	}

	public static void initScreenMetrics(Context context)
	{
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		Navigator.screenWidth = metrics.widthPixels;
		Navigator.screenHeight = metrics.heightPixels;
		screenWidth = Navigator.screenWidth;
		// fullScreen must be set before this call, because it decides whether the status bar is
		// subtracted.
		if (fullScreen)
		{
			screenHeight = Navigator.screenHeight;
		}
		else
		{
			screenHeight = Navigator.screenHeight - getStatusBarHeight(context);
		}
		// ScaleUtils reads screenWidth and screenHeight, so these calls must follow the
		// assignments above. For example, 1080×1920 with a 75 px status bar gives screenHeight
		// 1845, widthScale 1.5 and heightScale ≈ 1.44.
		widthScale = ScaleUtils.computeWidthScale();
		heightScale = ScaleUtils.computeHeightScale();
		widthRatio = screenWidth / 720.0F;
		heightRatio = screenHeight / 1280.0F;
	}
}
