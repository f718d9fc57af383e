package com.nordetix.fontphoto.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;

import com.nordetix.fontphoto.util.AssetUtil;

/**
 * An image sticker that can be recoloured. The sticker comes from a file path or, failing that, an
 * asset path, and remembers the id of the sticker category it belongs to.
 */
public class ColorStickerView extends android.widget.ImageView {
	private int mCateId;

	public ColorStickerView(Context context) {
		super(context);
	}

	public void setSticker(String path, int cateId) {
		mCateId = cateId;
		// decodeFile gives null for a missing or unreadable file, and the same path is then tried
		// as an asset.
		Bitmap bitmap = BitmapFactory.decodeFile(path);
		if (bitmap == null) {
			bitmap = AssetUtil.getBitmap(getContext(), path);
		}
		setImageBitmap(bitmap);
	}

	public int getCateId() {
		return mCateId;
	}

	/** Paints the sticker's shape in the colour; with refresh the canvas holding it redraws. */
	public void setColor(int color, boolean refresh) {
		// SRC_IN keeps the sticker's alpha and replaces all of its colour.
		setColorFilter(color, PorterDuff.Mode.SRC_IN);
		// Redraws the parent canvas, since the sticker itself is drawn by it.
		if (refresh && getParent() instanceof android.view.View) {
			((android.view.View) getParent()).invalidate();
		}
	}
}
