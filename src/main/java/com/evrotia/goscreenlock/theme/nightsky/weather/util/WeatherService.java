/*
 * onCreate sets up a one-thread executor and the reflush receiver; request() reads the settings on
 * the main thread, fetch() runs on the worker, and the result is posted back so sendBroadcast runs
 * on the main looper. The single worker runs fetches one at a time in request order. onDestroy
 * undoes all three: receiver, executor and pending posts.
 */
package com.evrotia.goscreenlock.theme.nightsky.weather.util;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Base64;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Fetches the current city's weather from the weather server (WeatherSettings' address) off the
 * main thread, stores it for WeatherFetcher and broadcasts it as weatherdfilter. It fetches on
 * start and on each weatherreflush request: a forced request always, an unforced one only in
 * automatic update mode. A failed fetch is broadcast with issucced false and stores nothing.
 */
public final class WeatherService extends Service {
	/**
	 * Result extras: issucced and msg always; on success also cityname, type, curr, high, low and,
	 * when an image came, preivew.
	 */
	static final String ACTION_RESULT = "com.evrotia.goscreenlock.theme.nightsky.weatherdfilter";
	static final String ACTION_REFLUSH = "com.evrotia.goscreenlock.theme.nightsky.weatherreflush";

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private ExecutorService executor;
	private BroadcastReceiver reflushReceiver;

	@Override
	public void onCreate() {
		super.onCreate();
		executor = Executors.newSingleThreadExecutor();
		reflushReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// A request without the extra counts as unforced.
				request(intent.getBooleanExtra("weather_isforce_reflush", false));
			}
		};
		registerReceiver(reflushReceiver, new IntentFilter(ACTION_REFLUSH));
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Unforced, so in manual mode starting the service fetches nothing until a forced reflush
		// arrives.
		request(false);
		return START_STICKY;
	}

	private void request(boolean force) {
		if (!force && WeatherSettings.getUpdateMode(this) != 1) {
			return;
		}
		// Read now on the main thread, so a settings change after the request does not affect this
		// fetch.
		final String city = WeatherSettings.getCurrentCity(this).getCode();
		final String server = WeatherSettings.getServerAddress(this);
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final Intent result = fetch(server, city);
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						sendBroadcast(result);
					}
				});
			}
		});
	}

	/** Asks the server for the city (empty: the server's own location) and builds the broadcast. */
	private Intent fetch(String server, String city) {
		Intent result = new Intent(ACTION_RESULT);
		Properties answer = new Properties();
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(server + "/weather?city="
					+ URLEncoder.encode(city, "UTF-8")).openConnection();
			// Each timeout is 5 s, so a stalled server holds the single worker, and every fetch
			// queued behind it, for several seconds.
			connection.setConnectTimeout(5000);
			connection.setReadTimeout(5000);
			try {
				int status = connection.getResponseCode();
				if (status != HttpURLConnection.HTTP_OK) {
					return failure(result, status == HttpURLConnection.HTTP_NOT_FOUND
							? "unknown city " + city : "weather server answered " + status);
				}
				try (InputStream in = connection.getInputStream()) {
					// The body is read as a UTF-8 properties file with name, code, type, curr,
					// high, low and an optional Base64 preview.
					answer.load(new InputStreamReader(in, "UTF-8"));
				}
			} finally {
				connection.disconnect();
			}
		} catch (IOException e) {
			return failure(result, "weather server unreachable: " + e.getMessage());
		}
		WeatherInfo info;
		// A missing or malformed number (parseInt of null throws NumberFormatException, parseFloat
		// of null NullPointerException) or bad Base64 is a RuntimeException and becomes a failure
		// broadcast.
		try {
			String preview = answer.getProperty("preview");
			info = new WeatherInfo(answer.getProperty("name"), answer.getProperty("code"),
					Integer.parseInt(answer.getProperty("type")), Float.parseFloat(answer.getProperty("curr")),
					Float.parseFloat(answer.getProperty("high")), Float.parseFloat(answer.getProperty("low")),
					preview == null ? null : Base64.decode(preview, Base64.DEFAULT));
		} catch (RuntimeException e) {
			return failure(result, "bad answer from the weather server: " + e);
		}
		// name and code are not parsed, so their absence is caught here instead.
		if (info.getCityName() == null || info.getCityCode() == null) {
			return failure(result, "bad answer from the weather server: no city");
		}
		// Stored on the worker before the result is posted, so a receiver that reads
		// WeatherFetcher sees the new weather.
		new WeatherFetcher(this).store(info);
		result.putExtra("issucced", true);
		result.putExtra("msg", "");
		result.putExtra("cityname", info.getCityName());
		result.putExtra("type", info.getWeatherType());
		result.putExtra("curr", info.getCurrentTemperature());
		result.putExtra("high", info.getHighTemperature());
		result.putExtra("low", info.getLowTemperature());
		if (info.getPreviewImage() != null) {
			result.putExtra("preivew", info.getPreviewImage());
		}
		return result;
	}

	private static Intent failure(Intent result, String message) {
		return result.putExtra("issucced", false).putExtra("msg", message);
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(reflushReceiver);
		// Interrupts a running fetch and drops queued ones; removing callbacks then drops results
		// already posted but not yet broadcast.
		executor.shutdownNow();
		mainHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
