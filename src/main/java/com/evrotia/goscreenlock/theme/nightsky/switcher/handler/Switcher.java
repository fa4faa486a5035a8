package com.evrotia.goscreenlock.theme.nightsky.switcher.handler;

/**
 * A quick switch on the lock screen; RingerSwitcher (type 5) is the one the theme has.
 */
interface Switcher {
	void toggleRingerMode();

	void broadcastRingerState();

	void release();

	int getSwitcherType();
}
