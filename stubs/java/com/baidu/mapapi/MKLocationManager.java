package com.baidu.mapapi;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu map SDK's location manager (BMapManager.getLocationManager()): each time
 * the map manager starts, it hands the device's last known GPS position from android's
 * LocationManager, if there is one, to the registered listeners.
 */
public class MKLocationManager {

	private final Context context;
	final List<LocationListener> listeners = new ArrayList<LocationListener>();

	MKLocationManager(Context context) {
		this.context = context;
	}

	/** Notification interval and distance of the real SDK; no effect here. */
	public boolean setNotifyInternal(int maxSeconds, int minSeconds) {
		return true;
	}

	public void requestLocationUpdates(LocationListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	void notifyListeners() {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location loc = lm == null ? null : lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if (loc != null) {
			for (LocationListener l : new ArrayList<LocationListener>(listeners)) {
				l.onLocationChanged(loc);
			}
		}
	}
}
