/*
 * Lists sticker images and sticker colours in two horizontal lists, and forwards picks and the
 * back and more-stickers clicks to the host activity through StickerListener. onCreateView binds
 * the views, and onActivityCreated, which runs after it, attaches the adapters and item handlers.
 * Every listener call is skipped when the activity does not implement StickerListener.
 */
package com.nordetix.fontphoto.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.finnalwin.fontlab.R;
import com.nordetix.analytics.Event;
import com.nordetix.fontphoto.adapter.IconAssetAdapter;
import com.nordetix.fontphoto.adapter.ShapeColorAdapter;
import com.nordetix.fontphoto.constant.ShapeResource;

import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.HListView;

import java.util.ArrayList;
import java.util.List;

public class StickerFragment extends Fragment implements View.OnClickListener {
	private HListView mStickerList;

	private HListView mStickerColorList;

	private StickerListener mListener;

	private List<String> mStickerUrls;
	public static final String EVENT_CATEGORY_EDIT="edit";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_sticker, container,
				false);
		mStickerList = (HListView) root.findViewById(R.id.hlist_sticker);
		mStickerColorList = (HListView) root
				.findViewById(R.id.hlist_sticker_color);
		root.findViewById(R.id.sticker_back).setOnClickListener(this);
		root.findViewById(R.id.sticker_more).setOnClickListener(this);
		return root;
	}

	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (activity instanceof StickerListener) {
			mListener = (StickerListener) activity;
		}
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mStickerUrls = new ArrayList<String>();
		initSticker();
		IconAssetAdapter iconAdapter = new IconAssetAdapter(getActivity(),
				mStickerUrls, true);
		mStickerList.setAdapter(iconAdapter);
		mStickerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The path comes from the adapter as built by initSticker.
				String url = (String) parent.getItemAtPosition(position);
				// List positions start at 0 but sticker files start at 01, so the event name uses
				// position+1: position 0 logs edit_sticker_01 and position 11 logs
				// edit_sticker_12.
				position++;
				String indexStr=position<10?("0"+position):""+position;
				Event.event(getActivity(), EVENT_CATEGORY_EDIT,"edit_sticker_"+indexStr);
				if (mListener != null) {
					mListener.onStickerChecked(url);
				}
			}
		});

		ShapeColorAdapter colorAdapter = new ShapeColorAdapter(getActivity());
		mStickerColorList.setAdapter(colorAdapter);
		mStickerColorList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The item is the colour int from ShapeColorAdapter, the same adapter the shape
				// fragment uses for its colours.
				int color = (Integer) parent.getItemAtPosition(position);
				if (mListener != null) {
					mListener.onStickerColorChecked(color);
				}
			}
		});

	}

	private void initSticker() {
		// Numbers run from 1 to STICKER_COUNT[0] inclusive and are padded to two digits, giving
		// sticker/01.png, sticker/02.png and so on. Numbers of 100 or more keep all their digits.
		for (int i = 1; i <= ShapeResource.STICKER_COUNT[0]; i++) {
			String index = i < 10 ? ("0" + i) : (i + "");
			String url = "sticker/%i.png".replace("%i", index);
			mStickerUrls.add(url);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sticker_back:
			if (mListener != null) {
				mListener.hideStick();
			}
			break;
		case R.id.sticker_more:
			if (mListener != null) {
				// The more-stickers event is logged only when a listener exists to act on it.
				Event.event(getActivity(), EVENT_CATEGORY_EDIT,"edit_sticker_more");
				mListener.showMoreSticker();
			}
			break;
		}
	}

	public interface StickerListener {
		public void onStickerChecked(String url);

		public void onStickerColorChecked(int color);

		public void hideStick();

		public void showMoreSticker();
	}
}
