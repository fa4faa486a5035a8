/*
 * Draws the night-sky scene: three meteors on a repeating 150-step cycle taken from wall-clock
 * time, and a field of stars slowly rotating about the top centre of the screen. Each onDraw calls
 * invalidate while the screen is on, so the animation keeps itself running; it stops while the
 * screen is off and onResume starts it again. The meteor bitmap and the stars are created on the
 * first draw, and onDestroy releases them.
 */
package com.evrotia.goscreenlock.theme.nightsky.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.PowerManager;
import android.view.View;

import com.evrotia.goscreenlock.theme.nightsky.R;
import com.evrotia.goscreenlock.theme.nightsky.util.BitmapCache;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 流星组件
 * 
 * 
 */
public final class MeteorView extends View implements Lifecycle {

	/**
	 * Reused for each meteor in turn within a single frame, so each value only means something
	 * inside that meteor's block.
	 */
	float meteorY;

	float meteorX;

	/**
	 * In degrees; it grows by 0.1 each frame and wraps at 360.
	 */
	float rotation = 0;

	Bitmap meteorBitmap;

	Paint paint;

	static int starCount = 250;

	private List<Star> particles = null;
	private Random random = null;
	private Context context = null;
	private boolean particlesReady = false;

	public MeteorView(Context context) {
		super(context);
		this.context = context;
		random = new Random();
		particles = new ArrayList<Star>();

		paint = new Paint();
		paint.setColor(Color.WHITE);
		paint.setAlpha(255);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(2f);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// 绘制三颗流星
		canvas.save();
		// One step lasts 20 ms and a cycle has 150 steps, about 3 s; at 123456 ms, 6172 % 150
		// gives step 22.
		long time = (System.currentTimeMillis()/20) % 150;
		if (meteorBitmap == null) {
			// After onDestroy the field still holds the recycled bitmap, so the isRecycled check
			// skips the meteors instead of reloading them.
			meteorBitmap = BitmapCache.getInstance().loadBitmap(
					context.getResources(), R.drawable.meteor,
					ScreenConfig.widthScale);
		}

		if (!meteorBitmap.isRecycled()) {
			int width = meteorBitmap.getWidth();

			// 以绘制第一个流星为例，其它两个流星则在第一个流星基础上，保留动画时间和其它参数，
			// 在某几帧，设置其在x,y方向上的偏移来绘制
			float height = meteorBitmap.getHeight();

			// 围绕右上角，旋转45度
			canvas.rotate(45, ScreenConfig.screenWidth, -height);

			paint.setAlpha(255);

			if (time < 60) {
				canvas.save();
				meteorX = ScreenConfig.screenWidth + 200
						* ScreenConfig.widthRatio;
				// Moves from -height to screenHeight over 60 steps; at step 30 it is halfway.
				meteorY = -height + (ScreenConfig.screenHeight + height) * time
						/ 60f;
				if (time < 20) {
					// 0~20帧，绘制渐进的动画
					paint.setAlpha((int)(255 * time / 20f));
					// The bitmap stretches from half to full length, pivoting at its bottom edge;
					// at step 10 the scale is 0.75 and the alpha is 127.
					canvas.scale(1, (time * 0.5f / 20f) + 0.5f, meteorX, meteorY
							+ height);
				}

				// 40帧之后，逐渐缩短流星尾并淡出
				else if (time > 40) {
					if (time < 50) {
						// 41~49帧，逐渐缩短并变得透明
						paint.setAlpha(255 - (int) (255 * (time - 40) / 10f));
						canvas.scale(1, (1 - (time - 40) * 0.5f / 10f), meteorX,
								meteorY + height);
					} else {
						// For steps 50 to 59 the meteor is both transparent and scaled to zero
						// height.
						paint.setAlpha(0);
						canvas.scale(1, 0, meteorX,
								meteorY + height);
					}
				} else
				{
					paint.setAlpha(255);
					canvas.scale(1, 1, meteorX,
							meteorY + height);
				}
				// 完成上述Matrix变换，正式绘制图像
				canvas.drawBitmap(meteorBitmap, meteorX, meteorY, paint);
				canvas.restore();
			}

			// The second meteor starts 30 steps later and 200·widthRatio to the left of the first;
			// after it fades in it is never scaled.
			if (time >= 30 && time < 90) {
				canvas.save();
				paint.setAlpha(255);
				meteorX = ScreenConfig.screenWidth;
				meteorY = -height + (time - 30)
						* (ScreenConfig.screenHeight + height) / 60f; // 第二颗流星在30~90帧内移动，偏移了30帧
				if (time < 40) {
					// 0~10帧，淡入并拉长
					paint.setAlpha((int) (255 * (time - 30) / 10f));
					canvas.scale(1, 0.5f + (time - 30) * 0.5f / 10f,
							meteorX, meteorY + height);
				} else if (time > 50) {
					if (time < 70) {
						// 51~69帧，逐渐变得透明
						paint.setAlpha(255 - (int) (255 * (time - 50) / 20f));
					} else
						paint.setAlpha(0);
				} else
					paint.setAlpha(255);

				canvas.drawBitmap(meteorBitmap, meteorX, meteorY, paint);
				canvas.restore();
			}

			// Starts at step 50 but its window ends at step 90, so it covers only 40 of the 60
			// steps in its path formula and stops about two-thirds of the way down.
			if (time >= 50 && time < 90) {
				canvas.save();
				meteorX = ScreenConfig.screenWidth
						+ 440 * ScreenConfig.widthRatio;
				meteorY = -height + (ScreenConfig.screenHeight + height)
						* (time - 50) / 60f; // 第三颗流星从第50帧开始移动
				paint.setAlpha(255);
				if (time > 80) {
					if (time < 90)
						paint.setAlpha(255 - (int) (255 * (time - 80) / 10f));
					else
						paint.setAlpha(0);
				}
				canvas.drawBitmap(meteorBitmap, meteorX, meteorY, paint);
				canvas.restore();
			}

		}

		// Undoes the 45° meteor rotation so the stars are drawn in their own frame.
		canvas.restore();

		// 绘制星
		canvas.save();
		rotation += 0.1f;
		rotation %= 360;
		// Turning about (screenWidth/2, 0) matches the centre that Star measures its cut-off
		// distance from, so the visible disc stays in place while it spins.
		canvas.rotate(rotation, ScreenConfig.screenWidth / 2, 0);

		// The stars are built once, on the first draw, and the flag prevents building them again.
		if (!particlesReady) {
			for (int index = 0; index < starCount; index++) {
				particles.add(new Star(this, random));
			}
			particlesReady = true;
		}

		if (particles != null && random != null) {

			for (Star p : particles) {
				p.draw(canvas);
			}

			canvas.restore();

			// 设置屏幕不锁屏状态下，执行刷新 。
			if (isScreenOn(getContext())) {
				// Asking for another frame from inside onDraw is what keeps the loop going.
				invalidate();
			}
		}
	}

	@Override
	public void onDestroy() {
		rotation = 0;
		random = null;
		context = null;

		if (particles != null) {
			for (Star p : particles) {
				p.release();
			}
			particles.clear();
			particles = null;

		}
		particlesReady = false;
		// Recycles the bitmap but leaves the field set; see the isRecycled check in onDraw.
		ScaleUtils.recycleBitmap(meteorBitmap);
	}

	@Override
	public void onCreate() {
		rotation = 0;
	}

	@Override
	public void onResume() {
		// 设置屏幕不锁屏状态下，执行刷新 。
		if (isScreenOn(getContext())) {
			// Restarts the self-invalidating draw loop that stopped while the screen was off.
			invalidate();
		}
	}

	@Override
	public void onPause() {
	}

	private static boolean isScreenOn(Context context) {

		return ((PowerManager) context.getSystemService(Context.POWER_SERVICE)).isScreenOn();

	}

}
