package com.evrotia.goscreenlock.theme.nightsky.weather.tools;

/**
 * The weather arrives in Fahrenheit; this turns it into Celsius.
 */
public final class TemperatureConverter {
	public static float convert(float fahrenheit) {
		return (fahrenheit - 32.0f) * 5.0f / 9.0f;
	}
}
