/*
 * Switches WeatherPanel between the clock page and the weather page with its buttons, slow drags
 * and a fast fling. It also checks the weather description for each type and the rounded
 * temperature. Which page is showing is read from whether WeatherView is visible.
 */
package com.evrotia.goscreenlock.theme.nightsky.view;

import static com.evrotia.goscreenlock.theme.nightsky.view.ThemeHost.bundle;
import static com.evrotia.goscreenlock.theme.nightsky.view.ThemeHost.find;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WeatherPanelTest {

	/**
	 * Sends a horizontal drag at y 50 starting from x 100: four moves evenly spaced in distance
	 * and time, then the release. It then idles the looper one simulated second so the turn
	 * finishes. With dx 120 and 2000 ms, the moves land at x 130, 160, 190 and 220 in 500 ms
	 * steps.
	 */
	private static void drag(WeatherPanel panel, float dx, long millis) {
		long t = 1000;
		panel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
		for (int i = 1; i <= 4; i++) {
			panel.dispatchTouchEvent(MotionEvent.obtain(t, t + millis * i / 4, MotionEvent.ACTION_MOVE, 100 + dx * i / 4, 50, 0));
		}
		panel.dispatchTouchEvent(MotionEvent.obtain(t, t + millis, MotionEvent.ACTION_UP, 100 + dx, 50, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	private static boolean onWeatherPage(RootView root) {
		return find(root, WeatherView.class).getVisibility() == View.VISIBLE;
	}

	@Test
	public void buttonsDragsAndFlingsSwitchBetweenClockAndWeatherPage() {
		RootView root = ThemeHost.start(bundle());
		WeatherPanel panel = find(root, WeatherPanel.class);
		assertEquals(View.GONE, panel.prevButton.getVisibility());
		assertEquals(false, onWeatherPage(root));

		panel.nextButton.performClick();
		assertEquals(true, onWeatherPage(root));
		assertEquals(View.GONE, panel.nextButton.getVisibility());
		panel.prevButton.performClick();
		assertEquals(false, onWeatherPage(root));

		// The comments below treat a sixth of the width as 90 degrees. On a 1080 px screen that is
		// 180 px, so the fling covers 108 px in 12 ms.
		float sixth = ScreenConfig.screenWidth / 6.0f;
		// Less than 90 degrees, slowly: the panel springs back.
		drag(panel, sixth * 0.8f, 2000);
		assertEquals(false, onWeatherPage(root));
		// Past 90 degrees: a full turn onto the other page.
		drag(panel, sixth * 1.2f, 2000);
		assertEquals(true, onWeatherPage(root));
		// A short fast fling also turns the page.
		drag(panel, -sixth * 0.6f, 12);
		assertEquals(false, onWeatherPage(root));
	}

	@Test
	public void weatherPageShowsTextPerTypeAndRoundsTheTemperature() {
		RootView root = ThemeHost.start(bundle());
		WeatherView weather = find(root, WeatherView.class);
		// Indexed by weather type. Index 0 is the text shown before any weather arrives, and types
		// 1 and 9 both read "Unknown".
		String[] texts = { "N/A", "Unknown", "Sunny", "Cloudy", "Overcast", "Snowy", "Fog", "Rainy", "Thunderstorm", "Unknown" };
		assertEquals(texts[0], weather.descriptionText.getText().toString());
		for (int type = 1; type <= 9; type++) {
			root.onMonitor(bundle("type", "weather", "weathertype", type, "currtemperature", 20.4f));
			assertEquals(texts[type], weather.descriptionText.getText().toString());
		}
		assertEquals("20°F", weather.valueText.getText().toString());
	}
}
