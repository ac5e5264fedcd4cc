/*
 * Builds a fixed four-row settings menu, inflating every row fresh. Row 0 shows the user's
 * complaint count, computed on a background thread and posted to the Handler as a what 25 message.
 * Row 1 is a speaker toggle that keeps MainActivity.isOpenSpeaker, the audio manager and the
 * stored "speaker" preference in step. Rows 2 and 3 show only an icon and a label. The context
 * must be a MainActivity, since row 1 casts it.
 */
package com.elnetro.tousu.adapt;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.androidquery.AQuery;
import com.elnetro.audio.MyAudioManager;
import com.elnetro.tousu.R;
import com.elnetro.tousu.activity.MainActivity;
import com.elnetro.tousu.db.DBHelper;
import com.elnetro.tousu.util.ComplaintSettings;
import com.elnetro.tousu.util.MySharedPreferencesUtil;

/**
 * 我要投诉 起始页
 * 
 */
public class TousuMenuAdapt extends BaseAdapter {
	private Activity context;
	private LayoutInflater inflater;
	private MyAudioManager mam;
	private DBHelper odbUtil;
	private Handler handler;

	public TousuMenuAdapt(Activity context, MyAudioManager mam,
			DBHelper odbUtil, Handler handler) {
		this.mam = mam;
		this.context = context;
		this.odbUtil = odbUtil;
		this.handler = handler;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public boolean isEnabled(int position) {
		// Row 1 cannot be selected as a row; only its toggle image reacts to taps.
		if (position == 1) {
			return false;
		} else {
			return super.isEnabled(position);
		}
	}

	@Override
	public int getCount() {
		// The fixed count matches switch cases 0 to 3 in getView.
		return 4;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View currentView, ViewGroup parent) {
		// A new view is inflated for every row and call; currentView is not reused.
		final View view = inflater.inflate(R.layout.item_tousu_menu, null);
		final AQuery aq = new AQuery(view);
		switch (position) {
		case 0:
			aq.id(R.id.menu_icon).image(R.drawable.select_manage_menu_icon_1);
			aq.id(R.id.menu_name).text("我的投诉");
			System.out.println("AAAAAAAA");
			System.out.println(ComplaintSettings.USERID == null ? "aaa"
					: ComplaintSettings.USERID);
			// With no signed-in user the count is hidden and nothing is queried.
			if (ComplaintSettings.USERID == null) {
				aq.id(R.id.num_of_mytousu).gone();
			} else {
				// Count the user's complaints off the UI thread
				new Thread() {
					public void run() {
						// A new thread starts on each bind of row 0; the row is not updated here,
						// and the size is posted only as a string in message.obj.
						int num = odbUtil.getAllMyComplaintList(
								ComplaintSettings.USERID).size();
						Message message = new Message();
						message.what = 25;
						message.obj = num + "";
						handler.sendMessage(message);
					};
				}.start();
			}
			break;
		case 1:
			// A non-empty stored value overrides the activity field; parseBoolean returns true
			// only for "true" in any letter case, so any other text turns the speaker off.
			String speaker = MySharedPreferencesUtil.getSharedPrefrences(
					context, "speaker");
			System.out.println("speaker:" + speaker);
			if (!TextUtils.isEmpty(speaker)) {
				((MainActivity) context).isOpenSpeaker = Boolean
						.parseBoolean(speaker);
			}
			// The speaker state is applied to the audio manager each time this row is bound, not
			// only when it is toggled.
			if (((MainActivity) context).isOpenSpeaker) {
				aq.id(R.id.change_radio).visible().image(R.drawable.radio_open);
				mam.OpenSpeaker();
			} else {
				aq.id(R.id.change_radio).visible()
						.image(R.drawable.radio_close);
				mam.CloseSpeaker();
			}
			aq.id(R.id.menu_icon).image(R.drawable.select_manage_menu_icon_2);
			aq.id(R.id.menu_name).text("扬声器");
			aq.id(R.id.tousu_arrow).gone();
			aq.id(R.id.change_radio).visible()
					.clicked(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Each tap flips the field, the image and the audio route together,
							// then saves the result as "true" or "false", which is what case 1
							// reads back.
							if (((MainActivity) context).isOpenSpeaker) {
								((MainActivity) context).isOpenSpeaker = false;

								aq.id(R.id.change_radio).image(
										R.drawable.radio_close);
								mam.CloseSpeaker();
							} else {
								((MainActivity) context).isOpenSpeaker = true;

								aq.id(R.id.change_radio).image(
										R.drawable.radio_open);
								mam.OpenSpeaker();
							}
							// The value is saved after the branch, so the stored value is always
							// the state just set.
							MySharedPreferencesUtil.saveSharedPrefrences(
									context, "speaker", String
											.valueOf(((MainActivity) context).isOpenSpeaker));
						}
					});

			break;
		case 2:
			aq.id(R.id.menu_icon).image(R.drawable.select_manage_menu_icon_3);
			aq.id(R.id.menu_name).text("法律声明");
			break;
		case 3:
			aq.id(R.id.menu_icon).image(R.drawable.select_manage_menu_icon_4);
			aq.id(R.id.menu_name).text("关于我们");
			break;
		}

		return view;
	}
}
