/*
 * Keeps a download mode, a progress value and the last adapter position for each list item key, in
 * one shared map reached through getInstance. Only updatePosition creates entries.
 * updateItemStatus changes existing ones and passes the stored position to the callback so the
 * caller can redraw that row.
 */
package com.nordetix.text.fragment;

import java.util.HashMap;

public class MDownloadKeeping {
	private static MDownloadKeeping mDownloadKeeping;

	private HashMap<String, ItemStatus> itemStatus = new HashMap<String, ItemStatus>();

	private MDownloadKeeping() {

	}

	/**
	 * A key without an entry is ignored, and the callback is not called.
	 */
	public void updateItemStatus(String key, DownMode mode, int progress, MDownloadKeepCallback callback) {
		ItemStatus item = itemStatus.get(key);
		if (item != null) {
			item.mode = mode;
			item.progress = progress;

			if (callback != null) {
				callback.updateItemStatusCallback(key, item.position);
			}
		}
	}

	public void updatePosition(String key, int position) {
		ItemStatus item = itemStatus.get(key);
		if (item != null) {
			item.position = position;
		} else {
			// New entries start as UNDOWN with progress 0.
			itemStatus.put(key, new ItemStatus(position));
		}
	}

	public ItemStatus getByKey(String key) {
		return itemStatus.get(key);
	}

	public void clearItemStatus() {
		itemStatus.clear();
	}

	public static MDownloadKeeping getInstance() {
		// Creates the single instance on first use.
		if (mDownloadKeeping == null) {
			mDownloadKeeping = new MDownloadKeeping();
		}
		return mDownloadKeeping;
	}

	public interface MDownloadKeepCallback {
		void updateItemStatusCallback(String key, int position);
	}

	public enum DownMode {
		UNDOWN, DOWNING, DOWNOK, DOWNFAIL;
	}

	public class ItemStatus {
		public DownMode mode = DownMode.UNDOWN;
		public int progress = 0;
		public int position;

		public ItemStatus(int position) {
			this.position = position;
		}

		/**
		 * Leaves position at 0.
		 */
		public ItemStatus(DownMode mode, int progress) {
			this.mode = mode;
			this.progress = progress;
		}
	}
}
