/*
 * Stateful drawable that draws a white circle while its owner is pressed. On press, the circle
 * grows and fades in over 200 ms to alpha 150 and a radius of half the larger side at 95% scale,
 * then holds. On release, it fades out over 400 ms. Each draw calls invalidateSelf while a phase
 * is in progress, and pressing and pressStartTime carry the phase from one draw to the next.
 * onStateChange starts a redraw when the pressed state changes.
 */
package com.evrotia.goscreenlock.theme.nightsky.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

public final class PressRipple extends Drawable {
    private Paint paint;
    private int alpha;
    private float radius;
    private float maxScale = 0.95f;
    private static final int CHANGE_DUR = 200;
    private static final int FADE_DUR = CHANGE_DUR * 2;
    private static final Interpolator INTERPOLATOR = new DecelerateInterpolator(2.0f);

    public PressRipple() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        int[] stateSet = getState();
        boolean isPressed = false;
        for (int stateItem : stateSet) {
            if (stateItem == android.R.attr.state_pressed) {
                isPressed = true;
                break;
            }
        }
        // With 200 x 100 bounds, width is 190, height is 95, and maxRadius is 95.
        final int width = (int) ((bounds.right - bounds.left) * maxScale);
        final int height = (int) ((bounds.bottom - bounds.top) * maxScale);
        // The centre is half the size measured from the canvas origin; bounds.left and bounds.top
        // are not added.
        float cx = (bounds.right - bounds.left) / 2f;
        float cy = (bounds.bottom - bounds.top) / 2f;
        final int maxRadius = (width >= height ? width : height) / 2;
        // The first pressed frame only records the start time and asks for another frame; nothing
        // is drawn.
        if (!pressing && isPressed) {
            pressStartTime = System.currentTimeMillis();
            pressing = true;
            invalidateSelf();
        } else if (pressing && isPressed) {
            long elapsed = System.currentTimeMillis() - pressStartTime;
            if (elapsed <= CHANGE_DUR) {
                // At 100 ms, progress is 0.5, the interpolator gives 1 - 0.5^4 = 0.9375, alpha is
                // 140, and the radius is about 89.
                float progress = (float) elapsed / (float) CHANGE_DUR;
                float interpolatedValue = INTERPOLATOR.getInterpolation(progress);
                alpha = (int) (150 * interpolatedValue);
                radius = interpolatedValue * maxRadius;
                paint.setAlpha(alpha);
                canvas.drawCircle(cx, cy, radius, paint);
                invalidateSelf();
            } else {
                // After 200 ms the circle holds at full size and stops requesting redraws.
                pressStartTime = 0L;
                alpha = 150;
                radius = maxRadius;
                paint.setAlpha(alpha);
                canvas.drawCircle(cx, cy, radius, paint);
            }
        } else if (pressing) {
            pressing = false;
            // The release time starts the fade, which begins from the alpha and radius reached so
            // far.
            pressStartTime = System.currentTimeMillis();
            paint.setAlpha(alpha);
            canvas.drawCircle(cx, cy, radius, paint);
            invalidateSelf();
        } else {
            // If no press has happened, pressStartTime is 0, so elapsed is far beyond FADE_DUR and
            // nothing is drawn.
            long elapsed = System.currentTimeMillis() - pressStartTime;
            if (elapsed <= FADE_DUR) {
                long deltaT = FADE_DUR - elapsed;
                // Progress runs from 1 down to 0. At 100 ms after releasing at radius 50 with
                // maxRadius 95, progress is 0.75 and the radius is 95 - 0.75 * 45 = 61.25.
                float progress = (float) deltaT / (float) FADE_DUR;
                float interpolatedRadius = maxRadius - progress * (maxRadius - radius);
                paint.setAlpha((int) (alpha * progress));
                canvas.drawCircle(cx, cy, interpolatedRadius, paint);
                invalidateSelf();
            } else {
                radius = 0;
                alpha = 0;
                pressStartTime = 0L;
            }
        }
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }

    @Override
    public boolean isStateful() {
        // Returning true makes the framework pass state changes to onStateChange.
        return true;
    }

    @Override
    protected boolean onStateChange(int[] state) {
        invalidateSelf();
        return true;
    }

    private boolean pressing;
    private long pressStartTime;
}
