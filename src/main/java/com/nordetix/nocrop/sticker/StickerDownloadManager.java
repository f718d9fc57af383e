/*
 * Keeps per-type sticker lists in memory for the sticker picker: it fills them from the database,
 * merges server updates from StickerDataManager and downloads individual sticker images.
 * getStickerList caches each type's list on its first request and, while the network is flagged
 * available, starts one server update per type, guarded by updateMap. The update callbacks are
 * re-posted to the main thread, where new stickers are appended to the cached list and the Handler
 * registered for that type receives a load message. Type 0 holds the recently used stickers, which
 * useSticker moves to the front. Downloads run on an AsyncHttpClient with its own thread pool and
 * report DOWNLOADED to the Handler that is passed in.
 */
package com.nordetix.nocrop.sticker;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.util.LruCache;
import android.view.View;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.nordetix.text.db.DatabaseHelper;
import com.nordetix.fontphoto.FontApplication;
import com.nordetix.fontphoto.constant.Constant;
import com.nordetix.nocrop.bean.StickerBean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.http.Header;

@SuppressLint("NewApi")
public class StickerDownloadManager implements StickerUpdateCallback {
	private final String TAG = "StickerDownloadManager";
	/**
	 * Sent as msg.what, with the StickerBean in obj, when a download succeeds; it has the same
	 * value as STICKER_LOAD_COMPLETE.
	 */
	public static final int DOWNLOADED = 1;

	/** 贴纸加载完成 */
	public static final int STICKER_LOAD_COMPLETE = 1;
	/** 贴纸加载失败 */
	public static final int STICKER_LOAD_ERROR = 2;
	/** 贴纸开始加载 */
	public static final int STICKER_LOAD_START = 3;
	/** 预览控件缓存 */
	private LruCache<String, SoftReference<View>> mMemoryCache = null;
	/** 异步下载 */
	private AsyncHttpClient mClient = null;
	/** 贴纸列表 */
	private HashMap<Integer, List<StickerBean>> stickerMap = null;
	/** 贴纸回调 */
	private OnStickerSelectedListener listener = null;
	/** 贴纸自动更新处理 */
	private HashMap<Integer, Boolean> updateMap = null;
	/** 贴纸消息队列 */
	private HashMap<Integer, Handler> handlerMap = null;
	/** 贴纸下载实例 */
	private static StickerDownloadManager instance = null;
	/** 主线程：更新回调在此改动列表，与界面读取同一线程 */
	private Handler mainHandler = new Handler(Looper.getMainLooper());

	/**
	 * When false, getStickerList keeps only downloaded stickers (status 2) in newly built lists
	 * and does not start server updates.
	 */
	private boolean networkIsAvailable = true;

	private StickerDownloadManager() {
		// sizeOf is not overridden, so each entry counts as 1 and the limit is 10 * 1024 * 1024
		// views; the SoftReference lets the VM reclaim views under memory pressure.
		mMemoryCache = new LruCache<String, SoftReference<View>>(10 * 1024
				* 1024);
		BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>();
		// With an unbounded LinkedBlockingQueue the pool does not grow past its 3 core threads;
		// further downloads wait in the queue.
		ThreadPoolExecutor threadPool = new ThreadPoolExecutor(3, 16, 1,
				TimeUnit.DAYS, workQueue);
		mClient = new AsyncHttpClient();
		mClient.setThreadPool(threadPool);
		stickerMap = new HashMap<Integer, List<StickerBean>>();
		updateMap = new HashMap<Integer, Boolean>();
		handlerMap = new HashMap<Integer, Handler>();
	}

	public static final synchronized StickerDownloadManager getInstance() {
		if (instance == null) {
			instance = new StickerDownloadManager();
		}
		return instance;
	}

	/**
	 * 缓存预览控件
	 */
	public void putCacheView(StickerBean sticker, View view) {
		// Only the first view for a URL is stored, and it is not replaced while its reference is
		// still alive.
		if (getCacheView(sticker) == null) {
			mMemoryCache.put(sticker.getUrl(), new SoftReference<View>(view));
		}
	}

	/**
	 * 取出缓存的预览控件
	 */
	public View getCacheView(StickerBean sticker) {
		// The first lookup checks that the entry exists and the second dereferences it; the result
		// is null once the view has been collected.
		return mMemoryCache.get(sticker.getUrl()) == null ? null
				: mMemoryCache.get(sticker.getUrl()).get();
	}

	/**
	 * 下载贴纸
	 */
	public void downloadSticker(StickerBean sticker, Handler handler) {
		// The file name comes from the sticker id, so downloading the same sticker again writes to
		// the same path.
		File dstFile = new File(Constant.STICKER_PATH + sticker.getId()
				+ ".png");
		mClient.get(sticker.getUrl(), new StikerAsyncHttpResponseHandler(
				dstFile, sticker, handler));
	}

	/**
	 * 加载贴纸
	 */
	public void loadSticker(int typeId) {
		// The flag stays true from the start of a request until an error resets it, so each type
		// is fetched at most once until stickerUpdateError or clearUpdateFlag resets its flag.
		boolean isLoad = getUpdateFlag(typeId);
		if (!isLoad) {
			StickerDataManager.getInstance().updateSticker(typeId, this);
			setUpdateFlag(typeId, true);
		}
	}

	/**
	 * 贴纸管理
	 */
	public List<StickerBean> getStickerList(int typeId) {
		// Only the first call for a type reads the database; later calls return the same list
		// object, which stickerUpdate and useSticker modify in place.
		List<StickerBean> stickList = stickerMap.get(typeId);
		if (stickList == null) {
			if (typeId == 0) {
				stickList = DatabaseHelper.getInstance(
						FontApplication.getInstance()).getRecentlyStickerList();
			} else {
				stickList = DatabaseHelper.getInstance(
						FontApplication.getInstance()).getStickerList(typeId);
			}
			if (stickList == null) {
				stickList = new ArrayList<StickerBean>();
			}
			// The offline filter runs only when a list is first built; a list cached while online
			// keeps its non-downloaded entries after the flag turns false.
			if (!networkIsAvailable) {
				ArrayList<StickerBean> result = new ArrayList<StickerBean>();
				for (int i = 0; i < stickList.size(); i++) {
					StickerBean sticker = stickList.get(i);
					Log.e("....", ".....status" + sticker.getStatus());
					if (sticker.getStatus() == 2) {
						result.add(sticker);
					}
				}
				stickList = result;
			}
			stickerMap.put(typeId, stickList);
		}
		// Type 0 never triggers messages or server loading; other types with an empty list send
		// STICKER_LOAD_START when online and STICKER_LOAD_ERROR when offline.
		if (typeId != 0) {
			if (stickList.size() == 0) {
				Handler handler = handlerMap.get(typeId);
				if (handler != null) {
					if (networkIsAvailable) {
						handler.sendEmptyMessage(STICKER_LOAD_START);
					} else {
						handler.sendEmptyMessage(STICKER_LOAD_ERROR);
					}
				}
			}
			if (networkIsAvailable) {
				loadSticker(typeId);
			}
		}

		return stickList;
	}

	@Override
	public void stickerUpdate(final int typeId, final List<StickerBean> stickerList) {
		// StickerDataManager calls back on its own thread; the lists and maps are changed only on
		// the main thread, where the adapter reads them.
		if (Looper.myLooper() != Looper.getMainLooper()) {
			mainHandler.post(new Runnable() {
				public void run() {
					stickerUpdate(typeId, stickerList);
				}
			});
			return;
		}
		List<StickerBean> stickList = stickerMap.get(typeId);
		boolean isComplete = false;
		// Indexes the cached ids, so the merge appends only stickers with new ids, and existing
		// entries keep their local status and path.
		HashMap<Integer, StickerBean> map = new HashMap<Integer, StickerBean>();
		if (stickList != null && stickList.size() > 0) {
			for (int i = 0; i < stickList.size(); i++) {
				StickerBean item = stickList.get(i);
				map.put(item.getId(), item);
			}
		}
		if (stickList == null) {
			stickList = new ArrayList<StickerBean>();
		}

		for (int i = 0; i < stickerList.size(); i++) {
			StickerBean newItem = stickerList.get(i);
			if (!map.containsKey(newItem.getId())) {
				stickList.add(newItem);
				isComplete = true;
				// The database row is inserted only when none exists for the id, so a stored row's
				// status and path are not overwritten by the server's status-0 item.
				StickerBean lastItem = DatabaseHelper
						.getInstance(FontApplication.getInstance())
						.getStickerById(newItem.getId());
				if (lastItem == null)
					DatabaseHelper.getInstance(FontApplication.getInstance())
							.updateSticker(newItem);
			}
		}
		map.clear();
		// Stores the list only if the type had none cached; otherwise the cached list has already
		// been extended in place above.
		if (stickerMap.get(typeId) == null) {
			stickerMap.put(typeId, stickList);
		}
		// The Handler is notified only when at least one new id was appended; an update with
		// nothing new sends no message.
		if (isComplete) {
			Handler handler = handlerMap.get(typeId);
			if (handler != null) {
				handler.sendEmptyMessage(STICKER_LOAD_COMPLETE);
			}
		}
	}

	@Override
	public void stickerUpdateError(final int typeId, final String erroMsg) {
		if (Looper.myLooper() != Looper.getMainLooper()) {
			mainHandler.post(new Runnable() {
				public void run() {
					stickerUpdateError(typeId, erroMsg);
				}
			});
			return;
		}
		Log.e(TAG, ".....stickerUpdateError" + erroMsg);
		List<StickerBean> stickList = stickerMap.get(typeId);
		// The error message goes out only when nothing is cached to show; resetting the flag lets
		// the next getStickerList call request again.
		if (stickList == null || stickList.size() == 0) {
			Handler handler = handlerMap.get(typeId);
			if (handler != null) {
				handler.sendEmptyMessage(STICKER_LOAD_ERROR);
			}
		}
		setUpdateFlag(typeId, false);
	}

	public void setOnStickerSelectedListener(OnStickerSelectedListener l) {
		this.listener = l;
	}

	public OnStickerSelectedListener getOnCharletSelecedListener() {
		return listener;
	}

	/**
	 * Marks the sticker used, stamps the time, saves it with type 0 and moves it into the recent
	 * list.
	 */
	public void useSticker(StickerBean sticker) {
		sticker.setUse(true);
		sticker.setTypeId(0);
		sticker.setUpdateTime(System.currentTimeMillis());
		DatabaseHelper.getInstance(FontApplication.getInstance())
				.updateSticker(sticker);
		List<StickerBean> stickerList = getStickerList(0);
		// 删除旧贴纸
		for (int i = 0; i < stickerList.size(); i++) {
			StickerBean item = stickerList.get(i);
			// Removes only the first entry with the same id, and the sticker is then inserted at
			// index 0, so the most recent sticker comes first.
			if (item.getId() == sticker.getId()) {
				stickerList.remove(i);
				break;
			}
		}
		stickerList.add(0, sticker);
		if (listener != null) {
			listener.onStickerSeleced(sticker.getPath());
		}
	}

	/**
	 * 清除下载标志
	 */
	public void clearUpdateFlag() {
		updateMap.clear();
	}

	/**
	 * 设置消息处理Handler
	 */
	public void setHandler(int typeId, Handler hanler) {
		handlerMap.put(typeId, hanler);
	}

	/**
	 * 删除消息处理Handler
	 */
	public void clearHandler(int typeId) {
		handlerMap.remove(typeId);
	}

	/**
	 * 清楚所有的消息处理Handler
	 */
	public void clearHandler() {
		handlerMap.clear();
	}

	/**
	 * 贴纸更新
	 */
	public void reloadSticker(int typeId) {
		Log.e(TAG, ".....reloadSticker");
		StickerDataManager.getInstance().updateSticker(typeId, this);
		setUpdateFlag(typeId, true);
		// Requests even when a request for this type is already running, unlike loadSticker, and
		// it needs a Handler registered for the type through setHandler.
		handlerMap.get(typeId).sendEmptyMessage(STICKER_LOAD_START);
	}

	/**
	 * 获取更新贴纸，防止同时下载
	 */
	private Boolean getUpdateFlag(int typeId) {
		// A missing entry means no request has been made for the type, so null is treated as
		// false.
		Boolean isLoad = updateMap.get(typeId);
		if (isLoad == null) {
			isLoad = false;
		}
		return isLoad;
	}

	/**
	 * 设置更新贴纸标志
	 */
	private void setUpdateFlag(int typeId, Boolean flag) {
		updateMap.put(typeId, flag);
	}

	/**
	 * 网络是否可用
	 */
	public void setNetworkIsAvailable(boolean isAvailable) {
		this.networkIsAvailable = isAvailable;
	}

	class StikerAsyncHttpResponseHandler extends FileAsyncHttpResponseHandler {
		private StickerBean bean;
		private Handler handler;

		public StikerAsyncHttpResponseHandler(File file, StickerBean bean,
				Handler handler) {
			super(file);
			this.bean = bean;
			this.handler = handler;
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
			// Deletes the partial file and sets status 0, so the sticker counts as not downloaded.
			if (file.exists()) {
				file.delete();
			}
			bean.setStatus(0);
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, File file) {
			bean.setPath(file.getAbsolutePath());
			// Status 2 is the value that getStickerList keeps when offline.
			bean.setStatus(2);

			BitmapFactory.Options options = new BitmapFactory.Options();
			// Requests a subsampled decode for the small thumbnail; if decodeFile returns null, no
			// thumbnail is written but the download still counts as complete.
			options.inSampleSize = 3;
			Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(),
					options);
			if (bitmap != null) {
				File tmpFile = new File(Constant.STICKER_PATH + bean.getId()
						+ "_small.png");
				if (!tmpFile.getParentFile().exists())
					tmpFile.getParentFile().mkdirs();
				try {
					tmpFile.createNewFile();
					FileOutputStream fos = new FileOutputStream(tmpFile);
					// PNG is lossless, so the quality value 75 does not affect the output.
					bitmap.compress(Bitmap.CompressFormat.PNG, 75, fos);
					fos.flush();
					fos.close();
					bean.setThumbnailsPath(tmpFile.getAbsolutePath());
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			// Sent even when writing the thumbnail fails; the bean in obj carries the updated path
			// and status, and the Handler given to downloadSticker must be non-null.
			Message msg = new Message();
			msg.what = DOWNLOADED;
			msg.obj = bean;
			handler.sendMessage(msg);
		}
	};

}
