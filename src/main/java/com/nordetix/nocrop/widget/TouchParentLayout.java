/*
 * Hosts watermark wrapper views and lets the user select one and then drag, pinch-scale and rotate
 * it by touch, with snapping to right angles. Each wrapper and its rotate, delete and edit
 * controls use this layout as their touch and click listener, so onTouch and onClick record the
 * selected wrapper, the touched wrapper and which part was hit. dispatchTouchEvent runs the
 * children first, then feeds the same event to the scale, rotate and gesture detectors when the
 * touched wrapper is the selected one. The listeners change the wrapper view's translation, scale
 * and rotation, and counter-scale the controls so they keep their on-screen size. Touch state is
 * cleared on up or cancel, while the selection stays until another wrapper is chosen or empty
 * space is pressed.
 */
package com.nordetix.nocrop.widget;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.nordetix.gesture.MoveGestureDetector;
import com.nordetix.gesture.RotateGestureDetector;
import com.nordetix.text.manager.TextWatermarkWrapperInterface;
import com.nordetix.text.manager.WatermarkWrapperGenerator;
import com.nordetix.text.manager.WatermarkWrapperInterface;

import java.util.ArrayList;
import java.util.List;

public class TouchParentLayout extends RelativeLayout implements
		View.OnTouchListener, android.view.View.OnClickListener {

	private static final String TAG = "TouchParentLayout";
	/**
	 * Values held in touchWhich that tell which part of the touched watermark the current gesture
	 * started on.
	 */
	static final int TOUCH_ALL = 1;
	static final int TOUCH_ROTATE = 2;
	static final int TOUCH_DELETE = 3;
	static final int TOUCH_EDIT = 4;
	static final int TOUCH_NONE = -1;
	/**
	 * Tolerance in degrees for snapping a rotation to a right angle, used by checkRotateAngel and
	 * handleRotateUp.
	 */
	private static final int ROTATE_MIN_ANGEL = 3;
	/**
	 * Upper bound on scale for text watermarks, applied after the generator's own clamp.
	 */
	private static final float MAX_TEXT_SCALE = 2;
	
	/**
	 * Right angles that checkRotateAngel compares against; 360 is left out because angelTranslate
	 * and the sign handling cover it.
	 */
	private static final List<Integer> HOR_ANGEL = new ArrayList<Integer>();
	static {
		HOR_ANGEL.add(0);
		HOR_ANGEL.add(90);
		HOR_ANGEL.add(180);
		HOR_ANGEL.add(270);
	}

	private WatermakEventListener eventListener;

	private GestureDetector mGestureDetector;
	@Deprecated
	private OnSelectGestureListener mOnSelectGestureListener;
	@Deprecated
	private GestureDetector mSelectGestureDetector;
	private RotateGestureDetector mRotateDetector;
	private ScaleGestureDetector mScaleDetector;
	@Deprecated
	private MoveGestureDetector mMoveDetector;

	/**
	 * Drives the main gesture detector fed from dispatchTouchEvent; a scroll drags the touched
	 * wrapper in TOUCH_ALL mode or rotates and scales it in TOUCH_ROTATE mode.
	 */
	private GestureDetector.SimpleOnGestureListener mSimpleOnGestureListener = new GestureDetector.SimpleOnGestureListener() {

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			WatermarkWrapperInterface target = getTouchedTarget();
			return true;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return true;
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			WatermarkWrapperInterface target = getTouchedTarget();
			if (touchWhich == TOUCH_ALL && target != null
					&& eventListener != null) {
			}
			if (touchWhich == TOUCH_DELETE && target != null) {
			}
			return true;
		}

		@Override
		public void onLongPress(MotionEvent e) {

		}

		@SuppressLint("NewApi")
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			WatermarkWrapperInterface wrapper = getTouchedTarget();
			if (wrapper != null) {
				if (isTouchAll()) {
					// Events reach this detector transformed by this layout's matrix, so scroll
					// distances are divided by the layout's scale to get child units. Example:
					// layout scale 2 and a finger moving 20 px right give distanceX -20 and a
					// translation change of +10.
					float scale = getScaleX();
					View v = wrapper.getWrapperView();
					float x = v.getTranslationX();
					float y = v.getTranslationY();

					setTargetTranslation(x - distanceX / scale, y - distanceY
							/ scale);
				} else if (isTouchRotate()) {
					float pivotX = e2.getX();
					float pivotY = e2.getY();
					// Dragging the rotate control rotates and scales around the wrapper's center,
					// not around the finger.
					handleRotate(e2);
				}
			}
			return true;
		}

		@Override
		public boolean onDown(MotionEvent e) {
			// Seeds the previous finger vector so the first onScroll in rotate mode has something
			// to compare against.
			if (getTouchedTarget() != null) {
				if (isTouchRotate()) {
					handleRotateDown(e);
				}
			}
			return true;
		}

	};

	/**
	 * This layout's matrix with translation zeroed, built lazily on the first selected gesture;
	 * invertedMatrix holds its inverse.
	 */
	Matrix transformedMatrix = null;
	Matrix invertedMatrix = null;
	/**
	 * Dashed red stroke used for the snap guide lines.
	 */
	Paint p = new Paint();

	public TouchParentLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
		setGestureDetector();
		// ViewGroups skip onDraw unless this flag is cleared, and the guide lines need onDraw.
		setWillNotDraw(false);
	}

	private void init() {
		p = new Paint();
		p.setStyle(Paint.Style.STROKE);
		p.setStrokeWidth(3);
		p.setColor(Color.RED);
		// Dash pattern of 10 px drawn and 7 px gap, repeated, starting 1 px into the pattern.
		PathEffect effect = new DashPathEffect(new float[] { 10, 7, 10, 7 }, 1);
		p.setPathEffect(effect);
	}

	public void setTargetTapListener(WatermakEventListener listener) {
		eventListener = listener;
	}

	/**
	 * Any non-null wrapper may be rotated.
	 */
	private boolean isCoundRotate(WatermarkWrapperInterface wrapper) {
		return wrapper != null;

	}

	@SuppressLint("NewApi")
	private void setGestureDetector() {
		Context context = getContext();
		mScaleDetector = new ScaleGestureDetector(context,
				new ScaleListener());
		mRotateDetector = new RotateGestureDetector(context,
				new RotateListener());
		mMoveDetector = new MoveGestureDetector(context, new MoveListener());
		mGestureDetector = new GestureDetector(context, mSimpleOnGestureListener);
		mOnSelectGestureListener = new OnSelectGestureListener();
		mSelectGestureDetector = new GestureDetector(context,
				mOnSelectGestureListener);
	}

	private void LogSize(String method) {
	}

	/**
	 * Ends the current gesture only; selectedTarget and its visible controls stay as they are.
	 */
	void clearTouchState() {
		if (touchWhich == TOUCH_ROTATE) {
		}
		touchedTarget = null;
		touchWhich = TOUCH_NONE;
	}

	protected static float getRawX(MotionEvent event, int pointerIndex) {
		// Offset between local and screen coordinates of the primary pointer, applied to the
		// requested pointer. Example: getX 100 and getRawX 340 give an offset of 240, so a
		// pointer at local 150 maps to raw 390.
		float offset = event.getRawX() - event.getX();
		// A pointer index past the pointer count yields 0 rather than throwing.
		if (pointerIndex < event.getPointerCount())
			return event.getX(pointerIndex) + offset;
		return 0f;
	}

	/**
	 * Zeroing translation means events are only scaled and rotated to match this layout's
	 * transform, never shifted by its position.
	 */
	private void transformGesture() {
		Matrix matrix = getMatrix();

		float[] m = new float[9];
		matrix.getValues(m);
		m[Matrix.MTRANS_X] = 0;
		m[Matrix.MTRANS_Y] = 0;
		Matrix transormMatrix = new Matrix();
		transormMatrix.setValues(m);
		transformedMatrix = transormMatrix;

	}

	/**
	 * An identity matrix is its own inverse, so it is reused instead of being inverted into a new
	 * matrix.
	 */
	private void transformResult() {
		if (transformedMatrix == null)
			transformGesture();
		if (transformedMatrix.isIdentity()) {
			invertedMatrix = transformedMatrix;
		} else {
			invertedMatrix = new Matrix();
			transformedMatrix.invert(invertedMatrix);
		}
	}

	@Override
	@SuppressLint("NewApi")
	public boolean dispatchTouchEvent(MotionEvent ev) {

		// Children are dispatched first so a child's onTouch can set touchedTarget and touchWhich
		// before the detectors below read them.
		boolean consumed = super.dispatchTouchEvent(ev);
		int act = ev.getAction() & MotionEvent.ACTION_MASK;
		// A down that no child consumed landed on empty space, so the selection is dropped.
		if ((act == MotionEvent.ACTION_DOWN) && (!consumed)) {
			clearAllSelect();
		}
		// Gestures transform a wrapper only when the wrapper under the finger is also the selected
		// one.
		if (selectedTarget != null && selectedTarget == touchedTarget) {
			if (transformedMatrix == null || invertedMatrix == null) {
				transformGesture();
				transformResult();
			}

			if (transformedMatrix != null) {
				// transform changes the event in place; children already saw the untransformed
				// coordinates.
				ev.transform(transformedMatrix);
				mScaleDetector.onTouchEvent(ev);
				mRotateDetector.onTouchEvent(ev);
				mGestureDetector.onTouchEvent(ev);
			}
			// Reporting the event as consumed keeps the rest of the gesture stream coming to this
			// layout.
			consumed = true;
		}

		switch (act) {
		case MotionEvent.ACTION_UP:
			clearTouchState();
			break;
		case MotionEvent.ACTION_CANCEL:
			clearTouchState();
			break;
		default:
			break;
		}
		// Called only for its return value, which is discarded here.
		getTouchedTarget();
		return consumed;
	}

	@Override
	public void addView(android.view.View child) {
		super.addView(child);
	}

	@Override
	public void addView(android.view.View child,
			android.view.ViewGroup.LayoutParams params) {
		super.addView(child, params);
	};

	@Override
	public boolean onInterceptTouchEvent(android.view.MotionEvent event) {
		return super.onInterceptTouchEvent(event);
	};

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	};

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		LogSize("onLayout");
	};

	@Override
	@SuppressLint("NewApi")
	public void setRotation(float rotation) {
		super.setRotation(rotation);
	}

	/**
	 * Guide line state: the flags are true while a snap animation runs, and the four bounds are
	 * filled by drawAdjustLineHorizontal or drawAdjustLineVertical for the matching doDraw method.
	 */
	private boolean drawAdjustHorizontal = false;
	private boolean drawAdjustVertical = false;
	private float mLineLeft;
	private float mLineRight;
	private float mLineTop;
	private float mLineBottom;

	@Override
	@SuppressLint("NewApi")
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	};

	/**
	 * One of the TOUCH_ constants, set by onTouch and onWatermarkBeTouchedDown and reset to
	 * TOUCH_NONE by clearTouchState.
	 */
	private int touchWhich = TOUCH_NONE;

	private WatermarkWrapperInterface getTouchedTarget() {
		return touchedTarget;
	}

	/**
	 * Previous finger offset from the wrapper center and its length, carried from one handleRotate
	 * step to the next.
	 */
	private float mPrevFingerDiffX;

	private float mPrevFingerDiffY;

	private float mPrevDistance;

	private void handleRotateDown(MotionEvent event) {
		float pivotX = event.getX();
		float pivotY = event.getY();
		float scale = getScaleX();
		// The center is multiplied by the layout scale because event coordinates were scaled by
		// transformedMatrix before reaching the detectors.
		mPrevFingerDiffX = pivotX - getTargetViewGroupCenterX() * scale;
		mPrevFingerDiffY = pivotY - getTargetViewGroupCenterY() * scale;
		mPrevDistance = getDistance(mPrevFingerDiffX, mPrevFingerDiffY);
		double lastRadian = Math.atan2(mPrevFingerDiffY, mPrevFingerDiffX);
	}

	/**
	 * Turns the change between the previous and current finger vectors, both measured from the
	 * wrapper center, into a rotation and a scale. Example: previous vector (100, 0) and current
	 * (0, 100) give atan2 values 0 and pi/2, a diff of -90 degrees, so the angle grows by 90.
	 */
	private void handleRotate(MotionEvent event) {
		float lastAngle = getTargetViewGroupAngle();
		float lastScale = getTargetViewGroupScale();
		float pivotX = event.getX();
		float pivotY = event.getY();
		float scale = getScaleX();
		float mCurrFingerDiffX = pivotX - getTargetViewGroupCenterX() * scale;
		float mCurrFingerDiffY = pivotY - getTargetViewGroupCenterY() * scale;
		double lastRadian = Math.atan2(mPrevFingerDiffY, mPrevFingerDiffX);
		double currentRadian = Math.atan2(mCurrFingerDiffY, mCurrFingerDiffX);
		double diffRadians = lastRadian - currentRadian;
		float degreeDiff = (float) (180 * diffRadians / Math.PI);
		lastAngle -= degreeDiff;
		float off = 10;
		float mCurrDistance = getDistance(mCurrFingerDiffX, mCurrFingerDiffY);
		// Adding 10 to both distances damps jumps near the center and keeps the ratio finite when
		// the previous distance is 0. Example: previous 90 and current 110 give 120 / 100 = 1.2;
		// previous 0 and current 5 give 15 / 10 = 1.5.
		float mScaleFactor = (mCurrDistance + off) / (mPrevDistance + off);
		lastScale *= mScaleFactor;
		// Wraps the angle once, then snaps it when within ROTATE_MIN_ANGEL of a right angle.
		lastAngle = angelTranslate(lastAngle);
		setTargetRotation(checkRotateAngel(lastAngle));
		setTargetScale(lastScale);
		mPrevFingerDiffX = mCurrFingerDiffX;
		mPrevFingerDiffY = mCurrFingerDiffY;
		mPrevDistance = mCurrDistance;
	}

	/**
	 * Brings the rotation into 0..360, then, if it lies within the tolerance of 0 or 360, 90, 180
	 * or 270, animates it onto that angle and computes the box for the guide lines. Examples: -30
	 * becomes 330 and 725 becomes 5.
	 */
	private void handleRotateUp() {
		WatermarkWrapperInterface target = getTouchedTarget();
		View v = target.getWrapperView();
		float rotation = getTargetViewGroupAngle();
		if (rotation > 360) {
			int i = (int) (rotation / 360);
			rotation -= (i * 360);
		} else if (rotation < 0) {
			int i = (int) (-rotation / 360);
			rotation = rotation + 360 + i * 360;
		}
		int torance = ROTATE_MIN_ANGEL;
		if (rotation < torance || Math.abs(rotation - 360) < torance) {
			int left = 0;
			int right = 0;
			int top = 0;
			int bottom = 0;
			rotation = 0;
			// The view scales about its center, so the visible left edge moves in by half the lost
			// width. Example: x 100, width 200 and scale 0.5 give left 150 and right 250.
			left = (int) (v.getX() + (1 - v.getScaleX()) * v.getWidth() / 2);
			right = (int) (left + v.getWidth() * v.getScaleX());
			top = (int) (v.getY() + (1 - v.getScaleY()) * v.getHeight() / 2);
			bottom = (int) (top + v.getHeight() * v.getScaleY());
			drawAdjustLineHorizontal(left, right, top, bottom, rotation);
		} else if (Math.abs(rotation - 90) < torance) {
			int left = 0;
			int right = 0;
			int top = 0;
			int bottom = 0;
			rotation = 90;
			// At 90 or 270 degrees the visible box swaps width and height around the center, so
			// the scaled height sets the horizontal extent.
			left = (int) (getTargetViewGroupCenterX() - v.getHeight()
					* v.getScaleY() / 2);
			right = (int) (getTargetViewGroupCenterX() + v.getHeight()
					* v.getScaleY() / 2);
			top = (int) (getTargetViewGroupCenterY() - v.getWidth()
					* v.getScaleX() / 2);
			bottom = (int) (getTargetViewGroupCenterY() + v.getWidth()
					* v.getScaleX() / 2);
			drawAdjustLineVertical(left, right, top, bottom, rotation);

		} else if (Math.abs(rotation - 180) < torance) {
			int left = 0;
			int right = 0;
			int top = 0;
			int bottom = 0;
			rotation = 180;
			left = (int) (v.getX() + (1 - v.getScaleX()) * v.getWidth() / 2);
			right = (int) (left + v.getWidth() * v.getScaleX());
			top = (int) (v.getY() + (1 - v.getScaleY()) * v.getHeight() / 2);
			bottom = (int) (top + v.getHeight() * v.getScaleY());
			drawAdjustLineHorizontal(left, right, top, bottom, rotation);
		} else if (Math.abs(rotation - 270) < torance) {
			int left = 0;
			int right = 0;
			int top = 0;
			int bottom = 0;
			rotation = 270;
			left = (int) (getTargetViewGroupCenterX() - v.getHeight()
					* v.getScaleY() / 2);
			right = (int) (getTargetViewGroupCenterX() + v.getHeight()
					* v.getScaleY() / 2);
			top = (int) (getTargetViewGroupCenterY() - v.getWidth()
					* v.getScaleX() / 2);
			bottom = (int) (getTargetViewGroupCenterY() + v.getWidth()
					* v.getScaleX() / 2);
			drawAdjustLineVertical(left, right, top, bottom, rotation);
		}
		// Clears the finger state so the next rotate drag starts afresh.
		mPrevFingerDiffX = 0;
		mPrevFingerDiffY = 0;
		mPrevDistance = 0;
	}

	private void drawAdjustLineHorizontal(int left, int right, int top,
			int bottom, float toRotation) {
		// The lines run 30 px past each side of the box.
		mLineLeft = left - 30;
		mLineRight = right + 30;
		mLineTop = top;
		mLineBottom = bottom;
		WatermarkWrapperInterface target = getTouchedTarget();
		View v = target.getWrapperView();
		float oldRotation = v.getRotation();
		float diffAngel = toRotation - oldRotation;
		// Brings the difference into (-180, 180] so the animation takes the shorter way round.
		// Example: 0 from 358 gives -358, then 2; 0 from 5 gives -5, then 355, then -5.
		if (diffAngel > 360) {
			int i = (int) (diffAngel / 360);
			diffAngel -= (i * 360);
		} else if (diffAngel < 0) {
			int i = (int) (-diffAngel / 360);
			diffAngel = diffAngel + 360 + i * 360;
		}
		if (diffAngel > 180) {
			diffAngel = diffAngel - 360;
		}

		// The listener raises the flag and redraws at start, then clears it and redraws at end, so
		// the guide lines show only while the snap runs.
		v.animate().setDuration(200).rotationBy(diffAngel)
				.setListener(new Animator.AnimatorListener() {

					@Override
					public void onAnimationStart(Animator animation) {
						drawAdjustHorizontal = true;
						invalidate();
					}

					@Override
					public void onAnimationRepeat(Animator animation) {

					}

					@Override
					public void onAnimationEnd(Animator animation) {
						drawAdjustHorizontal = false;
						invalidate();
					}

					@Override
					public void onAnimationCancel(Animator animation) {

					}
				});
	}

	private void drawAdjustLineVertical(int left, int right, int top,
			int bottom, float toRotation) {
		mLineLeft = left;
		mLineRight = right;
		// The lines run 30 px past the top and bottom of the box.
		mLineTop = top - 30;
		mLineBottom = bottom + 30;
		WatermarkWrapperInterface target = getTouchedTarget();
		View v = target.getWrapperView();
		float oldRotation = v.getRotation();
		float diffAngel = toRotation - oldRotation;
		if (diffAngel > 360) {
			int i = (int) (diffAngel / 360);
			diffAngel -= i * 360;
		} else if (diffAngel < 0) {
			int i = (int) (-diffAngel / 360);
			diffAngel = diffAngel + 360 + i * 360;
		}
		if (diffAngel > 180) {
			diffAngel = diffAngel - 360;
		}

		// Same shortest-turn snap as the horizontal case, run over 600 ms instead of 200 ms.
		v.animate().setDuration(600).rotationBy(diffAngel)
				.setListener(new Animator.AnimatorListener() {

					@Override
					public void onAnimationStart(Animator animation) {
						drawAdjustVertical = true;
						invalidate();
					}

					@Override
					public void onAnimationRepeat(Animator animation) {

					}

					@Override
					public void onAnimationEnd(Animator animation) {
						drawAdjustVertical = false;
						invalidate();
					}

					@Override
					public void onAnimationCancel(Animator animation) {

					}
				});
	}

	private void doDrawAdjustLineHorizontal(Canvas canvas) {
		// Two horizontal lines along the top and bottom edges of the box.
		canvas.drawLine(mLineLeft, mLineTop, mLineRight, mLineTop, p);
		canvas.drawLine(mLineLeft, mLineBottom, mLineRight, mLineBottom, p);
	}

	private void doDrawAdjustLineVertical(Canvas canvas) {
		// Two vertical lines along the left and right edges of the box.
		canvas.drawLine(mLineLeft, mLineTop, mLineLeft, mLineBottom, p);
		canvas.drawLine(mLineRight, mLineTop, mLineRight, mLineBottom, p);
	}

	private float getDistance(float dx, float dy) {
		return (float) Math.sqrt(dx * dx + dy * dy);
	}

	/**
	 * Pinch scaling multiplies the wrapper's current scaleX by each incremental factor, so
	 * successive events compound.
	 */
	@SuppressLint("NewApi")
	private class ScaleListener extends
			ScaleGestureDetector.SimpleOnScaleGestureListener {
		@Override
		@SuppressLint("NewApi")
		public boolean onScale(ScaleGestureDetector detector) {
			WatermarkWrapperInterface wrapper = getTouchedTarget();
			if (wrapper != null) {
				View v = wrapper.getWrapperView();
				float oldScale = v.getScaleX();
				float newScale = oldScale * detector.getScaleFactor();
				setTargetScale(newScale);
			}
			return true;
		}

		@Override
		public boolean onScaleBegin(ScaleGestureDetector detector) {
			return super.onScaleBegin(detector);
		}

		@Override
		public void onScaleEnd(ScaleGestureDetector detector) {
			super.onScaleEnd(detector);
		}
	}

	/**
	 * mCurrentRotate is seeded from the view when the gesture begins and keeps the unsnapped
	 * angle, so a snapped view can still be turned out of the snap zone by further deltas.
	 */
	private class RotateListener extends
			RotateGestureDetector.SimpleOnRotateGestureListener {
		private float mCurrentRotate;

		@Override
		public boolean onRotate(RotateGestureDetector detector) {
			WatermarkWrapperInterface wrapper = getTouchedTarget();
			if (isCoundRotate(wrapper)) {
				View v = wrapper.getWrapperView();
				float oldRotation = mCurrentRotate;
				// The detector's delta is subtracted from the running angle before wrapping and
				// snapping.
				float resultRotation = oldRotation - detector.getRotationDegreesDelta();
				resultRotation = angelTranslate(resultRotation);
				v.setRotation(checkRotateAngel(resultRotation));
				mCurrentRotate = resultRotation;
				Log.e("rotation", mCurrentRotate + "........ is current rotation angel");
			}
			return true;
		}

		@Override
		public void onRotateEnd(RotateGestureDetector detector) {
			super.onRotateEnd(detector);
		}

		@Override
		public boolean onRotateBegin(RotateGestureDetector detector) {
			WatermarkWrapperInterface wrapper = getTouchedTarget();
			if (isCoundRotate(wrapper)) {
				View v = wrapper.getWrapperView();
				mCurrentRotate = v.getRotation();
			}
			return super.onRotateBegin(detector);
		}
	}

	/**
	 * Adds each focus delta to the wrapper's translation, so moves accumulate from where the view
	 * already sits.
	 */
	private class MoveListener extends
			MoveGestureDetector.SimpleOnMoveGestureListener {
		@Override
		@SuppressLint("NewApi")
		public boolean onMove(MoveGestureDetector detector) {
			PointF d = detector.getFocusDelta();
			WatermarkWrapperInterface wrapper = getTouchedTarget();
			if (wrapper != null) {
				View v = wrapper.getWrapperView();
				float x = v.getTranslationX();
				float y = v.getTranslationY();
				v.setTranslationX(d.x + x);
				v.setTranslationY(d.y + y);
			}
			return true;
		}

		@Override
		public boolean onMoveBegin(MoveGestureDetector detector) {
			detector.getFocusDelta();
			return super.onMoveBegin(detector);
		}

		@Override
		public void onMoveEnd(MoveGestureDetector detector) {
			detector.getFocusDelta();
			super.onMoveEnd(detector);
		}
	}

	/**
	 * This getter and the other target getters and setters below need a non-null touched target.
	 */
	@SuppressLint("NewApi")
	private float getTargetViewGroupAngle() {
		View v = getTouchedTarget().getWrapperView();
		return v.getRotation();
	}

	@SuppressLint("NewApi")
	private float getTargetViewGroupScale() {
		View v = getTouchedTarget().getWrapperView();
		return v.getScaleX();
	}

	@SuppressLint("NewApi")
	private float getTargetViewGroupCenterX() {
		View v = getTouchedTarget().getWrapperView();
		// getX includes translation; the center does not depend on scale because the view scales
		// about its center. Integer division means width 201 adds 100.
		float cx = v.getX() + v.getWidth() / 2; // 实际矩形中心点
		return cx;
	}

	@SuppressLint("NewApi")
	private void setTargetScale(float scale) {
		WatermarkWrapperInterface t = getTouchedTarget();
		View wrapView = t.getWrapperView();
		View rotateView = t.getRotateView();
		View deleteView = t.getDeleteView();
		View editView = t.getEditView();
		Log.e("scaled", "scale size is " + scale);
		// Above 1 the controls are counter-scaled by 1/scale so they keep their on-screen size.
		// otherScale is taken after clamping to 0.3..15 and the text cap, so the controls shrink
		// exactly as far as the wrapper grows.
		if (scale > 1){
			// Crossing from below 1 to above 1 first clears the translations computeScale applied
			// to the controls; the target's own scale tells, since each watermark has its own.
			if(wrapView.getScaleX() < 1){
				resetView(wrapView, rotateView, deleteView, editView);
			}
			// Clamp to the generator's bounds.
			scale = Math.min(Math.max(scale, WatermarkWrapperGenerator.MIN_SCALE), WatermarkWrapperGenerator.MAX_SCALE);
			// Example: a requested 3 on a text watermark becomes 2, and the controls get 0.5.
			if(wrapView instanceof TextWatermarkWrapperInterface &&  scale > MAX_TEXT_SCALE){
				scale = MAX_TEXT_SCALE;
			}
			float otherScale = 1 / scale;
			wrapView.setScaleX(scale);
			wrapView.setScaleY(scale);

			if (rotateView != null) {
				rotateView.setScaleX(otherScale);
				rotateView.setScaleY(otherScale);
			}
			if (deleteView != null) {
				deleteView.setScaleX(otherScale);
				deleteView.setScaleY(otherScale);
			}
			if (editView != null) {
				editView.setScaleX(otherScale);
				editView.setScaleY(otherScale);
			}

		} else if (scale < 1) {
			if(wrapView.getScaleX() > 1){
				resetView(wrapView, rotateView, deleteView, editView);
			}
			computeScale(scale);
		}else{
			resetView(wrapView, rotateView, deleteView,editView);
		}
	}
	
	/**
	 * Sets every view back to scale 1 and clears the controls' translations; each null control is
	 * skipped.
	 */
	private void resetView(View wrapView, View rotateView, View deleteView, View editView){
		wrapView.setScaleX(1);
		wrapView.setScaleY(1);

		if (rotateView != null) {
			rotateView.setScaleX(1);
			rotateView.setScaleY(1);
			rotateView.setTranslationX(0);
			rotateView.setTranslationY(0);
		}
		if (deleteView != null) {
			deleteView.setScaleX(1);
			deleteView.setScaleY(1);
			deleteView.setTranslationX(0);
			deleteView.setTranslationY(0);
		}
		if (editView != null) {
			editView.setScaleX(1);
			editView.setScaleY(1);
			editView.setTranslationX(0);
			editView.setTranslationY(0);
		}
	}

	@SuppressLint("NewApi")
	private void computeScale(float scale){
		WatermarkWrapperInterface t = getTouchedTarget();
		View wrapView = t.getWrapperView();
		View rotateView = t.getRotateView();
		View deleteView = t.getDeleteView();
		View editView = t.getEditView();
		int rotateViewWidth = rotateView == null ? 0 : rotateView.getWidth();
		int rotateViewHeight = rotateView == null ? 0 : rotateView.getHeight();
		int editViewWidth = editView == null ? 0 : editView.getWidth();
		int editViewHeight = editView == null ? 0 : editView.getHeight();
		int deleteViewWidth = deleteView == null ? 0 : deleteView.getWidth();
		int deleteViewHeight = deleteView == null ? 0 : deleteView.getHeight();

		// smallest size that still leaves room for the control buttons
		int w = rotateViewWidth + Math.max(editViewWidth, deleteViewWidth);
		int h = deleteViewHeight + Math.max(editViewHeight, rotateViewHeight);
		// Example: a rotate, edit and delete control each 40 wide and 40 tall give w = h = 80; a
		// 400 by 200 wrapper gives floors 0.2 and 0.4, so a requested 0.3 becomes 0.4.
		float scaleW = (float)w / wrapView.getWidth();
		float scaleH = (float)h /wrapView.getHeight();
		if(scale < Math.max(scaleW, scaleH)){
			scale = Math.max(scaleW, scaleH);
		}
		// With scale 0.4 the controls get 2.5.
		float scaleInner = 1/scale;

		wrapView.setScaleX(scale);
		wrapView.setScaleY(scale);

		if(rotateView != null ){
			rotateView.setScaleX(scaleInner);
			rotateView.setScaleY(scaleInner);
			// Shift equals half the growth in local units. Example: width 40 at 2.5 grows by 60,
			// so the shift is 30. Rotate moves toward negative x and y, delete toward positive x
			// and y, edit toward negative x and positive y.
			rotateView.setTranslationX(- rotateView.getWidth()
					* (rotateView.getScaleX() - 1) / 2);
			rotateView.setTranslationY(- rotateView.getHeight()
					* (rotateView.getScaleY() - 1) / 2);
		}

		if (deleteView != null) {
			deleteView.setScaleX(scaleInner);
			deleteView.setScaleY(scaleInner);
			deleteView.setTranslationX(deleteView.getWidth()
					* (deleteView.getScaleX() - 1) / 2);
			deleteView.setTranslationY(deleteView.getHeight()
					* (deleteView.getScaleY() - 1) / 2);
		}
		if (editView != null) {
			editView.setScaleY(scaleInner);
			editView.setScaleX(scaleInner);
			editView.setTranslationX(- editView.getWidth() * (editView.getScaleX() - 1)
					/ 2);
			editView.setTranslationY(editView.getHeight() * (editView.getScaleY() - 1)
					/ 2);
		}
	}

	@SuppressLint("NewApi")
	private void setTargetRotation(float rotation) {
		View v = getTouchedTarget().getWrapperView();
		v.setRotation(rotation);
	}

	@SuppressLint("NewApi")
	private void setTargetTranslation(float x, float y) {
		View v = getTouchedTarget().getWrapperView();
		v.setTranslationX(x);
		v.setTranslationY(y);
	}

	@SuppressLint("NewApi")
	private float getTargetViewGroupCenterY() {
		View v = getTouchedTarget().getWrapperView();
		float cy = v.getY() + v.getHeight() / 2; // 实际矩形中心点
		return cy;
	}

	private boolean isTouchAll() {
		return touchWhich == TOUCH_ALL;
	}

	private boolean isTouchRotate() {
		return touchWhich == TOUCH_ROTATE;
	}

	/**
	 * selectedTarget is the wrapper whose controls are shown; touchedTarget is the one the current
	 * gesture acts on.
	 */
	private WatermarkWrapperInterface selectedTarget = null;
	private WatermarkWrapperInterface touchedTarget;

	/**
	 * Runs for wrappers and their controls on ACTION_DOWN only; other actions fall through and
	 * return true.
	 */
	@Override
	@SuppressLint("NewApi")
	public boolean onTouch(View v, MotionEvent event) {
		int action = event.getActionMasked();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			// Taken when something is selected and the view is either a control or a wrapper whose
			// controls are showing.
			if (selectedTarget != null && (!(v instanceof WatermarkWrapperInterface)
					|| ((WatermarkWrapperInterface) v).isDecorViewVisible())) {
				if (v.getId() == WatermarkWrapperGenerator
						.getCtrlRotateId()) {
					// A control's parent is its wrapper, which becomes the touched target in the
					// matching mode.
					touchedTarget = (WatermarkWrapperInterface) v.getParent();
					touchWhich = TOUCH_ROTATE;
				} else if (v.getId() == WatermarkWrapperGenerator
						.getCtrlDeleteId()) {
					touchedTarget = (WatermarkWrapperInterface) v.getParent();
					touchWhich = TOUCH_DELETE;

				} else if (v.getId() == WatermarkWrapperGenerator
						.getCtrlEditId()) {
					touchedTarget = (WatermarkWrapperInterface) v.getParent();
					touchWhich = TOUCH_EDIT;

				} else {
					WatermarkWrapperInterface touchedTarget = (WatermarkWrapperInterface) v;
					Rect bound = touchedTarget.getLineBound();
					// Only a press inside the wrapper's line bound counts as a drag; needWrapper
					// true tells the listener the wrapper was already selected.
					if (bound.contains((int) event.getX(), (int) event.getY())) {
						this.touchedTarget = touchedTarget;
						touchWhich = TOUCH_ALL;
						eventListener.onDown(touchedTarget, true);
					} else {
						// reset the selected , cause touch outside of the
						// content area.
						this.touchedTarget = null;
						touchWhich = TOUCH_NONE;
						// Returning false with the view unclickable lets the press go to whatever
						// lies beneath.
						v.setClickable(false);
						v.setLongClickable(false);
						return false;
					}
				}
			} else {
				// Nothing is selected, or the wrapper's controls are hidden. A press on the rotate
				// control is consumed and does nothing.
				if (v.getId() == WatermarkWrapperGenerator
						.getCtrlRotateId()) {
					return true;
				}
				WatermarkWrapperInterface touchedTarget = (WatermarkWrapperInterface) v;
				Rect bound = touchedTarget.getLineBound();
				if (bound.contains((int) event.getX(), (int) event.getY())) {
					v.setOnTouchListener(null);
					// Selecting here also sets TOUCH_ALL, so the same press can start a drag at
					// once.
					onWatermarkBeTouchedDown(v);
					eventListener.onDown(touchedTarget, false);
				} else {
					return false;
				}

			}
			break;
		}
		return true;
	}

	/**
	 * A wrapper is compared directly with the selection; any other view is compared through its
	 * parent, cast to a wrapper.
	 */
	private boolean isSelectView(View v) {
		boolean isSelected;
		if (v instanceof WatermarkWrapperInterface) {
			if (v == selectedTarget)
				isSelected = true;
			else
				isSelected = false;
		} else {
			WatermarkWrapperInterface wrap = (WatermarkWrapperInterface) v
					.getParent();
			if (wrap == null) {
				isSelected = false;
			} else if (wrap == selectedTarget) {
				isSelected = true;
			} else {
				isSelected = false;
			}

		}
		return isSelected;
	}

	@Override
	public void removeView(View view) {
		super.removeView(view);
	}

	/**
	 * Same scroll and down handling as the main listener, but scroll distances are applied
	 * unscaled.
	 */
	class OnSelectGestureListener extends
			GestureDetector.SimpleOnGestureListener {

		View target;

		@Override
		public boolean onSingleTapConfirmed(MotionEvent event) {
			return true;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return true;
		}

		@Override
		public boolean onDoubleTap(MotionEvent event) {
			return true;
		}

		@Override
		public void onLongPress(MotionEvent e) {
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			WatermarkWrapperInterface wrapper = getTouchedTarget();
			if (wrapper != null) {
				if (isTouchAll()) {
					View v = wrapper.getWrapperView();
					float x = v.getTranslationX();
					float y = v.getTranslationY();

					setTargetTranslation(x - distanceX, y - distanceY);
				} else if (isTouchRotate()) {
					handleRotate(e2);
				}
			}
			return true;
		}

		@SuppressLint("NewApi")
		@Override
		public boolean onDown(MotionEvent e) {
			if (getTouchedTarget() != null) {
				if (isTouchRotate()) {
					handleRotateDown(e);
				}
			}
			return true;
		}

	}

	@Override
	public void onClick(View v) {
		// A click on this layout itself clears the selection.
		if (v == this) {
			clearAllSelect();
		} else {
			if (v.getId() == WatermarkWrapperGenerator
					.getCtrlDeleteId()) {
				// The delete and edit controls report their parent wrapper; anything else is taken
				// as a wrapper and becomes the selection.
				touchedTarget = (WatermarkWrapperInterface) v.getParent();
				eventListener.onRemove(touchedTarget);
			} else if (v.getId() == WatermarkWrapperGenerator
					.getCtrlEditId()) {
				touchedTarget = (WatermarkWrapperInterface) v.getParent();
				eventListener.onTap(touchedTarget);
			} else {
				WatermarkWrapperInterface old = selectedTarget;
				selectedTarget = (WatermarkWrapperInterface) v;
				if (old != null) {
					old.setDecorViewVisible(false);
					// The click listener is removed and this layout is the touch listener, so
					// later presses on either wrapper go through onTouch.
					old.getWrapperView().setOnClickListener(null);
					old.getWrapperView().setOnTouchListener(this);
				}
				selectedTarget.setDecorViewVisible(true);
				selectedTarget.getWrapperView().setOnClickListener(null);
				selectedTarget.getWrapperView().setOnTouchListener(this);

			}
		}
	}

	/**
	 * Swaps the selection to v, hiding the old wrapper's controls and showing the new one's, then
	 * makes v the touched target in drag mode.
	 */
	private void onWatermarkBeTouchedDown(View v) {
		WatermarkWrapperInterface old = selectedTarget;
		selectedTarget = (WatermarkWrapperInterface) v;
		if (old != null) {
			old.setDecorViewVisible(false);
			old.getWrapperView().setOnClickListener(null);
			old.getWrapperView().setOnTouchListener(this);
		}
		selectedTarget.setDecorViewVisible(true);
		selectedTarget.getWrapperView().setOnClickListener(null);
		selectedTarget.getWrapperView().setOnTouchListener(this);

		touchedTarget = selectedTarget;
		touchWhich = TOUCH_ALL;
	}

	/**
	 * Debug text listing each child's index and hashCode.
	 */
	public static String printChild(ViewGroup parent) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < parent.getChildCount(); i++) {
			sb.append("i:").append(i).append("=")
					.append(parent.getChildAt(i).hashCode()).append(" , ");
		}
		String s = sb.toString();
		return s;
	}

	public WatermarkWrapperInterface getCurrentSelect() {
		return selectedTarget;
	}

	/**
	 * A null target leaves the current selection untouched; use clearAllSelect to deselect.
	 */
	public void setCurrentSelect(WatermarkWrapperInterface target) {
		if (target != null) {
			WatermarkWrapperInterface old = selectedTarget;
			selectedTarget = target;
			if (old != null) {
				old.setDecorViewVisible(false);
				old.getWrapperView().setOnClickListener(null);
				old.getWrapperView().setOnTouchListener(this);
			}
			selectedTarget.setDecorViewVisible(true);
			selectedTarget.getWrapperView().setOnClickListener(null);
			selectedTarget.getWrapperView().setOnTouchListener(this);
		}
	}

	/**
	 * Returns the wrapper that was selected, or null if none, after hiding its controls.
	 */
	public WatermarkWrapperInterface clearAllSelect() {
		WatermarkWrapperInterface target = null;
		if (selectedTarget != null) {
			target = selectedTarget;
			selectedTarget = null;
		}
		if (target != null) {
			target.setDecorViewVisible(false);
			target.getWrapperView().setOnClickListener(null);
			target.getWrapperView().setOnTouchListener(this);
		}
		return target;
	}

	// snaps the rotation to the nearest right angle when within the tolerance
	private float checkRotateAngel(float resultRotation) {

		// The test uses strict bounds on the absolute angle and keeps the sign. Example: -91.5
		// lies in (87, 93), so it becomes -90; 93 exactly is left alone; 1.5 becomes 0; 358.5
		// matches no entry and is kept.
		float absRotateAngel = Math.abs(resultRotation);
		Float result = null;
		for (int angel : HOR_ANGEL) {
			if (absRotateAngel < angel + ROTATE_MIN_ANGEL
					&& absRotateAngel > angel - ROTATE_MIN_ANGEL) {
				result = (float) angel * (resultRotation > 0 ? 1 : -1);
				break;
			}
		}

		return result != null ? result : resultRotation;
	}

	/**
	 * Wraps by at most one turn. Examples: 370 gives 10 and -365 gives -5, but 725 gives 365.
	 */
	private float angelTranslate(float resultRotation) {
		if (resultRotation >= 360) {
			resultRotation = resultRotation - 360;
		} else if (resultRotation <= -360) {
			resultRotation = resultRotation + 360;
		}
		return resultRotation;
	}

	/**
	 * onDown comes from onTouch with needWrapper true for the already selected wrapper and false
	 * for a newly selected one; onTap and onRemove come from clicks on the edit and delete
	 * controls.
	 */
	public interface WatermakEventListener {
		void onDown(WatermarkWrapperInterface currentTarget, boolean needWrapper);
		void onTap(WatermarkWrapperInterface currentTarget);
		void onRemove(WatermarkWrapperInterface target);
		void onSwap(int firstIndex, WatermarkWrapperInterface scourceTarget,
				int secondIndex, WatermarkWrapperInterface targetTarget);
	}

}
