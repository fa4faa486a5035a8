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
    public final boolean onFling(MotionEvent motionevent, MotionEvent motionevent1, float f, float f1) {
	    // Horizontal speed in units of 2000 px/s at 720 px width. 5000 px/s gives 3; results of
	    // -1, 0 and 1 all become 1, so it is never 0.
	    float f2 = ScaleUtils.scaleToWidth(2000);
	    float f3 = f / f2;
	    owner.touchState = Math.round(f3);
	    owner.touchState = Math.abs(owner.touchState) > 1 ? owner.touchState : 1;
	    return super.onFling(motionevent, motionevent1, f, f1);
    }
}
