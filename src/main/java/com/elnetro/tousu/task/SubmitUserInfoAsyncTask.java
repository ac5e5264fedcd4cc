/*
 * Saves user info in the background: the request goes under "UserInfoRecord" and is posted to the
 * save-user-info path. The parsed UserInfoResponse reaches the Handler with code 110, or the
 * handler gets -1 with a fixed error text on any exception.
 */
package com.elnetro.tousu.task;

import android.os.AsyncTask;
import android.os.Handler;

import com.google.gson.Gson;
import com.elnetro.tousu.data.UserInfoRequest;
import com.elnetro.tousu.data.UserInfoResponse;
import com.elnetro.tousu.http.HttpHelper;
import com.elnetro.tousu.util.ComplaintSettings;

import java.util.HashMap;
import java.util.Map;

public class SubmitUserInfoAsyncTask extends AsyncTask<UserInfoRequest, Void, Void> {
	private Handler handler;
	public SubmitUserInfoAsyncTask(Handler handler){
		 this.handler = handler;
	}
	@Override
	protected Void doInBackground(UserInfoRequest... params) {
		try{ 
			Gson gson = new Gson();
			Map<String, Object> parmsMap = new HashMap<String, Object>();
			parmsMap.put("UserInfoRecord", params[0]); 
			String inJson = gson.toJson(parmsMap);
			   
			String json = HttpHelper.getInstance().httpPostJson(ComplaintSettings.HOST_PATH_SAVE_USERINFO,inJson);
		    
			UserInfoResponse result = gson.fromJson(json, UserInfoResponse.class);
			
			android.os.Message msg=new android.os.Message();
       		// 110 differs from the 120 that SubmitUserInfo_SinaAsyncTask sends for the same
       		// request, and the code is all a handler has to tell which task replied.
       		msg.what = 110;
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
