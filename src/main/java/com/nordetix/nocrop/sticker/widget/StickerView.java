/*
 * Hosts image and text sticker views as children and lets the user select, drag, pinch, rotate,
 * mirror, copy and delete them. Each child is wrapped in a ViewImage, which keeps its transform in
 * a ViewMatrixHelper and a dashed border path with corner buttons mapped through that transform.
 * Touch input always goes to a single-point detector, and to double-tap, rotate and scale
 * detectors only while a sticker is selected. onDown picks the topmost hit sticker and sets its
 * touch mode, which later scroll, tap and up callbacks act on. mStickers is kept in back-to-front
 * order, and mSelectedSticker is the one whose border draw() paints. Delete, copy, mirror and
 * rotation-reset animations each start only while the shared mAnimShowing flag is false.
 */
package com.nordetix.nocrop.sticker.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.finnalwin.fontlab.R;
import com.nordetix.fontphoto.activity.ThirdVersionEditActivity;
import com.nordetix.fontphoto.bean.ResultSize;
import com.nordetix.fontphoto.bean.TextLocationInfo;
import com.nordetix.fontphoto.util.SystemUtil;
import com.nordetix.fontphoto.view.ColorStickerView;
import com.nordetix.gesture.GestureDetector;
import com.nordetix.gesture.RotateGestureDetector;
import com.nordetix.text.activity.TextEditActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 贴纸容器视图
 */
public class StickerView extends ViewGroup implements RotateGestureDetector.OnRotateGestureListener,
        ScaleGestureDetector.OnScaleGestureListener, GestureDetector.OnGestureListener {
    private final String TAG = "StickerView";

    // 缺省动画时长
    private final static int DEFAULT_ANIM_TIME = 400;
    // 单点手势响应
    private com.nordetix.gesture.GestureDetector mSinglePointGestureDetector;
    // 缩放手势响应
    private ScaleGestureDetector mScaleGestureDetector;
    // 旋转手势响应
    private RotateGestureDetector mRotateGestureDetector;
    // 双击事件响应
    private android.view.GestureDetector mTextGesture;
    // 画笔
    private Paint mPaint;
    // 当前选择的贴纸
    private ViewImage mSelectedSticker;
    // 贴纸列表
    private List<ViewImage> mStickers;
    /**
     * Decides in onDown which kind of sticker a tap may select. It starts as NONE, so until
     * setCurStickerOperMode is called, tapping a sticker other than the selected one leaves
     * nothing selected.
     */
    private StickerOperMode curStickerOperMode;
    // 动画是否执行中
    private boolean mAnimShowing = false;
    // 删除按钮Drawable
    private Drawable mDelDrawable;
    // 编辑按钮Drawable
    private Drawable mEditDrawable;
    // 翻转按钮Drawable
    private Drawable mSwapDrawable;
    // 旋转按钮Drawable
    private Drawable mRotateDrawable;
    // 贴纸视图单元单击事件
    private OnStickerClickListener mListener;
    // 参照分辨率
    private int resolution = 1080;
    /**
     * onScroll shows the grid while a sticker is dragged and onUp hides it on every finger lift.
     * Neither checks for null, so this listener must be set before touch input arrives.
     */
    private OnGridListener onGridListener;
    /**
     * Set only by the int constructor.
     */
    private Context context;
    /**
     * Read by onMeasure for a fixed size, and by ViewImage.copy for its offsets, so copy needs a
     * view built with a ResultSize.
     */
    private ResultSize resultSize;

    /**
     * Every constructor builds the four detectors and an empty list before calling init(). init()
     * wraps that list and configures the single-point detector, so it must run after both exist.
     */
    public StickerView(Context context) {
        super(context);
        mSinglePointGestureDetector = new com.nordetix.gesture.GestureDetector(getContext(), this);
        mScaleGestureDetector = new ScaleGestureDetector(getContext(), this);
        mRotateGestureDetector = new RotateGestureDetector(getContext(), this);
        // The double tap is reported only for a selected TextView sticker. onTouchEvent feeds this
        // detector only while something is selected, so a double tap on an unselected sticker
        // starts with the first tap selecting it.
        mTextGesture = new android.view.GestureDetector(getContext(),
                new android.view.GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onDoubleTap(MotionEvent e) {
                        if (mListener != null && mSelectedSticker != null
                                && mSelectedSticker.getView() instanceof TextView) {
                            mListener.onTextDoubleClick(mSelectedSticker);
                        }
                        // SimpleOnGestureListener returns false here, and onTouchEvent ignores
                        // this detector's result anyway.
                        return super.onDoubleTap(e);
                    }
                });
        mStickers = new ArrayList<>();
        curStickerOperMode = StickerOperMode.NONE;
        init();
    }

    /**
     * Same set-up as the other constructors. resultSize stays null, so the measured size comes
     * from the parent's specs.
     */
    public StickerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mSinglePointGestureDetector = new com.nordetix.gesture.GestureDetector(getContext(), this);
        mScaleGestureDetector = new ScaleGestureDetector(getContext(), this);
        mRotateGestureDetector = new RotateGestureDetector(getContext(), this);
        mTextGesture = new android.view.GestureDetector(getContext(),
                new android.view.GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onDoubleTap(MotionEvent e) {
                        if (mListener != null && mSelectedSticker != null
                                && mSelectedSticker.getView() instanceof TextView) {
                            mListener.onTextDoubleClick(mSelectedSticker);
                        }
                        return super.onDoubleTap(e);
                    }
                });
        mStickers = new ArrayList<>();
        curStickerOperMode = StickerOperMode.NONE;
        init();
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSinglePointGestureDetector = new com.nordetix.gesture.GestureDetector(getContext(), this);
        mScaleGestureDetector = new ScaleGestureDetector(getContext(), this);
        mRotateGestureDetector = new RotateGestureDetector(getContext(), this);
        mTextGesture = new android.view.GestureDetector(getContext(),
                new android.view.GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onDoubleTap(MotionEvent e) {
                        if (mListener != null && mSelectedSticker != null
                                && mSelectedSticker.getView() instanceof TextView) {
                            mListener.onTextDoubleClick(mSelectedSticker);
                        }
                        return super.onDoubleTap(e);
                    }
                });
        mStickers = new ArrayList<>();
        curStickerOperMode = StickerOperMode.NONE;
        init();
    }

    /**
     * The only constructor that stores a ResultSize. That fixes the measured size and makes copy()
     * usable.
     */
    public StickerView(Context context, ResultSize resultSize) {
        super(context);
        mSinglePointGestureDetector = new com.nordetix.gesture.GestureDetector(getContext(), this);
        mScaleGestureDetector = new ScaleGestureDetector(getContext(), this);
        mRotateGestureDetector = new RotateGestureDetector(getContext(), this);
        mTextGesture = new android.view.GestureDetector(getContext(),
                new android.view.GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onDoubleTap(MotionEvent e) {
                        if (mListener != null && mSelectedSticker != null
                                && mSelectedSticker.getView() instanceof TextView) {
                            mListener.onTextDoubleClick(mSelectedSticker);
                        }
                        return super.onDoubleTap(e);
                    }
                });
        mStickers = new ArrayList<>();
        curStickerOperMode = StickerOperMode.NONE;
        this.resultSize = resultSize;
        init();
    }

    /**
     * context and resolution are stored after init(), which does not read them.
     */
    public StickerView(Context context, int resolution) {
        super(context);

        mSinglePointGestureDetector = new com.nordetix.gesture.GestureDetector(getContext(), this);
        mScaleGestureDetector = new ScaleGestureDetector(getContext(), this);
        mRotateGestureDetector = new RotateGestureDetector(getContext(), this);
        mTextGesture = new android.view.GestureDetector(getContext(),
                new android.view.GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onDoubleTap(MotionEvent e) {
                        if (mListener != null && mSelectedSticker != null
                                && mSelectedSticker.getView() instanceof TextView) {
                            mListener.onTextDoubleClick(mSelectedSticker);
                        }
                        return super.onDoubleTap(e);
                    }
                });
        mStickers = new ArrayList<>();
        curStickerOperMode = StickerOperMode.NONE;
        init();
        this.context = context;
        this.resolution = resolution;
    }

    /**
     * 初始化
     */
    private void init() {
        // A ViewGroup that will not draw can have draw() skipped, and draw() is what paints the
        // selection border.
        setWillNotDraw(false);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        mEditDrawable = getResources().getDrawable(R.drawable.ic_ctrl_edit);
        mDelDrawable = getResources().getDrawable(R.drawable.ic_ctrl_delete_selector);
        mRotateDrawable = getResources().getDrawable(R.drawable.ic_ctrl_rotation_selector);
        mSwapDrawable = getResources().getDrawable(R.drawable.ic_ctrl_swap);
        // The wrapper locks each single call such as add, remove or get. It is assigned back to
        // the same field, so all later code uses the wrapped list.
        mStickers = Collections.synchronizedList(mStickers);
        mSinglePointGestureDetector.setIsLongpressEnabled(false);
        mPaint = new Paint();
        mPaint.setFilterBitmap(true);
        mPaint.setAntiAlias(true);
        // One shared Paint is used for all borders. drawBoarder sets its style, effect, width and
        // colour on every call.
        mPaint.setStyle(Paint.Style.STROKE);
    }

    /**
     * 添加图片贴纸
     */
    public ViewImage addSticker(View view, int screenWidth, int screenHeight) {
        // UNSPECIFIED mode lets the child report its own natural size, which is then used
        // unchanged as its layout size.
        view.measure(MeasureSpec.makeMeasureSpec(ViewGroup.LayoutParams.WRAP_CONTENT, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(ViewGroup.LayoutParams.WRAP_CONTENT,
                        MeasureSpec.UNSPECIFIED));

        int viewMeasuredWidth = view.getMeasuredWidth();
        int viewMeasuredHeight = view.getMeasuredHeight();

        // Centres the view in the given area. For example, a 1080x1920 area and a 400x120 view
        // give left 340, top 900, right 740, bottom 1020. A view larger than the area gets a
        // negative left or top.
        int l = (screenWidth - viewMeasuredWidth) / 2;
        int t = (screenHeight - viewMeasuredHeight) / 2;
        int r = l + viewMeasuredWidth;
        int b = t + viewMeasuredHeight;

        Rect rect = new Rect(l, t, r, b);

        view.layout(rect.left, rect.top, rect.right, rect.bottom);
        StickerDst stickerDst = new StickerDst(rect, 0);
        ViewImage viewSticker = new ViewImage(view, stickerDst);
        // The child is laid out before it is added. Appending to mStickers puts the new sticker at
        // the top of the hit-test order that onDown walks from the end.
        addView(view);
        mStickers.add(viewSticker);
        // Resets the previous selection's touch mode before the new sticker takes its place, so no
        // stale mode carries over.
        clearSelected();
        mSelectedSticker = viewSticker;
        if (mListener != null) {
            mListener.onStickerSelected(mSelectedSticker);
        }

        invalidate();
        return viewSticker;
    }


    /**
     * 添加文字贴纸
     */
    public ViewImage addSticker(View view, int screenWidth, int screenHeight, TextEditActivity.TextStickerInfo info) {
        // Same placement as the image variant. The three-argument ViewImage keeps the text info,
        // and its initMatrix shrinks a TextView to 0.7 of its laid-out size.
        view.measure(MeasureSpec.makeMeasureSpec(ViewGroup.LayoutParams.WRAP_CONTENT, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(ViewGroup.LayoutParams.WRAP_CONTENT,
                        MeasureSpec.UNSPECIFIED));

        int viewMeasuredWidth = view.getMeasuredWidth();
        int viewMeasuredHeight = view.getMeasuredHeight();

        int l = (screenWidth - viewMeasuredWidth) / 2;
        int t = (screenHeight - viewMeasuredHeight) / 2;
        int r = l + viewMeasuredWidth;
        int b = t + viewMeasuredHeight;

        Rect rect = new Rect(l, t, r, b);
        // Logs the centred rectangle before layout.
        Log.i("StickerDst", "layout.left:" + rect.left + "layout.top:" + rect.top + "layout.right:" + rect.right
                + "layout.bottom" + rect.bottom);
        view.layout(rect.left, rect.top, rect.right, rect.bottom);
        StickerDst stickerDst = new StickerDst(rect, 0);
        ViewImage viewSticker = new ViewImage(view, stickerDst, info);
        addView(view);
        mStickers.add(viewSticker);
        clearSelected();
        mSelectedSticker = viewSticker;
        if (mListener != null) {
            mListener.onStickerSelected(mSelectedSticker);
        }

        invalidate();
        return viewSticker;
    }

    /**
     * 触屏事件处理
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The single-point detector always sees events, so a tap on an empty area can still clear
        // the selection.
        boolean result = false;
        // 处理单击事件
        result |= mSinglePointGestureDetector.onTouchEvent(event);
        // Rotate and scale gestures are recognised only once a sticker is already selected.
        if (mSelectedSticker != null) {
            // 处理双击事件
             mTextGesture.onTouchEvent(event);
            // 处理旋转事件
            result |= mRotateGestureDetector.onTouchEvent(event);
            // 处理缩放事件
            result |= mScaleGestureDetector.onTouchEvent(event);

        }
        // Repaints on every event so the border follows the sticker while it moves.
        postInvalidate();
        return result;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the ResultSize constructor sets resultSize; a view built otherwise takes its size
        // from the specs.
        if (resultSize != null) {
            setMeasuredDimension(resultSize.getViewWidth(), resultSize.getViewHeight());
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
        // Remeasures every sticker the same way addSticker does, so onLayout can read each child's
        // measured size.
        if (mStickers.size() > 0) {
            for (ViewImage sticker : mStickers) {
                View view = sticker.getView();
                view.measure(MeasureSpec.makeMeasureSpec(ViewGroup.LayoutParams.WRAP_CONTENT, MeasureSpec.UNSPECIFIED),
                        MeasureSpec.makeMeasureSpec(ViewGroup.LayoutParams.WRAP_CONTENT,
                                MeasureSpec.UNSPECIFIED));
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Re-centres every sticker at its measured size and gives it a new StickerDst.
        // setStickerDst passes false to init, so the existing ViewMatrixHelper is kept and the 0.7
        // text scale is not applied again. For example, a 1080x1350 view and a 400x120 child give
        // 340,615,740,735.
        if (mStickers.size() > 0) {
            int width = getMeasuredWidth();
            int height = getMeasuredHeight();

            for (ViewImage sticker : mStickers) {
                View view = sticker.getView();
                int viewMeasuredWidth = view.getMeasuredWidth();
                int viewMeasuredHeight = view.getMeasuredHeight();

                int layoutL = (width - viewMeasuredWidth) / 2;
                int layoutT = (height - viewMeasuredHeight) / 2;
                int layoutR = layoutL + viewMeasuredWidth;
                int layoutB = layoutT + viewMeasuredHeight;
                view.layout(layoutL, layoutT, layoutR, layoutB);

                sticker.setStickerDst(new StickerDst(new Rect(layoutL, layoutT, layoutR, layoutB), 0));
            }
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // Children are painted by super.draw first, so the border and buttons land on top of every
        // sticker.
        super.draw(canvas);

        if (mSelectedSticker != null) {
            mSelectedSticker.drawBoarder(canvas, mPaint);
        }
    }

    /**
     * 设置贴纸操作模式
     *
     * @param stickerOperMode 贴纸操作模式
     */
    public void setCurStickerOperMode(StickerOperMode stickerOperMode) {
        curStickerOperMode = stickerOperMode;
    }

    @Override
    public boolean onDown(MotionEvent e) {

        boolean handled = false;
        // Walks from the end because each hit sticker is moved to the end. The most recently
        // touched sticker is therefore found first where stickers overlap.
        for (int i = mStickers.size() - 1; i >= 0; i--) {
            ViewImage sticker = mStickers.get(i);
            if (sticker.onDown(e)) {

                //To bring to last
                mStickers.remove(sticker);
                // Moving the hit sticker to the end keeps list order and hit order in step.
                // bringToFront below does the same for the child drawing order, but only when
                // something ends up selected.
                mStickers.add(sticker);

                // Touching the already selected sticker skips the mode check. Otherwise the mode
                // decides whether the hit sticker becomes selected; a kind it does not allow keeps
                // the old selection.
                if (mSelectedSticker != sticker) {
                    switch (curStickerOperMode) {
                        case STICKER_ALL:
                            mSelectedSticker = sticker;
                            if (mListener != null) {
                                mListener.onStickerSelected(mSelectedSticker);
                            }
                            break;
                        case IMAGE_STICKER:
                            if (sticker.getView() instanceof ColorStickerView) {
                                mSelectedSticker = sticker;
                                if (mListener != null) {
                                    mListener.onStickerSelected(mSelectedSticker);
                                }
                            }
                            break;
                        case TEXT_STICKER:
                            if (sticker.getView() instanceof TextView) {
                                mSelectedSticker = sticker;
                                if (mListener != null) {
                                    mListener.onStickerSelected(mSelectedSticker);
                                }
                            }
                            break;
                        case NONE:
                            mSelectedSticker = null;
                            if (mListener != null) {
                                mListener.onStickerSelected(mSelectedSticker);
                            }
                            break;
                    }
                }
                // After the NONE case this is null, so the child drawing order stays as it was.
                if (mSelectedSticker != null) {
                    mSelectedSticker.getView().bringToFront();
                }
                handled = true;
                break;
            }
        }

        // A touch that hits no sticker drops the selection and reports null to the listener.
        if (!handled && mSelectedSticker != null) {
            clearSelected();
            if (mListener != null) {
                mListener.onStickerSelected(null);
            }
        }

        return handled;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // Acts on the mode that ViewImage.onDown set for the selected sticker when the finger went
        // down. Delete goes to the listener for any sticker kind, edit only for a TextView and
        // swap only for a ColorStickerView. Any tap while something is selected counts as handled.
        boolean handled = false;
        if (mSelectedSticker != null) {
            if (mSelectedSticker.getTouchMode() == Mode.DELETE) {
                if (mListener != null) {
                    mListener.onStickerDeletePressed(mSelectedSticker);
                }
            } else if (mSelectedSticker.getTouchMode() == Mode.EDIT) {
                if (mListener != null && mSelectedSticker.getView() instanceof TextView) {
                    mListener.onStickerEditPressed(mSelectedSticker);
                }
            } else if (mSelectedSticker.getTouchMode() == Mode.SWAP) {
                if (mListener != null && mSelectedSticker.getView() instanceof ColorStickerView) {
                    mListener.onStickerSwapPressed(mSelectedSticker);
                }
            }

            handled = true;
        }
        return handled;
    }

    public void setOnGridListener(OnGridListener onGridListener) {
        this.onGridListener = onGridListener;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // scrollRotate takes e2 plus the distances as the previous finger point, so the distances
        // are previous minus current. Translating by their negatives moves the sticker with the
        // finger.
        boolean handled = false;
        if (mSelectedSticker != null) {
            Mode stickerMode = mSelectedSticker.getTouchMode();

            if (stickerMode == Mode.MOVE) {
                // adjust translate
                mSelectedSticker.translate(-distanceX, -distanceY);
                onGridListener.showGrid();
            } else if (stickerMode == Mode.ROTATE) {
                //adjust rotate, scale
                mSelectedSticker.scrollRotate(e2, distanceX, distanceY);
            }
            handled = true;
        }
        return handled;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public boolean onUp(MotionEvent e) {
        // Resetting the mode matters because ViewImage.onDown turns NONE into MOVE only, so a mode
        // left over would carry into the next gesture.
        onGridListener.hideGrid();
        boolean handled = false;
        if (mSelectedSticker != null) {
            mSelectedSticker.resetTouchMode();
            handled = true;
        }

        return handled;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        boolean handle = false;
        if (mSelectedSticker != null) {
            // The detector's factor is relative to the previous event. It is passed to scale() as
            // a factor, the same way the animations pass their end/start ratios.
            mSelectedSticker.scale(detector.getScaleFactor());
            handle = true;
        }
        return handle;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        // Returning false when nothing is selected keeps the detector from starting a pinch.
        return mSelectedSticker != null;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {

    }

    @Override
    public boolean onRotate(RotateGestureDetector detector) {
        boolean handle = false;
        if (mSelectedSticker != null) {
            // The detector's per-event delta is applied with its sign flipped.
            mSelectedSticker.rotate(-detector.getRotationDegreesDelta());
            handle = true;
        }

        return handle;
    }

    @Override
    public boolean onRotateBegin(RotateGestureDetector detector) {
        return mSelectedSticker != null;
    }

    @Override
    public void onRotateEnd(RotateGestureDetector detector) {

    }

    /**
     * 获取ViewGroup贴纸数目
     *
     * @return 贴纸数目
     */
    public int getStickerCount() {
        return mStickers.size();
    }

    /**
     * 获取当前贴纸数目
     *
     * @return 贴纸数目
     */
    public int getMyStickerCount() {
        // Counts child views rather than list entries, taking both ColorStickerView and ImageView
        // children.
        int count = 0;
        final int childCount = getChildCount();
        if (childCount == 0) {
            return 0;
        }
        for (int i = 0; i < childCount; i++) {
            View view = getChildAt(i);
            if (view instanceof ColorStickerView || view instanceof ImageView) {
                count++;
            }
        }
        return count;
    }

    /**
     * 获取贴纸数目
     *
     * @return 贴纸数目
     */
    public int getImageStickerCount() {
        // Counts only list entries whose view is an ImageView.
        int count = 0;
        if (mStickers.size() > 0) {
            for (ViewImage s : mStickers) {
                if (s.getView() instanceof ImageView) {
                    count += 1;
                }
            }
        }
        return count;
    }

    public void setOnStickerClickListener(OnStickerClickListener listener) {
        mListener = listener;
    }

    /**
     * 删除指定贴纸
     *
     * @param uIView 贴纸
     */
    public void deleteSticker(ViewImage uIView) {
        // Defaults to the animated removal.
        deleteSticker(uIView, false);
    }

    /**
     * 添加贴纸
     *
     * @param textView 贴纸
     */
    public void addTextSticker(ViewImage textView) {
        // Adds an existing ViewImage without measuring, laying out or selecting it. Its position
        // comes from the next layout pass, where onLayout re-centres it.
        View view = textView.getView();
        addView(view);
        mStickers.add(textView);
        invalidate();
    }

    /**
     * 删除指定贴纸
     *
     * @param uIView 贴纸
     * @param force  是否强制删除，不执行动画
     */
    public void deleteSticker(final ViewImage uIView, boolean force) {
        // Forced removal is immediate. A sticker not in the list is ignored, and clearing the
        // selection here sends no listener callback.
        if (force) {
            if (mStickers.size() > 0 && mStickers.contains(uIView)) {
                mStickers.remove(uIView);
                removeView(uIView.getView());
                if (mSelectedSticker == uIView) {
                    clearSelected();
                }
            }
        } else {
            // While any tracked animation runs, an animated delete request does nothing at all.
            if (!mAnimShowing) {
                final ViewMatrixHelper helper = uIView.getMatrixHelper();
                //init
                float startTransY = helper.getTranslateY();
                float currTransX = helper.getTranslateX();
                float currScale = helper.getScaleX();
                //animTransY
                float stopTransY = (getHeight() / 2.0f) + 100;
                final ValueAnimator animTransY = ValueAnimator.ofFloat(startTransY, stopTransY);
                // Only the Y animator carries the removal listener. All three share one duration,
                // so the sticker is removed when the Y movement finishes.
                RemoveAnimListener listener = new RemoveAnimListener(uIView);
                animTransY.addListener(listener);
                animTransY.setDuration(DEFAULT_ANIM_TIME);
                animTransY.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        // Each frame translates by the gap between the animated value and the
                        // helper's current value. Because translate takes relative steps, this
                        // lands exactly on the animated value even if frames are skipped.
                        float end = (float) animation.getAnimatedValue();
                        float start = helper.getTranslateY();
                        float diff = end - start;//adjust value
                        uIView.translate(0, diff);
                    }
                });
                //animTransX
                int stopTransX = 3 * (getWidth() / 2) / 4;
                ValueAnimator animTransX = ValueAnimator.ofFloat(currTransX, stopTransX);
                animTransX.setDuration(DEFAULT_ANIM_TIME);
                animTransX.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float end = (float) animation.getAnimatedValue();
                        float start = helper.getTranslateX();
                        float diff = end - start;//adjust value
                        uIView.translate(diff, 0);
                    }
                });
                //animScale
                ValueAnimator animScale = ValueAnimator.ofFloat(currScale, 0.01f);
                animScale.setDuration(DEFAULT_ANIM_TIME);
                animScale.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float end = (float) animation.getAnimatedValue();
                        float start = helper.getScaleX();
                        float rv = end / start;//adjust value
                        uIView.scale(rv);
                    }
                });

                // The three animators start together and are not joined in a set. They stay in
                // step only because their durations are equal.
                animTransX.start();
                animTransY.start();
                animScale.start();
            }
        }
    }

    /**
     * 清除当前选中贴纸
     */
    public void clearSelected() {
        // Resets the mode so an unfinished gesture does not act on the sticker later. No listener
        // is called here; callers that need one, such as onDown, report it themselves.
        if (mSelectedSticker != null) {
            mSelectedSticker.resetTouchMode();
            mSelectedSticker = null;
            postInvalidate();
        }
    }

    /**
     * 动画监听
     */
    public class BaseAnimListener implements Animator.AnimatorListener {

        /**
         * Every animator that carries this listener sets and clears the shared flag. Delete, copy,
         * swap and resetRotate read the flag before starting.
         */
        @Override
        public void onAnimationStart(Animator animation) {
            mAnimShowing = true;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            mAnimShowing = false;
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            mAnimShowing = false;
        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    }

    /**
     * 删除贴纸动画监听
     */
    public class RemoveAnimListener extends BaseAnimListener {
        /**
         * Removal waits for the end of the animation. The contains check skips a sticker that was
         * already removed, for example by a forced delete during the animation.
         */
        private ViewImage sticker;

        public RemoveAnimListener(ViewImage sticker) {
            this.sticker = sticker;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);

            if (mStickers.size() > 0 && mStickers.contains(sticker)) {
                mStickers.remove(sticker);
                removeView(sticker.getView());
                if (mSelectedSticker == sticker) {
                    clearSelected();
                }
            }
        }
    }

    /**
     * 资源回收
     */
    public void recyle() {
        // Leaves mStickers null; of this class's methods only clearAllStickers checks for that.
        if (mStickers.size() > 0) {
            // Runs only when stickers exist; with an empty list the list object is kept.
            removeAllViews();
            mStickers.clear();
            mStickers = null;
        }
    }

    public void setSelectedViewImage(ViewImage viewImage) {
        // Sets the selection without any listener callback and without resetting the previous
        // sticker's touch mode.
        mSelectedSticker = viewImage;
        postInvalidate();
    }

    /**
     * 获取当前文本数目
     *
     * @return 文本数目
     */
    public int getMyTextCount() {
        // Counts TextView children. copy() uses this count to choose where a copied sticker goes.
        int count = 0;
        final int childCount = getChildCount();
        if (childCount == 0) {
            return 0;
        }
        for (int i = 0; i < childCount; i++) {
            View view = getChildAt(i);
            if (view instanceof TextView) {
                count++;
            }
        }
        return count;
    }

    /**
     * 获取最后一个文本视图
     *
     * @return 文本视图
     */
    public TextView getLastText() {
        // Walks the children from the end, so this returns the text view drawn on top.
        final int childCount = getChildCount();
        if (childCount == 0) {
            return null;
        }
        for (int i = childCount - 1; i >= 0; i--) {
            View view = getChildAt(i);
            if (view instanceof TextView) {
                return (TextView) view;
            }
        }

        return null;
    }

    /**
     * Walks mStickers from the end, so this returns the most recently touched or added text
     * sticker.
     */
    public ViewImage getLastText1() {
        ViewImage viewSticker = null;
        for (int i = mStickers.size() - 1; i >= 0; i--) {
            viewSticker = mStickers.get(i);
            if (viewSticker.getView() instanceof TextView) {
                return viewSticker;
            }

        }
        return null;
    }

    /**
     * Returns a new list in back-to-front order. Changing it does not change the stickers held
     * here.
     */
    public List<ViewImage> getTextText() {
        List<ViewImage> textStickers = new ArrayList<>();
        ViewImage viewSticker = null;
        for (int i = 0; i < mStickers.size(); i++) {
            viewSticker = mStickers.get(i);
            if (viewSticker.getView() instanceof TextView) {
                textStickers.add(viewSticker);
            }
        }
        return textStickers;
    }

    /**
     * Collects only ColorStickerView stickers, in back-to-front order.
     */
    public List<ViewImage> getImageSticker() {
        List<ViewImage> imageStickers = new ArrayList<>();
        ViewImage viewSticker = null;
        for (int i = 0; i < mStickers.size(); i++) {
            viewSticker = mStickers.get(i);
            if (viewSticker.getView() instanceof ColorStickerView) {
                imageStickers.add(viewSticker);
            }
        }
        return imageStickers;
    }


    /**
     * 文本输入tab是否获取焦点
     *
     * @return 文本输入tab是否获取焦点
     */
    public boolean isTextFocus() {
        // True only while the selected sticker wraps a TextView.
        boolean b = false;
        if (mSelectedSticker != null) {
            View view = mSelectedSticker.getView();
            if (view instanceof TextView) {
                b = true;
            }
        }
        return b;
    }

    public void clearAllStickers() {
        // Clears the selection first, so draw() has no border left to paint for a removed view.
        if (mStickers != null && mStickers.size() > 0) {
            clearSelected();
            removeAllViews();
            mStickers.clear();
        }
    }

    /**
     * 贴纸视图单元单击事件
     */
    public interface OnStickerClickListener {
        public void onStickerEditPressed(ViewImage mSelectedSticker);

        /**
         * Sent only from a double tap while the selected sticker is a TextView.
         */
        public void onTextDoubleClick(ViewImage mSelectedSticker);

        public void onStickerDeletePressed(ViewImage mSelectedSticker);

        /**
         * Receives null when a tap on an empty area clears the selection or NONE mode deselects.
         */
        public void onStickerSelected(ViewImage mSelectedSticker);

        public void onStickerSwapPressed(ViewImage sticker);


    }

    public boolean isAnimShowing() {
        return mAnimShowing;
    }

    public interface OnGridListener {
        void showGrid();

        void hideGrid();
    }


    /**
     * Wraps one child view. The border rectangle, its three corner points and its centre are kept
     * in layout coordinates, and transformPath maps them through the helper matrix after every
     * transform change. The mapped corners hold the delete button (top-left), rotate button
     * (top-right) and edit or swap button (bottom-left).
     */
    public class ViewImage {
        // 删除按钮的半径
        private int btnDelOffset = 30;
        // 旋转按钮的半径
        private int btnRotateOffset = 40;
        // 边框虚线效果
        private PathEffect mBoarderPathEffect = new DashPathEffect(new float[]{BOARDER_DASH_WIDTH, BOARDER_DASH_WIDTH}, BOARDER_DASH_WIDTH);
        // 边框拐角，圆润效果
        private PathEffect mCornerPathEffect = new CornerPathEffect(BOARDER_DASH_WIDTH);
        // 笔画宽度
        private float strokeWidth = DEFAULT_BOARDER_WIDTH;
        // 笔画颜色
        private int strokeColor = DEFAULT_BOARDER_COLOR;
        // 边框中心点
        private float[] mCenterPointsSrc, mCenterPointsDst;
        // 边框左上、右上、左下三个角点
        private float[] mBoarderPointsSrc, mBoarderPointsDst;
        // 静态路径
        private Path mPathSrc;
        // 动态路径
        private Path mPathDst;
        // 删除按钮区域
        private Rect mDeleteBtnRect = new Rect();
        // 旋转按钮区域
        private Rect mRotateBtnRect = new Rect();
        // 编辑按钮区域
        private Rect mEditBtnRect = new Rect();

        private ViewMatrixHelper mMatrixHelper;

        /**
         * Set by onDown, read by the outer scroll and tap callbacks, and reset on finger up or
         * when the selection is cleared.
         */
        private Mode mMode = Mode.NONE;
        private View mView;
        private StickerDst mStickerDst;
        PaintFlagsDrawFilter mSetfil = new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG);
        private TextEditActivity.TextStickerInfo textInfo;

        // 边框颜色
        private static final int DEFAULT_BOARDER_COLOR = 0xFF00FF00;
        // 边框宽度
        private static final int DEFAULT_BOARDER_WIDTH = 6;
        /**
         * Serves as both the dash and gap length of the border and as the dash phase.
         */
        private static final float BOARDER_DASH_WIDTH = 20.0f;
        /**
         * Upper scale limit for text. initMatrix applies it only when the size-based limit would
         * be larger.
         */
        private static final float MAX_SCALE_TEXT = 111.8f;
        /**
         * The size-based limit keeps the scaled border within 15000 px in each direction.
         */
        private static final float MAX_IMAGE_SCALE_WIDTH = 15000.0f;
        private static final float MAX_IMAGE_SCALE_HEIGHT = 15000.0f;
        /**
         * On screens at least 720 px wide, each offset is the drawable's full intrinsic width;
         * otherwise it is half of it. For example, a 60 px drawable gives 60 or 30. Offsets are
         * the half-size of the square button rects.
         */
        public ViewImage(View view, StickerDst stickerDst) {
            int screenWidth = SystemUtil.getScreenWidth(getContext());
            if (screenWidth >= 720) {
                btnDelOffset = mDelDrawable.getIntrinsicWidth();
                btnRotateOffset = mRotateDrawable.getIntrinsicWidth();
            } else {
                btnDelOffset = mDelDrawable.getIntrinsicWidth() / 2;
                btnRotateOffset = mRotateDrawable.getIntrinsicWidth() / 2;
            }

            mView = view;
            mStickerDst = stickerDst;

            // true forces a new helper and, for a TextView, the initial 0.7 shrink.
            init(stickerDst, true);
            if (context instanceof ThirdVersionEditActivity) {
            }
        }

        public StickerDst getStickerDst() {
            return mStickerDst;
        }


        /**
         * Used on relayout: it keeps the current helper and skips the text shrink.
         */
        public void setStickerDst(StickerDst stickerDst) {
            mStickerDst = stickerDst;
            init(stickerDst, false);
        }

        public void setTextStickerInfo(TextEditActivity.TextStickerInfo textInfo) {
            this.textInfo = textInfo;
        }

        public TextEditActivity.TextStickerInfo getTextStickerInfo() {
            return textInfo;
        }

        public View getView() {
            return mView;
        }

        public ViewMatrixHelper getMatrixHelper() {
            return mMatrixHelper;
        }

        public ViewImage(View view, StickerDst stickerDst, TextEditActivity.TextStickerInfo textInfo) {
            int screenWidth = SystemUtil.getScreenWidth(getContext());
            if (screenWidth >= 720) {
                btnDelOffset = mDelDrawable.getIntrinsicWidth();
                btnRotateOffset = mRotateDrawable.getIntrinsicWidth();
            } else {
                btnDelOffset = mDelDrawable.getIntrinsicWidth() / 2;
                btnRotateOffset = mRotateDrawable.getIntrinsicWidth() / 2;
            }
            mView = view;
            mStickerDst = stickerDst;
            this.textInfo = textInfo;
            init(stickerDst, true);
            if (context instanceof ThirdVersionEditActivity) {
            }
        }

        /**
         * 初始化
         *
         * @param stickerDst 位置
         * @param setTextDefScale 对文字情况特殊处理，是否重置大小
         */
        private void init(StickerDst stickerDst, boolean setTextDefScale) {
            initMatrix(stickerDst, setTextDefScale);
        }

        public float getStrokeWidth() {
            return strokeWidth;
        }

        public void setStrokeWidth(float strokeWidth) {
            this.strokeWidth = strokeWidth;
        }

        /**
         * 映射矩阵初始化
         *
         * @param setTextDefScale 对Text重置特殊处理
         */
        private void initMatrix(StickerDst stickerDst, boolean setTextDefScale) {
            // The destination rect is in the parent's layout coordinates, and the helper is built
            // around it.
            Rect rect = stickerDst.getDst();
            int w = rect.width();
            int h = rect.height();

            // A new helper starts from this rect. Otherwise the existing helper is updated with
            // set() to the new rect.
            if ((mMatrixHelper == null) || setTextDefScale) {
                mMatrixHelper = new ViewMatrixHelper(rect.left, rect.top, w, h);
            } else {
                mMatrixHelper.set(rect.left, rect.top, w, h);
            }
            // 初始化为矩形 即图片大小的框
            RectF boarderRectF = new RectF(rect.left - btnDelOffset, rect.top - btnDelOffset,
                    rect.right + btnRotateOffset, rect.bottom + btnRotateOffset);
            // The border extends past the view by the delete offset at top and left and by the
            // rotate offset at right and bottom. With rect 340,615,740,735 and offsets 30 and 40,
            // the border is 310,585,780,775.
            buildPath(boarderRectF);


            // 最大缩放值
            float maxScale = Math.min(MAX_IMAGE_SCALE_WIDTH / boarderRectF.width(), MAX_IMAGE_SCALE_HEIGHT / boarderRectF.height());
            // 对于文字将最大缩放进一步缩小
            if (mView instanceof TextView && maxScale > MAX_SCALE_TEXT) {
                maxScale = MAX_SCALE_TEXT;
            }
            mMatrixHelper.setMaxScale(maxScale, maxScale);
            // 最小缩放值
            float size = btnDelOffset + btnRotateOffset;
            // With offsets 30 and 40 the size is 70, so the 470x190 border gives max(0.149, 0.368)
            // = 0.368. The border thus cannot be set smaller than the buttons' combined offsets
            // across its shorter side.
            float minScale = Math.max(size / boarderRectF.width(), size / boarderRectF.height());
            mMatrixHelper.setMinScale(minScale, minScale);
            mMatrixHelper.setRotationAdsorption(true);
            // 对于文字 初始化的时候应该设置缩放
            if (setTextDefScale && mView instanceof TextView) {
                // Goes through scale() so the view and the border path shrink together.
                scale(0.7f);
            }

        }

        /**
         * 创建区域信息
         */
        private void buildPath(RectF boarderRectF) {
            // The source path and points stay in layout coordinates. Only their Dst copies change,
            // each time transformPath runs.
            mPathSrc = new Path();
            // 此时BoarderRectF 为图片的宽 ，边框虚线框的宽为它的基础上加入了上下左右的宽度
            mPathSrc.addRect(boarderRectF, Path.Direction.CW);
            mPathDst = new Path();

            // 角点：左上、右上、左下
            mBoarderPointsSrc = new float[]{boarderRectF.left, boarderRectF.top,
                    boarderRectF.right, boarderRectF.top,
                    boarderRectF.left, boarderRectF.bottom};
            // Cloning gives the Dst arrays the same length, so mapPoints can write into them in
            // place.
            mBoarderPointsDst = mBoarderPointsSrc.clone();
            //add element: center_x, center_y
            mCenterPointsSrc = new float[]{boarderRectF.left + boarderRectF.width() / 2, boarderRectF.top + boarderRectF.height() / 2};
            // scrollRotate measures finger angles and distances from this mapped centre.
            mCenterPointsDst = mCenterPointsSrc.clone();
            //根据矩阵映射路径
            transformPath();

        }

        /**
         * 绘制边框
         *
         * @param canvas 画布
         * @param paint  画笔
         */
        public void drawBoarder(Canvas canvas, Paint paint) {
            // Drawing errors are printed and the frame goes on without the rest of the border.
            try {
                // 重新设置画笔
                paint.setStyle(Paint.Style.STROKE);
                paint.setPathEffect(mBoarderPathEffect);
                paint.setStrokeWidth(strokeWidth);
                // The border is always drawn in this fixed grey, whatever strokeColor held before.
                strokeColor = Color.parseColor("#969696");
                paint.setColor(strokeColor);
                // 绘制虚线框
                canvas.drawPath(mPathDst, paint);
                // Draw buttons
                paint.setStyle(Paint.Style.FILL);
                paint.setPathEffect(null);
                // Delete bounds are set for every sticker, but the delete icon is drawn only for a
                // ColorStickerView.
                mDelDrawable.setBounds(mDeleteBtnRect);
                mRotateDrawable.setBounds(mRotateBtnRect);
                mRotateDrawable.draw(canvas);
                // Checks the selected sticker's view. draw() calls this only on the selected
                // sticker, so that is this same view.
                if (mSelectedSticker.getView() instanceof TextView) {
                    mEditDrawable.setBounds(mEditBtnRect);
                    mEditDrawable.draw(canvas);
                } else if (mSelectedSticker.getView() instanceof ColorStickerView) {
                    mDelDrawable.draw(canvas);
                    mSwapDrawable.setBounds(mEditBtnRect);
                    mSwapDrawable.draw(canvas);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * 贴纸拷贝
         */
        public void copy() {
            // Moves this sticker itself, not a new one, to a fixed offset picked from the number
            // of text children, and pulses its size on the way.
            if (!mAnimShowing) {
                float oriX = mMatrixHelper.getTranslateX();
                float oriY = mMatrixHelper.getTranslateY();

                int textCount = getMyTextCount();
                // The text count modulo 5 picks one of five target offsets. For example, 7 text
                // children give index 2. With a 1080x1350 view that is (+360, +450).
                int textIndex = textCount % 5;
                Point targetShift = new Point(0, 0);
                switch (textIndex) {
                    case 0:
                        targetShift.x = -(int) (resultSize.getViewWidth() / 3f);
                        targetShift.y = -(int) (resultSize.getViewHeight() / 3f);
                        break;
                    case 1:
                        // Integer division: a width of 1080 gives -270.
                        targetShift.x = -resultSize.getViewWidth() / 4;
                        targetShift.y = -resultSize.getViewHeight() / 4;
                        break;
                    case 2:
                        targetShift.x = (int) (resultSize.getViewWidth() / 3f);
                        targetShift.y = (int) (resultSize.getViewHeight() / 3f);
                        break;
                    case 3:
                        targetShift.x = -(int) (resultSize.getViewWidth() / 3f);
                        targetShift.y = (int) (resultSize.getViewHeight() / 3f);
                        break;
                    case 4:
                        targetShift.x = (int) (resultSize.getViewWidth() / 3f);
                        targetShift.y = -(int) (resultSize.getViewHeight() / 3f);
                        break;
                }
                // The target is an absolute translate, not an offset from the current position.
                // Repeated copies with the same text count land in the same place.
                int stopTransY = targetShift.y;
                ValueAnimator animTransY = ValueAnimator.ofFloat(oriY, stopTransY);
                // Only the Y animator sets the shared flag; X and scale run for the same duration.
                animTransY.addListener(new BaseAnimListener());
                animTransY.setDuration(DEFAULT_ANIM_TIME);
                animTransY.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float end = (float) animation.getAnimatedValue();
                        // Each frame applies the gap to the helper's current translate, because
                        // translate() takes relative steps.
                        float start = mMatrixHelper.getTranslateY();
                        float diff = end - start;//adjust value
                        translate(0, diff);
                    }
                });
                int stopTransX = targetShift.x;
                ValueAnimator animTransX = ValueAnimator.ofFloat(oriX, stopTransX);
                animTransX.setDuration(DEFAULT_ANIM_TIME);
                animTransX.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float end = (float) animation.getAnimatedValue();
                        float start = mMatrixHelper.getTranslateX();
                        float diff = end - start;// adjust value
                        translate(diff, 0);
                    }
                });
                float curScale = mMatrixHelper.getScaleX();
                float targetScale = curScale * 1.1f;
                // Three keyframes grow the sticker by 10 % and shrink it back. For example, 1.0
                // goes to 1.1 and then back to 1.0 over the duration.
                ValueAnimator scaleAnim = ValueAnimator.ofFloat(curScale, targetScale, curScale);
                scaleAnim.setDuration(DEFAULT_ANIM_TIME);
                scaleAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float end = (float) animation.getAnimatedValue();
                        float start = mMatrixHelper.getScaleX();
                        float rv = end / start;//adjust value
                        scale(rv);
                    }
                });

                animTransX.start();
                animTransY.start();
                scaleAnim.start();
            }
        }

        /**
         * 判断点是否被该元素包含
         *
         * @param x x
         * @param y y
         * @return 包含true,otherwise false
         */
        public boolean contain(int x, int y) {
            // The region is built from the mapped path clipped to its bounds. A rotated border is
            // therefore tested as the rotated shape, not its bounding box. The bounds are
            // truncated to whole pixels.
            RectF rectf = new RectF();
            mPathDst.computeBounds(rectf, true);
            Region region = new Region();
            region.setPath(mPathDst, new Region((int) rectf.left,
                    (int) rectf.top, (int) rectf.right, (int) rectf.bottom));
            return region.contains(x, y);
        }

        /**
         * 位移
         *
         * @param deltaX deltax
         * @param deltaY deltay
         */
        public void translate(float deltaX, float deltaY) {
            // The helper accumulates the delta, and the view takes the helper's total as its
            // absolute translation.
            mMatrixHelper.addTranslate(deltaX, deltaY);
            mView.setTranslationX(mMatrixHelper.getTranslateX());
            mView.setTranslationY(mMatrixHelper.getTranslateY());
            transformPath();
        }

        /**
         * 缩放
         *
         * @param scale Scale
         */
        public void scale(float scale) {
            try {
                // A failure during scaling is printed and the border is not re-mapped.
                mMatrixHelper.addScale(scale, scale);
                // A mirrored view stays mirrored: the helper never holds the flip.
                mView.setScaleX(isSwap() ? -mMatrixHelper.getScaleX() : mMatrixHelper.getScaleX());
                mView.setScaleY(mMatrixHelper.getScaleY());
                mView.getMatrix();
                transformPath();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void setScale(float scale) {
            mMatrixHelper.addScale(scale, scale);
            mView.setScaleX(scale);
            mView.setScaleY(scale);
            transformPath();
        }

        public void setRotate(float angle) {

            // Same steps as rotate().
            mMatrixHelper.addRotation(angle);
            mView.setRotation(mMatrixHelper.getRotationActual());
            transformPath();
        }

        /**
         * 旋转
         *
         * @param angle 角度
         */
        public void rotate(float angle) {
            // The helper accumulates the angle, and the view takes the helper's resulting
            // rotation.
            mMatrixHelper.addRotation(angle);
            mView.setRotation(mMatrixHelper.getRotationActual());
            transformPath();
        }

        /**
         * 根据矩阵映射路径及按钮区域
         */
        public void transformPath() {
            // The mapped path must be cleared first, or transform would add to the old outline.
            mPathDst.reset();
            mPathSrc.transform(mMatrixHelper.getMatrix(), mPathDst);
            mMatrixHelper.getMatrix().mapPoints(mCenterPointsDst, mCenterPointsSrc);
            // Dst corner pairs: entries 0,1 are top-left (delete), 2,3 are top-right (rotate) and
            // 4,5 are bottom-left (edit or swap). Each button rect is a square of side twice its
            // offset, centred on that corner.
            mMatrixHelper.getMatrix().mapPoints(mBoarderPointsDst, mBoarderPointsSrc);

            // Calculate the delete button rect region

            int centerX = Math.round(mBoarderPointsDst[0]);
            int centerY = Math.round(mBoarderPointsDst[1]);
            mDeleteBtnRect.set(centerX - btnDelOffset, centerY - btnDelOffset,
                    centerX + btnDelOffset, centerY + btnDelOffset);
            // Calculate the rotate button rect region
            centerX = Math.round(mBoarderPointsDst[2]);
            centerY = Math.round(mBoarderPointsDst[3]);
            mRotateBtnRect.set(centerX - btnRotateOffset, centerY - btnRotateOffset,
                    centerX + btnRotateOffset, centerY + btnRotateOffset);
            // Calculate the edit button rect region
            centerX = Math.round(mBoarderPointsDst[4]);
            centerY = Math.round(mBoarderPointsDst[5]);
            mEditBtnRect.set(centerX - btnRotateOffset, centerY - btnRotateOffset,
                    centerX + btnRotateOffset, centerY + btnRotateOffset);
            // Update the whole view
            invalidate();
        }

        public boolean isSwap() {
            // The mirror state lives only in the sign of the view's scaleX; the helper always
            // holds a positive scale.
            return mView.getScaleX() < 0.0f;
        }

        /**
         * 镜像
         */
        public void swap() {
            swap(false);
        }

        /**
         * 镜像
         *
         * @param showAnim 是否显示镜像动画
         */
        public void swap(boolean showAnim) {
            // Without animation, the view's sign flips around the helper's scale. For example,
            // helper 1.2 with view -1.2 becomes 1.2. Re-mapping changes nothing visible, because
            // the flip is not in the helper.
            if (!showAnim) {
                if (isSwap()) {
                    mView.setScaleX(mMatrixHelper.getScaleX() * 1f);
                } else {
                    mView.setScaleX(mMatrixHelper.getScaleX() * -1f);
                }
                transformPath();
            } else {
                if (!mAnimShowing) {
                    // Animates scaleX from s to -s, passing through 0 halfway. The helper and
                    // border are untouched, since the flip is stored only on the view.
                    float startX = mView.getScaleX();
                    float stopX = -1f * startX;
                    ValueAnimator animator = ValueAnimator.ofFloat(startX, stopX);
                    animator.setDuration(200);
                    animator.addListener(new BaseAnimListener());
                    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            Float value = (Float) animation.getAnimatedValue();
                            mView.setScaleX(value);
                        }
                    });
                    animator.start();
                }
            }

        }

        public boolean onDown(MotionEvent ev) {
            boolean handle = false;
            // Event coordinates are rounded to whole pixels to match the int button rects and
            // region test.
            int x = Math.round(ev.getX());
            int y = Math.round(ev.getY());
            if (contain(x, y)) {
                handle = true;
            }
            // The rotate button is tested first, so it wins where it overlaps the body or another
            // button.
            if (mRotateBtnRect.contains(x, y)) {
                handle = true;

                mMode = Mode.ROTATE;
            } else if (mDeleteBtnRect.contains(x, y)) {
                // Both button checks look at the currently selected sticker's view, not this one.
                // A tap on an unselected sticker's delete or edit corner counts as a button only
                // if the existing selection qualifies.
                if (mSelectedSticker != null && mSelectedSticker.getView() instanceof ColorStickerView) {
                    handle = true;

                    mMode = Mode.DELETE;
                }
            } else if (mEditBtnRect.contains(x, y)) {
                if (mSelectedSticker != null) {
                    if (mSelectedSticker.getView() instanceof TextView) {
                        mMode = Mode.EDIT;
                    } else if (mSelectedSticker.getView() instanceof ColorStickerView) {
                        mMode = Mode.SWAP;
                    }
                    handle = true;
                }
            }

            // Any other hit, on the body or on a button that set no mode, becomes a drag. A mode
            // already set is kept.
            if (mMode == Mode.NONE && handle) {
                mMode = Mode.MOVE;
            }
            return handle;
        }

        public void scrollRotate(MotionEvent e2, float distanceX, float distanceY) {
            float x2 = e2.getX();
            float y2 = e2.getY();
            float x1 = x2 + distanceX;
            float y1 = y2 + distanceY;
            // 当前与上一次手指位置相对中心点的偏移
            float mCurrFingerDiffX = x2 - mCenterPointsDst[0];
            // Offsets from the mapped centre for the current point (e2) and the previous point (e2
            // plus distance).
            float mCurrFingerDiffY = y2 - mCenterPointsDst[1];
            float mPrevFingerDiffX = x1 - mCenterPointsDst[0];
            float mPrevFingerDiffY = y1 - mCenterPointsDst[1];
            float mPrevDistance = getDistance(mPrevFingerDiffX, mPrevFingerDiffY);
            double mPrevRad = Math.atan2(mPrevFingerDiffY, mPrevFingerDiffX);
            double mCurrRad = Math.atan2(mCurrFingerDiffY, mCurrFingerDiffX);
            // The angle swept around the centre. For example, with the centre at (500,500), moving
            // from (600,500) to (500,600) gives 0 - pi/2 = -pi/2, which is -90 degrees, so
            // rotate(90) is applied.
            double radians = mPrevRad - mCurrRad;
            float mCurrRotation = (float) ((radians * 180) / Math.PI);
            float off = 10.0f;
            float mCurrDistance = getDistance(mCurrFingerDiffX, mCurrFingerDiffY);
            // The +10 keeps the ratio finite near the centre and damps small distances. Growing
            // from 100 to 150 px gives 160/110, about 1.45.
            float mScaleFactor = (mCurrDistance + off) / (mPrevDistance + off);

            //adjust rotate, scale
            rotate(-mCurrRotation);
            scale(mScaleFactor);
        }

        public void resetRotate() {
            if (!mAnimShowing) {
                // At zero rotation it wobbles through +12 and -12 degrees; otherwise it turns back
                // to zero.
                float rotation = mMatrixHelper.getRotation();

                if (rotation == 0f) {
                    ValueAnimator mResetRotateAnim = ValueAnimator.ofFloat(0f, 12f, 0f, -12f, 0f);
                    mResetRotateAnim.setDuration(DEFAULT_ANIM_TIME);
                    mResetRotateAnim.addListener(new BaseAnimListener());
                    mResetRotateAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            Float currRotate = (Float) animation.getAnimatedValue();
                            float nowRotate = mMatrixHelper.getRotation();
                            // Applies the gap from the helper's current rotation, so each frame
                            // lands on the animated angle. For example, at 30 degrees with a frame
                            // value of 15 it applies -15.
                            rotate(currRotate - nowRotate);
                        }
                    });
                    mResetRotateAnim.start();
                } else {
                    ValueAnimator animator = ValueAnimator.ofFloat(rotation, 0f);
                    animator.setDuration(DEFAULT_ANIM_TIME);
                    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            Float currRotate = (Float) animation.getAnimatedValue();
                            float nowRotate = mMatrixHelper.getRotation();
                            rotate(currRotate - nowRotate);
                        }
                    });
                    animator.addListener(new BaseAnimListener());
                    animator.start();
                }
            }
        }

        public void resetTouchMode() {
            mMode = Mode.NONE;
        }

        /**
         * Euclidean length of the offset vector.
         */
        private float getDistance(float x, float y) {
            return (float) Math.sqrt(x * x + y * y);
        }

        public Mode getTouchMode() {
            return mMode;
        }

        /**
         * Adopts the given helper and copies all its values onto the view. scaleX is taken as is,
         * so an existing mirror flip on the view is not kept.
         */
        public void setMatrixHelper(ViewMatrixHelper sp) {
            mMatrixHelper = sp;
            mView.setScaleX(mMatrixHelper.getScaleX());
            mView.setScaleY(mMatrixHelper.getScaleY());
            mView.setTranslationX(mMatrixHelper.getTranslateX());
            mView.setTranslationY(mMatrixHelper.getTranslateY());
            mView.setRotation(mMatrixHelper.getRotationActual());
            transformPath();
        }

        /**
         * Rebuilds a fresh helper from the current layout rect, then applies the saved scale,
         * rotation and translation in that order. Each value is copied to the view right after it
         * is added. Any failure is printed and leaves whatever was already set.
         */
        public void setLocationInfo(TextLocationInfo textLocationInfo) {
            try {
                Rect rect = getStickerDst().getDst();
                int w = rect.width();
                int h = rect.height();
                mMatrixHelper = new ViewMatrixHelper(rect.left, rect.top, w, h);

                float scale = textLocationInfo.getScaleX();
                float tranX = textLocationInfo.getTransX();
                float tranY = textLocationInfo.getTransY();
                float rotation = textLocationInfo.getRotation();
                mMatrixHelper.addScale(scale, scale);
                mView.setScaleX(mMatrixHelper.getScaleX());
                mView.setScaleY(mMatrixHelper.getScaleY());
                mMatrixHelper.addRotation(rotation);
                mView.setRotation(mMatrixHelper.getRotationActual());
                mMatrixHelper.addTranslate(tranX, tranY);
                mView.setTranslationX(mMatrixHelper.getTranslateX());
                mView.setTranslationY(mMatrixHelper.getTranslateY());
                mView.getMatrix();
                transformPath();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Selects which sticker kinds onDown may make the selection: all, only ColorStickerView, only
     * TextView, or none.
     */
    public enum StickerOperMode {

        STICKER_ALL,
        IMAGE_STICKER,
        TEXT_STICKER,
        NONE
    }

    /**
     * Per-sticker touch state chosen in ViewImage.onDown from where the finger landed.
     */
    enum Mode {
        NONE, MOVE, DELETE, ROTATE, EDIT, SWAP
    }
}
