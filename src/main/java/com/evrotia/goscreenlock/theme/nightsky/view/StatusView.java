package com.evrotia.goscreenlock.theme.nightsky.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.evrotia.goscreenlock.theme.nightsky.R;
import com.evrotia.goscreenlock.theme.nightsky.switcher.handler.SwitcherService;

/**
 * 状态栏: holds the preview button (LoadingView, top right) and the ringer control (top left).
 * The control shows the state that SwitcherService broadcasts and a click asks the service to
 * toggle the ringer. MainView's dispatch walks into this view, so LoadingView gets resume, pause
 * and monitor bundles from there.
 */
public final class StatusView extends FrameLayout implements Lifecycle, View.OnClickListener {
	/** RingerSwitcher's type, named in the start request. */
	private static final int RINGER_TYPE = 5;

	ImageView ringerView;
	private BroadcastReceiver ringerReceiver;

	public StatusView(Context context) {
		super(context);
		addView(new LoadingView(context));

		int size = (int) (100 * ScreenConfig.widthRatio);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size, Gravity.LEFT | Gravity.TOP);
		params.leftMargin = ((int) (30 * ScreenConfig.widthRatio));
		params.topMargin = ((int) (30 * ScreenConfig.widthRatio));
		ringerView = new ImageView(context);
		ringerView.setImageResource(R.drawable.ringer_sound);
		ringerView.setOnClickListener(this);
		addView(ringerView, params);
	}

	@Override
	public void onCreate() {
		ringerReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// STATUS 0 is sound, 1 silent or vibrate; a broadcast without it changes nothing.
				int status = intent.getIntExtra("STATUS", -1);
				if (status == 0) {
					ringerView.setImageResource(R.drawable.ringer_sound);
				} else if (status == 1) {
					ringerView.setImageResource(R.drawable.ringer_silent);
				}
			}
		};
		getContext().registerReceiver(ringerReceiver, new IntentFilter("nightsky_switch_ringer_change"));
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(getContext(), SwitcherService.class);
		intent.putExtra(SwitcherService.EXTRA_TYPE, RINGER_TYPE);
		getContext().startService(intent);
	}

	@Override
	public void onResume() {
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onDestroy() {
		if (ringerReceiver != null) {
			getContext().unregisterReceiver(ringerReceiver);
			ringerReceiver = null;
		}
	}
}
