/*
 * Bitmap helpers: bordered thumbnails of drawable resources, capturing a view as a bitmap, logging
 * memory figures, writing JPEGs, and decoding resources down-sampled to a requested size. Border
 * drawing shares one static gray stroke paint. View capture tries the drawing cache first, then
 * drawing the view into a fresh bitmap, then measuring and laying it out itself.
 */
package com.nordetix.fontphoto.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.media.ThumbnailUtils;
import android.os.Debug;
import android.os.Environment;
import android.text.format.Formatter;
import android.util.Log;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageProcessHelper {
	/**
	 * Shared default border paint: light gray stroke, 4 px wide, set up once in the static block
	 * below.
	 */
	private static Paint sPaint = new Paint();

	
	static {
		sPaint.setColor(Color.parseColor("#c9c9c9"));
		sPaint.setStrokeWidth(4);
		sPaint.setStyle(Paint.Style.STROKE);
	}

	public static Bitmap decodeResourcesBorder(Context context, int resId,
			int width, int height) {
		return decodeResourcesBorder(context, resId, width, height, sPaint);
	}

	//获取资源并加上边框
	public static Bitmap decodeResourcesBorder(Context context, int resId,
			int width, int height, Paint paint) {
		Bitmap ret = null;

		// Any Throwable, including a non-bitmap drawable's ClassCastException or OutOfMemoryError,
		// leaves ret null.
		try {
			Bitmap src = ((BitmapDrawable) context.getResources().getDrawable(
					resId)).getBitmap();
			// Scales and center-crops the drawable to exactly width x height.
			ret = ThumbnailUtils.extractThumbnail(src, width, height);
			ret = drawBorder(ret, paint);
			System.gc();
		} catch (Throwable ignored) {
		}
		return ret;
	}


	//给缩略图添加边框

	private static Bitmap drawBorder(Bitmap src, Paint paint) {
		int width = src.getWidth();
		int height = src.getHeight();
		// A stroke is centered on the rectangle's edge, so insetting by half its width keeps it
		// inside: width 4 on 100x100 draws the rect from 2 to 98, covering 0 to 100.
		float border = paint.getStrokeWidth() / 2;
		Bitmap ret = Bitmap.createBitmap(width, height, src.getConfig());
		Canvas c = new Canvas(ret);
		c.drawBitmap(src, 0, 0, paint);
		c.drawRect(border, border, width - border, height - border,
				paint);
		return ret;
	}

	private static Bitmap convertViewToBitmap1(View v) {
		int w = v.getWidth();
		int h = v.getHeight();

		// Uses the view's current laid-out size; RGB_565 stores 2 bytes per pixel and has no alpha
		// channel.
		Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
		Canvas c = new Canvas(bmp);

		v.draw(c);

		return bmp;
	}

	private static Bitmap convertViewToBitmap2(View view) {

		// UNSPECIFIED lets the view report its own desired size, which then becomes its layout
		// bounds.
		view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());

		view.buildDrawingCache();

		// The drawing cache bitmap belongs to the view and is released when the cache is
		// destroyed.
		Bitmap bitmap = view.getDrawingCache();

		return bitmap;
	}

	public static long getMemoryInfo(Context context) {
		ActivityManager manager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// getMemoryClass is in megabytes, hence the 1024 * 1024 before formatting.
		int memClass = manager.getMemoryClass();
		long maxMemory = Runtime.getRuntime().maxMemory();

		String maxMemorystrClass = Formatter.formatFileSize(context, memClass
				* 1024 * 1024);
		String maxMemorystr = Formatter.formatFileSize(context, maxMemory);

		Log.i("getViewBitmap", "maxMemory():" + maxMemorystr+";getMemoryClass():"+maxMemorystrClass);

		long totalMemory = Runtime.getRuntime().totalMemory();
		String totalMemorystr = Formatter.formatFileSize(context, totalMemory);
		Log.i("getViewBitmap", "totalMemory():" + totalMemorystr);

		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo outInfo = new ActivityManager.MemoryInfo();
		activityManager.getMemoryInfo(outInfo);

		String getsystemMemorystr = Formatter.formatFileSize(context,
				outInfo.availMem);
		Log.i("getViewBitmap", "getMemoryInfo():" + getsystemMemorystr);

		long freeMemory = Runtime.getRuntime().freeMemory();
		String freeMemorystr = Formatter.formatFileSize(context, freeMemory);
		Log.i("getViewBitmap", "freeMemory():" + freeMemorystr);

		long heapc = Debug.getNativeHeapAllocatedSize();
		String heapcstr = Formatter.formatFileSize(context, heapc);
		Log.i("getViewBitmap", "getNativeHeapAllocatedSize():" + heapcstr);

		// Only the JVM heap limit in bytes is returned; the other figures are just logged.
		return maxMemory;
	}

	private static Bitmap convertViewToBitmap3(View v) {
		// Measures at 80 % of the current size: a 500x1000 view is measured at exactly 400x800.
		int h = (int) (v.getHeight() * 0.8);
		int w = (int) (v.getWidth() * 0.8);
		v.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));

		w = v.getMeasuredWidth();
		h = v.getMeasuredHeight();

		v.layout(0, 0, w, h);
		v.buildDrawingCache();
		Bitmap bmp = v.getDrawingCache();
		Log.i("getViewBitmap", "convertViewToBitmap3");

		return bmp;
	}
	
	public static int getSize(Bitmap bitmap)
	{
		int rowBytes = bitmap.getRowBytes();
		int height = bitmap.getHeight();
		// Bytes of pixel data including any row padding: a 100 px wide ARGB_8888 bitmap has 400
		// row bytes, so 50 rows give 20000.
		return rowBytes*height;
	}


	/**
	 * Tries the drawing cache, then drawing into a new bitmap, then a measured re-layout; returns
	 * null on out of memory. The cache is switched off in finally, which frees the cached bitmap,
	 * so a copy of it is handed back.
	 */
	public static Bitmap getViewBitmap(View v) {
		Bitmap bmp = null;
		try {
			System.gc();
			// Called for its log output; the returned value is discarded.
			getMemoryInfo(v.getContext());
			v.setDrawingCacheEnabled(true);

			
			bmp = v.getDrawingCache();
			if (bmp != null) {
				bmp = bmp.copy(bmp.getConfig(), true);
			}
			if (bmp == null) {
				bmp = convertViewToBitmap1(v);
			}

			if (bmp == null) {
				bmp = convertViewToBitmap2(v);
			}
		} catch (OutOfMemoryError e) {
			Log.e("getViewBitmap", "getScreen error", e);
			return null;
		} finally {
			v.setDrawingCacheEnabled(false);
			System.gc();
		}

		return bmp;
	}

	

	public static void saveImage(Bitmap bmp) {
		File appDir = Environment.getExternalStorageDirectory();
		if (!appDir.exists()) {
			appDir.mkdirs();
		}
		// Always the same name at the storage root, so each call overwrites the previous a.jpg;
		// I/O errors are swallowed.
		File file = new File(appDir, "a.jpg");
		try {
			FileOutputStream fos = new FileOutputStream(file.getAbsolutePath());
			bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.close();
		} catch (IOException e) {
		}

	}

	public static boolean saveImage(Bitmap bmp, File file) {
		if (!file.getParentFile().exists()) {
			file.getParentFile().mkdirs();
		}
		boolean flag = false;

		try {
			FileOutputStream fos = new FileOutputStream(file.getAbsolutePath());
			// Quality 100 is the JPEG maximum; the result of compress is returned, and stays false
			// if opening the stream throws.
			flag = bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.close();
		} catch (IOException e) {
		}
		return flag;
	}

	/**
	 * 获取压缩的图片
	 * 
	 * @param res
	 * @param resId
	 * @param reqWidth
	 * @param reqHeight
	 * @return
	 */
	public static Bitmap decodeSampledBitmapFromResource(Resources res,
			int resId, int reqWidth, int reqHeight) {

		// 第一次从源图片加载，只加载拿到图片的尺寸,对应的属性是：outHeight以及outWidth
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(res, resId, options);

		options.inSampleSize = calculateInSampleSize(options, reqWidth,
				reqHeight);

		// Decode bitmap with inSampleSize set
		options.inJustDecodeBounds = false;

		return BitmapFactory.decodeResource(res, resId, options);
	}

	private static int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		// Images no larger than the request in both dimensions decode at full size.
		if (height > reqHeight || width > reqWidth) {
			// 计算出实际宽度和目标宽度的比率
			final int heightRatio = Math.round((float) height
					/ (float) reqHeight);
			final int widthRatio = Math.round((float) width / (float) reqWidth);
			// 选择宽和高中最小的比率作为inSampleSize的值，这样可以保证最终图片的宽和高
			// 一定都会大于等于目标的宽和高。
			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
		}
		// Example: a 4000x3000 image with a 1000x1000 request gives width ratio 4 and height ratio
		// 3, so 3; BitmapFactory rounds inSampleSize down to a power of two and decodes at half
		// size, 2000x1500.
		return inSampleSize;
	}

}
