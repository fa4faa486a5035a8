/*
 * Runs WeatherService against a local HTTP weather server that answers from a temporary properties
 * file, with the WeatherSettings preferences pointed at it. A successful fetch must be broadcast
 * as ACTION_RESULT, cached by WeatherFetcher and shown on the weather page in the chosen unit.
 * Failures must be broadcast but neither shown nor cached. A start must show cached weather only
 * for the matching update mode and city.
 */
package com.evrotia.goscreenlock.theme.nightsky.weather.util;

import static com.evrotia.goscreenlock.theme.nightsky.view.ThemeHost.bundle;
import static com.evrotia.goscreenlock.theme.nightsky.view.ThemeHost.weatherText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.evrotia.goscreenlock.theme.nightsky.view.RootView;
import com.evrotia.goscreenlock.theme.nightsky.view.ThemeHost;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import weatherserver.WeatherServer;

@RunWith(RobolectricTestRunner.class)
public class WeatherTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private File data;
	private HttpServer server;

	@After
	public void stopServer() {
		// Tests change the default locale, so it is reset to US for whatever runs next.
		if (server != null) server.stop(0);
		Locale.setDefault(Locale.US);
	}

	private void serve(String lines) throws IOException {
		data = File.createTempFile("weather", ".properties");
		data.deleteOnExit();
		Files.writeString(data.toPath(), lines);
		// Port 0 lets the server take a free port, which is then written into the "server"
		// preference.
		server = WeatherServer.start(data, 0);
		settings().putString("server", "http://localhost:" + server.getAddress().getPort()).commit();
	}

	private android.content.SharedPreferences.Editor settings() {
		return app.getSharedPreferences(WeatherSettings.PREFS, Context.MODE_PRIVATE).edit();
	}

	private List<Intent> results() {
		List<Intent> results = new ArrayList<Intent>();
		for (Intent intent : shadowOf(app).getBroadcastIntents()) {
			if (WeatherService.ACTION_RESULT.equals(intent.getAction())) results.add(intent);
		}
		return results;
	}

	/**
	 * Waits up to five seconds for more than count results and returns the one at that index.
	 * Results build up over a test, so each call passes the number already seen.
	 */
	private Intent nextResult(int count) throws InterruptedException {
		ThemeHost.waitFor(() -> results().size() > count);
		return results().get(count);
	}

	private static Intent refresh(boolean force) {
		return new Intent(WeatherService.ACTION_REFLUSH).putExtra("weather_isforce_reflush", force);
	}

	@Test
	public void serviceFetchesCachesAndBroadcastsAndThePageShowsIt() throws Exception {
		serve("oslo.name=Oslo\noslo.type=7\noslo.curr=50\noslo.high=55\noslo.low=40\n");
		settings().putString("cities", "oslo").putInt("unit", 2).commit();
		RootView root = ThemeHost.start(bundle());
		// Discards the first started service, SwitcherService, so the next one is the weather
		// service's intent.
		shadowOf(app).getNextStartedService();
		Robolectric.buildService(WeatherService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
		nextResult(0);
		// 50 °F shown in Celsius under unit 2: (50 − 32) × 5 / 9 = 10.
		assertEquals("Rainy 10°C", weatherText(root));
		assertEquals("oslo", new WeatherFetcher(app).fetch().getCityCode());

		// The server rereads the file on each request, so rewriting it changes the next answer
		// without a restart.
		Files.writeString(data.toPath(), "oslo.name=Oslo\noslo.type=2\noslo.curr=68\noslo.high=70\noslo.low=50\n");
		// Pausing sends an unforced refresh, which here must fetch again; (68 − 32) × 5 / 9 gives
		// 20 °C.
		root.onPause();
		nextResult(1);
		assertEquals("Sunny 20°C", weatherText(root));
	}

	@Test
	public void failedFetchesAreBroadcastButNotShownOrCached() throws Exception {
		// here=rome answers an empty city code, and rome.type=x is not a number, which the service
		// must report as a bad answer.
		serve("here=rome\nrome.name=Rome\nrome.type=x\nrome.curr=1\nrome.high=2\nrome.low=0\n");
		settings().putString("cities", "paris").putInt("update_mode", 0).commit();
		RootView root = ThemeHost.start(bundle("isweatherserviceopened", true));
		// Built without an intent because the host's weather service is open and the theme starts
		// none of its own.
		Robolectric.buildService(WeatherService.class).create();
		String shown = weatherText(root);

		// Manual update mode: an unforced request fetches nothing.
		app.sendBroadcast(refresh(false));
		Thread.sleep(200);
		ThemeHost.idle();
		assertTrue(results().isEmpty());

		app.sendBroadcast(refresh(true));
		Intent unknown = nextResult(0);
		assertFalse(unknown.getBooleanExtra("issucced", true));
		assertTrue(unknown.getStringExtra("msg").contains("unknown city paris"));

		settings().remove("cities").commit();
		app.sendBroadcast(refresh(true));
		// With cities removed, the answer must come from the server's fallback city rome, whose
		// type is malformed.
		assertTrue(nextResult(1).getStringExtra("msg").contains("bad answer"));

		server.stop(0);
		server = null;
		app.sendBroadcast(refresh(true));
		assertTrue(nextResult(2).getStringExtra("msg").contains("unreachable"));

		assertEquals(shown, weatherText(root));
		assertNull(new WeatherFetcher(app).fetch());
	}

	@Test
	public void unitSettingDecidesBetweenFahrenheitAndCelsius() {
		RootView root = ThemeHost.start(bundle("isweatherserviceopened", true));
		Intent boiling = new Intent(WeatherService.ACTION_RESULT).putExtra("issucced", true).putExtra("type", 2)
				.putExtra("curr", 212f);
		String[] expected = { "212°F", "100°C", "100°C", "212°F" };
		Locale[] locales = { Locale.US, Locale.GERMANY, Locale.US, Locale.GERMANY };
		// Unit 0 follows the locale: Fahrenheit for US and Celsius for Germany. Unit 2 forces
		// Celsius and unit 1 Fahrenheit, and 212 °F is 100 °C.
		int[] units = { 0, 0, 2, 1 };
		for (int i = 0; i < units.length; i++) {
			Locale.setDefault(locales[i]);
			settings().putInt("unit", units[i]).commit();
			app.sendBroadcast(boiling);
			ThemeHost.idle();
			assertEquals("Sunny " + expected[i], weatherText(root));
		}
	}

	@Test
	public void startShowsCachedWeatherByUpdateModeAndCity() {
		new WeatherFetcher(app).store(new WeatherInfo("Oslo", "oslo", 5, 50, 60, 40, null));
		// Manual mode shows it only for the current city; automatic mode only when no city is set.
		Object[][] cases = { { 0, "oslo", "Snowy 50°F" }, { 0, "rome", "N/A N/A" }, { 1, "", "Snowy 50°F" },
				{ 1, "oslo", "N/A N/A" } };
		for (Object[] c : cases) {
			settings().putInt("update_mode", (Integer) c[0]).putString("cities", (String) c[1]).commit();
			RootView root = ThemeHost.start(bundle());
			assertEquals(c[2], weatherText(root));
			root.onDestroy();
		}
		// Index 1 across all starts is the weather service started by the first theme, after its
		// SwitcherService at index 0.
		assertEquals(WeatherService.class.getName(), shadowOf(app).getAllStartedServices().get(1).getComponent().getClassName());
	}
}
