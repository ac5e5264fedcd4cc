/*
 * Application class. In onCreate it stores itself as the static instance, prepares SD card folders
 * and restores saved login values into ComplaintSettings. It then builds the Baidu location
 * handler, which starts locating at once, initialises the Baidu map manager with mStrKey and the
 * analytics agent, and sets AQuery network and image limits. Other code reaches location through
 * getInstance(). getLastKnownSysLocation turns the shared LocationInfo into an android Location,
 * and getLocationInfo returns its address detail. MyGeneralListener clears m_bKeyRight when the
 * map permission check reports 300.
 */
package com.elnetro.tousu;

import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.telephony.CellLocation;
import android.telephony.NeighboringCellInfo;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.BitmapAjaxCallback;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;
import com.elnetro.location.BaiduLocation;
import com.elnetro.location.BaiduLocationHandler;
import com.elnetro.location.LocationInfo;
import com.elnetro.tousu.util.ComplaintSettings;
import com.elnetro.tousu.util.MySharedPreferencesUtil;
import com.elnetro.tousu.util.SdcardManager;
import com.mobclick.android.MobclickAgent;
import com.mobclick.android.UmengConstants;

import java.util.List;

public class TousuApplication extends Application{
	
	private static TousuApplication instance = null;

	/**
	 * 百度的地图服务管理
	 */
	public  BMapManager mBMapMan = null;
	
	/**
	 * 百度定位获取当前位置数据
	 */
	private  BaiduLocation baiduLocation = null;

	/**
	 * 密钥
	 */
	public  String mStrKey = "YOUR_BAIDU_MAP_KEY";
	
	/**
	 *  key是否生效
	 */
	public boolean m_bKeyRight = true;	// 授权Key正确，验证通过
	
	/**
	 * Returns null until onCreate has run.
	 */
	public static TousuApplication getInstance() {
        return instance;
    }
	
	/**
	 * 	地图服务初始化
	 */
	public  void init() {
		// Creating the handler starts the location client and sends a request right away.
		baiduLocation = new BaiduLocationHandler(new LocationClient(TousuApplication.this));	
		mBMapMan = new  BMapManager(TousuApplication.this);
		mBMapMan.init(mStrKey, new MyGeneralListener());	
		mBMapMan.getLocationManager().setNotifyInternal(10, 5);  //   实时地位通知
		initUMENG();
		
        AjaxCallback.setNetworkLimit(8);
        BitmapAjaxCallback.setIconCacheLimit(20);
        BitmapAjaxCallback.setCacheLimit(40);
        // 400*400 = 160000 pixels.
        BitmapAjaxCallback.setPixelLimit(400*400);
        BitmapAjaxCallback.setMaxPixelLimit(2000000);
	}
	
	
	@Override
	public void onCreate() {
		super.onCreate();
		// Set before init so that MyGeneralListener callbacks triggered by mBMapMan.init can reach
		// this object through getInstance.
		instance = this;
		// 相机、下载图片、语音的文件夹
		SdcardManager.prepare();
		// Login values are restored before init, so they are in ComplaintSettings before any map
		// or location work starts.
		restoreLogin();
		init();
	}

	/**
	 * 读回登录时保存的用户id和token，登录在重新启动后仍然有效
	 */
	private void restoreLogin() {
		ComplaintSettings.USERID = MySharedPreferencesUtil.getSharedPrefrences(this, "userid");
		String sinaToken = MySharedPreferencesUtil.getSharedPrefrences(this, "sina_token");
		String qqToken = MySharedPreferencesUtil.getSharedPrefrences(this, "qq_token");
		// Missing tokens become empty strings, while USERID stays null when nothing is stored.
		ComplaintSettings.SINA_TOKEN = sinaToken == null ? "" : sinaToken;
		ComplaintSettings.QQ_TOKEN = qqToken == null ? "" : qqToken;
	}
	
	private void initUMENG(){
		UmengConstants.enableCacheInUpdate=false;
		MobclickAgent.onError(this);
		MobclickAgent.setAutoLocation(false);
		MobclickAgent.setDebugMode(BuildConfig.DEBUG);
		MobclickAgent.setDefaultReportPolicy(this,2);//发送策略
		MobclickAgent.setUpdateOnlyWifi(true);//仅在WiFi环境下检测更新
		
	}

	
	/**
	 * 	Application的内存不足的时候的回调
	 */
	 @Override
	 public void onLowMemory() {	 
		 // Only the AQuery bitmap cache is released.
		 BitmapAjaxCallback.clearCache();
	 }
	 
	public Location  getLastKnownSysLocation() {
		// Returns null until a successful fix exists.
		return getBaiduLocation();
	}
	
	/**
	 * 	 获得用户百度位置API的位置信息，并关闭定位请求
	 */
	private Location getBaiduLocation() {
		Location _location = null;
		LocationInfo info = baiduLocation.getLocationInfo();
		// Null until the handler has parsed a reply with the success code.
		if (info != null) {

			// Reading a fix stops locating. Later calls still return the same stored fix, because
			// the handler never clears it.
			baiduLocation.stop();
			baiduLocation.closeGPS();
			
			_location = new Location("");
			// The fix's y string becomes latitude and its x string becomes longitude, each parsed
			// with Double.valueOf.
			_location.setLatitude(Double.valueOf(info.getY()));
			_location.setLongitude(Double.valueOf(info.getX()));
		}

		return _location;
	}
	
	public String getLocationInfo(){
		String ret = "";
		// Before init, baiduLocation is null and an empty string is returned; it is also empty
		// when there is no fix yet.
		if (baiduLocation != null ) {
		  if (baiduLocation.getLocationInfo() != null){
			 ret = baiduLocation.getLocationInfo().getDetail();
		  }	
		}
		return ret;
	}
	
	/**
	 * 	获取手机的信息列表
	 */
	private void getTelephoneMssage() {
		TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
		  
		int callState = tm.getCallState();			//getCallState()		CALL_STATE_RINGING		CALL_STATE_OFFHOOK		CALL_STATE_IDLE
 		CellLocation cellLocation = tm.getCellLocation();		//获取当前电话的位置
 		   
 		 String deviceId = tm.getDeviceId();					//设备ID，如IMEI
  		 String deviceSoftwareVersion = tm.getDeviceSoftwareVersion();//设备软件版本
 		 String text = tm.getLine1Number();						//手机号
 		 List<NeighboringCellInfo> cellInfo = tm.getNeighboringCellInfo();
 		    
 		 String networkCountryIso = tm.getNetworkCountryIso();	//ISO标准的国家代码
 		 String operator = tm.getNetworkOperator();		//MCC+MNC
 		 String operatorName = tm.getNetworkOperatorName();
 		 
 		 int networkType = tm.getNetworkType();   //网络类型
 		    
 		    
 		 int phoneType = tm.getPhoneType();					//手机类型
 		 String simCountryIso = tm.getSimCountryIso();
 		 String SimOperator = tm.getSimOperator();
 		 String simOperatorName = tm.getSimOperatorName(); 
 		  
 		 String simSerialNumber = tm.getSimSerialNumber();   //sim的序列号
 		 int simState = tm.getSimState();	 //SIM卡状态
 		    
		 String subscriberId = tm.getSubscriberId();				//唯一的用户ID：例如：IMSI(国际移动用户识别码) for a GSM phone
		 
		 String voiceMailAlphaTag = tm.getVoiceMailAlphaTag();		 //a 语音邮件标签的字母识别号
		 String voiceMailNumber = tm.getVoiceMailNumber();
		 boolean hasIccCard = tm.hasIccCard();//	是否有ICC卡
		 boolean networkRoaming = tm.isNetworkRoaming();  //是否漫游
	}
	
	@Override
	public void onTerminate() {
		// The manager is destroyed once and nulled, so a second onTerminate does not destroy it
		// again.
		if (mBMapMan != null) {
			mBMapMan.destroy();
			mBMapMan = null;
		}
		super.onTerminate();
	}
	
	public static class MyGeneralListener implements MKGeneralListener {

		@Override
		public void onGetNetworkState(int iError) {
			// Network state errors are only logged.
			Log.d("MyGeneralListener", "onGetNetworkState error is "+ iError);
		}

		@Override
		public void onGetPermissionState(int iError) {
			Log.d("MyGeneralListener","onGetPermissionState error is " + iError);
			if (iError == 300) {
				// 授权Key错误：
				Toast.makeText(TousuApplication.getInstance()
					.getApplicationContext(),"请在输入正确的授权Key！", Toast.LENGTH_LONG).show();
				// Other code can read this flag; nothing here sets it back to true.
				TousuApplication.getInstance().m_bKeyRight = false;
			}
			
		}
	}
	

}
