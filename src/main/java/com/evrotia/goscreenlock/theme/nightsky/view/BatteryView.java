/*
 * Draws the battery icon on the clock page: a frame bitmap, then a level bitmap cut to the frame's
 * shape by a mask drawn with DST_IN inside an offscreen layer. The fill width follows
 * ScreenConfig.batteryLevel, and sizes follow ScreenConfig.heightRatio, with bitmaps loaded
 * through BitmapCache at heightScale. apply redraws on "batterylevel" and "batterystate" bundles,
 * and "batterystate" also restarts the 2-second sweep timer that onDraw reads.
 */
package com.evrotia.goscreenlock.theme.nightsky.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import com.evrotia.goscreenlock.theme.nightsky.R;
import com.evrotia.goscreenlock.theme.nightsky.util.BitmapCache;

/**
 * Draws a frame bitmap and a level bar clipped by a mask. The bar is animated while
 * ScreenConfig.batteryState is 1.
 */
final class BatteryView extends View implements Resettable {
	Bitmap frameBitmap;
	Bitmap levelBitmap;
	Bitmap maskBitmap;
	private Paint framePaint = new Paint();
	Paint maskPaint = new Paint();

	private RectF frameRect;
	private RectF levelRect;
	final ClockView owner;

	/**
	 * Start time of the current charging sweep; zero or below means no sweep has started, so
	 * onDraw starts one.
	 */
	private long chargeStart;
	private Interpolator interpolator = new LinearInterpolator();

	/**
	 * Cast to int before being stored, so the size is whole pixels: a ratio of 0.75 gives 304, not
	 * 304.5.
	 */
	private float width = (int) (406 * ScreenConfig.heightRatio);
	private float height = (int) (120 * ScreenConfig.heightRatio);

	public BatteryView(ClockView owner, Context context) {
		super(context);
		this.owner = owner;
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) width, (int) height, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
		setLayoutParams(params);

		frameBitmap = BitmapCache.getInstance().loadBitmap(getContext().getResources(), R.drawable.battery_frame, ScreenConfig.heightScale);
		levelBitmap = BitmapCache.getInstance().loadBitmap(getContext().getResources(), R.drawable.battery_level, ScreenConfig.heightScale);
		maskBitmap = BitmapCache.getInstance().loadBitmap(getContext().getResources(), R.drawable.battery_mask, ScreenConfig.heightScale);

		float frameWidth = frameBitmap.getWidth();
		float frameHeight = frameBitmap.getHeight();
		frameRect = new RectF();
		// The frame is centred in the view width and placed 5 scaled pixels below the top.
		frameRect.left = width / 2 - frameWidth / 2;
		frameRect.right = frameRect.left + frameWidth;
		frameRect.top = 5 * ScreenConfig.heightRatio;
		frameRect.bottom = frameRect.top + frameHeight;

		// The level starts with the frame's bounds, so it shares the frame's vertical span; its
		// left and right edges are rewritten on every draw.
		levelRect = new RectF(frameRect);

		framePaint = new Paint();
		framePaint.setAntiAlias(true);
		maskPaint = new Paint();
		maskPaint.setAntiAlias(true);
		// DST_IN keeps the level pixels only where the mask is opaque, which trims the bar to the
		// mask's outline.
		maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Drawing a recycled bitmap throws, so the whole draw is skipped if any cached bitmap was
		// recycled.
		if (frameBitmap.isRecycled() || maskBitmap.isRecycled() || levelBitmap.isRecycled())
			return;
		canvas.save();
		framePaint.setColor(Color.WHITE);
		canvas.drawBitmap(frameBitmap, null, frameRect, null);
		canvas.restore();

		canvas.save();
		if (ScreenConfig.batteryState == 1) {
			if (chargeStart <= 0)
				chargeStart = System.currentTimeMillis();
			// The time is the elapsed fraction of 2000 ms: 500 ms gives 0.25, and the linear
			// interpolator returns 0.25.
			float time = (System.currentTimeMillis() - chargeStart) / 2000.0f;
			float factor;
			if (time < 1.0f) {
				factor = interpolator.getInterpolation(time);
			} else {
				factor = 1.0f;
				// Resetting the start at the end makes the sweep loop every 2 seconds.
				chargeStart = System.currentTimeMillis();
			}
			// The layer confines the DST_IN mask to the level bar; without it, the mask would also
			// erase the frame and anything drawn under the view.
			final int layerId = canvas.saveLayer(0, 0, ScreenConfig.screenWidth, ScreenConfig.screenHeight, null, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG
					| Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);

			// Filled part for the current level, then the rest grows with the charging animation
			float fillWidth = ((levelBitmap.getWidth() - 4 * ScreenConfig.heightRatio * 2) * (ScreenConfig.batteryLevel / 100.0f)) + 4 * ScreenConfig.heightRatio;
			// The right edge grows from fillWidth to the bitmap width minus 3 scaled pixels. With
			// a 200 px bitmap, ratio 1 and batteryLevel 50, fillWidth is (200-8)*0.5+4 = 100, and the
			// edge moves from 100 to 197 px past left.
			levelRect.right = levelRect.left + fillWidth + ((levelBitmap.getWidth() - fillWidth - 3 * ScreenConfig.heightRatio) * factor);
			canvas.drawBitmap(levelBitmap, null, levelRect, null);
			// The mask covers the full level width, centred in the view; this left edge is also
			// where the next frame's fill begins.
			levelRect.left = width / 2 - levelBitmap.getWidth() / 2;
			levelRect.right = levelRect.left + levelBitmap.getWidth();
			canvas.drawBitmap(maskBitmap, null, levelRect, maskPaint);
			// Restoring to the layer's count merges the masked bar onto the canvas.
			canvas.restoreToCount(layerId);
			// Redraws every frame, but only while ScreenConfig.locked.
			if (ScreenConfig.locked) {
				invalidate();
			}
		} else {
			final int layerId = canvas.saveLayer(0, 0, ScreenConfig.screenWidth, ScreenConfig.screenHeight, null, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG
					| Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
			// Same formula as fillWidth, without the animation: batteryLevel 50 on a 200 px bitmap
			// gives 100 px.
			levelRect.right = levelRect.left + ((levelBitmap.getWidth() - 4 * ScreenConfig.heightRatio * 2) * (ScreenConfig.batteryLevel / 100.0f)) + 4 * ScreenConfig.heightRatio;
			canvas.drawBitmap(levelBitmap, null, levelRect, null);
			levelRect.left = width / 2 - levelBitmap.getWidth() / 2;
			levelRect.right = levelRect.left + levelBitmap.getWidth();
			canvas.drawBitmap(maskBitmap, null, levelRect, maskPaint);
			canvas.restoreToCount(layerId);
		}
		canvas.restore();
		super.onDraw(canvas);
	}

	@Override
	public void apply(Bundle bundle) {
		String type = bundle.getString("type");
		// The bundle must carry a "type" string; other types are ignored.
		if (type.equals("batterylevel")) {
			invalidate();
		} else if (type.equals("batterystate")) {
			// Restarts the sweep from the current fill level.
			chargeStart = System.currentTimeMillis();
			invalidate();
		}
	}
}
