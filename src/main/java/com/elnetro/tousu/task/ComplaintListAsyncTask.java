/*
 * Fetches a complaint list off the main thread and reports through the Handler given at
 * construction. It posts the request to the list path, parses the reply as ComplaintListResponse
 * and sends it with what set to MainActivity.GET_COMPLAINT_LIST. On any exception it sends what -1
 * with a text obj instead. The task's own result is always null.
 */
package com.elnetro.tousu.task;

import android.os.AsyncTask;
import android.os.Handler;

import com.google.gson.Gson;
import com.elnetro.tousu.activity.MainActivity;
import com.elnetro.tousu.data.ComplaintListRequest;
import com.elnetro.tousu.data.ComplaintListResponse;
import com.elnetro.tousu.http.HttpHelper;
import com.elnetro.tousu.util.ComplaintSettings;

import java.util.HashMap;
import java.util.Map;

public class ComplaintListAsyncTask extends AsyncTask<ComplaintListRequest, Void, Void> {
	private Handler handler;
	public ComplaintListAsyncTask(Handler handler){
		 this.handler = handler;
	}
	@Override
	protected Void doInBackground(ComplaintListRequest... params) { 
		try{
		Gson gson = new Gson();
		Map<String, Object> parmsMap = new HashMap<String, Object>();
		// Only params[0] is used; executing with no argument throws inside the try and ends in the
		// -1 message.
		parmsMap.put("ComplaintListRecord", params[0]);
		String inJsonm = gson.toJson(parmsMap);

		String json = HttpHelper.getInstance().httpPostJson(ComplaintSettings.HOST_PATH_COMPLAINT_LIST,inJsonm);
	     
		ComplaintListResponse result = gson.fromJson(json, ComplaintListResponse.class);
		 
		android.os.Message msg=new android.os.Message();
        msg.what = MainActivity.GET_COMPLAINT_LIST;
        msg.obj=result;
        handler.sendMessage(msg);    
         
		} catch (Exception e) {
			// Catches every Exception, so network failures, non-200 codes and malformed JSON all
			// produce the same -1 message.
			e.printStackTrace();
			android.os.Message msg=new android.os.Message();
			msg.what = -1;
			msg.obj="网络异常";
			handler.sendMessage(msg);
		}
		return null;
	}
}
