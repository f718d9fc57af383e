/*
 * Builds a two-state SeekBar thumb from two drawable resources. The pressed state shows the
 * "activated" bitmap as is. Every other state shows the "normal" bitmap centred on a transparent
 * canvas the size of the activated one, so the thumb keeps one size while it changes look.
 */
package com.nordetix.fontphoto.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.StateSet;
import android.widget.SeekBar;

public class SeekBarUtil {

	public static void setSeekbarThumb(Context context, SeekBar sb, int normalThumb, int activitedThumb){
			Bitmap normalDrawable = BitmapFactory.decodeResource(context.getResources(), normalThumb);
			Bitmap activitedDrawable = BitmapFactory.decodeResource(context.getResources(), activitedThumb);
			
			// The canvas takes the activated bitmap's size, so both states report equal bounds and
			// the thumb does not jump on press.
			Bitmap bitmapCanvas = Bitmap.createBitmap(activitedDrawable.getWidth(), activitedDrawable.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmapCanvas);
			
			// These are the centring offsets. For an activated bitmap of 40×40 and a normal one of
			// 24×24, both offsets are (40−24)/2 = 8. If the normal bitmap is larger, the offsets
			// go negative and its edges are cropped.
			int offsetX = (bitmapCanvas.getWidth() - normalDrawable.getWidth())/ 2;
			int offsetY = (bitmapCanvas.getHeight() - normalDrawable.getHeight())/ 2;
			
			Rect bitmapDst = new Rect(offsetX, offsetY , normalDrawable.getWidth()+offsetX, normalDrawable.getHeight()+offsetY);
			canvas.drawBitmap(normalDrawable, null, bitmapDst, null);
			
			// Detaching the bitmap ends drawing, so later use of the canvas cannot alter the thumb
			// image.
			canvas.setBitmap(null);
			
			StateListDrawable drawable = new StateListDrawable();
			// State order matters: the pressed state is added before the wildcard, because a
			// `StateListDrawable` picks the first match and `WILD_CARD` matches everything.
			drawable.addState(new int[]{android.R.attr.state_pressed}, new BitmapDrawable(context.getResources(), activitedDrawable));
			drawable.addState(StateSet.WILD_CARD, new BitmapDrawable(context.getResources(), bitmapCanvas));
			sb.setThumb(drawable);
	}
}
