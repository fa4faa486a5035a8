/*
 * Owns the ringer switcher and the listeners that trigger its refreshes: one connectivity receiver
 * and one settings observer that watches both the vibrate-when-ringing and ringer-mode settings
 * and posts through the shared handler. Constructing it registers everything and release() undoes
 * it; a second release skips the unregistering because the fields are already null.
 */
package com.evrotia.goscreenlock.theme.nightsky.switcher.handler;

import android.content.Context;
import android.content.IntentFilter;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;

/**
 * 开关管理: holds the switchers, watches connectivity and the settings that the ringer state
 * depends on, and has every switcher broadcast its state on refresh().
 */
final class SwitcherManager {
	/**
	 * SettingsObserver posts through this handler; release removes any pending message 0 from it.
	 */
	final SwitchHandler handler = new SwitchHandler(this);
	boolean noConnectivity = false;

	private final Context context;
	private final List<Switcher> switchers = new ArrayList<Switcher>();
	private ConnectivityReceiver connectivityReceiver;
	private SettingsObserver settingsObserver;

	SwitcherManager(Context context) {
		this.context = context;
		switchers.add(new RingerSwitcher(context));
		connectivityReceiver = new ConnectivityReceiver(this);
		// The literal is ConnectivityManager.CONNECTIVITY_ACTION.
		context.registerReceiver(connectivityReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
		settingsObserver = new SettingsObserver(this, handler);
		// false: only changes to this exact URI are reported, not to URIs under it.
		context.getContentResolver().registerContentObserver(
				Settings.System.getUriFor(Settings.System.VIBRATE_WHEN_RINGING), false, settingsObserver);
		context.getContentResolver().registerContentObserver(
				Settings.Global.getUriFor(Settings.Global.MODE_RINGER), false, settingsObserver);
	}

	final void refresh() {
		for (Switcher switcher : switchers) {
			switcher.broadcastRingerState();
		}
	}

	/** Toggles the switcher of the given type; an unknown type changes nothing. */
	final void toggle(int type) {
		for (Switcher switcher : switchers) {
			if (switcher.getSwitcherType() == type) {
				switcher.toggleRingerMode();
			}
		}
	}

	final void release() {
		handler.removeMessages(0);
		if (connectivityReceiver != null) {
			context.unregisterReceiver(connectivityReceiver);
			connectivityReceiver = null;
		}
		if (settingsObserver != null) {
			context.getContentResolver().unregisterContentObserver(settingsObserver);
			settingsObserver = null;
		}
		for (Switcher switcher : switchers) {
			switcher.release();
		}
		// Emptied so a refresh or toggle after release does nothing.
		switchers.clear();
	}
}
