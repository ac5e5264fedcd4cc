/*
 * Tests the shop search screen that the main screen's search button opens, against the in-process
 * ComplaintServer whose shop list is read back by reflection. Each test seeds users, shops and
 * complaints and may set a device position, then launches the app. It drives views through the
 * click and type helpers, each of which idles the main looper so queued posts run. Server answers
 * arrive asynchronously, so results are awaited with waitFor rather than checked right after a
 * click.
 */
package com.elnetro.tousu.activity.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.elnetro.tousu.AppTestBase;
import com.elnetro.tousu.R;
import com.elnetro.tousu.StartApp;
import com.elnetro.tousu.activity.MainActivity;
import com.elnetro.tousu.activity.complaint.MyCompaintPageActivity;
import com.elnetro.tousu.activity.complaint.details.CompaintDetailActivity;
import com.elnetro.tousu.activity.createshop.CreateShopActivity;
import com.elnetro.tousu.data.ShopListResponseData;
import com.elnetro.tousu.server.ComplaintServer;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/** Shop search and shop creation, driven from the main screen's search button. */
public class SearchActivityTest extends AppTestBase {

	/**
	 * The main screen's map poll (10 s) outlives a test and reads the static fix through the next
	 * test's application before resetApp clears it, which stops that application's locating: clear
	 * the fix when the test ends.
	 */
	private SearchActivity openSearch(MainActivity main) {
		main.findViewById(R.id.tousu_search).performClick();
		// next takes the activity the click started, so the click must come first.
		return next(main, SearchActivity.class);
	}

	private static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		// Idling after the click runs the handlers and list refreshes that the click posted before
		// the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Each row as "name total". */
	private static String rows(Activity search) {
		ListView list = (ListView) search.findViewById(R.id.search_listview);
		StringBuilder rows = new StringBuilder();
		// Only attached child views are read, so rows scrolled out of view would be missing; "老王面馆
		// 2, 远郊超市 0" means two rows.
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			rows.append(i == 0 ? "" : ", ").append(((TextView) row.findViewById(R.id.shop_name)).getText())
					.append(" ").append(((TextView) row.findViewById(R.id.complaint_num_text)).getText());
		}
		return rows.toString();
	}

	private static void waitForRows(final Activity search, final String expected) throws Exception {
		try {
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					// Compares the whole joined string, so order, names and counts must all match.
					return rows(search).equals(expected);
				}
			});
		} catch (AssertionError e) {
			// When waitFor gives up with an AssertionError, asserting again fails with the
			// expected and actual rows side by side.
			assertEquals(expected, rows(search));
		}
	}

	private static void waitForToast(final String text) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The latest toast is compared, so an earlier toast with the same text also
				// satisfies the wait.
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	private static void search(Activity search, String keyword) {
		type(search, R.id.search_edit, keyword);
		// The keyword is set before the click, as the search reads the edit box when the button is
		// pressed.
		click(search, R.id.search_btn);
	}

	@Test
	public void nearbyShopsAreListedByDistanceWithTheirCountsAndCached() throws Exception {
		setLocation(39.90, 116.40);
		String userid = user("1", "小李");
		// This shop is about 0.09 degrees off in both axes, against 0.001 for the near one, so it
		// must come second.
		shop("远郊超市", 39.99, 116.49, userid);
		String near = shop("老王面馆", 39.901, 116.401, userid);
		complaint(near, "老王面馆", userid, "面里有头发");
		complaint(near, "老王面馆", userid, "上菜太慢");
		MainActivity main = StartApp.launch();

		SearchActivity search = openSearch(main);
		// The progress layout shows while the first nearby query is still out.
		assertEquals(View.VISIBLE, search.findViewById(R.id.layout_progress).getVisibility());
		waitForRows(search, "老王面馆 2, 远郊超市 0");
		assertEquals(View.GONE, search.findViewById(R.id.layout_progress).getVisibility());

		// a later open shows the cached shops at once, without asking again
		shop("新开的店", 39.90, 116.40, userid);
		search = openSearch(main);
		// Idles instead of waiting, because a cached list must be shown with no server round trip.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("老王面馆 2, 远郊超市 0", rows(search));
		assertEquals(View.GONE, search.findViewById(R.id.layout_progress).getVisibility());
	}

	@Test
	public void keywordSearchListsMatchesOrNoResultAndClearingShowsTheCache() throws Exception {
		setLocation(39.90, 116.40);
		String userid = user("1", "小李");
		shop("老王面馆", 39.901, 116.401, userid);
		shop("小李超市", 39.902, 116.402, userid);
		shop("老王烧烤", 39.903, 116.403, userid);
		SearchActivity search = openSearch(StartApp.launch());
		waitForRows(search, "老王面馆 0, 小李超市 0, 老王烧烤 0");

		search(search, "");
		// An empty keyword is rejected locally, so no progress dialog is ever created.
		assertEquals("搜索的关键字不能为空", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());

		search(search, "老王");
		waitForRows(search, "老王面馆 0, 老王烧烤 0");

		search(search, "火锅");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// A dialog that exists but is no longer showing means the search dialog was opened
				// and then dismissed when the answer came.
				return ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing();
			}
		});
		assertEquals(View.VISIBLE, search.findViewById(R.id.search_noresult).getVisibility());
		assertEquals(View.GONE, search.findViewById(R.id.search_listview).getVisibility());

		// Only the text is cleared, with no button press; that alone swaps the no-result view for
		// the cached list.
		type(search, R.id.search_edit, "");
		assertEquals(View.GONE, search.findViewById(R.id.search_noresult).getVisibility());
		assertEquals(View.VISIBLE, search.findViewById(R.id.search_listview).getVisibility());
		assertEquals("老王面馆 0, 小李超市 0, 老王烧烤 0", rows(search));
	}

	@Test
	public void aRowsArrowOffersViewingTheShopAndComplainingWhenLoggedIn() throws Exception {
		setLocation(39.90, 116.40);
		String userid = user("1", "小李");
		String shopid = shop("老王面馆", 39.901, 116.401, userid);
		SearchActivity search = openSearch(StartApp.launch());
		waitForRows(search, "老王面馆 0");
		ListView list = (ListView) search.findViewById(R.id.search_listview);
		// The row's action area is hidden until the arrow is tapped.
		assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.layout_search_page_look1).getVisibility());
		list.getChildAt(0).findViewById(R.id.search_page_arrow).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The row is looked up again after idling, as the list may rebuild its child views.
		View row = list.getChildAt(0);
		assertEquals(View.VISIBLE, row.findViewById(R.id.layout_search_page_look1).getVisibility());

		row.findViewById(R.id.search_page_lookcomplaint).performClick();
		assertEquals(shopid, next(search, CompaintDetailActivity.class).getIntent().getStringExtra("shopid"));

		row.findViewById(R.id.search_page_woyaocomplaint).performClick();
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		// Without a login the complaint button only toasts and starts nothing.
		assertNull(shadowOf(search).getNextStartedActivity());

		loginAs(userid, "小李");
		row.findViewById(R.id.search_page_woyaocomplaint).performClick();
		Intent page = next(search, MyCompaintPageActivity.class).getIntent();
		assertEquals(shopid + " 老王面馆", page.getStringExtra("shopid") + " " + page.getStringExtra("shopname"));
	}

	@Test
	public void creatingAShopNeedsLoginANameAndExactlyOneCategory() throws Exception {
		setLocation(39.90, 116.40);
		SearchActivity search = openSearch(StartApp.launch());
		// The typed keyword is later carried over as the new shop's name.
		type(search, R.id.search_edit, "新开火锅店");

		click(search, R.id.search_create_complaint);
		assertEquals("您还没有登录，是否现在登录？",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// The login prompt is a dialog, and declining or accepting it is not tested here.
		assertNull(shadowOf(search).getNextStartedActivity());

		loginAs(user("1", "小李"), "小李");
		click(search, R.id.search_create_complaint);
		CreateShopActivity create = next(search, CreateShopActivity.class);
		assertEquals("新开火锅店", ((TextView) create.findViewById(R.id.create_edit)).getText().toString());

		type(create, R.id.create_edit, "");
		click(create, R.id.create_next);
		assertEquals("请输入商家名称", ShadowToast.getTextOfLatestToast());
		type(create, R.id.create_edit, "新开火锅店");
		click(create, R.id.create_next);
		assertEquals("请为商家选择分类", ShadowToast.getTextOfLatestToast());

		int[] radios = { R.id.radio0, R.id.radio1, R.id.radio2, R.id.radio3, R.id.radio4 };
		for (int i = 0; i < radios.length; i++) {
			// Clicking one category box must leave it as the only checked box; the message "i/j"
			// names the pair that failed.
			click(create, radios[i]);
			for (int j = 0; j < radios.length; j++) {
				assertEquals(i + "/" + j, i == j, ((CheckBox) create.findViewById(radios[j])).isChecked());
			}
		}
		// radio4 is already checked after the loop, so clicking it again unchecks it and leaves no
		// category, which gives the category toast again.
		click(create, R.id.radio4);
		click(create, R.id.create_next);
		assertEquals("请为商家选择分类", ShadowToast.getTextOfLatestToast());
		// None of the rejected attempts reach the server.
		assertEquals(0, shops().size());
	}

	@Test
	public void aCreatedShopComesBackWithNoComplaintsAndIsFoundLater() throws Exception {
		setLocation(39.90, 116.40);
		String userid = user("1", "小李");
		loginAs(userid, "小李");
		MainActivity main = StartApp.launch();
		SearchActivity search = openSearch(main);
		search(search, "新开火锅店");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return search.findViewById(R.id.search_noresult).getVisibility() == View.VISIBLE;
			}
		});

		click(search, R.id.search_create_complaint);
		CreateShopActivity create = next(search, CreateShopActivity.class);
		// radio2 is the box stored as the category "生活服务".
		click(create, R.id.radio2);
		click(create, R.id.create_next);
		assertEquals("我们将对您所创建商家名称的真实性，进行审核及建立",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// The shop is sent only after the positive button of the review notice.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return create.isFinishing();
			}
		});
		JsonObject stored = shops().get(0);
		// The stored position is the device fix, 39.90 and 116.40, which print as "39.9" and
		// "116.4".
		assertEquals(Arrays.asList("新开火锅店", "生活服务", "39.9", "116.4", userid),
				Arrays.asList(stored.get("shopname").getAsString(), stored.get("category").getAsString(),
						stored.get("latitude").getAsString(), stored.get("longitude").getAsString(),
						stored.get("userid").getAsString()));
		assertEquals(Activity.RESULT_OK, shadowOf(create).getResultCode());

		// Robolectric does not deliver the result by itself, so the created activity's result
		// intent is handed to the search screen by hand.
		shadowOf(search).receiveResult(create.getIntent(), Activity.RESULT_OK, shadowOf(create).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("新开火锅店 0", rows(search));
		assertEquals(View.GONE, search.findViewById(R.id.search_noresult).getVisibility());
		ShopListResponseData created = (ShopListResponseData) ((ListView) search.findViewById(R.id.search_listview))
				.getAdapter().getItem(0);
		// The row's item carries the server's new shop id and the coordinates, with longitude
		// printed before latitude.
		assertEquals(stored.get("shopid").getAsString() + " 116.4 39.9",
				created.getShopid() + " " + created.getLongitude() + " " + created.getLatitude());

		search(search, "火锅");
		waitForRows(search, "新开火锅店 0");
		// A freshly opened search screen lists the created shop from the cache.
		waitForRows(openSearch(main), "新开火锅店 0");
	}

	@Test
	public void withoutAPositionFixTheNearbyListToastsAndAServerFailureClosesTheDialog() throws Exception {
		// No position is set here, so the nearby query fails at once.
		SearchActivity search = openSearch(StartApp.launch());
		waitForToast("位置信息获取失败，请重试");
		assertEquals(View.GONE, search.findViewById(R.id.layout_progress).getVisibility());
		assertEquals("", rows(search));

		// With the server stopped the keyword search fails; the finally block restarts it so later
		// tests have a server.
		ComplaintServer.stop();
		try {
			search(search, "老王");
			waitForToast("网络异常");
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		} finally {
			ComplaintServer.start();
		}
	}

	@SuppressWarnings("unchecked")
	private static List<JsonObject> shops() throws Exception {
		// shops is a static field of ComplaintServer, which is why it is read with a null
		// receiver.
		Field shops = ComplaintServer.class.getDeclaredField("shops");
		shops.setAccessible(true);
		return (List<JsonObject>) shops.get(null);
	}
}
