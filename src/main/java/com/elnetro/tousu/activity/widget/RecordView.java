/*
 * Draws a recording progress bar: a background strip centred in the view, a left slice of the fill
 * image that widens with each changeData call, and a slider knob below the strip with its centre
 * at the fill edge.
 */
package com.elnetro.tousu.activity.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.elnetro.tousu.R;
import com.elnetro.tousu.util.ImageUtil;

public class RecordView extends View{
	private Bitmap lineButton;
	private Bitmap progress;
	private Bitmap progressBg;
	/**
	 * Full bar width in pixels, taken from the background bitmap; the fill never exceeds it.
	 */
	private float width=0.0f;
	private float progressWidth=0.0f;
	float x;
	float y;
	
	public RecordView(Context context) {
		super(context);
		initImage(context);
	}
	
	public RecordView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initImage(context);
	}
	
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Paint paint =new Paint();
		paint.setAntiAlias(true);
		
		x=(this.getWidth()-width)/2;
		// Centres the strip and the knob beneath it vertically as one block.
		y=(this.getHeight()-progressBg.getHeight()-lineButton.getHeight())/2;
		// Shifts the knob left by half its width so its centre lines up with the fill edge.
		float widthSp=x-lineButton.getWidth()/2;
		
		//绘制背景
		canvas.drawBitmap(progressBg, x, y, paint);
		int temp=(int)progressWidth;
		// Bitmap.createBitmap rejects a zero width, so nothing is cropped before the first step;
		// the fill image must be at least as wide as the background.
		if(temp>0){
			//绘制进度
			Bitmap bit=Bitmap.createBitmap(progress, 0, 0, temp,progress.getHeight());
			canvas.drawBitmap(bit, x, y, paint); //绘制进度
		}
			//绘制滑动按钮
			canvas.drawBitmap(lineButton, progressWidth+widthSp, y+progressBg.getHeight(), paint);
	}
	
	
	/**
	 * 改变进度
	 * @param time 总时长
	 * @return  是否继续更新进度
	 */
	public boolean changeData(final int time){
		boolean state=true;
		// The fill stops at the full width, so onDraw never crops past the bitmap.
		if(progressWidth>=width){
			progressWidth = width;
			state=false;
		}else{
			progressWidth = Math.min(width, progressWidth + width/(time));
		}
		return state;
	}
	
	public void reset(){
		progressWidth=0.0f;
	}
	
	/**
	 * 初始化控件图片
	 * @param context
	 */
	private void initImage(Context context){
		lineButton=ImageUtil.getImage(context, R.drawable.record_view_btn);
		progress=ImageUtil.getImage(context, R.drawable.record_progress_focus);
		progressBg=ImageUtil.getImage(context, R.drawable.record_progress_bg_defaut);
		width=progressBg.getWidth();
	}

}
