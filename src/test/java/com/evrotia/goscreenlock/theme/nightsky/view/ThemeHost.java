package com.evrotia.goscreenlock.theme.nightsky.view;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

/** Plays the lock-screen host in tests: a RootView in an Activity, started with a bundle. */
public final class ThemeHost {
	public static Bundle bundle(Object... keysAndValues) {
		Bundle bundle = new Bundle();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			String key = (String) keysAndValues[i];
			Object value = keysAndValues[i + 1];
			if (value instanceof Integer) bundle.putInt(key, (Integer) value);
			else if (value instanceof Boolean) bundle.putBoolean(key, (Boolean) value);
			else if (value instanceof Float) bundle.putFloat(key, (Float) value);
			else bundle.putString(key, (String) value);
		}
		return bundle;
	}

	public static RootView start(Bundle startBundle) {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		RootView root = new RootView(activity);
		activity.setContentView(root);
		root.onStart(startBundle);
		idle();
		return root;
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Idles the main looper until the condition holds, for at most five seconds. */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
			Thread.sleep(20);
			idle();
		}
	}

	/** What the weather page shows: description and temperature. */
	public static String weatherText(View root) {
		WeatherView weather = find(root, WeatherView.class);
		return weather.descriptionText.getText() + " " + weather.valueText.getText();
	}

	/** The first view of the class in the tree. */
	public static <T extends View> T find(View view, Class<T> cls) {
		if (cls.isInstance(view)) return cls.cast(view);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), cls);
				if (found != null) return found;
			}
		}
		return null;
	}
}
