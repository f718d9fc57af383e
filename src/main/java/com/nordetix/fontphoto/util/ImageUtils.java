package com.nordetix.fontphoto.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.nordetix.fontphoto.constant.Constant;

import java.io.OutputStream;

public class ImageUtils {

	/** Sets the matrix to scale the bitmap to fit inside width x height, centred; returns the scale. */
	public static float fitCenter(Matrix matrix, Bitmap bitmap, int width, int height) {
		// A 400 x 200 bitmap in 100 x 100 scales by 0.25 to 100 x 50 and is moved 25 down.
		float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
		center(matrix, bitmap, width, height, scale);
		return scale;
	}

	/** Sets the matrix to scale the bitmap to cover width x height, centred; returns the scale. */
	public static float centerCrop(Matrix matrix, Bitmap bitmap, int width, int height) {
		// The same 400 x 200 bitmap scales by 0.5 to 200 x 100 and is moved 50 left, cropping both
		// sides.
		float scale = Math.max((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
		center(matrix, bitmap, width, height, scale);
		return scale;
	}

	private static void center(Matrix matrix, Bitmap bitmap, int width, int height, float scale) {
		matrix.setScale(scale, scale);
		// Scale comes first, so the translation is in view pixels.
		matrix.postTranslate((width - bitmap.getWidth() * scale) / 2f, (height - bitmap.getHeight() * scale) / 2f);
	}

	/** Sets inSampleSize to the largest power of two that keeps the image at least width x height. */
	public static void calcSampleSize(BitmapFactory.Options options, int width, int height) {
		int sampleSize = 1;
		// outWidth and outHeight must already hold the image size. 4000 x 3000 for 1000 x 700
		// gives 4: halving again to 500 wide would fall below 1000.
		while (options.outWidth / (sampleSize * 2) >= width && options.outHeight / (sampleSize * 2) >= height) {
			sampleSize *= 2;
		}
		options.inSampleSize = sampleSize;
	}

	/** The largest centred circle of the bitmap, transparent outside it. */
	public static Bitmap toRoundBitmap(Bitmap bitmap) {
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// The circle is drawn first; SRC_IN then keeps the bitmap only where it is opaque.
		canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		// A non-square bitmap is offset negatively so its centre lands in the circle.
		canvas.drawBitmap(bitmap, (size - bitmap.getWidth()) / 2f, (size - bitmap.getHeight()) / 2f, paint);
		return output;
	}

	/** Writes the bitmap as a JPEG into the pictures folder through the media store; its media Uri, or null on failure. */
	public static Uri saveBitmap2Album(Context context, Bitmap bitmap) {
		ContentValues values = new ContentValues();
		// The display name is the current time plus the result extension.
		values.put(MediaStore.Images.Media.DISPLAY_NAME, System.currentTimeMillis() + Constant.EXTENTION_RESULT_IMAGE);
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
		ContentResolver resolver = context.getContentResolver();
		Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		OutputStream out = null;
		try {
			out = resolver.openOutputStream(uri);
			// Quality 100 is the least lossy JPEG setting.
			if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
				return uri;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		// A failed write removes the inserted entry so no empty image stays in the album.
		if (uri != null) {
			resolver.delete(uri, null, null);
		}
		return null;
	}
}
