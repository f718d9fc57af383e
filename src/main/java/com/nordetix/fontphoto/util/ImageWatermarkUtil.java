/*
 * Draws a logo resource into the bottom-right corner of a canvas at its decoded size.
 */
package com.nordetix.fontphoto.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.finnalwin.fontlab.R;

public class ImageWatermarkUtil {
	private static final int LOGO_OFFSET = 20;

	public static void addWatermark(Context context,Canvas canvas) {
		Bitmap logoBitmap = BitmapFactory.decodeResource(
				context.getResources(), R.drawable.watermark_logo);
		int canvasWidth = canvas.getWidth();
		int canvasHeight = canvas.getHeight();

		// Inset 20 px from the right and bottom: on a 1080x1080 canvas a 200x80 logo lands in
		// (860, 980, 1060, 1060).
		Rect desRec = new Rect(canvasWidth - logoBitmap.getWidth()
				- LOGO_OFFSET, canvasHeight - logoBitmap.getHeight()
				- LOGO_OFFSET, canvasWidth - LOGO_OFFSET, canvasHeight
				- LOGO_OFFSET);
		canvas.drawBitmap(logoBitmap, null, desRec, null);
	}

	public static boolean isNeedAddWatermark(Context context) {
		// Always true, whatever the context.
		return true;
	}
}
