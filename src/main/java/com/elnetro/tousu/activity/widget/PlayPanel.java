/*
 * Plays one audio clip in a full-screen popup panel. downloadAudio maps the URL to a cache file
 * and plays it straight away if it exists; otherwise it opens the panel with a spinner, fetches
 * the bytes with AQuery and writes them to that file. It then posts message 1 so that mHandler
 * hides the spinner and calls palay. palay starts the MediaPlayer, the icon animation and a
 * MyThread loop that posts message 0 every 20 ms while isPlaying is true; mHandler uses those
 * messages to move the elapsed-seconds label and the seek bar. Dismissing the popup clears
 * isPlaying and releases the player.
 */
package com.elnetro.tousu.activity.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.elnetro.audio.MyAudioManager;
import com.elnetro.tousu.R;
import com.elnetro.tousu.util.MySharedPreferencesUtil;
import com.elnetro.tousu.util.SdcardManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class PlayPanel {

	/**
	 * Shared with the download callback: downloadAudio sets it to the cache file, and the callback
	 * writes the fetched bytes into it.
	 */
	private File file;
	private MediaPlayer mediaPlayer;
	private MyAudioManager myAudioManager;
	private AQuery aQuery;

	private String path;
	private ProgressBar progressBar;
	private Activity activity;
	private View parentView;
	private AnimationDrawable animationDrawable;
	private ImageView imageView;
	private SeekBar seekBar;
	private PopupWindow popupWindow;
	private TextView textView_start;
	private TextView textView_end;
	/**
	 * Also the loop condition of MyThread; it is cleared on close, on completion and on dismiss.
	 */
	private boolean isPlaying = false;// 音频是否播放
	/**
	 * Whole seconds of the clip as passed to downloadAudio; the elapsed-seconds label never goes
	 * past it.
	 */
	private int radio_timesend = 0;
	private int distance = 1000;// 判断距离
	public static int DISTANCE;
	/**
	 * Read from the "speaker" preference in initSensor; stays false when that preference is empty.
	 */
	private boolean isOpenSpeaker = false;

	public PlayPanel(Activity activity, View view) {
		super();
		this.activity = activity;
		this.parentView = view;
	}

	/**
	 * Must run before playback so the audio route follows the stored preference;
	 * Boolean.parseBoolean gives false for any value other than "true", ignoring case.
	 */
	public void initSensor() {
		String speaker = MySharedPreferencesUtil.getSharedPrefrences(activity,
				"speaker");
		myAudioManager = new MyAudioManager(
				activity.getSystemService(Context.AUDIO_SERVICE), activity);

		if (!TextUtils.isEmpty(speaker))
			isOpenSpeaker = Boolean.parseBoolean(speaker);
		if (isOpenSpeaker)
			myAudioManager.OpenSpeaker();
		else
			myAudioManager.CloseSpeaker();
	}

	/**
	 * 下载音频文件
	 * 
	 * @param url
	 * @param time
	 * @param shop_name
	 * @param user_icon
	 * @param aq
	 */
	public void downloadAudio(String url, String time, String shop_name,
			String user_icon, AQuery aq) {
		System.out.println("url:" + url);
		// time must be decimal integer text, or parseInt throws here, outside the try, before any
		// panel is shown.
		radio_timesend = Integer.parseInt(time);
		/*** 当sdcard上存在该文件时，直接从sdcard上读取，否则下载该音频 **/
		try {
			if (url.contains(".")) {
				String REC = url.substring(url.lastIndexOf("/"),
						url.lastIndexOf("."));
				path = SdcardManager.getAudioFilePath() + REC;
			} else {
				// Without a dot the value is taken as a local path, which must already exist.
				path = url;
				file = new File(path);
				if (!file.exists()) {
					Toast.makeText(activity, "文件不存在", Toast.LENGTH_SHORT).show();
					return;
				}
				file = null;
			}
		} catch (Exception e) {
			// SdcardManager.getAudioFilePath()失败之后异常: there is no path to play
			Toast.makeText(activity, "文件不存在", Toast.LENGTH_SHORT).show();
			return;
		}

		file = new File(path);
		// A cached file plays at once; otherwise the panel opens with a spinner while the bytes
		// are fetched.
		if (file.exists()) {
			showPlayPanel(time, shop_name, user_icon);
			palay(path);
		} else {
			System.out.println("文件不存在");
			showPlayPanel(time, shop_name, user_icon);
			progressBar.setVisibility(View.VISIBLE);// 加载音频显示正在转圈
			// Captured so the callback checks the panel this call opened, not one that a later
			// call stored in popupWindow.
			final PopupWindow panel = popupWindow;
			aq.ajax(url, byte[].class, new AjaxCallback<byte[]>() {
				@Override
				public void callback(String url, byte[] data, AjaxStatus status) {
					// When data is null nothing is written and no message is sent; the spinner
					// stops and the failure is shown.
					if (data != null) {
						try {
							// createNewFile leaves an existing file in place; the stream then
							// overwrites its contents.
							file.createNewFile();
							FileOutputStream fos = new FileOutputStream(file);
							try {
								fos.write(data);
								fos.flush();
							} finally {
								fos.close();
							}
						} catch (FileNotFoundException e) {
							e.printStackTrace();
							file.delete();
						} catch (IOException e) {
							e.printStackTrace();
							// a part written is no clip: it leaves the cache
							file.delete();
						}
						// This is sent even when writing failed; palay then finds no file. A panel
						// closed meanwhile plays nothing.
						if (panel.isShowing()) {
							// Message 1 makes mHandler hide the spinner and play path on the
							// handler's thread.
							mHandler.sendEmptyMessage(1);
						}
					} else {
						progressBar.setVisibility(View.GONE);
						Toast.makeText(activity, "网络异常", Toast.LENGTH_SHORT).show();
					}
				}
			});

		}
	}

	/**
	 * 显示播放预览界面
	 * 
	 * @param endTime
	 * @param shopname
	 * @param user_icon
	 */
	@SuppressWarnings("deprecation")
	public void showPlayPanel(String endTime, String shopname, String user_icon) {
		// Each call inflates a new layout and rebinds the view fields, so palay and mHandler
		// always act on the latest panel.
		View view = activity.getLayoutInflater().inflate(R.layout.play_panel,
				null);
		imageView = (ImageView) view.findViewById(R.id.panel_player);
		textView_start = (TextView) view.findViewById(R.id.radiolength_start);
		textView_start.setText("0\"");
		textView_end = (TextView) view.findViewById(R.id.radiolength_end);
		textView_end.setText(endTime + "\"");
		TextView textView_shopname = (TextView) view
				.findViewById(R.id.panel_shopname);
		textView_shopname.setText(shopname);
		aQuery = new AQuery(view);
		// With no icon URL the viewer's own avatar is shown: the sina URL when the "sina"
		// preference equals "sina", the qq URL otherwise.
		if (user_icon == null) {
			if ("sina".equals(MySharedPreferencesUtil.getSharedPrefrences(
					activity, "sina")))
				aQuery.id(R.id.panel_icon)
						.image(MySharedPreferencesUtil.getSharedPrefrences(
								activity, "sina_icon_url"), true, true, 0,
								R.drawable.default_icon,
								BitmapFactory.decodeResource(
										activity.getResources(),
										R.drawable.default_icon),
										AQuery.FADE_IN_NETWORK);
			else
				aQuery.id(R.id.panel_icon)
						.image(MySharedPreferencesUtil.getSharedPrefrences(
								activity, "qq_icon_url"), true, true, 0,
								R.drawable.default_icon,
								BitmapFactory.decodeResource(
										activity.getResources(),
										R.drawable.default_icon),
										AQuery.FADE_IN_NETWORK);
		} else {
			aQuery.id(R.id.panel_icon).image(user_icon, true, true,
					0, R.drawable.default_icon, BitmapFactory.decodeResource(
							activity.getResources(), R.drawable.default_icon),
							AQuery.FADE_IN_NETWORK);
		}

		progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
		Button close = (Button) view.findViewById(R.id.panel_close);
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isPlaying = false;
				popupWindow.dismiss();
			}
		});
		seekBar = (SeekBar) view.findViewById(R.id.seekbar);
		seekBar.setClickable(true);

		// Fills the parent so the panel covers the screen, centred on parentView.
		popupWindow = new PopupWindow(view, LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		// Every way of dismissing ends the update loop through isPlaying; the player, playing or
		// played to its end, is stopped and released here.
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				aQuery.dismiss();
				isPlaying = false;
				if (mediaPlayer != null) {
					mediaPlayer.stop();
					mediaPlayer.release();
					mediaPlayer = null;
				}
			}
		});
		seekBar.setProgress(0);
		popupWindow.showAtLocation(parentView, Gravity.CENTER, 0, 0);
	}

	/**
	 * 播放音频
	 * 
	 * @param path
	 */
	public void palay(String path) {
		// Called directly for cached files, and through message 1 after a download.
		File file = new File(path);
		if (!file.exists()) {
			Toast.makeText(activity, "下载中", 1000).show();
		} else {
			mediaPlayer = MediaPlayer.create(activity, Uri.fromFile(file));
			// MediaPlayer.create returns null when the file cannot be prepared, for example a
			// truncated download.
			if (mediaPlayer == null) {
				Toast.makeText(activity, "文件已损坏", 1000).show();
				return;
			} else {
				mediaPlayer
						.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
							@Override
							public void onCompletion(MediaPlayer mp) {
								// Dismissing fires the dismiss listener, which stops and releases
								// the player.
								isPlaying = false;
								popupWindow.dismiss();
								animationDrawable.stop();
							}
						});
				// The icon's background must be an AnimationDrawable, or this cast throws.
				animationDrawable = (AnimationDrawable) imageView
						.getBackground();
				animationDrawable.start();
				// The seek bar runs in milliseconds, matching the getCurrentPosition values used
				// by mHandler.
				seekBar.setMax(mediaPlayer.getDuration());
				mediaPlayer.start();
				isPlaying = true;
				// One updater thread per playback; it ends once isPlaying turns false.
				new Thread(new MyThread()).start();
			}
		}
	}

	/**
	 * Only posts message 0 about every 20 ms while isPlaying and never touches views, so all UI
	 * updates happen in mHandler.
	 */
	class MyThread implements Runnable {
		public void run() {
			while (isPlaying) {
				try {
					Thread.sleep(20);
					mHandler.sendEmptyMessage(0);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Created during field setup, so it delivers on the looper of the thread that builds
	 * PlayPanel. dispatchMessage is overridden, so every message arrives here directly.
	 */
	private Handler mHandler = new Handler() {

		public void dispatchMessage(Message msg) {
			// 更新进度条数值
			if (msg.what == 1) {
				progressBar.setVisibility(View.GONE);
				palay(path);
			}
			if (msg.what == 0 && isPlaying && mediaPlayer != null) {
				// Elapsed whole seconds: 7350 ms gives 7. The label stops at radio_timesend so it
				// never passes the stated length, while the seek bar keeps following the player.
				int position = mediaPlayer.getCurrentPosition() / 1000;
				if (position <= radio_timesend)
					textView_start.setText(position + "\"");
				seekBar.setProgress(mediaPlayer.getCurrentPosition());
			}
		};
	};

}
