/*
 * Contract for views updated from a Bundle; each implementation reads its "type" key.
 */
package com.evrotia.goscreenlock.theme.nightsky.view;

import android.os.Bundle;

public interface Resettable {
	void apply(Bundle bundle);
}
