/*
 * Wraps one watermark view in a ViewGroup that can also hold three image buttons (delete, edit,
 * rotate), centred on the watermark's top-left, top-right and bottom-right corners, and draws a
 * dashed border around it. init reads the buttons' sizes from their drawables. onMeasure and
 * onLayout then use those sizes, and the fixed child ids, to tell the buttons apart from the
 * watermark, which onLayout takes to be child 0. onLayout also fills bound, the rectangle that
 * onDraw strokes and that onTouchEvent uses to accept touches. decorViewVisible is shared by
 * setDecorViewVisible, onDraw and the saved instance state, so the border and buttons are hidden
 * and restored together.
 */
package com.nordetix.nocrop.widget;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.finnalwin.fontlab.R;
import android.util.Size;
import com.nordetix.text.manager.WatermarkWrapperGenerator;
import com.nordetix.text.manager.WatermarkWrapperInterface;

/**
 * Exposes the wrapper, its watermark, its three control views and its line bound through the
 * wrapper interface, so callers can reach the buttons without searching the children.
 */
public class ViewGroupWatermarkWrapper extends ViewGroup implements WatermarkWrapperInterface {
	private static final String TAG="ViewGroupWatermarkWrapper";
	private int watermarkId;
	private WatermarkWrapperGenerator.Category categoryId;
	/**
	 * Set by createWrapperWithControlView or the setters below; setDecorViewVisible works through
	 * these references and skips any that are null, as they are after replaceWatermarkView on a
	 * fresh wrapper.
	 */
	private View deleteView, rotateView,editView;
	/**
	 * Child ids that onMeasure and onLayout use to recognise buttons; onMeasure treats a child
	 * with any other id as the watermark.
	 */
	private int deleteImageId,rotateImageId,editImageId;
	/**控制按钮布局需要考虑
	 * 控制按钮资源的尺寸，尺寸有变动要查看
	 * */
	private int deleteImageRes=0, rotateImageRes=0,editImageRes=0;
	/**
	 * Intrinsic sizes read in init; each stays null when its drawable is neither a BitmapDrawable
	 * nor a StateListDrawable.
	 */
	private Size deleteImageSize,rotateImageSize,editImageSize;
	private boolean decorViewVisible=true;
	private boolean editable=false;
	private View watermarkView;
	/**
	 * Used both as the stroke width and as the padding added on every side of the watermark
	 * rectangle to form bound.
	 */
	private static final float BOARDER_WIDTH=4;

	public ViewGroupWatermarkWrapper(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	private Paint borderPaint;
	/**
	 * Rewritten by each onLayout; it is empty until the first layout, so onTouchEvent refuses
	 * every touch before then.
	 */
	private Rect bound=new Rect();
	public ViewGroupWatermarkWrapper(Context context) {
		super(context);
		init();
	}
	/**
	 * Lets a caller suppress the border even while decorViewVisible is true.
	 */
	private boolean hasBound=true;
	
	
	public boolean isHasBound() {
		return hasBound;
	}
	public void setHasBound(boolean hasBound) {
		this.hasBound = hasBound;
	}
	/**
	 * For a StateListDrawable, the size comes from getCurrent(), the drawable for the selector's
	 * current state, which for a fresh drawable is its default state.
	 */
	private void init(){
		deleteImageRes=R.drawable.ic_ctrl_delete_selector;
		rotateImageRes=R.drawable.ic_ctrl_rotation_selector;
		editImageRes=R.drawable.ic_ctrl_edit_selector;
		BitmapFactory.Options opt=new BitmapFactory.Options();
		opt.inJustDecodeBounds=true;
		Drawable deleteImage,rotateImage,editImage;
		deleteImage=getContext().getResources().getDrawable(deleteImageRes);
		rotateImage=getContext().getResources().getDrawable(rotateImageRes);
		editImage=getContext().getResources().getDrawable(editImageRes);
		//删除图标尺寸
		if(deleteImage instanceof BitmapDrawable){
			deleteImageSize=new Size(deleteImage.getIntrinsicWidth(),deleteImage.getIntrinsicHeight());
		}else if (deleteImage instanceof StateListDrawable) {
			int height=((StateListDrawable)deleteImage).getIntrinsicHeight();
			height=((StateListDrawable)deleteImage).getCurrent().getIntrinsicHeight();
			int width=((StateListDrawable)deleteImage).getCurrent().getIntrinsicWidth();
			deleteImageSize=new Size(width,height);
		}
		//旋转图标尺寸
		if(rotateImage instanceof BitmapDrawable){
			rotateImageSize=new Size(rotateImage.getIntrinsicWidth(),rotateImage.getIntrinsicHeight());
		}else if(rotateImage instanceof StateListDrawable){//选择器
			int height=((StateListDrawable)rotateImage).getCurrent().getIntrinsicHeight();
			int width=((StateListDrawable)rotateImage).getCurrent().getIntrinsicWidth();
			rotateImageSize=new Size(width, height);
		}
		//编辑图标尺寸
		if(editImage instanceof BitmapDrawable){
			editImageSize=new Size(editImage.getIntrinsicWidth(),editImage.getIntrinsicHeight());
		}else if(editImage instanceof StateListDrawable){//选择器
			int height=((StateListDrawable)editImage).getCurrent().getIntrinsicHeight();
			int width=((StateListDrawable)editImage).getCurrent().getIntrinsicWidth();
			editImageSize=new Size(width, height);
		}
		deleteImageId=R.id.ctrl_delete;
		rotateImageId=R.id.ctrl_rotate;
		editImageId=R.id.ctrl_edit;
		borderPaint=new Paint();
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(BOARDER_WIDTH);
		borderPaint.setColor(Color.WHITE);
		borderPaint.setColor(Color.GREEN);
		// Dashes 10 px on and 7 px off, with a phase of 1.
		PathEffect effect=new DashPathEffect(new float[]{10,7,10,7},1);
		borderPaint.setPathEffect(effect);
		// ViewGroups skip onDraw by default; without this the border would never be drawn.
		setWillNotDraw(false);
	}

	@Override
	public Parcelable onSaveInstanceState() {
		// Only decorViewVisible is added to the framework's state; edit mode, hasBound and the
		// children are not saved here.
		Parcelable superState=super.onSaveInstanceState();
		MySavedState ss=new MySavedState(superState);
		ss.decorViewVisible=decorViewVisible;
		return ss;
	}

	@Override
	public void onRestoreInstanceState(Parcelable state) {
	       // Foreign state types go to super unchanged, so a state object from another view class
	       // does not break restoring.
	       if (!(state instanceof MySavedState)) {
	           super.onRestoreInstanceState(state);
	           return;
	       }

	       MySavedState ss = (MySavedState) state;
	       super.onRestoreInstanceState(ss.getSuperState());
	       decorViewVisible=ss.decorViewVisible;
	       // Applies the restored flag to the buttons as well as storing it, because the field
	       // alone would leave their visibility stale.
	       setDecorViewVisible(decorViewVisible);
	}

	/**
	 * Adds the watermark and then the three buttons; because addView is used, v must not already
	 * have a parent.
	 */
	public void addWatermarkView(View v){
		setWatermarkView(v);
		createWrapperWithControlView();
	}
	
	/**
	 * Unlike addWatermarkView, this creates no controls: the old watermark is removed and the new
	 * one becomes child 0, the view onLayout positions.
	 */
	public void replaceWatermarkView(View v){
		removeView(watermarkView);
		setWatermarkView(v);
		createWrapper();
	}

	@Override
	public void requestLayout() {
		super.requestLayout();
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The size set by super is overwritten by setMeasuredDimension below, so the parent's
		// measure specs do not limit this view.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width=0,height=0;
		int childCount=getChildCount();
		int childWidth=0,childHeight=0;
		for (int i = 0; i < childCount; i++) {
			View child=getChildAt(i);
			int viewid=child.getId();
			// Button sizes are summed whole on both axes. For example, with 40x40 delete and
			// rotate, a 48x48 edit and a 200x100 watermark, width is 40+40+4+200=284 and height is
			// 40+40+4+100=184.
			if(viewid==deleteImageId){//左上角
				measureDeleteView(child);
				childWidth=child.getMeasuredWidth();
				childHeight=child.getMeasuredHeight();
				width+=childWidth;
				height+=childHeight;
			}else if(viewid==rotateImageId){//右下角
				measureRotateView(child);
				childWidth=child.getMeasuredWidth();
				childHeight=child.getMeasuredHeight();
				width+=childWidth;
				height+=childHeight;
			}else if(viewid==editImageId){
				measureEditView(child);
				childWidth=child.getMeasuredWidth();
				childHeight=child.getMeasuredHeight();
				// The edit button adds only half of how far it exceeds the rotate size, the same
				// (edit-rotate)/2 offset that onLayout adds to top; 48 against 40 adds 4.
				if(childWidth>rotateImageSize.getWidth()||childHeight>rotateImageSize.getHeight()){
					width+=(childWidth-rotateImageSize.getWidth())/2;
					height+=(childHeight-rotateImageSize.getHeight())/2;
				}
			}else{
				measureWatermarkView(child);
				childWidth=child.getMeasuredWidth();
				childHeight=child.getMeasuredHeight();
				width+=childWidth;
				height+=childHeight;
			}
		}
		setMeasuredDimension(width,height);
	}
	private void measureDeleteView(View v){
		// Buttons are measured exactly at their drawable's intrinsic size, whatever their layout
		// params say.
		v.measure(MeasureSpec.makeMeasureSpec(deleteImageSize.getWidth(), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(deleteImageSize.getHeight(), MeasureSpec.EXACTLY));
	}
	private void measureRotateView(View v){
		v.measure(MeasureSpec.makeMeasureSpec(rotateImageSize.getWidth(), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(rotateImageSize.getHeight(), MeasureSpec.EXACTLY));
	}
	
	private void measureEditView(View v){
		v.measure(MeasureSpec.makeMeasureSpec(editImageSize.getWidth(), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(editImageSize.getHeight(), MeasureSpec.EXACTLY));
	}

	/**
	 * UNSPECIFIED lets the watermark choose its own size; the layout-param width and height travel
	 * only as the spec's size value. Subclasses may override this to constrain it.
	 */
	protected void measureWatermarkView(View v){
		ViewGroup.LayoutParams params=v.getLayoutParams();
		int width=LayoutParams.WRAP_CONTENT,height=LayoutParams.WRAP_CONTENT;
		if(params!=null){
			width=params.width;
			height=params.height;
		}
		v.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.UNSPECIFIED), 
				MeasureSpec.makeMeasureSpec(height, MeasureSpec.UNSPECIFIED));
	}
	
	/**
	 * Returns the first child whose id matches, or null when no child has it.
	 */
	private View findChild(int id){
		View retView=null;
		int childSize=getChildCount();
		for (int i = 0; i < childSize; i++) {
			View child=getChildAt(i);
			if(id==child.getId()){
				retView=child;
				break;
			}
		}
		return retView;
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// The watermark starts at the origin and moves only when a delete button is present, so
		// without one the corner buttons reach outside this view.
		int left=0,top=0;
		View leftTopView=findChild(deleteImageId);
		if(leftTopView!=null){
			top+=(editImageSize.getHeight()-rotateImageSize.getHeight())/2;
			left+=leftTopView.getMeasuredWidth();
			top+=leftTopView.getMeasuredHeight();
		}
		// There must be at least one child by layout time, and it must be the watermark;
		// createWrapperWithControlView and createWrapper both put it at index 0.
		View watermarkView=getChildAt(0);
		int watermarkViewWidth=watermarkView.getMeasuredWidth(),watermarkViewHeight=watermarkView.getMeasuredHeight();
		int watermarkViewLeft=left,watermarkViewTop=top;
		int watermarkViewRight=left+watermarkViewWidth;
		int watermarkViewBottom=top+watermarkViewHeight;
		watermarkView.layout(watermarkViewLeft, watermarkViewTop, watermarkViewRight, watermarkViewBottom);
		//控制按钮以水印的角为中心放置
		if(leftTopView!=null){
			int deleteWidth=leftTopView.getMeasuredWidth();
			int deleteHeight=leftTopView.getMeasuredHeight();
			int deleteLeft=watermarkViewLeft-deleteWidth/2;
			int deleteTop=watermarkViewTop-deleteHeight/2;
			int deleteRight=deleteLeft+deleteWidth;
			int deleteBottom=deleteTop+deleteHeight;
			leftTopView.layout(deleteLeft,deleteTop, deleteRight, deleteBottom);
		}
		View editImage=findChild(editImageId);
		 if(editImage!=null){
			int editWidth=editImage.getMeasuredWidth();
			int editHeight=editImage.getMeasuredHeight();
			// The edit button is centred on the top-right corner; with a 48x48 button that is
			// (216,20)-(264,68).
			int editLeft=watermarkViewRight-editWidth/2;
			int editTop=watermarkViewTop-editHeight/2;
			int editRight=editLeft+editWidth;
			int editBottom=editTop+editHeight;
			editImage.layout(editLeft,editTop, editRight, editBottom);
		}
		View rotateImage=findChild(rotateImageId);
		if(rotateImage!=null){
			int rotateWidth=rotateImage.getMeasuredWidth();
			int rotateHeight=rotateImage.getMeasuredHeight();
			// The rotate button is centred on the bottom-right corner; with a 40x40 button that is
			// (220,124)-(260,164).
			int rotateLeft=watermarkViewRight-rotateWidth/2;
			int rotateTop=watermarkViewBottom-rotateHeight/2;
			int rotateRight=rotateLeft+rotateWidth;
			int rotateBottom=rotateTop+rotateHeight;
			rotateImage.layout(rotateLeft, rotateTop, rotateRight, rotateBottom);
		}
		// The bound grows the watermark rectangle by 4 on every side, (36,40)-(244,148) in the
		// example, so the stroke sits outside the watermark's content.
		int leftTopX=(int) (watermarkViewLeft-BOARDER_WIDTH);
		int leftTopY=(int) (watermarkViewTop-BOARDER_WIDTH);
		int rightBottomX=(int) (watermarkViewRight+BOARDER_WIDTH);
		int rightBottomY=(int) (watermarkViewBottom+BOARDER_WIDTH);
		bound.set(leftTopX, leftTopY, rightBottomX, rightBottomY);
	}
	private void checkBound(Rect bound,float scale,Rect targetRect){
		if(scale>1){
			float scaledWidth=targetRect.width()*scale;
			float scaledHeight=targetRect.height()*scale;
			float offsetX=(scaledWidth-targetRect.width())/2;
			float offsetY=(scaledHeight-targetRect.height())/2;
			float rightBottomX=targetRect.width()*scale;
			float rightBottomY=targetRect.height()*scale;
			float leftTopX=(scaledWidth-targetRect.width())/2;
			float leftTopY=(scaledHeight-targetRect.height())/2;
		}
	}
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The border needs both decorViewVisible and hasBound to be true.
		if(decorViewVisible){
			if(hasBound){
				canvas.drawRect(bound, borderPaint);
			}
		}
		// The paint leaves this block with the colour and STROKE style it came in with, which the
		// next border draw relies on.
		int color=borderPaint.getColor();
		borderPaint.setColor(Color.RED);
		borderPaint.setStyle(Paint.Style.FILL);
		borderPaint.setColor(color);
		borderPaint.setStyle(Paint.Style.STROKE);
	}
	
	/**
	 * Adds the watermark first so it is child 0, as onLayout needs. The buttons follow and are
	 * drawn above it, with rotate on top.
	 */
	private void createWrapperWithControlView(){
		ImageView deleteView=new ImageView(getContext());
		deleteView.setImageResource(deleteImageRes);
		deleteView.setId(deleteImageId);
		ImageView rotateView=new ImageView(getContext());
		rotateView.setImageResource(rotateImageRes);
		rotateView.setId(rotateImageId);
		ImageView editeView=new ImageView(getContext());
		editeView.setImageResource(editImageRes);
		editeView.setId(editImageId);
		this.deleteView=deleteView;
		this.rotateView=rotateView;
		this.editView=editeView;
		addView(watermarkView);
		addView(deleteView);
		addView(editeView);
		addView(rotateView);
	}
	
	private void createWrapper(){
		// Index 0 keeps the watermark where onLayout looks for it, even when buttons are already
		// children.
		addView(watermarkView,0);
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
	/**
	 * Replaces only the reference used by getRotateView and setDecorViewVisible; the view is not
	 * added as a child.
	 */
	public void setRotateView(View v) {
		rotateView=v;
	}
	public void setDeleteVie(View v) {
		deleteView = v;
	}

	@Override
	public Rect getLineBound() {
		if(bound==null){
			bound=new Rect(0, 0, getWidth(), getHeight());
		}
		return bound;
	}
	
	@Override
	public int getWatermarkId() {
		return watermarkId;
	}
	public void setWatermarkId(int watermarkId) {
		this.watermarkId = watermarkId;
	}
	@Override
	public WatermarkWrapperGenerator.Category getCategoryId() {
		return categoryId;
	}
	public void setCategoryId(WatermarkWrapperGenerator.Category category) {
		this.categoryId = category;
	}

	@Override
	public View getWatermarkView() {
		return watermarkView;
	}
	
	/**
	 * Clearing click and long-click on the whole view tree stops those flags from making the
	 * watermark's views claim presses meant for this wrapper.
	 */
	protected void setWatermarkView(View view) {
		watermarkView=view;
		if(view!=null){
			clearClick(view);
		}
	}
	
	/**
	 * Walks the tree depth first, recursing into every ViewGroup child.
	 */
	private void clearClick(View view){
		view.setClickable(false);
		view.setLongClickable(false);
		//仅限设置ViewGroup
		if(view instanceof ViewGroup){
			ViewGroup g=(ViewGroup) view;
			int childCount=g.getChildCount();
			for(int i=0;i<childCount;i++){
				View c=g.getChildAt(i);
				if(c!=null){
					clearClick(c);
				}
			}
		}
	}
	
	@Override
	public void setDecorViewVisible(boolean visible) {
		// Buttons become INVISIBLE rather than GONE, so they keep their measured space and the
		// wrapper's size does not change when they are hidden.
		decorViewVisible=visible;
		if(visible){
			if(rotateView!=null){
				rotateView.setVisibility(View.VISIBLE);
			}
			if(deleteView!=null){
				deleteView.setVisibility(View.VISIBLE);
			}
			// The edit button is shown only in edit mode, so hiding and then showing the decor
			// keeps it hidden when editing is off.
			if(editView!=null&&isEditable()){
				editView.setVisibility(View.VISIBLE);
			}
		}else{
			if(rotateView!=null){
				rotateView.setVisibility(View.INVISIBLE);
			}
			if(deleteView!=null){
				deleteView.setVisibility(View.INVISIBLE);
			}
			if(editView!=null&&editView.getVisibility()==View.VISIBLE){
				editView.setVisibility(View.INVISIBLE);
			}
		}
		invalidate();
	}
	@Override
	public boolean isDecorViewVisible() {
		return decorViewVisible;
	}
	@Override
	public boolean isEditable() {
		return editable;
	}
	/**
	 * Finds the edit button among the children by id rather than through the editView field, and
	 * shows or hides it regardless of decorViewVisible.
	 */
	public void setEditable(boolean editable) {
		this.editable = editable;
		View editView=findChild(editImageId);
		if(editView!=null){
			editView.setVisibility(editable?View.VISIBLE:View.INVISIBLE);
		}
	}
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int x=(int) ev.getX(),y=(int) ev.getY();
		// The coordinates are local to this view, the same space as bound. A touch outside the
		// dashed rectangle returns false, so the button corners that stick out are not handled
		// here.
		return getLineBound().contains(x,y)?super.onTouchEvent(ev):false;
	}
	/**
	 * Carries decorViewVisible through a Parcel as an int, 1 for true and 0 for false.
	 */
	static class MySavedState extends BaseSavedState{
        boolean decorViewVisible;
		public MySavedState(Parcelable p) {
			super(p);
		}

		public MySavedState(Parcel source) {
			super(source);
			// Read right after the super state, in the same order that writeToParcel writes it.
			decorViewVisible=source.readInt()==1;
		}
		
	       @Override
	       public void writeToParcel(Parcel out, int flags) {
	            super.writeToParcel(out, flags);
	            out.writeInt(decorViewVisible?1:0);
	       }
	       
	       /**
	        * Parcelable needs this static CREATOR to rebuild the state from a Parcel.
	        */
	       public static final Parcelable.Creator<MySavedState> CREATOR =
	            new Parcelable.Creator<MySavedState>() {
	                public MySavedState createFromParcel(Parcel in) {
	                    return new MySavedState(in);
	                }

	                public MySavedState[] newArray(int size) {
	                    return new MySavedState[size];
	                }
	            };
	}
	
}
