/*
 * A FrameLayout that frames one watermark between rotate and delete controls found by id after
 * inflation. Each layout stores the rectangle joining the controls' centres. onDraw strokes that
 * rectangle with a dashed white paint while the decoration flag is on, and setDecorViewVisible
 * sets the flag together with the controls' visibility. It consumes and logs every touch it
 * receives and draws a small red dot at its centre on each frame. It holds no edit or watermark
 * view, and the category and id come from the setters.
 */
package com.nordetix.nocrop.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;

import com.nordetix.gesture.MoveGestureDetector;
import com.nordetix.text.manager.WatermarkWrapperGenerator;
import com.nordetix.nocrop.manager.WatermarkWrapperInterface;

@Deprecated
public class WatermarkWrapper extends FrameLayout implements
        WatermarkWrapperInterface {

    protected static final String TAG = "MyFrameLayout";
    private View rotateView, deleteView;


    private MoveGestureDetector mMoveDetector;
    private ScaleGestureDetector mScaleDetector;

    private Rect bound = new Rect();
    private Paint borderPaint;

    /**
     * Starts false, while the controls keep their inflated visibility until setDecorViewVisible
     * runs.
     */
    private boolean decorViewVisible = false;
    /**
     * These are static, so all instances share this style and the dash effect object of 10 px
     * dashes and 7 px gaps.
     */
    public static final Style style = Style.STROKE;
    public static final PathEffect effect = new DashPathEffect(new float[]{10,
            7, 10, 7}, 1);

    private void logSize(String pos) {
    }

    private WatermarkWrapperGenerator.Category categoryId;
    private int watermarkId;

    public WatermarkWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        borderPaint = new Paint();

        // 设置是否填充的的样式为空心
        borderPaint.setStyle(style);
        borderPaint.setStrokeWidth(2);
        borderPaint.setColor(Color.WHITE);
        // 设置绘制边框为虚线
        borderPaint.setPathEffect(effect);
        // A FrameLayout skips onDraw by default; the border and marker need it.
        setWillNotDraw(false);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Both ids must resolve, or the views must come from the setters before the first layout,
        // because onLayout and setDecorViewVisible dereference them.
        rotateView = findViewById(WatermarkWrapperGenerator.getCtrlRotateId());
        deleteView = findViewById(WatermarkWrapperGenerator.getCtrlDeleteId());
    }

    private static float getRawX(MotionEvent event, int pointerIndex) {
        if (pointerIndex < 0) {
            // Float.MIN_VALUE is the smallest positive float value.
            return Float.MIN_VALUE;
        }
        if (pointerIndex == 0)
            return event.getRawX();
        // This is the view's offset on screen from pointer 0. Raw 500 and local 100 give 400, so a
        // pointer at local 150 maps to 550.
        float x = event.getRawX() - event.getX();
        return x + event.getX(pointerIndex);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The base result is discarded, and the return below decides instead.
        super.onTouchEvent(event);

        float myRawX = getRawX(event, 0);
        float rawX = event.getRawX();
        float x = event.getX();
        int width = getWidth();
        // Logs at info level on every event, moves included.
        Log.i("onTouchEvent",
                String.format("myRawX %s rawX %s x %s width %s", myRawX, rawX,
                        x, width));

        // Consuming every event, ACTION_DOWN included, keeps each gesture here instead of passing
        // it to the parent.
        return true;
    }




    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        logSize("onMeasure");
    }



    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        logSize("onLayout");

        // Bound runs from centre to centre. Delete at (0, 0) and rotate at (260, 160), both 40x40,
        // give (20, 20, 280, 180).
        int dl = deleteView.getLeft();
        int dt = deleteView.getTop();

        int rl = rotateView.getLeft();
        int rt = rotateView.getTop();

        bound.set(deleteView.getWidth() / 2 + dl, deleteView.getHeight() / 2
                        + dt, rotateView.getWidth() / 2 + rl, rotateView.getHeight() / 2
                        + rt);
    }

    @Override
    public void setDecorViewVisible(boolean visibility) {
        this.decorViewVisible = visibility;
        // INVISIBLE rather than GONE keeps the controls' space, so bound is unchanged while they
        // are hidden.
        if (visibility) {
            rotateView.setVisibility(View.VISIBLE);
            deleteView.setVisibility(View.VISIBLE);

        } else {
            rotateView.setVisibility(View.INVISIBLE);
            deleteView.setVisibility(View.INVISIBLE);
        }

        invalidate();

    }

    @Override
    public boolean isDecorViewVisible() {

        return decorViewVisible;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        logSize("onDraw");

        if (decorViewVisible)
            canvas.drawRect(bound, borderPaint);
        // 用于调试
        int color = borderPaint.getColor();
        borderPaint.setColor(Color.RED);
        borderPaint.setStyle(Style.FILL);
        // This is drawn regardless of decorViewVisible, as a filled red dot of radius 10 at the
        // integer-halved centre.
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, 10, borderPaint);
        // Restores the white stroke so the next border draws as before.
        borderPaint.setColor(color);
        borderPaint.setStyle(Style.STROKE);
    }

    @Override
    public View getWrapperView() {

        return this;
    }

    @Override
    public View getRotateView() {

        return rotateView;
    }

    @Override
    public View getDeleteView() {

        return deleteView;
    }

    @Override
    public View getEditView() {

        return null;
    }

    public void setRotateView(View v) {
        this.rotateView = v;
    }

    public void setDeleteVie(View v) {
        this.deleteView = v;
    }

    @Override
    public Rect getLineBound() {

        // Returns the live field, so a caller's changes alter the drawn border until the next
        // layout.
        if (bound == null)
            bound = new Rect(0, 0, getWidth(), getHeight());
        return bound;
    }

    @Override
    public boolean isEditable() {

        return false;
    }

    @Override
    public WatermarkWrapperGenerator.Category getCategoryId() {

        return categoryId;
    }

    @Override
    public int getWatermarkId() {

        return watermarkId;
    }

    public void setWatermarkId(int id) {
        this.watermarkId = id;
    }

    public void setCategoryId(WatermarkWrapperGenerator.Category category) {
        this.categoryId = category;
    }

    @Override
    public View getWatermarkView() {

        return null;
    }

}
