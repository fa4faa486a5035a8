/*
 * Animation that turns a view in 3D with a Camera from fromDegrees to toDegrees, 0 to 360 by
 * default, about the view's centre, and passes each frame's angle to onAngleChanged for
 * subclasses. initialize sets the pivot from the view size, and rotateTo changes the span before
 * the animation starts.
 */
package com.evrotia.goscreenlock.theme.nightsky.view;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.os.Build;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class AngleHandler extends Animation {

    private int axis = Y;
    float fromDegrees = 0.0f;
    float toDegrees = 360.0f;
    /**
     * Cached span used on every frame; rotateTo recomputes it, while setting the degree fields
     * directly would leave it stale.
     */
    float range = toDegrees - fromDegrees;

    float pivotX, pivotY;
    Camera camera = new Camera();

    public AngleHandler() {
        try {
            // The camera is moved further back on KitKat and later, scaled to screen width; if
            // setLocation is missing, the catch keeps the default camera position.
            if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.KITKAT) {
                camera.setLocation(0, 0, ScaleUtils.scaleToWidth(-50));
            } else {
                camera.setLocation(0, 0, ScaleUtils.scaleToWidth(-20));
            }
        } catch (NoSuchMethodError e) {
        }
    }

    private static final int X = 1, Y = 2;

    public final void rotateTo(float from, float to) {
        fromDegrees = from;
        toDegrees = to;
        range = toDegrees - fromDegrees;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {

        final Matrix mtx = t.getMatrix();

        // With rotateTo(90, 180) and interpolatedTime 0.5 the angle is 90 + 90 * 0.5 = 135.
        final float deg = fromDegrees + range * interpolatedTime;

        camera.save();

        camera.translate(0, 0, 0);
        if (axis == X) {
            camera.rotateX(deg);
        } else {
            camera.rotateY(deg);
        }

        camera.getMatrix(mtx);
        camera.restore();

        // These two calls move the pivot to the origin before the rotation and back after it, so
        // the turn is about the view centre and not its top-left corner.
        mtx.postTranslate(pivotX, pivotY);
        mtx.preTranslate(-pivotX, -pivotY);

        onAngleChanged(deg);
    }

    protected void onAngleChanged(float angle) {

    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        // The pivot is half the view size: a 200 x 100 view gives (100, 50).
        pivotX = resolveSize(RELATIVE_TO_SELF, 0.5f, width, parentWidth);
        pivotY = resolveSize(RELATIVE_TO_SELF, 0.5f, height, parentHeight);
    }

    @Override
    public boolean willChangeBounds() {
        return false;
    }

}
