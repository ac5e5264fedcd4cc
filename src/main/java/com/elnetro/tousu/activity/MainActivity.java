/*
 * Runs the main screen, which has three complaint-list tabs ("new", "hot" and "nearby"), a sliding
 * side menu and a map of nearby shops. A tab change reads the cached list for its type from the
 * database on a worker thread, which posts message 24. The handler binds that list and, if it is
 * empty and a network exists, requests fresh data through runAction; the GET_COMPLAINT_LIST reply
 * is saved under the type and shown only while loadingView still equals currentView. For "nearby",
 * worker threads poll the application's last known location for up to ten seconds first, and each
 * new nearby list is turned into one map point per shop. The isList and isMap flags record whether
 * the map can be opened or is showing, and the map manager held by the application is started and
 * stopped along with the map and the activity's lifecycle.
 */
package com.elnetro.tousu.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnCreateContextMenuListener;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.LocationListener;
import com.baidu.mapapi.MapController;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.MyLocationOverlay;
import com.elnetro.audio.MyAudioManager;
import com.elnetro.tousu.BaseActivity;
import com.elnetro.tousu.R;
import com.elnetro.tousu.TousuApplication;
import com.elnetro.tousu.activity.account.AccountManagerActivity;
import com.elnetro.tousu.activity.complaint.MyCompaintPageActivity;
import com.elnetro.tousu.activity.complaint.details.CompaintDetailActivity;
import com.elnetro.tousu.activity.mytousu.MyTouSuActivity;
import com.elnetro.tousu.activity.search.SearchActivity;
import com.elnetro.tousu.activity.setting.About;
import com.elnetro.tousu.activity.setting.StatementActivity;
import com.elnetro.tousu.activity.widget.MyListView;
import com.elnetro.tousu.activity.widget.MyListView.OnRefreshListener;
import com.elnetro.tousu.activity.widget.NavigationMemu;
import com.elnetro.tousu.activity.widget.PlayPanel;
import com.elnetro.tousu.adapt.ComplaintListAdapter;
import com.elnetro.tousu.adapt.TousuMenuAdapt;
import com.elnetro.tousu.broadcast.MyRadioBroadCast;
import com.elnetro.tousu.data.ComplaintListDataByType;
import com.elnetro.tousu.data.ComplaintListRequest;
import com.elnetro.tousu.data.ComplaintListResponse;
import com.elnetro.tousu.data.ComplaintListResponseData;
import com.elnetro.tousu.data.ShopListRequest;
import com.elnetro.tousu.data.ShopListResponseData;
import com.elnetro.tousu.db.DBHelper;
import com.elnetro.tousu.task.ComplaintListAsyncTask;
import com.elnetro.tousu.task.ShopListAsyncTask;
import com.elnetro.tousu.util.CommonUtils;
import com.elnetro.tousu.util.ComplaintSettings;
import com.elnetro.tousu.util.MySharedPreferencesUtil;
import com.mobclick.android.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * 主界面activity
 */
public class MainActivity extends BaseActivity implements OnClickListener {
	
	////////////////////////////////主页////////////////////////////////////////////////////
	private PlayPanel playPanel;// 播放所需的panel
	private NavigationMemu navigationMemu;// 导航栏
	private MyListView mylistView;
	private ComplaintListAdapter adapter;
	/**
	 * Complaints currently bound, or about to be bound, to the list. The handler, getLocalDatas
	 * and the server reply replace it whole, and ChangeComplaintToshop reads it from a worker
	 * thread.
	 */
	private List<ComplaintListResponseData> complaintListResponseDatas = new ArrayList<ComplaintListResponseData>();
	/**
	 * Message codes the handler switches on. A GET_COMPLAINT_LIST message is expected to carry a
	 * ComplaintListResponse in msg.obj.
	 */
	public static final int GET_COMPLAINT_LIST = 106;
	public static final int GET_LOCATION_SUCCESS_COMPLAINT = 9;
	public static final int GET_LOCATION_SUCCESS = 10;
	public static final int GET_LOCATION_ERROR = 11;
	/**
	 * Request type and cache key: "new", "hot" or "nearby". The tab buttons set it, and onCreate
	 * starts it as "new".
	 */
	private String type = "";
	/**
	 * Local database holding the last list fetched for each type.
	 */
	private DBHelper odbUtil;
	/**
	 * Latest fix read from the application. The polling threads and runAction(String, String)
	 * write it, and the shop request reads it as it stands.
	 */
	private Location location;
	/**
	 * Main content panel, which slides right to reveal the side menu beneath it.
	 */
	private LinearLayout layout3;
	public View view;// 导航菜单的透明遮罩层
	public LinearLayout bar;
	/**
	 * currentView is the tab on screen (1 new, 2 hot, 3 nearby), and loadingView is the tab a
	 * pending request was started for. A list reply is applied only when they match. Example: a
	 * refresh starts on tab 2, and the user moves to tab 1 before it returns; 2 != 1, so the reply
	 * is dropped.
	 */
	private int currentView = 1;
	private int loadingView = 1;

	/**
	 * Created with the activity on the main thread, so every UI change posted by worker threads
	 * and async tasks runs here. Each case expects msg.obj to be of its own type.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case GET_COMPLAINT_LIST:// 改变投诉列表数据
				// Drops replies for a tab the user has since left.
				if (currentView == loadingView) {
					aq.id(R.id.progress).gone();
					mylistView.onRefreshComplete();
					ComplaintListResponse complaintListResponse = (ComplaintListResponse) msg.obj;
					// A null or empty data list leaves both the shown list and the cache
					// untouched.
					if (complaintListResponse.getData() != null
							&& complaintListResponse.getData().size() > 0) {
						// Cached under the current type, so the next visit to this tab shows it at
						// once through getLocalDatas.
						odbUtil.saveComplaintListDataByTypeList(
								complaintListResponse.getData(), type);
						complaintListResponseDatas = complaintListResponse
								.getData();
						
						//投诉列表一旦改变，就会重新计算地图数据
						if ("nearby".equals(type)) {
							ChangeComplaintToshop();
							// While the map is showing (isList true, isMap false), the list is not
							// rebound; only the shop points are rebuilt.
							if (!isMap && isList) {
								return;
							}
						}						
						adapter.setComplaintListData(complaintListResponseDatas);
						aq.id(R.id.listview1).visible()
								.adapter(adapter);
						aq.id(R.id.nodata).gone();
					}
				}
				break;
			// Message 25 carries the user's complaint count as a String for the side-menu badge.
			// The first menu row later reads this text back and compares it with "0".
			case 25:// 改变我的投诉的数量
				String num = (String) msg.obj;
				aq.id(R.id.num_of_mytousu).visible()
						.text(num + "");
				break;
			case 21:
				// Message 21 carries the tapped complaint and opens its shop's detail screen,
				// passing the current type along.
				ComplaintListResponseData complaintListResponseData = (ComplaintListResponseData) msg.obj;
				Intent intent = new Intent(MainActivity.this,
						CompaintDetailActivity.class);
				intent.putExtra("type", type);
				intent.putExtra("shopid", complaintListResponseData
						.getShopid());
				intent.putExtra("shopname", complaintListResponseData
						.getShopname());
				intent.putExtra("distance", complaintListResponseData
						.getDistance());
				startActivity(intent);
				break;
			case 23:// 点击语音播放按钮时的处理方法
				// The array is expected to hold four strings, which are passed in order to the
				// play panel.
				String[] strings = (String[]) msg.obj;
				playPanel.downloadAudio(strings[0], strings[1], strings[2],
						strings[3], aq);
				break;
			case 22:
				// Message 22 carries an image URL for the navigation bar.
				String bitUrl = (String) msg.obj;
				navigationMemu.loadImage(bitUrl, aq);
				break;
			case GET_LOCATION_SUCCESS:
				// A fix is available for a shop query, so the nearby-shop request is sent.
				runAction();
				break;
			case GET_LOCATION_SUCCESS_COMPLAINT:
				// Keeps this fix for the map, so a later switch to map view can center on it.
				location_map=location;				
				// The reply is the nearby tab's (3), whichever tab is on screen when the fix comes.
				loadingView = 3;
				// The null scope becomes "1000" inside runAction.
				runAction("nearby", null);
				break;
			case GET_LOCATION_ERROR:
				// Sent by the polling threads after ten seconds pass without a fix.
				aq.id(R.id.progress).gone();
				mylistView.onRefreshComplete();
				Toast.makeText(MainActivity.this, "位置信息获取失败，请重试", 1000)
						.show();
				break;
			case 24:				
				// Message 24 is posted by getLocalDatas once the cached list for type is loaded.
				// It binds that list, then decides whether a fetch is needed.
				adapter.setComplaintListData(complaintListResponseDatas);
				aq.id(R.id.listview1).adapter(adapter);
				if (CommonUtils.isNetworkAvailable(MainActivity.this)) {
					// With a network, a non-empty cache for "new" or "hot" is shown as it is. An
					// empty one triggers a server request stamped for the tab on screen.
					if (!"nearby".equals(type)) {
						if (complaintListResponseDatas != null&& complaintListResponseDatas.size() > 0) {
							aq.id(R.id.progress).gone();
						} else {
							aq.id(R.id.progress).visible();
							loadingView = currentView;
							runAction(type, null);
						}
					} else {
						// For "nearby" with nothing cached, a fix is polled for before the
						// request, because the request carries coordinates.
						if (complaintListResponseDatas == null|| complaintListResponseDatas.size() <= 0) {
							aq.id(R.id.progress).visible();
							// Polls every 200 ms until the first non-null fix, or until 10000 ms
							// have passed, which is about 50 polls. An interrupted sleep is
							// printed and the loop goes on.
							final long start = System.currentTimeMillis();
							new Thread() {
								public void run() {
									boolean isEnable=true;
									while (isEnable) {
										try {
											Thread.sleep(200);
											location = TousuApplication.getInstance().getLastKnownSysLocation();
											long elapsed = System.currentTimeMillis() - start;
											if(location!=null){
												break;
											}else{
												if(elapsed>=10000){
													isEnable=false;
												}
												
											}
										} catch (InterruptedException e) {
											e.printStackTrace();
										}
									}
									// The outcome goes back through the handler, so the request or
									// the error toast runs on the main thread.
									if(location==null){
										handler.sendEmptyMessage(GET_LOCATION_ERROR);
									}else{
										handler.sendEmptyMessage(GET_LOCATION_SUCCESS_COMPLAINT);
									}
									
									
								};
							}.start();
						} else {
							// The cached nearby list is in place now: build the map's shop points from it.
							ChangeComplaintToshop();
						}
					}
				} else {
					// Offline with nothing cached, the no-data view replaces the list and the
					// spinner.
					if(complaintListResponseDatas == null|| complaintListResponseDatas.size() <= 0){
						aq.id(R.id.nodata).visible();
						aq.id(R.id.listview1).gone();
						aq.id(R.id.progress).gone();
					}						
				}		
				// Turns tab clicks back on; getLocalDatas turned them off while the cache was
				// loading.
				isClickRadio=true;
				break;
			case 122:
				// 地图周边获取数据后
				isMap = true;
				break;
			default:
				// Any unlisted code ends loading and the pull-to-refresh, and shows a network
				// error toast.
				aq.id(R.id.progress).gone();
				mylistView.onRefreshComplete();
				Toast.makeText(MainActivity.this, "网络异常", 1000).show();
			}

			super.handleMessage(msg);
		}

	};
	private ClipboardManager clipboardManager;

	/**
	 * Action of the background service, which onCreate starts and the exit dialog stops.
	 */
	public final String SERVICE_ACTION = "android.service.complaint.ComplaintService";
	private MyRadioBroadCast myRadioBroadCast;
	
	////////////////////////////////侧边栏////////////////////////////////////////////////////
	private TousuMenuAdapt tousuMenuAdapt;
	/**
	 * Speaker control shared by the menu adapter and the exit dialog.
	 */
	private MyAudioManager myAudioManager;
	private TousuApplication app;// 全局状态
	/***** 是否打开扬声器 *******/
	public boolean isClickRadio=true;//是否可以点击单选框
	/**
	 * Speaker state, toggled by the second menu row and saved under the "speaker" preference.
	 */
	public boolean isOpenSpeaker=false;
	
	/**** 地图 ****/	

	// 地图相关对象
	static int position;
	/**
	 * Static popup attached to the map view, inflated anew by each updatamap call.
	 */
	static View mPopView = null;
	private MapController controller;
	private MyLocationOverlay myLocationOverlay;
	/**
	 * Shop points built from the nearby complaints, one per shop id. ChangeComplaintToshop
	 * replaces the list whole, and the map button hands it to updatamap.
	 */
	private List<ShopListResponseData> shopListResponseDatas_map=new ArrayList<ShopListResponseData>();
	/**
	 * Static, so the location listener can reach it through the class.
	 */
	static MapView mMapView = null;		
	public TextView map_shop_name;
	/**
	 * As the map button reads them: isList true with isMap false means the map is showing; isMap
	 * true with isList false means the list is showing with shop points ready; both false means
	 * the map cannot be opened yet.
	 */
	private boolean isMap=false ;	
	private boolean isList=false;
	/**
	 * Fix used to center the map. The onCreate polling thread and each nearby location success set
	 * it.
	 */
	public Location location_map;
	/**
	 * True while the side menu is open; menu rows and account buttons act only then.
	 */
	public boolean isMainClicked=false;
	// 标注数据
	OverItemT overitem = null;
	private CheckBox radioButton0,radioButton1,radioButton2;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		//--------------共用--------------------
		layout3 = (LinearLayout) findViewById(R.id.layout3);
		view = findViewById(R.id.my_navigate);
		bar = (LinearLayout) aq.id(R.id.progress).getView();
		playPanel = new PlayPanel(this, aq.id(R.id.layout3).getView());// 播放面板
		navigationMemu = new NavigationMemu(this, layout3);// 导航栏
		//--------------主页投诉列表--------------------
		odbUtil = new DBHelper(this);
		// The app opens on the "new" tab, which matches currentView's starting value of 1.
		type = "new";
		adapter = new ComplaintListAdapter(this, complaintListResponseDatas,
				handler);
		// initListView starts the first cache load, which needs odbUtil, type and adapter, so
		// those are set first.
		initListView();
		initNavagationView();//底部导航按钮的设置
		MobclickAgent.update(this);// 友盟更新
		//--------------侧边栏--------------------
		initMyAccount();
		// --------------地图------------------
		app = (TousuApplication) getApplication();
		// Set up here, so that controller and myLocationOverlay exist before any tab or map click
		// uses them.
		InitBaiduMap(app);

		// 获取屏幕大小，并设置全局变量
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display d = wm.getDefaultDisplay();
		// The screen size is stored in static settings.
		ComplaintSettings.SCREEN_HEIGHT = d.getHeight();
		ComplaintSettings.SCREEN_WIDTH = d.getWidth();
		// 广播接受者监听，如果耳机拔出，则去掉关闭扬声器的画面
		myRadioBroadCast = new MyRadioBroadCast();
		IntentFilter intentFilter = new IntentFilter(
				Intent.ACTION_HEADSET_PLUG);
		// Unregistered again in onDestroy and in the exit dialog.
		registerReceiver(myRadioBroadCast, intentFilter);

		clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);

		// The background service is started only when a network is available at launch. The
		// intent names this app's package, as a service intent must.
		if (CommonUtils.isNetworkAvailable(this)) {
			startService(new Intent(SERVICE_ACTION).setPackage(getPackageName()));
		}
		// Polls every 200 ms and stores each read in location_map. The loop stops once 10000 ms
		// have passed or once location is non-null.
		final long start = System.currentTimeMillis();
		
		new Thread() {
			public void run() {
				while (true) {
					try {
						Thread.sleep(200);
						location_map = TousuApplication.getInstance().getLastKnownSysLocation();
						long elapsed = System.currentTimeMillis() - start;
						if (location!=null||elapsed>=10000) {
							break;
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			};
		}.start();
	}

	@Override
	protected void onDestroy() {
		// The map manager lives on the application object; it is released here with the activity,
		// and cleared so that a new main screen builds a working one. The headset receiver goes too.
		app.mBMapMan.destroy();
		app.mBMapMan = null;
		unregisterReceiver(myRadioBroadCast);
		super.onDestroy();
	}

	/**
	 * Builds the side menu: the audio manager, a menu adapter sharing the database and handler,
	 * row clicks, the account buttons and the map/list toggle.
	 */
	private void initMyAccount() {
		myAudioManager = new MyAudioManager(this
				.getSystemService(Context.AUDIO_SERVICE), this);
		tousuMenuAdapt = new TousuMenuAdapt(this, myAudioManager,odbUtil,handler);
		ListView listView = aq.id(R.id.listview_tousu_mymenu).adapter(
				tousuMenuAdapt).getListView();
		listView
				.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

					public void onItemClick(AdapterView<?> parent, View v,
							int pos, long id) {
						// Rows react only while the menu is open.
						if(isMainClicked){
							switch (pos) {							
							case 0:
								// Row 0 needs a signed-in user. It opens the user's complaints
								// unless the badge reads "0", which shows dialog 6; with no user
								// it shows dialog 3.
								if (ComplaintSettings.USERID != null
										&& !"".equals(ComplaintSettings.USERID)) {
									if ("0".equals(aq
											.id(R.id.num_of_mytousu).getText()
											.toString())) {
										MainActivity.this.showDialog(6);
									} else {
										MainActivity.this
												.startActivity(new Intent(
														MainActivity.this,
														MyTouSuActivity.class));
									}
								} else {
									MainActivity.this.showDialog(3);
								}
								break;
							case 1:
								// Row 1 disables the tapped row, flips the speaker, swaps the icon
								// to match and saves the state as the text "true" or "false".
								v.setEnabled(false);
								AQuery aQuery = new AQuery(v);
								if (isOpenSpeaker) {
									isOpenSpeaker = false;
									aQuery.id(R.id.change_radio)
											.image(R.drawable.radio_close);
									myAudioManager.CloseSpeaker();
								} else {
									isOpenSpeaker = true;
									aQuery.id(R.id.change_radio)
											.image(R.drawable.radio_open);
									myAudioManager.OpenSpeaker();
								}
								MySharedPreferencesUtil.saveSharedPrefrences(
										MainActivity.this, "speaker", String.valueOf(isOpenSpeaker));
								break;
							case 2:
								// Rows 2 and 3 open the statement and about screens.
								Intent intent1 = new Intent(MainActivity.this,
										StatementActivity.class);
								MainActivity.this.startActivity(intent1);
								break;
							case 3:
								Intent intent = new Intent(MainActivity.this,
										About.class);
								MainActivity.this.startActivity(intent);
								break;
	
							}
						}						
					}
				});

		aq.id(R.id.login).clicked(MainActivity.this);
		aq.id(R.id.mysettting_manageraccount)
				.clicked(MainActivity.this);

		// 碎片切换到地图
		aq.id(R.id.model_to_map)
				.clicked(new OnClickListener() {
					public void onClick(View v) {
						// The toggle works only with a network, and the isList/isMap pair decides
						// the direction of the switch.
						if(CommonUtils.isNetworkAvailable(MainActivity.this)){
							if (isList) {
								// 切换到列表
								aq.id(R.id.model_to_map)
										.image(R.drawable.model_to_map);
								aq.id(R.id.listview1).visible();
								aq.id(R.id.bmapView).gone();
								// mPopView exists here, because isList becomes true only on the
								// path that calls updatamap.
								mPopView.setVisibility(View.GONE);
								//这里要重新刷新碎片，因为是从地图到列表的点击过来
								getLocalDatas();								
								aq.id(R.id.main_title).image(R.drawable.title_surrounding);
								isList = false;
								isMap = true;
								// Location and compass stop while the list is shown.
								PauseMap();
							} else {
								if (isMap) {
									//这是经过渲染了才进入的else
									//通过是否已经获取了位置信息来判断是否渲染成功
									if(location_map!=null){
										isMap = false;
										isList = true;
										// 切换到地图
										aq.id(R.id.model_to_map)
												.image(R.drawable.model_to_list);
										aq.id(R.id.bmapView).visible();
										aq.id(R.id.listview1).gone();
										//这里是在地图模式下刷新碎片
										updatamap(location_map,app,shopListResponseDatas_map);
									}else{
										Toast.makeText(MainActivity.this, "定位失败，无法进入地图", Toast.LENGTH_SHORT).show();
									}
								} else {
									Toast.makeText(MainActivity.this, "周边商城刷新失败，无法进入地图",
											Toast.LENGTH_SHORT).show();
								}
							}	
						}else{
							Toast.makeText(MainActivity.this, "网络异常，无法进入地图",
									Toast.LENGTH_SHORT).show();
						}
										
					}
				});
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Item 0 copies the text the context menu stored; item 2, the cancel entry, falls to
		// default.
		switch (item.getItemId()) {
		case 0:
			clipboardManager.setText(ComplaintSettings.CONTROL_V);
			break;
		default:
			break;
		}
		return super.onContextItemSelected(item);
	}

	/**
	 * 初始化分类listView
	 */
	private void initListView() {
		// 投诉列表显示
		mylistView = (MyListView) findViewById(R.id.listview1);
		getLocalDatas();
		mylistView.setLongClickable(true);
		mylistView
				.setOnCreateContextMenuListener(new OnCreateContextMenuListener() {

					public void onCreateContextMenu(ContextMenu menu, View v,
							ContextMenuInfo menuInfo) {

						// v is the list itself; the pressed row is the menu's target view
						TextView textView = (TextView) ((AdapterView.AdapterContextMenuInfo) menuInfo).targetView
								.findViewById(R.id.text);
						String contentText = textView.getText().toString();
						// Stored statically, so onContextItemSelected can copy it after the menu
						// closes.
						ComplaintSettings.CONTROL_V = contentText;
						menu.setHeaderTitle("选择");
						menu.add(0, 0, 0, "复制");
						menu.add(0, 2, 2, "取消");
					}
				});
		mylistView.setonRefreshListener(new OnRefreshListener() {
			public void onRefresh() {
				// The refresh reply is stamped for the tab it was started on.
				loadingView = currentView;
				// "nearby" polls for a fix first, with the same 200 ms and 10 s loop as message
				// 24; other types are requested at once.
				if ("nearby".equals(type)) {					
					final long start = System.currentTimeMillis();
					new Thread() {
						public void run() {
							boolean isEnable=true;
							while (isEnable) {
								try {
									Thread.sleep(200);
									location = TousuApplication.getInstance().getLastKnownSysLocation();
									long elapsed = System.currentTimeMillis() - start;
									if(location!=null){
										break;
									}else{
										if(elapsed>=10000){
											isEnable=false;
										}
										
									}
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
							if(location==null){
								handler.sendEmptyMessage(GET_LOCATION_ERROR);
							}else{
								handler.sendEmptyMessage(GET_LOCATION_SUCCESS_COMPLAINT);
							}
							
							
						};
					}.start();
				} else {
					runAction(type, null);
				}
			}
		});
		//点击listview的任何地方时，重置
		aq.id(R.id.view).clicked(new OnClickListener() {

			// The transparent view over the slid-out panel: a tap closes the side menu and slides
			// layout3 from its left edge back to 0.
			public void onClick(View v) {
				isMainClicked=false;
				aq.id(R.id.view).gone();
				view.setVisibility(View.VISIBLE);
				aq.id(R.id.tousu_mymenu)
						.image(R.drawable.navigation_mysetting);
				aq.id(R.id.tousu_search)
						.image(R.drawable.navigation_search);
				final FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) layout3
						.getLayoutParams();
				// Zero margins and a pinned width are set now, but applied only in onAnimationEnd.
				lp.setMargins(0, 0, 0, 0);
				lp.width = layout3.getWidth();
				Animation animation = new TranslateAnimation(layout3.getLeft(),
						0, 0, 0);
				animation.setDuration(500);
				layout3.setAnimation(animation);
				animation.setAnimationListener(new AnimationListener() {

					public void onAnimationStart(Animation animation) {
					}

					public void onAnimationRepeat(Animation animation) {
					}

					public void onAnimationEnd(Animation animation) {
						layout3.setLayoutParams(lp);
						layout3.bringToFront();
						layout3.postInvalidate();

					}
				});
				
				// If the map is showing, closing the menu turns on location and compass in its
				// overlay.
				if (!isMap&&isList) {
					myLocationOverlay.enableMyLocation();
					myLocationOverlay.enableCompass();
				}
			}
		});

		// 设置网络
		aq.id(R.id.set_inter)
				.clicked(new View.OnClickListener() {

					public void onClick(View v) {
						// Opens the system wireless settings. The return goes through
						// onActivityResult, which reloads the tab.
						MainActivity.this
								.startActivityForResult(new Intent(
										"android.settings.WIRELESS_SETTINGS"),
										01);
					}
				});
	}

	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any return from another activity reloads the current tab; the request and result codes
		// are ignored. The reply is stamped for the tab on screen.
		loadingView = currentView;
		runAction(type, null);
	}
	/**
	 * 底部导航按钮的设置
	 */
	private void initNavagationView() {
		// The bottom buttons and the three tab check boxes all route to onClick.
		aq.id(R.id.tousu_mymenu).clicked(MainActivity.this);
		aq.id(R.id.tousu_mytousu).clicked(MainActivity.this);
		aq.id(R.id.tousu_search).clicked(MainActivity.this);
		radioButton0=(CheckBox)aq.id(R.id.radio_button0).getView();
		radioButton1=(CheckBox)aq.id(R.id.radio_button1).getView();
		radioButton2=(CheckBox)aq.id(R.id.radio_button2).getView();
		
		radioButton0.setOnClickListener(this);
		radioButton1.setOnClickListener(this);
		radioButton2.setOnClickListener(this);
	}
	
	/**
	 * 底部导航及侧边栏按钮的点击处理
	 */
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.tousu_mymenu:
			// Opens the menu: swaps the cover views, then slides layout3 right by its width minus
			// dimen_offmainpage, so that much of the panel stays visible. Example: a width of 480
			// and an offset of 80 give a 400 px slide, leaving 80 px on screen.
			isMainClicked=true;
			view.setVisibility(View.GONE);
			aq.id(R.id.view).visible();			
			aq.id(R.id.tousu_mymenu)
					.image(R.drawable.navigation_mysetting1);
			Animation animation = new TranslateAnimation(0, layout3.getWidth()
					- getResources().getDimension(R.dimen.dimen_offmainpage),
					0, 0);
			animation.setDuration(500);
			animation.setAnimationListener(new AnimationListener() {

				public void onAnimationStart(Animation animation) {
				}

				public void onAnimationRepeat(Animation animation) {
				}

				public void onAnimationEnd(Animation animation) {
					// The left margin is set to the same distance, so the panel stays where the
					// animation left it.
					FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) layout3
							.getLayoutParams();
					lp.setMargins(layout3.getWidth()
							- (int) getResources().getDimension(
									R.dimen.dimen_offmainpage), 0, 0, 0);
					lp.width = layout3.getWidth();
					layout3.setLayoutParams(lp);
					layout3.bringToFront();
					layout3.postInvalidate();
				}
			});
			layout3.setAnimation(animation);
			break;		
		case R.id.tousu_search:
			startActivity(new Intent(this, SearchActivity.class));
			break;		
		case R.id.radio_button0:
			// A tab acts only when it is checked and no cache load is running. Its own box becomes
			// unclickable and the others are unchecked, so the three boxes behave like radio
			// buttons.
			if(radioButton0.isChecked()&&isClickRadio){
				currentView = 1;
				mylistView.onRefreshComplete();
				aq.id(R.id.listview1).visible();
				aq.id(R.id.bmapView).gone();
				aq.id(R.id.model_to_map).gone();
				aq.id(R.id.main_title).image(R.drawable.title_new);
				aq.id(R.id.radio_button0).clickable(false);
				aq.id(R.id.radio_button1).checked(false).clickable(true);
				aq.id(R.id.radio_button2).checked(false).clickable(true);			
				type = "new";
				// Leaving "nearby" stops the map manager, the compass and location.
				PauseMap();
				getLocalDatas();
			}
			break;
		case R.id.radio_button1:
			if(radioButton1.isChecked()&&isClickRadio){
				currentView = 2;
				Log.i("最新投诉", ".............1");
				mylistView.onRefreshComplete();
				aq.id(R.id.listview1).visible();
				aq.id(R.id.bmapView).gone();
				aq.id(R.id.model_to_map).gone();
				aq.id(R.id.main_title).image( R.drawable.title_host);
				aq.id(R.id.radio_button1).clickable(false);
				aq.id(R.id.radio_button0).checked(false).clickable(true);
				aq.id(R.id.radio_button2).checked(false).clickable(true);			
				type = "hot";
				PauseMap();
				getLocalDatas();
			}
			break;
		case R.id.radio_button2:
			aq.id(R.id.radio_button2).clickable(false);
			aq.id(R.id.radio_button0).checked(false).clickable(true);
			aq.id(R.id.radio_button1).checked(false).clickable(true);			
			type = "nearby";
			// 已经进入到地图了
			if (!isMap&&isList) {
				aq.id(R.id.main_title).image(R.drawable.title_surrounding);				
				aq.id(R.id.model_to_map).visible().image(R.drawable.model_to_list);
				aq.id(R.id.bmapView).visible();
				aq.id(R.id.listview1).gone();
				if (app.mBMapMan != null) {
					app.mBMapMan.start();
				}
				myLocationOverlay.enableMyLocation();
				myLocationOverlay.enableCompass();
			} else {
				// 没有进行地图模式之前，是在列表界面，就会执行下面的所涉及的动作
				if(radioButton2.isChecked()&&isClickRadio){
					currentView = 3;
					aq.id(R.id.main_title).image(R.drawable.title_surrounding);
					mylistView.onRefreshComplete();
					aq.id(R.id.model_to_map).visible();
					getLocalDatas();	
				}
				
			}
			break;
			
		case R.id.tousu_mytousu:
			// My complaints needs a non-empty user id; otherwise dialog 9 is shown.
			if (ComplaintSettings.USERID != null && !"".equals(ComplaintSettings.USERID)) {
				this.startActivity(new Intent(this, MyCompaintPageActivity.class));
			} else {
				showDialog(9);
			}
			break;	
		case R.id.login:
			if(isMainClicked){
				this.startActivity(new Intent(this, AccountManagerActivity.class));
			}			
			break;
		case R.id.mysettting_manageraccount:
			if(isMainClicked){
				this.startActivity(new Intent(this, AccountManagerActivity.class));
			}		
			break;
		default:
			break;
		}

	}
	
	@Override
	protected void onResume() {
		TousuApplication app = (TousuApplication) getApplication();		
		// Started on every resume; PauseMap in onPause stops it.
		app.mBMapMan.start();
		
		super.onResume();
		// The "sina" preference picks the login kind ("sina" or "qq"), and that kind's login flag
		// picks the signed-in header with icon and name. Any other case shows the signed-out
		// header and hides the badge.
		if ("sina".equals(MySharedPreferencesUtil.getSharedPrefrences(this,
				"sina"))) {
			if ("sina_login".equals(MySharedPreferencesUtil
					.getSharedPrefrences(this, "sina_login"))) {
				aq.id(R.id.linearLayout_1).gone();
				aq.id(R.id.linearLayout_2).visible();
				aq.id(R.id.mysetting_user_icon).image(
						MySharedPreferencesUtil.getSharedPrefrences(this,
								"sina_icon_url"), true, true, 0,
						R.drawable.user_icon, BitmapFactory.decodeResource(
								getResources(), R.drawable.user_icon),
						AQuery.FADE_IN);
				aq.id(R.id.account_username)
						.text(MySharedPreferencesUtil.getSharedPrefrences(
								this, "sina_screen_name"));
				aq.id(R.id.mysetting_flag_icon_qq).gone();
				aq.id(R.id.mysetting_flag_icon_sina).visible();
			} else {
				aq.id(R.id.linearLayout_1).visible();
				aq.id(R.id.linearLayout_2).gone();
				aq.id(R.id.num_of_mytousu).gone();
			}
		} else if ("qq".equals(MySharedPreferencesUtil.getSharedPrefrences(
				this, "sina"))) {
			if ("qq_login".equals(MySharedPreferencesUtil
					.getSharedPrefrences(this, "qq_login"))) {
				aq.id(R.id.linearLayout_1).gone();
				aq.id(R.id.linearLayout_2).visible();
				aq.id(R.id.mysetting_user_icon).image(
						MySharedPreferencesUtil.getSharedPrefrences(this,
								"qq_icon_url"), true, true, 0,
						R.drawable.user_icon, BitmapFactory.decodeResource(
								getResources(), R.drawable.user_icon),
						AQuery.FADE_IN);
				aq.id(R.id.account_username)
						.text(MySharedPreferencesUtil.getSharedPrefrences(
								this, "qq_screen_name"));
				aq.id(R.id.mysetting_flag_icon_qq).visible();
				aq.id(R.id.mysetting_flag_icon_sina).gone();
			} else {
				aq.id(R.id.linearLayout_1).visible();
				aq.id(R.id.linearLayout_2).gone();
				aq.id(R.id.num_of_mytousu).gone();
			}
		} else {

			aq.id(R.id.linearLayout_1).visible();
			aq.id(R.id.linearLayout_2).gone();
			aq.id(R.id.num_of_mytousu).gone();
		}

		// The menu list is redrawn, so its rows pick up state changes.
		aq.id(R.id.listview_tousu_mymenu).dataChanged();

	}

	/**
	 * 执行网络服务<br>
	 * type参数为发送给服务器的请求的一项
	 * 
	 * @param type
	 */
	public void runAction(String type, String scope) {
		// A null scope becomes "1000"; every call in this class passes null.
		scope = scope == null ? "1000" : scope;
		ComplaintListRequest complaintListRequest = new ComplaintListRequest();
		complaintListRequest.setOs("android");
		complaintListRequest.setDevice(ComplaintSettings.DEVICE);
		complaintListRequest.setDeviceid(ComplaintSettings.DEVICEID);
		complaintListRequest.setVersion("1.0.1");
		complaintListRequest.setScope(scope);
		// "sina" selects SINA_TOKEN; any other value, null included, selects QQ_TOKEN.
		if ("sina".equals(MySharedPreferencesUtil.getSharedPrefrences(this,
				"sina"))) {
			complaintListRequest.setToken(ComplaintSettings.SINA_TOKEN);
		} else {
			complaintListRequest.setToken(ComplaintSettings.QQ_TOKEN);
		}
		complaintListRequest.setType(type);

		// The fix is read again here and also stored in location. With no fix, "0","0" is sent.
		location = TousuApplication.getInstance().getLastKnownSysLocation();
		if (location == null) {
			complaintListRequest.setLongitude("0");
			complaintListRequest.setLatitude("0");
		} else {
			complaintListRequest.setLongitude(String.valueOf(location
					.getLongitude()));
			complaintListRequest.setLatitude(String.valueOf(location
					.getLatitude()));
		}

		// The task is given the handler, where the reply is applied only if loadingView still
		// matches currentView.
		ComplaintListAsyncTask complaintListAsyncTask = new ComplaintListAsyncTask(
				handler);
		complaintListAsyncTask.execute(complaintListRequest);
	}

	/**
	 * 执行网络服务<br>
	 * 按当前位置请求周边商城列表
	 */
	private void runAction() {
		// Unlike the list request, this uses the location field as it stands, without reading it
		// again.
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
		if (location == null) {
			shopListRequest.setLongitude("0");
			shopListRequest.setLatitude("0");
		} else {
			shopListRequest
					.setLongitude(String.valueOf(location.getLongitude()));
			shopListRequest.setLatitude(String.valueOf(location.getLatitude()));
		}
		ShopListAsyncTask shopListAsyncTask = new ShopListAsyncTask(handler, 1);
		shopListAsyncTask.execute(shopListRequest);
	}
	
	private void getLocalDatas() {
		// Blocks tab switches until message 24 turns them back on.
		isClickRadio=false;
		new Thread() {
			public void run() {
				Looper.prepare();
				List<ComplaintListDataByType> list = odbUtil
						.getAllComplaintListByType(type);
				// A null from the database is treated as an empty list.
				if (list == null) {
					list = new ArrayList<ComplaintListDataByType>();
				}
				// A new list is filled and sorted before it replaces the reference, so no other
				// thread sees it half built; the adapter keeps the old one until message 24 hands
				// this one over.
				List<ComplaintListResponseData> datas = new ArrayList<ComplaintListResponseData>();
				if (list != null && list.size() > 0) {
					for (ComplaintListDataByType complaintListDataByType : list) {
						datas
								.add(complaintListDataByType
										.getComplaintListResponseData());
					}
					// Ordered by ComplaintListResponseData's natural ordering.
					Collections.sort(datas);
				}
				complaintListResponseDatas = datas;
				handler.sendEmptyMessage(24);
				// The looper is quit first, so loop returns and the thread ends after posting.
				Looper.myLooper().quit();
				Looper.loop();
			};
		}.start();
	}
	
	//地图渲染部分-------------------------------
	/**
	 * 百度地图界面渲染
	 * 
	 * @param app
	 *            全局状态变量
	 */
	private void InitBaiduMap(TousuApplication app) {
		// Created only when the application holds none, and initialized with the application's key
		// before initMapActivity uses it.
		if (app.mBMapMan == null) {
			app.mBMapMan = new BMapManager(getApplication());
			app.mBMapMan.init(app.mStrKey, new TousuApplication.MyGeneralListener());
		}

		super.initMapActivity(app.mBMapMan);
		
		mMapView = (MapView) findViewById(R.id.bmapView);
		mMapView.setBuiltInZoomControls(true);

		controller = mMapView.getController();
		// The map opens at zoom level 16.
		controller.setZoom(16);
		mMapView.setDrawOverlayWhenZooming(true);

		myLocationOverlay = new MyLocationOverlay(this, mMapView);
		mLocationListener = new LocationListener() {
			public void onLocationChanged(Location location) {
				if (location != null) {
					// Converts degrees to the map's integer microdegrees. Example: a latitude of
					// 39.5 gives 39500000.
					GeoPoint pt = new GeoPoint((int) (location.getLatitude() * 1E6),
							(int) (location.getLongitude() * 1E6));
					MainActivity.mMapView.getController().animateTo(pt);// 移动到当前位置
				}
			}
		};
		// Each location update pans the map to the new fix.
		app.mBMapMan.getLocationManager().requestLocationUpdates(mLocationListener);

	}

	public void updatamap(Location location, TousuApplication app,final List<ShopListResponseData> complaintListResponseDatas) {
		// Starts the manager, centers on the given fix, and replaces all overlays with the shop
		// markers followed by the user's location overlay.
		if (app.mBMapMan != null) {
			app.mBMapMan.start();
		}
		GeoPoint point = new GeoPoint((int) (location.getLatitude() * 1E6),
				(int) (location.getLongitude() * 1E6));
		controller.setCenter(point);

		Drawable marker = getResources().getDrawable(R.drawable.map_pic);
		// Bounds are set to the drawable's own size, so markers draw at their natural size.
		marker.setBounds(0, 0, marker.getIntrinsicWidth(), marker
				.getIntrinsicHeight());

		// The popup of an earlier call is taken off the map before a new one is attached.
		mMapView.removeView(mPopView);
		mPopView = super.getLayoutInflater().inflate(R.layout.popview, null);
		map_shop_name = (TextView) mPopView.findViewById(R.id.map_shop_name);

		overitem = new OverItemT(marker, this, 3,complaintListResponseDatas,map_shop_name);
		// Cleared first, so repeated calls don't stack old markers.
		mMapView.getOverlays().clear();
		mMapView.getOverlays().add(overitem);
		mMapView.getOverlays().add(myLocationOverlay);
		myLocationOverlay.enableMyLocation();
		myLocationOverlay.enableCompass();

		// The popup is attached at the top left and hidden until a marker is chosen.
		mMapView.addView(mPopView, new MapView.LayoutParams(
			MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT, null,
			MapView.LayoutParams.TOP_LEFT));
		mPopView.setVisibility(View.GONE);
		
		// Opens the shop at the static position index of the list given to this call.
		mPopView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ShopListResponseData clr = complaintListResponseDatas
						.get(position);
				Intent intent = new Intent(MainActivity.this,
						CompaintDetailActivity.class);
				intent.putExtra("shopid", clr.getShopid());
				intent.putExtra("shopname", clr.getShopname());
				intent.putExtra("distance", clr.getDistance());
				startActivity(intent);
			}
		});
	}
	
	@Override
	protected void onPause() {
		// Stops map location work whenever the screen leaves the foreground.
		PauseMap();
		super.onPause();
	}
	
	
	private LocationListener mLocationListener = null;
	
	@Override
	public void onBackPressed() {
		// Back always asks through dialog 8 instead of leaving at once.
		showDialog(8);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Dialog 8 is built and shown here directly, while the method still returns the superclass
		// result.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		switch (id) {
		case 8:
			builder.setMessage("确定退出我要投诉？");
			builder.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// On confirm, the service is stopped, the receiver and speaker are
							// released, and the whole process ends.
							MainActivity.this
									.stopService(new Intent(SERVICE_ACTION).setPackage(getPackageName()));
							MainActivity.this
									.unregisterReceiver(myRadioBroadCast);
							myAudioManager.CloseSpeaker();
							MainActivity.this.finish();
							android.os.Process.killProcess(android.os.Process.myPid());    //获取PID 
					        System.exit(0);   //返回值为0代表正常退出											
						}
					});

			builder.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			builder.create().show();
			break;
		default:
			break;
		}
		return super.onCreateDialog(id);
	}
	/**
	 * 设置listview数据（改变投诉用来改变商城）
	 */
	private void ChangeComplaintToshop() {
		// On a worker thread, turns the complaint list into map points, one per shop id, then
		// posts 122 to mark the map ready. Example: complaints for shops A, B, A give points A and
		// B, and each point keeps the fields of its shop's first complaint.
		new Thread() {
			@Override
			public void run() {
				// Tracks shop ids seen in this pass so each shop gets only one map point; each pass
				// fills its own map and list, and hands the list over only when it is complete, so
				// the map shows only the current complaints' shops, even when passes overlap.
				HashMap<String, ShopListResponseData> map = new HashMap<String, ShopListResponseData>();
				List<ShopListResponseData> shops = new ArrayList<ShopListResponseData>();
				if (complaintListResponseDatas != null && complaintListResponseDatas.size() > 0) {
					//第一次加载时候就会有数据
					for (ComplaintListResponseData clr : complaintListResponseDatas) {
						ShopListResponseData data = new ShopListResponseData();
						data.setDistance(clr.getDistance());
						data.setLatitude(clr.getLatitude());
						data.setLongitude(clr.getLongitude());
						data.setShopid(clr.getShopid());
						data.setShopname(clr.getShopname());

						if (!map.containsKey(clr.getShopid())) {
							shops.add(data);
						}
						map.put(data.getShopid(), data);
					}
					map = null;
					shopListResponseDatas_map = shops;
					handler.sendEmptyMessage(122);
				} else {
					// With nothing to convert, a cache load for the current type is started and
					// the list is checked again; points are built only if it is non-empty by then.
					getLocalDatas();
					if (complaintListResponseDatas != null && complaintListResponseDatas.size() > 0) {
						// 数据读取到，执行成功
						for (ComplaintListResponseData clr : complaintListResponseDatas) {

							ShopListResponseData data = new ShopListResponseData();
							data.setDistance(clr.getDistance());
							data.setLatitude(clr.getLatitude());
							data.setLongitude(clr.getLongitude());
							data.setShopid(clr.getShopid());
							data.setShopname(clr.getShopname());

							if (!map.containsKey(clr.getShopid())) {
								shops.add(data);
							}
							map.put(data.getShopid(), data);
						}
						map = null;
						shopListResponseDatas_map = shops;
						handler.sendEmptyMessage(122);
					}
				}
			}
		}.start();
	}
	/**
	 * 关闭定位
	 */
	private void PauseMap(){
		// Stops the map manager, then the compass and location. Each step is skipped when its
		// object is null, so this can run before the map is set up.
		TousuApplication app = (TousuApplication) getApplication();
		if (app.mBMapMan != null) {
			app.mBMapMan.stop();
		}
		if (myLocationOverlay != null&&myLocationOverlay.isCompassEnabled()) {
			myLocationOverlay.disableCompass();
		}
		if (myLocationOverlay != null) {
			myLocationOverlay.disableMyLocation();
		}
	}
	
		
}
