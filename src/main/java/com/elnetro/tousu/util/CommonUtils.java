/*
 * Stateless Android helpers: a network check, hiding the soft keyboard, converting dip to pixels
 * and resizing a bitmap to exact dimensions.
 */
package com.elnetro.tousu.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class CommonUtils {

	/**
	 * 当前是否有可用的网络连接
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// With no active network, getActiveNetworkInfo returns null, which counts as unavailable.
		return info != null && info.isConnected();
	}

	/**
	 * 关闭输入法键盘
	 */
	public static void closekeyBoard(Activity activity, EditText editText) {
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}

	/**
	 * dip转为像素
	 */
	public static int dip2px(Context context, float dipValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds to nearest: 3 dip at density 1.5 gives 4.5 + 0.5 = 5
		// pixels, where plain truncation would give 4.
		return (int) (dipValue * scale + 0.5f);
	}

	/**
	 * 将图片缩放为指定的宽高
	 */
	public static Bitmap zoomBitmap(Bitmap bitmap, float width, float height) {
		Matrix matrix = new Matrix();
		// Each axis has its own factor, so the aspect ratio is not kept: a 200x100 bitmap zoomed
		// to 50x50 uses factors 0.25 and 0.5.
		matrix.postScale(width / bitmap.getWidth(), height / bitmap.getHeight());
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getHeight(), matrix, true);
	}
}
