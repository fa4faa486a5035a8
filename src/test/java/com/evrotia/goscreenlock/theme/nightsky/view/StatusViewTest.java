/*
 * Checks two status controls. The ringer image follows the audio ringer mode through
 * SwitcherService. A click starts the service with a toggle intent, the test runs that intent by
 * hand, and the image changes after the system's ringer-changed broadcast. The preview button
 * appears while the host reports themepreview 1. Its first click swaps the scale animation for an
 * animation set, and only the second click broadcasts a themepreview request to the host.
 */
package com.evrotia.goscreenlock.theme.nightsky.view;

import static com.evrotia.goscreenlock.theme.nightsky.view.ThemeHost.bundle;
import static com.evrotia.goscreenlock.theme.nightsky.view.ThemeHost.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.View;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;

import com.evrotia.goscreenlock.theme.nightsky.R;
import com.evrotia.goscreenlock.theme.nightsky.switcher.handler.SwitcherService;
import com.evrotia.goscreenlock.theme.nightsky.util.Navigator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class StatusViewTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Returns the resource id the ringer image was created from, so tests can compare it with
	 * drawable ids.
	 */
	private int shownRingerImage(RootView root) {
		return shadowOf(find(root, StatusView.class).ringerView.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void ringerControlTogglesTheRingerThroughSwitcherService() {
		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
		// With the host's weather service open, SwitcherService is the only service the start
		// launches, so the next started intent belongs to it.
		RootView root = ThemeHost.start(bundle("isweatherserviceopened", true));
		ServiceController<SwitcherService> service = Robolectric.buildService(SwitcherService.class,
				shadowOf(app).getNextStartedService()).create();
		ThemeHost.idle();
		assertEquals(R.drawable.ringer_silent, shownRingerImage(root));

		find(root, StatusView.class).ringerView.performClick();
		Intent toggle = shadowOf(app).getNextStartedService();
		// Robolectric does not run started services by itself, so the toggle intent is delivered
		// by hand with flags 0 and start id 2.
		service.withIntent(toggle).startCommand(0, 2);
		assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
		// The system announces the new mode; the switcher answers with its state.
		app.sendBroadcast(new Intent(AudioManager.RINGER_MODE_CHANGED_ACTION));
		ThemeHost.idle();
		assertEquals(R.drawable.ringer_sound, shownRingerImage(root));
		service.destroy();
	}

	@Test
	public void previewButtonFollowsThemepreviewAndAsksTheHostOnTheSecondClick() {
		RootView root = ThemeHost.start(bundle());
		LoadingView preview = find(root, LoadingView.class);
		root.onResume();
		assertEquals(View.GONE, preview.getVisibility());

		root.onMonitor(bundle("type", "themepreview", "param", 1));
		assertEquals(View.VISIBLE, preview.getVisibility());
		assertTrue(preview.getAnimation() instanceof ScaleAnimation);
		// Resume keeps it while it is spinning.
		root.onResume();
		assertEquals(View.VISIBLE, preview.getVisibility());

		preview.performClick();
		assertTrue(preview.getAnimation() instanceof AnimationSet);
		assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
		preview.performClick();
		Intent request = shadowOf(app).getBroadcastIntents().get(0);
		assertEquals(Navigator.ACTION, request.getAction());
		assertEquals("themepreview", request.getStringExtra(Navigator.EXTRA_ACTION));

		root.onMonitor(bundle("type", "themepreview", "param", 0));
		// themepreview 0 must stop the animation at once, while hiding waits for the next resume.
		assertNull(preview.getAnimation());
		root.onResume();
		assertEquals(View.GONE, preview.getVisibility());
	}
}
