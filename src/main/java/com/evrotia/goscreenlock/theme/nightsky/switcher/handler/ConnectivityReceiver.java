/*
 * Listens for broadcasts and keeps switch state current on the shared manager. Only the
 * connectivity-change action updates the manager's noConnectivity flag, but any broadcast this
 * receiver gets triggers a refresh.
 */
package com.evrotia.goscreenlock.theme.nightsky.switcher.handler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 网络状态监听
 */
final class ConnectivityReceiver extends BroadcastReceiver {
	final SwitcherManager manager;

	ConnectivityReceiver(SwitcherManager manager) {
		this.manager = manager;
	}

	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals("android.net.conn.CONNECTIVITY_CHANGE")) {
			manager.noConnectivity = intent.getBooleanExtra("noConnectivity",
					false);
		}
		// Removing queued what-0 messages first keeps a pending handler refresh from repeating the
		// refresh done directly below.
		manager.handler.removeMessages(0);
		manager.refresh();
	}
}
