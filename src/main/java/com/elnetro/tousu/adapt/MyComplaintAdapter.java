/*
 * Binds each complaint record to a reusable row and routes the row's taps elsewhere. A row shows a
 * source label, the shop name and the date. It then shows either text with an optional local or
 * online picture, or an audio button, depending on the record's type. Shop-name, picture and audio
 * taps post Messages to the Handler given at construction, and the add button opens a new
 * complaint page for the same shop. A confirmed delete either starts an async task reporting to
 * that Handler or, when the record has no id, posts the record straight to it.
 */
package com.elnetro.tousu.adapt;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.elnetro.tousu.R;
import com.elnetro.tousu.activity.complaint.MyCompaintPageActivity;
import com.elnetro.tousu.activity.mytousu.MyTouSuActivity;
import com.elnetro.tousu.data.ComplaintDeleteRequest;
import com.elnetro.tousu.data.MyComplaintListResponseData;
import com.elnetro.tousu.task.DeleteComplaintAsyncTask;
import com.elnetro.tousu.util.ComplaintSettings;
import com.elnetro.tousu.util.DateUtil;
import com.elnetro.tousu.util.ImageUtil;
import com.elnetro.tousu.util.MySharedPreferencesUtil;

import java.util.List;

/**
 * 我的投诉列表
 */
public class MyComplaintAdapter extends BaseAdapter
{
	/**
	 * Shared by reference with the caller; replacing it does not refresh the list, so the owner
	 * must notify the adapter afterwards.
	 */
	private List<MyComplaintListResponseData> list; // 投诉数据
	/**
	 * The delete path casts this to MyTouSuActivity, so the adapter must be hosted by that
	 * activity.
	 */
	private Activity context = null;
	private Handler handler;
	private String type = "";
	private Bitmap defaultBitmap; // 默认图片
	
	public void setComplaintListData(List<MyComplaintListResponseData> list)
    {
		this.list = list;
	}

	public MyComplaintAdapter(Activity context, ListView listView, List<MyComplaintListResponseData> list, Handler handler)
	{
		this.context = context;
		this.list = list;
		this.handler = handler;
		// Loaded once and reused as the placeholder for every online thumbnail.
		defaultBitmap = ImageUtil.getImage(context, R.drawable.default_image); // 赋默认值
	}

	/**
	 * Rows are never selectable as list items; every interaction comes from the listeners attached
	 * in getView.
	 */
	@Override
	public boolean isEnabled(int position)
	{
		return false;
	}

	@Override
	public int getCount()
	{
		return list.size();
	}

	@Override
	public Object getItem(int position)
	{
		return list.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// The id is just the position, so it shifts whenever the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View currentView, ViewGroup parent)
	{
		HolderView holderView = null;
		// A recycled row carries its HolderView in its tag, so the findViewById lookups run only
		// once per inflated row.
		if(currentView == null)
		{
			holderView = new HolderView();
			currentView = LayoutInflater.from(context).inflate(R.layout.mycomplaint_1, null);
			holderView.shopName = (TextView) currentView
					.findViewById(R.id.shop_name);
			holderView.publisDate = (TextView) currentView
					.findViewById(R.id.date);
			holderView.msgfrom = (TextView) currentView
					.findViewById(R.id.msgfrom);
			holderView.addComplaint = (ImageButton) currentView
					.findViewById(R.id.append_complaint);
			holderView.text = (TextView) currentView.findViewById(R.id.text);
			holderView.image = (ImageView) currentView.findViewById(R.id.image);
			holderView.soundButton = (LinearLayout) currentView
					.findViewById(R.id.play_sound_btn);
			holderView.textAndImageLayout = (LinearLayout) currentView
					.findViewById(R.id.text_image_layout);
			holderView.soundLayout = (RelativeLayout) currentView
					.findViewById(R.id.sound_layout);
			holderView.radio = (ImageView) currentView
					.findViewById(R.id.radio);
			holderView.itemLayout=(RelativeLayout) currentView
					.findViewById(R.id.layout_mycomplaint_item);
			holderView.showsecond=(TextView) currentView
					.findViewById(R.id.showsecond);
			
			currentView.setTag(holderView);
		}
		else
		{
			holderView = (HolderView) currentView.getTag();
		}
		// 加载数据		
		AQuery aq = new AQuery(currentView);
		// Final so each listener below captures this row's record; the listeners are reattached on
		// every bind, so a recycled row never keeps a previous record's handlers.
		final MyComplaintListResponseData complaintListResponseData = list.get(position);
		// A usertype of "2" selects the first source label; any other value, including null,
		// selects the second.
		if("2".equals(complaintListResponseData.getUsertype())){
			// 来自：腾讯用户
			aq.id(holderView.msgfrom).text("来自：腾讯用户");
		}else{
			// 来自：新浪用户
			aq.id(holderView.msgfrom).text("来自：新浪用户");
		}
		// The radio view's background must be an AnimationDrawable, or this cast throws.
		AnimationDrawable animationDrawable = (AnimationDrawable) holderView.radio.getBackground();
		animationDrawable.start();
		aq.id(holderView.shopName).text(complaintListResponseData.getShopname());
		aq.id(holderView.publisDate).text(DateUtil.dateFormatStr(complaintListResponseData.getTimestamp()));
		
		holderView.itemLayout.setLongClickable(true);
		// A plain tap on the whole row opens the delete confirmation.
		aq.id(holderView.itemLayout).clicked(new View.OnClickListener()			{				
				@Override
				public void onClick(View v)				{
					AlertDialog alertDialog=new AlertDialog.Builder(context).create();
					alertDialog.setTitle("是否要删除此条投诉？");
				    // setButton and setButton2 are the older AlertDialog calls for the positive
				    // and negative buttons.
				    alertDialog.setButton("是",new DialogInterface.OnClickListener() {							
						@Override
						public void onClick(DialogInterface dialog, int which) {
							((MyTouSuActivity)context).progressDialog=new ProgressDialog(context);
							((MyTouSuActivity)context).progressDialog.setMessage("正在删除中");
							((MyTouSuActivity)context).progressDialog.show();
							// A record with a server id is deleted remotely. A record with a null
							// or empty id is handed to the Handler as what 14 with the record
							// itself. The progress dialog is shown in both cases.
							if(complaintListResponseData.getComplaintid()!=null && !"".equals(complaintListResponseData.getComplaintid())){
								runAction(complaintListResponseData,position);
							}else{
								Message msg = new Message();
								msg.what = 14;
								msg.obj = complaintListResponseData;
								handler.sendMessage(msg);
							}												
						}
					});
				    // The negative button only closes the dialog.
				    alertDialog.setButton2("否", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {							
						}
					});
				    alertDialog.show();
				}
			});



		// 添加投诉

		aq.id(holderView.addComplaint).clicked(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent2 = new Intent(context, MyCompaintPageActivity.class);
				intent2.putExtra("shopid", complaintListResponseData.getShopid());
				intent2.putExtra("shopname", complaintListResponseData.getShopname());
				// The new page always gets num 0 from this list.
				intent2.putExtra("num", 0);
				intent2.putExtra("longitude", complaintListResponseData.getLongitude());
				intent2.putExtra("latitude", complaintListResponseData.getLatitude());

				context.startActivity(intent2);
			}
		});

		// 店名
		holderView.shopName.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Message msg = new Message();
				msg.what = 21;
				msg.obj = complaintListResponseData;
				handler.sendMessage(msg);
			}
		});

		// 文字--------------
		if(complaintListResponseData.getType().equals("text")) // 判断内容
		{
			// Every part is reset to visible first, because a recycled row may have had them
			// hidden by an earlier bind.
			aq.id(holderView.textAndImageLayout).visible();
			aq.id(holderView.text).visible();
			aq.id(holderView.image).visible();
			aq.id(holderView.soundLayout).gone();
			// An empty text hides the text view so it takes no space.
			if(!TextUtils.isEmpty(complaintListResponseData.getText()))
			{
				aq.id(holderView.text).text(complaintListResponseData.getText()).visible();
			}
			else
			{
				aq.id(holderView.text).text(complaintListResponseData.getText()).gone();
			}

			// 判断图片加载类型---------------------------------------------------------
			if(complaintListResponseData.isLocationImage()) // 本地图片
			{
				if(complaintListResponseData.getImage() != null) // 不为空
				{
					Bitmap src = BitmapFactory.decodeFile(complaintListResponseData.getImage());
					src = ImageUtil.scaleBitmap(src, 80, 80);
					aq.id(holderView.image).image(src).clicked(new View.OnClickListener()
					{

						@Override
						public void onClick(View v)
						{
							String filePath = complaintListResponseData
									.getImage();
							if(filePath != null)
							{
								Message msg = new Message();
								msg.what = 22;
								// arg1 of 1 marks the path as a local file; the online branch
								// leaves arg1 at its default 0.
								msg.arg1 = 1;
								msg.obj = filePath;
								handler.sendMessage(msg);
							}
						}
					});
				}
				else // 本地图片没有路径: 不显示上一行的图片
				{
					aq.id(holderView.image).gone();
				}
			}
			else if(!TextUtils.isEmpty(complaintListResponseData.getImage_thumb())) // 在线图片
			{
					// AQuery loads the thumbnail URL with memory and file caching and no target
					// width. It falls back to default_image, shows defaultBitmap while loading,
					// and fades in images fetched from the network.
					aq.id(holderView.image).image(complaintListResponseData.getImage_thumb(),true,true,0,R.drawable.default_image,defaultBitmap,AQuery.FADE_IN_NETWORK).clicked(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)						{
							// A tap sends the full image value rather than the thumbnail URL.
							String filePath = complaintListResponseData.getImage();
							if(filePath != null)
							{
								Message msg = new Message();
								msg.what = 22;
								msg.obj = filePath;
								handler.sendMessage(msg);
							}
						}
					}).visible(); // 在查看图片
			}
			else
			// 无图片
			{
				aq.id(holderView.image).gone(); // 图片隐藏
			}
		}
		else
		// 语音---------------------------------------------------------------------------------------
		{
			aq.id(holderView.textAndImageLayout).gone(); // 文字和图片隐藏
			aq.id(holderView.soundLayout).visible(); // 播放语音
			// The audio length gets a trailing double quote as a seconds mark, so "15" is shown as
			// 15".
			aq.id(holderView.showsecond).text(complaintListResponseData.getAudio_length()+"\"");
			aq.id(holderView.soundButton).text(complaintListResponseData.getAudio_length()+"\"").clicked(new View.OnClickListener() // 播放语音
					{
						@Override
						public void onClick(View v)
						{
							String filePath = complaintListResponseData.getAudio();
							String time = complaintListResponseData.getAudio_length();
							String shop_name = complaintListResponseData
									.getShopname();
							if(!TextUtils.isEmpty(filePath))
							{
								Message msg = new Message();
								msg.what = 23;
								// The array is path, length, shop name, and a null fourth slot.
								msg.obj = new String[] {filePath, time, shop_name, null};
								handler.sendMessage(msg);
							}
						}
					});

		}
		return currentView;
	}

	private class HolderView
	{
		TextView shopName;
		TextView distanceText;
		TextView publisDate;
		TextView msgfrom;// 来自
		ImageButton addComplaint;
		TextView text;
		ImageView image;
		LinearLayout soundButton;
		LinearLayout textAndImageLayout;
		RelativeLayout soundLayout;
		RelativeLayout itemLayout;
		ImageView radio;
		TextView showsecond;
	}

	/**
	 * Synchronized on the adapter, so two delete confirmations build and launch their tasks one at
	 * a time; the task's result goes to the same Handler.
	 */
	private synchronized void runAction(final MyComplaintListResponseData mlr,final int position)
	{
		ComplaintDeleteRequest deleteRequest = new ComplaintDeleteRequest();
		deleteRequest.setOs("android");
		deleteRequest.setDevice(ComplaintSettings.DEVICE);
		deleteRequest.setDeviceid(ComplaintSettings.DEVICEID);
		deleteRequest.setVersion("1.0.1");
		// The token is taken from one of two stored settings, depending on a saved login
		// preference.
		if("sina".equals(MySharedPreferencesUtil.getSharedPrefrences(context, "sina"))){
			deleteRequest.setToken(ComplaintSettings.SINA_TOKEN);			
		}else{
			deleteRequest.setToken(ComplaintSettings.QQ_TOKEN);
		}
		deleteRequest.setComplaint_id(mlr.getComplaintid());
		deleteRequest.setUser_id(ComplaintSettings.USERID);
		DeleteComplaintAsyncTask deleteComplaintAsyncTask = new DeleteComplaintAsyncTask(handler);
		deleteComplaintAsyncTask.execute(deleteRequest);
	}

}
