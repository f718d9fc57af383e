/*
 * A SurfaceView that paints a background image from a file path by cutting it into strips with
 * BitmapRegionDecoder, centre-cropping it to the view's aspect, rotating it by the image's stored
 * angle and optionally blurring each strip. Requests go through startDraw to a one-thread
 * executor, which setImagePath and setBlur feed. Each queued DrawRunnable locks the surface, draws
 * the strips, unlocks it, then posts mDrawOverRunnable to the UI thread to notify the listener.
 * drawBackground runs the same runnable synchronously onto a caller's canvas instead. isReady
 * follows the surface's lifetime, and mWidth/mHeight from onMeasure give the surface size used for
 * the crop.
 */
package com.nordetix.text.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.nordetix.filter.opengl.Filter;
import com.nordetix.filter.opengl.OpenGLSpecialFilter;
import com.nordetix.filter.opengl.SpecialFilter;
import com.nordetix.moreapp.util.RCImageUtils;

import java.io.IOException;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * 这个是包含绘制Bitmap和和SurfaceView功能的VIEW-用来采取分片绘画的方式画全图背景
 */
public class FullImageBackgroundView extends SurfaceView implements
		SurfaceHolder.Callback {

	/**
	 * Set and cleared by the surface callbacks; DrawRunnable.run draws nothing while it is false,
	 * even onto a caller-supplied canvas, and the strip loops stop once it turns false.
	 */
	private boolean isReady = false;

	private String mBgImagePath;

	private SurfaceHolder mHolder;

	private Paint mPaint;

	/**
	 * One worker thread, so queued draws run one after another; null after the view is detached.
	 */
	private ThreadPoolExecutor mPool;

	private int mWidth, mHeight;

	/**
	 * Columns and rows of the strip grid; with the defaults 1 and 10, each draw is ten full-width
	 * horizontal strips.
	 */
	private int mRegionWidthPiece = DEFAULT_REGION_RECT_WIDTH_PIECE;

	private int mRegionHeightPiece = DEFAULT_REGION_RECT_HEIGHT_PIECE;

	private static final int DEFAULT_REGION_RECT_WIDTH_PIECE = 1;
	private static final int DEFAULT_REGION_RECT_HEIGHT_PIECE = 10;

	/**
	 * 0 means no filter; a positive value is passed to the blur filter as its progress.
	 */
	private int mBlur = DEFAULT_BLUR;
	
	public static final int DEFAULT_BLUR = 0;

	private OnImageBackgroundChangeListener mListener;

	public FullImageBackgroundView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public FullImageBackgroundView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public FullImageBackgroundView(Context context) {
		super(context);
		init();

	}

	private void init() {
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		// The cast to ThreadPoolExecutor exposes getQueue(), which mDrawOverRunnable checks to
		// find out whether another draw is waiting.
		mPool = (ThreadPoolExecutor) Executors.newScheduledThreadPool(1);
		mHolder = getHolder();
		mHolder.addCallback(this);
	}

	/**
	 * Redraws only when the value actually changes and an image path is set.
	 */
	public void setBlur(int blur) {
		if (mBlur != blur) {
			mBlur = blur;
			if(isHasImage()){
				startDraw();
			}
		}
	}

	private Runnable mDrawOverRunnable = new Runnable() {
		@Override
		public void run() {
			// The completion callback fires only once the queue is empty, so a run superseded by a
			// queued request does not report success; a detached view has no pool and no queue.
			if (mListener != null && (mPool == null || mPool.getQueue().size() == 0)) {
				mListener.onImageBackgroundChangedSuccess();
			}
		}
	};

	private boolean isHasImage() {
		return !TextUtils.isEmpty(mBgImagePath);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		isReady = true;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		if (isHasImage()) {// 如果有背景图片就开始画
			startDraw();
		} else {// 如果没有图片显示白色背景
			// With no image the surface is filled white at once on the calling thread, with no
			// executor involved.
			Canvas canvas = holder.lockCanvas();
			canvas.drawColor(Color.WHITE);
			holder.unlockCanvasAndPost(canvas);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		isReady = false;
	}

	/**
	 * 设置背景图片
	 * 
	 * @param imagePath
	 * @throws IOException
	 */
	public void setImagePath(String imagePath) throws IOException {
		// A new path resets the blur to zero and queues a fresh draw.
		setBackgroundColor(Color.TRANSPARENT);
		if (mBgImagePath == null || !mBgImagePath.equals(imagePath)) {
			this.mBgImagePath = imagePath;
			mBlur = 0;
			startDraw();
		}
	}

	/**
	 * 清除背景图
	 */
	public void clear() {
		mBgImagePath = null;
	}

	private void startDraw() {
		// Drops a completion notice still waiting to run, because this newer draw supersedes it.
		removeCallbacks(mDrawOverRunnable);
		if (mListener != null) {
			mListener.onImageDrawStart();
		}
		// The decoder is opened here on the calling thread, so a missing or unreadable file throws
		// before anything is queued.
		try {
			mPool.execute(new DrawRunnable(mBgImagePath));
		} catch (IOException e) {
			e.printStackTrace();
			// Pairs the onImageDrawStart above, so the listener hears an end even when no draw was
			// queued.
			if (mListener != null) {
				mListener.onImageBackgroundChangedSuccess();
			}
		}
	}

	public void setOnImageBackgroundChangeListener(
			OnImageBackgroundChangeListener listener) {
		this.mListener = listener;
	}

	/**
	 * Draws synchronously on the calling thread into the given canvas, sized from that canvas
	 * rather than from the view.
	 */
	public void drawBackground(Canvas canvas) {
		if (!TextUtils.isEmpty(mBgImagePath)) {// 如果有背景图片就开始画
			try {
				DrawRunnable drawRunnable = new DrawRunnable(mBgImagePath);
				drawRunnable.setCanvas(canvas);
				drawRunnable.run();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			// With no image, the view's background drawable is stretched to the whole canvas, and
			// its old bounds are restored afterwards.
			Drawable bgDrawable = getBackground();
			if (bgDrawable != null) {
				Rect oldBounds = new Rect();
				bgDrawable.copyBounds(oldBounds);
				bgDrawable.setBounds(0, 0, canvas.getWidth(),
						canvas.getHeight());
				bgDrawable.draw(canvas);
				bgDrawable.setBounds(oldBounds);
				setBackgroundDrawable(bgDrawable);
			}
		}
	}

	/**
	 * Single use: the decoder opened in the constructor is recycled at the end of run, and a
	 * second run finds it null and draws nothing.
	 */
	class DrawRunnable implements Runnable {
		private BitmapRegionDecoder mDecoder;

		private Canvas mCanvas;

		private boolean isCustomCanvas;

		public DrawRunnable(String path) throws IOException {
			mDecoder = BitmapRegionDecoder.newInstance(path, false);
		}

		private void recyleDecoder() {
			if (mDecoder != null && !mDecoder.isRecycled()) {
				mDecoder.recycle();
				mDecoder = null;
			}
		}

		/**
		 * Switches the target from the surface to the caller's canvas; the completion notice is
		 * then not posted and the surface is not locked.
		 */
		public void setCanvas(Canvas canvas) {
			isCustomCanvas = true;
			mCanvas = canvas;
		}

		public void run() {
			try {
				if (isReady) {

					Canvas canvas = null;

					// For the surface, a first lock, fill and post clears it to white before the
					// strips are decoded.
					if (!isCustomCanvas()) {
						canvas = mHolder.lockCanvas();
						canvas.drawColor(Color.WHITE);
						mHolder.unlockCanvasAndPost(canvas);
					} else {
						canvas = mCanvas;
					}

					if (mDecoder != null && !mDecoder.isRecycled()) {

						int canvasWidth = 0, canvasHeight = 0;

						// 算出画布的长宽来

						if (isCustomCanvas()) {
							canvasWidth = canvas.getWidth();
							canvasHeight = canvas.getHeight();
						} else {
							// The surface is locked a second time for the strip pass, and its size
							// comes from the measured mWidth/mHeight.
							canvas = mHolder.lockCanvas();
							canvasWidth = mWidth;
							canvasHeight = mHeight;
						}

						// The surface is unlocked even when decoding, rotating or filtering a
						// strip throws.
						try {
							int angle = RCImageUtils.getImageAngle(mBgImagePath);
							Log.e("CUTIMAGE", angle + "");
							Matrix matrix = null;
							if (angle != 0) {
								matrix = new Matrix();
								matrix.postRotate(angle);
							}

							Filter filter = null;

							// The filter is created once per run and shared by all strips.
							if (mBlur > 0) {
								filter = new OpenGLSpecialFilter(SpecialFilter.BLUR_HOR);
								filter.setFilterProgress(mBlur);
							}

							// 分片的规格以及对应各部分的比例尺计算
							boolean is90 = angle == 90 || angle == 270;

							int _wp = 0, _hp = 0;
							// 如果没看懂下面的逻辑不要轻易改

							// 对图片的各种属性统计
							BitmapFactory.Options options = new BitmapFactory.Options();
							options.inJustDecodeBounds = true;
							BitmapFactory.decodeFile(mBgImagePath, options);
							int bitmapWidth = options.outWidth;
							int bitmapHeight = options.outHeight;
							Log.e("CUTIMAGE", bitmapWidth + "..." + bitmapHeight);
							Log.e("CUTIMAGE", canvasWidth + "..." + canvasHeight);
							int imageDstWidth = 0;// 竖向
							int imageDstHeight = 0;// 横向
							float ratio;
							if (!is90) {
								// 如果是不旋转的方向
								ratio = Math.min(bitmapWidth / (float) canvasWidth,
										bitmapHeight / (float) canvasHeight);
								// ratio is the smaller scale factor, so the crop of canvas shape
								// fits inside the image; e.g. a 3000x2000 image on a 1000x1000
								// canvas gives ratio 2, a 2000x2000 crop, ten 2000x200 source
								// strips and 1000x100 target strips.
								_wp = Math.round(canvasWidth * ratio);
								_hp = Math.round(canvasHeight * ratio);
								imageDstWidth = canvasWidth / mRegionWidthPiece;
								imageDstHeight = canvasHeight / mRegionHeightPiece;

							} else {
								// 旋转的方向
								ratio = Math.min(bitmapHeight / (float) canvasWidth,
										bitmapWidth / (float) canvasHeight);
								// For a 90 or 270 degree image, the source width maps to the
								// canvas height; e.g. a 2000x3000 file on a 1000x1000 canvas gives
								// ratio 2 and a 2000x2000 crop, and each source row becomes a
								// target column 100 wide.
								_wp = Math.round(canvasHeight * ratio);
								_hp = Math.round(canvasWidth * ratio);
								imageDstWidth = canvasWidth / mRegionHeightPiece;
								imageDstHeight = canvasHeight / mRegionWidthPiece;

							}
							int regionWidth = _wp / mRegionWidthPiece;
							int regionHeight = _hp / mRegionHeightPiece;
							// 在原图上开始画的位置
							int startOnImageX = (bitmapWidth - _wp) / 2;
							// The crop is centred; in the unrotated example above, startOnImageX
							// is (3000-2000)/2 = 500 and startOnImageY is 0.
							int startOnImageY = (bitmapHeight - _hp) / 2;

							if (is90) {
								draw90(canvas, regionWidth, regionHeight, imageDstWidth,
										imageDstHeight, startOnImageX, startOnImageY,
										matrix, filter, canvasWidth, canvasHeight, angle);

							} else {
								draw0(canvas, regionWidth, regionHeight, imageDstWidth,
										imageDstHeight, startOnImageX, startOnImageY,
										matrix, filter, canvasWidth, canvasHeight);
							}
						} finally {
							if (!isCustomCanvas()) {
								mHolder.unlockCanvasAndPost(canvas);
							}
						}
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			// Errors are only printed; the completion notice is still posted and the decoder is
			// recycled either way.
			if (!isCustomCanvas()) {
				post(mDrawOverRunnable);
			}
			recyleDecoder();
		}

		/**
		 * A caller's canvas may be drawn to even after the surface is gone; drawing to the surface
		 * stops as soon as it is destroyed.
		 */
		private boolean isCouldDraw() {
			return isCustomCanvas || isReady;
		}

		private boolean isCustomCanvas() {
			return isCustomCanvas && mCanvas != null;
		}

		private void draw90(Canvas canvas, int regionWidth, int regionHeight,
				int imageDstWidth, int imageDstHeight, int startOnImageX,
				int startOnImageY, Matrix matrix, Filter filter,
				int canvasWidth, int canvasHeight, int angle) {
			Rect regionRect = new Rect();
			Rect imageDstRect = new Rect();
			for (int i = 0; i < mRegionHeightPiece; i++) {
				if (!isCouldDraw()) {
					break;
				}
				// Source strips run from top to bottom and become target columns, because each
				// strip is rotated before it is drawn.
				regionRect.top = i * regionHeight + startOnImageY;
				regionRect.bottom = regionRect.top + regionHeight;

				// A clockwise quarter turn (90) puts the first source strip at the right edge of the
				// canvas and the last at the left; a counter-clockwise one (270) the other way round.
				int slot = angle == 270 ? i : mRegionHeightPiece - 1 - i;
				imageDstRect.left = slot * imageDstWidth;
				imageDstRect.right = imageDstRect.left + imageDstWidth;

				// The outermost columns are pinned to the canvas edges, so the remainder of the
				// integer division is covered; e.g. width 1005 gives columns 100 wide, and the
				// right-most one reaches 1005.
				if (slot == mRegionHeightPiece - 1) {
					imageDstRect.right = canvasWidth;
				} else if (slot == 0) {
					imageDstRect.left = 0;
				}

				for (int j = 0; j < mRegionWidthPiece; j++) {
					if (!isCouldDraw()) {
						break;
					}
					regionRect.left = j * regionWidth + startOnImageX;
					regionRect.right = regionRect.left + regionWidth;

					imageDstRect.top = j * imageDstHeight;
					// The target column always runs from its top down to the canvas bottom.
					imageDstRect.bottom = canvasHeight;
					drawBitmap(canvas, regionRect, imageDstRect, matrix, filter);
				}
			}
		}

		private void draw0(Canvas canvas, int regionWidth, int regionHeight,
				int imageDstWidth, int imageDstHeight, int startOnImageX,
				int startOnImageY, Matrix matrix, Filter filter,
				int canvasWidth, int canvasHeight) {
			Rect regionRect = new Rect();
			Rect imageDstRect = new Rect();
			for (int i = 0; i < mRegionHeightPiece; i++) {
				if (!isCouldDraw()) {
					break;
				}

				regionRect.top = i * regionHeight + startOnImageY;
				regionRect.bottom = regionRect.top + regionHeight;

				// The last row is stretched to the canvas bottom to cover the rounding remainder;
				// e.g. height 1005 gives 100-pixel rows, and the last spans 900 to 1005.
				imageDstRect.top = i * imageDstHeight;
				imageDstRect.bottom = imageDstRect.top + imageDstHeight;

				if (i == mRegionHeightPiece - 1) {
					imageDstRect.bottom = canvasHeight;
				}

				for (int j = 0; j < mRegionWidthPiece; j++) {
					if (!isCouldDraw()) {
						break;
					}

					regionRect.left = j * regionWidth + startOnImageX;
					regionRect.right = regionRect.left + regionWidth;

					imageDstRect.left = j * imageDstWidth;
					imageDstRect.right = canvasWidth;
					drawBitmap(canvas, regionRect, imageDstRect, matrix, filter);
				}
			}
		}

		private void drawBitmap(Canvas canvas, Rect partOfBitmap,
				Rect drawRect, Matrix matrix, Filter filter) {
			// 如果decoder被释放了就直接返回
			if (mDecoder == null || mDecoder.isRecycled()) {
				return;
			}
			// 画出的坐标
			Log.e("CUTIMAGE", "cut part is " + partOfBitmap.toString());
			Log.e("CUTIMAGE", "draw at is " + drawRect.toString());
			// Only this strip is decoded, so peak memory is about one strip rather than the whole
			// image.
			Bitmap bm = mDecoder.decodeRegion(partOfBitmap, null);

			// Each strip is rotated by itself before it is drawn, which is why draw90 changes the
			// order in which the strips are placed.
			if (matrix != null) {
				bm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(),
						bm.getHeight(), matrix, false);
			}

			//如果模糊模式不是0就进行模糊
			if (mBlur >= 1) {
				// Uses the filter built in run, which exists only when mBlur was positive at that
				// point.
				bm = filter.filterBitmap(getContext(), bm, false);
			}
			// A null source rect scales the whole strip bitmap into drawRect.
			canvas.drawBitmap(bm, null, drawRect, mPaint);
		}

	}

	/**
	 * Recreates the executor after a detach has shut it down, so a reattached view can draw again.
	 */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (mPool == null) {
			mPool = (ThreadPoolExecutor) Executors.newScheduledThreadPool(1);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (mPool != null) {
			// shutdown lets tasks already queued run but accepts no new ones; the null also tells
			// mDrawOverRunnable that no queue remains.
			mPool.shutdown();
			mPool = null;
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		ViewGroup.LayoutParams params = getLayoutParams();
		// 这个步骤是为了防止onMeasure的时候拿不到自己确切的大小不往下走
		if (params == null || !(params.width > 0 && params.height > 0)) {
			// Without an exact positive size in the layout params, normal measurement is used;
			// otherwise those params become the measured size directly.
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			mWidth = getMeasuredWidth();
			mHeight = getMeasuredHeight();
		} else {
			mWidth = params.width;
			mHeight = params.height;
			setMeasuredDimension(mWidth, mHeight);
		}
	}

	public String getImagePath() {
		return mBgImagePath;
	}

	public int getBlur() {
		return mBlur;
	}

	@Override
	public void setBackgroundColor(int color) {
		this.clear();
		super.setBackgroundColor(color);
	}

	@Override
	public void setBackgroundDrawable(Drawable background) {
		this.clear();
		super.setBackgroundDrawable(background);
	}

	/**
	 * onImageDrawStart fires for each startDraw call; success fires when the last queued draw
	 * finishes or when opening the file fails.
	 */
	public interface OnImageBackgroundChangeListener {
		/**
		 * 背景图片发生改变后触发本方法
		 */
		public void onImageBackgroundChangedSuccess();

		/**
		 * 背景图片开始加载后触发
		 */
		public void onImageDrawStart();
	}

}
