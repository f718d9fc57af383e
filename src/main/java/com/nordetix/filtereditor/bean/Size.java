package com.nordetix.filtereditor.bean;

import com.nordetix.fontphoto.bean.ResultSize;

/**
 * A crop result size: width and height of the view, then of the image to decode. It is
 * ResultSize under the crop screen's getter names.
 */
public class Size extends ResultSize {

	/**
	 * View sizes and image sizes map to ResultSize's view and required image sizes, in the same
	 * order.
	 */
	public Size(int width, int height, int imageWidth, int imageHeight) {
		super(width, height, imageWidth, imageHeight);
	}

	public int getWidth() {
		return getViewWidth();
	}

	public int getHeight() {
		return getViewHeight();
	}

	public int getImageWidth() {
		return getReqImageWidth();
	}

	public int getImageHeight() {
		return getReqImageHeight();
	}
}
