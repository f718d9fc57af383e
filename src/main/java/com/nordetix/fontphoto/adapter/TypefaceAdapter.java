/*
 * Expandable list adapter for fonts: each group is a StickerCate whose directory holds font files,
 * and each child is one file in that directory. The group name is split on underscores, with the
 * first part as the group label and the second as the preview text. The child count, child paths
 * and child views all list the directory again on each call.
 */
package com.nordetix.fontphoto.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.finnalwin.fontlab.R;
import com.nordetix.sticker.bean.StickerCate;

import java.io.File;
import java.util.List;

public class TypefaceAdapter extends BaseExpandableListAdapter
{

	private Context context;
	private LayoutInflater inflater;
	private List<StickerCate> typefaceCateList;
	
	private int child_groupId = -1;
	private int child_childId = -1;

	public TypefaceAdapter(Context context, List<StickerCate> typefaceCateList){
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.typefaceCateList = typefaceCateList;
	}
	
	@Override
	public int getGroupCount()
	{
		return typefaceCateList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition)
	{
		int length = 0;
		// File.list returns null when the path is not a readable directory; the resulting
		// exception is caught, so that group shows zero children.
		try
		{
			length = (new File(typefaceCateList.get(groupPosition).getStickerDirPath())).list().length;
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return length;
	}

	@Override
	public Object getGroup(int groupPosition)
	{
		return typefaceCateList.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition)
	{
		// Builds the full path from the directory, a slash and the file name at childPosition in
		// the listing.
		return typefaceCateList.get(groupPosition).getStickerDirPath() + "/" + (new File(typefaceCateList.get(groupPosition).getStickerDirPath())).list()[childPosition];
	}

	@Override
	public long getGroupId(int groupPosition)
	{
		return 0;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition)
	{
		return 0;
	}

	@Override
	public boolean hasStableIds()
	{
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
	{
		// A new view is inflated on every call and convertView is not used; the background color
		// and arrow follow the expanded state.
		View view =  inflater.inflate(R.layout.expandable_listview_group_item, null);
		TextView tv_typefacecate_name = (TextView)view.findViewById(R.id.tv_typefacecate_name);
		// For a name such as Serif_Hello the label is Serif; a name without underscores is shown
		// whole.
		tv_typefacecate_name.setText(typefaceCateList.get(groupPosition).getName().split("_")[0]);
		ImageView iv_group_indicator = (ImageView)view.findViewById(R.id.iv_group_indicator);
		LinearLayout ll_group = (LinearLayout)view.findViewById(R.id.ll_group);
		if(isExpanded)
		{
			ll_group.setBackgroundColor(context.getResources().getColor(R.color.expan_group_item_selected));
			iv_group_indicator.setImageResource(R.drawable.icon_expandable_up);
		}else{
			ll_group.setBackgroundColor(context.getResources().getColor(R.color.expan_group_item_normal));
			iv_group_indicator.setImageResource(R.drawable.icon_expandable_down);
		}
			
		return view;
	}
	
	public void setChild_groupId(int child_groupId) {
		this.child_groupId = child_groupId;
	}
	
	public void setChild_childId(int child_childId) {
		this.child_childId = child_childId;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
	{
		View view =  inflater.inflate(R.layout.expandable_listview_child_item, null);
		StickerCate stickerCate = (StickerCate)getGroup(groupPosition);
		String [] files = (new File(stickerCate.getStickerDirPath())).list();
		final TextView tv_typeface_preview = (TextView)view.findViewById(R.id.tv_typeface_preview);
		String[] arr = typefaceCateList.get(groupPosition).getName().split("_");
		// With no second part the preview text falls back to ABC; otherwise Serif_Hello previews
		// Hello in each font of that group.
		if(arr.length == 1)
			tv_typeface_preview.setText("ABC");
		else
			tv_typeface_preview.setText(arr[1]);
		String path = "";
		// A file that cannot be loaded as a typeface is logged with its path, and the preview
		// keeps the typeface from its layout.
		try {
			path = stickerCate.getStickerDirPath() + "/" + files[childPosition];
			Typeface t = Typeface.createFromFile(path);
			tv_typeface_preview.setTypeface(t);
			tv_typeface_preview.requestLayout();
			
		} catch (Exception e) {
			Log.i("typeface", "字体不可用" + path);
			e.printStackTrace();
		}
		
		return view;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition)
	{
		// Returning true lets child clicks reach the list's child click listener.
		return true;
	}

}
