/*
 * Toggles the phone's ringer mode through AudioManager and reports the current mode by broadcast.
 * The constructor registers a receiver for ringer-mode changes straight away, so every instance
 * needs a later release() to unregister it. toggleRingerMode moves normal to vibrate or silent and
 * either of those back to normal. broadcastRingerState reduces the current mode to a two-value
 * STATUS for listeners.
 */
package com.evrotia.goscreenlock.theme.nightsky.switcher.handler;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

final class RingerSwitcher implements Switcher {

	private Context context;

	private AudioManager audioManager;

	private RingerModeReceiver receiver;

	private IntentFilter filter;

	public RingerSwitcher(Context context) {
		this.context = context;
		audioManager = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		receiver = new RingerModeReceiver(this);
		filter = new IntentFilter();
		filter.addAction(AudioManager.RINGER_MODE_CHANGED_ACTION);
		context.registerReceiver(receiver, filter);
	}

	/**
	 * From normal, the target is vibrate when vibration is on for notifications or for the ringer,
	 * otherwise silent; silent and vibrate both go back to normal. Any exception is turned into a
	 * failure broadcast rather than thrown to the caller.
	 */
	@Override
	public final void toggleRingerMode() {
		try {
			boolean vibrate = false;
			int mode = audioManager.getRingerMode();
			if (mode == AudioManager.RINGER_MODE_NORMAL) {
				vibrate = audioManager
						.getVibrateSetting(AudioManager.VIBRATE_TYPE_NOTIFICATION) == AudioManager.VIBRATE_SETTING_ON
						|| audioManager
								.getVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER) == AudioManager.VIBRATE_SETTING_ON;
				if (vibrate) {
					audioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
				} else {
					audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
				}
			} else if (mode == AudioManager.RINGER_MODE_SILENT) {
				audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
			} else if (mode == AudioManager.RINGER_MODE_VIBRATE) {
				audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
			}
		} catch (Exception e) {
			Intent intent = new Intent("nightsky_failed_ring_change");
			context.sendBroadcast(intent);
		}
	}

	/**
	 * Vibrate counts as no sound, so it reports 1 just like silent. A mode outside these three
	 * values sends the intent with no STATUS extra.
	 */
	@Override
	public final void broadcastRingerState() {
		Intent intent = new Intent("nightsky_switch_ringer_change");
		int mode = audioManager.getRingerMode();
		if (mode == AudioManager.RINGER_MODE_NORMAL) {// 有声音-->0
			intent.putExtra("STATUS", 0);
		} else if (mode == AudioManager.RINGER_MODE_SILENT
				|| mode == AudioManager.RINGER_MODE_VIBRATE) {// 无声音-->1
			intent.putExtra("STATUS", 1);
		}
		context.sendBroadcast(intent);
	}

	@Override
	public final void release() {
		// Nulling the field makes any later release call do nothing, and unregister errors are
		// swallowed.
		if (receiver != null) {
			try {
				context.unregisterReceiver(receiver);
			} catch (Exception e) {

			}
			receiver = null;
		}
	}

	@Override
	public final int getSwitcherType() {
		return 5;
	}
}
