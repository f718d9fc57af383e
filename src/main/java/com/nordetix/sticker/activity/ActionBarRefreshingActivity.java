/*
 * Base activity that replaces the store menu's refresh item with a progress layout while
 * refreshing and clears it when setRefreshCompleted is called.
 */
package com.nordetix.sticker.activity;

import android.view.Menu;
import android.view.MenuItem;

import com.finnalwin.fontlab.R;

public class ActionBarRefreshingActivity extends StickerBaseActivity {
	/** 正在刷新时的ActionBar的条目 */
	private MenuItem mItemRefreshing;

	private boolean mIsRefreshing = false;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_sticker_store, menu);
		mItemRefreshing = menu.findItem(R.id.menu_sticker_store_refresh);
		// The menu starts out refreshing; a setter called before the menu exists only changes the
		// flag, because the item is still null.
		setRefreshing();
		return super.onCreateOptionsMenu(menu);
	}
	
	public void setRefreshing() {
		mIsRefreshing = true;
		if (mItemRefreshing != null) {
			mItemRefreshing
					.setActionView(R.layout.com_nordetix_sticker_actionbar_refreshing);
		}
	}

	public void setRefreshCompleted() {
		mIsRefreshing = false;

		if (mItemRefreshing != null) {
			mItemRefreshing.setActionView(null);
		}

	}

}
