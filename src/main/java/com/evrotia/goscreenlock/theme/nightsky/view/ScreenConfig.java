package com.evrotia.goscreenlock.theme.nightsky.view;

import android.content.Context;
import android.util.DisplayMetrics;

import com.evrotia.goscreenlock.theme.nightsky.util.Navigator;

public final class ScreenConfig 
{
	public static float widthRatio = 1.0F;
	public static float heightRatio = 1.0F;
	/**
	 * These are defaults until initScreenMetrics runs; views read these fields at construction, so
	 * it must run first.
	 */
	public static int screenWidth = 480;
	public static int screenHeight = 800;
	public static int statusBarHeight = 0;
	public static boolean enabled = true;
	public static String dateFormat = "yyyy-MM-dd";
	public static boolean showSeconds = false;
	public static boolean showDate = true;
	public static boolean vibrateEnabled = true;
	public static int layoutMode = 1;
	public static int callCount = 0;
	public static int smsCount = 0;
	public static boolean fullScreen = false;
	public static int weatherType = 0;
	public static int maxValue = 50;
	public static boolean locked = false;
	public static int frameCount = 0;
	public static float widthScale = 1.0F;
	public static float heightScale = 1.0F;

	/**
	 * Cached once positive. Reads the internal status_bar_height dimension by reflection; on any
	 * failure it logs, returns 0, and the next call tries again.
	 */
	private static int getStatusBarHeight(Context paramContext)
	{
		if (statusBarHeight > 0)
		{
			return statusBarHeight;
		}
		else
		{
			try
			{
				Class<?> localClass = Class.forName("com.android.internal.R$dimen");
				Object localObject = localClass.newInstance();
				statusBarHeight = paramContext.getResources().getDimensionPixelSize(Integer.parseInt(localClass.getField("status_bar_height").get(localObject).toString()));
			}
			catch (Exception localException)
			{
				localException.printStackTrace();
			}
			return statusBarHeight;
		}
	}

	/**
	 * Height excludes the status bar unless fullScreen. Ratios are against 720x1280, e.g.
	 * 1080x1920 in full screen gives 1.5 for both.
	 */
	public static void initScreenMetrics(Context paramContext)
	{
		DisplayMetrics localDisplayMetrics = paramContext.getResources().getDisplayMetrics();
		Navigator.screenWidth = localDisplayMetrics.widthPixels;
		Navigator.screenHeight = localDisplayMetrics.heightPixels;
		screenWidth = Navigator.screenWidth;
		if (fullScreen)
		{
			screenHeight = Navigator.screenHeight;
		}
		else
		{
			screenHeight = Navigator.screenHeight - getStatusBarHeight(paramContext);
		}
		// Must follow setting screenWidth and screenHeight, since both scale methods read them.
		widthScale = ScaleUtils.computeWidthScale();
		heightScale = ScaleUtils.computeHeightScale();
		widthRatio = screenWidth / 720.0F;
		heightRatio = screenHeight / 1280.0F;
	}
}
