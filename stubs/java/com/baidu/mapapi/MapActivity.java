package com.baidu.mapapi;

import android.app.Activity;

/**
 * Stand-in for the Baidu map SDK's MapActivity: the Activity that hosts a MapView.
 */
public class MapActivity extends Activity {

	public boolean initMapActivity(BMapManager manager) {
		return manager != null;
	}
}
