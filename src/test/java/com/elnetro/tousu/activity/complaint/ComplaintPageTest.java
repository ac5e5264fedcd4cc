/*
 * Runs the shop page and the complaint page end to end under Robolectric, starting from the
 * launcher with users, a shop and complaints that the base-class helpers seed first. The helpers
 * are meant to be chained: start seeds the data and launches, shopPage taps the main list into the
 * shop page, page opens the complaint page, camera, record and write fill it in, and sendAndClose
 * or sendFails end it. Each test then checks the screens, the DBHelper tables and the server's own
 * list through serverComplaints. The userid and shopid fields are set by start and read
 * afterwards. Clicks that post work are followed by idling the main looper, and waitFor polls for
 * results that arrive asynchronously.
 */
package com.elnetro.tousu.activity.complaint;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elnetro.tousu.AppTestBase;
import com.elnetro.tousu.R;
import com.elnetro.tousu.StartApp;
import com.elnetro.tousu.activity.MainActivity;
import com.elnetro.tousu.activity.complaint.details.CompaintDetailActivity;
import com.elnetro.tousu.activity.mytousu.MyTouSuActivity;
import com.elnetro.tousu.activity.search.SearchActivity;
import com.elnetro.tousu.data.MyComplaintListResponseData;
import com.elnetro.tousu.data.ShopComplaintDetail;
import com.elnetro.tousu.db.DBHelper;
import com.elnetro.tousu.server.ComplaintServer;
import com.elnetro.tousu.util.ComplaintSettings;
import com.elnetro.tousu.util.SdcardManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

/**
 * The shop page and writing a complaint (text, picture, voice), as a user runs them from the main screen,
 * in the graphics mode of the start command.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ComplaintPageTest extends AppTestBase {

	/**
	 * Every test here calls start before these fields are read; serverComplaints and the DBHelper
	 * queries depend on them.
	 */
	private String userid;
	private String shopid;

	/** Logged in as 小李; complaints about 老王面馆 on the server (oldest first); the app started from its launcher. */
	private MainActivity start(String... texts) throws Exception {
		// Set before launch, so the app starts with this position; it is the same point as the
		// shop created below.
		setLocation(39.90, 116.40);
		userid = user("1", "小李");
		shopid = shop("老王面馆", 39.90, 116.40, userid);
		// Complaints are created in argument order, so the last text is the newest one, and the
		// tests expect it to be listed first.
		for (String text : texts) {
			complaint(shopid, "老王面馆", userid, text);
		}
		// The login comes after seeding and before launch, so the app starts already logged in as
		// this user.
		loginAs(userid, "小李");
		return StartApp.launch();
	}

	/** Taps the main list's first row and waits for the shop page's complaints. */
	private static CompaintDetailActivity shopPage(MainActivity main) throws Exception {
		((ListView) main.findViewById(R.id.listview1)).getChildAt(1).findViewById(R.id.layout_main_bg).performClick();
		// Idling runs the work the click posted, so the started activity is recorded before next
		// reads it.
		shadowOf(getMainLooper()).idle();
		CompaintDetailActivity shop = next(main, CompaintDetailActivity.class);
		// The progress bar turning GONE marks the end of the shop's complaint load; the following
		// idle lets the rows that were posted afterwards render.
		waitFor(() -> shop.findViewById(R.id.progressBar2).getVisibility() == View.GONE);
		shadowOf(getMainLooper()).idle();
		return shop;
	}

	/** The shop page's 投诉. */
	private static MyCompaintPageActivity page(CompaintDetailActivity shop) {
		shop.findViewById(R.id.tousu).performClick();
		return next(shop, MyCompaintPageActivity.class);
	}

	/** Takes a w x h photo with the camera the page starts. */
	private static File camera(MyCompaintPageActivity page, int w, int h) throws Exception {
		page.findViewById(R.id.take_photo).performClick();
		// The page must have started the camera with an output URI, and that path has to lie in
		// the camera folder.
		Intent cam = shadowOf(page).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, cam.getAction());
		File file = new File(((Uri) cam.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		assertEquals(SdcardManager.getCameraFilePath(), file.getParent());
		// The JPEG is written before the result is delivered, because on RESULT_OK the page reads
		// its own output file.
		jpeg(file, w, h);
		// The data intent is null, as with a camera that writes straight to EXTRA_OUTPUT.
		shadowOf(page).receiveResult(cam, Activity.RESULT_OK, null);
		return file;
	}

	private static File jpeg(File file, int w, int h) throws Exception {
		FileOutputStream out = new FileOutputStream(file);
		// The bitmap is blank, but it is compressed at quality 90 into real JPEG bytes, so the
		// page can decode it at the requested size.
		Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		return file;
	}

	/**
	 * Records for the given seconds of the looper's clock. Each tick is posted a second after the last one ran and
	 * the clock moves on a little while it runs, so n seconds show n-1.
	 */
	private static File record(MyCompaintPageActivity page, int seconds) {
		// The first click starts the recording and the second stops it after the clock has moved
		// on. For example, record(page, 5) leaves "4\"" on screen.
		page.findViewById(R.id.record_start).performClick();
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(seconds));
		page.findViewById(R.id.record_start).performClick();
		File[] files = new File(SdcardManager.getAudioFilePath()).listFiles();
		// Exactly one file is expected, so the audio folder must be empty beforehand; a restart
		// clears it.
		assertEquals(1, files.length);
		return files[0];
	}

	private static void sendAndClose(MyCompaintPageActivity page) throws Exception {
		page.findViewById(R.id.send).performClick();
		// Success closes the page, so the toast is checked only after it is finishing.
		waitFor(() -> page.isFinishing());
		assertEquals("投诉发送成功", ShadowToast.getTextOfLatestToast());
	}

	/** Clicks send and waits for the page's toast. */
	private static String sendFails(MyCompaintPageActivity page) throws Exception {
		// Reset first, so an earlier toast cannot satisfy the wait below.
		ShadowToast.reset();
		page.findViewById(R.id.send).performClick();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		// A failed send must leave the page open with its input.
		assertFalse(page.isFinishing());
		return ShadowToast.getTextOfLatestToast();
	}

	/** Pulls the main list down past its header (refreshes the shown tab) and waits for its rows. */
	private static List<String> refresh(MainActivity main, int rows) throws Exception {
		ListView list = main.findViewById(R.id.listview1);
		pull(list, 800);
		// The header views are subtracted, so rows counts only complaint rows.
		waitFor(() -> list.getCount() - list.getHeaderViewsCount() == rows);
		return StartApp.texts(list);
	}

	private static void write(Activity page, String text) {
		((TextView) page.findViewById(R.id.text_input)).setText(text);
	}

	private static Bitmap bitmap(View image) {
		// Returns null for any view that is not an ImageView with a bitmap, so waitFor conditions
		// can poll before the image arrives without throwing.
		return image instanceof ImageView && ((ImageView) image).getDrawable() instanceof BitmapDrawable
				? ((BitmapDrawable) ((ImageView) image).getDrawable()).getBitmap() : null;
	}

	/** The shop's complaints as the server lists them. */
	private static JSONArray serverComplaints(String shopid) throws Exception {
		// Asks the server directly, bypassing the app; after a send, index 0 holds the newest
		// complaint.
		return post(ComplaintSettings.HOST_PATH_SHOP_DETAIL, "ShopDetailRecord",
				new JSONObject().put("shopid", Long.parseLong(shopid))).getJSONArray("comments");
	}

	@Test
	public void shopPageListsItsComplaintsNewestFirstAndItsComplaintButtonOpensThePage() throws Exception {
		CompaintDetailActivity shop = shopPage(start("上菜太慢", "面里有头发"));

		assertEquals("老王面馆", text(shop, R.id.shop_name));
		// Two seeded complaints give a count of "2".
		assertEquals("2", text(shop, R.id.num_of_shop));
		List<String> rows = StartApp.texts(shop.findViewById(R.id.compaint_list));
		assertTrue(rows.toString(), rows.contains("小李") && rows.contains("来自：新浪用户"));
		// Both checks together need the newer text present and listed above the older one.
		assertTrue(rows.toString(), rows.indexOf("面里有头发") >= 0 && rows.indexOf("面里有头发") < rows.indexOf("上菜太慢"));
		assertEquals("老王面馆", text(page(shop), R.id.shop_name));
	}

	@Test
	public void textComplaintWithACameraPictureIsSeenOnTheShopPageTheNewTabAndMyComplaints() throws Exception {
		MainActivity main = start("上菜太慢");
		MyCompaintPageActivity page = page(shopPage(main));
		File photo = camera(page, 2000, 1000);
		// A 2000×1000 photo shows as a 120-pixel-wide thumbnail.
		assertEquals(120, bitmap(page.findViewById(R.id.picture_of_share)).getWidth());
		write(page, "面里有头发");
		sendAndClose(page);

		DBHelper db = new DBHelper(context);
		MyComplaintListResponseData local = db.getAllMyComplaintList(userid).get(0);
		// Until the server's list arrives, the local row has no complaintid and points at the
		// local photo file, and a draft is kept.
		assertNull(local.getComplaintid());
		assertEquals("面里有头发", local.getText());
		assertEquals(photo.getPath(), local.getImage());
		assertTrue(local.isLocationImage());
		assertEquals(1, db.getAllComplaintDraft().size());

		List<String> rows = refresh(main, 2);
		assertTrue(rows.toString(), rows.indexOf("面里有头发") >= 0 && rows.indexOf("面里有头发") < rows.indexOf("上菜太慢"));
		CompaintDetailActivity shop = shopPage(main);
		assertEquals("2", text(shop, R.id.num_of_shop));
		View row = ((ListView) shop.findViewById(R.id.compaint_list)).getChildAt(0);
		assertTrue(StartApp.texts(row).contains("面里有头发"));
		// The row's thumbnail loads asynchronously, so the test polls until a 120-wide bitmap is
		// shown.
		waitFor(() -> bitmap(row.findViewById(R.id.image)) != null && bitmap(row.findViewById(R.id.image)).getWidth() == 120);

		MyTouSuActivity mine = Robolectric.buildActivity(MyTouSuActivity.class).setup().get();
		assertTrue(StartApp.texts(mine.findViewById(R.id.my_complaint_list)).contains("面里有头发"));
		waitFor(() -> db.getAllComplaintDraft().isEmpty()); // the server's list replaced the local row
		// Once the server list replaces the local row, the row takes the server's id.
		assertEquals(serverComplaints(shopid).getJSONObject(0).getString("complaintid"), db.getAllMyComplaintList(userid).get(0).getComplaintid());
	}

	@Test
	public void galleryPickIsCopiedIntoTheCameraFolderAndSentAsThePicture() throws Exception {
		MainActivity main = start("上菜太慢");
		MyCompaintPageActivity page = page(shopPage(main));
		page.findViewById(R.id.take_picture).performClick();
		Intent gallery = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
		assertEquals("image/*", gallery.getType());
		// The picked file lies in the cache directory, outside the camera folder, so any file in
		// the camera folder afterwards is the page's copy.
		File picked = jpeg(new File(context.getCacheDir(), "picked.jpg"), 300, 200);
		shadowOf(page).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

		File[] copies = new File(SdcardManager.getCameraFilePath()).listFiles();
		assertEquals(1, copies.length);
		// Equal length shows that the bytes were copied rather than re-encoded.
		assertEquals(picked.length(), copies[0].length());
		assertEquals(View.VISIBLE, page.findViewById(R.id.picture_of_share).getVisibility());
		sendAndClose(page);

		// the shop page's thumbnail opens the full picture, downloaded into the incoming folder
		refresh(main, 2);
		View image = ((ListView) shopPage(main).findViewById(R.id.compaint_list)).getChildAt(0).findViewById(R.id.image);
		image.performClick();
		String url = serverComplaints(shopid).getJSONObject(0).getString("image");
		// The substring keeps the leading slash; for example, ".../a.jpg" gives "/a.jpg", which
		// File joins under the incoming folder.
		File full = new File(SdcardManager.getIncomingFilePath(), url.substring(url.lastIndexOf('/')));
		// The download finishes when the file reaches the picked file's length.
		waitFor(() -> full.length() == picked.length());
	}

	@Test
	public void showPicShowsThePictureScaledBackClosesAndDeleteAsksThenRemovesIt() throws Exception {
		MyCompaintPageActivity page = page(shopPage(start("上菜太慢")));
		camera(page, 2000, 1000);
		View thumb = page.findViewById(R.id.picture_of_share);

		thumb.performClick();
		ShowPicActivity show = next(page, ShowPicActivity.class);
		assertEquals(ComplaintSettings.SCREEN_WIDTH, bitmap(show.findViewById(R.id.picture)).getWidth());
		// A 2000×1000 picture scaled to the screen width keeps its 2:1 ratio, so its height is
		// half that width.
		assertEquals(ComplaintSettings.SCREEN_WIDTH / 2, bitmap(show.findViewById(R.id.picture)).getHeight());
		show.findViewById(R.id.picture_back).performClick();
		assertTrue(show.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(show).getResultCode());

		thumb.performClick();
		// Peeking leaves the intent queued for next, and the intent is kept to deliver the result
		// later.
		Intent request = shadowOf(page).peekNextStartedActivity();
		show = next(page, ShowPicActivity.class);
		show.findViewById(R.id.picture_delete).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定要删除吗?", shadowOf(ask).getMessage().toString());
		ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(getMainLooper()).idle();
		// Answering no keeps the viewer open and the picture in place.
		assertFalse(show.isFinishing());
		show.findViewById(R.id.picture_delete).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(getMainLooper()).idle();
		assertTrue(show.isFinishing());
		assertTrue(shadowOf(show).getResultIntent().getBooleanExtra("isdelete", false));
		// The viewer's result is handed to the page by hand, together with the original request
		// intent.
		shadowOf(page).receiveResult(request, shadowOf(show).getResultCode(), shadowOf(show).getResultIntent());

		assertEquals(View.GONE, thumb.getVisibility());
		// After the picture is deleted nothing is left to send, so the empty-send toast appears.
		assertEquals("请输入投诉内容或添加图片", sendFails(page)); // the picture left the complaint too
	}

	@Test
	public void voiceComplaintRecordsStopKeepsRestartDiscardsAndTheRecordingIsSent() throws Exception {
		MainActivity main = start("上菜太慢");
		MyCompaintPageActivity page = page(shopPage(main));
		page.findViewById(R.id.complaint_page_speech).performClick();
		// The speech button switches the page to its voice layout.
		assertEquals(View.VISIBLE, page.findViewById(R.id.layout_complaintpage_2).getVisibility());

		File first = record(page, 5);
		assertEquals("4\"", text(page, R.id.record_radio_second));
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
		// Three more seconds after stopping leave the count at "4\"", so the ticks stopped with
		// the recording.
		assertEquals("4\"", text(page, R.id.record_radio_second));
		assertTrue(first.exists());
		page.findViewById(R.id.recored_restart).performClick();
		// A restart deletes the recording and resets the count to "0\"".
		assertEquals(0, new File(SdcardManager.getAudioFilePath()).listFiles().length);
		assertEquals("0\"", text(page, R.id.record_radio_second));

		File recording = record(page, 3);
		assertEquals("2\"", text(page, R.id.record_radio_second));
		FileOutputStream out = new FileOutputStream(recording); // MediaRecorder writes nothing under Robolectric
		out.write(new byte[] { 1, 2, 3 });
		out.close();
		sendAndClose(page);

		refresh(main, 2);
		CompaintDetailActivity shop = shopPage(main);
		ShopComplaintDetail sent = (ShopComplaintDetail) ((ListView) shop.findViewById(R.id.compaint_list)).getAdapter().getItem(0);
		// Adapter item 0 is the newest complaint, here the voice one.
		assertEquals(ComplaintSettings.AUDIO, sent.getType());
		assertTrue(sent.getAudio(), sent.getAudio().endsWith(".amr"));
		assertTrue(StartApp.texts(shop.findViewById(R.id.compaint_list)).contains("2\""));
	}

	@Test
	public void sendWithNothingPostsNothingAndAFailedSendKeepsWhatWasWritten() throws Exception {
		MyCompaintPageActivity page = page(shopPage(start("上菜太慢")));
		assertEquals("请输入投诉内容或添加图片", sendFails(page));
		// The empty send starts no activity, adds nothing to the server (its one seeded complaint
		// remains), and saves no draft.
		assertNull(shadowOf(page).getNextStartedActivity());
		assertEquals(1, serverComplaints(shopid).length());
		assertTrue(new DBHelper(context).getAllComplaintDraft().isEmpty());

		write(page, "面里有头发");
		// The server is stopped to make the send fail; finally restarts it, so the rest of the
		// test can send again.
		ComplaintServer.stop();
		try {
			assertEquals("投诉发送失败，请检查网络", sendFails(page));
		} finally {
			ComplaintServer.start();
		}
		// The written text survives the failed send, so the second send succeeds without retyping.
		assertEquals("面里有头发", text(page, R.id.text_input));
		sendAndClose(page);
		assertEquals("面里有头发", serverComplaints(shopid).getJSONObject(0).getString("text"));
	}

	@Test
	public void pageWithoutAShopOpensSearchWhoseComplaintButtonOpensThePageForThatShop() throws Exception {
		MainActivity main = start("上菜太慢");
		main.findViewById(R.id.tousu_mytousu).performClick();
		MyCompaintPageActivity page = next(main, MyCompaintPageActivity.class);
		// Opened from the main screen's button, the page has no shop, so sending asks for one
		// first.
		assertEquals("", text(page, R.id.shop_name));
		write(page, "服务差");
		assertEquals("请先选择商家", sendFails(page));

		page.findViewById(R.id.shop_name).performClick();
		SearchActivity search = next(page, SearchActivity.class);
		// Tapping the shop name opens search and finishes the shopless page.
		assertTrue(page.isFinishing());
		ListView shops = search.findViewById(R.id.search_listview);
		waitFor(() -> shops.getChildCount() == 1);
		// The row's arrow is clicked before its complaint button, in the order a user taps them.
		shops.getChildAt(0).findViewById(R.id.search_page_arrow).performClick();
		shops.getChildAt(0).findViewById(R.id.search_page_woyaocomplaint).performClick();
		MyCompaintPageActivity forShop = next(search, MyCompaintPageActivity.class);
		assertEquals("老王面馆", text(forShop, R.id.shop_name));
		write(forShop, "服务差");
		sendAndClose(forShop);
		assertEquals("服务差", serverComplaints(shopid).getJSONObject(0).getString("text"));
	}

	@Test
	public void shopWithoutComplaintsOpenedFromSearchShowsNoneAndStillTakesOne() throws Exception {
		MainActivity main = start("上菜太慢");
		// Added after launch, so only search shows it; the test expects it in the second row.
		shop("小张烧烤", 39.91, 116.40, userid);
		main.findViewById(R.id.tousu_search).performClick();
		SearchActivity search = next(main, SearchActivity.class);
		ListView shops = search.findViewById(R.id.search_listview);
		waitFor(() -> shops.getChildCount() == 2);
		shops.getChildAt(1).findViewById(R.id.search_page_arrow).performClick();
		shops.getChildAt(1).findViewById(R.id.search_page_lookcomplaint).performClick();
		CompaintDetailActivity shop = next(search, CompaintDetailActivity.class);
		waitFor(() -> shop.findViewById(R.id.progressBar2).getVisibility() == View.GONE);
		assertEquals("小张烧烤", text(shop, R.id.shop_name));
		assertEquals("0", text(shop, R.id.num_of_shop));
		// An empty shop shows a count of "0" and no rows, but its complaint button still opens the
		// page.
		assertEquals(0, ((ListView) shop.findViewById(R.id.compaint_list)).getCount());
		assertEquals("小张烧烤", text(page(shop), R.id.shop_name));
	}

	@Test
	public void loggedOutUsersAreAskedToLogInAndOnesTheServerDoesNotKnowAreRefused() throws Exception {
		MainActivity main = start("上菜太慢");
		// Clearing USERID logs the user out in place, without restarting the app.
		ComplaintSettings.USERID = null;
		CompaintDetailActivity shop = shopPage(main);
		shop.findViewById(R.id.tousu).performClick();
		assertEquals("您还没有登录，是否现在登录？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// A dialog appears instead of the complaint page, and no activity is started.
		assertNull(shadowOf(shop).getNextStartedActivity());
		main.findViewById(R.id.tousu_search).performClick();
		SearchActivity search = next(main, SearchActivity.class);
		ListView shops = search.findViewById(R.id.search_listview);
		waitFor(() -> shops.getChildCount() == 1);
		shops.getChildAt(0).findViewById(R.id.search_page_woyaocomplaint).performClick();
		// From search, a logged-out tap only shows a toast.
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(search).getNextStartedActivity());

		ComplaintSettings.USERID = "99"; // the server answers a complaint of an unknown user without an id
		MyCompaintPageActivity page = page(shop);
		write(page, "面里有头发");
		// The reply is not a network failure, so the page shows the plain failure text and the
		// server still holds its one complaint.
		assertEquals("投诉发送失败", sendFails(page));
		assertEquals(1, serverComplaints(shopid).length());
	}

	@Test
	public void pictureResultsThatBringNoPictureLeaveNothingToSend() throws Exception {
		MyCompaintPageActivity page = page(shopPage(start("上菜太慢")));
		page.findViewById(R.id.take_photo).performClick();
		// A cancelled camera result must not show a picture.
		shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
		page.findViewById(R.id.take_picture).performClick();
		shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(new File(context.getCacheDir(), "gone.jpg"))));
		// A gallery result pointing at a missing file fails to read, so the thumbnail stays
		// hidden.
		assertEquals("图片读取失败", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, page.findViewById(R.id.picture_of_share).getVisibility());
		assertEquals("请输入投诉内容或添加图片", sendFails(page));
	}

	@Test
	public void voiceModeSendsOnlyARecordingAndRecordingStopsItselfAtSixtySeconds() throws Exception {
		MyCompaintPageActivity page = page(shopPage(start("上菜太慢")));
		write(page, "面里有头发");
		page.findViewById(R.id.complaint_page_speech).performClick();
		// In voice mode the written text does not count, so a send without a recording is refused.
		assertEquals("请先录音", sendFails(page));
		assertEquals(1, serverComplaints(shopid).length());

		page.findViewById(R.id.record_start).performClick();
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(70));
		// Seventy seconds on the clock stop the count at "60\"", because recording ends by itself.
		assertEquals("60\"", text(page, R.id.record_radio_second));
		page.findViewById(R.id.record_start).performClick(); // stopped already: this starts a new recording
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
		// The new recording shows "1\"" after two seconds, as in record.
		assertEquals("1\"", text(page, R.id.record_radio_second));
	}
}
