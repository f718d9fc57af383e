/*
 * Adapter for a fixed list of six slogans, each pairing a message string and a banner image with
 * package and event name strings from the rcres resources. The constructor builds the list and one
 * shared image size, and getView binds the message and image for each row.
 */
package com.nordetix.fontphoto.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.finnalwin.fontlab.R;
import com.nordetix.fontphoto.bean.Slogan;
import com.nordetix.fontphoto.util.SystemUtil;

import java.util.ArrayList;
import java.util.List;

public class SloganAdapter extends BaseAdapter
{
	private Context mContext;
	private List<Slogan> mSlogans = new ArrayList<Slogan>();
	private LinearLayout.LayoutParams sloganParams;
	
	public SloganAdapter(Context context)
	{
		mContext = context;
		int screenWidth = SystemUtil.getScreenWidth(mContext);
		int sloganMarginSize = mContext.getResources().getDimensionPixelSize(R.dimen.slogan_margin_size);
		// Banner width is the screen width minus both margins, and height is 0.43 of that width; a
		// 1080-pixel screen with a 30-pixel margin gives 1020 by 438 after truncating 438.6.
		sloganParams = new LinearLayout.LayoutParams(screenWidth - 2* sloganMarginSize, (int)((screenWidth - 2 * sloganMarginSize ) * 0.43f),1);
		mSlogans.add(new Slogan(com.nordetix.rcres.R.string.rc_slogan_shape,R.drawable.shape,com.nordetix.rcres.R.string.rc_shape_package, com.nordetix.rcres.R.string.rc_shape_eventname));
		mSlogans.add(new Slogan(com.nordetix.rcres.R.string.rc_slogan_frameart,R.drawable.frameart,com.nordetix.rcres.R.string.rc_frameart_package, com.nordetix.rcres.R.string.rc_frameart_eventname));
		mSlogans.add(new Slogan(com.nordetix.rcres.R.string.rc_slogan_nocrop,R.drawable.nocrop,com.nordetix.rcres.R.string.rc_nocrop_packagename, com.nordetix.rcres.R.string.rc_nocrop_eventname));
		mSlogans.add(new Slogan(com.nordetix.rcres.R.string.rc_slogan_instamark,R.drawable.instamark,com.nordetix.rcres.R.string.rc_instamark_package, com.nordetix.rcres.R.string.rc_instamark_eventname));
		mSlogans.add(new Slogan(com.nordetix.rcres.R.string.rc_slogan_beauty,R.drawable.beauty,com.nordetix.rcres.R.string.rc_beauty_package, com.nordetix.rcres.R.string.rc_beauty_eventname));
		mSlogans.add(new Slogan(com.nordetix.rcres.R.string.rc_slogan_mirror,R.drawable.mirror,com.nordetix.rcres.R.string.rc_mirror_package, com.nordetix.rcres.R.string.rc_mirror_eventname));
	}

	@Override
	public int getCount()
	{
		return mSlogans.size();
	}

	@Override
	public Object getItem(int position)
	{
		// Returns the Slogan itself, so a click handler can read its package and event name ids.
		return mSlogans.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if(convertView == null)
			convertView = View.inflate(mContext, R.layout.listitem_slogan, null);
		
		Slogan slogan = mSlogans.get(position);
		TextView msg = (TextView)convertView.findViewById(R.id.listitem_slogan_msg);
		ImageView img = (ImageView)convertView.findViewById(R.id.listitem_slogan_img);
		msg.setText(slogan.getMsgId());
		// The one LayoutParams instance, with weight 1, is shared by every banner ImageView, so
		// changing it would resize all of them.
		img.setLayoutParams(sloganParams);
		img.setImageResource(slogan.getImgId());
		
		return convertView;
	}
	
}
