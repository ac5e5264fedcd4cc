/*
 * Shows a fixed about-us text and wires four buttons: three hand an implicit intent to the system
 * (place a call, compose a mail, open a web page) and one closes the screen.
 */
package com.elnetro.tousu.activity.setting;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.elnetro.tousu.BaseActivity;
import com.elnetro.tousu.R;

/**
 * 关于我们
 */
public class About extends BaseActivity {
	/**
	 * Fixed description put into about_text on each create; change the screen's copy here.
	 */
	private String aboutContent = "我要投诉关注消费者心声，创新的消费维权移动应用；手机客户端&微博账号联动，"
			+ "随时随地的收听或发布投诉。\n投诉对象：有营业地址的所有商户。\n标签：微博投诉，手机客户端，消费投诉，旅行投诉，服务投诉，卫生投诉"
			+ "，消费维权、维权、曝光、不满等。";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.statement_aboutus);
		aq.id(R.id.about_text).text(aboutContent);
		aq.id(R.id.btn_about_call).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Uri telUri = Uri.parse("tel:000-55550100");
				// ACTION_CALL places the call directly instead of opening the dialer with the
				// number filled in.
				Intent intent = new Intent(Intent.ACTION_CALL, telUri);
				startActivity(intent);
			}
		});
		aq.id(R.id.btn_about_email).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Uri emailUri = Uri.parse("mailto:support@mail.example");
				// ACTION_SENDTO with a mailto URI is answered only by mail apps, so no attachment
				// or chooser step is involved.
				Intent intent = new Intent(Intent.ACTION_SENDTO, emailUri);
				startActivity(intent);
			}
		});
		aq.id(R.id.btn_about_weibo).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Uri myBlogUri = Uri
						.parse("http://weibo.com/u/0000000000");
				Intent intent = new Intent(Intent.ACTION_VIEW, myBlogUri);
				startActivity(intent);
			}
		});
		aq.id(R.id.back).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Finishing returns to whichever screen started this one.
				finish();
			}
		});
	}
}
