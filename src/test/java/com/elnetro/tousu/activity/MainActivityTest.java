/*
 * Robolectric tests that launch the app through StartApp, fill a ComplaintServer with users, shops
 * and complaints, and then drive MainActivity by tapping, long-pressing and pulling its views.
 * Each test checks what the screen shows afterwards: list rows, dialogs, toasts, popups, started
 * intents and saved preferences. The helpers rows, item and row read the ListView from position 1,
 * because position 0 holds the pull-to-refresh header. waitFor, settle and idle let background
 * loads and main-looper messages finish before an assertion runs. A few tests read private fields
 * by reflection, and some run the main looper one task at a time so that a server reply cannot
 * land before the next tap.
 */
package com.elnetro.tousu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.text.ClipboardManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.baidu.mapapi.MapView;
import com.elnetro.tousu.AppTestBase;
import com.elnetro.tousu.R;
import com.elnetro.tousu.StartApp;
import com.elnetro.tousu.TousuApplication;
import com.elnetro.tousu.activity.account.AccountManagerActivity;
import com.elnetro.tousu.activity.complaint.MyCompaintPageActivity;
import com.elnetro.tousu.activity.complaint.details.CompaintDetailActivity;
import com.elnetro.tousu.activity.mytousu.MyTouSuActivity;
import com.elnetro.tousu.activity.search.SearchActivity;
import com.elnetro.tousu.activity.setting.About;
import com.elnetro.tousu.activity.setting.StatementActivity;
import com.elnetro.tousu.activity.widget.CustomProgressDialog;
import com.elnetro.tousu.broadcast.MyRadioBroadCast;
import com.elnetro.tousu.data.ComplaintListResponse;
import com.elnetro.tousu.data.ComplaintListResponseData;
import com.elnetro.tousu.data.MyComplaintListResponseData;
import com.elnetro.tousu.db.DBHelper;
import com.elnetro.tousu.http.HttpHelper;
import com.elnetro.tousu.server.ComplaintServer;
import com.elnetro.tousu.util.ComplaintSettings;
import com.elnetro.tousu.util.MySharedPreferencesUtil;
import com.elnetro.tousu.util.SdcardManager;
import com.google.gson.Gson;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.Callable;

/** The main screen's jobs, each run from the app's start against the server stand-in. */
public class MainActivityTest extends AppTestBase {

	/**
	 * Where setLocation puts the device; the nearby shops in seed are placed relative to this
	 * point.
	 */
	private static final double LAT = 39.9, LON = 116.4;
	/**
	 * Shop ids returned by shop() in seed, kept so tests can post more complaints to a shop or
	 * check the shopid extra of a started screen.
	 */
	private String noodles, market;

	/**
	 * 老王面馆 at the device's position (a text and a voice complaint), 好再来超市 333 m north (text
	 * with a picture), 远方酒店 far away. New: 3" 房间很脏 鸡蛋是坏的 面里有头发; hot: 老王面馆's two first.
	 */
	private void seed() throws Exception {
		// User ids from user(); li owns the two nearby shops and wang owns the far one.
		String li = user("1", "小李"), wang = user("2", "小王");
		noodles = shop("老王面馆", LAT, LON, li);
		// 0.003 degrees of latitude north of the device; the nearby test expects the app to show
		// this as a distance of "334".
		market = shop("好再来超市", LAT + 0.003, LON, li);
		// A full degree away keeps this shop out of the nearby list, though its complaint still
		// shows under the new and hot tabs.
		String far = shop("远方酒店", LAT + 1, LON, wang);
		complaint(noodles, "老王面馆", li, "面里有头发");
		// A 40 by 30 picture; the thumbnail test checks these sizes, and checks that they swap
		// after a rotate.
		Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
		String image = Base64.getEncoder().encodeToString(jpeg.toByteArray());
		// The picture complaint is posted as a raw request, with the same base64 JPEG sent as both
		// the full image and the thumbnail.
		post(ComplaintSettings.HOST_PATH_CREATE_COMPLAINT, "CreateComplaintRecord", new JSONObject()
				.put("shopid", Long.parseLong(market)).put("shopname", "好再来超市").put("userid", wang)
				.put("type", ComplaintSettings.TEXT_IMAGE).put("text", "鸡蛋是坏的").put("image", "/sdcard/egg.jpg")
				.put("imagefile", image).put("thumbfile", image));
		// Posting order sets the new tab's order, which is newest first: this complaint and then
		// the voice one end up above the first two.
		complaint(far, "远方酒店", wang, "房间很脏");
		// An audio complaint with an audiolength of "3", which the list shows as 3" and the play
		// panel shows as its end time.
		post(ComplaintSettings.HOST_PATH_CREATE_COMPLAINT, "CreateComplaintRecord", new JSONObject()
				.put("shopid", Long.parseLong(noodles)).put("shopname", "老王面馆").put("userid", wang)
				.put("type", ComplaintSettings.AUDIO).put("audio", "/sdcard/rec.amr").put("audiolength", "3")
				.put("audiofile", Base64.getEncoder().encodeToString(new byte[] { 1, 2, 3, 4 })));
	}

	/** The rows the list holds: a text row by its text, a voice row by its seconds. */
	private static List<String> rows(MainActivity main) {
		// An empty list comes back when the list view is hidden, for example while the no-data
		// view or the map is shown.
		ListView list = (ListView) main.findViewById(R.id.listview1);
		List<String> rows = new ArrayList<String>();
		// The loop starts at 1 to skip the header row.
		for (int i = 1; list.getVisibility() == View.VISIBLE && i < list.getCount(); i++) {
			ComplaintListResponseData row = (ComplaintListResponseData) list.getItemAtPosition(i);
			// A row whose type is "text" is shown by its text; any other type is shown by its
			// audio length followed by a double quote, e.g. 3".
			rows.add("text".equals(row.getType()) ? row.getText() : row.getAudio_length() + "\"");
		}
		return rows;
	}

	/**
	 * Polls until the shown rows equal the expected list.
	 */
	private static void waitForRows(final MainActivity main, final String... expected) throws Exception {
		try {
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return rows(main).equals(Arrays.asList(expected));
				}
			});
		} catch (AssertionError e) {
			// If waitFor gives up with an AssertionError, this check fails again with both lists
			// in the message, so the failure shows what the rows actually were.
			assertEquals(Arrays.asList(expected), rows(main));
		}
	}

	private static ComplaintListResponseData item(MainActivity main, String shown) {
		// Adds 1 to the row's index to skip the header; a label that is not shown gives indexOf -1
		// and so returns the header's item.
		return (ComplaintListResponseData) ((ListView) main.findViewById(R.id.listview1))
				.getItemAtPosition(rows(main).indexOf(shown) + 1);
	}

	private static View row(MainActivity main, String shown) {
		ListView list = (ListView) main.findViewById(R.id.listview1);
		// getChildAt counts from the first visible row, so the first visible position is
		// subtracted; a row scrolled off screen gives null.
		return list.getChildAt(rows(main).indexOf(shown) + 1 - list.getFirstVisiblePosition());
	}

	/** Taps a tab once the tabs take taps again (the app locks them while a list loads). */
	private static void tab(final MainActivity main, int id) throws Exception {
		// MainActivity clears isClickRadio while a tab's list loads, so the tap is held until it
		// is set again.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return main.isClickRadio;
			}
		});
		main.findViewById(id).performClick();
	}

	private PopupWindow popup() {
		// The most recent popup window the application shadow recorded, or null if none has been
		// shown.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** Lets the app's short background passes (cache loads, the map's shop list) end. */
	private static void settle() throws Exception {
		// Real time passes first so background threads can post their results, which idle then
		// runs on the main looper.
		Thread.sleep(300);
		idle();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void assertStarted(Activity from, Class<?> type) {
		// getNextStartedActivity removes the intent it returns, so each call checks only the next
		// screen started; with no start, the null name makes the assertion fail.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent == null ? null : intent.getComponent().getClassName());
	}

	private static Object field(Object owner, String name) throws Exception {
		// getDeclaredField looks only at the runtime class, so the field must be declared on that
		// exact class.
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	@Test
	public void tabsShowEachTypesListFetchingWhenItsCacheIsEmpty() throws Exception {
		setLocation(LAT, LON);
		seed();
		MainActivity main = StartApp.launch();
		// With the location set, the first screen loads the new tab, newest first.
		waitForRows(main, "3\"", "房间很脏", "鸡蛋是坏的", "面里有头发");

		tab(main, R.id.radio_button1);
		// The hot tab lists the shop with two complaints first.
		waitForRows(main, "3\"", "面里有头发", "房间很脏", "鸡蛋是坏的");
		tab(main, R.id.radio_button2);
		// The nearby tab leaves out the far shop's complaint.
		waitForRows(main, "3\"", "面里有头发", "鸡蛋是坏的");
		assertEquals("334", item(main, "鸡蛋是坏的").getDistance());

		// the cached lists come back without the server
		ComplaintServer.reset();
		tab(main, R.id.radio_button0);
		waitForRows(main, "3\"", "房间很脏", "鸡蛋是坏的", "面里有头发");
		// and the threads that read them end, none left waiting in a looper
		settle();
		// Fails if any thread is still in Looper.loop while running code from a MainActivity inner
		// class.
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
			String frames = Arrays.toString(stack);
			assertFalse(frames.contains("MainActivity$") && frames.contains("android.os.Looper.loop"));
		}
	}

	@Test
	public void pullingTheListDownFetchesTheTabAgain() throws Exception {
		seed();
		MainActivity main = StartApp.launch();
		// Posted after launch, so the shown list lacks it until a refresh fetches the tab again.
		complaint(noodles, "老王面馆", user("1", "小李"), "汤是凉的");
		ListView list = (ListView) main.findViewById(R.id.listview1);
		TextView tips = (TextView) list.findViewById(R.id.head_tipsTextView);
		// A 100 pixel pull does not pass the refresh point: the tip keeps its idle text and the
		// rows stay the same.
		pull(list, 100);
		settle();
		assertEquals("下拉刷新", tips.getText().toString());
		assertEquals(Arrays.asList("3\"", "房间很脏", "鸡蛋是坏的", "面里有头发"), rows(main));
		// A 400 pixel pull passes the refresh point and starts a fetch.
		pull(list, 400);
		assertEquals("正在刷新...", tips.getText().toString());

		waitForRows(main, "汤是凉的", "3\"", "房间很脏", "鸡蛋是坏的", "面里有头发");
		assertEquals("下拉刷新", tips.getText().toString());
		// Once the refresh ends, the header is hidden again by a negative top padding.
		assertTrue(list.getChildAt(0).getPaddingTop() < 0);
	}

	@Test
	public void tappingARowOpensItsShop() throws Exception {
		seed();
		MainActivity main = StartApp.launch();
		// A tap on the row opens the detail screen for that row's shop, carrying the shop's id and
		// name as extras.
		row(main, "鸡蛋是坏的").performClick();
		idle();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(CompaintDetailActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(market, intent.getStringExtra("shopid"));
		assertEquals("好再来超市", intent.getStringExtra("shopname"));
	}

	@Test
	public void tappingAThumbnailShowsThePictureFullScreen() throws Exception {
		seed();
		MainActivity main = StartApp.launch();
		// the server can't be reached: the wait ends with no picture
		ComplaintServer.stop();
		row(main, "鸡蛋是坏的").findViewById(R.id.image).performClick();
		idle();
		// The progress dialog shown for the download; the wait ends when it is dismissed.
		final android.app.Dialog waiting = ShadowDialog.getLatestDialog();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !waiting.isShowing();
			}
		});
		assertNull(popup());
		ComplaintServer.start();

		// Second try with the server running.
		row(main, "鸡蛋是坏的").findViewById(R.id.image).performClick();
		idle();
		assertTrue(ShadowDialog.getLatestDialog() instanceof CustomProgressDialog);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return popup() != null && popup().isShowing();
			}
		});
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// The incoming folder holds a single file, so the failed try left nothing behind.
		assertEquals(1, new File(SdcardManager.getIncomingFilePath()).list().length);
		PopupWindow popup = popup();
		ViewGroup page = (ViewGroup) popup.getContentView();
		// Child 0 of the popup page is the picture and child 1 is the rotate button.
		ImageView picture = (ImageView) page.getChildAt(0);
		Bitmap shown = ((BitmapDrawable) picture.getDrawable()).getBitmap();
		assertEquals(40, shown.getWidth());
		page.getChildAt(1).performClick(); // rotate
		Bitmap turned = ((BitmapDrawable) picture.getDrawable()).getBitmap();
		// After a rotate the 40 by 30 picture shows as 30 wide and 40 high.
		assertEquals(30, turned.getWidth());
		assertEquals(40, turned.getHeight());
		// A tap on the picture closes the popup.
		picture.performClick();
		assertFalse(popup.isShowing());
	}

	@Test
	public void nearbyMapMarksEachShopAndItsPopupOpensTheShop() throws Exception {
		setLocation(LAT, LON);
		seed();
		MainActivity main = StartApp.launch();
		waitForRows(main, "3\"", "房间很脏", "鸡蛋是坏的", "面里有头发");
		tab(main, R.id.radio_button2);
		waitForRows(main, "3\"", "面里有头发", "鸡蛋是坏的");
		settle();
		View toggle = main.findViewById(R.id.model_to_map);
		toggle.performClick();
		assertEquals(View.VISIBLE, main.findViewById(R.id.bmapView).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.listview1).getVisibility());
		// The first overlay holds one marker per shop in the nearby list; the nearby shop with two
		// complaints still gets a single marker, which makes 2.
		OverItemT markers = (OverItemT) MainActivity.mMapView.getOverlays().get(0);
		assertEquals(2, markers.size());
		// Marker 1 is the second nearby shop, and the popup view takes its name and its map point.
		markers.onTap(1);
		assertEquals(View.VISIBLE, MainActivity.mPopView.getVisibility());
		assertEquals("好再来超市", ((TextView) MainActivity.mPopView.findViewById(R.id.map_shop_name)).getText().toString());
		assertEquals(markers.getItem(1).getPoint(), ((MapView.LayoutParams) MainActivity.mPopView.getLayoutParams()).point);
		// A tap on the popup opens that shop's detail screen.
		MainActivity.mPopView.performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(CompaintDetailActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(market, intent.getStringExtra("shopid"));
		// A second tap on the toggle swaps back from the map to the list.
		toggle.performClick();
		assertEquals(View.VISIBLE, main.findViewById(R.id.listview1).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.bmapView).getVisibility());

		// a later visit shows the cached nearby list; its map still marks just the nearby shops
		tab(main, R.id.radio_button0);
		waitForRows(main, "3\"", "房间很脏", "鸡蛋是坏的", "面里有头发");
		tab(main, R.id.radio_button2);
		waitForRows(main, "3\"", "面里有头发", "鸡蛋是坏的");
		settle();
		toggle.performClick();
		// After the cached nearby list is shown again, the map still has the same 2 markers.
		assertEquals(2, ((OverItemT) MainActivity.mMapView.getOverlays().get(0)).size());
	}

	@Test
	public void playButtonDownloadsTheRecordingAndPlaysItUntilClosed() throws Exception {
		seed();
		MainActivity main = StartApp.launch();
		waitForRows(main, "3\"", "房间很脏", "鸡蛋是坏的", "面里有头发");
		String url = item(main, "3\"").getAudio();
		// The local file name is the URL's last path segment without its extension, placed under
		// the audio folder; e.g. ".../abc.amr" gives the audio path plus "/abc".
		final File file = new File(SdcardManager.getAudioFilePath() + url.substring(url.lastIndexOf('/'), url.lastIndexOf('.')));
		// Registers a 3000 ms clip for that file's URI so the shadow media player can prepare and
		// play it.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(main, Uri.fromFile(file)), new ShadowMediaPlayer.MediaInfo(3000, 0));
		row(main, "3\"").findViewById(R.id.play_sound_btn).performClick();
		idle();
		PopupWindow popup = popup();
		final View panel = popup.getContentView();
		assertEquals("老王面馆", ((TextView) panel.findViewById(R.id.panel_shopname)).getText().toString());
		assertEquals("3\"", ((TextView) panel.findViewById(R.id.radiolength_end)).getText().toString());
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return file.exists() && panel.findViewById(R.id.progressBar1).getVisibility() == View.GONE;
			}
		});
		// Reads the player held by the activity's private playPanel field.
		MediaPlayer player = (MediaPlayer) field(field(main, "playPanel"), "mediaPlayer");
		assertTrue(player.isPlaying());
		// Moves the main looper's clock 1500 ms into the 3000 ms clip.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((SeekBar) panel.findViewById(R.id.seekbar)).getProgress() >= 1500;
			}
		});
		// 1500 ms of progress shows as 1" in the start label.
		assertEquals("1\"", ((TextView) panel.findViewById(R.id.radiolength_start)).getText().toString());
		panel.findViewById(R.id.panel_close).performClick();
		assertFalse(popup.isShowing());
		// Closing the panel releases the player, which leaves it in the END state.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());

		// played to its end from the cache, the panel closes and the player is released
		row(main, "3\"").findViewById(R.id.play_sound_btn).performClick();
		idle();
		player = (MediaPlayer) field(field(main, "playPanel"), "mediaPlayer");
		// 3500 ms passes the 3000 ms clip length, so playback completes.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
		assertFalse(popup().isShowing());
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());

		// closed while the clip still downloads, nothing plays once it is in
		assertTrue(file.delete());
		PopupWindow played = popup();
		row(main, "3\"").findViewById(R.id.play_sound_btn).performClick();
		while (popup() == played) { // one message at a time, so that the download can't land first
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
		popup().getContentView().findViewById(R.id.panel_close).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return file.exists();
			}
		});
		settle();
		// A download that ends after the panel is closed leaves the player field null.
		assertNull(field(field(main, "playPanel"), "mediaPlayer"));
	}

	@Test
	public void longPressCopiesTheRowsText() throws Exception {
		seed();
		MainActivity main = StartApp.launch();
		waitForRows(main, "3\"", "房间很脏", "鸡蛋是坏的", "面里有头发");
		row(main, "房间很脏").performLongClick();
		idle();
		// Item 0 of the long-press dialog copies the row's text.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // 复制
		idle();
		// Reads the copy through the legacy android.text.ClipboardManager.
		assertEquals("房间很脏", ((ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
	}

	@Test
	public void sideMenuRowsAndAccountButtons() throws Exception {
		String li = user("1", "小李");
		loginAs(li, "小李");
		// One saved complaint for this user in the database, which the side menu's first row
		// should count as 1.
		new DBHelper(context).saveMyComplaintList(Arrays.asList(new MyComplaintListResponseData()), li);
		MainActivity main = StartApp.launch();
		assertEquals("小李", ((TextView) main.findViewById(R.id.account_username)).getText().toString());
		// The account logged in by loginAs shows the Sina flag and hides the QQ flag.
		assertEquals(View.VISIBLE, main.findViewById(R.id.mysetting_flag_icon_sina).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.mysetting_flag_icon_qq).getVisibility());

		main.findViewById(R.id.tousu_mymenu).performClick();
		assertEquals(View.VISIBLE, main.findViewById(R.id.view).getVisibility());
		// Lets the slide-open animation run for one second.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		View page = main.findViewById(R.id.layout3);
		// Once open, the main page's left margin is its width minus dimen_offmainpage.
		assertEquals(page.getWidth() - (int) main.getResources().getDimension(R.dimen.dimen_offmainpage),
				((ViewGroup.MarginLayoutParams) page.getLayoutParams()).leftMargin);
		final ListView menu = (ListView) main.findViewById(R.id.listview_tousu_mymenu);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The count is filled in after the menu opens, so the test waits for it.
				return "1".equals(((TextView) menu.getChildAt(0).findViewById(R.id.num_of_mytousu)).getText().toString());
			}
		});
		menu.performItemClick(menu.getChildAt(0), 0, 0);
		assertStarted(main, MyTouSuActivity.class);
		AudioManager audio = (AudioManager) main.getSystemService(Context.AUDIO_SERVICE);
		// Each tap on the speaker switch flips the speakerphone and saves the new state under
		// "speaker".
		menu.getChildAt(1).findViewById(R.id.change_radio).performClick();
		assertTrue(audio.isSpeakerphoneOn());
		assertEquals("true", MySharedPreferencesUtil.getSharedPrefrences(context, "speaker"));
		menu.getChildAt(1).findViewById(R.id.change_radio).performClick();
		assertFalse(audio.isSpeakerphoneOn());
		assertEquals("false", MySharedPreferencesUtil.getSharedPrefrences(context, "speaker"));
		menu.performItemClick(menu.getChildAt(2), 2, 2);
		assertStarted(main, StatementActivity.class);
		menu.performItemClick(menu.getChildAt(3), 3, 3);
		assertStarted(main, About.class);
		main.findViewById(R.id.mysettting_manageraccount).performClick();
		assertStarted(main, AccountManagerActivity.class);

		// A tap on the cover view closes the menu, hiding the cover and returning the left margin
		// to 0.
		main.findViewById(R.id.view).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(View.GONE, main.findViewById(R.id.view).getVisibility());
		assertEquals(0, ((ViewGroup.MarginLayoutParams) page.getLayoutParams()).leftMargin);
		menu.performItemClick(menu.getChildAt(3), 3, 3);
		// With the menu closed, its rows start nothing.
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void bottomBarOpensComplaintPageOrLoginAndSearch() throws Exception {
		MainActivity main = StartApp.launch();
		// Without a login, the complaint button asks first; its positive button opens the account
		// page.
		main.findViewById(R.id.tousu_mytousu).performClick();
		AlertDialog login = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(login.isShowing());
		login.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertStarted(main, AccountManagerActivity.class);
		loginAs(user("1", "小李"), "小李");
		// Once logged in, the same button opens the user's complaint page.
		main.findViewById(R.id.tousu_mytousu).performClick();
		assertStarted(main, MyCompaintPageActivity.class);
		main.findViewById(R.id.tousu_search).performClick();
		assertStarted(main, SearchActivity.class);
	}

	@Test
	public void backAsksBeforeQuittingAndCancelStays() throws Exception {
		MainActivity main = StartApp.launch();
		main.onBackPressed();
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定退出我要投诉？", shadowOf(exit).getMessage().toString());
		// The negative button dismisses the exit dialog and leaves the activity running.
		exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(exit.isShowing());
		assertFalse(main.isFinishing());
	}

	@Test
	public void offlineStartShowsNoDataAndNetworkSettingsReload() throws Exception {
		seed();
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		// A null active network makes the device look offline.
		shadowOf(cm).setActiveNetworkInfo(null);
		final MainActivity main = StartApp.launch();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return main.findViewById(R.id.nodata).getVisibility() == View.VISIBLE;
			}
		});
		assertEquals(View.GONE, main.findViewById(R.id.listview1).getVisibility());
		main.findViewById(R.id.set_inter).performClick();
		// The network button starts the wireless settings screen for a result.
		Intent settings = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals("android.settings.WIRELESS_SETTINGS", settings.getAction());
		shadowOf(cm).setActiveNetworkInfo(online);
		// Returning from settings while online makes the screen load the list again.
		shadowOf(main).receiveResult(settings, Activity.RESULT_OK, null);
		waitForRows(main, "3\"", "房间很脏", "鸡蛋是坏的", "面里有头发");
		assertEquals(View.GONE, main.findViewById(R.id.nodata).getVisibility());

		// 热 is fetched, 新 comes from its cache; offline, 周边 has nothing; settings reload 新 again
		tab(main, R.id.radio_button1);
		waitForRows(main, "3\"", "面里有头发", "房间很脏", "鸡蛋是坏的");
		tab(main, R.id.radio_button0);
		waitForRows(main, "3\"", "房间很脏", "鸡蛋是坏的", "面里有头发");
		// Posted while the new tab shows its cached list, so it appears only after a fetch.
		complaint(noodles, "老王面馆", user("1", "小李"), "汤是凉的");
		shadowOf(cm).setActiveNetworkInfo(null);
		tab(main, R.id.radio_button2);
		tab(main, R.id.radio_button0);
		// Waits for the tab switch to finish before pressing the network button again.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return main.isClickRadio;
			}
		});
		main.findViewById(R.id.set_inter).performClick();
		shadowOf(cm).setActiveNetworkInfo(online);
		shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
		// Coming back from settings fetches the new tab, so the complaint just posted is on top.
		waitForRows(main, "汤是凉的", "3\"", "房间很脏", "鸡蛋是坏的", "面里有头发");
	}

	@Test
	public void aRecreatedMainScreenBuildsItsOwnMapManager() throws Exception {
		// Built with Robolectric directly, so setup and recreate run the full activity lifecycle.
		ActivityController<MainActivity> started = Robolectric.buildActivity(MainActivity.class).setup();
		TousuApplication app = (TousuApplication) started.get().getApplication();
		Object map = app.mBMapMan;
		started.recreate();
		// The recreated activity must leave a new, non-null map manager on the application, not
		// the old one.
		assertTrue(app.mBMapMan != null && app.mBMapMan != map);
	}

	@Test
	public void headsetPlugTurnsTheSpeakerOffAndUnplugBackOn() throws Exception {
		// a new process (the receiver's memory of the setting is gone) starts with no headset in:
		// the state handed to the new receiver keeps the saved setting
		Field kept = MyRadioBroadCast.class.getDeclaredField("speaker");
		kept.setAccessible(true);
		kept.set(null, false);
		MySharedPreferencesUtil.saveSharedPrefrences(context, "speaker", "true");
		// A sticky unplug broadcast is handed to the receiver as soon as it registers at launch.
		context.sendStickyBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
		MainActivity main = StartApp.launch();
		assertEquals("true", MySharedPreferencesUtil.getSharedPrefrences(context, "speaker"));
		AudioManager audio = (AudioManager) main.getSystemService(Context.AUDIO_SERVICE);
		// A headset plugged in (state 1) turns the speaker off and saves "false".
		main.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
		idle();
		assertFalse(audio.isSpeakerphoneOn());
		assertEquals("false", MySharedPreferencesUtil.getSharedPrefrences(context, "speaker"));
		// Unplugging (state 0) turns the speaker back on and saves "true".
		main.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
		idle();
		assertTrue(audio.isSpeakerphoneOn());
		assertEquals("true", MySharedPreferencesUtil.getSharedPrefrences(context, "speaker"));
	}

	// ---- rules and error paths the jobs rest on ----

	@Test
	public void aReplyForATabNoLongerShownIsDropped() throws Exception {
		seed();
		MainActivity main = StartApp.launch();
		waitForRows(main, "3\"", "房间很脏", "鸡蛋是坏的", "面里有头发");
		tab(main, R.id.radio_button1);
		// one message at a time, so that the hot reply can't land before the next tap
		View progress = main.findViewById(R.id.progress);
		// Runs main-looper tasks one at a time until the progress view shows the hot request is
		// out, sleeping while the looper is idle so the background thread can post.
		while (progress.getVisibility() != View.VISIBLE) {
			if (shadowOf(Looper.getMainLooper()).isIdle()) {
				Thread.sleep(10);
			} else {
				shadowOf(Looper.getMainLooper()).runOneTask();
			}
		}
		// Tapped directly rather than through tab(), because tab() would wait until the hot load
		// ends.
		main.findViewById(R.id.radio_button0).performClick();
		waitForRows(main, "3\"", "房间很脏", "鸡蛋是坏的", "面里有头发");
		settle();
		// After the late hot reply has had time to arrive, the new tab still shows its own rows.
		assertEquals(Arrays.asList("3\"", "房间很脏", "鸡蛋是坏的", "面里有头发"), rows(main));
		tab(main, R.id.radio_button1);
		// Going back to hot still shows the hot list.
		waitForRows(main, "3\"", "面里有头发", "房间很脏", "鸡蛋是坏的");

		// 周边 waits for a fix; the user goes to 新 before it comes, and 新 keeps its own list
		tab(main, R.id.radio_button2);
		tab(main, R.id.radio_button0);
		waitForRows(main, "3\"", "房间很脏", "鸡蛋是坏的", "面里有头发");
		// The fix arrives only after the user has left the nearby tab.
		setLocation(LAT, LON);
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// Waits for the activity's private location field to take the fix.
				return field(main, "location") != null;
			}
		});
		// Two passes let a nearby fetch started by the fix, and its result, finish.
		settle();
		settle();
		assertEquals(Arrays.asList("3\"", "房间很脏", "鸡蛋是坏的", "面里有头发"), rows(main));
		tab(main, R.id.radio_button1);
		tab(main, R.id.radio_button0);
		waitForRows(main, "3\"", "房间很脏", "鸡蛋是坏的", "面里有头发");
	}

	@Test
	public void withoutAFixTheMapAndTheNearbyRefreshSayLocationFailed() throws Exception {
		seed();
		// Fetches the nearby list straight from the server so it can be saved as a cache.
		String reply = HttpHelper.getInstance().httpPostJson(ComplaintSettings.HOST_PATH_COMPLAINT_LIST,
				new JSONObject().put("ComplaintListRecord", new JSONObject().put("type", "nearby")
						.put("latitude", String.valueOf(LAT)).put("longitude", String.valueOf(LON))).toString());
		// the nearby list an earlier run cached
		new DBHelper(context).saveComplaintListDataByTypeList(
				new Gson().fromJson(reply, ComplaintListResponse.class).getData(), "nearby");
		MainActivity main = StartApp.launch();
		tab(main, R.id.radio_button2);
		// With no fix, the nearby tab shows the cached rows.
		waitForRows(main, "3\"", "面里有头发", "鸡蛋是坏的");
		settle();
		// Without a fix the map does not open; a toast explains why and the map view stays hidden.
		main.findViewById(R.id.model_to_map).performClick();
		assertEquals("定位失败，无法进入地图", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, main.findViewById(R.id.bmapView).getVisibility());

		ListView list = (ListView) main.findViewById(R.id.listview1);
		// A refresh of the nearby tab without a fix shows a toast and returns the header to its
		// idle tip.
		pull(list, 400);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "位置信息获取失败，请重试".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertEquals("下拉刷新", ((TextView) list.findViewById(R.id.head_tipsTextView)).getText().toString());
	}

	@Test
	public void aFailedOrEmptyRefreshKeepsTheList() throws Exception {
		seed();
		MainActivity main = StartApp.launch();
		waitForRows(main, "3\"", "房间很脏", "鸡蛋是坏的", "面里有头发");
		final ListView list = (ListView) main.findViewById(R.id.listview1);
		// After reset the refresh gets an empty reply, and the shown rows are kept.
		ComplaintServer.reset();
		pull(list, 400);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The header hides again once the empty refresh ends.
				return list.getChildAt(0).getPaddingTop() < 0;
			}
		});
		assertEquals(Arrays.asList("3\"", "房间很脏", "鸡蛋是坏的", "面里有头发"), rows(main));
		// With the server stopped, the refresh fails with a network error toast; the rows stay and
		// the header hides.
		ComplaintServer.stop();
		pull(list, 400);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "网络异常".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertEquals(Arrays.asList("3\"", "房间很脏", "鸡蛋是坏的", "面里有头发"), rows(main));
		assertTrue(list.getChildAt(0).getPaddingTop() < 0);
	}

	@Test
	public void myComplaintsRowAsksToLogInThenSaysThereAreNone() throws Exception {
		// Built directly with no loginAs, so the user is logged out.
		ActivityController<MainActivity> started = Robolectric.buildActivity(MainActivity.class).setup();
		final MainActivity main = started.get();
		main.findViewById(R.id.tousu_mymenu).performClick();
		idle();
		ListView menu = (ListView) main.findViewById(R.id.listview_tousu_mymenu);
		menu.performItemClick(menu.getChildAt(0), 0, 0);
		AlertDialog login = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您还没有登录，是否现在登录？", shadowOf(login).getMessage().toString());
		// The negative button dismisses the login question; the menu's login button then opens the
		// account page.
		login.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		main.findViewById(R.id.login).performClick();
		assertStarted(main, AccountManagerActivity.class);

		loginAs(user("1", "小李"), "小李");
		// Pausing and resuming makes the menu read the new login and show a count of 0.
		started.pause().resume(); // back from the login page
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "0".equals(((TextView) main.findViewById(R.id.num_of_mytousu)).getText().toString());
			}
		});
		menu.performItemClick(menu.getChildAt(0), 0, 0);
		// With no complaints, the row shows a notice and starts no screen.
		assertEquals("您还没有投诉", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void headsetKeepsASpeakerOffChoiceAndIgnoresBroadcastsWithoutState() throws Exception {
		MainActivity main = StartApp.launch();
		// Saved after launch, so the speaker-off choice is already stored when the broadcasts
		// arrive.
		MySharedPreferencesUtil.saveSharedPrefrences(context, "speaker", "false");
		AudioManager audio = (AudioManager) main.getSystemService(Context.AUDIO_SERVICE);
		main.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
		// A plug broadcast with no state extra is ignored.
		main.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG));
		idle();
		assertFalse(audio.isSpeakerphoneOn());
		main.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
		idle();
		// Even after an unplug, a stored speaker-off choice keeps the speaker off.
		assertFalse(audio.isSpeakerphoneOn());
		assertEquals("false", MySharedPreferencesUtil.getSharedPrefrences(context, "speaker"));
	}
}
