/*
 * Shows the image file named by the "path" extra, scaled to the screen size held in
 * ComplaintSettings, with a back button and a delete button. Back just finishes, leaving the
 * default result, while delete finishes with RESULT_OK and an "isdelete" extra set to true so the
 * caller can drop the picture. onCreate first gives delete an immediate listener, then
 * showImage_layout replaces it with one behind a confirm dialog, but only when a path was
 * supplied.
 */
package com.elnetro.tousu.activity.complaint;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.elnetro.tousu.R;
import com.elnetro.tousu.util.ComplaintSettings;
import com.elnetro.tousu.util.ImageUtil;

public class ShowPicActivity extends Activity{

	private String path;
	private ImageButton deleteButton;
	private Bitmap cacheBitmap;
	private ImageView imageView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		path=getIntent().getStringExtra("path");
		setContentView(R.layout.showpicture);
		imageView=(ImageView)findViewById(R.id.picture);
		ImageButton backButton=(ImageButton)findViewById(R.id.picture_back);
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		deleteButton=(ImageButton)findViewById(R.id.picture_delete);
		// With no "path" extra this listener stays in place, so delete takes effect at once with
		// no confirmation.
		deleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(ShowPicActivity.this,MyCompaintPageActivity.class);
				intent.putExtra("isdelete", true);
				// Drops this activity's reference to the decoded bitmap before it finishes.
				cacheBitmap=null;
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		});
		// Must run after deleteButton is assigned, because showImage_layout replaces that button's
		// listener.
		showImage_layout(path);
		
	}
	
	
	public void showImage_layout(String path){
		if(path != null){
			// BitmapFactory.decodeFile returns null when the file is missing or cannot be decoded,
			// so cacheBitmap can be null here even though path is not.
			cacheBitmap=BitmapFactory.decodeFile(path);
			imageView.setImageBitmap(ImageUtil.scaleBitmap(cacheBitmap, ComplaintSettings.SCREEN_WIDTH, ComplaintSettings.SCREEN_HEIGHT));
			// Once an image is shown, deleting asks for confirmation first
			deleteButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {			
					AlertDialog.Builder builder=new AlertDialog.Builder(ShowPicActivity.this);
					builder.setMessage("确定要删除吗?");
					builder.setTitle("提示");
					builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							cacheBitmap=null;
							Intent intent=new Intent(ShowPicActivity.this,MyCompaintPageActivity.class);
							intent.putExtra("isdelete", true);
							setResult(Activity.RESULT_OK, intent);
							finish();
						}
					});
					
					// Cancel only closes the dialog, so the activity stays open and no result is
					// set.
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
		

	    
	}
}
