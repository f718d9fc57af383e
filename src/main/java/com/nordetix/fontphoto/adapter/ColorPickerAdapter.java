/*
 * Grid adapter with one swatch per entry of ColorResource.COLOR_RESOURCE, drawing a selection
 * border around every swatch whose ARGB value equals the current color.
 */
package com.nordetix.fontphoto.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.finnalwin.fontlab.R;
import com.nordetix.fontphoto.constant.ColorResource;

public class ColorPickerAdapter extends BaseAdapter {
	private Context mContext;
	private int mCurrentColor = 0xFFFFFFFF;
	private AbsListView.LayoutParams params;

	public ColorPickerAdapter(Context context) {
		mContext = context;
		params = new AbsListView.LayoutParams(0, 0);
	}

	@Override
	public int getCount() {
		return ColorResource.COLOR_RESOURCE.length;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.color_picker_item, parent, false);
		}
		int color = ColorResource.COLOR_RESOURCE[position];
		convertView.findViewById(R.id.color_picker_color).setBackgroundColor(color);
		// Exact int comparison, so duplicate entries of the selected color are all bordered; the
		// transparent branch clears a border left on a recycled cell.
		if(color == mCurrentColor)
			convertView.findViewById(R.id.color_boarder).setBackgroundResource(R.drawable.boarder_color_selected);
		else
			convertView.findViewById(R.id.color_boarder).setBackgroundColor(0x00000000);
		return convertView;
	}

	public void setItemSize(int width, int height) {
		params.width = width;
		params.height = height;
		notifyDataSetChanged();
	}

	/**
	 * Only stored; visible cells show the new selection once getView runs again, for example after
	 * notifyDataSetChanged.
	 */
	public void setCurrentColor(int color){
		mCurrentColor = color;
	}
}
