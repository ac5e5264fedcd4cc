/*
 * Deletes a complaint in the background. The first request goes under ComplaintDeleteRecord to the
 * delete path, and the parsed reply is sent to the Handler with what 114. A failure is sent as
 * what -2 rather than the -1 the other tasks use, so a handler shared with those tasks can tell a
 * failed delete apart.
 */
package com.elnetro.tousu.task;

import android.os.AsyncTask;
import android.os.Handler;

import com.google.gson.Gson;
import com.elnetro.tousu.data.ComplaintDeleteRequest;
import com.elnetro.tousu.data.ComplaintDeleteResponse;
import com.elnetro.tousu.http.HttpHelper;
import com.elnetro.tousu.util.ComplaintSettings;

import java.util.HashMap;
import java.util.Map;

public class DeleteComplaintAsyncTask extends AsyncTask<ComplaintDeleteRequest, Void, Void> {
	private Handler handler;
	public DeleteComplaintAsyncTask(Handler handler){
		 this.handler = handler;
	}
	@Override
	protected Void doInBackground(ComplaintDeleteRequest... params) { 
		try{
		Gson gson = new Gson();
		Map<String, Object> parmsMap = new HashMap<String, Object>();
		parmsMap.put("ComplaintDeleteRecord", params[0]);
		String inJsonm = gson.toJson(parmsMap);

		String json = HttpHelper.getInstance().httpPostJson(ComplaintSettings.HOST_PATH_DELETE_COMPLAINT,inJsonm);
	     
		ComplaintDeleteResponse result = gson.fromJson(json, ComplaintDeleteResponse.class);
		 
		android.os.Message msg=new android.os.Message();
        msg.what = 114;
        msg.obj=result;
        handler.sendMessage(msg);    
         
		} catch (Exception e) {
			e.printStackTrace();
			android.os.Message msg=new android.os.Message();
			msg.what = -2;
			msg.obj="网络异常";
			handler.sendMessage(msg);
		}
		return null;
	}
}
