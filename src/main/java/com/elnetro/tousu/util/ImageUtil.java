/*
 * Loads drawable resources as bitmaps and shrinks bitmaps to fit a bounding box while keeping
 * their proportions.
 */
package com.elnetro.tousu.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class ImageUtil {

	/**
	 * 读取drawable中的图片
	 */
	public static Bitmap getImage(Context context, int resId) {
		return BitmapFactory.decodeResource(context.getResources(), resId);
	}

	/**
	 * 按比例缩小图片，使其不超过maxWidth x maxHeight；本来就小的图片、空图片或没有尺寸限制时原样返回
	 */
	public static Bitmap scaleBitmap(Bitmap bitmap, int maxWidth, int maxHeight) {
		if (bitmap == null || maxWidth <= 0 || maxHeight <= 0) {
			return bitmap;
		}
		// The smaller ratio decides, so both sides fit: 800x400 into 400x400 gives min(0.5, 1.0) =
		// 0.5 and a 400x200 result.
		float scale = Math.min((float) maxWidth / bitmap.getWidth(),
				(float) maxHeight / bitmap.getHeight());
		if (scale >= 1) {
			return bitmap;
		}
		return Bitmap.createScaledBitmap(bitmap,
				Math.max(1, (int) (bitmap.getWidth() * scale)),
				Math.max(1, (int) (bitmap.getHeight() * scale)), true);
	}
}
