/*
 * Wraps a Baidu LocationClient. The constructor applies a fixed configuration, opens GPS, starts
 * the client and sends the first request at once. Replies reach onReceive, which retries failed
 * requests on a background thread and, once it parses a result object, stops the client and closes
 * GPS; a success code also fills a LocationInfo. That LocationInfo is static, so every instance
 * shares the last successful fix through getLocationInfo. mIsStart gates GPS, service mode and
 * time span changes, which act only while the client is stopped.
 */
package com.elnetro.location;

import android.util.Log;

import com.baidu.location.LocServiceMode;
import com.baidu.location.LocationChangedListener;
import com.baidu.location.LocationClient;
import com.baidu.location.ReceiveListener;

import org.json.JSONException;
import org.json.JSONObject;

public class BaiduLocationHandler implements BaiduLocation, LocationChangedListener, ReceiveListener {
	
	private static final String PROD                =  "51Complaint";
	private static final String COOR_TYPE           =  "bd09ll";
	private static final String ADDR_TYPE           =  "detail";
	/**
	 * The value of result.error that onReceive treats as a successful fix; it is also copied into
	 * LocationInfo.error.
	 */
	private static final String SUCESS_CODE         =  "161";

	/**
	 * Null until the first success code arrives; this class only ever replaces it with a new
	 * object and never clears it.
	 */
	private static LocationInfo locationInfo        =  null;
	private static final String TAG                 = "BaiduLocationHandler";
	private LocationClient mLocClient;
	/**
	 * Counts failed replies; it is reset to 0 only when a non-empty reply is parsed.
	 */
	private int  getLocationCount = 0;
	
	private LocServiceMode mServiceMode = LocServiceMode.Immediat;
	/**
	 * A failed reply returns before parsing, so this keeps the last good reply rather than being
	 * overwritten.
	 */
	private String locationStr = null;
	
	/**
	 * True between start and stop; openGPS, closeGPS, setServiceMode and setTimeSpan do nothing
	 * while it is true.
	 */
	private boolean mIsStart = false;
	private boolean mOpenGPS = false;
	private boolean isGetLocationInfo = true;

	/**
	 * Because setDefaultConfig runs here, a handler is already started and has sent its first
	 * request when the constructor returns.
	 */
	public BaiduLocationHandler(LocationClient mLocClient) {
		this.mLocClient = mLocClient;
		setDefaultConfig();
	}
	
	@Override
	public void setProdName(String Prod) {
		mLocClient.setProdName(Prod);
	}

	@Override
	public void openGPS(){
		if (!mOpenGPS && !mIsStart){
			mLocClient.openGPS();
			mOpenGPS = true;
			Log.v(TAG,"openGPS:sucess");	
		}
	}
	
	@Override
	public void closeGPS() {
		if (mOpenGPS && !mIsStart){
			mLocClient.closeGPS();
			mOpenGPS = false;
			Log.v(TAG,"closeGPS:sucess");	
		}
	}

	@Override
	public void setCoorType(String coorType) {
		mLocClient.setCoorType(coorType);
		Log.v(TAG,"setCoorType:" + coorType);
	}

	@Override
	public void setAddrType(String addrType) {
		mLocClient.setAddrType(addrType);
		Log.v(TAG,"setAddrType:" + addrType);
	}

	@Override
	public void setServiceMode(LocServiceMode serviceMode){
		if (!mIsStart){
			mLocClient.setServiceMode(serviceMode);
			Log.v(TAG,"setServiceMode:" + serviceMode);
		}
	}
		
	@Override
	public void setTimeSpan(int timeSpan){
		if (!mIsStart){
			// Takes seconds but the client takes milliseconds: 300 becomes 300000.
			mLocClient.setTimeSpan(timeSpan*1000);
			Log.v(TAG,"setTimeSpan:" + timeSpan*1000 + "ms");
		}
	}
	
	@Override
	public void start(){
		// start and stop are guarded by mIsStart, so repeated calls are no-ops.
		if (!mIsStart){
			mLocClient.start();
			mIsStart = true;
			Log.v(TAG,"start:sucess");
		}
	}
	
	@Override
	public void stop(){
		if (mIsStart){
			mLocClient.stop();
			mIsStart = false;
			Log.v(TAG,"stop:sucess");
		}
	}

	@Override
	public LocationInfo getLocationInfo() {
		return locationInfo;
	}
	
	@Override
	public void onReceive(String receivedStr) {
		Log.v(TAG,"ReceiveListener: " + receivedStr);
	
		// A null reply or the string "InternetException" counts as a failure; anything else is
		// kept and parsed below.
		if (receivedStr != null && !"InternetException".equals(receivedStr) ){
		  locationStr = receivedStr;
		}else {
			// 请求失败时最多重试4次，每次间隔5秒
			if (getLocationCount < 4){
				   getLocationCount++;
				   // The 5 second wait runs on a new thread so the callback's thread is not
				   // blocked; locating is then called from that thread.
				   new Thread(new Runnable() {
				       public void run() {
							try {
								Thread.sleep(5000);
								locating();
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
				       }
					}).start();
			} else {
				// closeGPS acts only on a stopped client, so stop comes first.
				stop();
				closeGPS();
			}
			return;
		}

		try {
			if (locationStr != null && !"".equals(locationStr)){
				getLocationCount = 0;
				JSONObject jsonResult = new JSONObject(locationStr);
				if (jsonResult != null){
					// org.json's getJSONObject throws JSONException when the key is absent. That
					// goes to the catch below before stop is reached, so the client keeps running.
					JSONObject result = jsonResult.getJSONObject("result");
					if (result != null ) {
						// Location is stopped once any result object arrives, whether or not its
						// code is a success; stopped first, as closeGPS acts only then.
						stop();
						closeGPS();
						// Only this code builds a new LocationInfo; any other code leaves the
						// previous fix in place.
						if (SUCESS_CODE.equals(result.getString("error"))){
						   locationInfo = new LocationInfo();
						   locationInfo.setError(SUCESS_CODE);
						   locationInfo.setTime(result.getString("time"));
						   // content is read from the top-level object beside result. If it or its
						   // parts are missing, the exception comes after locationInfo is
						   // assigned, so a partly filled object stays visible.
						   JSONObject content = jsonResult.getJSONObject("content");
						   if (content != null){
							   locationInfo.setRadius(content.getString("radius"));
							   JSONObject point = content.getJSONObject("point");
							   if(point != null) {
								   locationInfo.setX(point.getString("x"));
								   locationInfo.setY(point.getString("y"));
							   }
							   JSONObject addr = content.getJSONObject("addr");
							   if(addr != null) {
								   locationInfo.setDetail(addr.getString("detail"));
							   }
						   }

						}
					}
				}
			}
		} catch (JSONException e) {
			// Parse errors are only logged; no retry follows.
			Log.v(TAG,"JSONException: "+e.getMessage());
		}
	}

	@Override
	public void onLocationChanged() {
		Log.v(TAG,"LocationChangedListener: ");
	}

	@Override
	public void isNotified(Boolean notified) {
		Log.v(TAG,"isNotified:" + notified);
		// Unboxing for the if means notified must not be null.
		if (notified){
			mLocClient.addLocationChangedlistener(this);
		}else {
			mLocClient.removeLocationChangedLiteners();
		}
	}

	@Override
	public void isGetLocationInfo(Boolean getLocationInfo) {
		Log.v(TAG,"isGetLocationInfo:" + getLocationInfo);
		// true registers this handler as the receive listener that feeds onReceive; false removes
		// all receive listeners.
		if (getLocationInfo) {
			mLocClient.addRecerveListener(this);
		}else {
			mLocClient.removeReceiveListeners();
		}
	}

	@Override
	public void setDefaultConfig() {
		// Order matters: GPS, service mode and time span are set before start because they are
		// ignored once started. locating comes after start, since a request before start gets code
		// 1.
		setProdName(PROD);
		setCoorType(COOR_TYPE);
		setAddrType(ADDR_TYPE);
		openGPS();
		setServiceMode(mServiceMode);
		// 300 seconds, passed to the client as 300000 ms.
		setTimeSpan(300);
		isGetLocationInfo(isGetLocationInfo);
		start();
		locating();
	}

	@Override
	public void locating() {
		// 获取位置信息
		int num = mLocClient.getLocation();
		String codeResult = null;
		switch (num) {
		case 0:
			codeResult = "正常";
			break;
		case 1:
			codeResult = "SDK还未启动";
			break;
		case 2:
			codeResult = "没有监听函数";
			break;
		case 6:
			codeResult = "请求间隔过短";
			break;
		default:
			codeResult = "网络异常";
			break;
		}
		Log.v(TAG, "located:" + codeResult);
	}

}
