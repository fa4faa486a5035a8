/*
 * Same forwarding as NextListener; switchPage decides the direction from the view's id.
 */
package com.evrotia.goscreenlock.theme.nightsky.view;

import android.view.View;

final class PrevListener implements View.OnClickListener {
	final WeatherPanel panel;

	PrevListener(WeatherPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void onClick(View v) {
		panel.switchPage(v);
	}
}
