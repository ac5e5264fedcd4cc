/*
 * Tests the my-complaints screen opened from the side menu's first row. Each test seeds the server
 * with base-class helpers, and storeLocally writes a draft and a list row into DBHelper the way
 * the complaint page does when sending. The test then launches the app and opens the screen
 * through openMine. waitUntil polls until the refresh progress view is gone, the shown rows match
 * and an expected toast appears, and delete tests answer the row's dialog through answerDelete.
 * ComplaintSettings.USERID and ComplaintServer stop/start are shared global state, so tests
 * restore the server in finally blocks.
 */
package com.elnetro.tousu.activity.mytousu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elnetro.tousu.AppTestBase;
import com.elnetro.tousu.R;
import com.elnetro.tousu.StartApp;
import com.elnetro.tousu.activity.MainActivity;
import com.elnetro.tousu.activity.complaint.MyCompaintPageActivity;
import com.elnetro.tousu.activity.complaint.details.CompaintDetailActivity;
import com.elnetro.tousu.data.CreateComplaintRequest;
import com.elnetro.tousu.data.MyComplaintListResponseData;
import com.elnetro.tousu.db.DBHelper;
import com.elnetro.tousu.http.HttpHelper;
import com.elnetro.tousu.server.ComplaintServer;
import com.elnetro.tousu.util.ComplaintSettings;
import com.elnetro.tousu.util.MySharedPreferencesUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

/** My complaints, driven from the side menu's 我的投诉 row. */
public class MyTouSuActivityTest extends AppTestBase {

	/** Opens the side menu and taps its 我的投诉 row once the row shows the local count. */
	private static void tapMyComplaints(final MainActivity main, final boolean counted) throws Exception {
		// The menu row shows the local count asynchronously; when counted is false the wait
		// succeeds at once.
		main.findViewById(R.id.tousu_mymenu).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !counted || main.findViewById(R.id.num_of_mytousu).getVisibility() == View.VISIBLE;
			}
		});
		ListView menu = (ListView) main.findViewById(R.id.listview_tousu_mymenu);
		// Item 0 of the side menu is the my-complaints row.
		menu.performItemClick(menu.getChildAt(0), 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static MyTouSuActivity openMine(MainActivity main, String count) throws Exception {
		tapMyComplaints(main, true);
		// The count shown is the number of local rows, for example "2" after two storeLocally
		// calls.
		assertEquals(count, ((TextView) main.findViewById(R.id.num_of_mytousu)).getText().toString());
		return next(main, MyTouSuActivity.class);
	}

	/** A complaint as MyCompaintPageActivity keeps it locally when sending: a draft and a row. */
	private void storeLocally(String userid, String shopid, String shopname, String text, String complaintid) {
		// Writes a draft and prepends a row to the user's saved list, so the latest call becomes
		// the first row: storing "排队一小时" then "上菜太慢" lists "上菜太慢, 排队一小时".
		DBHelper db = new DBHelper(context);
		CreateComplaintRequest draft = new CreateComplaintRequest();
		draft.setUserid(userid);
		draft.setShopid(Long.parseLong(shopid));
		draft.setShopname(shopname);
		draft.setType(ComplaintSettings.TEXT_IMAGE);
		draft.setText(text);
		db.saveComplaintDraft(draft);
		MyComplaintListResponseData row = new MyComplaintListResponseData();
		row.setComplaintid(complaintid);
		row.setShopid(shopid);
		row.setShopname(shopname);
		row.setType(ComplaintSettings.TEXT_IMAGE);
		row.setText(text);
		// These fields mirror what the complaint page stores for a row it has not yet synced.
		row.setLocationImage(true);
		row.setTimestamp(String.valueOf(System.currentTimeMillis()));
		row.setUsertype("1");
		List<MyComplaintListResponseData> list = new ArrayList<MyComplaintListResponseData>(
				db.getAllMyComplaintList(userid));
		list.add(0, row);
		db.saveMyComplaintList(list, userid);
	}

	/** Each row as "shop text". */
	private static String rows(MyTouSuActivity mine) {
		ListView list = (ListView) mine.findViewById(R.id.my_complaint_list);
		StringBuilder rows = new StringBuilder();
		// getChildCount covers only rendered rows, which is enough for these short lists.
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			rows.append(i == 0 ? "" : ", ").append(((TextView) row.findViewById(R.id.shop_name)).getText())
					.append(" ").append(((TextView) row.findViewById(R.id.text)).getText());
		}
		return rows.toString();
	}

	private static void waitUntil(final MyTouSuActivity mine, final String rows, final String toast) throws Exception {
		try {
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					// All three must hold together: refresh done, rows equal, and, unless toast is
					// null, the latest toast equal.
					return mine.findViewById(R.id.layout_progress_reflushmytousu).getVisibility() == View.GONE
							&& rows(mine).equals(rows)
							&& (toast == null || toast.equals(ShadowToast.getTextOfLatestToast()));
				}
			});
		} catch (AssertionError e) {
			// When the wait times out, this assertion reports the expected and actual rows and
			// toast side by side.
			assertEquals(rows + " / " + toast, rows(mine) + " / " + ShadowToast.getTextOfLatestToast());
		}
	}

	/** Taps a row and answers the delete question. */
	private static void answerDelete(MyTouSuActivity mine, int row, int button) {
		((ListView) mine.findViewById(R.id.my_complaint_list)).getChildAt(row).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog's title, not its message, carries the question.
		assertEquals("是否要删除此条投诉？", shadowOf(ask).getTitle().toString());
		ask.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The user's complaints as the server lists them, newest first. */
	private static JSONArray serverList(String userid) throws Exception {
		// Posts through the app's HttpHelper with the list request wrapped in
		// MyComplaintListRecord, and reads the reply's data array.
		String reply = HttpHelper.getInstance().httpPostJson(ComplaintSettings.HOST_PATH_MY_COMPLAINT_LIST,
				new JSONObject().put("MyComplaintListRecord", new JSONObject().put("userid", userid)).toString());
		return new JSONObject(reply).getJSONArray("data");
	}

	@Test
	public void listShowsTheUserTheLocalRowsAtOnceAndThenTheServersList() throws Exception {
		String userid = user("1", "小李");
		String shopid = shop("老王面馆", 39.90, 116.40, userid);
		// an icon the server serves, as a weibo profile picture would be
		BufferedImage icon = new BufferedImage(7, 5, BufferedImage.TYPE_INT_RGB);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(icon, "png", png);
		String other = user("1", "小王");
		// Another user's complaint uploads the PNG, so the server returns a URL for it that serves
		// as the icon.
		post(ComplaintSettings.HOST_PATH_CREATE_COMPLAINT, "CreateComplaintRecord", new JSONObject()
				.put("shopid", Long.parseLong(shopid)).put("userid", other).put("type", "text").put("image", "i.png")
				.put("imagefile", Base64.getEncoder().encodeToString(png.toByteArray())));
		loginAs(userid, "小李");
		MySharedPreferencesUtil.saveSharedPrefrences(context, "sina_icon_url",
				serverList(other).getJSONObject(0).getString("image"));
		storeLocally(userid, shopid, "老王面馆", "排队一小时", null);
		final MainActivity main = StartApp.launch();

		final MyTouSuActivity mine = openMine(main, "1");
		// The screen shows the logged-in user's name.
		assertEquals("小李", ((TextView) mine.findViewById(R.id.user_name)).getText().toString());
		assertEquals("老王面馆 排队一小时", rows(mine));
		// a local text complaint has no picture to show
		assertEquals(View.GONE, ((ListView) mine.findViewById(R.id.my_complaint_list)).getChildAt(0)
				.findViewById(R.id.image).getVisibility());
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				Drawable d = ((ImageView) mine.findViewById(R.id.user_icon)).getDrawable();
				if (d instanceof TransitionDrawable) { // faded in from the placeholder when it came from the network
					d = ((TransitionDrawable) d).getDrawable(1);
				}
				return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getWidth() == 7;
			}
		});
		waitUntil(mine, "老王面馆 排队一小时", null); // the server has none yet: the local list stays

		// Added on the server after the first visit, so reopening the screen must fetch them.
		complaint(shopid, "老王面馆", userid, "面里有头发");
		complaint(shopid, "老王面馆", userid, "排队一小时");
		waitUntil(openMine(main, "1"), "老王面馆 排队一小时, 老王面馆 面里有头发", null);
		DBHelper db = new DBHelper(context);
		// The server list replaced the local row: no drafts remain, two rows are stored, and the
		// first has a server id.
		assertEquals(0, db.getAllComplaintDraft().size());
		assertEquals(2, db.getAllMyComplaintList(userid).size());
		assertTrue(db.getAllMyComplaintList(userid).get(0).getComplaintid().length() > 0);
	}

	@Test
	public void deletingASentComplaintRemovesItOnTheServerAndFromTheList() throws Exception {
		String userid = user("1", "小李");
		String shopid = shop("老王面馆", 39.90, 116.40, userid);
		loginAs(userid, "小李");
		complaint(shopid, "老王面馆", userid, "面里有头发");
		// Each server complaint gets a local copy, so the menu counts "2".
		storeLocally(userid, shopid, "老王面馆", "面里有头发", null);
		complaint(shopid, "老王面馆", userid, "上菜太慢");
		storeLocally(userid, shopid, "老王面馆", "上菜太慢", null);
		MyTouSuActivity mine = openMine(StartApp.launch(), "2");
		waitUntil(mine, "老王面馆 上菜太慢, 老王面馆 面里有头发", null);

		// Row 0 is the newest, "上菜太慢".
		answerDelete(mine, 0, DialogInterface.BUTTON_POSITIVE);
		waitUntil(mine, "老王面馆 面里有头发", "投诉删除成功");
		assertEquals(1, serverList(userid).length());
		assertEquals(1, new DBHelper(context).getAllMyComplaintList(userid).size());
	}

	@Test
	public void deletingALocalRowRemovesItAndItsDraft() throws Exception {
		String userid = user("1", "小李");
		String shopid = shop("老王面馆", 39.90, 116.40, userid);
		loginAs(userid, "小李");
		storeLocally(userid, shopid, "老王面馆", "排队一小时", null);
		storeLocally(userid, shopid, "老王面馆", "上菜太慢", null);
		MyTouSuActivity mine = openMine(StartApp.launch(), "2");
		waitUntil(mine, "老王面馆 上菜太慢, 老王面馆 排队一小时", null);

		answerDelete(mine, 0, DialogInterface.BUTTON_POSITIVE);
		waitUntil(mine, "老王面馆 排队一小时", "投诉删除成功");
		DBHelper db = new DBHelper(context);
		assertEquals(1, db.getAllMyComplaintList(userid).size());
		// Deleting a row that was never synced also drops only its matching draft; the other draft
		// stays.
		assertEquals(1, db.getAllComplaintDraft().size());
		assertEquals("排队一小时", db.getAllComplaintDraft().get(0).getText());
	}

	@Test
	public void aRowOpensAComplaintPageForItsShopAndItsShopNameOpensTheShop() throws Exception {
		String userid = user("1", "小李");
		String shopid = shop("老王面馆", 39.90, 116.40, userid);
		loginAs(userid, "小李");
		storeLocally(userid, shopid, "老王面馆", "排队一小时", null);
		MyTouSuActivity mine = openMine(StartApp.launch(), "1");
		View row = ((ListView) mine.findViewById(R.id.my_complaint_list)).getChildAt(0);

		row.findViewById(R.id.append_complaint).performClick();
		// The row's append button opens the complaint page with that row's shop id.
		MyCompaintPageActivity page = next(mine, MyCompaintPageActivity.class);
		assertEquals(shopid, page.getIntent().getStringExtra("shopid"));
		assertEquals("老王面馆", ((TextView) page.findViewById(R.id.shop_name)).getText().toString());

		// The shop name opens the shop page with both the shop id and the shop name as extras.
		row.findViewById(R.id.shop_name).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		CompaintDetailActivity shop = next(mine, CompaintDetailActivity.class);
		assertEquals(shopid + " 老王面馆",
				shop.getIntent().getStringExtra("shopid") + " " + shop.getIntent().getStringExtra("shopname"));
	}

	@Test
	public void theMenuRowAsksToLogInOrSaysThereAreNoneAndLoggedOutTheListIsEmpty() throws Exception {
		loginAs(user("1", "小李"), "小李");
		MainActivity main = StartApp.launch();
		tapMyComplaints(main, true);
		assertEquals("0", ((TextView) main.findViewById(R.id.num_of_mytousu)).getText().toString());
		// With no complaints the count reads "0" and a dialog replaces the screen.
		assertEquals("您还没有投诉", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		ComplaintSettings.USERID = null;
		// Logged out, the count is not awaited, and tapping the row asks the user to log in.
		tapMyComplaints(main, false);
		assertEquals("您还没有登录，是否现在登录？",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertNull(shadowOf(main).getNextStartedActivity());

		// Built directly while logged out, the screen lists nothing and hides its progress view.
		MyTouSuActivity mine = Robolectric.buildActivity(MyTouSuActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("", rows(mine));
		assertEquals(View.GONE, mine.findViewById(R.id.layout_progress_reflushmytousu).getVisibility());
	}

	@Test
	public void declinedRefusedOrUnreachableDeletesKeepTheRow() throws Exception {
		String userid = user("1", "小李");
		String other = user("1", "小王");
		String shopid = shop("老王面馆", 39.90, 116.40, userid);
		loginAs(userid, "小李");
		// The row carries the id of a complaint owned by another user, so the server refuses to
		// delete it.
		storeLocally(userid, shopid, "老王面馆", "别人的投诉", complaint(shopid, "老王面馆", other, "别人的投诉"));
		MainActivity main = StartApp.launch();
		MyTouSuActivity mine = openMine(main, "1");
		waitUntil(mine, "老王面馆 别人的投诉", null);

		answerDelete(mine, 0, DialogInterface.BUTTON_NEGATIVE);
		// Declining the dialog opens no progress dialog and keeps the row.
		assertNull(mine.progressDialog);
		assertEquals("老王面馆 别人的投诉", rows(mine));

		answerDelete(mine, 0, DialogInterface.BUTTON_POSITIVE);
		waitUntil(mine, "老王面馆 别人的投诉", "投诉删除失败");
		assertEquals(1, serverList(other).length());

		ComplaintServer.stop();
		try {
			answerDelete(mine, 0, DialogInterface.BUTTON_POSITIVE);
			// With the server down, the delete reports a network error and the row stays.
			waitUntil(mine, "老王面馆 别人的投诉", "网络异常");
			assertNull(mine.progressDialog);
			mine = openMine(main, "1");
			// Reopening with no server keeps the local row and reports that there is no update.
			waitUntil(mine, "老王面馆 别人的投诉", "我的投诉暂无更新");
		} finally {
			ComplaintServer.start();
		}
	}
}
