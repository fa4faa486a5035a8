/*
 * Contract for views that receive data pushed in a Bundle.
 */
package com.evrotia.goscreenlock.theme.nightsky.view;

import android.os.Bundle;

public interface DataBindable {
	void bindData(Bundle bundle);
}
