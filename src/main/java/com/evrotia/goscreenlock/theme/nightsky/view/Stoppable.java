/*
 * Contract for views whose running animation can be stopped.
 */
package com.evrotia.goscreenlock.theme.nightsky.view;

public interface Stoppable {
	void stop();
}
