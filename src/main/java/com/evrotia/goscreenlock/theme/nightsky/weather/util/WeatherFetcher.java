package com.evrotia.goscreenlock.theme.nightsky.weather.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

/**
 * The weather that WeatherService last stored, read from local storage only (the SharedPreferences
 * file "nightsky_weather_cache"), so it may be called on the UI thread.
 */
public final class WeatherFetcher {
	private final SharedPreferences cache;

	public WeatherFetcher(Context context) {
		cache = context.getSharedPreferences("nightsky_weather_cache", Context.MODE_PRIVATE);
	}

	/** The stored weather, or null when none was stored. */
	public WeatherInfo fetch() {
		if (!cache.contains("code")) {
			return null;
		}
		String preview = cache.getString("preview", null);
		return new WeatherInfo(cache.getString("name", ""), cache.getString("code", ""),
				cache.getInt("type", 0), cache.getFloat("curr", 0), cache.getFloat("high", 0),
				cache.getFloat("low", 0), preview == null ? null : Base64.decode(preview, Base64.DEFAULT));
	}

	final void store(WeatherInfo info) {
		byte[] preview = info.getPreviewImage();
		cache.edit().putString("name", info.getCityName()).putString("code", info.getCityCode())
				.putInt("type", info.getWeatherType()).putFloat("curr", info.getCurrentTemperature())
				.putFloat("high", info.getHighTemperature()).putFloat("low", info.getLowTemperature())
				.putString("preview", preview == null ? null : Base64.encodeToString(preview, Base64.DEFAULT))
				.commit();
	}
}
