/*
 * Stand-in for the class of the same name in Google's old Maps add-on for Android
 * (com.google.android.maps, a device library that no package registry serves). Written for this
 * project from its callers: a map view that holds its centre, zoom and overlays and draws no tiles.
 */
package com.google.android.maps;

import android.app.Activity;

/**
 * The activity that hosts a MapView.
 */
public abstract class MapActivity extends Activity {

    protected abstract boolean isRouteDisplayed();

    protected boolean isLocationDisplayed() {
        return false;
    }
}
