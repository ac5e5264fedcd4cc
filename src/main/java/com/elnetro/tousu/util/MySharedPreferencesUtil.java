/*
 * Stores and reads string values by key in one private preferences file named by COMPLAINT_FILE,
 * so both methods share it.
 */
package com.elnetro.tousu.util;

import android.content.Context;
import android.content.SharedPreferences;

public class MySharedPreferencesUtil {
	
	public static final String COMPLAINT_FILE = "complaint_file";

	public static void saveSharedPrefrences(Context context, String key,
			String value)
	{
		SharedPreferences sPreferences = context.getSharedPreferences(
				COMPLAINT_FILE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sPreferences.edit();
		editor.putString(key, value);
		editor.commit();
	}
	
	public static String getSharedPrefrences(Context context, String key)
	{
		SharedPreferences sPreferences = context.getSharedPreferences(
				COMPLAINT_FILE, Context.MODE_PRIVATE);
		// A key that was never saved reads back as null.
		return sPreferences.getString(key, null);
	}
	
	
}
