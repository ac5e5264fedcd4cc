/*
 * Robolectric tests that open AccountManagerActivity from MainActivity's side menu and sign in by
 * typing an account name into the dialog of the Sina or Tencent button. Each test then checks the
 * login state in ComplaintSettings' statics, the shared preferences, TokenStore, the user record
 * the server keeps, and what the main screen's menu shows. Sign-in finishes off the main thread,
 * so tests wait on LOGGED_IN before asserting. backTo pauses and resumes the main screen by hand
 * after the account page finishes, and that is when the menu picks up a changed login. Tests that
 * stop the server start it again in a finally block.
 */
package com.elnetro.tousu.activity.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.elnetro.tousu.AppTestBase;
import com.elnetro.tousu.R;
import com.elnetro.tousu.StartApp;
import com.elnetro.tousu.TousuApplication;
import com.elnetro.tousu.activity.MainActivity;
import com.elnetro.tousu.activity.complaint.MyCompaintPageActivity;
import com.elnetro.tousu.http.HttpHelper;
import com.elnetro.tousu.server.ComplaintServer;
import com.elnetro.tousu.util.ComplaintSettings;
import com.elnetro.tousu.util.MySharedPreferencesUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import QQ.Utils.TokenStore;

/** Weibo login and account, driven from the main screen's side menu. */
public class AccountManagerActivityTest extends AppTestBase {

	/**
	 * Shared by every test; a null USERID means no one is logged in, and sign-in sets it once the
	 * server answers.
	 */
	private static final Callable<Boolean> LOGGED_IN = new Callable<Boolean>() {
		public Boolean call() {
			return ComplaintSettings.USERID != null;
		}
	};

	@Test
	public void sinaLoginShowsTheAccountOnThePageAndTheMenuAndOpensWritingAComplaint() throws Exception {
		MainActivity main = StartApp.launch();
		main.findViewById(R.id.tousu_mytousu).performClick();
		assertEquals("您还没有登录，是否现在登录？",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		// The menu's login button opens the account page, where the Sina button signs in.
		AccountManagerActivity page = openAccountPage(main, R.id.login);
		signIn(page, R.id.weibo_login_sina, "小明");
		waitFor(LOGGED_IN);

		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, page.findViewById(R.id.layout_weibo_login).getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.layout_weibo_unlogin).getVisibility());
		assertEquals("新浪微博", text(page, R.id.title_weibo));
		assertEquals("小明", text(page, R.id.weibo_name));
		// The Sina token is saved under "sina_token", and the QQ token stays empty.
		assertEquals(ComplaintSettings.SINA_TOKEN, pref("sina_token"));
		assertTrue(ComplaintSettings.SINA_TOKEN.length() > 0 && "".equals(ComplaintSettings.QQ_TOKEN));
		assertEquals(ComplaintSettings.USERID, pref("userid"));
		assertEquals("sina", pref("sina"));
		assertEquals("sina_login", pref("sina_login"));
		// Reads the user back from a complaint that user posts, as the server lists it.
		JSONObject posted = postedBy(ComplaintSettings.USERID);
		// Sina accounts are sent with usertype "1"; Tencent uses "2".
		assertEquals("1", posted.getString("usertype"));
		assertEquals("小明", posted.getString("username"));

		backTo(main, page);
		assertMenuShows(main, "小明", R.id.mysetting_flag_icon_sina, R.id.mysetting_flag_icon_qq);
		main.findViewById(R.id.tousu_mytousu).performClick();
		assertEquals(MyCompaintPageActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void tencentLoginStoresTheQqTokenAndShowsTheQqFlag() throws Exception {
		MainActivity main = StartApp.launch();
		AccountManagerActivity page = openAccountPage(main, R.id.login);
		signIn(page, R.id.weibo_login_tendence, "小红");
		waitFor(LOGGED_IN);

		assertEquals("腾讯微博", text(page, R.id.title_weibo));
		assertEquals("小红", text(page, R.id.weibo_name));
		assertTrue(ComplaintSettings.QQ_TOKEN.length() > 0 && "".equals(ComplaintSettings.SINA_TOKEN));
		assertEquals(ComplaintSettings.QQ_TOKEN, pref("qq_token"));
		// TokenStore keeps the QQ token at index 0, and the weiboid the server gets at index 3.
		assertEquals(ComplaintSettings.QQ_TOKEN, TokenStore.fetch(page)[0]);
		assertEquals("qq", pref("sina"));
		assertEquals("qq_login", pref("qq_login"));
		assertEquals("小红", pref("qq_screen_name"));
		JSONObject posted = postedBy(ComplaintSettings.USERID);
		assertEquals("2", posted.getString("usertype"));
		assertEquals(TokenStore.fetch(page)[3], posted.getString("weiboid"));

		backTo(main, page);
		assertMenuShows(main, "小红", R.id.mysetting_flag_icon_qq, R.id.mysetting_flag_icon_sina);
	}

	@Test
	public void logoutFromTheAccountButtonClearsTheLoginAndTheSameAccountGetsItsIdBack() throws Exception {
		MainActivity main = StartApp.launch();
		AccountManagerActivity page = openAccountPage(main, R.id.login);
		signIn(page, R.id.weibo_login_tendence, "小明");
		waitFor(LOGGED_IN);
		String userid = ComplaintSettings.USERID;
		backTo(main, page);

		// The second visit comes in through the menu's manage-account button.
		page = openAccountPage(main, R.id.mysettting_manageraccount);
		assertEquals("腾讯微博", text(page, R.id.title_weibo));
		// The unregister button logs out at once, with no dialog.
		page.findViewById(R.id.weibo_unregister).performClick();

		assertEquals("已注销", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, page.findViewById(R.id.layout_weibo_unlogin).getVisibility());
		assertNull(ComplaintSettings.USERID);
		assertEquals("", ComplaintSettings.QQ_TOKEN);
		// Every login key is removed from the preferences, not set to an empty value.
		for (String key : new String[] { "sina", "qq_login", "qq_screen_name", "userid", "qq_token" }) {
			assertNull(key, pref(key));
		}
		for (String stored : TokenStore.fetch(page)) {
			assertNull(stored);
		}
		backTo(main, page);
		// The menu shows the logged-out layout again.
		assertEquals(View.VISIBLE, main.findViewById(R.id.linearLayout_1).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.linearLayout_2).getVisibility());

		// the same account again: the server knows the user
		signIn(openAccountPage(main, R.id.login), R.id.weibo_login_tendence, "小明");
		waitFor(LOGGED_IN);
		// Signing in with the same account gets the same USERID back from the server.
		assertEquals(userid, ComplaintSettings.USERID);
	}

	@Test
	public void theLoginLastsAcrossARestart() throws Exception {
		MainActivity main = StartApp.launch();
		AccountManagerActivity page = openAccountPage(main, R.id.login);
		signIn(page, R.id.weibo_login_tendence, "小红");
		waitFor(LOGGED_IN);
		String userid = ComplaintSettings.USERID;
		String token = ComplaintSettings.QQ_TOKEN;
		// Both screens are closed before the restart is simulated.
		page.finish();
		main.finish();

		// a new process: the statics start empty and the application is created again
		ComplaintSettings.USERID = null;
		ComplaintSettings.QQ_TOKEN = "";
		((TousuApplication) context).onCreate();
		assertEquals(userid, ComplaintSettings.USERID);
		assertEquals(token, ComplaintSettings.QQ_TOKEN);
		assertEquals("", ComplaintSettings.SINA_TOKEN);

		main = StartApp.launch();
		assertMenuShows(main, "小红", R.id.mysetting_flag_icon_qq, R.id.mysetting_flag_icon_sina);
		main.findViewById(R.id.tousu_mytousu).performClick();
		assertEquals(MyCompaintPageActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void closedMenuEmptyNameAndNetworkFailureLeaveTheUserLoggedOut() throws Exception {
		MainActivity main = StartApp.launch();
		main.findViewById(R.id.login).performClick();
		// With the menu closed, the login button starts nothing.
		assertNull("login acts only while the menu is open", shadowOf(main).getNextStartedActivity());

		AccountManagerActivity page = openAccountPage(main, R.id.login);
		// A name of only spaces is refused with a toast and nothing is sent.
		signIn(page, R.id.weibo_login_sina, "  ");
		assertEquals("请输入微博帐号", ShadowToast.getTextOfLatestToast());

		ComplaintServer.stop();
		try {
			signIn(page, R.id.weibo_login_tendence, "小明");
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return "网络异常".equals(ShadowToast.getTextOfLatestToast());
				}
			});
		} finally {
			ComplaintServer.start();
		}
		assertNull(ComplaintSettings.USERID);
		assertEquals("", ComplaintSettings.QQ_TOKEN);
		assertNull(pref("sina"));
		assertEquals(View.VISIBLE, page.findViewById(R.id.layout_weibo_unlogin).getVisibility());
	}

	/** Opens the side menu and taps the given button in it. */
	private static AccountManagerActivity openAccountPage(MainActivity main, int button) {
		// The menu is opened first, since its buttons act only while it is open.
		main.findViewById(R.id.tousu_mymenu).performClick();
		main.findViewById(button).performClick();
		// next takes the started intent and returns the activity of the given class.
		return next(main, AccountManagerActivity.class);
	}

	/** Taps a login button and enters the account name in the sign-in dialog. */
	private static void signIn(AccountManagerActivity page, int button, String name) {
		page.findViewById(button).performClick();
		// The newest alert dialog is the sign-in dialog, and its custom view is the name field.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText(name);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the work that the confirm tap posts to the main looper.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Leaves the account page with its back button; the main screen resumes. */
	private static void backTo(MainActivity main, AccountManagerActivity page) {
		page.findViewById(R.id.back).performClick();
		assertTrue(page.isFinishing());
		// Pause and resume are called by hand so that the main screen's onResume reloads the
		// account.
		new Instrumentation().callActivityOnPause(main);
		new Instrumentation().callActivityOnResume(main);
	}

	private static void assertMenuShows(MainActivity main, String name, int flag, int otherFlag) {
		// The logged-in layout replaces the logged-out one, showing the name and only the flag of
		// the site used.
		assertEquals(View.GONE, main.findViewById(R.id.linearLayout_1).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.linearLayout_2).getVisibility());
		assertEquals(name, text(main, R.id.account_username));
		assertEquals(View.VISIBLE, main.findViewById(flag).getVisibility());
		assertEquals(View.GONE, main.findViewById(otherFlag).getVisibility());
	}

	/** The user as the server lists it with a complaint the user posts. */
	private static JSONObject postedBy(String userid) throws Exception {
		// Posts a complaint from the user, which puts it first in the newest-first list returned
		// below.
		complaint(shop("小吃店", 39.9, 116.4, userid), "小吃店", userid, "太咸");
		return new JSONObject(HttpHelper.getInstance().httpPostJson(ComplaintSettings.HOST_PATH_COMPLAINT_LIST,
				"{\"ComplaintListRecord\":{\"type\":\"new\"}}")).getJSONArray("data").getJSONObject(0);
	}

	private String pref(String key) {
		// Returns null for a key that is not stored; the logout test relies on this.
		return MySharedPreferencesUtil.getSharedPrefrences(context, key);
	}
}
