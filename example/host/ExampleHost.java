/*
 * Drives the theme through its lifecycle in one order: settings committed, onStart, the requested
 * services created and started, onResume, monitor events, a wait for weather, preview clicks, then
 * the text dump, screenshot, onPause and onDestroy. Settings must come first because the weather
 * service reads its mode, city and server from them when it is started.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrotia.goscreenlock.theme.nightsky.util.Navigator;
import com.evrotia.goscreenlock.theme.nightsky.view.ClockView;
import com.evrotia.goscreenlock.theme.nightsky.view.LoadingView;
import com.evrotia.goscreenlock.theme.nightsky.view.RootView;
import com.evrotia.goscreenlock.theme.nightsky.view.ThemeHost;
import com.evrotia.goscreenlock.theme.nightsky.view.WeatherView;
import com.evrotia.goscreenlock.theme.nightsky.weather.util.WeatherSettings;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.OutputStream;
import java.io.Reader;
import java.util.Properties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import weatherserver.WeatherServer;

/**
 * Example lock-screen host: plays the host's part for the theme under Robolectric. It reads
 * example/host.properties (or -Dhost.config=FILE), starts the weather-server stand-in, creates
 * RootView in an Activity, drives it, writes the screen to target/host/lockscreen.png and prints
 * what the pages show and what the theme asked of the host. Not run by `mvn test`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ExampleHost {
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void run() throws Exception {
		Properties config = new Properties();
		// The host.config system property overrides the path; a missing file ends the run here,
		// before the server starts.
		try (Reader in = new FileReader(System.getProperty("host.config", "example/host.properties"))) {
			config.load(in);
		}
		// Port 0 is passed in and the real port is read back from the server's address below.
		HttpServer weatherServer = WeatherServer.start(new File(config.getProperty("weather.data")), 0);
		SharedPreferences.Editor settings = app.getSharedPreferences(WeatherSettings.PREFS, Context.MODE_PRIVATE).edit();
		// Each setting.* entry goes into the weather preferences, e.g. setting.update_mode=1 as
		// the int 1 and setting.cities=a, b as a string.
		put(settings, section(config, "setting."));
		// Put last on the same editor, so this address wins over any setting.server entry; commit
		// writes it before any service is started.
		settings.putString("server", "http://localhost:" + weatherServer.getAddress().getPort()).commit();

		// The host receives the theme's requests.
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				System.out.println("theme asks the host: " + intent.getExtras());
			}
		}, new IntentFilter(Navigator.ACTION));

		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		RootView root = new RootView(activity);
		activity.setContentView(root);
		Bundle start = section(config, "start.");
		System.out.println("onStart " + start);
		root.onStart(start);
		Intent started;
		// Robolectric only records startService calls, so this loop takes each queued intent and
		// creates and starts that service itself until the queue is empty, which also picks up
		// services started while another one starts.
		while ((started = shadowOf(app).getNextStartedService()) != null) {
			@SuppressWarnings("unchecked")
			Class<? extends Service> cls = (Class<? extends Service>) Class.forName(started.getComponent().getClassName());
			Robolectric.buildService(cls, started).create().startCommand(0, 1);
			System.out.println("host started " + cls.getSimpleName());
		}
		root.onResume();
		// Events are read as monitor.1, monitor.2 and so on until the first missing type, so with
		// monitor.1 and monitor.3 only the first is sent.
		for (int i = 1; config.getProperty("monitor." + i + ".type") != null; i++) {
			Bundle event = section(config, "monitor." + i + ".");
			System.out.println("onMonitor " + event);
			root.onMonitor(event);
		}
		// Gives the theme's weather service time to answer.
		for (int i = 0; i < 100; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		int clicks = Integer.parseInt(config.getProperty("user.preview.clicks", "0"));
		for (int i = 0; i < clicks; i++) {
			ThemeHost.find(root, LoadingView.class).performClick();
		}
		shadowOf(Looper.getMainLooper()).idle();

		System.out.println("clock page:" + texts(ThemeHost.find(root, ClockView.class)));
		System.out.println("weather page:" + texts(ThemeHost.find(root, WeatherView.class)));
		File png = new File("target/host/lockscreen.png");
		png.getParentFile().mkdirs();
		// The bitmap takes root's laid-out size; a zero width or height makes createBitmap throw.
		Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(screen));
		try (OutputStream out = new FileOutputStream(png)) {
			screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen written to " + png.getAbsolutePath());

		root.onPause();
		root.onDestroy();
		weatherServer.stop(0);
		System.out.println("paused and destroyed");
	}

	/** The entries under the prefix as a bundle, typed by their look. */
	private static Bundle section(Properties config, String prefix) {
		// Strips the prefix and types each trimmed value: start.locked=true becomes a boolean,
		// monitor.1.type=3 an int, 0.5 or .5 a float, and anything else, such as True or 1., a
		// string.
		Bundle bundle = new Bundle();
		for (String key : config.stringPropertyNames()) {
			if (!key.startsWith(prefix)) continue;
			String name = key.substring(prefix.length());
			String value = config.getProperty(key).trim();
			if (value.equals("true") || value.equals("false")) bundle.putBoolean(name, Boolean.parseBoolean(value));
			else if (value.matches("-?\\d+")) bundle.putInt(name, Integer.parseInt(value));
			else if (value.matches("-?\\d*\\.\\d+")) bundle.putFloat(name, Float.parseFloat(value));
			else bundle.putString(name, value);
		}
		return bundle;
	}

	/**
	 * Ints stay ints; booleans and floats go in as their text, e.g. true as "true" and 0.5 as
	 * "0.5".
	 */
	private static void put(SharedPreferences.Editor settings, Bundle values) {
		for (String key : values.keySet()) {
			Object value = values.get(key);
			if (value instanceof Integer) settings.putInt(key, (Integer) value);
			else settings.putString(key, String.valueOf(value));
		}
	}

	/**
	 * Walks the tree depth first and joins each TextView's text in brackets, e.g. " [12:30]
	 * [Mon]"; other leaf views add nothing.
	 */
	private static String texts(View view) {
		if (view instanceof TextView) return " [" + ((TextView) view).getText() + "]";
		StringBuilder texts = new StringBuilder();
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts.append(texts(((ViewGroup) view).getChildAt(i)));
		}
		return texts.toString();
	}
}
