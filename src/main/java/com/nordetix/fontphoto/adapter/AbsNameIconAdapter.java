/*
 * Base list adapter for rows that show an icon and a name. getView inflates a configurable layout
 * and applies the shared scale type and text visibility. It then either lets a subclass bind the
 * row through onViewRefresh or fills the icon from getIconBitmap, getIconDrawable or getIconResId,
 * in that order of preference. Subclasses must supply getIconResId plus the BaseAdapter count and
 * item methods.
 */
package com.nordetix.fontphoto.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.finnalwin.fontlab.R;

public abstract class AbsNameIconAdapter extends BaseAdapter {
	private int backgroundResId;
	private ImageView.ScaleType mScaleType = ImageView.ScaleType.CENTER;
	protected LayoutInflater mInflater;
	private int textVisibility = TextView.GONE;
	private int layoutId = R.layout.listitem_name_icon;
	/**
	 * Fallback icon view size in pixels, used while the ImageView is not yet measured and reports
	 * 0.
	 */
	private int mIconImageViewWidth = 210;
	private int mIconImageViewHeight = 280;
	private int currentPosition = 0;

	public AbsNameIconAdapter(Context context, int currentFilterPosition) {
		mInflater = LayoutInflater.from(context);
		currentPosition = currentFilterPosition;
	}

	public int getBackgroundResId() {
		return backgroundResId;
	}

	public void setBackgroundResId(int backgroundResId) {
		this.backgroundResId = backgroundResId;
	}

	/**
	 * Only rows inflated after this call use the new layout, and any layout must contain the
	 * tools_item_filter ImageView and filter_name TextView that getView looks up.
	 */
	public void setViewContentLayout(int layoutId) {
		this.layoutId = layoutId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(layoutId, parent, false);
			// The background is set only when a row is inflated, so zero means no background and a
			// later setBackgroundResId reaches new rows only.
			if(backgroundResId != 0){
				convertView.setBackgroundResource(backgroundResId);
			}
		}
		ImageView iv = (ImageView) convertView.findViewById(R.id.tools_item_filter);
		iv.setScaleType(mScaleType);
		TextView tv =(TextView) convertView.findViewById(R.id.filter_name);
		tv.setVisibility(textVisibility);
		// A true return means the subclass bound the row itself, skipping the default icon and
		// name; scale type and text visibility above still apply.
		if(!onViewRefresh(position, convertView, iv, tv)){ // 进行其它刷新
			final Bitmap iconBitmap = getIconBitmap(position);
			final Drawable iconDrawable = getIconDrawable(position);
			if(iconBitmap != null){
				iv.setImageBitmap(iconBitmap);
			}else if(iconDrawable != null){
				if(iconDrawable instanceof BitmapDrawable){
					BitmapDrawable bd = (BitmapDrawable) iconDrawable;
					// Tile mode is cleared only when the bitmap exceeds the view in both
					// dimensions; for an unmeasured view a 300x400 bitmap beats 210x280 and is
					// cleared, while 300x200 is left as is.
					if(bd.getBitmap().getWidth() > getIconImageViewWidth(iv) && bd.getBitmap().getHeight() > getIconImageViewHeight(iv)){
						bd.setTileModeXY(null, null);
					}
				}
				iv.setImageDrawable(iconDrawable);
			}else {
				iv.setImageResource(getIconResId(position));
			}
			tv.setText(getName(position));
		}
		return convertView;
	}

	private int getIconImageViewWidth(ImageView iconImageView) {
		int width = iconImageView.getMeasuredWidth();
		if(width == 0)
			width = mIconImageViewWidth;
		return width;
	}

	private int getIconImageViewHeight(ImageView iconImageView) {
		int height = iconImageView.getMeasuredHeight();
		if(height == 0)
			height = mIconImageViewHeight;
		return height;
	}

	public void setIconScaleType(ImageView.ScaleType scaleType){
		mScaleType = scaleType;
	}
	
	public abstract int getIconResId(int position);

	public String getName(int position) {
		return null;
	}
	
	public Bitmap getIconBitmap(int position){
		return null;
	}
	
	public Drawable getIconDrawable(int position){
		return null;
	}
	
	public void setTextVisibility(int visibility){
		textVisibility = visibility;
	}

	public int getCurrentPosition() {
		return currentPosition;
	}

	public void setCurrentPosition(int currentPosition) {
		this.currentPosition = currentPosition;
	}
	
	public boolean onViewRefresh(int position, View convertView, ImageView iconView, TextView nameView){
		// 提供给某些子类进行额外刷新
		return false;
	}
}
