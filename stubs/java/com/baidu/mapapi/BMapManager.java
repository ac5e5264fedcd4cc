package com.baidu.mapapi;

import android.content.Context;

/**
 * Stand-in for the Baidu map SDK's BMapManager: the key check of init always fails (no key is
 * valid here, error 300 to onGetPermissionState); start hands the device position to the location
 * manager's listeners.
 */
public class BMapManager {

	private final MKLocationManager locationManager;

	public BMapManager(Context context) {
		locationManager = new MKLocationManager(context);
	}

	public boolean init(String strKey, MKGeneralListener listener) {
		if (listener != null) {
			listener.onGetPermissionState(300);
		}
		return true;
	}

	public boolean start() {
		locationManager.notifyListeners();
		return true;
	}

	public boolean stop() {
		return true;
	}

	public void destroy() {
		stop();
		locationManager.listeners.clear();
	}

	public MKLocationManager getLocationManager() {
		return locationManager;
	}
}
