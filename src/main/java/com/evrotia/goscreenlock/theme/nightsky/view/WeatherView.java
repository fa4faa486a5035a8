/*
 * Shows the current weather as a vertical column of icon, description and value, starting at the
 * "N/A" placeholders. bindData replaces all three from a weather Bundle, and onDestroy calls
 * ThemeSetProvider.release; the other lifecycle methods do nothing. Every size is multiplied by
 * ScreenConfig.heightRatio, so that ratio must already be set when the view is built.
 */
package com.evrotia.goscreenlock.theme.nightsky.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrotia.goscreenlock.theme.nightsky.R;
import com.evrotia.goscreenlock.theme.nightsky.ThemeSetProvider;

public final class WeatherView extends LinearLayout implements Lifecycle, Resettable,
        DataBindable {

    private View iconView;

    TextView descriptionText;
    TextView valueText;

    public WeatherView(Context context) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
        // The 120-pixel reference top padding pushes the column down.
        setPadding(0, (int) (120.0f * ScreenConfig.heightRatio), 0, 0);
        iconView = new View(context);
        iconView.setBackgroundResource(R.drawable.na);
        // Both icon dimensions use heightRatio, so the 109:91 shape holds on any screen.
        int iconWidth = (int)(109.0f * ScreenConfig.heightRatio);
        int iconHeight = (int)(91.0f * ScreenConfig.heightRatio);
        LinearLayout.LayoutParams p1 = new LinearLayout.LayoutParams(iconWidth,iconHeight);
        p1.gravity = Gravity.CENTER;
        addView(iconView, p1);
        descriptionText = new TextView(context);
        descriptionText.setTextColor(Color.WHITE);
        descriptionText.setTypeface(RootView.titleTypeface);
        descriptionText.setGravity(Gravity.CENTER);
        descriptionText.setText("N/A");
        // COMPLEX_UNIT_PX takes raw pixels, so the text scales only with heightRatio and not with
        // display density.
        descriptionText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(30.0f * ScreenConfig.heightRatio));
        LinearLayout.LayoutParams p2 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        p2.gravity = Gravity.CENTER;
        p2.topMargin = (int)(20.0f * ScreenConfig.heightRatio);
        addView(descriptionText, p2);
        LinearLayout.LayoutParams p3 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        p3.gravity = Gravity.CENTER;
        p3.topMargin = (int)(10.0f * ScreenConfig.heightRatio);
        valueText = new TextView(getContext());
        valueText.setTextColor(Color.WHITE);
        valueText.setTypeface(RootView.titleTypeface);
        valueText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(30.0f * ScreenConfig.heightRatio));
        valueText.setText("N/A");
        addView(valueText, p3);
    }

	@Override
	public final void onPause() 
	{
    }

    /**
     * @param data weather data
     */
	@Override
    public final void bindData(Bundle data) 
    {
        // "curr" is rounded to the nearest whole number and "unit" appended. For example, 21.6 and
        // "°C" give "22°C".
        valueText.setText(Math.round(data.getFloat("curr")) + data.getString("unit"));
		// Codes 2 to 8 select the icon and text; 3 and 4 share the cloudy icon but differ in text.
		// Any other code, including the 0 that getInt returns for a missing key, shows the na icon
		// and the unknown text.
		switch (data.getInt("type")) 
		{
	        case 5:
	            iconView.setBackgroundResource(R.drawable.snowy);
	            descriptionText.setText(getContext().getResources().getString(R.string.weather_snowy));
	            return;
	
	        case 6:
	            iconView.setBackgroundResource(R.drawable.foggy);
	            descriptionText.setText(getContext().getResources().getString(R.string.weather_fog));
	            return;
	
	        case 2:
	            iconView.setBackgroundResource(R.drawable.sunny_day);
	            descriptionText.setText(getContext().getResources().getString(R.string.weather_sunny));
	            return;
	
	        case 3:
	            iconView.setBackgroundResource(R.drawable.cloudy);
	            descriptionText.setText(getContext().getResources().getString(R.string.weather_cloudy));
	            return;
	
	        case 4:
	            iconView.setBackgroundResource(R.drawable.cloudy);
	            descriptionText.setText(getContext().getResources().getString(R.string.weather_overcast));
	            return;
	
	        case 7:
	            iconView.setBackgroundResource(R.drawable.rainny);
	            descriptionText.setText(getContext().getResources().getString(R.string.weather_rainy));
	            return;
	
	        case 8:
	            iconView.setBackgroundResource(R.drawable.thundery);
	            descriptionText.setText(getContext().getResources().getString(R.string.weather_thunderstorm));
	            return;
	
	        default:
	        	iconView.setBackgroundResource(R.drawable.na);
	            descriptionText.setText(getContext().getResources().getString(R.string.weather_unknow));
	            break;
		}
    }

	@Override
    public final void onCreate() 
	{
    }

	@Override
    public final void onResume() 
	{
    }

	@Override
    public final void onDestroy() 
	{
		// Releasing here means the provider must not be used after this view is destroyed.
		ThemeSetProvider.release();
    }

	@Override
    public final void apply(Bundle state) 
	{
    }
}
