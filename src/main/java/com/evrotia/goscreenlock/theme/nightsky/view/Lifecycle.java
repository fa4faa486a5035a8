/*
 * Four lifecycle callbacks an owner forwards to views like ClockView.
 */
package com.evrotia.goscreenlock.theme.nightsky.view;

public interface Lifecycle {
	void onResume();

	void onCreate();

	void onPause();

	void onDestroy();
}
