/*
 * Shows one shop's complaints. onCreate reads the shop id and name from the intent and wires the
 * back, complaint and copy-menu actions, then runAction sends a ShopDetailRequest through
 * ShopDetailAsyncTask. Every reply arrives on the shared handler, which is also passed to the list
 * adapter. Message 102 carries the ShopDetailResponse that sets the count, coordinates and
 * adapter, while 22 and 23 carry an image URL or an audio info array for NavigationMemu and
 * PlayPanel. The complaint button forwards the stored count and coordinates, so pressing it before
 * a reply arrives sends 0 and "null" strings.
 */
package com.elnetro.tousu.activity.complaint.details;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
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

import com.elnetro.tousu.BaseActivity;
import com.elnetro.tousu.R;
import com.elnetro.tousu.activity.complaint.MyCompaintPageActivity;
import com.elnetro.tousu.activity.widget.NavigationMemu;
import com.elnetro.tousu.activity.widget.PlayPanel;
import com.elnetro.tousu.adapt.ShopComplaintDetailAdapt;
import com.elnetro.tousu.data.ShopDetailRequest;
import com.elnetro.tousu.data.ShopDetailResponse;
import com.elnetro.tousu.task.ShopDetailAsyncTask;
import com.elnetro.tousu.util.ComplaintSettings;
import com.elnetro.tousu.util.MySharedPreferencesUtil;

public class CompaintDetailActivity extends BaseActivity{

	private ClipboardManager clipboardManager ;
	private PlayPanel playPanel;
	private ListView listView;
	private NavigationMemu navigationMemu;
	private String shopId;				//商家Id
	private String shopName;			//商家名称
	private int complaintNum=0;			//商家投诉数量
	private ShopComplaintDetailAdapt adapter;
	private String longitude;
	private String latitude;
	/**
	 * Comes from the "type" extra; onCreate replaces a missing value with "default".
	 */
	private String type="default";
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Id 0 is the copy entry added in the context-menu listener; it copies whatever that
		// listener last stored in ComplaintSettings.CONTROL_V. The cancel entry (id 2) only
		// reaches the super call.
		case 0 : clipboardManager.setText(ComplaintSettings.CONTROL_V);break;
		}
		return super.onContextItemSelected(item);
	}
	

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		type=getIntent().getStringExtra("type");
		if(type == null){
			type="default";
		}
		shopId=getIntent().getStringExtra("shopid");
		shopName=getIntent().getStringExtra("shopname");
		setContentView(R.layout.compaintdetail);
		aq.id(R.id.shop_name).text(shopName);
		AnimationDrawable frameAnimation = (AnimationDrawable)aq.id(R.id.laba).getImageView().getBackground();
		frameAnimation.start();
		clipboardManager = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
		playPanel = new PlayPanel(this,aq.id(R.id.layout).getView());
		navigationMemu = new NavigationMemu(this, aq.id(R.id.layout).getView());
		listView = aq.id(R.id.compaint_list).getListView();
		listView.setLongClickable(true);
		listView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
			
			@Override
			public void onCreateContextMenu(ContextMenu menu, View v,
					ContextMenu.ContextMenuInfo menuInfo) {
				// The long-pressed row's text goes into a shared static so onContextItemSelected
				// can copy it. Each menu opening overwrites it. v is the list; the row is the target view.
				ComplaintSettings.CONTROL_V = ((TextView)((AdapterView.AdapterContextMenuInfo) menuInfo).targetView.findViewById(R.id.text)).getText().toString();
				menu.setHeaderTitle("选择");
				// Item ids here must match the switch in onContextItemSelected.
				menu.add(0, 0, 0, "复制");
				menu.add(0, 2, 2, "取消");
			}
		});
		aq.id(R.id.back).clicked(new View.OnClickListener() {
			
			public void onClick(View v) {
				finish();
				
			}
		});
		
		aq.id(R.id.tousu).clicked(new View.OnClickListener() {
			
			public void onClick(View v) {
				// A null or empty USERID shows dialog 3 instead of opening the complaint page.
				if(ComplaintSettings.USERID == null || "".equals(ComplaintSettings.USERID)){
					showDialog(3);
				}else{
					Intent intent = new Intent(CompaintDetailActivity.this,MyCompaintPageActivity.class);
					intent.putExtra("shopid", shopId);
					intent.putExtra("shopname", shopName);
					intent.putExtra("num", complaintNum);
					// String.valueOf on a null String yields "null", so these extras hold "null"
					// until a 102 reply with comments has set the coordinates.
					intent.putExtra("longtitude", String.valueOf(longitude));
					intent.putExtra("latitude", String.valueOf(latitude));
					startActivity(intent);
				}
			}
		});
		
		runAction();

	}
	
	public void runAction(){
		ShopDetailRequest shopDetailRequest = new ShopDetailRequest();
		shopDetailRequest.setOs("android");
		shopDetailRequest.setDevice(ComplaintSettings.DEVICE);
		shopDetailRequest.setDeviceid(ComplaintSettings.DEVICEID);
		shopDetailRequest.setVersion("1.0.1");
		// Uses the Sina token only when the stored "sina" preference equals "sina"; any other
		// value, including none, falls back to the QQ token.
		if("sina".equals(MySharedPreferencesUtil.getSharedPrefrences(CompaintDetailActivity.this, "sina"))){
			shopDetailRequest.setToken(ComplaintSettings.SINA_TOKEN);
		}else{
			shopDetailRequest.setToken(ComplaintSettings.QQ_TOKEN);
		}
		// The shopid extra must parse as a long; a missing or non-numeric value throws
		// NumberFormatException here, during onCreate.
		shopDetailRequest.setShopid(Long.parseLong(shopId));
		ShopDetailAsyncTask shopDetailAsyncTask = new  ShopDetailAsyncTask(handler);
		shopDetailAsyncTask.execute(shopDetailRequest);
		
	}
	
	
	/**
	 * Created during activity construction on the main thread, so handleMessage runs on the UI
	 * thread, where touching views is allowed.
	 */
	private Handler handler = new Handler(){
	    @SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
	    	super.handleMessage(msg);
	        switch (msg.what) {
			case 102 : 
				aq.id(R.id.progressBar2).gone();
				ShopDetailResponse shopDetailResponse = (ShopDetailResponse)msg.obj;
				// A null or empty comment list leaves the count text, coordinates and adapter
				// unchanged. Only a list with at least one comment updates them, e.g. 5 comments
				// sets complaintNum to 5.
				if(shopDetailResponse.getData().getComments() != null && shopDetailResponse.getData().getComments().size() > 0){
					complaintNum = shopDetailResponse.getData().getComments().size();
					aq.id(R.id.num_of_shop).text(String.valueOf(complaintNum));
					longitude = shopDetailResponse.getData().getLongitude();
					latitude = shopDetailResponse.getData().getLatitude();
					adapter = new ShopComplaintDetailAdapt(CompaintDetailActivity.this, shopDetailResponse.getData().getComments(), handler);
					listView.setAdapter(adapter);
				}
				break;
			case 22 : 
				 String imageUrl = (String)msg.obj;
				 navigationMemu.loadImage(imageUrl, aq);
				break ;
			case 23 : 
				String[] audioInfo = (String[])msg.obj;
				// audioInfo needs at least four entries. Entries 0, 1 and 3 are passed on, and
				// shopName fills the third argument in place of entry 2.
				playPanel.downloadAudio(audioInfo[0], audioInfo[1], shopName, audioInfo[3] , aq);
				break;
			default : 
				// Any other message code only hides the progress bar, so the spinner still stops
				// when the reply is not a 102.
				aq.id(R.id.progressBar2).gone();
				break;
        	}
	    }
	};
	
}
