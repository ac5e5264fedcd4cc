/*
 * Creates a shop in the background and reports through the Handler given at construction. The
 * first request is nested under CreateShopRecord, posted to the create-shop path, and the parsed
 * CreateShopResponse is sent with what 103. Any exception instead sends what -1 with a text obj.
 */
package com.elnetro.tousu.task;

import android.os.AsyncTask;
import android.os.Handler;

import com.google.gson.Gson;
import com.elnetro.tousu.data.CreateShopRequest;
import com.elnetro.tousu.data.CreateShopResponse;
import com.elnetro.tousu.http.HttpHelper;
import com.elnetro.tousu.util.ComplaintSettings;

import java.util.HashMap;
import java.util.Map;

public class CreateShopAsyncTask extends AsyncTask<CreateShopRequest, Void, Void> {
	private Handler handler;
	public CreateShopAsyncTask(Handler handler){
		 this.handler = handler;
	}
	@Override
	protected Void doInBackground(CreateShopRequest... params) { 
		try{
		Gson gson = new Gson();
		Map<String, Object> parmsMap = new HashMap<String, Object>();
		// Serialising the map nests the request's fields one level down, as
		// {"CreateShopRecord":{"shopname":...}}.
		parmsMap.put("CreateShopRecord", params[0]);
		String inJsonm = gson.toJson(parmsMap);

		String json = HttpHelper.getInstance().httpPostJson(ComplaintSettings.HOST_PATH_CREATE_SHOP,inJsonm);
	     
		CreateShopResponse result = gson.fromJson(json, CreateShopResponse.class);
		 
		android.os.Message msg=new android.os.Message();
        msg.what = 103;
        msg.obj=result;
        handler.sendMessage(msg);    
         
		} catch (Exception e) {
			e.printStackTrace();
			android.os.Message msg=new android.os.Message();
			msg.what = -1;
			msg.obj="网络异常";
			handler.sendMessage(msg);
		}
		return null;
	}
}
