/*
 * Final class with no members, so it offers nothing to call.
 */
package com.evrotia.goscreenlock.theme.nightsky.view;

public final class Utils {
}
