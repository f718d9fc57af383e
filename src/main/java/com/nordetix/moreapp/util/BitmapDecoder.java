package com.nordetix.moreapp.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;

import com.nordetix.filtereditor.utils.FileUtils;

/**
 * Copies an image's bytes to a file (EXIF kept) and decodes an upright preview from that copy, on
 * a background thread. The handler gets the ok message with the bitmap, or the fail message.
 */
public class BitmapDecoder {

	private Context mContext;
	private Handler mHandler;
	private int mOkWhat;
	private int mFailWhat;

	public BitmapDecoder(Context context, Handler handler, int okWhat, int failWhat) {
		mContext = context.getApplicationContext();
		mHandler = handler;
		mOkWhat = okWhat;
		mFailWhat = failWhat;
	}

	public void decoderBitmapFromUriAsync(final Uri uri, final String copyPath, final int reqWidth, final int reqHeight) {
		new Thread() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				try {
					FileUtils.copyFile(mContext.getContentResolver().openInputStream(uri), copyPath);
					bitmap = RCImageUtils.decodeSampledBitmapFromFile(copyPath, reqWidth, reqHeight,
							RCImageUtils.getImageAngle(copyPath));
				} catch (Throwable e) {
					e.printStackTrace();
				}
				if (bitmap != null) {
					mHandler.obtainMessage(mOkWhat, bitmap).sendToTarget();
				} else {
					mHandler.sendEmptyMessage(mFailWhat);
				}
			}
		}.start();
	}
}
