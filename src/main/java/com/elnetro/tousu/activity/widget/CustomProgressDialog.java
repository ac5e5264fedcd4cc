/*
 * A dialog without a title bar that shows the loading_progress layout.
 */
package com.elnetro.tousu.activity.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.elnetro.tousu.R;

/**
 * 加载中的对话框(loading_progress布局)，返回键可取消
 */
public class CustomProgressDialog extends Dialog {

	public CustomProgressDialog(Context context) {
		super(context);
		// The no-title feature must be requested before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.loading_progress);
	}
}
