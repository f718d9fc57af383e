/*
 * Shows one bitmap drawn through an image matrix, loads it from a file path or Uri, and lets the
 * user drag and pinch-zoom it when operation is enabled. Each touch rebuilds mImageMatrix from a
 * snapshot taken at gesture start, then rePosition shifts the result so the mapped bitmap stays
 * against a fixed 1080-pixel square. How far the edges are pulled depends on the current scale
 * compared with mCenterCropScale and mFitCenterScale. Those two bounds are computed only when a
 * bitmap is set while mInitPosition is true, so setInitPosition must come before the bitmap.
 * Color-matrix effects are stored on mPaint and apply to every later draw.
 */
package com.nordetix.fontphoto.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.nordetix.fontphoto.bean.ResultSize;
import com.nordetix.fontphoto.util.ImageUtils;
import com.nordetix.moreapp.util.RCImageUtils;

/**
 * 用于编辑图片的主要View
 * 支持手指移动图片
 * 支持滤镜特效
 */
public class EditImageView extends View {

    /**
     * Touch-gesture state held in mode: no gesture, one-finger drag, or two-finger zoom.
     */
    private static final int NONE = 0;

    private static final int DRAG = 1;

    private static final int ZOOM = 2;
    private static final int DEFAULT_MASK_ALPHA = 255;
    private ValueAnimator mAlphaAnim;
    private Paint mPaint;
    private Paint mEffectPaint;
    private Bitmap mBitmap;
    private String mImagePath = null;
    private Paint mAlphaPaint = null;
    private Paint mTargetPaint = null;
    private Bitmap mTargetBitmap = null;
    private Matrix mImageMatrix;
    /**
     * Bounds of the current bitmap in its own pixels; reset each time a non-null bitmap is set and
     * mapped through the matrix into dstRect by rePosition.
     */
    private RectF srcRect = new RectF();
    private RectF dstRect = new RectF();
    float matrixValues[] = new float[9];
    /**
     * centerCrop时的缩放
     */
    private float mCenterCropScale;
    /**
     * centerFit时的缩放
     */
    private float mFitCenterScale;
    private EditImageViewListener mListener;
    private ResultSize resultSize;

    /*---------------------------for drag and zoom----------------------*/
    private Matrix savedMatrix = new Matrix();
    private int mode = NONE;
    /**
     * Position of the first finger at ACTION_DOWN, the origin for drag offsets.
     */
    private PointF start = new PointF();
    /**
     * Midpoint between the two fingers when zoom began, used as the fixed pivot for every zoom
     * step.
     */
    private PointF mid = new PointF();
    /**
     * Finger spacing at the second finger's down; each zoom step divides the new spacing by it.
     */
    private float oldDist = 1f;
    private float[] lastEvent = null;
    /*--------------------------------------------------------*/
    private boolean mInitPosition = false;

    /**
     * 是否允许进行拖动可操作
     **/
    private boolean mSupportOperation = false;

    private GestureDetector mGestureDetector = null;

    /**
     * Only the layout-inflation constructor is provided, so the view is created from XML.
     */
    public EditImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private static final boolean SHOW_FILTER_ANIM = false;
    private int currentAlpha = DEFAULT_MASK_ALPHA;

    private void init() {
        mPaint = new Paint();
        mPaint.setFilterBitmap(true);
        mPaint.setAntiAlias(true);
        mEffectPaint = new Paint();
        mEffectPaint.setFilterBitmap(true);
        mEffectPaint.setAntiAlias(true);
        mAlphaPaint = new Paint();
        mTargetPaint = new Paint();
        mImageMatrix = new Matrix();
        // onSingleTapUp returns false, so taps are reported to the listener without consuming the
        // event.
        mGestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (mListener != null)
                    mListener.onSingleTap();
                return false;
            }
        });
    }

    /**
     * Nothing is drawn while mBitmap is null; mPaint carries any filter set by effect().
     */
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBitmap != null) {
            canvas.drawBitmap(mBitmap, mImageMatrix, mPaint);

        }
    }

    @Deprecated
    public void setImageUri(Uri uri) {
        // Resolves the Uri to a file path, then takes the same route as a plain path.
        String path = RCImageUtils.getRealPath(getContext(), uri);
        setImagePath(path);
    }

    @Deprecated
    public void setImagePath(String path) {
        this.mImagePath = path;
        Bitmap bitmap = null;
        if (TextUtils.isEmpty(mImagePath)) {
            bitmap = null;
        } else {
            int degree = RCImageUtils.getImageAngle(this.mImagePath);
            bitmap = RCImageUtils.decodeSampledBitmapFromFile(mImagePath, 1080, 1080, degree);
        }
        setImageBitmap(bitmap);

    }

    public void setImagePath(String path, ResultSize size) {
        this.mImagePath = path;
        // Stored so getOriginalBitmap can later decode the file again at the same requested size.
        this.resultSize = size;
        Bitmap bitmap = null;
        if (TextUtils.isEmpty(mImagePath)) {
            bitmap = null;
        } else {
            int degree = RCImageUtils.getImageAngle(this.mImagePath);
            if (resultSize != null)
                bitmap = RCImageUtils.decodeSampledBitmapFromFile(mImagePath, size.getReqImageWidth(), size.getReqImageHeight(), degree);
            else
                bitmap = RCImageUtils.decodeSampledBitmapFromFile(mImagePath, 1080, 1080, degree);
        }
        // Positioning goes through the one-argument overload, so the matrix is fitted to the 1080
        // square, not to the size's view dimensions.
        setImageBitmap(bitmap);

    }

    @Deprecated
    public void setImageBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        if (bitmap != null) {
            if (mInitPosition) {
                mCenterCropScale = ImageUtils.centerCrop(mImageMatrix, mBitmap, 1080, 1080);
                mFitCenterScale = ImageUtils.fitCenter(mImageMatrix, mBitmap, 1080, 1080);
            }
            srcRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        }
        postInvalidate();
    }

    /**
     * With a size, the scale bounds are measured against its view width and height. fitCenter runs
     * first and centerCrop last, so the matrix is left in the state from the later call.
     */
    public void setImageBitmap(Bitmap bitmap, ResultSize size) {
        mBitmap = bitmap;
        if (bitmap != null) {
            if (mInitPosition) {
                if (size != null) {
                    mFitCenterScale = ImageUtils.fitCenter(mImageMatrix, mBitmap, size.getViewWidth(), size.getViewHeight());
                    mCenterCropScale = ImageUtils.centerCrop(mImageMatrix, mBitmap, size.getViewWidth(), size.getViewHeight());
                } else {
                    mFitCenterScale = ImageUtils.fitCenter(mImageMatrix, mBitmap, 1080, 1080);
                    mCenterCropScale = ImageUtils.centerCrop(mImageMatrix, mBitmap, 1080, 1080);
                }
            }
            srcRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        }
        postInvalidate();
    }

    /**
     * 设置已经滤镜过的图片
     */
    public void setFilterdBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        if (bitmap != null) {
            if (mInitPosition) {
                mCenterCropScale = ImageUtils.centerCrop(mImageMatrix, mBitmap, 1080, 1080);
                mFitCenterScale = ImageUtils.fitCenter(mImageMatrix, mBitmap, 1080, 1080);
            }
            srcRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        }
        postInvalidate();
    }

    /**
     * Decodes a new bitmap from mImagePath on each call, separate from mBitmap, which may hold a
     * filtered version. It returns null when no path is set.
     */
    public Bitmap getOriginalBitmap() {
        Bitmap bitmap = null;
        if (TextUtils.isEmpty(mImagePath)) {
            bitmap = null;
        } else {
            int degree = RCImageUtils.getImageAngle(this.mImagePath);
            if (resultSize != null)
                bitmap = RCImageUtils.decodeSampledBitmapFromFile(mImagePath, resultSize.getReqImageWidth(), resultSize.getReqImageHeight(), degree);
            else
                bitmap = RCImageUtils.decodeSampledBitmapFromFile(mImagePath, 1080, 1080, degree);
        }
        return bitmap;
    }

    /**
     * 设置是否在设置图片时初始化好位置
     */
    public void setInitPosition(boolean flag) {
        // Affects only bitmaps set after this call; the current matrix is left alone.
        this.mInitPosition = flag;
        postInvalidate();
    }

    /**
     * 设置是否支持拖动操作
     **/
    public void setSupportOperation(boolean supportTranslate) {
        this.mSupportOperation = supportTranslate;
        postInvalidate();
    }

    public void setImageMatrix(Matrix matrix) {
        // Keeps a reference, not a copy, so later drags and zooms also change the caller's Matrix
        // object.
        this.mImageMatrix = matrix;
        postInvalidate();
    }

    public float[] getMatrixValues() {
        // Returns a new array, so callers cannot alter the view's matrix through it.
        float[] values = new float[9];
        mImageMatrix.getValues(values);
        return values;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mSupportOperation) {
            // Masking removes the pointer index, so a second finger is seen as ACTION_POINTER_DOWN
            // whichever index it has.
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    savedMatrix.set(mImageMatrix);
                    start.set(event.getX(), event.getY());
                    mode = DRAG;
                    lastEvent = null;
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    oldDist = spacing(event);
                    // Zoom starts only when the fingers are more than 10 px apart, which keeps the
                    // later newDist / oldDist ratio away from a near-zero divisor. Otherwise mode
                    // stays DRAG.
                    if (oldDist > 10f) {
                        // Snapshot again so the zoom builds on any drag already applied.
                        savedMatrix.set(mImageMatrix);
                        midPoint(mid, event);
                        mode = ZOOM;
                    }
                    lastEvent = new float[4];
                    lastEvent[0] = event.getX(0);
                    lastEvent[1] = event.getX(1);
                    lastEvent[2] = event.getY(0);
                    lastEvent[3] = event.getY(1);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_POINTER_UP:
                    // Lifting either finger ends the gesture; the remaining finger does not drag
                    // again until a new ACTION_DOWN.
                    mode = NONE;
                    lastEvent = null;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (mode == DRAG) {
                        mImageMatrix.set(savedMatrix);
                        // Offset is total movement since ACTION_DOWN: a finger that went from
                        // (100,100) to (130,90) gives dx 30, dy -10 applied to savedMatrix.
                        float dx = event.getX() - start.x;
                        float dy = event.getY() - start.y;
                        mImageMatrix.postTranslate(dx, dy);

                    } else if (mode == ZOOM) {
                        float newDist = spacing(event);
                        if (newDist > 10f) {
                            mImageMatrix.set(savedMatrix);
                            // Example: with mFitCenterScale 0.5 and a saved scale of 1.0, pinching
                            // to 0.4 of the starting spacing gives 0.4 < 0.5, so scale becomes 0.5
                            // / 1.0 and the image stops at the fit-center size.
                            float scale = newDist / oldDist;
                            float currentScale = getMatrixScale(mImageMatrix);
                            if (scale * currentScale < mFitCenterScale) {
                                scale = mFitCenterScale / currentScale;
                            }
                            mImageMatrix.postScale(scale, scale, mid.x, mid.y);
                            mImageMatrix.getValues(matrixValues);


                        }

                    }
                    break;
            }
            // Edge correction runs after every event, so a drag past an edge snaps back on the
            // same frame.
            rePosition();
            postInvalidate();
            mGestureDetector.onTouchEvent(event);
        } else {
            mGestureDetector.onTouchEvent(event);
        }
        // Always consuming the event keeps the rest of the gesture coming to this view.
        return true;
    }

    /**
     * Determine the space between the first two fingers
     */
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return FloatMath.sqrt(x * x + y * y);
    }

    /**
     * Calculate the mid point of the first two fingers
     */
    private void midPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    /**
     * 根据用户拖动情况，回复操作
     */
    public void rePosition() {
        mImageMatrix.mapRect(dstRect, srcRect);
        float scale = getMatrixScale(mImageMatrix);
        // Zoomed to at least crop size, the image should cover the whole square, so any gap is
        // closed: a left edge at 20 moves everything left by 20.
        if (scale >= mCenterCropScale) {
            if (dstRect.left > 0) {
                mImageMatrix.postTranslate(-dstRect.left, 0);
            }
            if (dstRect.top > 0) {
                System.out.println("top:" + (-dstRect.top));
                mImageMatrix.postTranslate(0, -dstRect.top);
            }
            if (dstRect.right < 1080) {
                mImageMatrix.postTranslate(1080 - dstRect.right, 0);
            }
            if (dstRect.bottom < 1080) {
                System.out.println("bottom:" + (1080 - dstRect.bottom));
                mImageMatrix.postTranslate(0, 1080 - dstRect.bottom);
            }

        } else if (scale == mFitCenterScale) {
            if (dstRect.width() > dstRect.height()) {
                if (dstRect.left > 0) {
                    mImageMatrix.postTranslate(-dstRect.left, 0);
                }
                if (dstRect.right < 1080) {
                    mImageMatrix.postTranslate(1080 - dstRect.right, 0);
                }

                if (dstRect.top < 0) {
                    mImageMatrix.postTranslate(0, -dstRect.top);
                }
                if (dstRect.bottom > 1080) {
                    mImageMatrix.postTranslate(0, 1080 - dstRect.bottom);
                }
            } else {
                if (dstRect.top > 0) {
                    mImageMatrix.postTranslate(0, -dstRect.top);
                }
                if (dstRect.bottom < 1080) {
                    mImageMatrix.postTranslate(0, 1080 - dstRect.bottom);
                }
                if (dstRect.left < 0) {
                    mImageMatrix.postTranslate(-dstRect.left, 0);
                }
                if (dstRect.right > 1080) {
                    mImageMatrix.postTranslate(1080 - dstRect.right, 0);
                }
            }
        } else {
            // Between the two scales, the same per-orientation rules as the fit-center case are
            // applied.
            if (dstRect.width() > dstRect.height()) {
                if (dstRect.left > 0) {
                    mImageMatrix.postTranslate(-dstRect.left, 0);
                }
                if (dstRect.right < 1080) {
                    mImageMatrix.postTranslate(1080 - dstRect.right, 0);
                }

                if (dstRect.top < 0) {
                    mImageMatrix.postTranslate(0, -dstRect.top);
                }
                if (dstRect.bottom > 1080) {
                    mImageMatrix.postTranslate(0, 1080 - dstRect.bottom);
                }
            } else {
                if (dstRect.left < 0) {
                    mImageMatrix.postTranslate(-dstRect.left, 0);
                }
                if (dstRect.right > 1080) {
                    mImageMatrix.postTranslate(1080 - dstRect.right, 0);
                }


                if (dstRect.top > 0) {
                    mImageMatrix.postTranslate(0, -dstRect.top);
                }
                if (dstRect.bottom < 1080) {
                    mImageMatrix.postTranslate(0, 1080 - dstRect.bottom);
                }

            }
        }

    }

    /**
     * 获取矩阵变换的scale
     */
    private float getMatrixScale(Matrix matrix) {
        // Derives the scale from the first column (scaleX, skewY), so it stays correct under
        // rotation: a plain 2x scale gives sqrt(4 + 0) = 2.
        float[] values = new float[9];
        matrix.getValues(values);
        float scaleX = values[0];
        float skewY = values[3];
        float scale = (float) Math.sqrt(scaleX * scaleX + skewY * skewY);
        return scale;
    }

    /**
     * 设置图片fitCenter
     */
    public void fitCenter() {
        // A no-op without a bitmap; the stored scale bounds are not updated here.
        if (mBitmap != null) {
            ImageUtils.fitCenter(mImageMatrix, mBitmap, 1080, 1080);
            postInvalidate();
        }
    }

    public void centerCrop() {
        if (mBitmap != null) {
            ImageUtils.centerCrop(mImageMatrix, mBitmap, 1080, 1080);
            postInvalidate();
        }
    }

    /**
     * 设置图片的画笔特效
     */
    public void effect(ColorMatrix cm) {
        // Replaces any earlier filter; a null matrix is ignored and the previous filter stays.
        if (cm != null) {
            ColorMatrixColorFilter cmcf = new ColorMatrixColorFilter(cm);
            mPaint.setColorFilter(cmcf);
            postInvalidate();
        }

    }

    public void setEditImageViewListener(EditImageViewListener listener) {
        this.mListener = listener;
    }


    /**
     * Slider values, all starting at 50. They are only stored and returned; this class does not
     * apply them to drawing.
     */
    private int currentBrightness = 50;
    private int currentSaturation = 50;
    private int currentContrast = 50;

    public int getCurrentBrightness() {
        return currentBrightness;
    }

    public void setCurrentBrightness(int currentBrightness) {
        this.currentBrightness = currentBrightness;
    }

    public int getCurrentSaturation() {
        return currentSaturation;
    }

    public void setCurrentSaturation(int currentSaturation) {
        this.currentSaturation = currentSaturation;
    }

    public int getCurrentContrast() {
        return currentContrast;
    }

    public void setCurrentContrast(int currentContrast) {
        this.currentContrast = currentContrast;
    }

    public void release() {
        // Only drops the view's reference through setImageBitmap(null); the bitmap itself is not
        // recycled here.
        setImageBitmap(null);
    }

    public interface EditImageViewListener {
        public void onSingleTap();
    }

}
