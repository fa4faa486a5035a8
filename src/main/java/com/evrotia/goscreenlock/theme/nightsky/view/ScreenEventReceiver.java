package com.evrotia.goscreenlock.theme.nightsky.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 屏幕开关监听: the drawing loops stop while the screen is off, so screen on resumes the view
 * tree and screen off pauses it.
 */
final class ScreenEventReceiver extends BroadcastReceiver {

	final MainView owner;

	ScreenEventReceiver(MainView owner) {
		this.owner = owner;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
			owner.onResume();
		} else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
			owner.onPause();
		}
	}
}
