/*
 * Shop search screen that starts from shops cached in DBHelper. If the cache is empty or this is
 * the first start, and the network is up, a background thread polls the application's last known
 * location. It then asks the handler to request nearby shops or to report failure. The search
 * button sends a keyword request. Both kinds of request run ShopListAsyncTask with the shared
 * handler and a tag (0 for keyword, 1 for location) that case 101 compares with msg.arg1. The
 * isKey flag decides which kind of reply is applied. Clearing the search text brings back the
 * cached list. The create button opens CreateShopActivity and shows the returned shop as the only
 * row.
 */
package com.elnetro.tousu.activity.search;

import android.app.ProgressDialog;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.elnetro.tousu.BaseActivity;
import com.elnetro.tousu.R;
import com.elnetro.tousu.TousuApplication;
import com.elnetro.tousu.activity.createshop.CreateShopActivity;
import com.elnetro.tousu.adapt.ShopListAdapter;
import com.elnetro.tousu.data.ShopListRequest;
import com.elnetro.tousu.data.ShopListResponse;
import com.elnetro.tousu.data.ShopListResponseData;
import com.elnetro.tousu.db.DBHelper;
import com.elnetro.tousu.task.ShopListAsyncTask;
import com.elnetro.tousu.util.CommonUtils;
import com.elnetro.tousu.util.ComplaintSettings;
import com.elnetro.tousu.util.MySharedPreferencesUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity {

	private ListView listView;
	private List<ShopListResponseData> list = new ArrayList<ShopListResponseData>();
	private ShopListAdapter shopListAdapter;
	private DBHelper odbUtil;
	private Location location;
	private ProgressDialog progressDialog;

	/**
	 * Set to true by the first keyword search and not reset anywhere in this class. After that,
	 * location replies only close the progress views.
	 */
	private boolean isKey = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.search);
		odbUtil = new DBHelper(this);
		aq.id(R.id.back).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		listView = (ListView) findViewById(R.id.search_listview);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int pos,
					long id) {
				shopListAdapter.setPostion();
				shopListAdapter.notifyDataSetChanged();
			}
		});
		// The cached shops are shown at once, before any network reply.
		list = odbUtil.getAllShopResponseDatas();
		shopListAdapter = new ShopListAdapter(this, list);
		listView.setAdapter(shopListAdapter);
		// 定时获取本地地理位置信息
		if ((list == null || list.size() <= 0)
				|| ComplaintSettings.isFirstStart) {
			if (CommonUtils.isNetworkAvailable(this)) {
				aq.id(R.id.layout_progress).visible();
				// start is taken before the thread runs. Every 200 ms the loop reads the location.
				// The elapsed time is divided by 1000 as an integer, so polling goes on until 10
				// whole seconds have passed. Example: at 9,999 ms, 9 < 10, so it keeps going; at
				// 10,000 ms it stops and sends 11 if the location is still null. A non-null
				// location sends 10 at once.
				final long start = System.currentTimeMillis();
				new Thread() {
					public void run() {
						while (true) {
							try {
								sleep(200);
								location = TousuApplication.getInstance()
										.getLastKnownSysLocation();
								long end = System.currentTimeMillis();
								if (location == null
										&& (end - start) / 1000 < 10) {
									continue;
								} else {
									if (location == null) {
										handler.sendEmptyMessage(11);
									} else {
										handler.sendEmptyMessage(10);
									}
									break;
								}
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					};
				}.start();
			}
		}

		listView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}

		});
		aq.id(R.id.search_create_complaint).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 启动新增商户intent 获取返回值
				if (ComplaintSettings.USERID == null) {
					showDialog(3);
				} else {
					Intent intent = new Intent(SearchActivity.this,
							CreateShopActivity.class);
					// The typed text is passed on as "name". The request code 2 is not checked in
					// onActivityResult.
					intent.putExtra("name", aq.id(R.id.search_edit).getText()
							.toString());
					startActivityForResult(intent, 2);
				}
			}
		});

		aq.id(R.id.search_btn).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CommonUtils.closekeyBoard(SearchActivity.this,
						aq.id(R.id.search_edit).getEditText());
				if (CommonUtils.isNetworkAvailable(SearchActivity.this)) {
					// The network is checked first, then an empty keyword gets a toast instead of
					// a request.
					if (TextUtils.isEmpty(aq.id(R.id.search_edit).getText())) {
						Toast.makeText(SearchActivity.this, "搜索的关键字不能为空",
								Toast.LENGTH_SHORT).show();
					} else {
						isKey = true;
						runAction();
					}
				}else{
					Toast.makeText(SearchActivity.this, "请检查您的网络", Toast.LENGTH_SHORT).show();
				}
			}
		});

		aq.id(R.id.search_edit).getTextView()
				.addTextChangedListener(mTextWatcher);

	}

	@Override
	protected void onResume() {
		super.onResume();
		shopListAdapter.setPostion();
		shopListAdapter.notifyDataSetChanged();
	}

	private void runAction() {
		// The dialog cannot be cancelled; it is dismissed by case 101 or by the default handler
		// branch.
		progressDialog = new ProgressDialog(SearchActivity.this);
		progressDialog.setMessage("数据加载中...");
		progressDialog.setCancelable(false);
		progressDialog.show();
		ShopListRequest shopListRequest = new ShopListRequest();
		shopListRequest.setOs("android");
		shopListRequest.setDevice(ComplaintSettings.DEVICE);
		shopListRequest.setDeviceid(ComplaintSettings.DEVICEID);
		shopListRequest.setVersion("1.0.1");
		if ("sina".equals(MySharedPreferencesUtil.getSharedPrefrences(this,
				"sina"))) {
			shopListRequest.setToken(ComplaintSettings.SINA_TOKEN);
		} else {
			shopListRequest.setToken(ComplaintSettings.QQ_TOKEN);
		}
		shopListRequest.setType("key");
		shopListRequest.setKeyword(aq.id(R.id.search_edit).getText().toString());
		ShopListAsyncTask shopListAsyncTask = new ShopListAsyncTask(handler,
				0);
		shopListAsyncTask.execute(shopListRequest);
	}

	private void runAction_location() {
		ShopListRequest shopListRequest = new ShopListRequest();
		shopListRequest.setOs("android");
		shopListRequest.setDevice(ComplaintSettings.DEVICE);
		shopListRequest.setDeviceid(ComplaintSettings.DEVICEID);
		shopListRequest.setVersion("1.0.1");
		if ("sina".equals(MySharedPreferencesUtil.getSharedPrefrences(this,
				"sina"))) {
			shopListRequest.setToken(ComplaintSettings.SINA_TOKEN);
		} else {
			shopListRequest.setToken(ComplaintSettings.QQ_TOKEN);
		}
		shopListRequest.setType("location");
		// Without a location, both coordinates are sent as "0".
		if (location == null) {
			shopListRequest.setLongitude("0");
			shopListRequest.setLatitude("0");
		} else {
			shopListRequest.setLongitude(String.valueOf(location.getLongitude()));
			shopListRequest.setLatitude(String.valueOf(location.getLatitude()));
		}
		ShopListAsyncTask shopListAsyncTask = new ShopListAsyncTask(handler,
				1);
		shopListAsyncTask.execute(shopListRequest);
	}

	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 101: {
				if (progressDialog != null) {
					progressDialog.dismiss();
					progressDialog = null;
				}
				aq.id(R.id.layout_progress).gone();
				ShopListResponse shopListResponse = (ShopListResponse) msg.obj;
				int iskey = msg.arg1;
				// While isKey is true, only keyword replies (arg1 0) change the list. An empty
				// result shows the no-result view and hides the list.
				if (isKey) {
					if (iskey == 0) {
						list = shopListResponse.getData();
						if (list == null || list.size() < 1) {
							aq.id(R.id.search_noresult).visible();
							listView.setVisibility(View.GONE);
						} else {
							aq.id(R.id.search_noresult).gone();
							listView.setVisibility(View.VISIBLE);
							shopListAdapter.setList(list);
							shopListAdapter.setPostion();
							aq.id(R.id.search_listview).adapter(shopListAdapter);
						}
					}
				} else {
					if (iskey == 1) {
						list = shopListResponse.getData();
						// Location results are saved even when empty. An empty result hides the
						// progress view too, and isFirstStart is cleared only after a non-empty
						// list arrives.
						odbUtil.saveShopList(list);
						if (list == null || list.size() < 1) {
							aq.id(R.id.layout_progress).gone();
						} else {
							listView.setVisibility(View.VISIBLE);
							aq.id(R.id.layout_progress).gone();
							shopListAdapter.setList(list);
							aq.id(R.id.search_listview).adapter(shopListAdapter);
							ComplaintSettings.isFirstStart = false;
						}
					}
					// Runs for every reply while isKey is false, so a reply whose arg1 is not 1
					// re-applies the current list.
					shopListAdapter.setList(list);
					shopListAdapter.notifyDataSetChanged();
				}
				break;
			}
			// Sent by the text watcher after the cache is reloaded into list. It clears the
			// no-result state.
			case 4:
				aq.id(R.id.search_noresult).gone();
				listView.setVisibility(View.VISIBLE);
				shopListAdapter.setList(list);
				shopListAdapter.notifyDataSetChanged();
				break;
			// The location was found by the polling thread; request nearby shops.
			case 10:
				runAction_location();
				break;
			// Polling ran out of time with no location.
			case 11:
				aq.id(R.id.layout_progress).gone();
				Toast
						.makeText(SearchActivity.this, "位置信息获取失败，请重试",
								1000).show();
				break;
			// Any other code is treated as an error whose obj is the message text, and both
			// progress views are closed.
			default:
				if (progressDialog != null) {
					progressDialog.dismiss();
					progressDialog = null;
				}
				aq.id(R.id.layout_progress).gone();
				String obj = (String) msg.obj;
				Toast.makeText(SearchActivity.this, obj,
						1000).show();
				break;
			}
		};
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A successful result with a shopid replaces the list with that one shop. The missing
		// "num" extra defaults to 0, giving a total of "0". The shop name is put in the search box
		// with the cursor at its end.
		if (resultCode == RESULT_OK) {
			ShopListResponseData shopListResponseData = new ShopListResponseData();
			String shopId = data.getStringExtra("shopid");
			if (shopId != null) {
				aq.id(R.id.search_noresult).gone();
				listView.setVisibility(View.VISIBLE);
				shopListResponseData.setShopid(shopId);
				String shopname = data.getStringExtra("shopname");
				shopListResponseData.setShopname(shopname);

				aq.id(R.id.search_edit).text(shopname);
				if (shopname != null && shopname.length() > 0)
					aq.id(R.id.search_edit).setSelection(shopname.length());
				shopListResponseData.setTotal(String.valueOf(data.getIntExtra("num", 0)));
				shopListResponseData.setLongitude(data
						.getStringExtra("longitude"));
				shopListResponseData
						.setLatitude(data.getStringExtra("latitude"));
				list.clear();
				list.add(shopListResponseData);
				// A new adapter is built around the one-element list and attached to the list
				// view.
				shopListAdapter = new ShopListAdapter(this, list);
				listView.setAdapter(shopListAdapter);
			}
		}
	}

	private TextWatcher mTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			try {
				// The GBK byte count is zero only for empty text. Example: "" gives 0, so the
				// cache is reloaded and message 4 shows it; any character gives a count above 0
				// and nothing happens. If GBK is unsupported, the exception is printed and nothing
				// is reloaded.
				int count = s.toString().getBytes("GBK").length;
				if (count == 0) {
					list = odbUtil.getAllShopResponseDatas();
					handler.sendEmptyMessage(4);
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

		}
	};
}
