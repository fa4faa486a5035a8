/*
 * Contract for views that can be asked to hide themselves.
 */
package com.evrotia.goscreenlock.theme.nightsky.view;

public interface Hideable {
	void hide();
}
