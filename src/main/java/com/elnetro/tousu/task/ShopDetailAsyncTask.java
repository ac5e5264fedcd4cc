/*
 * Fetches one shop's details in the background: the request goes under "ShopDetailRecord", is
 * posted as JSON to the shop-detail path, and the parsed ShopDetailResponse is sent to the Handler
 * with code 102.
 */
package com.elnetro.tousu.task;

import android.os.AsyncTask;
import android.os.Handler;

import com.google.gson.Gson;
import com.elnetro.tousu.data.ShopDetailRequest;
import com.elnetro.tousu.data.ShopDetailResponse;
import com.elnetro.tousu.http.HttpHelper;
import com.elnetro.tousu.util.ComplaintSettings;

import java.util.HashMap;
import java.util.Map;

public class ShopDetailAsyncTask extends AsyncTask<ShopDetailRequest, Void, Void> {
	private Handler handler;
	public ShopDetailAsyncTask(Handler handler){
		 this.handler = handler;
	}
	@Override
	protected Void doInBackground(ShopDetailRequest... params) { 
		try{
		Gson gson = new Gson();
		Map<String, Object> parmsMap = new HashMap<String, Object>();
		parmsMap.put("ShopDetailRecord", params[0]);
		String inJsonm = gson.toJson(parmsMap);

		String json = HttpHelper.getInstance().httpPostJson(ComplaintSettings.HOST_PATH_SHOP_DETAIL,inJsonm);
	     
		ShopDetailResponse result = gson.fromJson(json, ShopDetailResponse.class);
		 
		android.os.Message msg=new android.os.Message();
        msg.what = 102;
        msg.obj=result;
        handler.sendMessage(msg);    
         
		} catch (Exception e) {
			// Any failure, from a missing argument to a network or parse error, ends here and is
			// reported with code -1 and a fixed error text in obj.
			e.printStackTrace();
			android.os.Message msg=new android.os.Message();
			msg.what = -1;
			msg.obj="网络异常";
			handler.sendMessage(msg);
		}
		return null;
	}
}
