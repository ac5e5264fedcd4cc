/*
 * Binds complaint records to reusable rows and forwards their taps. Each row shows the shop name,
 * the date, and either text with an online thumbnail or an audio button, chosen by the record's
 * type. Shop-name, thumbnail and audio taps post Messages to the Handler given at construction,
 * and the add button opens a new complaint page for the same shop. There is no delete or
 * local-image path here. The list is held by reference and swapped through the setter, which does
 * not refresh the view.
 */
package com.elnetro.tousu.adapt;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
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
import com.elnetro.tousu.data.MyComplaintListResponseData;
import com.elnetro.tousu.util.CommonUtils;
import com.elnetro.tousu.util.DateUtil;
import com.elnetro.tousu.util.ImageUtil;

import java.util.List;

/**
 * 我的投诉
 */
public class MyComplaintListAdapter extends BaseAdapter
{
	private List<MyComplaintListResponseData> list;// 投诉数据
	private Context context = null;
	private Handler handler;
	private ListView listView = null;
	/**
	 * A 70dp length converted to pixels for the current screen, used by setImage as the target
	 * size of the longer side.
	 */
	private int px = 0; // 图片缩放的目标边长
	private Bitmap defaultBitmap;// 默认图片

	public MyComplaintListAdapter(Context context, ListView listView, List<MyComplaintListResponseData> list, Handler handler)
	{
		this.context = context;
		this.listView = listView;
		this.list = list;
		this.handler = handler;
		px = CommonUtils.dip2px(context, 70);
		defaultBitmap = ImageUtil.getImage(context, R.drawable.default_image); // 赋默认值
	}

	/**
	 * Only swaps the reference; the owner must call notifyDataSetChanged for the rows to change.
	 */
	public void setMyComplaintListResponseDatas(List<MyComplaintListResponseData> list)
	{
		this.list = list;
	}

	/**
	 * Rows are never selectable as list items; taps are handled only by the listeners set on child
	 * views.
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
		return position;
	}

	@Override
	public View getView(int position, View currentView, ViewGroup parent)
	{
		HolderView holderView = null;
		// The inflated row's HolderView is kept in its tag, so a recycled row skips the
		// findViewById lookups.
		if(currentView == null)
		{
			holderView = new HolderView();
			currentView = LayoutInflater.from(context).inflate(R.layout.mycomplaintitem, null);
			holderView.shopName = (TextView) currentView.findViewById(R.id.my_shop_name_1);
			holderView.publisDate = (TextView) currentView.findViewById(R.id.publish_date_1);
			holderView.addComplaint = (ImageButton) currentView.findViewById(R.id.append_complaint);
			holderView.text = (TextView) currentView.findViewById(R.id.text);
			holderView.showsecond=(TextView) currentView.findViewById(R.id.showsecond);
			holderView.image = (ImageView) currentView.findViewById(R.id.image);
			holderView.textAndImageLayout = (RelativeLayout) currentView.findViewById(R.id.text_image_layout);
			holderView.soundLayout = (RelativeLayout) currentView.findViewById(R.id.sound_layout);
			holderView.soundButton = (LinearLayout) currentView.findViewById(R.id.play_sound_btn);
			currentView.setTag(holderView);
		}
		else
		{
			holderView = (HolderView) currentView.getTag();
		}
		// 加载数据
		AQuery aq = new AQuery(currentView);

		// 店名
		final MyComplaintListResponseData myComplaintListResponseData = list.get(position);
		aq.id(holderView.shopName).text(myComplaintListResponseData.getShopname()).clicked(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)				{
				Message msg = new Message();
				// The whole record is passed, so the receiver can read any of its fields.
				msg.what = 21;
				msg.obj = myComplaintListResponseData;
				handler.sendMessage(msg);
			}
		});
		// A no-op listener on the add button's id; the next statement sets the working listener on
		// that same view.
		aq.id(R.id.append_complaint).clicked(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)					{
					}
				});
		// 添加投诉
		aq.id(holderView.addComplaint).clicked(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				Intent intent2 = new Intent(context, MyCompaintPageActivity.class);
				intent2.putExtra("shopid", myComplaintListResponseData.getShopid());
				intent2.putExtra("shopname", myComplaintListResponseData.getShopname());
				// The new page is always opened with num 0.
				intent2.putExtra("num", 0);
				intent2.putExtra("longitude", myComplaintListResponseData.getLongitude());
				intent2.putExtra("latitude", myComplaintListResponseData.getLatitude());

				context.startActivity(intent2);
			}
		});
		
		// This list formats dates with dateFormat, not the dateFormatStr used by the other
		// complaint list.
		aq.id(holderView.publisDate).text(DateUtil.dateFormat(myComplaintListResponseData.getTimestamp()));

		// 文字--------------
		if(myComplaintListResponseData.getType().equals("text")) // 判断内容
		{ // 加载数据
			aq.id(holderView.textAndImageLayout).visible();
			aq.id(holderView.soundLayout).gone();
			// An empty text hides the view instead of leaving a blank line.
			if(!TextUtils.isEmpty(myComplaintListResponseData.getText()))// 处理文章内容
			{
				aq.id(holderView.text).text(myComplaintListResponseData.getText()).visible();
			}
			else
			{
				aq.id(holderView.text).text(myComplaintListResponseData.getText()).gone();
			}

			// 判断图片加载类型---------------------------------------------------------
			if(!TextUtils.isEmpty(myComplaintListResponseData.getImage_thumb())) // 在线图片
			{
				// Cached in memory and on disk, with default_image as the fallback, defaultBitmap
				// shown while loading, and a fade-in only for network loads.
				aq.id(holderView.image).image(myComplaintListResponseData.getImage_thumb(),true,true,0,R.drawable.default_image,defaultBitmap,AQuery.FADE_IN_NETWORK).clicked(new View.OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						// A tap sends the full image value, not the thumbnail URL.
						String filePath = myComplaintListResponseData.getImage();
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
		{ // 语音
			aq.id(holderView.textAndImageLayout).gone();
			aq.id(holderView.soundLayout).visible(); // 播放语音
			// The length is shown with a trailing double quote, so "8" appears as 8".
			aq.id(holderView.showsecond).text(myComplaintListResponseData.getAudio_length()+"\"");
			aq.id(holderView.soundButton).text(myComplaintListResponseData.getAudio_length()+"\"").clicked(new View.OnClickListener() // 播放语音
					{
						@Override
						public void onClick(View v)
						{
							String filePath = myComplaintListResponseData.getAudio();
							String time = myComplaintListResponseData.getAudio_length();
							String shop_name = myComplaintListResponseData.getShopname();
                               String user_icon="";
							if(!TextUtils.isEmpty(filePath))
							{
								Message msg = new Message();
								msg.what = 23;
								// Path, length, shop name, and an empty string in the fourth slot.
								msg.obj = new String[] {filePath, time, shop_name, user_icon};
								handler.sendMessage(msg);
							}
						}
					});
		}
		return currentView;
	}

	
	// 设置图片 
	private void setImage(Bitmap bitmap, ImageView iv)
	{
		if(bitmap.getWidth() > bitmap.getHeight())
		{
			float f = bitmap.getWidth() / px;
			if(f <= 0)
			{
				iv.setImageBitmap(bitmap);
			}
			else
			{
				iv.setImageBitmap(CommonUtils.zoomBitmap(bitmap, px, bitmap.getHeight() / f));
			}
		}
		else
		{
			float f = bitmap.getHeight() / px;
			if(f <= 0)
			{
				iv.setImageBitmap(bitmap);
			}
			else
			{
				iv.setImageBitmap(CommonUtils.zoomBitmap(bitmap, bitmap.getWidth() / f, px));
			}
		}
	}

	private class HolderView
	{
		TextView shopName;
		TextView showsecond; // 播放时间
		TextView publisDate;
		ImageButton addComplaint;
		TextView text;
		ImageView image;
		LinearLayout soundButton;
		RelativeLayout textAndImageLayout;
		RelativeLayout soundLayout;
	}
}
