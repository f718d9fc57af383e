/*
 * Frames one watermark with rotate and delete control children and a dashed white border between
 * them. After inflation the controls are found by ids from WatermarkWrapperGenerator. Each layout
 * stores in bound the rectangle from the delete control's centre to the rotate control's centre,
 * and onDraw strokes it while the decoration flag is on. setDecorViewVisible keeps that flag and
 * the controls' visibility in step. The other members carry the category, watermark id, edit view
 * and watermark view exposed through WatermarkWrapperInterface.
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
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.RelativeLayout;

import com.nordetix.gesture.MoveGestureDetector;
import com.nordetix.text.manager.WatermarkWrapperGenerator;
import com.nordetix.text.manager.WatermarkWrapperInterface;

public class RelativeWatermarkWrapper extends RelativeLayout implements
		WatermarkWrapperInterface {

	protected static final String TAG = "RelativeWatermarkWrapper";
	private View rotateView, deleteView;
	private View editView;

	private MoveGestureDetector mMoveDetector;
	private ScaleGestureDetector mScaleDetector;

	private Rect bound = new Rect();
	private Paint borderPaint;
	private OnTouchListener onTouchListener;

	/**
	 * Starts true whatever the inflated controls show. The flag and the controls agree only after
	 * setDecorViewVisible is called.
	 */
	private boolean decorViewVisible = true;

	private void logSize(String pos) {
	}

	private WatermarkWrapperGenerator.Category categoryId;
	private int watermarkId;
	private View watermarkView;

	public RelativeWatermarkWrapper(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		borderPaint = new Paint();

		// 设置是否填充的的样式为空心
		borderPaint.setStyle(Style.STROKE);
		// With the dash effect below, the 2 px border is drawn as 10 px dashes and 7 px gaps.
		borderPaint.setStrokeWidth(2);
		borderPaint.setColor(Color.WHITE);
		// 设置绘制边框为虚线
		PathEffect effect = new DashPathEffect(new float[] { 10, 7, 10, 7 },
				1);
		borderPaint.setPathEffect(effect);

		// Without this the layout is flagged as not drawing, and onDraw, which paints the border,
		// is skipped.
		setWillNotDraw(false);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Both ids must resolve, or the views must come from the setters before the first layout,
		// since onLayout and setDecorViewVisible dereference them.
		rotateView = findViewById(WatermarkWrapperGenerator.getCtrlRotateId());
		deleteView = findViewById(WatermarkWrapperGenerator.getCtrlDeleteId());
	}

	private static float getRawX(MotionEvent event, int pointerIndex) {
		// Float.MIN_VALUE is the smallest positive float, not a negative number.
		if (pointerIndex < 0) {
			return Float.MIN_VALUE;
		}
		if (pointerIndex == 0)
			return event.getRawX();
		// This is the view's screen offset from pointer 0. Raw 500 and local 100 give 400, so a
		// pointer at local 150 maps to 550.
		float x = event.getRawX() - event.getX();
		return x + event.getX(pointerIndex);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();

		// The result is RelativeLayout's own, so the wrapper consumes a gesture only when its base
		// class does.
		boolean ret = super.onTouchEvent(event);

		float myRawX = getRawX(event, 0);
		float rawX = event.getRawX();
		float x = event.getX();

		return ret;

	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean ret = super.dispatchTouchEvent(ev);
		return ret;

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		logSize("onMeasure");
	}

	@Override
	public void setOnTouchListener(OnTouchListener l) {

		super.setOnTouchListener(l);
		this.onTouchListener = l;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		logSize("onLayout");

		// With delete at (0, 0) and rotate at (260, 160), both 40x40, bound becomes (20, 20, 280,
		// 180).
		int dl = deleteView.getLeft();
		int dt = deleteView.getTop();

		int rl = rotateView.getLeft();
		int rt = rotateView.getTop();

		bound.set(deleteView.getWidth() / 2 + dl, deleteView.getHeight() / 2
				+ dt, rotateView.getWidth() / 2 + rl, rotateView.getHeight()
				/ 2 + rt);
	}

	@Override
	public void setDecorViewVisible(boolean visibility) {
		this.decorViewVisible = visibility;
		// INVISIBLE keeps the controls' space, so sibling positions and bound stay put while the
		// controls are hidden.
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
		// The colour and style are restored, so the next border is stroked white again.
		borderPaint.setColor(Color.RED);
		borderPaint.setStyle(Style.FILL);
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

		return editView;
	}

	public void setEditView(View editView) {

		this.editView = editView;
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

		return watermarkView;
	}

	public void setWatermarkView(View view) {
		this.watermarkView = view;
		if (watermarkView != null) {
			
			// Once non-clickable, the watermark view lets touches it does not handle pass up to
			// this wrapper. Setting a click listener on it later makes it clickable again.
			watermarkView.setClickable(false);
			watermarkView.setLongClickable(false);
		}
	}

}
