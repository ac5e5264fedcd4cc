/*
 * Stand-in for the weibo providers' sign-in (the Sina weibo and Tencent weibo OAuth login pages),
 * a service that isn't rebuilt. A small dialog asks for the account name in place of the
 * provider's login page; it checks nothing and hands back a fresh token, an account id made from
 * the provider and the name (the same name gives the same id on every sign-in) and the name as
 * the screen name. An empty name is refused.
 */
package com.weibo.sdk;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class WeiboSignIn {

	public interface SignInListener {
		void onComplete(String token, String uid, String screenName);
	}

	/**
	 * @param provider the provider's name, shown as the dialog's title (e.g. 新浪微博, 腾讯微博)
	 */
	public static void signIn(final Context context, final String provider, final SignInListener listener) {
		final EditText input = new EditText(context);
		input.setHint("微博帐号");
		new AlertDialog.Builder(context)
				.setTitle("登录" + provider)
				.setView(input)
				.setPositiveButton("登录", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String name = input.getText().toString().trim();
						if (name.length() == 0) {
							Toast.makeText(context, "请输入微博帐号", Toast.LENGTH_SHORT).show();
							return;
						}
						long id = UUID.nameUUIDFromBytes((provider + "/" + name).getBytes(StandardCharsets.UTF_8))
								.getMostSignificantBits() & Long.MAX_VALUE;
						String token = UUID.randomUUID().toString().replace("-", "");
						listener.onComplete(token, String.valueOf(id), name);
					}
				})
				.setNegativeButton("取消", null)
				.show();
	}
}
