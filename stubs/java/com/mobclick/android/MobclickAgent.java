package com.mobclick.android;

import android.content.Context;

/**
 * Stand-in for the Umeng analytics SDK's MobclickAgent: error reports, report policy and update
 * checks; records and sends nothing, finds no update.
 */
public class MobclickAgent {

	public static void onError(Context context) {
	}

	public static void setAutoLocation(boolean on) {
	}

	public static void setDebugMode(boolean on) {
	}

	public static void setDefaultReportPolicy(Context context, int policy) {
	}

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
	}

	public static void update(Context context) {
	}
}
