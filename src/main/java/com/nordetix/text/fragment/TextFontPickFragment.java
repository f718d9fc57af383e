/*
 * Grid fragment for choosing a text font; onCreate builds the entries, the adapter draws each name
 * in its own typeface, and a tap updates the highlight and reports name, path and typeface to the
 * host activity.
 */
package com.nordetix.text.fragment;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.finnalwin.fontlab.R;
import com.nordetix.text.bean.FontBean;
import com.nordetix.text.bean.FontList;
import com.nordetix.text.manager.FontCacheManager;

import java.util.ArrayList;

/**
 * Lists the default font and the fonts FontCacheManager holds, each shown in its own typeface, and
 * marks the picked one.
 */
public class TextFontPickFragment extends Fragment implements AdapterView.OnItemClickListener {
	private static final String PARAM_KEY_FONT_NAME = "param_key_font_name";

	public interface OnTextFontChangedListener {
		void onTextFontChanged(String name, String path, Typeface typeface);
	}

	/**
	 * Set only when the host activity implements the interface; otherwise taps still move the
	 * highlight but nothing is reported.
	 */
	private OnTextFontChangedListener mListener;
	/**
	 * Position 0 is always the default entry, so a cached font at list index i sits at position i
	 * + 1.
	 */
	private ArrayList<FontBean> mFonts = new ArrayList<FontBean>();
	private String mFontName;
	private FontAdapter mAdapter;

	public static Fragment newInstance(String fontName) {
		Bundle args = new Bundle();
		args.putString(PARAM_KEY_FONT_NAME, fontName);
		Fragment f = new TextFontPickFragment();
		f.setArguments(args);
		return f;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (activity instanceof OnTextFontChangedListener) {
			mListener = (OnTextFontChangedListener) activity;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The picked font is tracked by name; a null name leaves no entry highlighted.
		mFontName = getArguments().getString(PARAM_KEY_FONT_NAME);
		// The default entry has names only, no file path, and an id of 0.
		FontBean defaultFont = new FontBean();
		defaultFont.setName(getString(R.string.font_default_name));
		defaultFont.setDisplayName(getString(R.string.font_default_name));
		mFonts.add(defaultFont);
		// A snapshot taken once: fonts the cache gains later do not appear until the fragment is
		// created again.
		FontList fontList = FontCacheManager.getInstance().getFontList();
		if (fontList != null && fontList.getList() != null) {
			mFonts.addAll(fontList.getList());
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		GridView grid = (GridView) inflater.inflate(R.layout.fragment_text_font_pick, container, false);
		mAdapter = new FontAdapter();
		grid.setAdapter(mAdapter);
		grid.setOnItemClickListener(this);
		return grid;
	}

	/**
	 * The default entry uses the system typeface; the others come from the cache, or are read from
	 * their file and cached.
	 */
	private Typeface getTypeface(int position) {
		// The default entry has no file, so it uses the system typeface.
		if (position == 0) {
			return Typeface.DEFAULT;
		}
		String path = mFonts.get(position).getFilePath();
		FontCacheManager mgr = FontCacheManager.getInstance();
		Typeface typeface = mgr.getTypefaceFromCache(path);
		// A null result is not cached, so a font that fails to load is read again on every bind.
		if (typeface == null) {
			typeface = FontCacheManager.getTypeface(getActivity(), path);
			if (typeface != null) {
				mgr.setFontCache(path, typeface);
			}
		}
		return typeface;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		FontBean font = mFonts.get(position);
		mFontName = font.getName();
		// Rebinds the visible rows so the highlight moves to the tapped font.
		mAdapter.notifyDataSetChanged();
		if (mListener != null) {
			mListener.onTextFontChanged(font.getName(), font.getFilePath(), getTypeface(position));
		}
	}

	private class FontAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mFonts.size();
		}

		@Override
		public Object getItem(int position) {
			return mFonts.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Positions double as ids because the list is fixed for the fragment's life.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused, so every attribute, colour included, is set again on each
			// bind.
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.font_list_item, parent, false);
			}
			FontBean font = mFonts.get(position);
			TextView tv = (TextView) convertView.findViewById(R.id.listview_item_font_name);
			tv.setText(font.getDisplayName());
			tv.setTypeface(getTypeface(position));
			// Matching is by name, so every entry whose name equals the picked name is
			// highlighted.
			boolean selected = font.getName() != null && font.getName().equals(mFontName);
			tv.setTextColor(getResources().getColor(selected ? R.color.listitem_text_font_selected
					: R.color.tv_font_shample_normal));
			return convertView;
		}
	}
}
