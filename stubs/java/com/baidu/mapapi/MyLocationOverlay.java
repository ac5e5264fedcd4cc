package com.baidu.mapapi;

import android.content.Context;

/**
 * Stand-in for the Baidu map SDK's MyLocationOverlay: keeps whether the compass is on; draws
 * nothing, so turning "my location" on or off changes nothing.
 */
public class MyLocationOverlay extends Overlay {

	private boolean compass = false;

	public MyLocationOverlay(Context context, MapView mapView) {
	}

	public boolean enableMyLocation() {
		return true;
	}

	public void disableMyLocation() {
	}

	public boolean enableCompass() {
		compass = true;
		return true;
	}

	public void disableCompass() {
		compass = false;
	}

	public boolean isCompassEnabled() {
		return compass;
	}
}
