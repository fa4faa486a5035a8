/*
 * Models one star with a random radius and position, drawn as a soft radial-gradient dot only when
 * it lies within half a screen height of the top centre, so the stars form a disc.
 */
package com.evrotia.goscreenlock.theme.nightsky.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.util.FloatMath;

import java.util.Random;

/**
 * 星子
 * 
 * 
 */
public final class Star {

    final MeteorView owner;
    private float radius;
    private float x;
    private float y;
    private Paint paint;

    public Star(MeteorView view, Random random)
    {
        owner = view;
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        // Ranges from widthScale up to three times widthScale.
        radius = random.nextFloat() * 2.0F * ScreenConfig.widthScale + ScreenConfig.widthScale;
        // Both coordinates are based on screenHeight; with a height of 800, x falls in [-200, 600)
        // and y in [-400, 400).
        x = random.nextInt(ScreenConfig.screenHeight) - ScreenConfig.screenHeight / 4;
        y = random.nextInt(ScreenConfig.screenHeight) - ScreenConfig.screenHeight / 2;
    }

    public final void draw(Canvas canvas)
    {
        if (canvas != null && paint != null)
        {
            float centerX = ScreenConfig.screenWidth / 2;
            float distance = FloatMath.sqrt(y * y + (centerX - x) * (centerX - x));
            // Stars outside the disc are skipped, so fewer than the created count are shown.
            if (distance <= (float)ScreenConfig.screenHeight / 2.0F)
            {
                int[] colors = {
                    Color.WHITE, 0xdfffffff, 0xffffff
                };
                float[] positions = {
                    0.0F, 0.6F, 1.0F
                };
                // A new gradient is built on each draw and cleared right after, so the Paint never
                // keeps a stale shader.
                paint.setShader(new RadialGradient(x, y, radius, colors, positions, Shader.TileMode.CLAMP));
                canvas.drawCircle(x, y, radius, paint);
                paint.setShader(null);
            }
        }
    }

    public final void release()
    {
        // After this call draw does nothing, because it checks paint for null.
        paint = null;
    }
}
