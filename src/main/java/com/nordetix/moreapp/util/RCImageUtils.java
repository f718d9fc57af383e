package com.nordetix.moreapp.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import com.nordetix.fontphoto.util.ImageUtils;

import java.io.File;
import java.io.IOException;

public class RCImageUtils {

	/**
	 * The clockwise angle (0, 90, 180 or 270) that the file's EXIF orientation asks for; 0 when
	 * there is none or the file cannot be read.
	 */
	public static int getImageAngle(String path) {
		try {
			int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					return 90;
				case ExifInterface.ORIENTATION_ROTATE_180:
					return 180;
				case ExifInterface.ORIENTATION_ROTATE_270:
					return 270;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * Reads only the stored width and height of the file into options.
	 */
	public static BitmapFactory.Options getImageSourceOptions(BitmapFactory.Options options, File file) {
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getAbsolutePath(), options);
		options.inJustDecodeBounds = false;
		return options;
	}

	/**
	 * Decodes the file with the largest power-of-two sample that keeps it at least reqWidth by
	 * reqHeight (once turned by degree), then turns it by degree. Null if it cannot be decoded.
	 */
	public static Bitmap decodeSampledBitmapFromFile(String path, int reqWidth, int reqHeight, int degree) {
		if (path == null) {
			return null;
		}
		BitmapFactory.Options options = getImageSourceOptions(new BitmapFactory.Options(), new File(path));
		if (degree == 90 || degree == 270) {
			ImageUtils.calcSampleSize(options, reqHeight, reqWidth);
		} else {
			ImageUtils.calcSampleSize(options, reqWidth, reqHeight);
		}
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null || degree % 360 == 0) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		if (rotated != bitmap) {
			bitmap.recycle();
		}
		return rotated;
	}

	/**
	 * The file path behind a file:// Uri, or the MediaStore data column of a content:// Uri; null
	 * when there is none.
	 */
	public static String getRealPath(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
			return uri.getPath();
		}
		if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
			Cursor cursor = context.getContentResolver().query(uri,
					new String[]{MediaStore.Images.Media.DATA}, null, null, null);
			if (cursor != null) {
				try {
					if (cursor.moveToFirst()) {
						return cursor.getString(0);
					}
				} finally {
					cursor.close();
				}
			}
		}
		return null;
	}
}
