/*
 * Fetches the top shop list in the background: the request is wrapped under "TopShopListRecord",
 * posted to the top-shop-list path, parsed into a TopShopResponse and sent to the Handler with
 * code 108.
 */
package com.elnetro.tousu.task;

import android.os.AsyncTask;
import android.os.Handler;

import com.google.gson.Gson;
import com.elnetro.tousu.data.TopShopRequest;
import com.elnetro.tousu.data.TopShopResponse;
import com.elnetro.tousu.http.HttpHelper;
import com.elnetro.tousu.util.ComplaintSettings;

import java.util.HashMap;
import java.util.Map;

public class TopListAsyncTask  extends AsyncTask<TopShopRequest, Void, Void>{
	private Handler handler;
	public TopListAsyncTask(Handler handler){
		 this.handler = handler;
	}
	@Override
	protected Void doInBackground(TopShopRequest... params) {   
		try{
			// Each run creates its own Gson, which both serialises the request and parses the
			// reply, so no parser is shared between tasks.
			Gson gson = new Gson();
			Map<String, Object> parmsMap = new HashMap<String, Object>();
			parmsMap.put("TopShopListRecord", params[0]);
			String inJsonm = gson.toJson(parmsMap);
			  
			String json = HttpHelper.getInstance().httpPostJson(ComplaintSettings.HOST_PATH_TOP_SHOP_LIST,inJsonm);
		     
			TopShopResponse result = gson.fromJson(json, TopShopResponse.class);
			
			android.os.Message msg=new android.os.Message();
	        msg.what = 108;
	        msg.obj=result;
	        handler.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
			android.os.Message msg=new android.os.Message();
			msg.what = -1;
			// -1 with this text is the failure message that every task here sends, whatever went
			// wrong.
			msg.obj="网络异常";
			handler.sendMessage(msg);
		}
		return null;
	}
}
