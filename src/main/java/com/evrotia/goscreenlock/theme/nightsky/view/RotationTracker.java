package com.evrotia.goscreenlock.theme.nightsky.view;

/**
 * Angle handler bound to the FlipLayout passed in, kept as owner.
 */
final class RotationTracker extends AngleHandler {

    final FlipLayout owner;

    RotationTracker(FlipLayout paramFlipLayout) {
        super();
        owner = paramFlipLayout;
    }

    @Override
    protected final void onAngleChanged(float paramFloat) {
        float f = Math.abs(paramFloat % 360.0F);
    }
}
