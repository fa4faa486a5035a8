/*
 * Connects the host's lifecycle calls to the theme's main view. initialize registers a weather
 * broadcast receiver, starts the switcher service and loads two typefaces shared across instances.
 * onStart reads the start bundle, builds the main view once and fills in weather. onMonitor
 * forwards later counter and weather updates. onDestroy undoes the receiver, both services, the
 * main view and the shared caches.
 */
package com.evrotia.goscreenlock.theme.nightsky.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.evrotia.goscreenlock.theme.nightsky.R;
import com.evrotia.goscreenlock.theme.nightsky.ThemeSetProvider;
import com.evrotia.goscreenlock.theme.nightsky.util.BitmapCache;
import com.evrotia.goscreenlock.theme.nightsky.common.ThemeConfig;
import com.evrotia.goscreenlock.theme.nightsky.smstool.SmsTool;
import com.evrotia.goscreenlock.theme.nightsky.switcher.handler.SwitcherService;
import com.evrotia.goscreenlock.theme.nightsky.weather.tools.TemperatureConverter;
import com.evrotia.goscreenlock.theme.nightsky.weather.util.WeatherFetcher;
import com.evrotia.goscreenlock.theme.nightsky.weather.util.WeatherInfo;
import com.evrotia.goscreenlock.theme.nightsky.weather.util.WeatherService;
import com.evrotia.goscreenlock.theme.nightsky.weather.util.WeatherSettings;

import java.util.Locale;
import java.util.Random;

/**
 * Lock screen root: copies start parameters into ScreenConfig, hosts the MainView and
 * feeds it weather data.
 */
public class RootView extends FrameLayout {
	private MainView mainView;
	private BroadcastReceiver weatherReceiver;
	/**
	 * Static, so shared by all instances; set from each start bundle and used only to choose the
	 * main view's top margin.
	 */
	public static boolean translucentBar = false;
	int lockBackground = 0;
	/**
	 * onStart picks one of these three at random each time it runs, so each start may show a
	 * different background.
	 */
	int[] backgrounds = { R.drawable.bg1, R.drawable.bg2, R.drawable.bg3 };
	private Random random = null;
	/**
	 * Both typefaces are static and loaded only while null, so the font assets are read once per
	 * process and kept after onDestroy.
	 */
	public static Typeface titleTypeface = null;
	public static Typeface textTypeface = null;

	public RootView(Context context) {
		super(context);
		initialize(context);
	}

	public RootView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize(context);
	}

	/**
	 * The weather receiver registered here is unregistered only in onDestroy, so each instance
	 * must be destroyed at most once.
	 */
	private void initialize(Context context) {
		ThemeConfig.init(context);
		weatherReceiver = new WeatherDataReceiver(this);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter
				.addAction("com.evrotia.goscreenlock.theme.nightsky.weatherdfilter");
		getContext().registerReceiver(weatherReceiver, intentFilter);
		Intent i = new Intent();
		i.setClass(getContext(), SwitcherService.class);
		context.startService(i);
		random = new Random();

		if (titleTypeface == null) {
			titleTypeface = Typeface.createFromAsset(getContext().getAssets(),
					"fonts/COPRGTL.ttf");
		}

		if (textTypeface == null) {
			textTypeface = Typeface.createFromAsset(getContext().getAssets(),
					"fonts/TCCM.ttf");
		}
	}

	public void setBG(int id) {
		setBackgroundResource(id);
	}

	public void onActivity(Activity a) {
	}

	/**
	 * The type key picks which field the int "param" updates, and weather bundles go through
	 * showWeather instead. An unknown or absent type changes nothing here.
	 */
	public void onMonitor(Bundle data) {
		String type = data.getString("type");
		if (type.equals("call")) {
			ScreenConfig.callCount = data.getInt("param");
		} else if (type.equals("sms")) {
			ScreenConfig.smsCount = data.getInt("param");

		} else if (type.equals("weather")) {
			showWeather(data);
		} else if (type.equals("batterystate")) {
			ScreenConfig.batteryState = data.getInt("param");
		} else if (type.equals("batterylevel")) {
			ScreenConfig.batteryLevel = data.getInt("param");
		}
		
		// Every monitor bundle is also passed to the main view, after the fields above are set.
		if(mainView != null) {
			mainView.restoreState(data);
		}
	}

	public void onStart(Bundle bundle) {
		// A null bundle leaves the configuration unchanged and creates no main view.
		if (bundle == null) {
			return;
		}

		// Missing boolean and int keys read as false and 0 under Bundle defaults, and a missing
		// dateformat reads as null.
		translucentBar = bundle.getBoolean("translucentSysBar");

		// nightsky param
		ScreenConfig.displayDate = bundle.getBoolean("isdisplaydate");
		ScreenConfig.dateFormat = bundle.getString("dateformat");
		ScreenConfig.lockSound = bundle.getBoolean("islocksound");
		ScreenConfig.unlockSound = bundle.getBoolean("isunlocksound");
		ScreenConfig.vibrateEnabled = bundle.getBoolean("isquake");
		ScreenConfig.time24 = bundle.getInt("istime24");
		ScreenConfig.callCount = bundle.getInt("call");
		ScreenConfig.smsCount = bundle.getInt("sms");
		lockBackground = bundle.getInt("lockbg");
		ScreenConfig.fullScreen = bundle.getBoolean("isfullscreen");
		// 电量参数
		ScreenConfig.batteryState = bundle.getInt("batterystate");
		ScreenConfig.batteryLevel = bundle.getInt("batterylevel");

		// Runs before the layout params below take their size from ScreenConfig.screenWidth and
		// screenHeight.
		ScreenConfig.initScreenMetrics(getContext());
		boolean isWeatherServiceOpened = bundle
				.getBoolean("isweatherserviceopened");
		// nextInt(3) yields 0 to 2, so the index always falls inside the three-entry backgrounds
		// array.
		setBG(backgrounds[random.nextInt(3)]);
		// The main view is created only once, so later starts keep its first size and margin.
		if (mainView == null) {
			mainView = new MainView(getContext());
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					ScreenConfig.screenWidth, ScreenConfig.screenHeight,
					Gravity.TOP | Gravity.LEFT);
			if (!ScreenConfig.fullScreen && translucentBar) {
				params.topMargin = ThemeConfig.topInset;
			} else {
				params.topMargin = 0;
			}
			mainView.setLayoutParams(params);
			addView(mainView, params);
			// onCreate runs after addView, so the main view is already attached when it is
			// created.
			mainView.onCreate();
		}

		// If the host reports its weather service is off, the theme fetches weather itself and
		// then starts its own WeatherService. Otherwise it shows the weather already present in
		// the start bundle.
		if (!isWeatherServiceOpened) {
			WeatherFetcher fetcher = new WeatherFetcher(getContext());
			WeatherInfo info = fetcher.fetch();
			if (info != null) {
				String cityName = info.getCityName();
				int weatherType = info.getWeatherType();
				float current = info.getCurrentTemperature();
				float high = info.getHighTemperature();
				float low = info.getLowTemperature();
				String unit = "\u00b0F";
				int unitSetting = WeatherSettings.getTemperatureUnit(getContext());
				// 2 为摄氏，0 为按系统语言自动
				if (unitSetting == 2
						|| (unitSetting == 0 && !Locale
								.getDefault().getLanguage()
								.equalsIgnoreCase("en"))) {
					// Example: with unit setting 0 and a French locale, all three readings are
					// converted and labelled °C, while an English locale keeps them in °F.
					current = TemperatureConverter.convert(current);
					high = TemperatureConverter.convert(high);
					low = TemperatureConverter.convert(low);
					unit = "\u00b0C";
				}
				Log.d("ddd", "curr =" + current + "high = " + high + " low = "
						+ low + "unit : " + unit);
				Bundle data = new Bundle();
				data.putBoolean("issucced", true);
				data.putString("msg", "");
				data.putString("cityname", cityName);
				data.putInt("type", weatherType);
				data.putFloat("curr", current);
				data.putFloat("high", high);
				data.putFloat("low", low);
				data.putString("unit", unit);
				byte[] previewImageData = info.getPreviewImage();
				if (previewImageData != null) {
					data.putByteArray("preivew", previewImageData);
				}
				// Update mode 1 means automatic update; any other value is treated as manual.
				boolean isAutoUpdate = false;
				if (WeatherSettings.getUpdateMode(getContext()) == 1) {
					isAutoUpdate = true;
				}
				boolean hasCity = false;
				if (WeatherSettings.getCityCount(getContext()) > 0) {
					hasCity = true;
				}
				// In manual mode the fetched data is shown only if its city code matches the
				// selected city, ignoring case. In automatic mode it is shown only when no city is
				// configured. In all other cases it is dropped here.
				if (isAutoUpdate == false) {
					if (WeatherSettings.getCurrentCity(getContext()).getCode()
							.equalsIgnoreCase(info.getCityCode())) {
						pushWeatherData(data);
					}
				} else {
					if (hasCity == false) {
						pushWeatherData(data);
					}
				}
			}
			// The service is started whether or not the fetch returned data.
			Intent intent = new Intent();
			intent.setClass(getContext(), WeatherService.class);
			getContext().startService(intent);
		} else {
			showWeather(bundle);
		}
	}

	public void onResume() {
		ScreenConfig.locked = true;
		// The main view exists only after an onStart() with a non-null bundle.
		if (mainView != null) {
			mainView.onResume();
		}
	}

	public void onPause() {
		ScreenConfig.locked = false;
		// Leaving the lock screen asks for a non-forced weather refresh by broadcast before the
		// main view is paused.
		reflushWeatherInfo(false);
		if (mainView != null) {
			mainView.onPause();
		}
	}

	public void onStop() {
		ScreenConfig.locked = false;
	}

	public void onDestroy() {
		// Clearing the provider, the bitmap cache and the SMS tool affects every user of those
		// shared objects in the process, not only this view.
		ThemeSetProvider.release();
		ScreenConfig.locked = false;
		getContext().unregisterReceiver(weatherReceiver);
		Intent intent = new Intent();
		intent.setClass(getContext(), WeatherService.class);
		getContext().stopService(intent);
		intent = new Intent();
		intent.setClass(getContext(), SwitcherService.class);
		getContext().stopService(intent);
		if (mainView != null) {
			// The main view is paused before it is destroyed.
			mainView.onPause();
			mainView.onDestroy();
		}
		BitmapCache.getInstance().clear();
		SmsTool.getInstance().clear();
		removeAllViews();
	}

	/**
	 * The broadcast carries one boolean extra telling its receiver whether to force a reload;
	 * onPause always passes false.
	 */
	public void reflushWeatherInfo(boolean isForceReflush) {
		Intent intent = new Intent("com.evrotia.goscreenlock.theme.nightsky.weatherreflush");
		Bundle bundle = new Bundle();
		bundle.putBoolean("weather_isforce_reflush",
				isForceReflush);
		intent.putExtras(bundle);
		getContext().sendBroadcast(intent);
	}

	/**
	 * Reads the host's key names (weathertype, currtemperature and so on) and repacks them under
	 * the keys onStart uses for fetched data, with the same unit rule. Missing temperatures read
	 * as 0. Unlike fetched data, no success flag, message or preview is added.
	 */
	private void showWeather(Bundle bundle) {
		String cityName = bundle.getString("cityname");
		int weatherType = bundle.getInt("weathertype");
		float current = bundle.getFloat("currtemperature");
		float high = bundle.getFloat("hightemperature");
		float low = bundle.getFloat("lowtemperature");
		String unit = "\u00b0F";
		int unitSetting = WeatherSettings.getTemperatureUnit(getContext());
		if (unitSetting == 2
				|| (unitSetting == 0 && !Locale
						.getDefault().getLanguage().equalsIgnoreCase("en"))) {
			current = TemperatureConverter.convert(current);
			high = TemperatureConverter.convert(high);
			low = TemperatureConverter.convert(low);
			unit = "\u00b0C";
		}
		Bundle data = new Bundle();
		data.putString("cityname", cityName);
		data.putInt("type", weatherType);
		data.putFloat("curr", current);
		data.putFloat("high", high);
		data.putFloat("low", low);
		data.putString("unit", unit);
		pushWeatherData(data);
	}

	/**
	 * Shared by both weather paths, so the main view gets the same bundle keys whichever path
	 * produced the data.
	 */
	final void pushWeatherData(Bundle data) {
		// Data that arrives before the main view exists is dropped.
		if (mainView != null) {
			mainView.setData(data);
		}
	}
}
