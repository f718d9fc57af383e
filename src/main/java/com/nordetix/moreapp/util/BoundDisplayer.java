package com.nordetix.moreapp.util;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

/**
 * Shows the bitmap with the view's bounds following the bitmap's aspect ratio.
 */
public class BoundDisplayer implements BitmapDisplayer {

	@Override
	public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
		if (imageAware.getWrappedView() instanceof ImageView) {
			((ImageView) imageAware.getWrappedView()).setAdjustViewBounds(true);
		}
		imageAware.setImageBitmap(bitmap);
	}
}
