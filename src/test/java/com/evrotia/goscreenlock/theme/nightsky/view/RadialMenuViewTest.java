/*
 * Sends touch events to a started RootView and checks the radial menu. A drag that begins on the
 * knob and ends on an icon vibrates on reaching the icon and broadcasts Navigator.ACTION naming
 * it. A drag released off the icons, or begun away from the knob, sends nothing. Targets are read
 * back from every broadcast sent so far, so counts grow over a test.
 */
package com.evrotia.goscreenlock.theme.nightsky.view;

import static com.evrotia.goscreenlock.theme.nightsky.view.ThemeHost.bundle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.view.MotionEvent;

import com.evrotia.goscreenlock.theme.nightsky.util.Navigator;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RadialMenuViewTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
	private RootView root;
	private float cx, cy, reach;

	/** A started, resumed lock screen with the knob's centre and the icons' distance from it. */
	private void start() {
		root = ThemeHost.start(bundle("isquake", true));
		root.onResume();
		// Example: on a 1080 by 1920 screen with ratio and scale 1, the knob centre is (540, 1440)
		// and each icon lies 300 px from it.
		cx = ScreenConfig.screenWidth / 2;
		cy = ScreenConfig.screenHeight - 480.0f * ScreenConfig.heightRatio;
		reach = 300.0f * ScreenConfig.widthScale;
	}

	private void touch(int action, float x, float y) {
		// Down time and event time are both 0. The event is recycled after dispatch because obtain
		// draws it from a shared pool.
		MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
		root.dispatchTouchEvent(event);
		event.recycle();
	}

	private List<String> targets() {
		List<String> targets = new ArrayList<String>();
		for (Intent intent : shadowOf(app).getBroadcastIntents()) {
			if (Navigator.ACTION.equals(intent.getAction())) {
				targets.add(intent.getStringExtra(Navigator.EXTRA_NAVIGATE));
			}
		}
		return targets;
	}

	@Test
	public void dragFromTheKnobOntoAnIconAsksTheHostToGoThere() {
		start();
		// Moving reach/√2 on both axes keeps the distance at reach: with reach 300 each axis moves
		// about 212.1, and 2·212.1² ≈ 90000 = 300².
		float diagonal = (float) (reach / Math.sqrt(2));

		touch(MotionEvent.ACTION_DOWN, cx, cy);
		touch(MotionEvent.ACTION_MOVE, cx, cy + reach);
		assertTrue(shadowOf(vibrator).isVibrating());
		touch(MotionEvent.ACTION_UP, cx, cy + reach);

		touch(MotionEvent.ACTION_DOWN, cx, cy);
		touch(MotionEvent.ACTION_MOVE, cx - diagonal, cy + diagonal);
		touch(MotionEvent.ACTION_UP, cx - diagonal, cy + diagonal);

		touch(MotionEvent.ACTION_DOWN, cx, cy);
		touch(MotionEvent.ACTION_MOVE, cx + diagonal, cy + diagonal);
		touch(MotionEvent.ACTION_UP, cx + diagonal, cy + diagonal);
		assertEquals(List.of("home", "phone", "sms"), targets());

		// Released between icons: nothing is asked.
		touch(MotionEvent.ACTION_DOWN, cx, cy);
		touch(MotionEvent.ACTION_MOVE, cx, cy - reach);
		touch(MotionEvent.ACTION_UP, cx, cy - reach);
		assertEquals(3, targets().size());
	}

	@Test
	public void aDragThatDoesNotStartOnTheKnobIsIgnored() {
		start();

		touch(MotionEvent.ACTION_DOWN, cx, cy + reach);
		touch(MotionEvent.ACTION_MOVE, cx, cy + reach + 1);
		touch(MotionEvent.ACTION_UP, cx, cy + reach + 1);
		assertTrue(targets().isEmpty());
		assertEquals(false, shadowOf(vibrator).isVibrating());
	}
}
