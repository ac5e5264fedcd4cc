/*
 * Binds complaint records to list rows, reusing child views through a HolderView tag. A "text"
 * record shows its text and thumbnail; any other type shows an audio bubble sized by its length.
 * Taps are not handled here but posted to the handler given at construction. A row tap sends 21
 * with the record, a thumbnail tap sends 22 with the full image path, and a sound-button tap sends
 * 23 with a string array describing the clip.
 */
package com.elnetro.tousu.adapt;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.elnetro.tousu.R;
import com.elnetro.tousu.data.ComplaintListResponseData;
import com.elnetro.tousu.util.DateUtil;
import com.elnetro.tousu.util.ImageUtil;

import java.util.List;

public class ComplaintListAdapter extends BaseAdapter {
	private Handler handler;
	private Bitmap defaultBitmap;
	/**
	 * Not copied. setComplaintListData swaps it without notifyDataSetChanged, so the caller must
	 * trigger the refresh; getCount requires it to be non-null.
	 */
	private List<ComplaintListResponseData> list;
	private Activity context = null;

	public ComplaintListAdapter(Activity context, List<ComplaintListResponseData> list,
			Handler handler) {
		this.context = context;
		this.list = list;
		this.handler = handler;
		defaultBitmap = ImageUtil.getImage(context,
				R.drawable.default_image);

	}

	public void setComplaintListData(List<ComplaintListResponseData> list) {
		this.list = list;
	}

	@Override
	public boolean isEnabled(int position) {
		// Rows are not selectable as list items; every tap comes through the listeners set on
		// child views in getView.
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		HolderView holderView;
		// The first use of a row inflates it and caches its child views in a HolderView tag;
		// recycled rows reuse them.
		if (convertView == null) {
			holderView = new HolderView();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.listitemofmainactivity, null);
			holderView.shopName = (TextView) convertView
					.findViewById(R.id.shop_name);
			holderView.publisDate = (TextView) convertView
					.findViewById(R.id.date);
			holderView.comeFrom = (TextView) convertView.findViewById(R.id.from);
			holderView.text = (TextView) convertView.findViewById(R.id.text);
			holderView.image = (ImageView) convertView.findViewById(R.id.image);
			holderView.icon_image = (ImageView) convertView
					.findViewById(R.id.user_icon);
			
			holderView.radio_view = (ImageView) convertView
			.findViewById(R.id.radio_view);
	holderView.soundButton = (LinearLayout) convertView
			.findViewById(R.id.play_sound_btn);
	holderView.textAndImageLayout = (LinearLayout) convertView
			.findViewById(R.id.text_image_layout);
	holderView.soundLayout = (RelativeLayout) convertView
			.findViewById(R.id.sound_layout);
			holderView.radio = (ImageView) convertView.findViewById(R.id.radio);
			holderView.layout_main_bg = (RelativeLayout) convertView
					.findViewById(R.id.layout_main_bg);
			holderView.showsecond = (TextView) convertView
					.findViewById(R.id.showsecond);
			holderView.msgfrom = (TextView) convertView
					.findViewById(R.id.msgfrom);
			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
		}
		AQuery aq = new AQuery(convertView);
		if (null != list && list.size() > 0) {
			final ComplaintListResponseData complaintListResponseData = list
					.get(position);
			String msgfrom = complaintListResponseData.getUsertype();
			// Usertype "2" is labelled as a Tencent user; any other value, null included, as a
			// Sina user.
			if ("2".equals(msgfrom)) {
				aq.id(holderView.msgfrom).text("来自：腾讯用户");
			} else {
				aq.id(holderView.msgfrom).text("来自：新浪用户");
			}
			// Bubble width grows with clip length: 15 seconds gives 75. The length must be integer
			// text, because it is parsed for text rows too.
			aq.id(holderView.radio_view).width(
					Integer.parseInt(complaintListResponseData
							.getAudio_length()) + 60);
			// The radio image's background must be an AnimationDrawable; it is restarted on every
			// bind.
			AnimationDrawable animationDrawable = (AnimationDrawable) holderView.radio
					.getBackground();
			animationDrawable.start();
			aq.id(holderView.icon_image).image(
					complaintListResponseData.getAvatarurl(), true, true, 0,
					R.drawable.default_icon,
					BitmapFactory.decodeResource(context.getResources(),
							R.drawable.default_icon), AQuery.FADE_IN_NETWORK);
			aq.id(holderView.shopName).text(
					complaintListResponseData.getShopname());
			// A new listener is set on every bind, so a recycled row reports its current record
			// rather than the one it first showed.
			aq.id(holderView.layout_main_bg).clicked(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Message msg = new Message();
					msg.what = 21;
					msg.obj = complaintListResponseData;
					handler.sendMessage(msg);
				}
			});
			holderView.layout_main_bg.setLongClickable(true);
			aq.id(holderView.publisDate).text(
					DateUtil.dateFormatStr(complaintListResponseData
							.getTimestamp()));
			aq.id(holderView.comeFrom).text(
					complaintListResponseData.getUsername());
			// getType must be non-null; "text" rows show text and thumbnail, and every other type
			// is treated as audio.
			if (complaintListResponseData.getType().equals("text")) {
				aq.id(holderView.textAndImageLayout).visible();
				aq.id(holderView.text).visible();
				aq.id(holderView.image).visible();
				aq.id(holderView.soundLayout).gone();
				if (!TextUtils.isEmpty(complaintListResponseData.getText())) {
					aq.id(holderView.text)
							.text(complaintListResponseData.getText())
							.visible();
				} else {
					// Empty text hides only the text view; the thumbnail may still show.
					aq.id(holderView.text)
							.text(complaintListResponseData.getText()).gone();
				}
				if (!TextUtils.isEmpty(complaintListResponseData
						.getImage_thumb())) {
					// Message 22 carries the full image path rather than the thumbnail; a null
					// path sends nothing.
					aq.id(holderView.image)
							.image(complaintListResponseData.getImage_thumb(),
									true, true, 0, R.drawable.default_image,
									defaultBitmap, AQuery.FADE_IN_NETWORK)
							.clicked(new OnClickListener() {
								@Override
								public void onClick(View v) {
									String filePath = complaintListResponseData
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
			} else {
				aq.id(holderView.textAndImageLayout).gone();
				aq.id(holderView.soundLayout).visible();
				aq.id(holderView.showsecond).text(
						complaintListResponseData.getAudio_length() + "\"");
				// Message 23 carries audio path, length, shop name and avatar, in the order of
				// PlayPanel.downloadAudio's first four parameters; an empty audio path sends
				// nothing.
				aq.id(holderView.soundButton)
						.text(complaintListResponseData.getAudio_length()
								+ "\"").clicked(new OnClickListener() {
							@Override
							public void onClick(View v) {
								String filePath = complaintListResponseData
										.getAudio(),
										time = complaintListResponseData
												.getAudio_length(),
										shop_name = complaintListResponseData
												.getShopname(),
										user_icon = complaintListResponseData
												.getAvatarurl();
								if (!TextUtils.isEmpty(filePath)) {
									Message msg = new Message();
									msg.what = 23;
									msg.obj = new String[] { filePath, time,
											shop_name, user_icon };
									handler.sendMessage(msg);
								}
							}
						});
			}
		}

		return convertView;
	}

	/**
	 * Child views looked up once per inflated row and kept as that row's tag.
	 */
	private class HolderView {
		TextView comeFrom;
		TextView showsecond;
		TextView shopName;
		TextView publisDate;
		TextView text;
		ImageView image;
		ImageView icon_image;
		ImageView radio_view;// 带背景的音频
		ImageView radio;// 播放音频的动画图片
		LinearLayout textAndImageLayout;// 文本图片整个layout
		LinearLayout soundButton;// 音频播放按钮
		RelativeLayout layout_main_bg;
		RelativeLayout soundLayout;// 播放音频整个layout
		TextView msgfrom;
	}

}
