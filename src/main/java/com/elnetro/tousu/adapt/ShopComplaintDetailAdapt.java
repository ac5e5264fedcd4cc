/*
 * Binds a list of ShopComplaintDetail entries to list rows that the user cannot select. Each row
 * shows an avatar, a source label, a formatted time and a user name, plus either text with an
 * optional image or an audio clip. Rows are reused through a HolderView kept in the view tag.
 * AQuery loads images with a shared placeholder bitmap. Taps are not handled here: they go to the
 * Handler passed in, as a Message with what 22 carrying the full image path or what 23 carrying
 * audio details.
 */
package com.elnetro.tousu.adapt;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.elnetro.tousu.R;
import com.elnetro.tousu.data.ShopComplaintDetail;
import com.elnetro.tousu.util.DateUtil;
import com.elnetro.tousu.util.ImageUtil;

import java.util.List;

/**
 * 店铺投诉列表
 * 
 */
public class ShopComplaintDetailAdapt extends BaseAdapter {
	private Context context = null;
	/**
	 * Receives the tap messages sent from the click listeners in getView, so it must be non-null
	 * before any row is tapped.
	 */
	private Handler handler;

	/**
	 * Only the reference is kept; getCount and getView read it directly, so it must be non-null.
	 */
	private List<ShopComplaintDetail> list = null;
	/**
	 * Loaded once in the constructor and reused as the placeholder for every thumbnail, instead of
	 * being decoded once per row.
	 */
	private Bitmap defaultBitmap;

	public ShopComplaintDetailAdapt(Context context,
			List<ShopComplaintDetail> list, Handler handler) {
		this.context = context;
		this.list = list;
		this.handler = handler;
		defaultBitmap = ImageUtil.getImage(context, R.drawable.default_image);
	}

	/**
	 * Only swaps the reference; the ListView redraws only after the caller also calls
	 * notifyDataSetChanged.
	 */
	public void setComplaintListData(List<ShopComplaintDetail> list) {
		this.list = list;
	}

	@Override
	public boolean isEnabled(int position) {
		// Every position is disabled, so the list never fires row clicks; all interaction goes
		// through the image and sound listeners set in getView.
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
		// The id is just the position, so ids do not stay the same when the data changes.
		return position;
	}

	@Override
	public View getView(int position, View currentView, ViewGroup parent) {
		HolderView holderView = null;
		// A layout is inflated only when there is no recycled view; otherwise the holder saved in
		// the tag is reused, which avoids repeating the findViewById calls.
		if (currentView == null) {
			holderView = new HolderView();
			currentView = LayoutInflater.from(context).inflate(
					R.layout.shopcomplaintdetailitem, null);

			holderView.publisDate = (TextView) currentView
					.findViewById(R.id.date);
			holderView.layout_complaintdetail = (RelativeLayout) currentView
					.findViewById(R.id.layout_shopcomplaintdetail);

			holderView.msgfrom = (TextView) currentView
					.findViewById(R.id.msgfrom);

			holderView.comeFrom = (TextView) currentView.findViewById(R.id.from);

			holderView.text = (TextView) currentView.findViewById(R.id.text);
			holderView.image = (ImageView) currentView.findViewById(R.id.image);
			holderView.icon_image = (ImageView) currentView
					.findViewById(R.id.user_icon);

			holderView.soundButton = (LinearLayout) currentView
					.findViewById(R.id.play_sound_btn);
			holderView.textAndImageLayout = (LinearLayout) currentView
					.findViewById(R.id.text_image_layout);
			holderView.soundLayout = (RelativeLayout) currentView
					.findViewById(R.id.sound_layout);
			holderView.showsecond = (TextView) currentView
					.findViewById(R.id.showsecond);

			currentView.setTag(holderView);
		} else {
			holderView = (HolderView) currentView.getTag();
		}
		AQuery aq = new AQuery(currentView);
		final ShopComplaintDetail complaintListResponseData = list.get(position);// 显示的哪一条投诉

		// Putting the constant first keeps a null usertype from throwing; "2" picks one label, and
		// any other value, null included, picks the other.
		if ("2".equals(complaintListResponseData.getUsertype())) {
			aq.id(holderView.msgfrom).text("来自：腾讯用户");
		} else {
			aq.id(holderView.msgfrom).text("来自：新浪用户");
		}
		// The avatar uses memory and file caching with target width 0; the resource id and a
		// bitmap decoded fresh on every bind are the fallbacks while loading or on failure.
		aq.id(holderView.icon_image).image(
				complaintListResponseData.getAvatarurl(), true, true, 0,
				R.drawable.default_icon,
				BitmapFactory.decodeResource(context.getResources(),
						R.drawable.default_icon), AQuery.FADE_IN_NETWORK);

		aq.id(holderView.publisDate).text(
				DateUtil.dateFormatStr(complaintListResponseData.getTimestamp()));

		aq.id(holderView.comeFrom).text(complaintListResponseData.getUsername());

		holderView.layout_complaintdetail.setLongClickable(true);
		// getType must be non-null; only "text" takes this branch, and any other value is drawn as
		// a voice entry.
		if (complaintListResponseData.getType().equals("text")) {// 如果是文字和图片显示文字和图片
			// Each branch sets the visibility of both sections because a recycled row can still
			// show the state of whatever entry it held before.
			aq.id(holderView.textAndImageLayout).visible();
			aq.id(holderView.text).visible();
			aq.id(holderView.image).visible();
			aq.id(holderView.soundLayout).gone();
			if (!TextUtils.isEmpty(complaintListResponseData.getText())) {
				aq.id(holderView.text).text(complaintListResponseData.getText())
						.visible();
			} else {
				// The empty text is still written so that a recycled row drops the previous
				// entry's text before the view is hidden.
				aq.id(holderView.text).text(complaintListResponseData.getText())
						.gone();
			}
			if (!TextUtils.isEmpty(complaintListResponseData.getImage_thumb())) {
				// The thumbnail URL is displayed, but the click sends the full image path from
				// getImage.
				aq.id(holderView.image)
						.image(complaintListResponseData.getImage_thumb(),
								true, true, 0, R.drawable.default_image,
								defaultBitmap, AQuery.FADE_IN_NETWORK)
						.clicked(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								String filePath = complaintListResponseData
										.getImage();
								// Only null is filtered out, so an empty path is still sent with
								// what 22.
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
			// The audio length gets a double quote appended, so "12" is shown as 12".
			aq.id(holderView.showsecond).text(
					complaintListResponseData.getAudio_length() + "\"");
			// The listener is set again on each bind so that it captures this row's entry and not
			// the one the recycled view held before.
			aq.id(holderView.soundButton)
					.text(complaintListResponseData.getAudio_length() + "\"")
					.clicked(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String filePath = complaintListResponseData.getAudio();
					String time = complaintListResponseData.getAudio_length();
					String user_icon = complaintListResponseData.getAvatarurl();
					// A null or empty audio path sends nothing.
					if (!TextUtils.isEmpty(filePath)) {
						Message msg = new Message();
						msg.what = 23;
						// Array order is audio path, length, a null third slot, then the avatar
						// URL.
						msg.obj = new String[] { filePath, time, null, user_icon };
						handler.sendMessage(msg);
					}
				}
			});
		}
		return currentView;
	}

	/**
	 * Caches the row's child views after the first findViewById so that rebinding a recycled view
	 * only sets values.
	 */
	private class HolderView {
		RelativeLayout layout_complaintdetail;
		TextView comeFrom;
		TextView msgfrom;
		TextView publisDate;

		ImageView icon_image;

		TextView text;
		ImageView image;
		TextView showsecond;
		LinearLayout soundButton;
		LinearLayout textAndImageLayout;
		RelativeLayout soundLayout;
	}
}
