/*
 * Lets the user pick a color in one of two modes read from XML. BANNER shows a color bar with a
 * bubble that follows the finger, and BIG shows a color board with a circle marker. ACTION_DOWN
 * snapshots the view into mCache. Each down or move then reads the pixel under the finger from
 * that snapshot, stores it in mPaint and passes it to the registered ColorBoardListener.
 * onTouchEvent records the finger position and requests a redraw, and onDraw paints the marker
 * there over the board image.
 */
package com.nordetix.fontphoto.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.finnalwin.fontlab.R;
import com.nordetix.analytics.Event;

public class ColorBoardView extends ImageView {
    
    public static final int BANNER = 0;
    public static final int BIG = 1;
    
    private Bitmap mBitmap;
    private Bitmap mCircleBitmap=null;
    private Bitmap mBubbleBitmap=null;
    private Bitmap mCache;
    
    private int mBoardSize = 0; 
    private Paint mPaint;
    
    private Rect mCircleRect = new Rect();
    private Rect mBubbleRect = new Rect();
    
    private int mX = 0;
    private int mY = 0;
    
    private int mBubbleHeight;
    private int mBubbleWidth;
    private int mCircleSize;
    private int mBubblePadding;
    private int mBubblePaddingHorizontal;
    
    /**
     * Set during the first press and cleared by reset; onDraw draws no marker while it is false.
     */
    private boolean mTouched = false;
    
    /**
     * True from press through moves and false after lift, so the BANNER bubble shows only while
     * the finger is down.
     */
    private boolean mShowBunble = false;
    
    /**
     * DST_IN keeps what is already drawn only where the bubble bitmap is opaque, so the colored
     * rectangle is cut to the bubble's shape.
     */
    private PorterDuffXfermode mDefaultMode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN); 
    public ColorBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.ColorBoardView, 0, 0);
        // Reads the boardSize attribute as the mode.
        mBoardSize   = a.getInt(R.styleable.ColorBoardView_boardSize, BANNER);
        a.recycle();
        init();
    }
    
    
    private void init() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setFilterBitmap(true);
        mCircleSize=getResources().getDimensionPixelSize(R.dimen.color_board_circle_size);
        mBubblePadding = getResources().getDimensionPixelSize(R.dimen.color_board_banner_buddle_padding);
        mBubblePaddingHorizontal = 0;
        mBubbleWidth = getResources().getDimensionPixelSize(R.dimen.color_board_banner_buddle_width);
        mBubbleHeight = getResources().getDimensionPixelSize(R.dimen.color_board_banner_buddle_height);
        switch (mBoardSize) {
            case BANNER:
                mBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_text_menu_color_bar);
                mBubbleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_color_board_bubble);
                // The top padding moves the bar image below a strip where the bubble is drawn; the
                // bubble rectangle stays fixed at the view's top edge.
                setPadding(mBubblePaddingHorizontal, mBubblePadding, mBubblePaddingHorizontal, 0);
                mBubbleRect.set(0, 0, mBubbleWidth, mBubbleHeight);
                break;
            case BIG:
                mBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_text_menu_color_board); 
                mCircleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_color_borad_circle);
                break;
            default:
                break;
        }
        
        setScaleType(ScaleType.FIT_XY);
        setImageBitmap(mBitmap);
    }
    
    
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(mTouched) {
            switch (mBoardSize) {
            case BANNER:
                if(mShowBunble) {
                    // Centres the bubble on the finger, then clamps it inside the view. With a
                    // width of 40 and the finger at x = 10, left would be -10, so the bubble
                    // becomes 0..40.
                    mBubbleRect.left = mX - mBubbleWidth / 2;
                    mBubbleRect.right = mX + mBubbleWidth / 2;
                    if (mBubbleRect.left < 0) {
                        mBubbleRect.left = 0;
                        mBubbleRect.right = mBubbleRect.left + mBubbleWidth;
                    }
                    if (mBubbleRect.right > getWidth()) {
                        mBubbleRect.right = getWidth();
                        mBubbleRect.left = mBubbleRect.right-mBubbleWidth;
                    }
                    // The rectangle, filled with the picked color, and the mask are drawn in their
                    // own layer so that DST_IN cuts only the rectangle and not the board below.
                    // Clearing the xfermode afterwards lets later draws with mPaint behave
                    // normally.
                    int saveLayer = canvas.saveLayer(mBubbleRect.left, mBubbleRect.top, mBubbleRect.right, mBubbleRect.bottom, null, Canvas.ALL_SAVE_FLAG);
                    canvas.drawRect(mBubbleRect, mPaint);
                    mPaint.setXfermode(mDefaultMode);
                    canvas.drawBitmap(mBubbleBitmap, null, mBubbleRect, mPaint);
                    mPaint.setXfermode(null);
                    canvas.restoreToCount(saveLayer);
                }
                break;
            case BIG:
                // The circle marker is centered on the finger and is not clamped to the view.
                mCircleRect.set(mX - mCircleSize / 2, mY - mCircleSize / 2, mX + mCircleSize / 2, mY + mCircleSize / 2);
                canvas.drawBitmap(mCircleBitmap, null, mCircleRect, mPaint);
                break;
            default:
                break;
            }
        }
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                Event.event(getContext(), "Text3", "text_keyboard_color");
                mTouched = false;
                mShowBunble=true;
                // The snapshot that colorPicker samples is drawn with mTouched cleared, so it holds
                // the board without the marker of the last pick; it lives until ACTION_UP clears
                // it, so moves after lift pick nothing.
                mCache = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
                Canvas c = new Canvas(mCache);
                draw(c);
                mTouched = true;
                colorPicker(event);
                mX = (int) event.getX();
                mY = (int) event.getY();
                break;
            case MotionEvent.ACTION_UP:
                mShowBunble=false;
                mCache = null;
                mX = (int) event.getX();
                mY = (int) event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                mShowBunble=true;
                colorPicker(event);
                mX = (int) event.getX();
                mY = (int) event.getY();
                break;
            default:
                break;
        }
        
        // Returning true keeps this view receiving the rest of the gesture after ACTION_DOWN.
        postInvalidate();
        return true;
    }
    
    private ColorBoardListener mListener;
    
    public void setColorBoardListener(ColorBoardListener mListener) {
        this.mListener = mListener;
    }
    /**
     * Does nothing without both a listener and a snapshot. BIG samples the pixel under the finger
     * and skips touches outside the bitmap, since getPixel rejects coordinates out of range.
     * BANNER samples the column under the finger 5 px above the bottom edge, so the finger's
     * height does not matter.
     */
    public void colorPicker(MotionEvent event) {
        if(mListener != null && mCache != null) {
            if(mBoardSize==BIG ){
               if (event.getX() > 0 && event.getY()>0 && event.getY() < mCache.getHeight() && event.getX() < mCache.getWidth()) {
                int pixel = mCache.getPixel((int) event.getX(), (int) event.getY());
                // The picked color also becomes mPaint's color, which onDraw uses to fill the
                // bubble.
                mPaint.setColor(pixel);
                mListener.onColorChange(this, pixel);
               } 
            } else if(mBoardSize==BANNER ){
                if (event.getX() > mBubblePaddingHorizontal&&event.getX() < mCache.getWidth() - mBubblePaddingHorizontal) {
                    int pixel = mCache.getPixel((int) event.getX(), getHeight()-5);
                    mPaint.setColor(pixel);
                    mListener.onColorChange(this, pixel);
                }
            }
            
        }
    }
    
    /**
     * Receives the view and the ARGB color int read from the snapshot.
     */
    public interface ColorBoardListener {
        void onColorChange(ColorBoardView view, int color);
    }
    
    /**
     * Hides the marker until the next press; the last position is kept.
     */
    public void reset() {
        mTouched = false;
        postInvalidate();
    }
    
    /**
     * Clears the displayed image and every bitmap reference the view holds.
     */
    public void release() {
        setImageBitmap(null);
        mBitmap = null;
        mBubbleBitmap = null;
        mCircleBitmap = null;
        mCache = null;
    }
}
