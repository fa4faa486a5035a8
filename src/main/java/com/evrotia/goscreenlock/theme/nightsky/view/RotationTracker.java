/*
 * Connects an AngleHandler to a FlipLayout owner; each angle change reduces the angle to its
 * magnitude modulo 360.
 */
package com.evrotia.goscreenlock.theme.nightsky.view;

final class RotationTracker extends AngleHandler {

    final FlipLayout owner;

    RotationTracker(FlipLayout owner) {
        this.owner = owner;
    }

    @Override
    protected final void onAngleChanged(float angle) {
        float f = Math.abs(angle % 360.0F);
    }
}
