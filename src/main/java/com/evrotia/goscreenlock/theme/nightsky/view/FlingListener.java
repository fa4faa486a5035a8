/*
 * Turns a fling's horizontal speed into a step count on the owning FlipLayout: velocityX is
 * divided by a 2000 px/s unit scaled to screen width, rounded, and written to owner.touchState.
 */
package com.evrotia.goscreenlock.theme.nightsky.view;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class FlingListener extends GestureDetector.SimpleOnGestureListener {

    final FlipLayout owner;

    FlingListener(FlipLayout flipLayout) {
        super();
        owner = flipLayout;
    }

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
	    float speedUnit = ScaleUtils.scaleToWidth(2000);
	    owner.touchState = Math.round(velocityX / speedUnit);
	    // Results of -1, 0 and 1 all become 1; larger counts keep their sign. For example, at
	    // widthScale 1, -5000 px/s gives round(-2.5) = -2, and -1500 px/s gives -1, which becomes
	    // 1.
	    owner.touchState = Math.abs(owner.touchState) > 1 ? owner.touchState : 1;
	    return super.onFling(e1, e2, velocityX, velocityY);
    }
}
