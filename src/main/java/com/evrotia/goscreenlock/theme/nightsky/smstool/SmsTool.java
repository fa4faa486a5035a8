package com.evrotia.goscreenlock.theme.nightsky.smstool;

/**
 * Shared SMS state of the theme. It holds nothing yet; clear() drops the instance so that the next
 * lock screen starts with a new one.
 */
public final class SmsTool {
	private static SmsTool instance;

	public static synchronized SmsTool getInstance() {
		if (instance == null) {
			instance = new SmsTool();
		}
		return instance;
	}

	public void clear() {
		synchronized (SmsTool.class) {
			instance = null;
		}
	}
}
