package com.evrotia.goscreenlock.theme.nightsky.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.SparseArray;

/**
 * Decoded drawables kept by resource id, scaled once by the factor asked for first. Views recycle
 * their bitmaps on destroy, so a recycled one is decoded again.
 */
public final class BitmapCache {
	private static BitmapCache instance;

	private final SparseArray<Bitmap> bitmaps = new SparseArray<Bitmap>();

	public static synchronized BitmapCache getInstance() {
		if (instance == null) {
			instance = new BitmapCache();
		}
		return instance;
	}

	public synchronized Bitmap loadBitmap(Resources resources, int id, float scale) {
		Bitmap bitmap = bitmaps.get(id);
		if (bitmap != null && !bitmap.isRecycled()) {
			return bitmap;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inScaled = false;
		bitmap = BitmapFactory.decodeResource(resources, id, options);
		int width = Math.max(1, Math.round(bitmap.getWidth() * scale));
		int height = Math.max(1, Math.round(bitmap.getHeight() * scale));
		if (width != bitmap.getWidth() || height != bitmap.getHeight()) {
			Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
			bitmap.recycle();
			bitmap = scaled;
		}
		bitmaps.put(id, bitmap);
		return bitmap;
	}

	/** Recycles and forgets every kept bitmap. */
	public synchronized void clear() {
		for (int i = 0; i < bitmaps.size(); i++) {
			bitmaps.valueAt(i).recycle();
		}
		bitmaps.clear();
	}
}
