/*
 * A View that draws a bitmap through a caller-supplied matrix, clipped to a shape that can have
 * rounded corners and a feathered, blurred edge. onDraw fills the bitmap's source rectangle,
 * mapped through the matrix, with white into an offscreen layer using the corner path effect and
 * blur mask, then draws the bitmap with SRC_IN so only pixels inside that shape remain. Feathering
 * also pulls the source rectangle in from the bitmap edges by the blur radius; setImageMatrix,
 * setImageBitmap and setFeatherPercent each recompute that rectangle and its mapping. The corner
 * radius is fixed when setRoundCorner runs, from the smaller side of whichever bitmap is set by
 * then.
 */
package com.nordetix.nocrop.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class EditAbleImageView extends View {

    /**
     * Bitmap-to-view transform supplied by setImageMatrix.
     */
    private Matrix mMatrix = new Matrix();
    private Paint mPaint;
    private Bitmap mBitmap;

    /**
     * Shape bounds in bitmap pixels, inset when feathering.
     */
    private RectF mRectFSource = new RectF();
    /**
     * The source rectangle mapped into view coordinates; this is the shape filled in onDraw.
     */
    private RectF mRectFDst = new RectF();
    private CornerPathEffect mCornerPathEffect;
    /**
     * Smaller side of the bitmap in pixels, 0 until a bitmap is set; the corner radius is this
     * times mRoundCornerPercent.
     */
    private int mMaxRoundCorner;
    private float mRoundCornerPercent;
    /**
     * Fraction that, times MAX_FEATHER_VALUE, gives the blur radius and the edge inset in pixels.
     */
    private float mFeatherPercent;
    private BlurMaskFilter mBlurMaskFilter;
    private int mBitmapWidth;
    private int mBitmapHeight;
    private static final int MAX_FEATHER_VALUE = 100;
    private Matrix mMatrixDraw = new Matrix();

    /**
     * SRC_IN keeps source pixels only where the layer already holds the shape, scaled by its
     * alpha.
     */
    private PorterDuffXfermode mSrcIn = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);

    public EditAbleImageView(Context context) {
        super(context);
        init();
    }

    public EditAbleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EditAbleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    }

    public void setImageMatrix(Matrix matrix) {
        // An equal matrix skips the remap and redraw.
        if (!mMatrix.equals(matrix)) {
            mMatrix.set(matrix);
            // shrink the source rect by the feather amount
            if (mFeatherPercent > 0) {
                adjustRectSrcApplyFeather();
            }
            mapRect();
            invalidate();
        }
    }

    public void setImageBitmap(Bitmap bitmap) {
        // A null or unchanged bitmap is ignored, so a shown bitmap cannot be cleared through this
        // method.
        if (mBitmap != bitmap && bitmap != null) {
            mBitmap = bitmap;
            mBitmapWidth = bitmap.getWidth();
            mBitmapHeight = bitmap.getHeight();
            if (mBitmap != null) {
                mRectFSource.set(0f, 0f, mBitmapWidth, mBitmapHeight);
                mMaxRoundCorner = Math.min(mBitmapWidth, mBitmapHeight);
                if (mFeatherPercent > 0) {
                    adjustRectSrcApplyFeather();
                }
                mapRect();
            }
            invalidate();
        }
    }

    private void mapRect() {
        mMatrix.mapRect(mRectFDst, mRectFSource);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The offscreen layer makes SRC_IN composite against the shape alone rather than against
        // whatever lies beneath this view.
        int saveCount = canvas.saveLayer(0, 0, getMeasuredWidth(), getMeasuredHeight(), null, Canvas.ALL_SAVE_FLAG);
        if (mBitmap != null) {
            mMatrixDraw.set(mMatrix);
            mPaint.setStyle(Paint.Style.FILL);
            // Only the alpha of this fill matters to SRC_IN; its blurred edge becomes the fade on
            // the bitmap.
            mPaint.setColor(Color.WHITE);
            if (mRoundCornerPercent > 0) {
                mPaint.setPathEffect(mCornerPathEffect);
            }
            if (mFeatherPercent > 0) {
                mPaint.setMaskFilter(mBlurMaskFilter);
            }

            //draw a rounded rect.
            canvas.drawRect(mRectFDst, mPaint);

            // Effects are cleared before the bitmap is drawn so the image is not blurred or
            // reshaped, only masked.
            mPaint.setXfermode(mSrcIn);
            mPaint.setPathEffect(null);
            mPaint.setMaskFilter(null);
            // draw bitmap
            canvas.drawBitmap(mBitmap, mMatrixDraw, mPaint);
        }
        // Restoring the layer composites the masked bitmap onto the view's canvas.
        canvas.restoreToCount(saveCount);
        // A fresh Paint each frame keeps SRC_IN from applying to the next frame's shape fill.
        resetPaint();
    }

    private void applyMatrixWithFeather(Matrix matrixDraw) {
        float scale;
        if (mBitmapWidth < mBitmapHeight) {
            int offsetWidth = Math.round(mFeatherPercent * 100);
            scale = (float) (mBitmapWidth - offsetWidth * 2) / mBitmapWidth;
        } else {
            int offsetHeight = Math.round(mFeatherPercent * 100);
            scale = (float) (mBitmapHeight - offsetHeight * 2) / mBitmapHeight;
        }
        matrixDraw.postScale(scale, scale, getMeasuredWidth() / 2, getMeasuredHeight() / 2);
    }

    private void resetPaint() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    }

    public void setRoundCorner(float percent) {
        if (percent != mRoundCornerPercent) {
            this.mRoundCornerPercent = percent;
            // E.g. a 300x500 bitmap with percent 0.1 gives a corner radius of 30 pixels.
            mCornerPathEffect = new CornerPathEffect(mMaxRoundCorner * mRoundCornerPercent);
            invalidate();
        }
    }

    public void setFeatherPercent(float featherPercent) {
        if (featherPercent != mFeatherPercent) {
            this.mFeatherPercent = featherPercent;
            if (mFeatherPercent > 0) {
                // E.g. percent 0.2 gives a blur radius of 20 pixels.
                mBlurMaskFilter = new BlurMaskFilter(mFeatherPercent * MAX_FEATHER_VALUE, BlurMaskFilter.Blur.NORMAL);
            } else {
                mBlurMaskFilter = null;
            }
            if (mFeatherPercent > 0) {
                adjustRectSrcApplyFeather();
            } else {
                // Zero or negative feather restores the full bitmap rectangle.
                mRectFSource.set(0f, 0f, mBitmapWidth, mBitmapHeight);
            }
            mapRect();
            invalidate();
        }

    }

    /**
     * Insets the shorter side by the feather amount and the longer side proportionally. E.g.
     * 400x600 at 0.2: offsetWidth 20, offsetHeight round(20 / 0.667) = 30, giving (20, 30, 380,
     * 570).
     */
    private void adjustRectSrcApplyFeather() {
        float scale = (float) mBitmapWidth / mBitmapHeight;
        int offsetWidth;
        int offsetHeight;
        if (mBitmapWidth < mBitmapHeight) {
            // the bitmap is narrower than tall, so the width offset leads
            offsetWidth = Math.round(mFeatherPercent * MAX_FEATHER_VALUE);
            offsetHeight = Math.round(offsetWidth / scale);
        } else {
            offsetHeight = Math.round(mFeatherPercent * MAX_FEATHER_VALUE);
            offsetWidth = Math.round(offsetHeight * scale);
        }
        // Starts from the full bitmap each time so insets never build on earlier ones.
        mRectFSource.set(0, 0, mBitmapWidth, mBitmapHeight);
        mRectFSource.left += offsetWidth;
        mRectFSource.right -= offsetWidth;
        mRectFSource.top += offsetHeight;
        mRectFSource.bottom -= offsetHeight;
    }

    public float getFeatherPercent() {
        return mFeatherPercent;
    }

    public float getRoundCornerPercent() {
        return mRoundCornerPercent;
    }
}
