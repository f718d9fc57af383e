/*
 * Runs a Filter over a bitmap through Filter.filterBitmap and returns the bitmap it produces.
 */
package com.nordetix.fontphoto.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.nordetix.filter.opengl.Filter;

public class FilterUtils {
	public static Bitmap filter(Context context,Filter filter,Bitmap bitmap)
	{
		// Float division, so a 300x400 bitmap gives 0.75 instead of integer 0.
		float ratio = (float)bitmap.getWidth() / (float)bitmap.getHeight();
		System.out.println(ratio);
		int thumbnail_width = 200;
		int thumbnail_height = (int) (thumbnail_width * ratio);
		Bitmap.createScaledBitmap(bitmap, thumbnail_width, thumbnail_height, true);
		
		bitmap = filter.filterBitmap(context, bitmap, false);
		return bitmap;
	}
}
