/*
 * Loads a shop list in the background: it wraps the request under "ShopListRecord", posts it to
 * the shop-list path, parses a ShopListResponse and sends it to the Handler with code 101. The
 * iskey value given to the constructor comes back in arg1.
 */
package com.elnetro.tousu.task;

import android.os.AsyncTask;
import android.os.Handler;

import com.google.gson.Gson;
import com.elnetro.tousu.data.ShopListRequest;
import com.elnetro.tousu.data.ShopListResponse;
import com.elnetro.tousu.http.HttpHelper;
import com.elnetro.tousu.util.ComplaintSettings;

import java.util.HashMap;
import java.util.Map;

public class ShopListAsyncTask extends AsyncTask<ShopListRequest, Void, Void> {
	private Handler handler;
	private int iskey;
	public ShopListAsyncTask(Handler handler, int iskey){
		 this.handler = handler;
		 this.iskey = iskey;
	}
	@Override
	protected Void doInBackground(ShopListRequest... params) { 
		try{
		Gson gson = new Gson();
		Map<String, Object> parmsMap = new HashMap<String, Object>();
		parmsMap.put("ShopListRecord", params[0]);
		String inJsonm = gson.toJson(parmsMap);

		String json = HttpHelper.getInstance().httpPostJson(ComplaintSettings.HOST_PATH_SHOP_LIST,inJsonm);
	     
		ShopListResponse result = gson.fromJson(json, ShopListResponse.class);
		 
		android.os.Message msg=new android.os.Message();
        msg.what = 101;
        // arg1 is set only on this success path. A failure message leaves arg1 at its default of
        // 0, so the handler sees the iskey value only with code 101.
        msg.arg1=this.iskey;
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
