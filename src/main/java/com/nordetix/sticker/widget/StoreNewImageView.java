/*
 * Shows this image as a badge while the sticker store holds a category id greater than the highest
 * id recorded as shown. The storeType XML attribute, defaulting to 0, selects both the store
 * preference and the shared loading task. The view starts hidden and is re-evaluated when category
 * data arrives and whenever the max-shown-id preference changes. onDetachedFromWindow removes both
 * listeners so the shared task and preferences stop calling back into a detached view.
 */
package com.nordetix.sticker.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.finnalwin.fontlab.R;
import com.nordetix.sticker.bean.StickerCate;
import com.nordetix.sticker.bean.StoreType;
import com.nordetix.sticker.preference.StorePreference;
import com.nordetix.sticker.task.LoadStickerStoreDataTask;

import java.util.List;

public class StoreNewImageView extends ImageView implements LoadStickerStoreDataTask.OnStickerDataLoadedListener,
		SharedPreferences.OnSharedPreferenceChangeListener {
	private LoadStickerStoreDataTask mLoadTask;
	private int mMaxId;
	private int mMaxShownId;
	private StorePreference mStorePreference;
	private SharedPreferences mPref;

	public StoreNewImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(getType(attrs));
	}

	public StoreNewImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(getType(attrs));
	}

	public StoreNewImageView(Context context) {
		super(context);
		init(0);
	}

	private int getType(AttributeSet attrs) {
		int type = 0;
		TypedArray typeArray = getContext().obtainStyledAttributes(attrs, R.styleable.StoreNewImageView);
		if (typeArray.hasValue(R.styleable.StoreNewImageView_storeType)) {
			type = typeArray.getInt(R.styleable.StoreNewImageView_storeType, 0);
		}
		// Returns the TypedArray to the framework pool, so it must run after the value is read.
		typeArray.recycle();
		return type;
	}

	private void init(int type) {
		mStorePreference = StoreType.getPreference(type);
		mLoadTask = LoadStickerStoreDataTask.getInstance(getContext(), type);
		// Registered before startLoading, so a result delivered by that call reaches this view.
		mLoadTask.addStickerLoadedListener(this);
		mLoadTask.startLoading();
		setVisibility(View.GONE);
		mMaxShownId = mStorePreference.getMaxShownId(getContext());
		mPref = mStorePreference.getPref(getContext());
		mPref.registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	public void onStickerLoaded(List<StickerCate> cates) {
		// mMaxId only ever grows: ids 3, 7 and 5 give 7, and with a shown id of 5 the badge
		// becomes visible; an empty list leaves it unchanged.
		for (StickerCate cate : cates) {
			if (cate.getId() > mMaxId) {
				mMaxId = cate.getId();
			}
		}
		refreshViewInvisibility();
	}

	private void refreshViewInvisibility() {
		setVisibility(mMaxId > mMaxShownId ? View.VISIBLE : View.GONE);
	}

	@Override
	protected void onDetachedFromWindow() {
		if (mPref != null) {
			mPref.unregisterOnSharedPreferenceChangeListener(this);
		}
		if (mLoadTask != null) {
			mLoadTask.removeStickerLoadedListener(this);
			mLoadTask = null;
		}
		super.onDetachedFromWindow();
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		// Other keys in the same preferences file are ignored, so unrelated writes do not trigger
		// a refresh.
		if(StorePreference.PREF_KEY_MAX_SHOWN_ID.equals(key)){
			mMaxShownId = mStorePreference.getMaxShownId(getContext());
			refreshViewInvisibility();
		}
	}

}
