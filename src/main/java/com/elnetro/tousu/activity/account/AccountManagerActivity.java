/*
 * Handles Sina and Tencent Weibo sign-in and logout. A sign-in button starts WeiboSignIn. On
 * completion, the token, uid and screen name are kept in fields and sent to the server by a task
 * chosen by user type. When the server returns a user id, the handler stores the login in shared
 * preferences and ComplaintSettings. The preference under key "sina" holds the login type ("sina"
 * or "qq"), and showAccount reads it to choose between the account panel and the login buttons.
 * Logout clears the same keys and the static settings.
 */
package com.elnetro.tousu.activity.account;

import android.app.ProgressDialog;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.elnetro.tousu.BaseActivity;
import com.elnetro.tousu.R;
import com.elnetro.tousu.data.UserInfoRequest;
import com.elnetro.tousu.data.UserInfoResponse;
import com.elnetro.tousu.task.SubmitUserInfoAsyncTask;
import com.elnetro.tousu.task.SubmitUserInfo_SinaAsyncTask;
import com.elnetro.tousu.util.ComplaintSettings;
import com.elnetro.tousu.util.MySharedPreferencesUtil;
import com.tencent.weibo.oauthv2.OAuthV2;
import com.weibo.sdk.WeiboSignIn;

import QQ.Utils.TokenStore;

/**
 * 帐号管理：新浪微博或腾讯微博登录、显示当前帐号、注销
 */
public class AccountManagerActivity extends BaseActivity {
	// 登录写入、注销清除的偏好设置
	private static final String[] LOGIN_KEYS = { "sina", "sina_login", "qq_login",
			"sina_screen_name", "qq_screen_name", "sina_icon_url", "qq_icon_url",
			"userid", "sina_token", "qq_token" };

	private ProgressDialog progressDialog;
	// 正在登录的帐号，等服务器返回用户id后保存
	private String token;
	/**
	 * Sent to the server as weiboid, and stored as the OAuth openid when a Tencent login succeeds.
	 */
	private String weiboId;
	private String screenName;
	private String iconUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.accountmanager);
		aq.id(R.id.back).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 新浪微博、腾讯微博登录
		aq.id(R.id.weibo_login_sina).clicked(signInListener("1", "新浪微博"));
		// Usertype "1" means Sina and "2" means Tencent. The same codes decide which submit task
		// runs and which reply code the handler expects.
		aq.id(R.id.weibo_login_tendence).clicked(signInListener("2", "腾讯微博"));
		// 注销
		aq.id(R.id.weibo_unregister).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Writing null under every login key leaves showAccount with no login type, so the
				// login buttons show again.
				for (String key : LOGIN_KEYS) {
					MySharedPreferencesUtil.saveSharedPrefrences(AccountManagerActivity.this, key, null);
				}
				ComplaintSettings.USERID = null;
				ComplaintSettings.SINA_TOKEN = "";
				ComplaintSettings.QQ_TOKEN = "";
				// Also drops the Tencent OAuth credential that TokenStore.store saved at Tencent
				// login.
				TokenStore.clear(AccountManagerActivity.this);
				showAccount();
				Toast.makeText(AccountManagerActivity.this, "已注销", Toast.LENGTH_SHORT).show();
			}
		});
		showAccount();
	}

	/**
	 * 登录微博，成功后把帐号提交给服务器
	 */
	private View.OnClickListener signInListener(final String usertype, final String provider) {
		// Builds a click listener bound to one provider. The usertype travels unchanged to
		// submitUserInfo when sign-in completes.
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WeiboSignIn.signIn(AccountManagerActivity.this, provider, new WeiboSignIn.SignInListener() {
					@Override
					public void onComplete(String token, String uid, String screenName) {
						submitUserInfo(usertype, token, uid, screenName);
					}
				});
			}
		};
	}

	/**
	 * 把微博帐号提交给服务器，usertype "1" 新浪，"2" 腾讯
	 */
	private void submitUserInfo(String usertype, String token, String uid, String screenName) {
		// Kept in fields because the handler runs after the task finishes and needs these values
		// to save the login. A second sign-in before the reply arrives would overwrite them.
		this.token = token;
		this.weiboId = uid;
		this.screenName = screenName;
		// 登录服务不给头像地址
		this.iconUrl = "";
		// The request carries the device fields from ComplaintSettings plus the Weibo account.
		// userid is left unset because the server has not issued one yet.
		UserInfoRequest userInfoRequest = new UserInfoRequest();
		userInfoRequest.setOs("android");
		userInfoRequest.setDevice(ComplaintSettings.DEVICE);
		userInfoRequest.setDeviceid(ComplaintSettings.DEVICEID);
		userInfoRequest.setVersion("1.0.1");
		userInfoRequest.setToken(token);
		userInfoRequest.setUsertype(usertype);
		userInfoRequest.setWeiboid(uid);
		userInfoRequest.setScreenname(screenName);
		userInfoRequest.setIconurl(iconUrl);
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("正在登录...");
		progressDialog.show();
		if ("1".equals(usertype)) {
			new SubmitUserInfo_SinaAsyncTask(handler).execute(userInfoRequest);
		} else {
			new SubmitUserInfoAsyncTask(handler).execute(userInfoRequest);
		}
	}

	/**
	 * Receives replies from both submit tasks: 120 after Sina and 110 after Tencent, each with a
	 * UserInfoResponse in obj. Any other code carries a String message in obj.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			progressDialog.dismiss();
			switch (msg.what) {
			case 120:// 新浪微博
				ComplaintSettings.USERID = ((UserInfoResponse) msg.obj).getData().getUserid();
				ComplaintSettings.SINA_TOKEN = token;
				saveLogin("sina", "sina_token");
				break;
			case 110:// 腾讯微博
				ComplaintSettings.USERID = ((UserInfoResponse) msg.obj).getData().getUserid();
				ComplaintSettings.QQ_TOKEN = token;
				// The Tencent token and openid are also stored as an OAuthV2 with the app key and
				// secret, so TokenStore holds a full credential until logout clears it.
				OAuthV2 oAuth = new OAuthV2();
				oAuth.setClientId(ComplaintSettings.QQWEIBO_APP_KEY);
				oAuth.setClientSecret(ComplaintSettings.QQWEIBO_APP_SECRET);
				oAuth.setAccessToken(token);
				oAuth.setOpenid(weiboId);
				TokenStore.store(AccountManagerActivity.this, oAuth);
				saveLogin("qq", "qq_token");
				break;
			default:// -1 网络异常，仍未登录
				Toast.makeText(AccountManagerActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	/**
	 * 保存登录信息，其它页面从这些偏好设置读取，应用重启后也从这里读回用户id和token
	 */
	private void saveLogin(String type, String tokenKey) {
		// The key "sina" holds the login type for both providers, either "sina" or "qq".
		MySharedPreferencesUtil.saveSharedPrefrences(this, "sina", type);
		// The marker value equals its own key name; for example, "qq_login" is stored under
		// "qq_login". showAccount requires that exact match.
		MySharedPreferencesUtil.saveSharedPrefrences(this, type + "_login", type + "_login");
		MySharedPreferencesUtil.saveSharedPrefrences(this, type + "_screen_name", screenName);
		MySharedPreferencesUtil.saveSharedPrefrences(this, type + "_icon_url", iconUrl);
		// Both handler cases set ComplaintSettings.USERID before calling here, so the stored user
		// id is the new one.
		MySharedPreferencesUtil.saveSharedPrefrences(this, "userid", ComplaintSettings.USERID);
		MySharedPreferencesUtil.saveSharedPrefrences(this, tokenKey, token);
		showAccount();
		Toast.makeText(this, "登录成功", Toast.LENGTH_SHORT).show();
	}

	/**
	 * 已登录显示帐号的头像、昵称和微博类型，未登录显示两个登录按钮
	 */
	private void showAccount() {
		String type = MySharedPreferencesUtil.getSharedPrefrences(this, "sina");
		// A login counts only if the type is one of the two known values and its marker matches.
		// For type "sina", the key "sina_login" must hold "sina_login".
		if (("sina".equals(type) || "qq".equals(type))
				&& (type + "_login").equals(MySharedPreferencesUtil.getSharedPrefrences(this, type + "_login"))) {
			aq.id(R.id.layout_weibo_unlogin).gone();
			aq.id(R.id.layout_weibo_login).visible();
			aq.id(R.id.title_weibo).text("sina".equals(type) ? "新浪微博" : "腾讯微博");
			aq.id(R.id.weibo_name).text(MySharedPreferencesUtil.getSharedPrefrences(this, type + "_screen_name"));
			aq.id(R.id.weibo_icon).image(MySharedPreferencesUtil.getSharedPrefrences(this, type + "_icon_url"),
					true, true, 0, R.drawable.user_icon,
					BitmapFactory.decodeResource(getResources(), R.drawable.user_icon), AQuery.FADE_IN);
		} else {
			aq.id(R.id.layout_weibo_unlogin).visible();
			aq.id(R.id.layout_weibo_login).gone();
		}
	}
}
