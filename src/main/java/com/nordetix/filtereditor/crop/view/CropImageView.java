/*
 * mCropRect is stored in bitmap pixels. updateScale runs before each draw and each touch, and maps
 * the frame to view pixels through a fit-centre scale and offsets. The bitmap, fixed-ratio and
 * ratio setters rebuild the frame through resetCropRect. On ACTION_DOWN a gesture saves its mode,
 * its touch point and the frame. Each ACTION_MOVE then rebuilds the frame from that saved state
 * plus the whole drag so far, converted to bitmap pixels, instead of adding up steps.
 */
package com.nordetix.filtereditor.crop.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a bitmap fitted into the view with a crop frame over it. Dragging inside the frame moves
 * it, dragging a corner resizes it, keeping the aspect ratio when the ratio is fixed. The frame is
 * kept in the bitmap's pixels.
 */
public class CropImageView extends View {

	/**
	 * Modes 0 to 3 are corner indexes from findMode. These two values sit outside that range so
	 * they never clash with a corner.
	 */
	private static final int MODE_NONE = -1;
	private static final int MODE_MOVE = 4;

	private Bitmap mBitmap;
	private final RectF mCropRect = new RectF();
	private boolean mFixedAspectRatio;
	private int mAspectRatioX = 1;
	private int mAspectRatioY = 1;

	/**
	 * View pixels per bitmap pixel. The offsets place the bitmap's top-left inside the padding.
	 */
	private float mScale;
	private float mOffsetX;
	private float mOffsetY;
	/**
	 * Touch tolerance around each corner, in view pixels. The drawn handles use a quarter of it.
	 */
	private final float mHandleRadius;
	/**
	 * Smallest frame side in view pixels. resize divides it by mScale to get bitmap pixels, so the
	 * minimum looks the same on screen whatever the bitmap size.
	 */
	private final float mMinViewSize;

	private int mMode = MODE_NONE;
	private float mDownX;
	private float mDownY;
	/**
	 * The frame as it was at ACTION_DOWN. move and resize always start from it.
	 */
	private final RectF mDownRect = new RectF();

	private final Paint mBitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private final Paint mShadePaint = new Paint();
	private final Paint mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CropImageView(Context context) {
		this(context, null);
	}

	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		mHandleRadius = 24 * density;
		mMinViewSize = 40 * density;
		mShadePaint.setColor(0x99000000);
		mFramePaint.setColor(Color.WHITE);
		mFramePaint.setStyle(Paint.Style.STROKE);
		mFramePaint.setStrokeWidth(2 * density);
	}

	public void setImageBitmap(Bitmap bitmap) {
		mBitmap = bitmap;
		resetCropRect();
	}

	public void setFixedAspectRatio(boolean fixed) {
		mFixedAspectRatio = fixed;
		resetCropRect();
	}

	public void setAspectRatio(int aspectRatioX, int aspectRatioY) {
		mAspectRatioX = aspectRatioX;
		mAspectRatioY = aspectRatioY;
		// The frame is rebuilt only in fixed mode; a free frame keeps its shape when the ratio
		// changes.
		if (mFixedAspectRatio) {
			resetCropRect();
		}
	}

	/**
	 * The crop frame in the pixels of the shown bitmap.
	 */
	public RectF getActualCropRect() {
		// Returns a copy, so a caller cannot change the live frame.
		return new RectF(mCropRect);
	}

	/**
	 * The whole bitmap in free mode; otherwise the largest centred frame of the ratio.
	 */
	private void resetCropRect() {
		if (mBitmap == null) {
			mCropRect.setEmpty();
		} else {
			float width = mBitmap.getWidth();
			float height = mBitmap.getHeight();
			if (mFixedAspectRatio) {
				// Whichever side is too long for the ratio is cut. Example: a 4000x3000 bitmap at
				// 1:1 gives 4000 > 3000, so width becomes 3000 and the frame is 3000x3000 with
				// left 500 and top 0.
				if (width * mAspectRatioY > height * mAspectRatioX) {
					width = height * mAspectRatioX / mAspectRatioY;
				} else {
					height = width * mAspectRatioY / mAspectRatioX;
				}
			}
			float left = (mBitmap.getWidth() - width) / 2;
			float top = (mBitmap.getHeight() - height) / 2;
			mCropRect.set(left, top, left + width, top + height);
		}
		invalidate();
	}

	private void updateScale() {
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		// Example: a 1080x1080 view with no padding and a 4000x3000 bitmap give scale min(0.27,
		// 0.36) = 0.27. Then offsetX = 0 and offsetY = (1080 - 810) / 2 = 135. Callers check the
		// bitmap first, because this reads its sides.
		mScale = Math.min((float) width / mBitmap.getWidth(), (float) height / mBitmap.getHeight());
		mOffsetX = getPaddingLeft() + (width - mBitmap.getWidth() * mScale) / 2;
		mOffsetY = getPaddingTop() + (height - mBitmap.getHeight() * mScale) / 2;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mBitmap == null || mBitmap.isRecycled() || getWidth() == 0 || getHeight() == 0) {
			return;
		}
		updateScale();
		canvas.save();
		canvas.translate(mOffsetX, mOffsetY);
		canvas.scale(mScale, mScale);
		canvas.drawBitmap(mBitmap, 0, 0, mBitmapPaint);
		canvas.restore();

		float left = mOffsetX + mCropRect.left * mScale;
		float top = mOffsetY + mCropRect.top * mScale;
		float right = mOffsetX + mCropRect.right * mScale;
		float bottom = mOffsetY + mCropRect.bottom * mScale;
		float imageRight = mOffsetX + mBitmap.getWidth() * mScale;
		float imageBottom = mOffsetY + mBitmap.getHeight() * mScale;
		// Four shade strips: full width above and below the frame, then left and right at the
		// frame's height. No area is darkened twice.
		canvas.drawRect(mOffsetX, mOffsetY, imageRight, top, mShadePaint);
		canvas.drawRect(mOffsetX, bottom, imageRight, imageBottom, mShadePaint);
		canvas.drawRect(mOffsetX, top, left, bottom, mShadePaint);
		canvas.drawRect(right, top, imageRight, bottom, mShadePaint);
		canvas.drawRect(left, top, right, bottom, mFramePaint);
		float handle = mHandleRadius / 4;
		canvas.drawCircle(left, top, handle, mFramePaint);
		canvas.drawCircle(right, top, handle, mFramePaint);
		canvas.drawCircle(left, bottom, handle, mFramePaint);
		canvas.drawCircle(right, bottom, handle, mFramePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mBitmap == null || getWidth() == 0 || getHeight() == 0) {
			return false;
		}
		updateScale();
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mMode = findMode(event.getX(), event.getY());
				mDownX = event.getX();
				mDownY = event.getY();
				mDownRect.set(mCropRect);
				// A touch that misses both the frame and the corners returns false. This gesture's
				// later events then go elsewhere, and the parent can take them.
				return mMode != MODE_NONE;
			case MotionEvent.ACTION_MOVE:
				// The whole drag since ACTION_DOWN, in bitmap pixels.
				float dx = (event.getX() - mDownX) / mScale;
				float dy = (event.getY() - mDownY) / mScale;
				if (mMode == MODE_MOVE) {
					move(dx, dy);
				} else if (mMode != MODE_NONE) {
					resize(dx, dy);
				}
				invalidate();
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mMode = MODE_NONE;
				return true;
		}
		return true;
	}

	/**
	 * Corner 0 is top left, 1 top right, 2 bottom left, 3 bottom right; inside the frame is a move.
	 */
	private int findMode(float x, float y) {
		float[] xs = {mCropRect.left, mCropRect.right};
		float[] ys = {mCropRect.top, mCropRect.bottom};
		// Corners are tested before the inside, so a touch inside the frame but near a corner
		// resizes instead of moving. Each corner's hit area is a square of side 2 * mHandleRadius,
		// not a circle.
		for (int corner = 0; corner < 4; corner++) {
			float cornerX = mOffsetX + xs[corner % 2] * mScale;
			float cornerY = mOffsetY + ys[corner / 2] * mScale;
			if (Math.abs(x - cornerX) <= mHandleRadius && Math.abs(y - cornerY) <= mHandleRadius) {
				return corner;
			}
		}
		if (x >= mOffsetX + mCropRect.left * mScale && x <= mOffsetX + mCropRect.right * mScale
				&& y >= mOffsetY + mCropRect.top * mScale && y <= mOffsetY + mCropRect.bottom * mScale) {
			return MODE_MOVE;
		}
		return MODE_NONE;
	}

	private void move(float dx, float dy) {
		// Clamps the drag so the saved frame stays in the bitmap. With left 100, dx can go no
		// lower than -100.
		dx = Math.max(-mDownRect.left, Math.min(dx, mBitmap.getWidth() - mDownRect.right));
		dy = Math.max(-mDownRect.top, Math.min(dy, mBitmap.getHeight() - mDownRect.bottom));
		mCropRect.set(mDownRect);
		mCropRect.offset(dx, dy);
	}

	/**
	 * Moves the dragged corner while the opposite corner stays, within the bitmap and no smaller
	 * than the minimum frame size.
	 */
	private void resize(float dx, float dy) {
		// The mode is the corner index: odd means a right corner, and 2 or 3 means a bottom
		// corner.
		boolean right = mMode % 2 == 1;
		boolean bottom = mMode / 2 == 1;
		float anchorX = right ? mDownRect.left : mDownRect.right;
		float anchorY = bottom ? mDownRect.top : mDownRect.bottom;
		// The room from the fixed anchor to the bitmap edge in the drag direction.
		float maxWidth = right ? mBitmap.getWidth() - anchorX : anchorX;
		float maxHeight = bottom ? mBitmap.getHeight() - anchorY : anchorY;
		float minSize = mMinViewSize / mScale;
		float width = mDownRect.width() + (right ? dx : -dx);
		float height = mDownRect.height() + (bottom ? dy : -dy);
		if (mFixedAspectRatio) {
			float ratio = (float) mAspectRatioX / mAspectRatioY;
			// The axis that moved more drives the frame. The minimum is applied next, then the
			// room cap, so a cap smaller than the minimum wins. Example at 1:1: a 500x500 frame
			// dragged by dx 100 and dy 300 gives max(600, 800) = 800, before the cap.
			width = Math.max(width, height * ratio);
			width = Math.max(width, Math.max(minSize, minSize * ratio));
			width = Math.min(width, Math.min(maxWidth, maxHeight * ratio));
			height = width / ratio;
		} else {
			// In free mode each side is clamped on its own, and the room cap comes last.
			width = Math.min(Math.max(width, minSize), maxWidth);
			height = Math.min(Math.max(height, minSize), maxHeight);
		}
		// The anchor corner is reused, so the corner opposite the dragged one stays put.
		mCropRect.left = right ? anchorX : anchorX - width;
		mCropRect.right = right ? anchorX + width : anchorX;
		mCropRect.top = bottom ? anchorY : anchorY - height;
		mCropRect.bottom = bottom ? anchorY + height : anchorY;
	}
}
