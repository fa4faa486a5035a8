/*
 * Calls ClockView.updateClock on each broadcast it receives, whatever the action; which broadcasts
 * arrive depends on where it is registered.
 */
package com.evrotia.goscreenlock.theme.nightsky.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Minute tick: updates the clock page's time.
 */
final class TimeReceiver extends BroadcastReceiver {

	final ClockView owner;

	TimeReceiver(ClockView owner) {
		this.owner = owner;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		owner.updateClock();
	}
}
