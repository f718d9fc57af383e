/*
 * Shows one sticker type's stickers in a white grid page. The items are read live from
 * StickerDownloadManager's list for the current typeId. The constructor registers a Handler with
 * the manager under that typeId; the Handler handles start, complete and error messages by
 * switching the progress bar and error layout and refreshing the grid. setTypeId moves that
 * registration to another type. Tapping a cell passes its sticker to useSticker only when the
 * sticker's file already exists at STICKER_PATH plus a name hashed from its URL. cleanViewFlag
 * lets a caller empty the grid for a while and restore it later.
 */
package com.nordetix.nocrop.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.finnalwin.fontlab.R;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.nordetix.fontphoto.constant.Constant;
import com.nordetix.nocrop.bean.StickerBean;
import com.nordetix.nocrop.manager.ImageLoaderHelper;

import java.io.File;

public class StickerListView implements AdapterView.OnItemClickListener {
	/**
	 * Codes read from msg.what by the handler; any other value falls to the default branch and is
	 * ignored.
	 */
	public static final int STICKER_LOAD_COMPLETE = 1;
	public static final int STICKER_LOAD_ERROR = 2;
	public static final int STICKER_LOAD_START = 3;
	private GridView gridView = null;
	private int typeId = -1;

	private Context ctx = null;
	private View view = null;
	private ProgressBar progressBar = null;
	private ChartletAdapter gridAdapter = null;
	private View errorLayout = null;
	private boolean cleanViewFlag = false;

	private boolean addedInParent = false;

	private View recentlyHint = null;

	/**
	 * A true cleanViewFlag makes the adapter report zero items until setCleanViewFlag(false) is
	 * called.
	 */
	public StickerListView(Context ctx, int typeId, boolean cleanViewFlag, int colnumns) {
		this.ctx = ctx;
		this.typeId = typeId;
		this.cleanViewFlag = cleanViewFlag;
		view = LayoutInflater.from(ctx).inflate(R.layout.fregment_sticker, null);
		view.setBackgroundColor(android.graphics.Color.WHITE);
		progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
		recentlyHint = view.findViewById(R.id.sticker_text_recently_none);
		gridView = (GridView) view.findViewById(R.id.gridView);
		gridView.setOverScrollMode(GridView.OVER_SCROLL_NEVER);
		gridView.setNumColumns(colnumns);
		gridAdapter = new ChartletAdapter();
		gridView.setAdapter(gridAdapter);
		gridView.setBackgroundColor(android.graphics.Color.WHITE);
		// The registration is keyed by typeId, so setTypeId must clear this key before it changes
		// typeId.
		StickerDownloadManager.getInstance().setHandler(typeId, handler);
		errorLayout = view.findViewById(R.id.load_fail_layout);
		gridView.setSelector(R.drawable.gridview_item_round_bg_selector);
		// Clicks at the grid level do nothing here; a tap is handled by the click listener that
		// getView puts on each cell.
		AdapterView.OnItemClickListener testLis = new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
		};
		gridView.setOnItemClickListener(testLis);
		// Image loading pauses while the grid is scrolled by touch (pauseOnScroll true); a fling
		// does not pause it by itself (pauseOnFling false).
		gridView.setOnScrollListener(new PauseOnScrollListener(ImageLoaderHelper.getInstance().getImageLoader(), true, false));
	}

	public View getView() {
		return view;
	}

	/**
	 * A Handler built with no Looper binds to the Looper of the thread that constructs this
	 * object, so the view must be constructed on a thread that has one, normally the UI thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			int flag = msg.what;
			switch (flag) {
			// Refreshing makes the adapter reread the manager's list through getCount, so the
			// newly loaded stickers appear.
			case STICKER_LOAD_COMPLETE:
				progressBar.setVisibility(View.GONE);
				gridAdapter.notifyDataSetChanged();
				break;
			case STICKER_LOAD_ERROR:
				errorLayout.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.GONE);
				break;
			case STICKER_LOAD_START:
				errorLayout.setVisibility(View.GONE);
				progressBar.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		};
	};

	/**
	 * The flag is stored before notifyDataSetChanged so getCount reads the new value; true
	 * detaches the adapter and shows the spinner, and false attaches the same adapter again.
	 */
	public void setCleanViewFlag(boolean flag) {
		if (flag) {
			gridView.removeAllViewsInLayout();
			gridView.setAdapter(null);
			progressBar.setVisibility(View.VISIBLE);
		} else {
			gridView.setAdapter(gridAdapter);
		}
		cleanViewFlag = flag;
		gridAdapter.notifyDataSetChanged();
	}

	public void setTypeId(int type) {
		// The old key is cleared while typeId still holds the old value; after the change it is no
		// longer known.
		StickerDownloadManager.getInstance().clearHandler(typeId);
		this.typeId = type;
		StickerDownloadManager.getInstance().setHandler(typeId, handler);
		gridAdapter.notifyDataSetChanged();
		// type 0 is the recently used list
		if (typeId == 0) {
			recentlyHint.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
		} else {
			recentlyHint.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
		}
	}

	public void setAddedParent(boolean flag) {
		this.addedInParent = flag;
	}

	public boolean getAddedParent() {
		return this.addedInParent;
	}

	/**
	 * Uses the same file check as the per-cell click listener: a sticker is used only when its
	 * hashed file exists, and otherwise nothing happens.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		StickerBean bean = StickerDownloadManager.getInstance().getStickerList(typeId).get(position);
		HashCodeFileNameGenerator mFileNameGenerator = new HashCodeFileNameGenerator();
		StringBuilder sbBuilder = new StringBuilder(Constant.STICKER_PATH + mFileNameGenerator.generate(bean.getUrl()));
		String path = sbBuilder.toString();
		if (path != null) {
			File file = new File(path);
			if (file.exists()) {
				bean.setPath(path);
				StickerDownloadManager.getInstance().useSticker(bean);
			}
		}
	}

	/**
	 * Keeps no copy of the data; every call asks the manager for the list of the current typeId,
	 * so a notifyDataSetChanged call is enough to pick up changes.
	 */
	class ChartletAdapter extends BaseAdapter {
		public ChartletAdapter() {

		}

		@Override
		public int getCount() {
			// Stays 0 while cleanViewFlag is set. A null list returns 0 at once and leaves the
			// hint as it was. Example: typeId 0 with an empty list shows the hint and hides the
			// spinner; typeId 3 with 5 stickers hides the hint and returns 5.
			int i = 0;
			if (!cleanViewFlag) {
				if (StickerDownloadManager.getInstance().getStickerList(typeId) != null){
					i=StickerDownloadManager.getInstance().getStickerList(typeId).size();
				}else{
					return i;
				}
			}
			if (typeId == 0 && i == 0) {
				recentlyHint.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.GONE);
			} else {
				recentlyHint.setVisibility(View.GONE);
			}
			Log.e("sticker", typeId + ":" + i);
			return i;
		}

		@Override
		public Object getItem(int position) {
			return StickerDownloadManager.getInstance().getStickerList(typeId) == null ? null : StickerDownloadManager.getInstance().getStickerList(typeId)
					.get(position);
		}

		@Override
		public long getItemId(int position) {
			return StickerDownloadManager.getInstance().getStickerList(typeId) == null ? -1 : StickerDownloadManager.getInstance().getStickerList(typeId)
					.get(position).getId();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Drawing any cell means data has arrived, so the spinner is hidden.
			progressBar.setVisibility(View.GONE);
			final StickerBean bean = StickerDownloadManager.getInstance().getStickerList(typeId).get(position);
			// Recycled cells are reused and only a missing one is inflated, so every field of a
			// reused cell is set again below.
			if (convertView == null) {
				convertView = LayoutInflater.from(ctx).inflate(R.layout.sticker_item, parent, false);
			}
			ImageView ivChartlet = (ImageView) convertView.findViewById(R.id.imageview_sticker);
			// status 2: image already loaded
			if (bean.getStatus() == 2) {
				ImageLoaderHelper.getInstance().displaySticker(bean.getUrl(), ivChartlet, null);
			} else {
				// Once the listener sees the load complete it sets status 2, and later bindings of
				// this bean skip the listener.
				ImageLoaderHelper.getInstance().displaySticker(bean.getUrl(), ivChartlet, null, new StickerLoadListener(bean));
			}
			// A new listener on each binding captures the bean for this position, so a recycled
			// cell never uses the sticker it showed before.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					HashCodeFileNameGenerator mFileNameGenerator = new HashCodeFileNameGenerator();
					StringBuilder sbBuilder = new StringBuilder(Constant.STICKER_PATH + mFileNameGenerator.generate(bean.getUrl()));
					String path = sbBuilder.toString();
					if (path != null) {
						File file = new File(path);
						if (file.exists()) {
							bean.setPath(path);
							StickerDownloadManager.getInstance().useSticker(bean);
						}
					}
				}
			});
			return convertView;
		}
	}

	public void setGridViewColumns(int num) {
		this.gridView.setNumColumns(num);
		// Refreshing makes the grid lay out its cells again with the new column count.
		gridAdapter.notifyDataSetChanged();
	}

	/**
	 * Only a completed load changes the bean; after a failure or a cancellation the status stays
	 * as it was, so the next binding loads again with a listener.
	 */
	private class StickerLoadListener implements ImageLoadingListener {
		StickerBean loadBean = null;

		StickerLoadListener(StickerBean bean) {
			loadBean = bean;
		}

		@Override
		public void onLoadingStarted(String imageUri, View view) {
		}

		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		}

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			loadBean.setStatus(2);
		}

		@Override
		public void onLoadingCancelled(String imageUri, View view) {
		}
	}
}
