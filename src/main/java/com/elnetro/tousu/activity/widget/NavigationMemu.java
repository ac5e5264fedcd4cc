/*
 * Shows pictures in PopupWindows anchored at the centre of parentView, fed from a drawable
 * resource, a file path, a cached or downloaded URL, or a Bitmap. Each show method builds its own
 * layout and popup with the same transparent background, animation and focus. They differ in how
 * the popup closes (finger release, tapping the image, or the back and delete buttons) and in
 * whether a rotate button is added. cacheBitmap is shared by them and holds the picture last
 * shown, which rotation replaces and closing clears. loadImage saves a remote image once under the
 * incoming-file directory and then shows it from that file.
 */
package com.elnetro.tousu.activity.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.elnetro.tousu.R;
import com.elnetro.tousu.util.ComplaintSettings;
import com.elnetro.tousu.util.ImageUtil;
import com.elnetro.tousu.util.SdcardManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class NavigationMemu {

	// 父view
	private View parentView;

	/**
	 * Context for the views, dialogs and inflater, and owner of the popups shown over parentView.
	 */
	public Activity activity;

	/**
	 * Shared by every popup; the rotate handlers read and replace it, so they act on whatever
	 * picture was set last.
	 */
	private Bitmap cacheBitmap;

	/**
	 * Set false when a download starts and true when its progress dialog is dismissed; the
	 * download callback checks it before saving.
	 */
	boolean isCancel = false;
	/**
	 * Path passed to showImage_layout(String, Handler); set to null when the user confirms
	 * deletion, which that popup's dismiss listener reads.
	 */
	public String path1;

	public NavigationMemu(Activity activity, View parentView) {
		this.activity = activity;
		this.parentView = parentView;
	}

	/**
	 * 显示一张图片
	 * 
	 * @param imageId
	 */
	public void showImage(int imageId) {

		LinearLayout mainLayout = new LinearLayout(activity);
		mainLayout.setGravity(Gravity.CENTER);
		mainLayout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT));
		// The 0xe0 alpha leaves this backdrop slightly see-through, unlike the opaque black of the
		// other viewers.
		mainLayout.setBackgroundColor(0xe0000000);

		ImageView imageView = new ImageView(activity);
		imageView.setImageResource(imageId);
		mainLayout.addView(imageView);

		final PopupWindow popupWindow = new PopupWindow(mainLayout,
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		// 设置popupWindow显示样式
		popupWindow.setAnimationStyle(R.style.AnimationPreview);
		// 背景必须设置，否则点击外面popupWindow不会消失
		ColorDrawable cd = new ColorDrawable(0x00ff0000);
		popupWindow.setBackgroundDrawable(cd);
		popupWindow.showAtLocation(parentView, Gravity.CENTER, 0, 0);
		// 设置popupWindow可点击
		popupWindow.setFocusable(true);
		// update() applies the focusable flag, set after showAtLocation, to the popup already on
		// screen.
		popupWindow.update();
		// 点击popupWindow消失
		popupWindow.setTouchInterceptor(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// Only ACTION_UP closes and consumes the event; down and move return false and
				// pass on to the content.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					popupWindow.dismiss();
					return true;
				}
				return false;
			}
		});
	}

	/**
	 * Shows a picture file with back and delete buttons and reports a confirmed delete to handler
	 * as message what 1. A null path returns before anything is built. The file is decoded at full
	 * size and only the view gets the result scaled to ComplaintSettings' screen size.
	 */
	public void showImage_layout(String path, final Handler handler) {
		path1 = path;
		if (path1 == null)
			return;
		View contentView = LayoutInflater.from(activity).inflate(
				R.layout.showpicture, null);
		final ImageView image = (ImageView) contentView
				.findViewById(R.id.picture);
		final ImageButton picturebt = (ImageButton) contentView
				.findViewById(R.id.picture_back);
		final ImageButton delete = (ImageButton) contentView
				.findViewById(R.id.picture_delete);

		cacheBitmap = BitmapFactory.decodeFile(path);
		image.setImageBitmap(ImageUtil.scaleBitmap(cacheBitmap,
				ComplaintSettings.SCREEN_WIDTH, ComplaintSettings.SCREEN_HEIGHT));

		final PopupWindow popupWindow = new PopupWindow(contentView,
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		// 设置popupWindow显示样式
		popupWindow.setAnimationStyle(R.style.AnimationPreview);
		// 背景必须设置，否则点击外面popupWindow不会消失
		ColorDrawable cd = new ColorDrawable(0x00ff0000);
		popupWindow.setBackgroundDrawable(cd);
		popupWindow.showAtLocation(parentView, Gravity.CENTER, 0, 0);
		// 设置popupWindow可点击
		popupWindow.setFocusable(true);
		popupWindow.update();

		// Runs on every dismissal; only a confirmed delete has cleared path1 by then, so back,
		// outside touches and the back button send nothing.
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				if (path1 == null)// 删除了
					handler.sendEmptyMessage(1);
			}
		});

		picturebt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				// Back leaves path1 set, so the dismiss listener sends no message.
				cacheBitmap = null;
			}
		});
		delete.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setMessage("确定要删除吗?");
				builder.setTitle("提示");
				builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Must come before popupWindow.dismiss(), because the dismiss listener
						// reads path1; the file on disk is not touched here.
						path1 =null;
						dialog.dismiss();
						popupWindow.dismiss();
						cacheBitmap = null;
					}
				});
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.create().show();
				
			}
		});
		
	}

	/**
	 * 显示一张网络的图片 可触屏关闭
	 * 
	 * @param path
	 */
	public void showImage(String path) {
		// Looks path up first in AQuery's image cache as a URL key, then falls back to decoding it
		// as a local file.
		RelativeLayout mainLayout = new RelativeLayout(activity);
		mainLayout.setGravity(Gravity.CENTER);
		mainLayout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT));
		mainLayout.setBackgroundColor(0xff000000);
		ImageView imageView = new ImageView(activity);

		AQuery aq = new AQuery(mainLayout);
		cacheBitmap = aq.getCachedImage(path);
		if (cacheBitmap == null)
			cacheBitmap = BitmapFactory.decodeFile(path);
		// cacheBitmap keeps the bitmap as loaded; only the view receives the result of
		// scaleBitmap.
		imageView.setImageBitmap(ImageUtil.scaleBitmap(cacheBitmap,
				ComplaintSettings.SCREEN_WIDTH, ComplaintSettings.SCREEN_HEIGHT));
		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		params1.addRule(RelativeLayout.CENTER_IN_PARENT);
		mainLayout.addView(imageView, params1);

		ImageView imageV = new ImageView(activity);
		imageV.setImageResource(R.drawable.rotate);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// Bottom padding lifts the rotate icon 60 px above the bottom edge.
		imageV.setPadding(0, 0, 0, 60);
		mainLayout.addView(imageV, params);

		final PopupWindow popupWindow = new PopupWindow(mainLayout,
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		// 设置popupWindow显示样式
		popupWindow.setAnimationStyle(R.style.AnimationPreview);
		// 背景必须设置，否则点击外面popupWindow不会消失
		ColorDrawable cd = new ColorDrawable(0x00ff0000);
		popupWindow.setBackgroundDrawable(cd);
		popupWindow.showAtLocation(parentView, Gravity.CENTER, 0, 0);
		// 设置popupWindow可点击
		popupWindow.setFocusable(true);
		popupWindow.update();
		// Outside touches are ignored; this popup closes when the picture is tapped or through
		// back.
		popupWindow.setOutsideTouchable(false);

		imageV.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Matrix m = new Matrix();
				m.postRotate(90);
				// Each tap rotates the current cacheBitmap a further 90 degrees and replaces it,
				// e.g. a 400x300 picture becomes 300x400; the view then shows it without the
				// screen scaling applied at open.
				cacheBitmap = Bitmap.createBitmap(cacheBitmap, 0, 0,
						cacheBitmap.getWidth(), cacheBitmap.getHeight(), m,
						true);
				imageView.setImageBitmap(cacheBitmap);
			}
		});

		imageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				// Clearing after dismiss drops the last reference this object holds to the
				// picture.
				cacheBitmap = null;
			}
		});

	}

	/**
	 * 查看图片详情
	 * 
	 * @param cacheBitmaplocation
	 */
	public void showImageLocation(Bitmap cacheBitmaplocation) {
		RelativeLayout mainLayout = new RelativeLayout(activity);
		mainLayout.setGravity(Gravity.CENTER);
		mainLayout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT));
		mainLayout.setBackgroundColor(0xff000000);

		ImageView imageView = new ImageView(activity);

		// The caller's bitmap becomes the shared cacheBitmap, so rotations replace the field, not
		// the caller's reference.
		cacheBitmap = cacheBitmaplocation;

		imageView.setImageBitmap(ImageUtil.scaleBitmap(cacheBitmap,
				ComplaintSettings.SCREEN_WIDTH, ComplaintSettings.SCREEN_HEIGHT));
		RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		p.addRule(RelativeLayout.CENTER_IN_PARENT);
		mainLayout.addView(imageView, p);

		ImageView imageV = new ImageView(activity);
		imageV.setImageResource(R.drawable.rotate);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		imageV.setPadding(0, 0, 0, 60);
		mainLayout.addView(imageV, params);

		// Unlike the other viewers this popup wraps its content instead of filling the screen.
		final PopupWindow popupWindow = new PopupWindow(mainLayout,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// 设置popupWindow显示样式
		popupWindow.setAnimationStyle(R.style.AnimationPreview);
		// 背景必须设置，否则点击外面popupWindow不会消失
		ColorDrawable cd = new ColorDrawable(0x00ff0000);
		popupWindow.setBackgroundDrawable(cd);
		popupWindow.showAtLocation(parentView, Gravity.CENTER, 0, 0);
		// 设置popupWindow可点击
		popupWindow.setFocusable(true);
		popupWindow.update();
		popupWindow.setOutsideTouchable(false);
		
		imageV.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Matrix m = new Matrix();
				m.postRotate(90);
				// Same rotation as the path viewer: each tap adds 90 degrees to the stored bitmap.
				cacheBitmap = Bitmap.createBitmap(cacheBitmap, 0, 0,
						cacheBitmap.getWidth(), cacheBitmap.getHeight(), m,
						true);
				imageView.setImageBitmap(cacheBitmap);
			}
		});
		
		imageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				cacheBitmap = null;
			}
		});
	}

	/**
	 * Shows bitmap at its own size on an opaque black full-screen popup that closes on the first
	 * finger release; cacheBitmap is left unchanged.
	 */
	public void showImage_layout(Bitmap bitmap) {

		LinearLayout mainLayout = new LinearLayout(activity);
		mainLayout.setGravity(Gravity.CENTER);
		mainLayout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT));
		mainLayout.setBackgroundColor(0xff000000);
		ImageView imageView = new ImageView(activity);
		imageView.setImageBitmap(bitmap);
		mainLayout.addView(imageView);

		final PopupWindow popupWindow = new PopupWindow(mainLayout,
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		// 设置popupWindow显示样式
		popupWindow.setAnimationStyle(R.style.AnimationPreview);
		// 背景必须设置，否则点击外面popupWindow不会消失
		ColorDrawable cd = new ColorDrawable(0x00ff0000);
		popupWindow.setBackgroundDrawable(cd);
		popupWindow.showAtLocation(parentView, Gravity.CENTER, 0, 0);
		// 设置popupWindow可点击
		popupWindow.setFocusable(true);
		popupWindow.update();
		// 点击popupWindow消失
		popupWindow.setTouchInterceptor(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					popupWindow.dismiss();
					return true;
				}
				return false;
			}
		});
	}

	/**
	 * 图片显示 触屏关闭
	 * 
	 * @param bitmap
	 */
	public void showImage(Bitmap bitmap) {

		// Builds the same touch-to-close viewer as showImage_layout(Bitmap), showing the bitmap
		// unscaled and leaving cacheBitmap untouched.
		LinearLayout mainLayout = new LinearLayout(activity);
		mainLayout.setGravity(Gravity.CENTER);
		mainLayout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT));
		mainLayout.setBackgroundColor(0xff000000);
		ImageView imageView = new ImageView(activity);
		imageView.setImageBitmap(bitmap);
		mainLayout.addView(imageView);

		final PopupWindow popupWindow = new PopupWindow(mainLayout,
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		// 设置popupWindow显示样式
		popupWindow.setAnimationStyle(R.style.AnimationPreview);
		// 背景必须设置，否则点击外面popupWindow不会消失
		ColorDrawable cd = new ColorDrawable(0x00ff0000);
		popupWindow.setBackgroundDrawable(cd);
		popupWindow.showAtLocation(parentView, Gravity.CENTER, 0, 0);
		// 设置popupWindow可点击
		popupWindow.setFocusable(true);
		popupWindow.update();
		// 点击popupWindow消失
		popupWindow.setTouchInterceptor(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					popupWindow.dismiss();
					return true;
				}
				return false;
			}
		});
	}

	/**
	 * Shows the image at url, downloading it only when no file with its name exists yet. The kept
	 * substring starts at the last '/', so ".../pics/a.jpg" maps to the incoming directory plus
	 * "/a.jpg", and a later call with the same name shows it from disk without a request. A URL
	 * with no '/' gives index -1, and substring(-1) throws. Otherwise a progress dialog is shown
	 * while AQuery's ajax fetches the raw bytes, and dismissing that dialog early makes the
	 * callback discard the result.
	 */
	public void loadImage(String url, AQuery aq) {
		int index = url.lastIndexOf("/");
		String rawName = url.substring(index);
		final String path = SdcardManager.getIncomingFilePath() + rawName;
		final File file = new File(path);
		if (file.exists()) {
			showImage(path);
		} else {
			// Reset for each download, since the previous dialog's dismissal left it true.
			isCancel = false;
			final CustomProgressDialog progressDialog = new CustomProgressDialog(
					activity);
			progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {

					// Also fires when the callback dismisses the dialog itself, but only after its
					// check has already passed.
					isCancel = true;

				}
			});
			progressDialog.show();
			aq.ajax(url, byte[].class, new AjaxCallback<byte[]>() {

				@Override
				public void callback(String url, byte[] object,
						AjaxStatus status) {

					// Bytes are written only if the dialog is still open. A null result skips the
					// write and the showImage call, and only closes the dialog.
					if (isCancel == false) {
						if (object != null) {
							try {
								// createNewFile returns false when the file exists, and the stream
								// then overwrites it. A write error is printed and its file
								// removed; the dialog is still dismissed, with no picture shown.
								file.createNewFile();
								FileOutputStream fos = new FileOutputStream(
										file);
								try {
									fos.write(object);
									fos.flush();
								} finally {
									fos.close();
								}

							} catch (FileNotFoundException e) {
								e.printStackTrace();
								file.delete();
							} catch (IOException e) {
								e.printStackTrace();
								file.delete();
							}
							progressDialog.dismiss();
							if (file.exists()) {
								showImage(path);
							}
						} else {
							progressDialog.dismiss();
						}
					}
				}
			});
		}
	}
}
