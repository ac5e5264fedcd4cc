package com.baidu.mapapi;

/**
 * Stand-in for the Baidu map SDK's MKGeneralListener: told of the network state and of the result
 * of the key check made by BMapManager.init.
 */
public interface MKGeneralListener {
	void onGetNetworkState(int iError);

	void onGetPermissionState(int iError);
}
