/*
 * Scales pixel sizes from a 720×1280 reference layout to ScreenConfig's screen size and recycles
 * bitmaps; the scale getters also store their results in this class's static fields.
 */
package com.evrotia.goscreenlock.theme.nightsky.view;

import android.graphics.Bitmap;

public final class ScaleUtils
{
	public static float widthScale = 0.0f;
	public static float heightScale = 0.0f;

	public static float computeWidthScale()
	{
		widthScale = ScreenConfig.screenWidth / 720.0F;
		return widthScale;
	}

	public static float computeHeightScale()
	{
		heightScale = ScreenConfig.screenHeight / 1280.0F;
		return heightScale;
	}

	public static int scaleToWidth(int px)
	{
		// Recomputed on each call, so it follows the current ScreenConfig.screenWidth. For
		// example, width 1080 gives 1.5, and scaleToWidth(2000) returns 3000.
		widthScale = ScreenConfig.screenWidth / 720.0F;
		return Math.round(px * widthScale);
	}

	public static void recycleBitmap(Bitmap bmp)
	{
		// Null and already-recycled bitmaps are ignored, so repeated calls do nothing.
		if ((bmp != null) && (!bmp.isRecycled()))
			bmp.recycle();
	}
}
