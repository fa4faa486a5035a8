/*
 * Content observer that turns each observed settings change into a single pending refresh message
 * on the manager's handler.
 */
package com.evrotia.goscreenlock.theme.nightsky.switcher.handler;

import android.database.ContentObserver;
import android.os.Handler;

final class SettingsObserver extends ContentObserver {

	final SwitcherManager manager;

	public SettingsObserver(SwitcherManager manager, Handler handler) {
		super(handler);
		this.manager = manager;
	}

	public final void onChange(boolean selfChange) {
		super.onChange(selfChange);
		// Dropping queued what-0 messages before sending a new one collapses a burst of changes
		// into one refresh.
		manager.handler.removeMessages(0);
		manager.handler.sendEmptyMessage(0);
	}
}
