package com.evrotia.goscreenlock.theme.nightsky.switcher.handler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 情景模式监听: on a ringer-mode change the switcher broadcasts its state.
 */
final class RingerModeReceiver extends BroadcastReceiver {
	final RingerSwitcher switcher;

	RingerModeReceiver(RingerSwitcher switcher) {
		this.switcher = switcher;
	}

	public final void onReceive(Context context, Intent intent) {
		switcher.broadcastRingerState();
	}
}
