/*
 * Settings screen that keeps a speaker on/off choice in shared preferences under the key "speaker"
 * and applies it through MyAudioManager both when the screen opens and on each toggle. The stored
 * string is read once in onCreate and turned into isOpenSpeaker. From then on the field is the
 * live state, which the click handler flips, applies and writes back. The other two buttons only
 * start the statement and about screens.
 */
package com.elnetro.tousu.activity.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.elnetro.audio.MyAudioManager;
import com.elnetro.tousu.BaseActivity;
import com.elnetro.tousu.R;
import com.elnetro.tousu.util.MySharedPreferencesUtil;

/**
 * 个人设置
 */
public class MySettingaActivity extends BaseActivity {
	private MyAudioManager myAudioManager;// 控制扬声器类
	private boolean isOpenSpeaker;// 控制扬声器是否打开

	public MySettingaActivity() {
		this.isOpenSpeaker = false;// 初始化扬声器设置为否定
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);

		// An empty result keeps the constructor's false, so the speaker starts closed.
		String speaker = MySharedPreferencesUtil.getSharedPrefrences(this, "speaker");

		// Created before the branch below, which calls it at once to apply the saved state.
		myAudioManager = new MyAudioManager(getSystemService(Context.AUDIO_SERVICE), MySettingaActivity.this);// 初始化扬声器控制器

		if (!TextUtils.isEmpty(speaker)) {
			// parseBoolean gives true only for "true" in any letter case; any other text turns the
			// speaker off.
			isOpenSpeaker = Boolean.parseBoolean(speaker);
		}
		// 扬声器选择
		if (isOpenSpeaker) {
			// The button shows the drawable for the next action, so an open speaker shows
			// radio_close and a closed one radio_open.
			aq.id(R.id.setting_radio_open).background(R.drawable.radio_close);// 扬声器text值为“关闭”
			myAudioManager.OpenSpeaker();// 打开扬声器

		} else {
			aq.id(R.id.setting_radio_open).background(R.drawable.radio_open);// 扬声器text值为“开启”
			myAudioManager.CloseSpeaker();//关闭扬声器
		}

		// 监听扬声器按扭点击事件
		aq.id(R.id.setting_radio_open).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isOpenSpeaker) {
					isOpenSpeaker = false;
					aq.id(R.id.setting_radio_open).background(R.drawable.radio_open);// 扬声器text值为“开启”
					myAudioManager.CloseSpeaker();// 关闭扬声器
				} else {
					isOpenSpeaker = true;
					aq.id(R.id.setting_radio_open).background(R.drawable.radio_close);// 扬声器text值为“关闭”
					myAudioManager.OpenSpeaker();// 打开扬声器
				}
				// Saved after every flip as "true" or "false", so the next onCreate restores the
				// state just chosen.
				MySharedPreferencesUtil.saveSharedPrefrences(MySettingaActivity.this, "speaker", String.valueOf(isOpenSpeaker));
			}
		});
		// 监听法律声明点击事件
		aq.id(R.id.btn_setting_lawstate).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MySettingaActivity.this, StatementActivity.class);
				startActivity(intent);
			}
		});
		// 监听关于我们点击事件
		aq.id(R.id.btn_setting_aboutus).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MySettingaActivity.this, About.class);
				startActivity(intent);
			}
		});

	}
}
