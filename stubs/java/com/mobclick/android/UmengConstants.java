package com.mobclick.android;

/**
 * Stand-in for the Umeng analytics SDK's UmengConstants: the update check's settings.
 */
public class UmengConstants {

	public static boolean enableCacheInUpdate = true;
}
