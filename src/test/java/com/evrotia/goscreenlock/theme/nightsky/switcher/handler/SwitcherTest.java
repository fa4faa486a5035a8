/*
 * Checks the ringer toggle cycle of RingerSwitcher, and how SwitcherManager turns settings and
 * connectivity changes into state broadcasts and undoes its registrations on release.
 * VibrateSettings keeps vibrate settings per type so the switcher reads back what a test sets, and
 * stateBroadcasts counts ringer-change broadcasts after the main looper has run.
 */
package com.evrotia.goscreenlock.theme.nightsky.switcher.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowAudioManager;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = SwitcherTest.VibrateSettings.class)
public class SwitcherTest {
	/** The device's vibrate settings, which Robolectric's AudioManager does not keep. */
	@Implements(AudioManager.class)
	public static class VibrateSettings extends ShadowAudioManager {
		/**
		 * Types never set read as VIBRATE_SETTING_OFF.
		 */
		private final Map<Integer, Integer> settings = new HashMap<Integer, Integer>();

		@Implementation
		protected int getVibrateSetting(int type) {
			return settings.getOrDefault(type, AudioManager.VIBRATE_SETTING_OFF);
		}

		@Implementation
		protected void setVibrateSetting(int type, int setting) {
			settings.put(type, setting);
		}
	}

	private final Application app = RuntimeEnvironment.getApplication();
	private final AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);

	/**
	 * Idles first so posted refreshes have run; the count covers every broadcast recorded in the
	 * test, so the assertions use running totals: 0, 1, 2, then still 2.
	 */
	private int stateBroadcasts() {
		shadowOf(Looper.getMainLooper()).idle();
		int count = 0;
		for (Intent intent : shadowOf(app).getBroadcastIntents()) {
			if ("nightsky_switch_ringer_change".equals(intent.getAction())) {
				count++;
			}
		}
		return count;
	}

	@Test
	public void ringerCyclesBetweenNormalAndSilentOrVibrate() {
		RingerSwitcher switcher = new RingerSwitcher(app);
		audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
		audio.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER, AudioManager.VIBRATE_SETTING_OFF);
		audio.setVibrateSetting(AudioManager.VIBRATE_TYPE_NOTIFICATION, AudioManager.VIBRATE_SETTING_OFF);
		switcher.toggleRingerMode();
		assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
		switcher.toggleRingerMode();
		assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());

		audio.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER, AudioManager.VIBRATE_SETTING_ON);
		switcher.toggleRingerMode();
		assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
		switcher.broadcastRingerState();
		// The first recorded broadcast is taken as this state; STATUS 1 is the silent-or-vibrate
		// state that StatusView shows as ringer_silent.
		Intent state = shadowOf(app).getBroadcastIntents().get(0);
		assertEquals(1, state.getIntExtra("STATUS", -1));
		switcher.toggleRingerMode();
		assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
		switcher.release();
	}

	@Test
	public void settingsOrConnectivityChangesRefreshOnceAndReleaseUnregistersAll() {
		SwitcherManager manager = new SwitcherManager(app);
		// Constructing the manager broadcasts nothing; SwitcherService calls refresh itself after
		// constructing it.
		assertEquals(0, stateBroadcasts());

		app.getContentResolver().notifyChange(Settings.Global.getUriFor(Settings.Global.MODE_RINGER), null);
		app.getContentResolver().notifyChange(Settings.System.getUriFor(Settings.System.VIBRATE_WHEN_RINGING), null);
		// Two settings changes back to back yield one broadcast once the looper runs.
		assertEquals(1, stateBroadcasts());

		// "noConnectivity" is ConnectivityManager.EXTRA_NO_CONNECTIVITY.
		Intent lost = new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra("noConnectivity", true);
		app.sendBroadcast(lost);
		assertEquals(2, stateBroadcasts());
		assertTrue(manager.noConnectivity);

		manager.release();
		// After release no ConnectivityReceiver or RingerModeReceiver may remain registered.
		for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
			BroadcastReceiver receiver = wrapper.getBroadcastReceiver();
			assertTrue(!(receiver instanceof ConnectivityReceiver) && !(receiver instanceof RingerModeReceiver));
		}
		assertTrue(shadowOf(app.getContentResolver()).getContentObservers(Settings.Global.getUriFor(Settings.Global.MODE_RINGER)).isEmpty());
		app.sendBroadcast(lost);
		// The same broadcast after release leaves the total at 2.
		assertEquals(2, stateBroadcasts());
	}
}
