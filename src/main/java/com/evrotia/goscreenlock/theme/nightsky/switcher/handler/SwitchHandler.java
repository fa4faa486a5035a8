/*
 * Handler that calls the manager's refresh for every message it receives, whatever its what code.
 */
package com.evrotia.goscreenlock.theme.nightsky.switcher.handler;

import android.os.Handler;
import android.os.Message;

/**
 * 开关状态刷新的 Handler
 */
final class SwitchHandler extends Handler {

	final SwitcherManager manager;

	SwitchHandler(SwitcherManager manager) {
		this.manager = manager;
	}

	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		manager.refresh();
	}
}
