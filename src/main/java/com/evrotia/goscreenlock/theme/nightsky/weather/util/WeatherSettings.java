package com.evrotia.goscreenlock.theme.nightsky.weather.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The theme's weather settings, kept in the SharedPreferences file "nightsky_weather":
 * "unit" (0 by language, 2 Celsius, else Fahrenheit; default 0), "update_mode" (1 automatic, else
 * manual; default 1), "cities" (city codes, comma separated; default none), "current_city" (index
 * into cities; default 0) and "server" (the weather server's address; default this machine).
 */
public final class WeatherSettings {
	public static final String PREFS = "nightsky_weather";

	/** A city the user chose; its code is what the weather server knows it by. */
	public static final class City {
		private final String code;

		City(String code) {
			this.code = code;
		}

		public String getCode() {
			return code;
		}
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public static int getTemperatureUnit(Context context) {
		return prefs(context).getInt("unit", 0);
	}

	public static int getUpdateMode(Context context) {
		return prefs(context).getInt("update_mode", 1);
	}

	public static int getCityCount(Context context) {
		return getCities(context).length;
	}

	/** The current city; with no city set, one whose code is empty (the server's own location). */
	public static City getCurrentCity(Context context) {
		String[] cities = getCities(context);
		int index = prefs(context).getInt("current_city", 0);
		return new City(index >= 0 && index < cities.length ? cities[index] : "");
	}

	public static String getServerAddress(Context context) {
		return prefs(context).getString("server", "http://localhost:8093");
	}

	private static String[] getCities(Context context) {
		String cities = prefs(context).getString("cities", "").trim();
		return cities.isEmpty() ? new String[0] : cities.split("\\s*,\\s*");
	}
}
