/*
 * Manages the watermark views held as children of one TouchParentLayout root, as a process-wide
 * singleton. Adding appends a wrapper view, centered, while the root has fewer than SIZE_LIMIT
 * children. Each view's touch and click events are routed to the root, and add, remove and swap
 * steps are logged in a list kept in the view's tag. Each change tells the WatermarkChangeListener
 * before and after, and tells the callback that the count changed; undo and redo are delegated to
 * WatermarkHistoryHelper. retainWatermark snapshots the current children so a later init(root) can
 * re-add them, and per-category id lists supply the next id for local watermarks. getInstance and
 * then init(root) must run before any method that touches the root.
 */
package com.nordetix.text.manager;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.finnalwin.fontlab.R;
import com.nordetix.fontphoto.util.CommonUtil;
import com.nordetix.nocrop.widget.TouchParentLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Stack;

public class CustomeWatermarkController {

    protected static final String TAG = "CustomeWatermarkController";
    /**
     * Caps the number of children addWatermark allows; pushWatermark trims its stack to the same
     * size.
     */
    public static final int SIZE_LIMIT = 7;

    /**
     * Only one listener is held; addWatermarkChangedListener replaces any earlier one.
     */
    private WatermarkHistoryHelper.WatermarkChangeListener listener;
    private WatermarkHistoryHelper helper;

    public void setCallback(WatermarkCallback callback) {
        this.callback = callback;
    }

    private WatermarkCallback callback;

    public interface WatermarkCallback {
        void onWatermarkNumberChanged();
    }

    private static CustomeWatermarkController INSTANCE = null;

    private TouchParentLayout watermarkGrand;

    /**
     * Font name chosen for each text watermark, read by getTextWatermarkFont.
     */
    private HashMap<WatermarkWrapperInterface, String> textWatermarkFontMap = null;

    /**
     * Nothing in this class changes the scale, so the visual sizes equal the raw sizes.
     */
    private float grandScale = 1.0f;

    private CustomeWatermarkController() {
        textWatermarkFontMap = new HashMap<WatermarkWrapperInterface, String>();
        ids = new HashMap<WatermarkWrapperGenerator.Category, List<Integer>>();
    }

    /**
     * Creates the history helper once, bound to this controller; getInstance runs this on every
     * call.
     */
    private void init() {
        if (helper == null) {
            helper = new WatermarkHistoryHelper(this);
        }
    }


    /**
     * After uninstall, the next call builds a fresh controller with empty maps and a new helper.
     */
    public static synchronized CustomeWatermarkController getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new CustomeWatermarkController();
        }
        INSTANCE.init();
        return INSTANCE;
    }

    /**
     * 装载水印根布局
     *
     * @param watermarkGrand
     */
    public void init(TouchParentLayout watermarkGrand) {
        // Clears the per-category ids, then re-adds any children recorded by retainWatermark into
        // the new root.
        this.watermarkGrand = watermarkGrand;
        ids.clear();
        restoreWatermark();
    }

    public int getGrandVisualHeight() {
        // The scaled size is truncated to int; for example, a height of 1080 at scale 1.0 gives
        // 1080.
        return (int) (getGrandHeight() * grandScale);
    }

    public int getGrandVisualWidth() {
        return (int) (getGrandWidth() * grandScale);
    }

    public int getGrandHeight() {
        return watermarkGrand.getHeight();
    }


    public int getGrandWidth() {
        return watermarkGrand.getWidth();
    }

    /**
     * The measured sizes come from the last measure pass, while getHeight and getWidth come from
     * layout; before layout they can differ or be 0.
     */
    public int getMeasuredGrandHeight() {
        return watermarkGrand.getMeasuredHeight();
    }


    public int getMeasuredGrandWidth() {
        return watermarkGrand.getMeasuredWidth();
    }

    public int getBaseSize() {
        int h = getGrandHeight();
        int w = getGrandWidth();

        // The shorter side of the root, e.g. 1080 for a 1080x1920 root.
        return Math.min(h, w);
    }

    public void addWatermarkChangedListener(WatermarkHistoryHelper.WatermarkChangeListener listener) {
        this.listener = listener;
    }

    /**
     * 添加一个水印
     *
     * @param watermarkWrapper 包装了水印View的实例
     */
    public void addWatermark(WatermarkWrapperInterface watermarkWrapper) {
        // beforeChanged(null) fires even when the limit is reached; with 7 children nothing is
        // added and neither onChanged nor the callback runs.
        CommonUtil.setCustomSaveHintFlag(true);
        if (listener != null) {
            listener.beforeChanged(null);
        }

        if (getTotalSize() < SIZE_LIMIT) {
            // The position is the child count before adding, which is the index the new view takes
            // at the end.
            int position = addWatermarkView(watermarkWrapper);
            saveId(watermarkWrapper.getCategoryId(), watermarkWrapper.getWatermarkId());
            // The newly added watermark becomes the current selection.
            setTargetSelected(watermarkWrapper);

            if (listener != null) {
                listener.onChanged(watermarkWrapper, position);
            }

            if (callback != null) {
                callback.onWatermarkNumberChanged();
            }
        }
    }

    private int addWatermarkView(WatermarkWrapperInterface watermarkWrapper) {
        int childCount = watermarkGrand.getChildCount();
        addWatermarkView(childCount, watermarkWrapper);
        return childCount;
    }


    /**
     * Touch events on the wrapper and rotate view, and clicks on the delete and edit views, all go
     * to the root layout, which handles them. The control decor starts hidden.
     */
    private void addWatermarkView(int index, WatermarkWrapperInterface watermarkWrapper) {
        View wrapperView = watermarkWrapper.getWrapperView();
        wrapperView.setOnTouchListener(watermarkGrand);
        View rotateView = watermarkWrapper.getRotateView();
        if (rotateView != null) {
            rotateView.setOnTouchListener(watermarkGrand);
        }
        View deleteView = watermarkWrapper.getDeleteView();
        if (deleteView != null) {
            deleteView.setOnClickListener(watermarkGrand);
        }
        View editView = watermarkWrapper.getEditView();
        if (editView != null) {
            editView.setOnClickListener(watermarkGrand);
        }

        setWatermarkControlViewVisible(watermarkWrapper, false);

        LayoutParams lp = createLayoutParams(wrapperView);
        // The tag holds a list of operation names for this view; it is created on the first add,
        // and remove and swap append to it too.
        List<String> list = ((List<String>) wrapperView.getTag());
        if (list == null) {
            list = new ArrayList<String>();
            wrapperView.setTag(list);
        }
        list.add("add");
        watermarkGrand.addView(wrapperView, index, lp);
    }


    /***
     * 删除一个水印
     */
    public boolean removeWatermark(WatermarkWrapperInterface watermarkWrapper) {
        // Always returns true. The listener gets the wrapper before the change and (null, old
        // index) after, the reverse of addWatermark. If the view is not a child, the index is -1.
        CommonUtil.setCustomSaveHintFlag(true);
        if (listener != null) {
            listener.beforeChanged(watermarkWrapper);
        }
        int indexOfChild = removeWatermarkView(watermarkWrapper);

        removeId(watermarkWrapper.getCategoryId(), watermarkWrapper.getWatermarkId());
        if (listener != null) {
            listener.onChanged(null, indexOfChild);
        }
        if (callback != null) {
            callback.onWatermarkNumberChanged();
        }
        return true;
    }

    /**
     * Snapshot used by retainWatermark and restoreWatermark: the children in order and whether one
     * was selected.
     */
    private boolean selected;
    private List<WatermarkWrapperInterface> history = new ArrayList<WatermarkWrapperInterface>();

    /**
     * Records every current child in order, casting each to WatermarkWrapperInterface, so every
     * child must implement it.
     */
    public void retainWatermark() {
        history.clear();
        int childCount = watermarkGrand.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = watermarkGrand.getChildAt(i);
            history.add((WatermarkWrapperInterface) child);
        }
        List<WatermarkWrapperInterface> historyWatermarks = helper.getHistoryWatermarks();
        if (historyWatermarks != null) {
            // The helper's history views are detached from any parent, because a View can have
            // only one parent and adding an attached view throws IllegalStateException.
            for (WatermarkWrapperInterface e : historyWatermarks) {
                View wrapperView = e.getWrapperView();
                ViewGroup parent = (ViewGroup) wrapperView.getParent();
                if (parent != null) {
                    parent.removeView(wrapperView);
                }
            }
        }
        selected = getCurrentSelect() != null;

    }

    /**
     * Re-appends the retained wrappers in saved order. If something was selected, the last child
     * (the topmost) is selected, which need not be the one selected before.
     */
    private void restoreWatermark() {
        if (watermarkGrand != null && history != null) {
            for (WatermarkWrapperInterface e : history) {
                addWatermarkView(e);
            }
            if (selected) {
                setTargetSelected();
            }
        }
    }

    /**
     * Moves no views itself; swap performs the move, and this only notifies the callback and the
     * listener.
     */
    public void swapWatermark(int beforeIndex, WatermarkWrapperInterface before, int afterIndex, WatermarkWrapperInterface after) {
        if (callback != null) {
            callback.onWatermarkNumberChanged();
        }

        if (listener != null) {
            listener.onSwaped(beforeIndex, before, afterIndex, after);
        }
    }

    /**
     * Returns the index the view had before removal.
     */
    private int removeWatermarkView(WatermarkWrapperInterface watermarkWrapper) {
        View wrapperView = watermarkWrapper.getWrapperView();
        int indexOfChild = watermarkGrand.indexOfChild(wrapperView);
        watermarkGrand.removeView(wrapperView);
        ((List<String>) wrapperView.getTag()).add("remove");
        return indexOfChild;
    }

    private void removeWatermarkView(int index) {
        View childAt = watermarkGrand.getChildAt(index);
        ((List<String>) childAt.getTag()).add("remove");
        watermarkGrand.removeViewAt(index);
    }

    void replace(int index, WatermarkWrapperInterface before, WatermarkWrapperInterface after) {

    }

    /**
     * Both views are removed, then re-added lower index first so the higher index is in range. For
     * example, with 4 children and indices 1 and 3, 2 remain after removal; inserting at 1 gives 3
     * children, and index 3 then appends. Inserting at 3 first would be out of bounds.
     */
    void swap(int indexBefore, WatermarkWrapperInterface before, int indexAfter, WatermarkWrapperInterface after) {
        watermarkGrand.removeView(before.getWrapperView());
        watermarkGrand.removeView(after.getWrapperView());
        if (indexBefore > indexAfter) {
            watermarkGrand.addView(after.getWrapperView(), indexAfter);
            watermarkGrand.addView(before.getWrapperView(), indexBefore);
        } else {
            watermarkGrand.addView(before.getWrapperView(), indexBefore);
            watermarkGrand.addView(after.getWrapperView(), indexAfter);
        }
        ((List<String>) before.getWrapperView().getTag()).add("swap");
        ((List<String>) after.getWrapperView().getTag()).add("swap");
        int childCount = watermarkGrand.getChildCount();
        // After a swap, the last child is selected.
        WatermarkWrapperInterface last = (WatermarkWrapperInterface) watermarkGrand.getChildAt(childCount - 1);
        setTargetSelected(last);
    }

    /**
     * 生成LayoutParams
     */
    private LayoutParams createLayoutParams(View wrapperView) {
        // When the root is measured, the wrapper is centered using margins: a 300px-wide wrapper
        // in a 1080px root gets x = 390, and an unmeasurable wrapper is treated as 50px, giving
        // (1080 - 50) / 2 = 515. When the root is not measured, the CENTER_IN_PARENT rule is used
        // instead.
        int grandWidth = getMeasuredGrandWidth();
        int grandHeight = getMeasuredGrandHeight();

        LayoutParams lp;
        if (grandWidth > 0 && grandHeight > 0) {
            ViewGroup.LayoutParams layoutParams = wrapperView.getLayoutParams();
            // An unmeasured wrapper is measured as a child of the root layout's size, from its own
            // layout params or WRAP_CONTENT.
            if (wrapperView.getMeasuredWidth() <= 0 || wrapperView.getMeasuredHeight() <= 0) {
                int w = LayoutParams.WRAP_CONTENT, h = LayoutParams.WRAP_CONTENT;
                if (layoutParams == null) {
                    wrapperView.setLayoutParams(new LayoutParams(
                            w, h
                    ));
                } else {
                    w = layoutParams.width;
                    h = layoutParams.height;
                }
                // With an EXACTLY parent spec and no padding, WRAP_CONTENT gives AT_MOST the root
                // size, MATCH_PARENT gives EXACTLY the root size, and a fixed size gives EXACTLY
                // that size.
                wrapperView.measure(
                        ViewGroup.getChildMeasureSpec(View.MeasureSpec.makeMeasureSpec(grandWidth, View.MeasureSpec.EXACTLY), 0, w),
                        ViewGroup.getChildMeasureSpec(View.MeasureSpec.makeMeasureSpec(grandHeight, View.MeasureSpec.EXACTLY), 0, h));
            }
            int x;
            if (wrapperView.getMeasuredWidth() <= 0) {
                x = (grandWidth - 50) / 2;
            } else {
                x = (grandWidth - wrapperView.getMeasuredWidth()) / 2;
            }

            int y;
            if (wrapperView.getMeasuredHeight() <= 0) {
                y = (grandHeight - 50) / 2;
            } else {
                y = (grandHeight - wrapperView.getMeasuredHeight()) / 2;
            }
            lp = newLayoutParams(x, y);
        } else {
            lp = newLayoutParams();
        }
        return lp;
    }

    public int getTotalSize() {
        // 0 before init(root) has supplied a root.
        return watermarkGrand == null ? 0 : watermarkGrand.getChildCount();
    }

    public boolean canUndo() {
        return helper.canUndo();
    }

    public boolean canRedo() {
        return helper.canRedo();
    }

    /**
     * Counts the recycle stack, which only popWatermark fills.
     */
    @Deprecated
    public int getRecycleSize() {
        return recycleBinWatermark.size();
    }

    public WatermarkWrapperInterface getCurrentSelect() {
        return watermarkGrand != null ? watermarkGrand.getCurrentSelect() : null;
    }

    public void clearAllSelectedWatermark() {
        watermarkGrand.clearAllSelect();
    }


    /**
     * Keeps at most SIZE_LIMIT entries by dropping from the bottom (index 0), so an 8th push
     * discards the oldest.
     */
    @Deprecated
    private void pushWatermark(WatermarkWrapperInterface wrapper) {
        backWatermark.push(wrapper);
        while (backWatermark.size() > SIZE_LIMIT) {
            backWatermark.remove(0);
        }
        if (callback != null) {
            callback.onWatermarkNumberChanged();
        }
    }

    @Deprecated
    private void clearRecycleStack() {
        recycleBinWatermark.clear();
    }

    @Deprecated
    private WatermarkWrapperInterface popWatermark() {
        if (!backWatermark.isEmpty()) {
            WatermarkWrapperInterface wwi = backWatermark.pop();
            recycleBinWatermark.push(wwi);
            if (callback != null) {
                callback.onWatermarkNumberChanged();
            }
            return wwi;
        }
        return null;
    }

    public void undo() {
        // The helper changes the views first, and only then is the callback told.
        helper.undo();
        if (callback != null) {
            callback.onWatermarkNumberChanged();
        }
    }

    public void redo() {
        helper.redo();
        if (callback != null) {
            callback.onWatermarkNumberChanged();
        }
    }

    /**
     * Also clears the retained snapshot and the selected flag, so a later init(root) restores
     * nothing.
     */
    public void clearAll() {
        textWatermarkFontMap.clear();
        ids.clear();
        recycleBinWatermark.clear();
        backWatermark.clear();
        helper.clearHistory();
        watermarkGrand.removeAllViews();
        if (callback != null) {
            callback.onWatermarkNumberChanged();
        }
        history.clear();
        selected = false;
    }

    public void uninstall() {
        INSTANCE = null;
    }


    @Deprecated
    private Stack<WatermarkWrapperInterface> backWatermark = new Stack<WatermarkWrapperInterface>();
    @Deprecated
    private Stack<WatermarkWrapperInterface> recycleBinWatermark = new Stack<WatermarkWrapperInterface>();
    /**存放各分类下水印的id,按添加顺序排列*/
    @Deprecated
    private HashMap<WatermarkWrapperGenerator.Category, List<Integer>> ids;

    private void saveId(WatermarkWrapperGenerator.Category category, int id) {
        List<Integer> idListOfACategory = ids.get(category);
        if (idListOfACategory == null) {
            idListOfACategory = new ArrayList<Integer>();
            ids.put(category, idListOfACategory);
        }
        idListOfACategory.add(id);
    }

    private void removeId(WatermarkWrapperGenerator.Category category, int id) {
        List<Integer> idListOfACategory = ids.get(category);
        if (idListOfACategory != null) {
            // Casting to Integer makes List.remove match the value, not the position: id 5 removes
            // the element 5, not the element at index 5.
            idListOfACategory.remove((Integer) id);
        }
    }

    /**
     * Returns -1 for non-local categories. The first id equals the category's int, and each later
     * id is the last added id + 1: [100, 101] gives 102, and after 101 is removed it gives 101
     * again.
     */
    public int generateNextIdForLocal(WatermarkWrapperGenerator.Category category) {
        if (!category.isLocal()) {
            return -1;
        }
        List<Integer> idListOfACategory = ids.get(category);
        if (idListOfACategory == null || idListOfACategory.size() == 0) {
            return category.getCategoryInt();
        }
        return idListOfACategory.get(idListOfACategory.size() - 1) + 1;
    }

    public void setWatermarkControlViewVisible(WatermarkWrapperInterface wrapper, boolean visible) {
        wrapper.setDecorViewVisible(visible);
    }

    public void setTargetSelected(WatermarkWrapperInterface wrapper) {
        watermarkGrand.setCurrentSelect(wrapper);
    }

    public void setTargetSelected() {
        // With no children, getChildAt(-1) returns null, so the selection is set to null.
        WatermarkWrapperInterface watermark = (WatermarkWrapperInterface) watermarkGrand.getChildAt(watermarkGrand.getChildCount() - 1);
        watermarkGrand.setCurrentSelect(watermark);
    }

    public void setTextWatermarkFont(WatermarkWrapperInterface watermark, String fontName) {
        textWatermarkFontMap.put(watermark, fontName);
    }

    public String getTextWatermarkFont(WatermarkWrapperInterface watermark) {
        String name = textWatermarkFontMap.get(watermark);
        if (name == null) {
            // Falls back to the font_default_name string when no font was set for this watermark.
            name = watermarkGrand.getContext().getString(R.string.font_default_name);
        }
        return name;
    }

    /**
     * Places the view from the top-left corner using left and top margins.
     */
    private LayoutParams newLayoutParams(int leftMargin, int lopMargin) {
        LayoutParams lp = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        lp.leftMargin = leftMargin;
        lp.topMargin = lopMargin;
        return lp;
    }

    private LayoutParams newLayoutParams() {
        LayoutParams lp = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        return lp;
    }


}
