package com.elnetro.tousu;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.MotionEvent;

import com.elnetro.location.BaiduLocationHandler;
import com.elnetro.tousu.db.DBHelper;
import com.elnetro.tousu.http.HttpHelper;
import com.elnetro.tousu.server.ComplaintServer;
import com.elnetro.tousu.util.ComplaintSettings;
import com.elnetro.tousu.util.MySharedPreferencesUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

/**
 * Shared set-up for the app's tests: the complaint server stand-in, a clean app state, a device
 * position, and the wait loop for the app's background threads and AsyncTasks.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected Context context;

	@Before
	public void resetApp() throws Exception {
		ComplaintServer.start();
		ComplaintServer.reset();
		context = RuntimeEnvironment.getApplication();
		ComplaintSettings.USERID = null;
		ComplaintSettings.SINA_TOKEN = "";
		ComplaintSettings.QQ_TOKEN = "";
		ComplaintSettings.isFirstStart = true;
		forgetLocationFix();
	}

	/**
	 * Also clears the location fix (a static of the app's location handler) once a test ends: a
	 * screen's location poll can outlive its test and would otherwise hand the old fix to the next
	 * test's app, stopping its location client.
	 */
	@After
	public void closeStore() throws Exception {
		new DBHelper(context).close();
		forgetLocationFix();
	}

	/**
	 * Frees the server's port once a test class ends: a class in another graphics mode runs in
	 * another Robolectric sandbox, with its own copy of the server stand-in.
	 */
	@AfterClass
	public static void stopServer() {
		ComplaintServer.stop();
	}

	private static void forgetLocationFix() throws Exception {
		Field info = BaiduLocationHandler.class.getDeclaredField("locationInfo");
		info.setAccessible(true);
		info.set(null, null);
	}

	/** Runs the main looper until the condition holds; fails after ten seconds. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			Thread.sleep(50);
		}
	}

	/** The device's GPS position, as the location stand-in reads it. */
	public void setLocation(double latitude, double longitude) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		location.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
	}

	/** Posts one record to the server stand-in and returns the reply's data. */
	public static JSONObject post(String path, String record, JSONObject fields) throws Exception {
		String reply = HttpHelper.getInstance().httpPostJson(path,
				new JSONObject().put(record, fields).toString());
		return new JSONObject(reply).optJSONObject("data");
	}

	/** A weibo user known to the server; returns its user id. */
	public static String user(String usertype, String name) throws Exception {
		return post(ComplaintSettings.HOST_PATH_SAVE_USERINFO, "UserInfoRecord", new JSONObject()
				.put("usertype", usertype).put("weiboid", name).put("screenname", name)
				.put("iconurl", "").put("token", "t-" + name)).getString("userid");
	}

	/** A shop created on the server; returns its id. */
	public static String shop(String name, double latitude, double longitude, String userid) throws Exception {
		return post(ComplaintSettings.HOST_PATH_CREATE_SHOP, "CreateShopRecord", new JSONObject()
				.put("shopname", name).put("category", "其他").put("userid", userid)
				.put("latitude", String.valueOf(latitude)).put("longitude", String.valueOf(longitude)))
				.getString("shopid");
	}

	/** A text complaint posted to the server; returns its id. */
	public static String complaint(String shopid, String shopname, String userid, String text) throws Exception {
		return post(ComplaintSettings.HOST_PATH_CREATE_COMPLAINT, "CreateComplaintRecord", new JSONObject()
				.put("shopid", Long.parseLong(shopid)).put("shopname", shopname).put("userid", userid)
				.put("type", ComplaintSettings.TEXT_IMAGE).put("text", text)).getString("complaintid");
	}

	/** Logged in as the login page leaves it (Sina). */
	public void loginAs(String userid, String name) {
		ComplaintSettings.USERID = userid;
		MySharedPreferencesUtil.saveSharedPrefrences(context, "sina", "sina");
		MySharedPreferencesUtil.saveSharedPrefrences(context, "sina_login", "sina_login");
		MySharedPreferencesUtil.saveSharedPrefrences(context, "sina_screen_name", name);
	}

	/** The text a TextView of the activity shows. */
	public static String text(android.app.Activity activity, int id) {
		return ((android.widget.TextView) activity.findViewById(id)).getText().toString();
	}

	/** Drags a list down by the given pixels and lets go, as a finger would (pull to refresh). */
	public static void pull(android.view.View list, int by) {
		long t = android.os.SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 20, 0));
		for (int y = 20; y <= 20 + by; y += 50) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 20 + by, 0));
	}

	/** Builds and shows the activity that the given one started last. */
	public static <T extends android.app.Activity> T next(android.app.Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
			throw new AssertionError("expected " + type.getSimpleName() + ", got " + intent);
		}
		return Robolectric.buildActivity(type, intent).setup().get();
	}
}
