/*
 * Keeps a single controller over one TouchParentLayout whose children are the watermark wrapper
 * views, with child order as stacking order and the last child on top. addWatermark and
 * removeWatermark change the children, then notify the history listener before and after, and the
 * count callback after; undo, redo and swap notify the callback too. retainWatermark snapshots the
 * children and detaches the helper's history views so that init(TouchParentLayout) can re-add them
 * to a new layout. Call getInstance, then init(TouchParentLayout), before any method that reads
 * the layout.
 */
package com.nordetix.nocrop.manager;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.finnalwin.fontlab.R;
import com.nordetix.fontphoto.util.CommonUtil;
import com.nordetix.nocrop.widget.TouchParentLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Stack;

/**
 * This class is an controller to handle customWatermarks in nocrop.
 */
public class CustomeWatermarkController {

	/** 
	 * <tt>TAG</tt>: label of this class.
	 */
	protected static final String TAG = "CustomeWatermarkController";

	/** 
	 * <tt>SIZE_LIMIT</tt>: Max support <tt>SIZE_LIMIT</tt> custom watermarks in nocrop.
	 */
	public static final int SIZE_LIMIT = 7;

	/**
	 * Created lazily by the synchronized getInstance and kept for the life of the process.
	 */
	private static CustomeWatermarkController INSTANCE = null;
	/**
	 * The layout that holds the watermark views; it stays null until init(TouchParentLayout) sets
	 * it, and most methods read it without a null check.
	 */
	private TouchParentLayout watermarkGrand;
	/**
	 * Multiplier for the visual size getters; nothing in this class changes it from 1.
	 */
	private float grandScale = 1f;

	/**
	 * Told whenever the watermark count may have changed, including after undo, redo and swap, so
	 * a UI can refresh its counters.
	 */
	public static interface WatermarkCallback{

		public void onWatermarkNumberChanged();

	}

	private WatermarkCallback callback;
	
	/**
	 * Snapshot of the layout's children taken by retainWatermark and re-added in the same order by
	 * restoreWatermark.
	 */
	private List<WatermarkWrapperInterface> history = new ArrayList<WatermarkWrapperInterface>();
	
	private WatermarkHistoryHelper helper;
	
	private WatermarkHistoryHelper.WatermarkChangeListener listener;
	
	//For text ,only
	private HashMap<WatermarkWrapperInterface, String> textWatermarkFontMap = null;

	
	@Deprecated
	private HashMap<WatermarkWrapperGenerator.Category,List<Integer>> ids = new HashMap<WatermarkWrapperGenerator.Category, List<Integer>>();
	
	@Deprecated
	private Stack<WatermarkWrapperInterface> backWatermark = new Stack<WatermarkWrapperInterface>();
	@Deprecated
	private Stack<WatermarkWrapperInterface> recycleBinWatermark = new Stack<WatermarkWrapperInterface>();

	/**
	 * Whether a watermark was selected when retainWatermark ran, so restoreWatermark can reselect
	 * the top one.
	 */
	private boolean selected = false;
	
	/**
	 * Creates the history helper once; getInstance calls this on every access, so later calls do
	 * nothing.
	 */
	private void init(){
		if(helper == null){
			helper = new WatermarkHistoryHelper(this);
		}
	}
	
	private CustomeWatermarkController() {
		textWatermarkFontMap = new HashMap<WatermarkWrapperInterface, String>();
	}

	public static synchronized CustomeWatermarkController getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new CustomeWatermarkController();
		}
		INSTANCE.init();
		return INSTANCE;
	}

	public void setCallback(WatermarkCallback callback) {
		this.callback = callback;
	}

	/**
	 * Attaches a new layout, drops the id lists and re-adds the retained watermarks; restored
	 * watermarks do not register their ids again.
	 */
	public void init(TouchParentLayout watermarkGrand){
		this.watermarkGrand = watermarkGrand;
		ids.clear();
		restoreWatermark();
	}
	
	/**
	 * Truncates toward zero; a height of 801 at scale 0.5 gives 400.
	 */
	public int getGrandVisualHeight() {
		return (int)(this.getGrandHeight() * this.grandScale);
	}

	public int getGrandVisualWidth() {
		return (int)(this.getGrandWidth() * this.grandScale);
	}

	public int getGrandHeight() {
		return watermarkGrand.getHeight();
	}

	public int getGrandWidth() {
		return watermarkGrand.getWidth();
	}

	public int getMeasuredGrandHeight() {
		return watermarkGrand.getMeasuredHeight();
	}

	public int getMeasuredGrandWidth() {
		return watermarkGrand.getMeasuredWidth();
	}

	/**
	 * The shorter side of the layout; 1080 by 720 gives 720.
	 */
	public int getBaseSize() {
		int h = this.getGrandHeight();
		int w = this.getGrandWidth();
		return Math.min(h, w);
	}

	
	public void addWatermarkChangedListener(WatermarkHistoryHelper.WatermarkChangeListener listener){
		this.listener = listener;
	}
	
	/**
	 * Sets the save hint, then gives the listener beforeChanged(null) before the limit check, so
	 * it fires even when the add is refused.
	 */
	public void addWatermark(WatermarkWrapperInterface watermarkWrapper){
		
		//The hint flag
		CommonUtil.setCustomSaveHintFlag(true);
		int firePosition;

		if (listener != null) {
			listener.beforeChanged(null);
		}
		int totalSize = getTotalSize();
		
		// With 7 children already present, nothing is added and neither onChanged nor the callback
		// runs.
		if (totalSize < SIZE_LIMIT) {
			// The new view goes on top, and its index is handed to the listener so the add can be
			// undone at that position.
			firePosition = this.addWatermarkView(watermarkWrapper);
			saveId(watermarkWrapper.getCategoryId(), watermarkWrapper.getWatermarkId());
			setTargetSelected(watermarkWrapper);
			
			if (listener != null) {
				listener.onChanged(watermarkWrapper, firePosition);
			}

			if (callback != null) {
				callback.onWatermarkNumberChanged();
			}

		}
	}
	
	/**
	 * Add watermark on top of the grand layout.
	 * @param watermarkWrapper
	 * @return the index the watermark was added at
	 */
	private int addWatermarkView(WatermarkWrapperInterface watermarkWrapper) {
		// Inserting at the current child count appends the view above every existing watermark.
		int position = watermarkGrand.getChildCount();
		this.addWatermarkView(position, watermarkWrapper);
		return position;
	}

	/**
	 * Routes touches and clicks of the wrapper and its rotate, delete and edit views to the
	 * layout, and hides the decor views until selection. It then places the view centred and
	 * appends "add" to the move log kept in the view's tag.
	 */
	private void addWatermarkView(int position,
			WatermarkWrapperInterface watermarkWrapper) {
		View wrapperView = watermarkWrapper.getWrapperView();
		wrapperView.setOnTouchListener(watermarkGrand);
		View rotateView = watermarkWrapper.getRotateView();
		if(rotateView != null) rotateView.setOnTouchListener(watermarkGrand);
		View deleteView = watermarkWrapper.getDeleteView();
		if(deleteView != null) deleteView.setOnClickListener(watermarkGrand);
		View editView = watermarkWrapper.getEditView();
		if(editView != null) editView.setOnClickListener(watermarkGrand);
		this.setWatermarkControlViewVisible(watermarkWrapper,false);
		RelativeLayout.LayoutParams params = createLayoutParams(wrapperView);
		// The tag holds a list of move strings, created on the first add and reused on every later
		// add, remove and swap.
		List<String> moveTag = (List<String>) wrapperView.getTag();
		if(moveTag == null){
			moveTag = new ArrayList<String>();
			wrapperView.setTag(moveTag);
		}
		moveTag.add("add");
		watermarkGrand.addView(wrapperView, position, params);
	}

	/**
	 * Remove watermark from the grand layout.
	 * @param watermarkWrapper
	 */
	public boolean removeWatermark(WatermarkWrapperInterface watermarkWrapper) {

		boolean result = true;
		
		//The hint flag
		CommonUtil.setCustomSaveHintFlag(true);
		
		if (listener != null) {
			listener.beforeChanged(watermarkWrapper);
		}
		
		// The index is read before removal so the listener can record where to reinsert the view.
		int position = removeWatermarkView(watermarkWrapper);
		removeId(watermarkWrapper.getCategoryId(), watermarkWrapper.getWatermarkId());
		if (listener != null) {
			listener.onChanged(null, position);
		}
		
		if (callback != null) {
			callback.onWatermarkNumberChanged();
		}

		return result;
	}

	/**
	 * Copies every child into history, casting each to WatermarkWrapperInterface. It then detaches
	 * the helper's history views from their current parents, because a view with a parent cannot
	 * be added to another layout.
	 */
	public void retainWatermark(){
		history.clear();
		
		int count = watermarkGrand.getChildCount();
		for(int i = 0; i < count; i++){
			View child = watermarkGrand.getChildAt(i);
			history.add((WatermarkWrapperInterface) child);
		}
		
		List<WatermarkWrapperInterface> redoWatermarks = helper.getHistoryWatermarks();
		if(redoWatermarks != null){
			for(WatermarkWrapperInterface e : redoWatermarks){
				View child = e.getWrapperView();
				ViewGroup parent = (ViewGroup)child.getParent();
				if(parent != null){
					parent.removeView(child);
				}
			}
		}
		
		WatermarkWrapperInterface currentSelected = getCurrentSelect();
		selected = currentSelected != null;
	}

	/**
	 * Each retained view is appended in order, so the stacking order stays as it was.
	 */
	private void restoreWatermark(){
		
		if(watermarkGrand != null && history != null){
			for(WatermarkWrapperInterface e : history){
				addWatermarkView(e);
			}
			
			if(selected){
				setTargetSelected();
			}
		}
	}
	
	/**
	 * Only notifies; the views themselves are moved by swap.
	 */
	public void swapWatermark(int indexBefore, WatermarkWrapperInterface watermarkBefore, int indexAfter, WatermarkWrapperInterface watermarkAfter){
		if(callback != null){
			callback.onWatermarkNumberChanged();
		}
		if(listener != null){
			listener.onSwaped(indexBefore, watermarkBefore, indexAfter, watermarkAfter);
		}
	}
	
	/**
	 * Returns the index the view held before removal, or -1 if it was not a child; the tag list
	 * must already exist from addWatermarkView.
	 */
	private int removeWatermarkView(WatermarkWrapperInterface watermarkWrapper) {
		View wrapperView = watermarkWrapper.getWrapperView();
		int indexOfChild = watermarkGrand.indexOfChild(wrapperView);
		watermarkGrand.removeView(wrapperView);
		List<String> moveTag = (List<String>) wrapperView.getTag();
		moveTag.add("remove");
		return indexOfChild;
	}

	/**
	 * Removes by index and logs "remove" in the view's move log.
	 */
	private void removeWatermarkView(int position){
		View wrapperView = watermarkGrand.getChildAt(position);
		List<String> moveTag = (List<String>) wrapperView.getTag();
		moveTag.add("remove");
		watermarkGrand.removeViewAt(position);
		
	}

	void replace(int position, WatermarkWrapperInterface before, WatermarkWrapperInterface after){

	}

	/**
	 * Removes both views, then re-adds the one with the lower index first so the higher index is
	 * still in range. For example, indexBefore 3 and indexAfter 1 put after at 1 and then before
	 * at 3. Both views log "swap", and the top child becomes selected.
	 */
	void swap(int indexBefore, WatermarkWrapperInterface before, int indexAfter, WatermarkWrapperInterface after){
		watermarkGrand.removeView(before.getWrapperView());
		watermarkGrand.removeView(after.getWrapperView());
		if(indexBefore > indexAfter){
			watermarkGrand.addView(after.getWrapperView(), indexAfter);
			watermarkGrand.addView(before.getWrapperView(), indexBefore);
		}else{
			watermarkGrand.addView(before.getWrapperView(), indexBefore);
			watermarkGrand.addView(after.getWrapperView(), indexAfter);
		}

		List<String> beforeMoveTag = (List<String>) before.getWrapperView().getTag();
		beforeMoveTag.add("swap");
		List<String> afterMoveTag = (List<String>) after.getWrapperView().getTag();
		afterMoveTag.add("swap");
		
		int position = watermarkGrand.getChildCount() - 1 ;
		WatermarkWrapperInterface watermakWrapper = (WatermarkWrapperInterface)watermarkGrand.getChildAt(position);
		this.setTargetSelected(watermakWrapper);

	}

	/**
	 * Centres the wrapper by margins once the layout is measured, and uses CENTER_IN_PARENT
	 * otherwise. A layout 1000 wide with a 200-wide wrapper gives a left margin of (1000 - 200) /
	 * 2 = 400.
	 */
	private RelativeLayout.LayoutParams createLayoutParams(View wrapperView) {
		int width = this.getMeasuredGrandWidth();
		int height = this.getMeasuredGrandHeight();
		RelativeLayout.LayoutParams lp;
		if (width > 0 && height > 0) {
			
			ViewGroup g = (ViewGroup)wrapperView;
			int count = g.getChildCount();
			for(int i = 0; i < count; i++){
			}
			
			ViewGroup.LayoutParams params = g.getLayoutParams();
			// An unmeasured wrapper is measured once as a child of the grand's size, from its layout
			// params or WRAP_CONTENT when there are none.
			if(wrapperView.getMeasuredWidth() <= 0 || wrapperView.getMeasuredHeight() <= 0){
				int specWidth = ViewGroup.LayoutParams.WRAP_CONTENT; 
				int specHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
				if(params == null){
					wrapperView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
				}else{
					specWidth = params.width;
					specHeight = params.height;
				}
				wrapperView.measure(ViewGroup.getChildMeasureSpec(View.MeasureSpec
						.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), 0, specWidth),
						ViewGroup.getChildMeasureSpec(View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY), 0, specHeight));
			}
			// Both sizes are read again after any measure above.
			int measuredWidth = wrapperView.getMeasuredWidth();
			int measuredHeight = wrapperView.getMeasuredHeight();
			
			int startLeftMargin;
			// A wrapper that still has no width is treated as 50 wide, so a 1000 width gives (1000
			// - 50) / 2 = 475.
			if (measuredWidth <= 0) {
				startLeftMargin = (width - 50) / 2;
			} else {
				startLeftMargin = (width - wrapperView
						.getMeasuredWidth()) / 2;
			}

			int startTopMargin;
			if (measuredHeight <= 0) {
				startTopMargin = (height - 50) / 2;
			} else {
				startTopMargin = (height - wrapperView
						.getMeasuredHeight()) / 2;
			}
			lp = newLayoutParams(startLeftMargin, startTopMargin);
		} else {
			lp = newLayoutParams();
		}
		return lp;
	}

	/**
	 * Returns 0 before a layout is attached, so the limit check passes then.
	 */
	public int getTotalSize() {
		return watermarkGrand == null ? 0 : watermarkGrand.getChildCount();
	}

	public boolean canUndo(){
		return helper.canUndo();
	}
	
	public boolean canRedo(){
		return helper.canRedo();
	}
	
	@Deprecated
	public int getRecycleSize() {
		return this.recycleBinWatermark.size();
	}

	/**
	 * Get the selected view.
	 * @return selected watermark
	 */
	public WatermarkWrapperInterface getCurrentSelect() {
		return watermarkGrand.getCurrentSelect();
	}
	
	public void clearAllSelectedWatermark(){
		watermarkGrand.clearAllSelect();
	}

	@Deprecated
	private void pushWatermark(WatermarkWrapperInterface watermarkWrapper) {
		backWatermark.push(watermarkWrapper);
		while (backWatermark.size() > SIZE_LIMIT) {
			backWatermark.remove(0);
		}
		if (callback != null) {
			callback.onWatermarkNumberChanged();
		}
	}
	
	@Deprecated
	private void clearRecycleStack(){
		recycleBinWatermark.clear();
	}
	
	@Deprecated
	private WatermarkWrapperInterface popWatermark() {
		WatermarkWrapperInterface watermarkWrapperInterface = null;
		if (!backWatermark.isEmpty()) {
			watermarkWrapperInterface = backWatermark.pop();
			recycleBinWatermark.push(watermarkWrapperInterface);
			if (callback != null) {
				callback.onWatermarkNumberChanged();
			}
		}
		return watermarkWrapperInterface;
	}
	
	public void undo(){
		helper.undo();
		
		if(callback != null){
			callback.onWatermarkNumberChanged();
		}
	}
	
	public void redo(){
		helper.redo();
		
		if(callback != null){
			callback.onWatermarkNumberChanged();
		}
	}
	
	/**
	 * Resets everything, including the history snapshot and the selection flag, so a later init
	 * restores nothing.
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

	private void saveId(WatermarkWrapperGenerator.Category category, int id){
		List<Integer> idListOfACategory = ids.get(category);
		if(idListOfACategory == null){
			idListOfACategory = new ArrayList<Integer>();
			ids.put(category, idListOfACategory);
		}
		idListOfACategory.add(id);
	}
	
	/**
	 * Removes by value, not by index, and only the first match; an id that is not present changes
	 * nothing.
	 */
	private void removeId(WatermarkWrapperGenerator.Category category, int id){
		List<Integer> idListOfACategory = ids.get(category);
		if(idListOfACategory != null){
			idListOfACategory.remove(Integer.valueOf(id));
		}
	}
	
	/**
	 * Returns -1 for non-local categories, the category's base number for an empty list, and
	 * otherwise the last id plus 1. For example, [5, 6] gives 7, but after 6 is removed [5] gives
	 * 6 again.
	 */
	public int generateNextIdForLocal(WatermarkWrapperGenerator.Category category){
		if(!category.isLocal()) return -1;
		
		int id = -1;
		List<Integer> idListOfACategory = ids.get(category);
		if(idListOfACategory == null || idListOfACategory.size() == 0){
			id = category.getCategoryInt();
		}else{
			Integer latestId = idListOfACategory.get(idListOfACategory.size() - 1);
			id = latestId + 1;
		}
		
		return id;
	}
	
	public void setWatermarkControlViewVisible(WatermarkWrapperInterface wrapper, boolean visible){
		wrapper.setDecorViewVisible(visible);
	}

	public void setTargetSelected(WatermarkWrapperInterface wrapper) {
		watermarkGrand.setCurrentSelect(wrapper);
	}
	
	/**
	 * Selects the last child, which is the top watermark; with no children, getChildAt returns
	 * null and null is passed on.
	 */
	public void setTargetSelected(){
		int childCount = watermarkGrand.getChildCount();
		WatermarkWrapperInterface watermark = (WatermarkWrapperInterface)watermarkGrand.getChildAt(childCount - 1);
		watermarkGrand.setCurrentSelect(watermark);
	}

	public void setTextWatermarkFont(WatermarkWrapperInterface textWatermarkWrapperInterface, String fontFile) {
		textWatermarkFontMap.put(textWatermarkWrapperInterface, fontFile);
	}

	/**
	 * Falls back to the font_default_name string resource for watermarks that have no stored font.
	 */
	public String getTextWatermarkFont(WatermarkWrapperInterface textWatermarkWrapperInterface) {
		String font = textWatermarkFontMap.get(textWatermarkWrapperInterface);
		if (font == null)
			font = watermarkGrand.getContext().getString(R.string.font_default_name);
		return font;
	}

	private RelativeLayout.LayoutParams newLayoutParams(int startLeftMargin, int startTopMargin) {
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.leftMargin = startLeftMargin;
		layoutParams.topMargin = startTopMargin;
		return layoutParams;
	}

	/**
	 * Used when the layout has no measured size yet, so margins cannot be computed.
	 */
	private RelativeLayout.LayoutParams newLayoutParams() {
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		return layoutParams;
	}
}
