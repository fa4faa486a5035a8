/*
 * Vertical layout for the clock page, stacking time, date, weekday, battery percentage and a
 * BatteryView. The constructor registers a TimeReceiver for ACTION_TIME_TICK with the context, and
 * onDestroy must run to unregister it. updateClock rebuilds the time and date text; onResume calls
 * it and refreshes the percentage. apply updates the percentage and passes every bundle on to the
 * BatteryView.
 */
package com.evrotia.goscreenlock.theme.nightsky.view;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrotia.goscreenlock.theme.nightsky.R;
import com.evrotia.goscreenlock.theme.nightsky.util.Navigator;

import java.util.Calendar;
import java.util.Locale;

public final class ClockView extends LinearLayout implements Lifecycle, Resettable {
    /**
     * Holds this view; it is set to null once unregistered.
     */
    TimeReceiver timeReceiver;
    TextView timeText;
    TextView dateText;
    TextView weekText;
    private BatteryView batteryView;
    TextView batteryText;

    public ClockView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setPadding(0, (int) (80 * ScreenConfig.heightRatio), 0, (int) (8 * ScreenConfig.heightRatio));
        timeReceiver = new TimeReceiver(this);
        final IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_TIME_TICK);
        // Registering in the constructor means every ClockView built needs a matching onDestroy.
        context.registerReceiver(timeReceiver, filter);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;

        timeText = new TextView(getContext());
        timeText.setId(1221);
        timeText.setTextColor(Color.WHITE);
        timeText.setTypeface(RootView.textTypeface);
        timeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (84 * ScreenConfig.heightRatio));
        // Placeholder text, shown until updateClock runs.
        timeText.setText("00:00");
        addView(timeText, params);

        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params2.gravity = Gravity.CENTER;
        dateText = new TextView(getContext());
        dateText.setTextColor(Color.WHITE);
        dateText.setTypeface(RootView.titleTypeface);
        dateText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (30 * ScreenConfig.heightRatio));
        dateText.setText("Date");
        addView(dateText, params2);

        LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params3.gravity = Gravity.CENTER;
        weekText = new TextView(getContext());
        weekText.setTextColor(Color.WHITE);
        weekText.setTypeface(RootView.titleTypeface);
        weekText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (30 * ScreenConfig.heightRatio));
        weekText.setText("Week");
        addView(weekText, params3);

        LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params4.gravity = Gravity.CENTER;
        params4.topMargin = ((int) (10 * ScreenConfig.heightRatio));
        batteryText = new TextView(getContext());
        batteryText.setTextColor(Color.WHITE);
        batteryText.setTypeface(RootView.titleTypeface);
        batteryText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (30 * ScreenConfig.heightRatio));
        batteryText.setText("Battery");
        addView(batteryText, params4);

        batteryView = new BatteryView(this, getContext());
        // Added without params; BatteryView set its own size and gravity in its constructor.
        addView(batteryView);
    }

    /**
     * Uses a 24-hour, zero-padded hour when ScreenConfig.time24 is 1, and a 12-hour, unpadded hour
     * otherwise. At 13:05 the 12-hour text is "1:05", at 0:05 it is "12:05"; at 9:07 the 24-hour
     * text is "09:07".
     */
    final void updateClock() {
        final Calendar c = Calendar.getInstance(Locale.ENGLISH);
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);
        // MONTH is zero-based (January is 0) and is used directly as the index into
        // month_of_short.
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        String hh = "" + hour;
        String mm = "" + minute;
        // Pads the minute to two digits: 5 becomes "05".
        if (minute < 10) {
            mm = "0" + minute;
        }

        if (ScreenConfig.time24 != 1) {
            if (hour < 12) {
                timeText.setText((hour == 0 ? "12" : hh) + ":" + mm);
            } else if (hour == 12) {
                timeText.setText(hh + ":" + mm);
            } else {
                hh = "" + (hour - 12);
                timeText.setText(hh + ":" + mm);
            }
        } else {
            if (hour < 10) {
                hh = "0" + hour;
            }
            timeText.setText(hh + ":" + mm);
        }

        if (dateText != null && weekText != null) {
            String[] array = getResources().getStringArray(R.array.month_of_short);
            weekText.setText(Navigator.formatDate("EEEE", getContext()));

            // With a non-numeric date setting, the text ends in ", " after the day; with a numeric
            // setting, it ends at the day.
            if (!Navigator.isNumericDate(getContext())) {
                dateText.setText(array[month] + ",  " + day + ", ");
            } else {
                dateText.setText(array[month] + ",  " + day);
            }
            // A custom ScreenConfig.dateFormat overrides the date text set just above. Inside, an empty
            // format falls back to "MM dd , yyyy" or "yyyy-MM-dd", depending on isNumericDate.
            if (ScreenConfig.dateFormat != null && !ScreenConfig.dateFormat.equals("Default") && !ScreenConfig.dateFormat.equals("default")) {
                dateText.setText(Navigator.formatDate(ScreenConfig.dateFormat != null && !ScreenConfig.dateFormat.equals("") && !ScreenConfig.dateFormat.equals("Default") && !ScreenConfig.dateFormat.equals("default") ? ScreenConfig.dateFormat
                        : (!Navigator.isNumericDate(getContext()) ? "MM dd , yyyy" : "yyyy-MM-dd"), getContext()));
            }
        }
    }

    @Override
    public void onResume() {
        updateClock();
        // The percentage comes from ScreenConfig.batteryLevel, not from any bundle.
        batteryText.setText(ScreenConfig.batteryLevel + "%");
    }

    @Override
    public void onCreate() {
        batteryView.invalidate();
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDestroy() {
        // The null check stops a second onDestroy from unregistering again, which would throw
        // IllegalArgumentException.
        if (timeReceiver != null) {
            getContext().unregisterReceiver(timeReceiver);
            timeReceiver = null;
        }
        removeAllViews();
    }

    @Override
    public void apply(Bundle bundle) {
        String type = bundle.getString("type");
        if (type.equals("batterylevel")) {
            batteryText.setText(ScreenConfig.batteryLevel + "%");
        } else if (type.equals("batterystate")) {

        }
        // Runs for every type, so BatteryView performs its own type checks.
        batteryView.apply(bundle);
    }
}
