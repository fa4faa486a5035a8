package com.evrotia.goscreenlock.theme.nightsky;

/**
 * The theme's settings provider. No part of the theme opens it yet, so release() has nothing to
 * free; RootView and WeatherView call it when they are destroyed.
 */
public final class ThemeSetProvider {
	public static void release() {
	}
}
