/*
 * Draws a lock-screen radial menu: a knob near the bottom centre that the user drags onto one of
 * three icons (home, phone, sms); lifting the finger there calls Navigator. onTouchEvent only
 * updates flags, timestamps and the knob position. dispatchDraw turns that state into time-based
 * animation on each frame: overlay fade, icon zoom driven by progress, icon bounce, knob return
 * and pulsing diamonds. It then invalidates its own area while the screen is on, which keeps
 * frames coming. onResume resets the knob and badge texts, apply refreshes one badge, and
 * onDestroy recycles the icons, which the next draw reloads.
 */
package com.evrotia.goscreenlock.theme.nightsky.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;

import com.evrotia.goscreenlock.theme.nightsky.R;
import com.evrotia.goscreenlock.theme.nightsky.util.BitmapCache;
import com.evrotia.goscreenlock.theme.nightsky.util.Navigator;

public final class RadialMenuView extends FrameLayout implements Lifecycle,
        Resettable {

    /**
     * Base alpha for each of the three pulse diamonds bounds[3..5]; each fades from this value as
     * its pulse advances.
     */
    private static final int ALPHA_LEVELS[] = {
            77, 128, 179
    };

    /**
     * Last touch position; updateKnob reads it, so every event stores it before the switch.
     */
    private float touchx;
    private float touchy;
    /**
     * Position of ACTION_DOWN; inside the ring the knob moves by the offset from this point, not
     * to the raw finger position.
     */
    private float downx;
    private float downy;

    /**
     * Half-sizes in pixels scaled by widthScale: [0] sets the redraw square, [1] is the icon orbit
     * radius and knob limit, [2] the knob diamond, [3..5] the pulse diamonds, and [6] is half the
     * pulse fade distance.
     */
    private float sizes[] = {
            450.0f * ScreenConfig.widthScale,
            300.0f * ScreenConfig.widthScale,
            40.0f * ScreenConfig.widthScale,
            70.0f * ScreenConfig.widthScale,
            60.0f * ScreenConfig.widthScale,
            50.0f * ScreenConfig.widthScale,
            35.0f * ScreenConfig.widthScale
    };

    private static final Interpolator LINEAR_INTERPOLATOR = new LinearInterpolator();
    private static final Interpolator DECELERATE_INTERPOLATOR = new DecelerateInterpolator();
    private static final Interpolator OVERSHOOT_INTERPOLATOR = new OvershootInterpolator();

    /**
     * clicked is set only on ACTION_UP, so a cancelled gesture releases the knob without
     * navigating.
     */
    private boolean clicked = false;
    /**
     * touching selects the direction of the progress animation; returning makes dispatchDraw slide
     * the knob home; pressed enables the dark overlay.
     */
    private boolean touching = false;
    private boolean returning = false;
    private boolean pressed = false;

    /**
     * Both times are backdated when a gesture reverses mid-animation, so progress continues from
     * its current value instead of jumping; see the ACTION_DOWN and ACTION_UP handling.
     */
    private long pressTime = 0;
    private long releaseTime = 0;

    /**
     * Knob position at release, where the 300 ms slide back to center starts.
     */
    private PointF anchor = new PointF();
    /**
     * Per icon, the number of consecutive MOVE events with the knob over it; 0 means the next hit
     * is a new entry that vibrates and marks it pressed.
     */
    private int pressCounts[] = new int[3];

    /**
     * radii[0] is the knob-to-icon distance that counts as a hit; radii[1] is the clamp radius and
     * equals sizes[1].
     */
    private float radii[] = new float[] {
            110.0f * ScreenConfig.widthScale,
            sizes[1],
            100.0f * ScreenConfig.widthScale
    };

    private Paint paint = new Paint();
    private Paint clearPaint = new Paint();
    /**
     * Knob home: horizontally centred, 480 reference pixels above the bottom.
     */
    private PointF center = new PointF(ScreenConfig.screenWidth / 2,
            ScreenConfig.screenHeight - 480.0f * ScreenConfig.heightRatio);
    /**
     * Overlay alpha while pressed; it grows by 20 per frame (0, 20, ... 120) and then holds at
     * 128.
     */
    int alpha = 0;

    /**
     * Half-side of the square invalidated each frame around center.
     */
    private float hitRadius = sizes[0] + 50.0f * ScreenConfig.widthScale;
    /**
     * Squares centred on the origin; drawing them under a 45° rotation makes diamonds. bounds[2]
     * is the knob and bounds[3..5] are the pulse rings.
     */
    private RectF bounds[] = new RectF[] {
            new RectF(-sizes[0], -sizes[0], sizes[0], sizes[0]),
            new RectF(-sizes[1], -sizes[1], sizes[1], sizes[1]),
            new RectF(-sizes[2], -sizes[2], sizes[2], sizes[2]),
            new RectF(-sizes[3], -sizes[3], sizes[3], sizes[3]),
            new RectF(-sizes[4], -sizes[4], sizes[4], sizes[4]),
            new RectF(-sizes[5], -sizes[5], sizes[5], sizes[5])
    };

    /**
     * 1 means collapsed and 0 fully open; zoom is derived from it each frame.
     */
    private float progress = 1.0f;
    private float zoom = 0.0f;
    /**
     * Degrees measured with y growing downward, so 90° puts the home icon straight below center,
     * 135° puts phone lower left and 45° puts sms lower right.
     */
    private float angles[] = {
            90.0f, 135.0f, 45.0f
    };

    /**
     * Computed once from center at construction, so ScreenConfig must hold the real screen size
     * before this view is created.
     */
    private PointF positions[] = new PointF[] {
            new PointF(center.x + FloatMath.cos((float) Math.toRadians(angles[0])) * sizes[1],
                    center.y + FloatMath.sin((float) Math.toRadians(angles[0])) * sizes[1]),
            new PointF(center.x + FloatMath.cos((float) Math.toRadians(angles[1])) * sizes[1],
                    center.y + FloatMath.sin((float) Math.toRadians(angles[1])) * sizes[1]),
            new PointF(center.x + FloatMath.cos((float) Math.toRadians(angles[2])) * sizes[1],
                    center.y + FloatMath.sin((float) Math.toRadians(angles[2])) * sizes[1]),
    };

    /**
     * Loaded lazily by dispatchDraw in the same order as angles; onDestroy recycles the bitmaps
     * and sets this back to null.
     */
    private Bitmap icons[] = null;
    private boolean iconPressed[] = new boolean[3];
    private float iconScales[] = new float[3];
    /**
     * Time each icon was last entered or left; the bounce scale in dispatchDraw is measured from
     * it.
     */
    private long pressTimes[] = new long[3];

    private PointF knob = new PointF(center.x, center.y);
    /**
     * Distance at which a pulse has faded to alpha 0.
     */
    private float ringRadius = sizes[6] * 2;

    /**
     * Badge texts drawn above the sms and phone icons; empty when the count is 0.
     */
    String smsStr;
    String callStr;

    public RadialMenuView(Context context)
    {
        super(context);
        paint.setAntiAlias(true);
        // STROKE is the default style; it is switched to FILL only while badge text is drawn and
        // then restored.
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        paint.setTextSize((int) (26.0f * ScreenConfig.heightRatio));
        paint.setTypeface(RootView.titleTypeface);
        clearPaint.setAntiAlias(true);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        smsStr = "";
        callStr = "";
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event)
    {
        touchx = event.getX();
        touchy = event.getY();
        float dist = distance(touchx, touchy, center.x, center.y);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // only touches that start on the knob are handled
                if (dist > 80.0f * ScreenConfig.widthScale) {
                    return false;
                }
                downx = event.getX();
                downy = event.getY();
                clicked = false;
                pressed = false;
                returning = false;
                touching = true;
                // If a press comes within 300 ms of the last release, pressTime is backdated so
                // the opening picks up where the closing stands. For example, 100 ms after release
                // closing progress is decel(100/300); pressTime = now - 200 gives
                // decel((300-200)/300), the same value.
                long sinceRelease = System.currentTimeMillis() - releaseTime;
                if (sinceRelease < 300) {
                    pressTime = System.currentTimeMillis() - (300 - sinceRelease);
                }
                else {
                    pressTime = System.currentTimeMillis();
                }
                // The down point lies within 80 scaled pixels of center, well inside sizes[1], so
                // this places the knob exactly at center.
                updateKnob();
                pressed = true;
                // Restarts the overlay fade-in.
                alpha = 0;
                break;
            case MotionEvent.ACTION_UP:
                // No break: ACTION_UP falls through into the shared release code with clicked set.
                clicked = true;
                pressed = false;
            case MotionEvent.ACTION_CANCEL:
                pressed = false;
                updateKnob();
                if (clicked) {
                    // Icons sit at least 2·300·sin(22.5°) ≈ 230 scaled pixels apart, more than
                    // twice radii[0] (110), so at most one icon can match here.
                    for (int i = 0; i < positions.length; i++) {
                        if (distance(knob.x, knob.y, positions[i].x, positions[i].y) < radii[0]) {
                            switch (i) {
                                case 0:
                                    Navigator.navigate(getContext(), "home");
                                    break;
                                case 1:
                                    Navigator.navigate(getContext(), "phone");
                                    break;
                                case 2:
                                    Navigator.navigate(getContext(), "sms");
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                }
                // The gesture is over, so no icon stays pressed and the knob diamond shows again.
                for (int i = 0; i < positions.length; i++) {
                    pressCounts[i] = 0;
                    iconPressed[i] = false;
                }
                // Records the release point so dispatchDraw can slide the knob from it back to
                // center.
                anchor.x = knob.x;
                anchor.y = knob.y;
                returning = true;
                touching = false;
                // The mirror of the ACTION_DOWN backdating. For example, a release 100 ms after
                // press sets releaseTime = now - 200, so the closing progress decel(200/300)
                // equals the opening value at that moment.
                long pressLength = System.currentTimeMillis() - pressTime;
                if (pressLength < 300) {
                    releaseTime = System.currentTimeMillis() - (300 - pressLength);
                }
                else {
                    releaseTime = System.currentTimeMillis();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                updateKnob();
                for (int i = 0; i < positions.length; i++) {
                    if (distance(knob.x, knob.y, positions[i].x, positions[i].y) < radii[0]) {
                        // Vibration and the press mark fire only on entry; later moves over the
                        // same icon only raise the count.
                        if (pressCounts[i] == 0) {
                            if (ScreenConfig.vibrateEnabled) {
                                Navigator.vibrate(getContext());
                            }
                            iconPressed[i] = true;
                            pressTimes[i] = System.currentTimeMillis();
                        }
                        pressCounts[i]++;
                    } else {
                        // On leaving an icon, the press mark clears, and pressTimes restarts so
                        // the release bounce plays.
                        if (pressCounts[i] != 0) {
                            pressCounts[i] = 0;
                            iconPressed[i] = false;
                            pressTimes[i] = System.currentTimeMillis();
                        }
                    }
                }
                break;
        }
        return true;
    }

    /**
     * Moves the knob with the finger; outside the outer ring it is kept on the ring.
     */
    private void updateKnob()
    {
        float dist = distance(touchx, touchy, center.x, center.y);
        if (dist > sizes[1]) {
            // Projects the touch onto the circle of radius radii[1] in the finger's direction. For
            // example, with center (360, 800), scale 1 and touch (360, 1200), dist is 400 and the
            // knob goes to (360, 1100).
            knob.x = center.x - (radii[1] * (center.x - touchx) / dist);
            knob.y = center.y - (radii[1] * (center.y - touchy) / dist);
        } else {
            // Inside the ring the knob follows the finger's offset from the down point. For
            // example, down at (370, 790) and touch at (370, 890) puts the knob at (360, 900).
            knob.x = center.x + touchx - downx;
            knob.y = center.y + touchy - downy;
        }
    }

    /**
     * Straight-line distance between two points.
     */
    private static float distance(float x1, float y1, float x2, float y2)
    {
        return FloatMath.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));
    }

    @Override
    protected final void dispatchDraw(Canvas canvas)
    {
        if (pressed) {
            if (alpha < 128) {
                canvas.drawColor(Color.argb(alpha, 0, 0, 0));
                alpha += 20;
            }
            else {
                canvas.drawColor(Color.argb(128, 0, 0, 0));
            }
        }
        // Loading on first draw also covers a draw after onDestroy has cleared the array.
        if (icons == null) {
        	Bitmap[] temp = new Bitmap[3];

        	temp[0] = BitmapCache.getInstance().loadBitmap(getResources(), R.drawable.locker, ScreenConfig.widthScale);
        	temp[1] = BitmapCache.getInstance().loadBitmap(getResources(), R.drawable.phone, ScreenConfig.widthScale);
        	temp[2] = BitmapCache.getInstance().loadBitmap(getResources(), R.drawable.sms, ScreenConfig.widthScale);
        	icons = temp;
        }
        for (int i = 0; i < angles.length; i++) {
            // Recycled bitmaps cannot be drawn, so such icons are left out of this frame.
            if (icons[i].isRecycled()) {
            	continue;
            }
            canvas.save();
            // Icons and badge text stay invisible until the zoom animation reaches 0.6.
            if (zoom < 0.6f) {
                paint.setAlpha(0);
            }
            else {
                paint.setAlpha(255);
            }
            // Scaling about the knob makes the icons grow out of, and shrink into, the knob's
            // current position; the translate then moves to the icon centre.
            canvas.scale(iconScales[i] * zoom, iconScales[i] * zoom, knob.x, knob.y);
            canvas.translate(positions[i].x, positions[i].y);
            if (!iconPressed[i]) {
                // Badge text is centred above the phone icon; a two-digit count shifts further
                // left (-20 instead of -8) to stay roughly centred.
                if (i == 1) {
                    paint.setStyle(Paint.Style.FILL);
                    if (ScreenConfig.callCount < 10) {
                        canvas.drawText(callStr, -8.0f * ScreenConfig.heightRatio, -icons[i].getHeight()/2 - 20.0f * ScreenConfig.heightRatio, paint);
                    }
                    else {
                        canvas.drawText(callStr, -20.0f * ScreenConfig.heightRatio, -icons[i].getHeight()/2 - 20.0f * ScreenConfig.heightRatio, paint);
                    }
                    paint.setStyle(Paint.Style.STROKE);
                }
                if (i == 2) {
                    paint.setStyle(Paint.Style.FILL);
                    if (ScreenConfig.smsCount < 10) {
                        canvas.drawText(smsStr, -8.0f * ScreenConfig.heightRatio, -icons[i].getHeight()/2 - 20.0f * ScreenConfig.heightRatio, paint);
                    }
                    else {
                        canvas.drawText(smsStr, -20.0f * ScreenConfig.heightRatio, -icons[i].getHeight()/2 - 20.0f * ScreenConfig.heightRatio, paint);
                    }
                    paint.setStyle(Paint.Style.STROKE);
                }
            }
            canvas.drawBitmap(icons[i], -icons[i].getWidth() / 2, -icons[i].getHeight() / 2, paint);
            // A pressed icon gets a diamond outline inset by padding, replacing its badge.
            if (iconPressed[i]) {
                canvas.save();
                canvas.rotate(45.0f);
                paint.setAntiAlias(true);
                float padding = 15.0f * ScreenConfig.widthRatio;
                canvas.drawRect(-icons[i].getWidth() / 2 + padding, -icons[i].getHeight() / 2 + padding, icons[i].getWidth() / 2 - padding, icons[i].getHeight() / 2 - padding, paint);
                canvas.restore();
            }
            canvas.restore();
            if (iconPressed[i]) {
                long time = System.currentTimeMillis() - pressTimes[i];
                if (time < 150) {

                    // Long integer division; the icon shrinks from 1.0 to about 0.67 at 149 ms
                    // (time/3 = 49, 101/150), then snaps back to 1.0.
                    iconScales[i] = (150 - time/3) / 150.0f;
                }
                else {
                    iconScales[i] = 1.0f;
                }
            }
            else {
                // After leaving an icon the dip is shorter: 49 ms gives 49/4 = 12, so (50-12)/50 =
                // 0.76; from 50 ms on the scale is 1.0. With pressTimes still 0 the elapsed time
                // is huge, so the scale is 1.0.
                long time = System.currentTimeMillis() - pressTimes[i];
                int max = 50;
                if (time < 50) {
                    iconScales[i] = (max - time/4) / (float) max;
                }
                else {
                    iconScales[i] = 1.0f;
                }
            }
        }
        canvas.save();
        canvas.translate(knob.x, knob.y);
        canvas.save();
        canvas.rotate(45.0f);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        if (touching) {
            paint.setStrokeWidth(2.0f);
        } else {
            paint.setStrokeWidth(1.0f);
        }
        // The knob diamond hides while any icon is pressed, since the diamond is then drawn on
        // that icon instead.
        if (!iconPressed[0] && !iconPressed[1] && !iconPressed[2]) {
            canvas.drawRect(bounds[2], paint);
        }
        // pulsing rings around the knob while the menu is collapsed
        if (zoom == 0) {
            for (int i = 0; i < 3; i++) {
                int baseAlpha = ALPHA_LEVELS[i];
                // Ring i is offset by 125·i ms. Its value runs from 0 to 4000 + 125·i, so in the
                // last 125·i ms of each 4 s cycle it stays at dist 0 and full base alpha. Each
                // 2000 ms half gives one fade.
                int elapsed = (int) ((System.currentTimeMillis() % 4000) + i * (4000 / 32));
                float dist = 0.0f;
                if (elapsed >= 0 && elapsed < 4000) {
                    dist = ringRadius * DECELERATE_INTERPOLATOR.getInterpolation((elapsed % 2000) / 2000.0f);
                }
                // Only the alpha moves; the diamond size is fixed. For example, ring 0 at elapsed
                // 1000: decel(0.5) = 0.75, so dist is 0.75·ringRadius and alpha is 77·0.25 ≈ 19.
                paint.setAlpha((int) (baseAlpha * (ringRadius - dist) / ringRadius));
                canvas.drawRect(bounds[i + 3], paint);
                paint.setAlpha(255);
            }
        }
        canvas.restore();
        canvas.restore();
        // The knob slides linearly from anchor to center over 300 ms after release, then snaps to
        // center and stops returning.
        if (returning) {
            long now = System.currentTimeMillis();
            long elapsed = now - releaseTime;
            if (elapsed < 300) {
                knob.x = anchor.x + (center.x - anchor.x) * LINEAR_INTERPOLATOR.getInterpolation(elapsed / 300.0f);
                knob.y = anchor.y + (center.y - anchor.y) * LINEAR_INTERPOLATOR.getInterpolation(elapsed / 300.0f);
            }
            else {
                knob.x = center.x;
                knob.y = center.y;
                returning = false;
            }
        }
        // While touching, progress goes from 1 to 0 over 300 ms after pressTime; after release it
        // goes from 0 back to 1 from releaseTime.
        if (touching) {
            long now = System.currentTimeMillis();
            long elapsed = now - pressTime;
            if (elapsed < 300) {
                progress = DECELERATE_INTERPOLATOR.getInterpolation((300 - elapsed) / 300.0f);
            }
            else {
                progress = 0.0f;
            }
        }
        else {
            long now = System.currentTimeMillis();
            long elapsed = now - releaseTime;
            if (elapsed < 300) {
                progress = DECELERATE_INTERPOLATOR.getInterpolation(elapsed / 300.0f);
            }
            else {
                progress = 1.0f;
            }
        }
        // OvershootInterpolator goes slightly past 1 before settling, so the icons briefly grow
        // larger than full size when the menu opens.
        zoom = OVERSHOOT_INTERPOLATOR.getInterpolation(1.0f - progress);
        // Requesting another frame here drives every animation above; the loop stops while the
        // screen is off and onResume restarts it.
        if (isScreenOn(getContext())) {
            invalidate((int) (center.x - hitRadius), (int) (center.y - hitRadius), (int) (center.x + hitRadius), (int) (center.y + hitRadius));
        }
        super.dispatchDraw(canvas);
    }

    private static boolean isScreenOn(Context context)
    {
        return ((PowerManager) context.getSystemService(Context.POWER_SERVICE)).isScreenOn();
    }

	@Override
    public final void onCreate() 
	{
    }

	@Override
    public final void onResume() 
	{
        knob.x = center.x;
        knob.y = center.y;
        for (int i = 0; i < iconPressed.length; i++) {
            iconPressed[i] = false;
        }
        for (int i = 0; i < iconScales.length; i++) {
            iconScales[i] = 0;
        }

        // Badges show only positive counts; zero clears the text.
        if (ScreenConfig.callCount > 0) {
            callStr = String.valueOf(ScreenConfig.callCount);
        }
        else {
            callStr = "";
        }
        if (ScreenConfig.smsCount > 0) {
            smsStr = String.valueOf(ScreenConfig.smsCount);
        }
        else {
            smsStr = "";
        }
        zoom = 0.0f;
        touching = false;
        // Backdating by 300 ms makes the next frame see a finished release: progress is 1
        // (collapsed), and the knob's return completes at once.
        releaseTime = System.currentTimeMillis() - 300;
        returning = true;
        if (isScreenOn(getContext())) {
            invalidate();
        }
    }

	@Override
    public final void onDestroy() 
	{
		// Hands each icon bitmap to ScaleUtils.recycleBitmap, which skips null and
		// already-recycled ones.
		for (int i = 0; i < icons.length; i++)
		{
			ScaleUtils.recycleBitmap(icons[i]);
		}
		icons = null;
    }

	@Override
    public final void onPause() 
	{
    }

	@Override
    public final void apply(Bundle state) 
	{
		// The "type" key selects which badge to refresh from ScreenConfig; other values change
		// nothing.
		String str = state.getString("type");
		if (str.equals("call")) 
		{
            if (ScreenConfig.callCount > 0) 
            {
                callStr =  String.valueOf(ScreenConfig.callCount);
            }
            else 
            {
                callStr = "";
            }
		}
		if (str.equals("sms")) 
		{
            if (ScreenConfig.smsCount > 0) 
            {
                smsStr =  String.valueOf(ScreenConfig.smsCount);
            }
            else 
            {
                smsStr = "";
            }
		}
    }
}
