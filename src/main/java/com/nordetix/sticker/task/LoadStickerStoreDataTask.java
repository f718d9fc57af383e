package com.nordetix.sticker.task;

import android.content.Context;
import android.os.AsyncTask;

import com.nordetix.moreapp.util.DoPost;
import com.nordetix.sticker.Constants;
import com.nordetix.sticker.bean.StickerCate;
import com.nordetix.sticker.db.DatabaseHelper;
import com.nordetix.sticker.db.StickerDatabaseInf;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads the packs of one store type from getStickList.do ({"status":10000,"list":[{id, name, previewUrl,
 * downloadUrl, md5, size, price, type}]}), stores those new to the sticker DB (rows already there, downloaded
 * ones included, stay as they are) and hands every pack of the type in the DB, newest first, to the listeners.
 * When the request fails the listeners get what the DB already holds.
 */
public class LoadStickerStoreDataTask {

	/**
	 * Called on the main thread from onPostExecute, with the packs sorted highest id first.
	 */
	public interface OnStickerDataLoadedListener {
		void onStickerLoaded(List<StickerCate> cates);
	}

	private static Context sAppContext;
	private static final Map<Integer, LoadStickerStoreDataTask> sInstances = new HashMap<Integer, LoadStickerStoreDataTask>();

	/** One task per store type and application. */
	public static synchronized LoadStickerStoreDataTask getInstance(Context context, int type) {
		// A new application context drops every task, so no task keeps the old context.
		if (sAppContext != context.getApplicationContext()) {
			sAppContext = context.getApplicationContext();
			sInstances.clear();
		}
		LoadStickerStoreDataTask task = sInstances.get(type);
		if (task == null) {
			task = new LoadStickerStoreDataTask(sAppContext, type);
			sInstances.put(type, task);
		}
		return task;
	}

	private final Context mContext;
	private final int mType;
	private final List<OnStickerDataLoadedListener> mListeners = new ArrayList<OnStickerDataLoadedListener>();
	private boolean mIsLoading = false;

	private LoadStickerStoreDataTask(Context context, int type) {
		mContext = context;
		mType = type;
	}

	public void addStickerLoadedListener(OnStickerDataLoadedListener listener) {
		// A listener added twice is still notified only once.
		if (!mListeners.contains(listener)) {
			mListeners.add(listener);
		}
	}

	public void removeStickerLoadedListener(OnStickerDataLoadedListener listener) {
		mListeners.remove(listener);
	}

	public boolean isLoading() {
		return mIsLoading;
	}

	/** Does nothing while a load of this type runs; its result reaches every listener. */
	public void startLoading() {
		// The flag is cleared only in onPostExecute, so a call made after a load finishes starts a
		// new one.
		if (mIsLoading) {
			return;
		}
		mIsLoading = true;
		new AsyncTask<Void, Void, List<StickerCate>>() {
			@Override
			protected List<StickerCate> doInBackground(Void... params) {
				StickerDatabaseInf database = DatabaseHelper.getStickerDatabase(mContext);
				try {
					JSONObject jsonParams = new JSONObject();
					jsonParams.put("type", mType);
					// Any failure in the request or in parsing lands in the catch, and the
					// listeners get the DB list alone.
					JSONObject response = new JSONObject(DoPost.doPost(Constants.URL_STICKER_CATE_LIST, jsonParams.toString()));
					// Any other status stores nothing, but the DB list still goes out.
					if (response.getInt("status") == 10000) {
						JSONArray list = response.getJSONArray("list");
						List<StickerCate> newCates = new ArrayList<StickerCate>();
						for (int i = 0; i < list.length(); i++) {
							JSONObject item = list.getJSONObject(i);
							// A pack already in the DB keeps its row, so a changed name or URL on
							// the server is not picked up.
							if (!database.existStickerCate(item.getInt("id"))) {
								StickerCate cate = new StickerCate();
								cate.setId(item.getInt("id"));
								cate.setName(item.getString("name"));
								cate.setPreviewUrl(item.getString("previewUrl"));
								cate.setDownloadUrl(item.getString("downloadUrl"));
								// optString gives an empty string when md5 or price is absent; the
								// other keys must be present or the item throws.
								cate.setMd5(item.optString("md5"));
								cate.setSize(item.getLong("size"));
								cate.setPrice(item.optString("price"));
								// The type sent in the request, not one taken from the item.
								cate.setType(mType);
								newCates.add(cate);
							}
						}
						// Runs only after the loop, so one item that throws means no new pack from
						// this response is stored.
						database.insertStickerCate(newCates);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				List<StickerCate> cates = database.getStickersByType(mType);
				// Highest id first: ids 3, 7, 5 come out as 7, 5, 3.
				Collections.sort(cates, new Comparator<StickerCate>() {
					@Override
					public int compare(StickerCate lhs, StickerCate rhs) {
						return rhs.getId() - lhs.getId();
					}
				});
				return cates;
			}

			@Override
			protected void onPostExecute(List<StickerCate> cates) {
				mIsLoading = false;
				// Iterates over a copy so a listener can remove itself while it is being called.
				for (OnStickerDataLoadedListener listener : new ArrayList<OnStickerDataLoadedListener>(mListeners)) {
					listener.onStickerLoaded(cates);
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
}
