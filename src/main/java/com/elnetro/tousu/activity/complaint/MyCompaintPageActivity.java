/*
 * Complaint composer for one shop, with a text-and-image mode and a voice mode. The shop id and
 * name come from the intent; without an id, the shop field leads to the search screen and sending
 * is refused. Pictures come from the camera or gallery as files in the camera folder. Voice is
 * recorded as AMR into the audio folder while a single Handler counts seconds, and that Handler
 * also receives the send task's reply. Sending checks the current mode's content, builds a request
 * with Base64 file data, saves a local copy and a draft, then runs the upload task.
 */
package com.elnetro.tousu.activity.complaint;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.Toast;

import com.elnetro.tousu.BaseActivity;
import com.elnetro.tousu.R;
import com.elnetro.tousu.activity.search.SearchActivity;
import com.elnetro.tousu.activity.widget.RecordView;
import com.elnetro.tousu.data.CreateComplaintRequest;
import com.elnetro.tousu.data.CreateComplaintResponse;
import com.elnetro.tousu.data.MyComplaintListResponseData;
import com.elnetro.tousu.db.DBHelper;
import com.elnetro.tousu.task.CreateComplaintAsyncTask;
import com.elnetro.tousu.util.ComplaintSettings;
import com.elnetro.tousu.util.FileUtils;
import com.elnetro.tousu.util.ImageUtil;
import com.elnetro.tousu.util.MySharedPreferencesUtil;
import com.elnetro.tousu.util.SdcardManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 我要投诉：对一个商家写文字（可带一张图片）或录一段语音并发送。
 * 没有带商家（主界面的我要投诉）时，点商家一栏去搜索页选商家。
 */
public class MyCompaintPageActivity extends BaseActivity {

	/**
	 * Request codes for onActivityResult.
	 */
	private static final int REQUEST_CAMERA = 1;
	private static final int REQUEST_GALLERY = 2;
	private static final int REQUEST_SHOW_PIC = 3;
	/**
	 * RECORD_TICK is a Handler message code. It shares the handler with the task replies 104 and
	 * -1, so it must stay different from them.
	 */
	private static final int RECORD_TICK = 1;
	/**
	 * Recording stops by itself after this many one-second ticks.
	 */
	private static final int MAX_RECORD_SECONDS = 60;	// 最长录音秒数

	private String shopId;				// 商家Id，为空时需要先选商家
	private String shopName;			// 商家名称
	private boolean isSpeech = false;	// 当前是否语音模式
	/**
	 * Set before the camera opens, because the camera writes to this file and does not return the
	 * path.
	 */
	private String cameraPath;			// 拍照写入的文件
	/**
	 * Null means no picture is attached. A deletion reported under REQUEST_SHOW_PIC sets it back
	 * to null.
	 */
	private String imagePath;			// 选中的图片
	/**
	 * Null until a recording starts. discardRecord deletes the file and resets this to null.
	 */
	private String audioPath;			// 录好的语音
	/**
	 * Counts handler ticks, so it holds whole seconds rounded down. send uses it as audiolength.
	 */
	private int recordSeconds = 0;		// 录音时长（秒）
	private boolean isRecording = false;
	private MediaRecorder mediaRecorder;
	/**
	 * Held open while recording, because MediaRecorder writes through its file descriptor.
	 * stopRecord closes it.
	 */
	private FileOutputStream recordStream;
	private RecordView recordView;
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		shopId = getIntent().getStringExtra("shopid");
		shopName = getIntent().getStringExtra("shopname");
		setContentView(R.layout.complaintpage);
		recordView = (RecordView) findViewById(R.id.record_progress_view);
		aq.id(R.id.shop_name).text(shopName);

		aq.id(R.id.back).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 没有商家时去搜索页选择，在那里点“我要投诉”会为选中的商家打开本页
		aq.id(R.id.shop_name).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Acts only when there is no shop; a page opened for a known shop ignores the
				// click. This page finishes so that the search screen can open a new one for the
				// chosen shop.
				if (shopId == null) {
					startActivity(new Intent(MyCompaintPageActivity.this, SearchActivity.class));
					finish();
				}
			}
		});
		aq.id(R.id.complaint_page_pictureandcards).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changeModel(false);
			}
		});
		aq.id(R.id.complaint_page_speech).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changeModel(true);
			}
		});

		// 拍照
		aq.id(R.id.take_photo).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A fresh path is made before each launch, and onActivityResult reads it back from
				// cameraPath.
				cameraPath = newCameraFilePath();
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(cameraPath)));
				startActivityForResult(intent, REQUEST_CAMERA);
			}
		});
		// 从相册选择
		aq.id(R.id.take_picture).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("image/*");
				startActivityForResult(intent, REQUEST_GALLERY);
			}
		});
		// 查看或删除图片
		aq.id(R.id.picture_of_share).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyCompaintPageActivity.this, ShowPicActivity.class);
				// The result is read under REQUEST_SHOW_PIC, where an isdelete extra of true
				// clears the picture.
				intent.putExtra("path", imagePath);
				startActivityForResult(intent, REQUEST_SHOW_PIC);
			}
		});

		// 开始/停止录音
		aq.id(R.id.record_start).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isRecording) {
					stopRecord();
				} else {
					startRecord();
				}
			}
		});
		// 重录：丢掉已录的语音
		aq.id(R.id.recored_restart).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				discardRecord();
			}
		});

		aq.id(R.id.send).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send();
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Stops an active recording so the recorder and file stream are released before the screen
		// goes away.
		if (isRecording) {
			stopRecord();
		}
		super.onDestroy();
	}

	/**
	 * 切换文字图片/语音模式
	 */
	private void changeModel(boolean speech) {
		// isSpeech decides which checks and payload send uses. Switching modes does not drop the
		// other mode's text, picture or recording.
		isSpeech = speech;
		if (speech) {
			aq.id(R.id.layout_complaintpage_1).gone();
			aq.id(R.id.layout_complaintpage_2).visible();
			aq.id(R.id.complaint_page_pictureandcards).image(R.drawable.pictureandcards);
			aq.id(R.id.complaint_page_speech).image(R.drawable.speech1);
		} else {
			aq.id(R.id.layout_complaintpage_1).visible();
			aq.id(R.id.layout_complaintpage_2).gone();
			aq.id(R.id.complaint_page_pictureandcards).image(R.drawable.pictureandcards1);
			aq.id(R.id.complaint_page_speech).image(R.drawable.speech);
		}
	}

	private String newCameraFilePath() {
		String dir = SdcardManager.getCameraFilePath();
		// The file name is the current time in milliseconds plus ".jpg", passed together with the
		// folder through SdcardManager.getUniqueFileName.
		return dir + "/" + SdcardManager.getUniqueFileName(dir, System.currentTimeMillis() + ".jpg");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed pick changes nothing, so imagePath keeps its earlier value.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case REQUEST_CAMERA:
			setPicture(cameraPath);
			break;
		case REQUEST_GALLERY:
			// 选中的图片复制到拍照目录
			if (data != null && data.getData() != null) {
				// Copied to a file so the thumbnail and upload can read a plain file path, the
				// same as for camera shots.
				String path = newCameraFilePath();
				try {
					InputStream input = getContentResolver().openInputStream(data.getData());
					FileUtils.writeFile2SDCard(new File(path), input);
					input.close();
					setPicture(path);
				} catch (IOException e) {
					e.printStackTrace();
					Toast.makeText(this, "图片读取失败", Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case REQUEST_SHOW_PIC:
			if (data != null && data.getBooleanExtra("isdelete", false)) {
				imagePath = null;
				aq.id(R.id.picture_of_share).gone();
			}
			break;
		}
	}

	private void setPicture(String path) {
		imagePath = path;
		// The full-size file is decoded and then scaled to the thumbnail bounds for display. The
		// upload reads the file again later.
		Bitmap bitmap = BitmapFactory.decodeFile(path);
		aq.id(R.id.picture_of_share).image(ImageUtil.scaleBitmap(bitmap,
				ComplaintSettings.THUMBNAIL_MAXWIDTH, ComplaintSettings.THUMBNAIL_MAXHEIGHT)).visible();
	}

	private void startRecord() {
		// Any earlier recording is stopped and its file deleted first, so each complaint has at
		// most one voice file.
		discardRecord();
		String dir = SdcardManager.getAudioFilePath();
		File file = new File(dir, SdcardManager.getUniqueFileName(dir, System.currentTimeMillis() + ".amr"));
		try {
			recordStream = new FileOutputStream(file);
			mediaRecorder = new MediaRecorder();
			mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.RAW_AMR);
			mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			// The recorder writes through the open stream's descriptor. MediaRecorder requires
			// this order: source, format, encoder, output, prepare, start.
			mediaRecorder.setOutputFile(recordStream.getFD());
			mediaRecorder.prepare();
			mediaRecorder.start();
		} catch (IOException e) {
			e.printStackTrace();
			Toast.makeText(this, "录音失败", Toast.LENGTH_SHORT).show();
			// On failure, isRecording stays false and audioPath stays null, so send still reports
			// that nothing was recorded.
			return;
		}
		audioPath = file.getAbsolutePath();
		isRecording = true;
		aq.id(R.id.record_start).image(R.drawable.record_stop);
		// The first tick comes after one second, and each tick schedules the next.
		handler.sendEmptyMessageDelayed(RECORD_TICK, 1000);
	}

	/**
	 * 停止录音，保留录好的语音
	 */
	private void stopRecord() {
		// Pending ticks are removed first so no tick is counted after the stop.
		handler.removeMessages(RECORD_TICK);
		isRecording = false;
		// Needs a started recorder. Every caller checks isRecording before calling here.
		mediaRecorder.stop();
		mediaRecorder.release();
		mediaRecorder = null;
		try {
			recordStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		aq.id(R.id.record_start).image(R.drawable.record_start);
	}

	/**
	 * Stops any recording, deletes its file, and resets the counter, the record view and the label
	 * to 0".
	 */
	private void discardRecord() {
		if (isRecording) {
			stopRecord();
		}
		if (audioPath != null) {
			FileUtils.deleteFile(audioPath);
			audioPath = null;
		}
		recordSeconds = 0;
		recordView.reset();
		recordView.invalidate();
		aq.id(R.id.record_radio_second).text(recordSeconds + "\"");
	}

	private void send() {
		// Checks run in this order: a shop is chosen; the recording is stopped so the audio file
		// is complete before it is read; then the current mode's content is checked.
		if (shopId == null) {
			Toast.makeText(this, "请先选择商家", Toast.LENGTH_SHORT).show();
			return;
		}
		if (isRecording) {
			stopRecord();
		}
		String text = aq.id(R.id.text_input).getText().toString();
		if (isSpeech && audioPath == null) {
			Toast.makeText(this, "请先录音", Toast.LENGTH_SHORT).show();
			return;
		}
		// Text mode needs text or a picture, and either one alone is enough.
		if (!isSpeech && TextUtils.isEmpty(text) && imagePath == null) {
			Toast.makeText(this, "请输入投诉内容或添加图片", Toast.LENGTH_SHORT).show();
			return;
		}
		CreateComplaintRequest request = new CreateComplaintRequest();
		request.setOs("android");
		request.setDevice(ComplaintSettings.DEVICE);
		request.setDeviceid(ComplaintSettings.DEVICEID);
		request.setVersion("1.0.1");
		// The stored login type picks the token. "sina" uses SINA_TOKEN; anything else, including
		// no login, uses QQ_TOKEN.
		boolean isSina = "sina".equals(MySharedPreferencesUtil.getSharedPrefrences(this, "sina"));
		if (isSina) {
			request.setToken(ComplaintSettings.SINA_TOKEN);
		} else {
			request.setToken(ComplaintSettings.QQ_TOKEN);
		}
		request.setUserid(ComplaintSettings.USERID);
		// shopId must parse as a long here.
		request.setShopid(Long.parseLong(shopId));
		request.setShopname(shopName);
		try {
			if (isSpeech) {
				request.setType(ComplaintSettings.AUDIO);
				request.setAudio(audioPath);
				// The length is the tick count; for example, a recording just under 13 seconds
				// reaches 12 ticks and is sent as "12".
				request.setAudiolength(String.valueOf(recordSeconds));
				// NO_WRAP keeps the Base64 text on one line, with no inserted line breaks.
				request.setAudiofile(Base64.encodeToString(readFile(audioPath), Base64.NO_WRAP));
			} else {
				request.setType(ComplaintSettings.TEXT_IMAGE);
				request.setText(text);
				if (imagePath != null) {
					request.setImage(imagePath);
					request.setImagefile(Base64.encodeToString(readFile(imagePath), Base64.NO_WRAP));
					// The thumbnail is made from the same file as the full image, scaled to the
					// thumbnail bounds and compressed as JPEG at quality 80.
					Bitmap thumb = ImageUtil.scaleBitmap(BitmapFactory.decodeFile(imagePath),
							ComplaintSettings.THUMBNAIL_MAXWIDTH, ComplaintSettings.THUMBNAIL_MAXHEIGHT);
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					thumb.compress(Bitmap.CompressFormat.JPEG, 80, out);
					request.setThumbfile(Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP));
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			Toast.makeText(this, "投诉发送失败", Toast.LENGTH_SHORT).show();
			return;
		}
		// Saved before the upload starts, so the local entry and the draft exist even when sending
		// fails.
		saveLocal(request, isSina);

		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("正在发送投诉...");
		// Not cancelable, so the user waits for the task reply, which dismisses it.
		progressDialog.setCancelable(false);
		progressDialog.show();
		new CreateComplaintAsyncTask(handler).execute(request);
	}

	/**
	 * 存为草稿，并作为一条没有complaintid的本地投诉放进我的投诉，服务器的列表到来时被替换
	 */
	private void saveLocal(CreateComplaintRequest request, boolean isSina) {
		DBHelper odbUtil = new DBHelper(this);
		odbUtil.saveComplaintDraft(request);
		MyComplaintListResponseData local = new MyComplaintListResponseData();
		local.setShopid(shopId);
		local.setShopname(shopName);
		local.setType(request.getType());
		local.setText(request.getText());
		local.setImage(request.getImage());
		local.setLocationImage(true);
		local.setAudio(request.getAudio());
		local.setAudio_length(request.getAudiolength());
		local.setTimestamp(String.valueOf(System.currentTimeMillis()));
		// Usertype uses the same codes as login: "1" for Sina, "2" for Tencent.
		local.setUsertype(isSina ? "1" : "2");
		// The user's existing entries are read, the new one is put first, and the whole list is
		// written back under the same user id.
		List<MyComplaintListResponseData> list = new ArrayList<MyComplaintListResponseData>(
				odbUtil.getAllMyComplaintList(ComplaintSettings.USERID));
		// 最新的在最前，与服务器的列表一致
		list.add(0, local);
		odbUtil.saveMyComplaintList(list, ComplaintSettings.USERID);
	}

	private byte[] readFile(String path) throws IOException {
		FileInputStream input = new FileInputStream(path);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len;
		// Loops until read returns -1 at end of file, copying up to 1024 bytes at a time. The
		// whole file is held in memory.
		while ((len = input.read(buffer)) > 0) {
			out.write(buffer, 0, len);
		}
		input.close();
		return out.toByteArray();
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// 录音计时：每秒一次
			case RECORD_TICK:
				// Ticks that arrive after a stop are ignored.
				if (isRecording) {
					recordSeconds++;
					aq.id(R.id.record_radio_second).text(recordSeconds + "\"");
					recordView.changeData(MAX_RECORD_SECONDS);
					recordView.invalidate();
					// 到最长时长就停，进度条正好走满
					if (recordSeconds < MAX_RECORD_SECONDS) {
						sendEmptyMessageDelayed(RECORD_TICK, 1000);
					} else {
						stopRecord();
					}
				}
				break;
			case 104: {
				progressDialog.dismiss();
				CreateComplaintResponse response = (CreateComplaintResponse) msg.obj;
				// Success means a reply with data and a non-empty complaintid. The screen closes
				// only then; otherwise it stays open for another try.
				if (response.getData() != null && !TextUtils.isEmpty(response.getData().getComplaintid())) {
					Toast.makeText(MyCompaintPageActivity.this, "投诉发送成功", Toast.LENGTH_SHORT).show();
					finish();
				} else {
					Toast.makeText(MyCompaintPageActivity.this, "投诉发送失败", Toast.LENGTH_SHORT).show();
				}
				break;
			}
			// Code -1 from the task means the request failed. The input stays on screen so it can
			// be sent again.
			case -1:
				progressDialog.dismiss();
				Toast.makeText(MyCompaintPageActivity.this, "投诉发送失败，请检查网络", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
}
