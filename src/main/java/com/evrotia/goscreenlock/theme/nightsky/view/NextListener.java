/*
 * Click listener that passes the clicked view to switchPage, which reads its id.
 */
package com.evrotia.goscreenlock.theme.nightsky.view;

import android.view.View;

final class NextListener implements View.OnClickListener {
    final WeatherPanel panel;

    NextListener(WeatherPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void onClick(View v) {
        panel.switchPage(v);
    }
}
