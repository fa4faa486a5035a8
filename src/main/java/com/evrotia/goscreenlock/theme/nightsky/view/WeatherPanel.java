/*
 * Flip layout with two pages, clock and weather, only one of them visible, plus a previous arrow
 * at the top and a next arrow at the bottom. switchPage swaps pages based on the clicked view's id
 * and the page field. onRotationFinished swaps to the other page, and onCreate resets to the clock
 * page. onDestroy destroys both pages, and bindData passes data to the weather page only.
 */
package com.evrotia.goscreenlock.theme.nightsky.view;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.evrotia.goscreenlock.theme.nightsky.R;

public final class WeatherPanel extends FlipLayout implements Lifecycle, DataBindable {
	/**
	 * 0 is the clock page and 1 is the weather page.
	 */
	private int page = 0;

	private ClockView clockPage;
	private WeatherView weatherPage;
	ImageView prevButton;
	ImageView nextButton;

	public WeatherPanel(Context context) {
		super(context);
		setBackgroundResource(R.drawable.info_bg);

		clockPage = new ClockView(context);
		weatherPage = new WeatherView(context);
		addView(clockPage);
		addView(weatherPage);
		// Both arrows stay visible until onCreate or the first switchPage hides one.
		weatherPage.setVisibility(View.GONE);

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) (34 * ScreenConfig.heightRatio), (int) (17 * ScreenConfig.heightRatio), Gravity.CENTER_HORIZONTAL | Gravity.TOP);
		params.topMargin = (int) (20 * ScreenConfig.heightRatio);
		prevButton = new ImageView(getContext());
		// switchPage treats id 12 as the previous arrow and 21 as the next arrow.
		prevButton.setId(12);
		prevButton.setBackgroundResource(R.drawable.info_bg_pre);
		prevButton.setOnClickListener(new PrevListener(this));
		addView(prevButton, params);

		FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams((int) (34 * ScreenConfig.heightRatio), (int) (17 * ScreenConfig.heightRatio), Gravity.CENTER_HORIZONTAL
				| Gravity.BOTTOM);
		params2.bottomMargin = (int) (40 * ScreenConfig.heightRatio);
		nextButton = new ImageView(getContext());
		nextButton.setId(21);
		nextButton.setBackgroundResource(R.drawable.info_bg_next);
		nextButton.setOnClickListener(new NextListener(this));
		addView(nextButton, params2);
	}

	public final void switchPage(View v) {
		if (weatherPage == null || clockPage == null) {
			return;
		}
		// A click acts only when it matches the page: next while on page 1 does nothing.
		if (v.getId() == 12 && page == 1) {
			weatherPage.setVisibility(View.GONE);
			clockPage.setVisibility(View.VISIBLE);
			prevButton.setVisibility(View.GONE);
			nextButton.setVisibility(View.VISIBLE);
			page = 0;
		} else if (v.getId() == 21 && page == 0) {
			weatherPage.setVisibility(View.VISIBLE);
			clockPage.setVisibility(View.GONE);
			nextButton.setVisibility(View.GONE);
			prevButton.setVisibility(View.VISIBLE);
			page = 1;
		}
	}

	@Override
	public void onRotationFinished() {
		super.onRotationFinished();
		// After a rotation, this flips to the other page by passing the matching arrow to
		// switchPage.
		if (page == 0) {
			switchPage(nextButton);
		} else {
			switchPage(prevButton);
		}
	}

	@Override
	public void onResume() {
	}

	@Override
	public void onCreate() {
		weatherPage.setVisibility(View.GONE);
		clockPage.setVisibility(View.VISIBLE);
		prevButton.setVisibility(View.GONE);
		nextButton.setVisibility(View.VISIBLE);
		page = 0;
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onDestroy() {
		// The pages are destroyed before removal; the clock page's onDestroy unregisters its time
		// receiver.
		if (weatherPage != null) {
			weatherPage.onDestroy();
		}
		if (clockPage != null) {
			clockPage.onDestroy();
		}
		removeAllViews();
	}

	@Override
	public void bindData(Bundle bundle) {
		if (weatherPage != null)
			weatherPage.bindData(bundle);
	}
}
