package com.evrotia.goscreenlock.theme.nightsky.switcher.handler;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Runs the SwitcherManager while the lock screen lives (RootView starts and stops it). A start
 * request that names a switcher type with EXTRA_TYPE toggles that switcher.
 */
public final class SwitcherService extends Service {
	public static final String EXTRA_TYPE = "switcher_type";

	private SwitcherManager manager;

	@Override
	public void onCreate() {
		super.onCreate();
		manager = new SwitcherManager(this);
		// The first refresh tells the status view the current state.
		manager.refresh();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null && intent.hasExtra(EXTRA_TYPE)) {
			manager.toggle(intent.getIntExtra(EXTRA_TYPE, 0));
		}
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		manager.release();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
