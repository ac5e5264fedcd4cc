/*
 * Shows the signed-in user's complaint list and keeps it in step with the server. On each resume,
 * getMyComplaintList loads the stored list from DBHelper for ComplaintSettings.USERID, binds a new
 * MyComplaintAdapter, and starts MyComplaintListAsyncTask. The same handler is given to both the
 * adapter and the task. The handler switches on msg.what and, on the main thread, replaces the
 * list field, updates the database and refreshes the views. A long press on a row opens a context
 * menu whose copy item puts that row's text on the clipboard through the static
 * ComplaintSettings.CONTROL_V.
 */
package com.elnetro.tousu.activity.mytousu;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.elnetro.tousu.BaseActivity;
import com.elnetro.tousu.R;
import com.elnetro.tousu.activity.complaint.details.CompaintDetailActivity;
import com.elnetro.tousu.activity.widget.NavigationMemu;
import com.elnetro.tousu.activity.widget.PlayPanel;
import com.elnetro.tousu.adapt.MyComplaintAdapter;
import com.elnetro.tousu.data.ComplaintDeleteResponse;
import com.elnetro.tousu.data.ComplaintDeleteResponseData;
import com.elnetro.tousu.data.CreateComplaintRequest;
import com.elnetro.tousu.data.MyComplaintListRequest;
import com.elnetro.tousu.data.MyComplaintListResponse;
import com.elnetro.tousu.data.MyComplaintListResponseData;
import com.elnetro.tousu.db.DBHelper;
import com.elnetro.tousu.task.MyComplaintListAsyncTask;
import com.elnetro.tousu.util.ComplaintSettings;
import com.elnetro.tousu.util.MySharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

public class MyTouSuActivity extends BaseActivity {

	private PlayPanel playPanel;
	/**
	 * Dismissed and set to null by the -2, 114 and 14 handler cases, each after a null check.
	 */
	public ProgressDialog progressDialog;
	/**
	 * The list is never changed in place; it is replaced as a whole, and each new list is handed
	 * to the adapter with setComplaintListData.
	 */
	private List<MyComplaintListResponseData> myComplaintListResponseDatas = new ArrayList<MyComplaintListResponseData>();
	private MyComplaintAdapter myComplaintListAdapter;
	private DBHelper odbUtil;
	private NavigationMemu navigationMemu;
	private ClipboardManager clipboardManager;
	/**
	 * Item id 0 is the copy entry added in onCreateContextMenu, and it copies the text captured
	 * when the menu opened. Id 2 (cancel) only reaches the super call.
	 */
	public boolean onContextItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 0:
			clipboardManager.setText(ComplaintSettings.CONTROL_V);
			break;
		}
		return super.onContextItemSelected(item);
	}
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 23: {
				// At least four entries are expected, and they are passed to downloadAudio in
				// array order together with aq.
				String[] audios = (String[]) msg.obj;
				playPanel.downloadAudio(audios[0], audios[1], audios[2],
						audios[3], aq);
				break;
			}
			case 21: {
				MyComplaintListResponseData myComplaintListResponseData = (MyComplaintListResponseData) msg.obj;
				Intent intent = new Intent(MyTouSuActivity.this,
						CompaintDetailActivity.class);
				intent.putExtra("type", myComplaintListResponseData.getType());
				intent.putExtra("shopid",
						myComplaintListResponseData.getShopid());
				intent.putExtra("shopname",
						myComplaintListResponseData.getShopname());
				startActivity(intent);
				break;
			}
			case 22: {
				String url = (String) msg.obj;
				// When arg1 is 1, obj is a local file path decoded with BitmapFactory; any other
				// arg1 treats obj as a URL and loads it through aq.
				if (msg.arg1 == 1) {
					navigationMemu.showImageLocation(BitmapFactory
							.decodeFile(url));
				} else {// url
					navigationMemu.loadImage(url, aq);
				}
				break;
			}

			// Error reply: obj is the message text to show, and any open progress dialog is closed
			// first.
			case -2:
				if (progressDialog != null) {
					progressDialog.dismiss();
					progressDialog = null;
				}
				String obj = (String) msg.obj;
				Toast.makeText(MyTouSuActivity.this, obj,
						1000).show();
				break;
			// No-change reply: the refresh indicator is hidden and the list on screen stays as it
			// is.
			case -1: {
				aq.id(R.id.layout_progress_reflushmytousu).gone();
				Toast.makeText(MyTouSuActivity.this, "我的投诉暂无更新",
						1000).show();
				break;
			}
			case 105: {
				aq.id(R.id.layout_progress_reflushmytousu).gone();
				MyComplaintListResponse myComplaintListResponse = (MyComplaintListResponse) msg.obj;
				List<MyComplaintListResponseData> tempMyComplaintListResponseDatas = myComplaintListResponse
						.getData();
				// The whole test comes down to "the server list is non-empty", because the second
				// clause requires it. Example: the server returns 0 rows while 3 are shown, so
				// nothing changes and the stored list stays. The server returns 2 rows, so they
				// are saved, drafts are cleared and the view is replaced.
				if ((tempMyComplaintListResponseDatas.size() >= 1 || myComplaintListResponseDatas
						.size() >= 1)
						&& tempMyComplaintListResponseDatas.size() > 0) {
					// The server list is saved under the current user before all drafts are
					// deleted, and only then is it swapped into the adapter.
					odbUtil.saveMyComplaintList(
							tempMyComplaintListResponseDatas,
							ComplaintSettings.USERID);
					odbUtil.DeleteAllComplaintDraft();
					myComplaintListResponseDatas = tempMyComplaintListResponseDatas;
					myComplaintListAdapter
							.setComplaintListData(myComplaintListResponseDatas);
					aq.id(R.id.my_complaint_list).dataChanged().visible();
				}

				break;
			}
			case 114: {
				if (progressDialog != null) {
					progressDialog.dismiss();
					progressDialog = null;
				}
				ComplaintDeleteResponse complaintDeleteResponse = (ComplaintDeleteResponse) msg.obj;
				ComplaintDeleteResponseData complaintDeleteResponseData = complaintDeleteResponse
						.getData();
				if (complaintDeleteResponseData != null) {
					// Only the flag "0" counts as success. Any other flag, or missing data, shows
					// the failure toast and leaves the list untouched.
					if ("0".equals(complaintDeleteResponseData.getFlag())) {
						Toast.makeText(MyTouSuActivity.this, "投诉删除成功",
								1000).show();
						deleteDateChange(complaintDeleteResponseData
								.getComplaintid());
					} else {
						Toast.makeText(MyTouSuActivity.this, "投诉删除失败",
								1000).show();
					}
				} else {
					Toast.makeText(MyTouSuActivity.this, "投诉删除失败",
							1000).show();
				}
				break;
			}
			// Deletes a complaint locally. It builds a CreateComplaintRequest from the row's
			// fields so deleteComplaintDraftByRequest can match the draft, removes the row, and
			// then reloads the list from the database. Long.parseLong throws NumberFormatException
			// when shopid is null or not numeric, and that ends this message before anything is
			// deleted.
			case 14: {
				MyComplaintListResponseData myComplaintListResponseData = (MyComplaintListResponseData) msg.obj;
				CreateComplaintRequest createComplaintRequest = new CreateComplaintRequest();
				if (myComplaintListResponseData != null) {
					createComplaintRequest.setAudio(myComplaintListResponseData
							.getAudio());
					createComplaintRequest
							.setAudiolength(myComplaintListResponseData
									.getAudio_length());
					createComplaintRequest.setImage(myComplaintListResponseData
							.getImage());
					createComplaintRequest
							.setShopid(Long
									.parseLong(myComplaintListResponseData
											.getShopid()));
					createComplaintRequest.setText(myComplaintListResponseData
							.getText());
					createComplaintRequest
							.setShopname(myComplaintListResponseData
									.getShopname());
					createComplaintRequest.setUserid(ComplaintSettings.USERID);
					odbUtil.deleteComplaintDraftByRequest(createComplaintRequest);
					odbUtil.deleteMyComplaintOne(myComplaintListResponseData);
					myComplaintListResponseDatas = odbUtil.getAllMyComplaintList(ComplaintSettings.USERID);
					
					myComplaintListAdapter.setComplaintListData(myComplaintListResponseDatas);
					aq.id(R.id.my_complaint_list).dataChanged();
					Toast.makeText(MyTouSuActivity.this, "投诉删除成功",
							1000).show();
				} else {
					Toast.makeText(MyTouSuActivity.this, "投诉删除失败",
							1000).show();
				}
				// The dialog is dismissed after both the success and the failure branch.
				if (progressDialog != null) {
					progressDialog.dismiss();
					progressDialog = null;
				}

				break;
			}
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mycomplaint);
		clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		playPanel = new PlayPanel(this, aq.id(R.id.layout_mycomplaint)
				.getView());
		odbUtil = new DBHelper(this);
		navigationMemu = new NavigationMemu(this, aq
				.id(R.id.layout_mycomplaint).getView());
		// Only a stored "sina" preference selects the sina keys; any other value, including a
		// missing one, uses the qq keys.
		if ("sina".equals(MySharedPreferencesUtil.getSharedPrefrences(this,
				"sina"))) {
			initMyComplaintIconAndName("sina_icon_url", "sina_screen_name");
		} else {
			initMyComplaintIconAndName("qq_icon_url", "qq_screen_name");
		}
		ListView listView = aq.id(R.id.my_complaint_list).longClick()
				.getListView();
		listView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {

			@Override
			public void onCreateContextMenu(ContextMenu menu, View v,
					ContextMenu.ContextMenuInfo menuInfo) {
				// The row's text is captured into the static CONTROL_V when the menu opens, so
				// item 0 copies the row that was long-pressed (the menu's target view; v is the list).
				ComplaintSettings.CONTROL_V = ((TextView) ((AdapterView.AdapterContextMenuInfo) menuInfo).targetView
						.findViewById(R.id.text)).getText().toString();
				menu.setHeaderTitle("选择");// 设置标题
				// Ids 0 (copy) and 2 (cancel) are the ones onContextItemSelected switches on.
				menu.add(0, 0, 0, "复制");
				menu.add(0, 2, 2, "取消");

			}
		});
		aq.id(R.id.back).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initMyComplaintIconAndName(String icon_url_key,
			String screen_name_key) {
		// AQuery image arguments: memory cache and file cache on, target width 0, and user_icon
		// used both as the fallback resource and as the preset bitmap shown while loading.
		aq.id(R.id.user_icon)
				.image(
						MySharedPreferencesUtil.getSharedPrefrences(this,
								icon_url_key),
						true,
						true,
						0,
						R.drawable.user_icon,
						BitmapFactory.decodeResource(getResources(),
								R.drawable.user_icon), AQuery.FADE_IN_NETWORK);
		aq.id(R.id.user_name).text(
				MySharedPreferencesUtil.getSharedPrefrences(this,
						screen_name_key));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	/**
	 * The list is reloaded on every resume, including when the user returns from the detail
	 * screen.
	 */
	protected void onResume() {
		super.onResume();
		this.getMyComplaintList();
	}

	/**
	 * With no USERID the list field is only reset: no adapter is bound and no request is sent.
	 * Otherwise a fresh adapter is bound on every call, so the stored rows show before the server
	 * reply comes back.
	 */
	public void getMyComplaintList() {
		if (ComplaintSettings.USERID == null) {
			myComplaintListResponseDatas = new ArrayList<MyComplaintListResponseData>();
		} else {
			myComplaintListResponseDatas = odbUtil
					.getAllMyComplaintList(ComplaintSettings.USERID);
			myComplaintListAdapter = new MyComplaintAdapter(this, aq.id(
					R.id.my_complaint_list).getListView(),
					myComplaintListResponseDatas, handler);
			aq.id(R.id.my_complaint_list)
					.adapter(myComplaintListAdapter);
			// 从服务器获取我的投诉列表，结果由handler的105处理
			aq.id(R.id.layout_progress_reflushmytousu).visible();
			MyComplaintListRequest myComplaintListRequest = new MyComplaintListRequest();
			myComplaintListRequest.setOs("android");
			myComplaintListRequest.setDevice(ComplaintSettings.DEVICE);
			myComplaintListRequest.setDeviceid(ComplaintSettings.DEVICEID);
			myComplaintListRequest.setVersion("1.0.1");
			// Same sina/qq choice as in onCreate, used here to pick the token.
			if ("sina".equals(MySharedPreferencesUtil.getSharedPrefrences(this,
					"sina"))) {
				myComplaintListRequest.setToken(ComplaintSettings.SINA_TOKEN);
			} else {
				myComplaintListRequest.setToken(ComplaintSettings.QQ_TOKEN);
			}
			myComplaintListRequest.setUserid(ComplaintSettings.USERID);
			new MyComplaintListAsyncTask(handler).execute(myComplaintListRequest);
		}
	}
	
	/**
	 * Called after the server confirms a deletion. It removes the row by complaint id, then
	 * rebuilds the list from the database instead of editing it in memory.
	 */
	private void deleteDateChange(String tousu_id) {
		odbUtil.deleteMyComplaintOne(tousu_id);
		myComplaintListResponseDatas = odbUtil.getAllMyComplaintList(ComplaintSettings.USERID);
		myComplaintListAdapter.setComplaintListData(myComplaintListResponseDatas);
		aq.id(R.id.my_complaint_list).dataChanged().visible();
	}

	
}
