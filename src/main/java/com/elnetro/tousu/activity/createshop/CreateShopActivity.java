/*
 * Lets the user name a new shop and pick one of five categories, shows a review notice, waits for
 * a location fix, then sends a CreateShopRequest. On success it returns the new shop's id, name, a
 * count of 0 and coordinates to the caller as RESULT_OK. Control runs from the next button through
 * getLocation, whose background thread posts message 10. The handler then calls runAction, whose
 * CreateShopAsyncTask reports back to the same handler with 103 on success or another code
 * carrying a String. The category, location and progressDialog fields are shared across these
 * steps, and the handler dismisses the dialog that getLocation created.
 */
package com.elnetro.tousu.activity.createshop;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.elnetro.tousu.BaseActivity;
import com.elnetro.tousu.R;
import com.elnetro.tousu.TousuApplication;
import com.elnetro.tousu.data.CreateShopRequest;
import com.elnetro.tousu.data.CreateShopResponse;
import com.elnetro.tousu.task.CreateShopAsyncTask;
import com.elnetro.tousu.util.ComplaintSettings;
import com.elnetro.tousu.util.MySharedPreferencesUtil;

public class CreateShopActivity extends BaseActivity{

	private String shopName;
	private ProgressDialog progressDialog;
	private Location location;
	/**
	 * Starts as radio0's category, but the next button still refuses to continue until one of the
	 * five radios is checked.
	 */
	private String category = "餐饮美食";
	private String shopId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		shopName=getIntent().getStringExtra("name");
		setContentView(R.layout.create_business);
		aq.id(R.id.back).clicked(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		aq.id(R.id.create_edit).text(shopName);

		
		aq.id(R.id.create_next).clicked(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String name = aq.id(R.id.create_edit).getText().toString();
				// Checks run in order: empty name first, then no category checked. Only when both
				// pass is the review notice shown.
				if(name == null || "".equals(name)){
					Toast.makeText(CreateShopActivity.this, "请输入商家名称", Toast.LENGTH_SHORT).show();
				}else if(!aq.id(R.id.radio0).isChecked() && !aq.id(R.id.radio1).isChecked() && !aq.id(R.id.radio2).isChecked() && 
						!aq.id(R.id.radio3).isChecked() && !aq.id(R.id.radio4).isChecked()){
					Toast.makeText(CreateShopActivity.this, "请为商家选择分类", Toast.LENGTH_SHORT).show();
				}else{
					AlertDialog.Builder builder=new AlertDialog.Builder(CreateShopActivity.this);
					builder.setMessage("我们将对您所创建商家名称的真实性，进行审核及建立");
					// The notice has only a positive button; confirming it is what starts the
					// location wait and, after that, the request.
					builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							getLocation();
						}
					});
					builder.create().show();
				}
			}
		});
		
		// The five radios form a hand-made exclusive group: each listener sets category and
		// unchecks the other four when its radio ends up checked.
		aq.id(R.id.radio0).clicked(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(aq.id(R.id.radio0).isChecked()){
					category = "餐饮美食";
					aq.id(R.id.radio1).checked(false);
					aq.id(R.id.radio2).checked(false);
					aq.id(R.id.radio3).checked(false);
					aq.id(R.id.radio4).checked(false);
				}
				
			}
		});
		
		aq.id(R.id.radio1).clicked(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				category = "时尚购物";
				if(aq.id(R.id.radio1).isChecked()){
					aq.id(R.id.radio0).checked(false);
					aq.id(R.id.radio2).checked(false);
					aq.id(R.id.radio3).checked(false);
					aq.id(R.id.radio4).checked(false);
				}
				
				
			}
		});
		
		aq.id(R.id.radio2).clicked(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(aq.id(R.id.radio2).isChecked()){
					category = "生活服务";
					aq.id(R.id.radio0).checked(false);
					aq.id(R.id.radio1).checked(false);
					aq.id(R.id.radio3).checked(false);
					aq.id(R.id.radio4).checked(false);
				}
				
				
			}
		});
		
		// Any touch on the layout hides the keyboard. Returning false leaves the touch unconsumed,
		// so normal touch handling still happens.
		aq.id(R.id.layout_layout).getView().setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				closeKeyboard();
				return false;
			}
		});
		
		
		aq.id(R.id.radio3).clicked(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(aq.id(R.id.radio3).isChecked()){
					category = "医疗教育";
					aq.id(R.id.radio0).checked(false);
					aq.id(R.id.radio1).checked(false);
					aq.id(R.id.radio2).checked(false);
					aq.id(R.id.radio4).checked(false);
				}
			}
		});
		
		aq.id(R.id.radio4).clicked(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(aq.id(R.id.radio4).isChecked()){
					category = "其他";
					aq.id(R.id.radio0).checked(false);
					aq.id(R.id.radio1).checked(false);
					aq.id(R.id.radio2).checked(false);
					aq.id(R.id.radio3).checked(false);
				}
			}
		});
	}
	
	
	private Handler handler = new Handler(){
		
		// Overrides dispatchMessage rather than handleMessage, so this switch receives every
		// message sent to the handler directly.
		public void dispatchMessage(android.os.Message msg) {
			
			switch (msg.what) {
			
			case 103 : 
				progressDialog.dismiss();
				// With no user id the activity shows dialog 8 and finishes without setting a
				// result, so the caller sees the default result.
				if(ComplaintSettings.USERID == null ){
					showDialog(8);
					finish();
				}else{
					CreateShopResponse createShopResponse  = (CreateShopResponse)msg.obj;
					shopId = createShopResponse.getData().getShopid();
					Intent intent = new Intent();
					intent.putExtra("shopid", shopId);
					intent.putExtra("shopname", aq.id(R.id.create_edit).getText().toString());
					intent.putExtra("num", 0);
					// Location is read again here, so the coordinates returned may differ from
					// those sent in the request. With no fix, both are "0", as in runAction.
					location = TousuApplication.getInstance().getLastKnownSysLocation();
					if(location == null){
						intent.putExtra("longitude", "0");
						intent.putExtra("latitude", "0");
					}else{
						intent.putExtra("longitude", String.valueOf(location.getLongitude()));
						intent.putExtra("latitude", String.valueOf(location.getLatitude()));
					}
					setResult(Activity.RESULT_OK, intent);
					finish();
				}
				break;
				
			// Sent by getLocation's polling thread once it stops waiting, whether or not a fix was
			// found.
			case 10 : 
				runAction();
				break;
				
			default: progressDialog.dismiss();
			// Every code other than 103 and 10 is treated as a failure whose obj is a String
			// message to show.
			String result = (String)msg.obj;
			Toast.makeText(CreateShopActivity.this, result, 1000).show();
			break;
			}
		}
	};
	
	
	private void runAction(){
		CreateShopRequest createShopRequest = new CreateShopRequest();
		createShopRequest.setOs("android");
		createShopRequest.setDevice(ComplaintSettings.DEVICE);
		createShopRequest.setDeviceid(ComplaintSettings.DEVICEID);
		createShopRequest.setVersion("1.0.1");
		// Sends whatever category the radio listeners last stored.
		createShopRequest.setCategory(category);
		if("sina".equals(MySharedPreferencesUtil.getSharedPrefrences(CreateShopActivity.this, "sina"))){
			createShopRequest.setToken(ComplaintSettings.SINA_TOKEN);
		}else{
			createShopRequest.setToken(ComplaintSettings.QQ_TOKEN);
		}
		createShopRequest.setShopname(aq.id(R.id.create_edit).getText().toString());
		createShopRequest.setUserid(ComplaintSettings.USERID);
		// A null location, meaning no fix within the wait, sends "0" for both coordinates.
		if(location == null){
			createShopRequest.setLongitude("0");
			createShopRequest.setLatitude("0");
		}else{
			createShopRequest.setLongitude(String.valueOf(location.getLongitude()));
			createShopRequest.setLatitude(String.valueOf(location.getLatitude()));
		}
		CreateShopAsyncTask createShopAsyncTask = new CreateShopAsyncTask(handler);
		createShopAsyncTask.execute(createShopRequest);
	}
	
	// Waits up to 10 seconds for a location fix, then triggers the create request
	private void getLocation(){
		// Takes the name as it is at confirmation time, not the value from the intent extra.
		this.shopName = aq.id(R.id.create_edit).getText().toString();
		progressDialog = new ProgressDialog(CreateShopActivity.this);
		progressDialog.setMessage("创建商家...");
		progressDialog.show();
		// start is taken before the thread starts, so the 10 seconds include thread start-up.
		final long start = System.currentTimeMillis();
		new Thread() {
			@Override
			public void run() {
				// Polls every 200 ms and exits on the first non-null fix or once 10000 ms have
				// passed. With no fix, that is about 50 passes. An interrupt is only printed and
				// the loop goes on.
				while(true){
					try {
						sleep(200);
						// location is written here on the background thread and read later on the
						// main thread by runAction and the handler.
						location = TousuApplication.getInstance().getLastKnownSysLocation();
						long elapsed = System.currentTimeMillis() - start;
						if(location != null){
							break;
						}else if(elapsed >= 10*1000){
							break;
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				// Hands control back to the main thread, where message 10 makes the handler call
				// runAction.
				handler.sendEmptyMessage(10);
			}
		}.start();
		
		
	}
	
	private void closeKeyboard(){
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the soft keyboard by using the name field's window token.
		imm.hideSoftInputFromWindow(aq.id(R.id.create_edit).getEditText().getWindowToken(), 0);
	}
}
