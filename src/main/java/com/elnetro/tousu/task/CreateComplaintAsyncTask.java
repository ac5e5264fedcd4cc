/*
 * Publishes a complaint in the background. The first request goes out under CreateComplaintRecord
 * to the create-complaint path, and the parsed CreateComplaintResponse reaches the Handler with
 * what 104. Every failure, from network errors to unparsable JSON, arrives as what -1, and in that
 * case obj is a String rather than a response.
 */
package com.elnetro.tousu.task;

import android.os.AsyncTask;
import android.os.Handler;

import com.google.gson.Gson;
import com.elnetro.tousu.data.CreateComplaintRequest;
import com.elnetro.tousu.data.CreateComplaintResponse;
import com.elnetro.tousu.http.HttpHelper;
import com.elnetro.tousu.util.ComplaintSettings;

import java.util.HashMap;
import java.util.Map;

public class CreateComplaintAsyncTask extends AsyncTask<CreateComplaintRequest, Void, Void> {
	private Handler handler;
	public CreateComplaintAsyncTask(Handler handler){
		 this.handler = handler;
	}
	@Override
	protected Void doInBackground(CreateComplaintRequest... params) { 
		try{
		Gson gson = new Gson();
		Map<String, Object> parmsMap = new HashMap<String, Object>();
		parmsMap.put("CreateComplaintRecord", params[0]);
		String inJsonm = gson.toJson(parmsMap);

		String json = HttpHelper.getInstance().httpPostJson(ComplaintSettings.HOST_PATH_CREATE_COMPLAINT,inJsonm);
	     
		// An empty reply body makes Gson's fromJson return null, so a what-104 message can carry a
		// null obj.
		CreateComplaintResponse result = gson.fromJson(json, CreateComplaintResponse.class);
		 
		android.os.Message msg=new android.os.Message();
        msg.what = 104;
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
