/*
 * Binds ShopComplaintDetail entries to rows that cannot be selected, showing avatar, user name and
 * time, plus either text with an optional image or an audio clip. Views are reused through a
 * HolderView stored in the view tag. The avatar load can be deferred through AQuery's delay check,
 * and a cached default icon is shown meanwhile. Image and sound taps become Messages to the
 * supplied Handler: what 22 with the full image path, or what 23 with a four-string audio array.
 */
package com.elnetro.tousu.adapt;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.elnetro.tousu.R;
import com.elnetro.tousu.data.ShopComplaintDetail;
import com.elnetro.tousu.util.CommonUtils;
import com.elnetro.tousu.util.DateUtil;
import com.elnetro.tousu.util.ImageUtil;

import java.util.List;

/**
 * 店铺投诉列表
 * 
 */
public class ShopDetailAdapter extends BaseAdapter {
	private Context context = null;
	private ListView listView = null;
	/**
	 * Holds 70 dip converted to pixels for the device, computed once in the constructor.
	 */
	private int px = 0;
	private Handler handler;

	private List<ShopComplaintDetail> list = null;
	/**
	 * Both placeholder bitmaps are decoded once in the constructor and shared by every row.
	 */
	private Bitmap defaultBitmap;
	private Bitmap defaultIcon;

	public ShopDetailAdapter(Context context, ListView listView,
			List<ShopComplaintDetail> list, Handler handler) {
		this.context = context;
		this.listView = listView;
		this.list = list;
		this.handler = handler;
		px = CommonUtils.dip2px(context, 70);
		defaultBitmap = ImageUtil.getImage(context, R.drawable.default_image);
		defaultIcon = ImageUtil.getImage(context, R.drawable.default_icon);
	}

	@Override
	public boolean isEnabled(int position) {
		// No row is selectable; only the image and sound listeners react to taps.
		return false;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View currentView, ViewGroup parent) {
		HolderView holderView = null;
		// A new layout is inflated only when no view is recycled; otherwise the tag gives back the
		// holder that was built earlier.
		if (currentView == null) {
			holderView = new HolderView();
			currentView = LayoutInflater.from(context).inflate(
					R.layout.complaintdetailitem, null);
			holderView.userIcon = (ImageView) currentView
					.findViewById(R.id.user_icon);
			holderView.userName = (TextView) currentView
					.findViewById(R.id.user_name);
			holderView.textFromTime = (TextView) currentView
					.findViewById(R.id.text_from_time);
			// A voice entry shows its time in the same place as a text entry.
			holderView.soundFromTime = holderView.textFromTime;
			holderView.text = (TextView) currentView.findViewById(R.id.text);
			holderView.image = (ImageView) currentView.findViewById(R.id.image);
			holderView.textAndImageLayout = (RelativeLayout) currentView
					.findViewById(R.id.text_image_layout);
			holderView.soundLayout = (RelativeLayout) currentView
					.findViewById(R.id.sound_layout);
			holderView.soundButton = (LinearLayout) currentView
					.findViewById(R.id.play_sound_btn);
			holderView.showsecond = (TextView) currentView
					.findViewById(R.id.showsecond);
			currentView.setTag(holderView);
		} else {
			holderView = (HolderView) currentView.getTag();
		}
		AQuery aq = new AQuery(currentView);
		final ShopComplaintDetail shopComplaintDetail = list.get(position);// 显示的哪一条投诉
		/* 设置用户图像 用户名 */
		aq.id(holderView.userIcon);
		// When AQuery reports that loading this avatar should be delayed for the current parent,
		// the cached default icon is shown instead of starting a network fetch.
		if (aq.shouldDelay(currentView, parent, shopComplaintDetail
				.getAvatarurl(), 0)) {
			// Both branches size the icon to 48 by 48, so the placeholder and the loaded avatar
			// take the same space.
			aq.id(holderView.userIcon).width(48).height(48)
					.image(defaultIcon, 1.0f);
		} else {
			aq.id(holderView.userIcon).width(48).height(48)
					.image(shopComplaintDetail.getAvatarurl(), true, true, 0,
							R.drawable.default_icon, defaultIcon,
							AQuery.FADE_IN_NETWORK);
		}
		aq.id(holderView.userName).text(shopComplaintDetail.getUsername());

		// getType must be non-null; any value other than "text" is shown as a voice entry.
		if (shopComplaintDetail.getType().equals("text")) {// 如果是文字和图片显示文字和图片
			aq.id(holderView.textAndImageLayout).visible();
			aq.id(holderView.soundLayout).gone();
			// soundFromTime points to this same TextView, so both branches write the time into one
			// view, formatted with dateFormat.
			aq.id(holderView.textFromTime).text(
					DateUtil.dateFormat(shopComplaintDetail.getTimestamp()));
			if (!TextUtils.isEmpty(shopComplaintDetail.getText())) {
				aq.id(holderView.text).text(shopComplaintDetail.getText())
						.visible();
			} else {
				// The text is written even when empty, so that a recycled row does not keep
				// showing the previous entry's text.
				aq.id(holderView.text).text(shopComplaintDetail.getText())
						.gone();
			}
			if (!TextUtils.isEmpty(shopComplaintDetail.getImage_thumb())) {
				aq.id(holderView.image)
						.image(shopComplaintDetail.getImage_thumb(), true,
								true, 0, R.drawable.default_image,
								defaultBitmap, AQuery.FADE_IN_NETWORK)
						.clicked(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// The click sends the full image path, not the thumbnail URL that
								// is displayed; a null path sends nothing.
								String filePath = shopComplaintDetail
										.getImage();
								if (filePath != null) {
									Message msg = new Message();
									msg.what = 22;
									msg.obj = filePath;
									handler.sendMessage(msg);
								}
							}
						}).visible();
			} else {
				aq.id(holderView.image).gone();
			}
		} else { // 显示语音
			aq.id(holderView.textAndImageLayout).gone();
			aq.id(holderView.soundLayout).visible();
			aq.id(holderView.soundFromTime).text(
					DateUtil.dateFormat(shopComplaintDetail.getTimestamp()));
			// The length is shown with a double quote appended, so "8" is shown as 8".
			aq.id(holderView.showsecond).text(
					shopComplaintDetail.getAudio_length() + "\"");
			// A new listener replaces the old one on each bind, so a recycled row plays its
			// current entry.
			aq.id(holderView.soundButton).clicked(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String filePath = shopComplaintDetail.getAudio();
					String time = shopComplaintDetail.getAudio_length();
					String user_icon = shopComplaintDetail.getAvatarurl();
					// A null or empty audio path sends nothing.
					if (!TextUtils.isEmpty(filePath)) {
						Message msg = new Message();
						msg.what = 23;
						// The third slot is an empty string; the others are audio path, length and
						// avatar URL.
						msg.obj = new String[] { filePath, time, "", user_icon };
						handler.sendMessage(msg);
					}
				}
			});
		}
		return currentView;
	}

	private class HolderView {
		ImageView userIcon;// 用户图标
		TextView userName;// 用户名称
		TextView text;// 信息
		ImageView image;// 图片
		TextView textFromTime;// 信息来自什么时间

		TextView showsecond;
		LinearLayout soundButton;
		RelativeLayout textAndImageLayout;
		RelativeLayout soundLayout;
		TextView soundFromTime;
	}
}
