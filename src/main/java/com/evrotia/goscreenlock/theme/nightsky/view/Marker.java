/*
 * Empty interface that declares no methods; it only marks a type.
 */
package com.evrotia.goscreenlock.theme.nightsky.view;

public interface Marker {

}
