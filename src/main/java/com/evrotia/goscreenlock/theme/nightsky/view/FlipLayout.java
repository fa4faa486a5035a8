/*
 * Frame layout that rotates as the user drags horizontally. On release it either springs back or
 * completes a full turn. Each move applies the angle with a one-millisecond fill-after animation
 * that has no listener. Release starts a 360 ms animation with this class as its listener, and
 * onRotationFinished, an empty hook for subclasses, runs at its end only when a full turn was
 * chosen.
 */
package com.evrotia.goscreenlock.theme.nightsky.view;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.widget.FrameLayout;

public class FlipLayout extends FrameLayout implements Animation.AnimationListener {
	public static int counter = 0;
	/**
	 * True only while a release animation that ends in a full turn is running; it is cleared on
	 * ACTION_DOWN and after the hook fires, so the hook runs at most once per release.
	 */
	private boolean pendingFinish = true;
	private float downX;
	private float rotation = 0.0f;
	protected AngleHandler animation;
	private GestureDetector.SimpleOnGestureListener gestureListener = new FlingListener(this);
	private GestureDetector gestureDetector;
	/**
	 * Set to 1 before each event reaches the gesture detector, so any other value at release can
	 * only come from the detector's listener during that same event.
	 */
	int touchState;

	public FlipLayout(Context context) {
		super(context);
		animation = new RotationTracker(this);
		animation.setAnimationListener(this);
		gestureDetector = new GestureDetector(gestureListener);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		touchState = 1;
		gestureDetector.onTouchEvent(event);
		switch(event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getRawX();
			rotation = 0.0f;
			pendingFinish = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// A drag of one third of the screen width equals 180°. On a 1080 px screen, a 180 px
			// drag gives 180/360*180 = 90°, which the first clamp below turns into 80°.
			rotation = ((event.getRawX() - downX) / (ScreenConfig.screenWidth / 3.0f)) * 180.0f;
			// 避开 ±90° 与 ±270° 附近的角度
			if(rotation > 80.0f && rotation <= 90.0f) {
				rotation = 80.0f;
			} else if(rotation > 90.0f && rotation <= 100.0f){
				rotation = 100.0f;
			} else if(rotation > 260.0f && rotation <= 270.0f) {
				rotation = 260.0f;
			} else if(rotation > 270.0f && rotation <= 280.0f) {
				rotation = 280.0f;
			} else if(rotation < -80.0f && rotation >= -90.0f) {
				rotation = -80.0f;
			} else if(rotation < -90.0f && rotation >= -100.0f) {
				rotation = -100.0f;
			} else if(rotation < -260.0f && rotation >= -270.0f) {
				rotation = -260.0f;
			} else if(rotation < -270.0f && rotation >= -280.0f) {
				rotation = -280.0f;
			}
			// Duration 1 with fill-after makes the view jump to the angle and stay there. Clearing
			// the listener keeps these per-move animations from reaching onAnimationEnd.
			animation.rotateTo(rotation, rotation);
			animation.setDuration(1);
			animation.setFillAfter(true);
			animation.setAnimationListener(null);
			startAnimation(animation);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if(touchState == 1) {
				// Below 90° the view springs back to 0 and no finish is signalled. From 90° on it
				// goes on to a full turn in the drag direction, for example 120° animates to 360°
				// and sets pendingFinish.
				if(Math.abs(rotation) < 90.0f) {
					animation.rotateTo(rotation, 0.0f);
					pendingFinish = false;
				} else {
					animation.rotateTo(rotation, (rotation > 0) ? 360 : -360);
					pendingFinish = true;
				}
				animation.setDuration(360);
			} else {
				// This branch spins two full turns in the drag direction; a rotation of exactly 0
				// goes negative, to -720°.
				if(rotation > 0.0f) {
					animation.rotateTo(rotation, 720.0f);
				} else {
					animation.rotateTo(rotation, -720.0f);
				}
				pendingFinish = true;
				animation.setDuration(360);
			}
			animation.setAnimationListener(this);
			startAnimation(animation);
			break;
		}
		return true;
	}

	@Override
	public void onAnimationStart(Animation animation) {

	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	/**
	 * Runs only for release animations, because move animations have no listener.
	 */
	@Override
	public void onAnimationEnd(Animation animation) {
		if(pendingFinish) {
			onRotationFinished();
			pendingFinish = false;
		}
	}

	public void onRotationFinished() {
		
	}
}
