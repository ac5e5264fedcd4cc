/*
 * Fetches the user's own complaint list off the UI thread: it wraps the request under the
 * "MyComplaintListRecord" key, posts it as JSON through HttpHelper, parses the reply into
 * MyComplaintListResponse and passes it to the supplied Handler. The handler receives code 105 on
 * success, or -1 with a fixed error text on any exception.
 */
package com.elnetro.tousu.task;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.elnetro.tousu.data.MyComplaintListRequest;
import com.elnetro.tousu.data.MyComplaintListResponse;
import com.elnetro.tousu.http.HttpHelper;
import com.elnetro.tousu.util.ComplaintSettings;

import java.util.HashMap;
import java.util.Map;

public class MyComplaintListAsyncTask extends AsyncTask<MyComplaintListRequest, Void, Void>
{
  private Handler handler;

  public MyComplaintListAsyncTask(Handler handler)
  {
    this.handler = handler;
  }

  @Override
  protected Void doInBackground(MyComplaintListRequest... params)
  {
    try
    {
      Gson gson = new Gson();
      Map<String, Object> requestMap = new HashMap<String, Object>();
      // Only the first argument is used. Calling execute() with no arguments throws inside the
      // try, so the handler gets -1 instead of the task crashing.
      requestMap.put("MyComplaintListRecord", params[0]);
      String requestJson = gson.toJson(requestMap);
      String responseJson = HttpHelper.getInstance().httpPostJson(ComplaintSettings.HOST_PATH_MY_COMPLAINT_LIST, requestJson);
      System.out.println("responseJson:" + responseJson);
      MyComplaintListResponse response = gson.fromJson(responseJson, MyComplaintListResponse.class);
      Message message = new Message();
      message.what = 105;
      message.obj = response;
      // sendMessage queues the message on the Handler's own thread, so the result is handled there
      // and not on this background thread.
      this.handler.sendMessage(message);
    }
    catch (Exception exception)
    {
      exception.printStackTrace();
      Message message = new Message();
      message.what = -1;
      message.obj = "网络异常";
      this.handler.sendMessage(message);
    }
    return null;
  }
}
