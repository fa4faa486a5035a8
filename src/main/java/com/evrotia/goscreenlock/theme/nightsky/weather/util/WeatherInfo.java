/*
 * Value holder built by WeatherService from the server's answer and by WeatherFetcher from its
 * cache; every field is set once in the constructor. The preview array is kept and returned as
 * passed, without a copy, so a caller's changes to it show to every other holder of this object.
 */
package com.evrotia.goscreenlock.theme.nightsky.weather.util;

/**
 * One city's weather as the weather server gives it; temperatures are in Fahrenheit and the
 * preview image may be null.
 */
public final class WeatherInfo {
	private final String cityName;
	private final String cityCode;
	private final int weatherType;
	private final float currentTemperature;
	private final float highTemperature;
	private final float lowTemperature;
	/**
	 * Base64-decoded bytes, or null when the answer or cache had none.
	 */
	private final byte[] previewImage;

	public WeatherInfo(String cityName, String cityCode, int weatherType, float currentTemperature,
			float highTemperature, float lowTemperature, byte[] previewImage) {
		this.cityName = cityName;
		this.cityCode = cityCode;
		this.weatherType = weatherType;
		this.currentTemperature = currentTemperature;
		this.highTemperature = highTemperature;
		this.lowTemperature = lowTemperature;
		this.previewImage = previewImage;
	}

	public String getCityName() {
		return cityName;
	}

	public String getCityCode() {
		return cityCode;
	}

	public int getWeatherType() {
		return weatherType;
	}

	public float getCurrentTemperature() {
		return currentTemperature;
	}

	public float getHighTemperature() {
		return highTemperature;
	}

	public float getLowTemperature() {
		return lowTemperature;
	}

	public byte[] getPreviewImage() {
		return previewImage;
	}
}
