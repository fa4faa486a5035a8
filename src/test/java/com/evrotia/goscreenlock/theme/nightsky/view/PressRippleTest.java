/*
 * Drives PressRipple through a press and a release, sleeping real time between draws. Each frame
 * is read through a Canvas that only records the radius and alpha of its circles. This shows the
 * ripple growing to full size while pressed and fading to nothing once released.
 */
package com.evrotia.goscreenlock.theme.nightsky.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PressRippleTest {
	/** Records each circle as {radius, alpha}. */
	private final List<float[]> circles = new ArrayList<float[]>();
	private final Canvas canvas = new Canvas() {
		@Override
		public void drawCircle(float cx, float cy, float radius, Paint paint) {
			circles.add(new float[] { radius, paint.getAlpha() });
		}
	};

	/**
	 * Sleeps wall-clock time rather than advancing a looper, then draws one frame and returns its
	 * first circle, or null when the frame drew none.
	 */
	private float[] drawAfter(PressRipple ripple, long millis) throws InterruptedException {
		Thread.sleep(millis);
		circles.clear();
		ripple.draw(canvas);
		return circles.isEmpty() ? null : circles.get(0);
	}

	@Test
	public void growsWhilePressedAndFadesAfterRelease() throws InterruptedException {
		PressRipple ripple = new PressRipple();
		ripple.setBounds(0, 0, 200, 100);
		ripple.setState(new int[] { android.R.attr.state_pressed });
		// Right after the press no circle is drawn yet.
		assertEquals(null, drawAfter(ripple, 0));
		float[] growing = drawAfter(ripple, 20);
		assertTrue(growing[0] > 0 && growing[0] < 95 && growing[1] < 150);
		float[] full = drawAfter(ripple, 300);
		assertEquals(95f, full[0], 0.01f);
		assertEquals(150f, full[1], 0.01f);

		ripple.setState(new int[0]);
		assertEquals(150f, drawAfter(ripple, 0)[1], 0.01f);
		float[] fading = drawAfter(ripple, 100);
		assertTrue(fading[1] > 0 && fading[1] < 150);
		drawAfter(ripple, 400);
		assertEquals(null, drawAfter(ripple, 0));
	}
}
