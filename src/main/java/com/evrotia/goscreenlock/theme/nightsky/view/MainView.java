/*
 * Hosts the lock screen's child views (meteor layer, radial menu, weather panel and status view)
 * and passes lifecycle, data, restore and unlock events to every descendant as numeric event
 * codes. onCreate builds the children, dispatches the create event and registers a screen on/off
 * receiver. onDestroy dispatches destroy, unregisters that receiver and removes the children, so
 * onCreate must run before onDestroy. setData and restoreState first store their Bundle in a field
 * and then dispatch, because dispatchEvent reads those fields rather than taking the Bundle as an
 * argument.
 */
package com.evrotia.goscreenlock.theme.nightsky.view;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 主界面，包含流星效果，轮盘，天气面板，状态栏等控件，他们都遵循Lifecycle规则
 * 
 * 
 */
public final class MainView extends FrameLayout implements Lifecycle {

	/**
	 * Stays null until onCreate runs, so callers must not touch it before then.
	 */
	public WeatherPanel panel = null;
		/**
		 * Read only by event 5; a null value makes that event skip bindData.
		 */
		private Bundle dataBundle;

	/**
	 * Read by events 5 and 6; a null value makes both skip apply.
	 */
	private Bundle savedBundle;

	/**
	 * 生命周期:
	 * <p>
	 * 在View的生命周期中，有打开调用onCreate，关闭调用onDestroy,进入调用onResume，离开调用onPause。
	 * 所有直接继承自View的子类，在生命周期中的这四个阶段都不会自己被触发，所以，父容器应该在这四种情况下，
	 * 调用所有子View的这四个方法。
	 * 
	 */
	public MainView(Context context) {
		super(context);
	}

	/**
	 * Created with the view but registered only in onCreate and unregistered in onDestroy, because
	 * unregistering a receiver that was never registered throws.
	 */
	ScreenEventReceiver screenReceiver = new ScreenEventReceiver(
			this);

	@Override
	public void onCreate() {

		Context context = getContext();

		// 流星
		MeteorView meteor = new MeteorView(context);
		addView(meteor, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));

		
		//轮盘
		RadialMenuView radialMenuView = new RadialMenuView(getContext());
		LayoutParams params =  new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT,
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		addView(radialMenuView, params);
		
		// 天气面板
		panel = new WeatherPanel(context);
		// Both sides scale by heightRatio, so the panel keeps its 406:424 shape; with a
		// heightRatio of 0.5 it is 203×212 with a top margin of 75.
		params = new FrameLayout.LayoutParams(
				(int) (406 * ScreenConfig.heightRatio),
				(int) (424 * ScreenConfig.heightRatio),
				Gravity.CENTER_HORIZONTAL | Gravity.TOP);
		params.topMargin = (int) (150 * ScreenConfig.heightRatio);
		addView(panel, params);
		
		StatusView view = new StatusView(context);
		addView(view);
		
		// Runs after every child has been added, so each child and each nested descendant receives
		// onCreate in the same pass.
		dispatchEvent(this, 1);

		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		context.registerReceiver(screenReceiver, filter);
	}

	@Override
	public void onResume() {
		
		// 清除动画
		clearAnimation();
		
		dispatchEvent(this, 2);
	}

	@Override
	public void onPause() {
		dispatchEvent(this, 3);
	}

	@Override
	public void onDestroy() {
		dispatchEvent(this, 4);
		// Receiver removal comes after the destroy event, and child removal comes last, so
		// children still get onDestroy while they are attached.
		getContext().unregisterReceiver(screenReceiver);
		removeAllViews();
	}

	public void restoreState(Bundle state) {
		savedBundle = state;
		// The field is set before dispatching because event 6 reads savedBundle and not the
		// argument.
		dispatchEvent(this, 6);
	}

	public void setData(Bundle data) {
		dataBundle = data;
		dispatchEvent(this, 5);
	}
	
	public void onUnlock() {
		// Code 7 matches no case in dispatchEvent, so this only walks the tree without calling
		// anything on the children.
		dispatchEvent(this, 7);
	}

	/**
	 * Depth-first walk using codes 1 create, 2 resume, 3 pause, 4 destroy, 5 data, 6 restore and 7
	 * unlock; each child is handled before its own children.
	 */
	private void dispatchEvent(ViewGroup viewGroup, int event) {

		for (int i = 0; i < viewGroup.getChildCount(); i++) {

			View childView = viewGroup.getChildAt(i);

			// An exception from one child is caught, so the walk still reaches that child's
			// descendants and the remaining siblings.
			try {

				switch (event) {

				case 1:
					if (childView instanceof Lifecycle)
						((Lifecycle) childView).onCreate();
					else if (childView instanceof Marker) {
						// 无需处理
					}

					break;
				// A view that is not Lifecycle but is Hideable gets hide() on resume; a
				// Stoppable one gets stop() on pause.
				case 2:
					if (childView instanceof Lifecycle)
						((Lifecycle) childView).onResume();
					else if (childView instanceof Hideable)
						((Hideable) childView).hide();
					break;
				case 3:
					if (childView instanceof Lifecycle)
						((Lifecycle) childView).onPause();
					else if (childView instanceof Stoppable)
						((Stoppable) childView).stop();
					break;
				case 4:
					if (childView instanceof Lifecycle)
						((Lifecycle) childView).onDestroy();
					else if (childView instanceof Overlay) {
						// 无需处理
					}
					break;
				// A view that is both DataBindable and Resettable gets bindData and then apply in
				// the same call.
				case 5:
					if (childView instanceof DataBindable)
						if (dataBundle != null)
							((DataBindable) childView).bindData(dataBundle);
					// 继续执行case 6
				case 6:
					if (childView instanceof Resettable)
						if (savedBundle != null)
							((Resettable) childView).apply(savedBundle);
					break;
				}

			} catch (Exception e) {
			}

			// Recursion does not depend on the child's type, so a Lifecycle view nested inside
			// another Lifecycle view is reached directly by this walk.
			if (childView instanceof ViewGroup) {
				dispatchEvent((ViewGroup) childView, event);
			}

		}

	}
}
