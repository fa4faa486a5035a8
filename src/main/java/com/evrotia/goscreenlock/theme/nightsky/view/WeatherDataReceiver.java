/*
 * Handles a weather broadcast: it reads the result flag, message, city, type and three
 * temperatures, converts them to Celsius when the unit setting calls for it, and repacks
 * everything with a unit label into a new Bundle. The host receives that Bundle through
 * pushWeatherData only when the result is successful.
 */
package com.evrotia.goscreenlock.theme.nightsky.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.evrotia.goscreenlock.theme.nightsky.weather.tools.TemperatureConverter;
import com.evrotia.goscreenlock.theme.nightsky.weather.util.WeatherSettings;

import java.util.Locale;

/**
 * 天气数据接收
 * 
 */
final class WeatherDataReceiver extends BroadcastReceiver
{

    final RootView host;

    WeatherDataReceiver(RootView host)
    {
        this.host = host;
    }

    public final void onReceive(Context context, Intent intent)
    {
        // Broadcasts with any other action are ignored.
        if ("com.evrotia.goscreenlock.theme.nightsky.weatherdfilter".equals(intent.getAction()))
        {
            boolean success = intent.getExtras().getBoolean("issucced");
            String message = intent.getExtras().getString("msg");
            String cityName = intent.getExtras().getString("cityname");
            int type = intent.getExtras().getInt("type");
            float curr = intent.getExtras().getFloat("curr");
            float high = intent.getExtras().getFloat("high");
            float low = intent.getExtras().getFloat("low");
            // Incoming temperatures are treated as Fahrenheit, and the label changes only when
            // they are converted.
            String unit = "°F";
            int unitSetting = WeatherSettings.getTemperatureUnit(host.getContext());
            // Because && binds tighter than ||, conversion happens for setting 2, or for setting 0
            // when the language is not English; setting 0 with French gives °C, while setting 1
            // keeps °F.
            if (unitSetting == 2 || unitSetting == 0 && !Locale.getDefault().getLanguage().equalsIgnoreCase("en"))
            {
                curr = TemperatureConverter.convert(curr);
                high = TemperatureConverter.convert(high);
                low = TemperatureConverter.convert(low);
                unit = "°C";
            }
            Log.d("ddd", "curr =" + curr + "high = " + high + " low = " + low + "unit : " + unit);
            Bundle bundle = new Bundle();
            bundle.putBoolean("issucced", success);
            bundle.putString("msg", message);
            bundle.putString("cityname", cityName);
            bundle.putInt("type", type);
            bundle.putFloat("curr", curr);
            bundle.putFloat("high", high);
            bundle.putFloat("low", low);
            bundle.putString("unit", unit);
            // The byte array is copied under the same key it arrived under, and only when the
            // sender included it.
            byte[] preview = intent.getExtras().getByteArray("preivew");
            if (preview != null)
            {
                bundle.putByteArray("preivew", preview);
            }
            // When the result is unsuccessful nothing is passed on, so the message never reaches
            // the host.
            if (success)
            {
                host.pushWeatherData(bundle);
            }
        }
    }
}
