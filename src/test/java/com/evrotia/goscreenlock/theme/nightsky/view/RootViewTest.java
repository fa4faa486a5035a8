/*
 * Starts RootView through ThemeHost with host bundles and checks what it builds and how it reacts.
 * This covers settings copied into ScreenConfig, the child view tree, the clock and weather texts,
 * badge and battery updates from onMonitor, and screen on and off broadcasts. It also covers the
 * release of receivers, cached bitmaps and services on destroy. Several checks read the real clock
 * and default time zone, so expected texts are built with the same Calendar and SimpleDateFormat
 * calls at assert time.
 */
package com.evrotia.goscreenlock.theme.nightsky.view;

import static com.evrotia.goscreenlock.theme.nightsky.view.ThemeHost.bundle;
import static com.evrotia.goscreenlock.theme.nightsky.view.ThemeHost.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;

import com.evrotia.goscreenlock.theme.nightsky.R;
import com.evrotia.goscreenlock.theme.nightsky.switcher.handler.SwitcherService;
import com.evrotia.goscreenlock.theme.nightsky.util.BitmapCache;
import com.evrotia.goscreenlock.theme.nightsky.weather.util.WeatherService;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RootViewTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void startBuildsTheLockScreenAndStartsItsServices() {
		RootView root = ThemeHost.start(bundle("call", 3, "sms", 4, "isquake", true, "istime24", 1,
				"batterylevel", 80, "isweatherserviceopened", true, "cityname", "Oslo",
				"weathertype", 5, "currtemperature", 50f));

		assertEquals(3, ScreenConfig.callCount);
		assertEquals(80, ScreenConfig.batteryLevel);
		int bg = shadowOf(root.getBackground()).getCreatedFromResId();
		assertTrue(Arrays.asList(R.drawable.bg1, R.drawable.bg2, R.drawable.bg3).contains(bg));
		MainView main = find(root, MainView.class);
		assertNotNull(find(main, MeteorView.class));
		assertNotNull(find(main, RadialMenuView.class));
		assertNotNull(find(main, ClockView.class));
		assertNotNull(find(main, LoadingView.class));
		WeatherView weather = find(main, WeatherView.class);
		assertEquals("Snowy", weather.descriptionText.getText().toString());
		assertEquals("50°F", weather.valueText.getText().toString());

		// The first started service must be SwitcherService. getNextStartedService consumes it, so
		// the following call sees only later starts.
		assertEquals(SwitcherService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		// The host's weather service is open, so the theme does not start its own.
		assertNull(shadowOf(app).getNextStartedService());

		// A host that resumes after a start without a bundle gets an empty lock screen, not a crash.
		ThemeHost.start(null).onResume();
	}

	@Test
	public void clockPageShowsTimeDateWeekdayAndBatteryAndFollowsTheMinuteTick() {
		RootView root = ThemeHost.start(bundle("istime24", 1, "batterylevel", 64, "dateformat", "yyyy/MM/dd"));
		ClockView clock = find(root, ClockView.class);
		root.onResume();
		assertEquals(clockText(true), clock.timeText.getText().toString());
		assertEquals(format("yyyy/MM/dd"), clock.dateText.getText().toString());
		assertEquals(format("EEEE"), clock.weekText.getText().toString());
		assertEquals("64%", clock.batteryText.getText().toString());

		// A second onStart on the same root, with istime24 0 and dateformat "Default", must switch
		// the clock to 12 hours and the date to a short month name.
		root.onStart(bundle("istime24", 0, "dateformat", "Default"));
		root.onResume();
		assertEquals(clockText(false), clock.timeText.getText().toString());
		String month = app.getResources().getStringArray(R.array.month_of_short)[Calendar.getInstance().get(Calendar.MONTH)];
		// The month comes from the month_of_short array indexed by Calendar.MONTH, which counts
		// from 0, followed by a comma and two spaces.
		assertTrue(clock.dateText.getText().toString().startsWith(month + ",  "));

		TimeZone zone = TimeZone.getDefault();
		try {
			// In a zone where it is now past midnight, the 12-hour clock shows 12, not 0.
			int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
			// The offset moves local time to hour 0. UTC 15 gives +9 h and 15+9 = 24, UTC 5 gives
			// −5 h, and UTC 12 gives −12 h, all within the ±12 h range of real zones.
			TimeZone.setDefault(new SimpleTimeZone((utcHour > 12 ? 24 - utcHour : -utcHour) * 3600000, "midnight"));
			root.onResume();
			assertEquals(String.format("12:%02d", Calendar.getInstance().get(Calendar.MINUTE)), clock.timeText.getText().toString());
		} finally {
			// The default zone is process-wide, so it is restored even when the assertion fails.
			TimeZone.setDefault(zone);
		}

		// Blanking the text first proves that the time tick broadcast, not the earlier resume,
		// wrote the time.
		clock.timeText.setText("--");
		app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
		ThemeHost.idle();
		assertEquals(clockText(false), clock.timeText.getText().toString());
	}

	@Test
	public void anEmptyDateFormatFollowsTheDevicesDateOrder() {
		RootView root = ThemeHost.start(bundle("dateformat", ""));
		root.onResume();
		ClockView clock = find(root, ClockView.class);
		assertEquals(format("MM dd , yyyy"), clock.dateText.getText().toString());

		// Switching qualifiers to Chinese must put the year first on the next resume.
		RuntimeEnvironment.setQualifiers("zh-rCN");
		root.onResume();
		assertEquals(format("yyyy-MM-dd"), clock.dateText.getText().toString());
	}

	/**
	 * Builds the expected clock text. The 24-hour form pads the hour to two digits. The 12-hour
	 * form maps 0 to 12 and lowers 13–23 by 12 without padding, so 14:05 gives "14:05" or "2:05"
	 * and 0:07 gives "00:07" or "12:07".
	 */
	private static String clockText(boolean is24) {
		Calendar c = Calendar.getInstance();
		int hour = c.get(Calendar.HOUR_OF_DAY);
		return is24 ? String.format("%02d:%02d", hour, c.get(Calendar.MINUTE))
				: String.format("%d:%02d", hour == 0 ? 12 : hour > 12 ? hour - 12 : hour, c.get(Calendar.MINUTE));
	}

	/**
	 * Formats the current moment with the default locale and time zone.
	 */
	private static String format(String pattern) {
		return new java.text.SimpleDateFormat(pattern).format(new java.util.Date());
	}

	@Test
	public void monitorEventsReachBadgesBatteryAndWeatherPage() {
		RootView root = ThemeHost.start(bundle("batterylevel", 30));
		root.onResume();
		RadialMenuView menu = find(root, RadialMenuView.class);
		ClockView clock = find(root, ClockView.class);

		root.onMonitor(bundle("type", "call", "param", 2));
		root.onMonitor(bundle("type", "sms", "param", 12));
		assertEquals("2", menu.callStr);
		assertEquals("12", menu.smsStr);
		root.onMonitor(bundle("type", "sms", "param", 0));
		// A zero count must clear the badge text rather than show "0".
		assertEquals("", menu.smsStr);

		root.onMonitor(bundle("type", "batterylevel", "param", 55));
		assertEquals("55%", clock.batteryText.getText().toString());
		root.onMonitor(bundle("type", "batterystate", "param", 1));
		assertEquals(1, ScreenConfig.batteryState);

		root.onMonitor(bundle("type", "weather", "cityname", "Rome", "weathertype", 2, "currtemperature", 71.6f));
		WeatherView weather = find(root, WeatherView.class);
		assertEquals("Sunny", weather.descriptionText.getText().toString());
		// 71.6 °F is shown rounded to the nearest degree, 72.
		assertEquals("72°F", weather.valueText.getText().toString());
	}

	@Test
	public void screenOffPausesAndScreenOnResumesTheViewTree() {
		RootView root = ThemeHost.start(bundle());
		root.onResume();
		LoadingView preview = find(root, LoadingView.class);
		// themepreview 1 starts the preview animation, so clearing it on screen off can be seen.
		root.onMonitor(bundle("type", "themepreview", "param", 1));
		assertNotNull(preview.getAnimation());

		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		ThemeHost.idle();
		assertNull(preview.getAnimation());

		ClockView clock = find(root, ClockView.class);
		clock.timeText.setText("--");
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		ThemeHost.idle();
		assertEquals(clockText(ScreenConfig.time24 == 1), clock.timeText.getText().toString());
	}

	@Test
	public void destroyReleasesEverythingAndAThemeCanStartAgain() {
		RootView root = ThemeHost.start(bundle());
		root.onResume();
		// Loaded through the shared cache at ScreenConfig.widthScale, so this is the cached
		// instance that onDestroy is expected to recycle.
		Bitmap locker = BitmapCache.getInstance().loadBitmap(app.getResources(), R.drawable.locker, ScreenConfig.widthScale);
		root.onPause();
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		// onPause must end with an unforced weatherreflush broadcast. The default of true in
		// getBooleanExtra makes a missing extra fail.
		Intent reflush = sent.get(sent.size() - 1);
		assertEquals("com.evrotia.goscreenlock.theme.nightsky.weatherreflush", reflush.getAction());
		assertFalse(reflush.getBooleanExtra("weather_isforce_reflush", true));

		root.onDestroy();
		assertTrue(shadowOf(app).getRegisteredReceivers().isEmpty());
		assertTrue(locker.isRecycled());
		assertEquals(0, root.getChildCount());
		// Two services are stopped, in either order, so both names are collected before checking.
		List<String> stopped = Arrays.asList(shadowOf(app).getNextStoppedService().getComponent().getClassName(),
				shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertTrue(stopped.contains(WeatherService.class.getName()));
		assertTrue(stopped.contains(SwitcherService.class.getName()));

		// A fresh start after destroy must get working bitmaps from the cleared cache and a full
		// view tree.
		RootView again = ThemeHost.start(bundle());
		again.onResume();
		assertFalse(BitmapCache.getInstance().loadBitmap(app.getResources(), R.drawable.locker, ScreenConfig.widthScale).isRecycled());
		assertNotNull(find(again, WeatherPanel.class));
	}
}
