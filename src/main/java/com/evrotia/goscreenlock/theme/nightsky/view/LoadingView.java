/*
 * Corner button driven by a two-state machine. The first click in IDLE shows it, starts an endless
 * pulse of scale and alpha, and moves to RUNNING. A click in RUNNING sends "themepreview" through
 * Navigator.notifyAction. apply handles "themepreview" bundles: a non-zero param sets spinning and
 * plays the collapse, which returns the state to IDLE, and zero clears the animation. hide plays
 * the collapse while spinning and otherwise sets the view to GONE.
 */
package com.evrotia.goscreenlock.theme.nightsky.view;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;

import com.evrotia.goscreenlock.theme.nightsky.R;
import com.evrotia.goscreenlock.theme.nightsky.util.Navigator;

public final class LoadingView extends View implements View.OnClickListener, Resettable, Stoppable, Hideable {
	/**
	 * Set only by apply; it decides whether hide animates or simply hides.
	 */
	private boolean spinning = false;
	private static final int IDLE = 0x1;
	private static final int RUNNING = 0x2;

	private int state = IDLE;

	@SuppressWarnings("deprecation")
	public LoadingView(Context context) {
		super(context);
		setOnClickListener(this);

		// Size and margins follow widthRatio: a ratio of 1.5 gives a 150 px square with 45 px
		// margins.
		int size = (int) (100 * ScreenConfig.widthRatio);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size, Gravity.RIGHT | Gravity.TOP);
		params.rightMargin = ((int) (30 * ScreenConfig.widthRatio));
		params.topMargin = ((int) (30 * ScreenConfig.widthRatio));
		setLayoutParams(params);
		setBackgroundResource(R.drawable.juhua);
	}

	@Override
	public void hide() {
		if (spinning) {
			playCollapse();
		} else {
			setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		if (state == IDLE) {
			state = RUNNING;
			setVisibility(View.VISIBLE);

			// Clearing first stops a collapse still running from fighting the new pulse.
			clearAnimation();
			AnimationSet as = new AnimationSet(getContext(), null);
			LinearInterpolator interpolator = new LinearInterpolator();
			as.setInterpolator(interpolator);
			// Over 300 ms the view grows to 1.5x and fades to half alpha, then reverses, repeating
			// until cleared.
			as.setDuration(300);
			as.setRepeatCount(Animation.INFINITE);
			as.setRepeatMode(Animation.REVERSE);
			{
				ScaleAnimation an = new ScaleAnimation(1.0f, 1.5f, 1.0f, 1.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
				an.setInterpolator(interpolator);
				an.setDuration(300);
				an.setRepeatMode(Animation.REVERSE);
				an.setRepeatCount(Animation.INFINITE);
				as.addAnimation(an);
			}

			{
				AlphaAnimation an = new AlphaAnimation(1.0f, 0.5f);
				an.setInterpolator(interpolator);
				an.setDuration(300);
				an.setRepeatCount(Animation.INFINITE);
				an.setRepeatMode(Animation.REVERSE);
				as.addAnimation(an);
			}
			startAnimation(as);

		} else {
			Navigator.notifyAction(getContext(), "themepreview");
		}
	}

	private void playCollapse() {
		// Returning to IDLE means the next click restarts the pulse instead of sending a
		// notification.
		state = IDLE;
		setVisibility(View.VISIBLE);

		clearAnimation();

		LinearInterpolator interpolator = new LinearInterpolator();

		// Only the width shrinks, to 0.2 of its size and back, around the centre; the height stays
		// the same.
		ScaleAnimation scale = new ScaleAnimation(1.0f, 0.2f, 1.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		scale.setInterpolator(interpolator);
		scale.setDuration(300);
		scale.setRepeatMode(Animation.REVERSE);
		scale.setRepeatCount(Animation.INFINITE);

		// Built but never started; only the scale animation runs
		{
			RotateAnimation an = new RotateAnimation(0.0f, 359f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			an.setInterpolator(interpolator);
			an.setDuration(3000);
			an.setRepeatCount(Animation.INFINITE);
			an.setRepeatMode(Animation.RESTART);
		}
		startAnimation(scale);
	}

	@Override
	public void apply(Bundle bundle) {
		String type = bundle.getString("type");
		// Bundle.getInt returns 0 for a missing key, so a bundle without "param" takes the
		// clearing branch.
		int param = bundle.getInt("param");
		if (type.equals("themepreview")) {
			if (param != 0) {
				spinning = true;
				playCollapse();
			} else {
				// This does not change state, so a view in RUNNING stays in RUNNING.
				clearAnimation();
				spinning = false;
			}
		}
	}

	@Override
	public void stop() {
		// Clears the animation only; state, spinning and visibility are left as they were.
		clearAnimation();
	}
}
