/*
 * Base of the app's screens. It extends Baidu's MapActivity, gives each subclass an AQuery helper
 * built in onCreate, and builds the shared dialogs shown through showDialog ids. Subclasses must
 * call super.onCreate before touching aq, because aq is null until then.
 */
package com.elnetro.tousu;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.androidquery.AQuery;
import com.baidu.mapapi.MapActivity;
import com.elnetro.tousu.activity.MainActivity;
import com.elnetro.tousu.activity.account.AccountManagerActivity;

/**
 * 所有界面的基类：提供aq，以及各界面共用的对话框
 */
public class BaseActivity extends MapActivity {

	protected AQuery aq;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		aq = new AQuery(this);
	}

	/**
	 * 3、9（以及主界面之外的8）：未登录，询问是否去登录；6：还没有投诉
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		switch (id) {
		// There is no break here, so id 8 on any screen but MainActivity falls through into the
		// login prompt of ids 3 and 9.
		case 8:
			// 主界面的8是退出对话框，由MainActivity自己显示
			if (this instanceof MainActivity) {
				return null;
			}
		case 3:
		case 9:
			builder.setMessage("您还没有登录，是否现在登录？");
			builder.setPositiveButton("登录", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					startActivity(new Intent(BaseActivity.this, AccountManagerActivity.class));
				}
			});
			builder.setNegativeButton("取消", null);
			return builder.create();
		case 6:
			builder.setMessage("您还没有投诉");
			builder.setPositiveButton("确定", null);
			return builder.create();
		default:
			// Other ids go to the framework's onCreateDialog, which builds no dialog for them.
			return super.onCreateDialog(id);
		}
	}
}
