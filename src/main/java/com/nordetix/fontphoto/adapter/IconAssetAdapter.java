/*
 * Adapter for icon cells, each item being a string that names an image by file path or by a name
 * AssetUtil can load. getView decodes the image again on every bind, and setIcons or release swap
 * the list and refresh.
 */
package com.nordetix.fontphoto.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.finnalwin.fontlab.R;
import com.nordetix.fontphoto.util.AssetUtil;

import java.util.List;

public class IconAssetAdapter extends BaseAdapter
{
	private Context mContext;
	private List<String> mUrls;
	public static final int SHAPE = 1;
	/**
	 * -1 means no selection; the value is only stored and returned for callers.
	 */
	private int currentPosition = -1;
	private boolean mWidthWrapContent;
	
	public IconAssetAdapter(Context context, List<String> urls)
	{
		this(context, urls, false);
	}
	
	public IconAssetAdapter(Context context, List<String> urls, boolean widthWrapContent){
		mContext = context;
		mUrls = urls;
		mWidthWrapContent = widthWrapContent;
	}

	@Override
	public int getCount()
	{
		return mUrls == null ? 0 : mUrls.size();
	}

	@Override
	public Object getItem(int position)
	{
		return mUrls.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}
	
	public int getCurrentPosition() {
		return currentPosition;
	}
	
	public void setCurrentPosition(int currentPosition) {
		this.currentPosition = currentPosition;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
		{
			// The wrap-width flag picks the layout only when a new row is inflated.
			if(mWidthWrapContent)
				convertView = View.inflate(mContext, R.layout.listitem_tools_icons_wrap_width, null);
			else
				convertView = View.inflate(mContext, R.layout.listitem_tools_icons, null);
		}
		ImageView image = (ImageView) convertView.findViewById(R.id.tools_item_image);
		Bitmap b;
		// The string is first read as a file path; when decoding gives null or throws, the same
		// string is loaded through AssetUtil instead.
		try
		{
			b = BitmapFactory.decodeFile(mUrls.get(position));
			if (b == null)
			{
				b = AssetUtil.getBitmap(mContext, mUrls.get(position));
			}
		} catch (Exception e)
		{
			b = AssetUtil.getBitmap(mContext, mUrls.get(position));
		}
		image.setImageBitmap(b);
		image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		return convertView;
	}

	public void setIcons(List<String> icons)
	{
		mUrls = icons;
		notifyDataSetChanged();
	}

	public void release()
	{
		// With the list set to null, getCount reports 0, so the view shows no items.
		mUrls = null;
		notifyDataSetChanged();
	}
}
