package com.evrotia.goscreenlock.theme.nightsky.view;

import static com.evrotia.goscreenlock.theme.nightsky.view.ThemeHost.bundle;
import static com.evrotia.goscreenlock.theme.nightsky.view.ThemeHost.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import com.evrotia.goscreenlock.theme.nightsky.R;
import com.evrotia.goscreenlock.theme.nightsky.switcher.handler.SwitcherService;
import com.evrotia.goscreenlock.theme.nightsky.weather.util.WeatherService;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RootViewTest {

	@Test
	public void startBuildsTheLockScreenAndStartsItsServices() {
		RootView root = ThemeHost.start(bundle("call", 3, "sms", 4, "isquake", true, "istime24", 1,
				"batterylevel", 80, "isweatherserviceopened", true, "cityname", "Oslo",
				"weathertype", 5, "currtemperature", 50f));

		assertEquals(3, ScreenConfig.callCount);
		assertEquals(80, ScreenConfig.maxValue);
		int bg = shadowOf(root.getBackground()).getCreatedFromResId();
		assertTrue(Arrays.asList(R.drawable.bg1, R.drawable.bg2, R.drawable.bg3).contains(bg));
		MainView main = find(root, MainView.class);
		assertNotNull(find(main, MeteorView.class));
		assertNotNull(find(main, RadialMenuView.class));
		assertNotNull(find(main, ClockView.class));
		assertNotNull(find(main, StatusView.class));
		WeatherView weather = find(main, WeatherView.class);
		assertEquals("Snowy", weather.descriptionText.getText().toString());
		assertEquals("50°F", weather.valueText.getText().toString());

		Application app = RuntimeEnvironment.getApplication();
		Intent first = shadowOf(app).getNextStartedService();
		assertEquals(SwitcherService.class.getName(), first.getComponent().getClassName());
		// The host's weather service is open, so the theme does not start its own.
		assertEquals(null, shadowOf(app).getNextStartedService());
	}
}
