/*
 * Checks BitmapCache, a shared singleton. Loading the same resource at the same scale returns one
 * kept bitmap until the caller recycles it, and after that a fresh decode replaces it. clear()
 * recycles every kept bitmap, and the cache still works afterwards.
 */
package com.evrotia.goscreenlock.theme.nightsky.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;
import android.graphics.Bitmap;

import com.evrotia.goscreenlock.theme.nightsky.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BitmapCacheTest {
	@Test
	public void keepsScaledBitmapsDecodesRecycledOnesAgainAndClearRecyclesAll() {
		Resources resources = RuntimeEnvironment.getApplication().getResources();
		BitmapCache cache = BitmapCache.getInstance();
		// The instance outlives single tests, so it is emptied first to keep bitmaps from earlier
		// tests out.
		cache.clear();
		Bitmap phone = cache.loadBitmap(resources, R.drawable.phone, 0.5f);
		assertEquals(60, phone.getWidth());
		assertSame(phone, cache.loadBitmap(resources, R.drawable.phone, 0.5f));

		phone.recycle();
		Bitmap again = cache.loadBitmap(resources, R.drawable.phone, 0.5f);
		assertNotSame(phone, again);
		assertFalse(again.isRecycled());

		cache.clear();
		assertTrue(again.isRecycled());
		assertFalse(cache.loadBitmap(resources, R.drawable.phone, 0.5f).isRecycled());
	}
}
