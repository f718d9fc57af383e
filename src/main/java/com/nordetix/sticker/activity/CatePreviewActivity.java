/*
 * Shows one store category's preview and lets the user download it, then hands the downloaded
 * category back to the caller. startActivityForResult packs the category and store type into the
 * intent; onCreate reads them, builds the views and starts LoadStickerPreviewTask, which posts the
 * category id to the preview endpoint and fills the grid. A click on the circle button starts a
 * StickerZipDownloadTask, whose messages reach mDownloadHandler; on success the zip is extracted,
 * recorded in the database and isDownloadSucess is set. finishPage returns RESULT_OK with the
 * category only after a successful download.
 */
package com.nordetix.sticker.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.finnalwin.fontlab.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nordetix.analytics.Event;
import com.nordetix.fontphoto.view.CircleProgressButton;
import com.nordetix.gallery.util.MaterialUtil;
import com.nordetix.moreapp.util.BoundDisplayer;
import com.nordetix.moreapp.util.DoPost;
import com.nordetix.sticker.Constants;
import com.nordetix.sticker.bean.StickerCate;
import com.nordetix.sticker.bean.StoreType;
import com.nordetix.sticker.db.DatabaseHelper;
import com.nordetix.sticker.task.StickerZipDownloadTask;
import com.nordetix.sticker.umeng.UmengUtils;
import com.nordetix.sticker.utils.ZipUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Arrays;

import me.drakeet.materialdialog.MaterialDialog;

import org.json.JSONArray;
import org.json.JSONObject;

public class CatePreviewActivity extends StickerBaseActivity implements
		View.OnClickListener {

	/** 传入的贴图分类 */
	private static final String PARAM_KEY_STICKER_CATE = "param_key_sticker_cate";

	/** 传入参数商店的类型 */
	private static final String PARAM_KEY_STORE_TYPE = "param_key_store_type";

	/**
	 * These codes are passed to the download task in setHandler, and mDownloadHandler dispatches
	 * the success, failure and progress codes to their callbacks.
	 */
	private static final int MSG_WHAT_DOWNLOAD_SUCCESS = 70000;
	private static final int MSG_WHAT_DOWNLOAD_FAILED = 70001;
	private static final int MSG_WHAT_DOWNLOAD_PROGRESS = 70002;
	private static final int MSG_WHAT_DOWNLOAD_CANCELED = 70003;

	/** 下载完成的贴图分类 */
	public static final String RESULT_KEY_DOWNLOADED_STICKER_CATE = "result_key_downloaded_sticker_cate";

	/** 是否需要返回到编辑界面 */
	public static final String RESULT_KEY_BACK_TO_VIEW = "result_key_back_to_view";

	// UI
	private TextView mTvProgress;
	private ProgressBar mPbDownloadProgress;
	private FrameLayout mFrameProgressDownload;
	private ImageButton mIbDownload;

	// Data
	/**是否已经下载完成*/
	private boolean isDownloadSucess = false;

	private StickerCate mCate;
	/**
	 * Read from the intent and defaults to TYPE_STICKER; TYPE_TYPEFACE changes where the cover
	 * image comes from.
	 */
	private int mStoreType;

	/** 用于加载贴图预览的异步任务 */
	private LoadStickerPreviewTask mLoadTask;

	/** 贴图压缩包的保存路径 */
	private String mZipPath;

	/** 用于下载以及显示进度的类 */
	private StickerZipDownloadTask mDownloadTask;

	/** 预览界面的网格形式布局 */
	private GridView mGvPreview;

	private CircleProgressButton circleProgressButton;
	private ImageView ivCatePreview;
	/**
	 * Options for the large category cover, used in initViews and, for typeface stores, in
	 * onPostExecute.
	 */
	private DisplayImageOptions optsPreview = new DisplayImageOptions.Builder()
			.displayer(new BoundDisplayer())
			.showImageOnLoading(
					R.drawable.com_nordetix_sticker_cate_preview_loading)
			.showImageOnFail(
					R.drawable.com_nordetix_sticker_cate_preview_loading)
			.build();

	/**
	 * 启动
	 * 
	 * @param cate
	 *            贴图分类对象
	 * @param requestCode
	 *            请求码
	 */
	public static final void startActivityForResult(Activity activity,
			int storeType, StickerCate cate, int requestCode) {
		// The category goes in as a Serializable extra, because initData reads it back with
		// getSerializableExtra.
		Intent intent = new Intent(activity, CatePreviewActivity.class);
		intent.putExtra(PARAM_KEY_STICKER_CATE, cate);
		intent.putExtra(PARAM_KEY_STORE_TYPE, storeType);
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * The Handler is built on the thread that creates the activity, so the callbacks that update
	 * views run there and not on the download thread.
	 */
	private Handler mDownloadHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_WHAT_DOWNLOAD_SUCCESS:
				setDownloadSuccess();
				break;

			case MSG_WHAT_DOWNLOAD_FAILED:
				setDownloadFailed();
				break;
			case MSG_WHAT_DOWNLOAD_PROGRESS:
				// Progress messages must carry an Integer in obj, on the same scale as
				// mCate.getSize().
				setDownloadProgress((Integer) msg.obj);
				break;
			}
		}

	};
	private MaterialDialog dialog;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.activity_sticker_cate_typeface_preview);

		// initData must run first, because initActionBar and initViews both dereference mCate;
		// startLoad runs last so the grid exists when the result arrives.
		initData();

		initActionBar();
		initViews();

		startLoad();
	}

	private void initActionBar() {
		ActionBar actionBar = getActionBar();
		// The title keeps only the text before the first underscore: "Cute_2" shows as "Cute", and
		// a name with no underscore is shown whole.
		actionBar.setTitle(mCate.getName().split("_")[0]);
		actionBar.setDisplayUseLogoEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(false);
	}

	private void startLoad() {
		// 加载预览
		mLoadTask = new LoadStickerPreviewTask(mCate.getId());
		mLoadTask.execute();
	}

	private void initData() {
		mStoreType = getIntent().getIntExtra(PARAM_KEY_STORE_TYPE, StoreType.TYPE_STICKER);
		mCate = (StickerCate) getIntent().getSerializableExtra(
				PARAM_KEY_STICKER_CATE);
	}

	private void initViews() {
		ivCatePreview = (ImageView) findViewById(R.id.iv_cate_preview);
		// Typeface stores take their cover from the preview list instead, in onPostExecute.
		if (mStoreType != StoreType.TYPE_TYPEFACE) {
			ImageLoader.getInstance().displayImage(mCate.getPreviewUrl(),
					ivCatePreview, optsPreview);
		}

		circleProgressButton = (CircleProgressButton) findViewById(R.id.circleProgressButton);
		circleProgressButton.setOnClickListener(this);

		mGvPreview = (GridView) findViewById(R.id.gv_previews);

		mPbDownloadProgress = (ProgressBar) findViewById(R.id.pb_download);
		// Both progress widgets take the category size, cast to int, as their maximum, so raw
		// progress values can be passed to them directly.
		mPbDownloadProgress.setMax((int) mCate.getSize());

		circleProgressButton.setMax((int) mCate.getSize());

		mFrameProgressDownload = (FrameLayout) findViewById(R.id.frame_progressbar_download);
		mTvProgress = (TextView) findViewById(R.id.tv_progerss);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.circleProgressButton:
			// With no download done and none running, a click starts one; after success it leaves
			// with the back-to-edit flag; while a download is running it does nothing.
			if (!isDownloadSucess && !isDownloading()) {
				try {
					// Any exception from the event call or startDownload, including
					// FileNotFoundException, ends in the storage-error toast.
					Event.event(this, "text_font3", "text_font" +mCate.getName());
					startDownload();
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(
							getApplicationContext(),
							R.string.com_nordetix_sticker_sdcard_error,
							Toast.LENGTH_SHORT).show();
				}

			} else if (isDownloadSucess) {
				finishPage(true);

			}
			break;
		}
	}

	/** 展示下载按钮 */
	private void showDownload(boolean isShow) {
	}

	/** 开始下载 */
	private void startDownload() throws FileNotFoundException {

		// For category id 12 the target is <external storage>/.nordetix/store/12.zip.
		StringBuilder sbTargetPath = new StringBuilder();
		sbTargetPath
				.append(new File(Environment.getExternalStorageDirectory(),
						Constants.STICKER_DIR).getPath())
				.append(File.separatorChar).append(mCate.getId())
				.append(".zip");

		mZipPath = sbTargetPath.toString();

		mDownloadTask = new StickerZipDownloadTask(mCate.getDownloadUrl(),
				mZipPath, (int) mCate.getSize());

		UmengUtils.Store.download(getApplicationContext(), mStoreType,
				mCate.getId());

		mTvProgress.setText("0%");
		// 切换显示
		// 下载
		showDownload(false);

		// The handler and message codes are registered before startDownload is called.
		mDownloadTask.setHandler(mDownloadHandler,
				MSG_WHAT_DOWNLOAD_SUCCESS, MSG_WHAT_DOWNLOAD_FAILED,
				MSG_WHAT_DOWNLOAD_PROGRESS, MSG_WHAT_DOWNLOAD_CANCELED);
		mDownloadTask.startDownload();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Only the preview task is cancelled here, and only while it is running; the download task
		// is left alone.
		if (mLoadTask != null
				&& mLoadTask.getStatus() == AsyncTask.Status.RUNNING) {
			mLoadTask.cancel(true);
			mLoadTask = null;
		}

	}

	/** 下载成功 */
	private void setDownloadSuccess() {
		// An IOException from unzipping sends the flow to setDownloadFailed, and isDownloadSucess
		// stays false, so the button can start the download again.
		try {
			// 解压
			String dirPath = unZipFile();

			// 切换显示
			showDownload(true);

			// 标志下载完成
			long downloadTime = System.currentTimeMillis();
			DatabaseHelper
					.getStickerDatabase(CatePreviewActivity.this)
					.setStickerDownloaded(mCate.getId(), dirPath, downloadTime);

			// 给内存对象赋值
			mCate.setStickerDirPath(dirPath);
			mCate.setDownloadTime(downloadTime);
			mCate.setLooked(false);
			isDownloadSucess = true;
		} catch (IOException e) {
			e.printStackTrace();
			setDownloadFailed();
		}
	}

	/** 下载失败 */
	private void setDownloadFailed() {
		Toast.makeText(getApplicationContext(),
				R.string.ft_edit_typeface_download_fail, Toast.LENGTH_SHORT)
				.show();
		// Resets the circle button only; the text and linear progress bar keep their last values
		// until the next startDownload writes "0%".
		circleProgressButton.setProgress(0);
		showDownload(true);
	}

	/**
	 * Extracts the zip into a folder named by the category id, next to the zip, then deletes the
	 * zip; returns null without extracting when mZipPath is empty or the file is absent.
	 */
	private String unZipFile() throws IOException {
		File zipFile;
		String dirPath = null;

		if (!TextUtils.isEmpty(mZipPath)) {

			zipFile = new File(mZipPath);

			if (zipFile.exists() && zipFile.isFile()) {
				StringBuilder sbDirPath = new StringBuilder();
				sbDirPath
						.append(new File(Environment
								.getExternalStorageDirectory(),
								Constants.STICKER_DIR))
						.append(File.separatorChar).append(mCate.getId());
				dirPath = sbDirPath.toString();
				ZipUtils.unZipFiles(zipFile, dirPath);
				zipFile.delete();
			}
		}
		return dirPath;
	}

	/** 设置进度 */
	private void setDownloadProgress(Integer progress) {

		// A null progress value is ignored, leaving all three progress views unchanged.
		if (progress != null) {
			mTvProgress.setText(getPercentInt(progress) + "%");
			mPbDownloadProgress.setProgress(progress);
			circleProgressButton.setProgress(progress);

		}

	}

	/** 根据下载的总大小计算当前的百分比 */
	private int getPercentInt(float downloadedSize) {

		// Float division: 512000 of 1024000 gives 0.5 * 100 = 50. If the size is 0, the result is
		// Infinity or NaN, and the cast gives Integer.MAX_VALUE or 0.
		return (int) (downloadedSize / mCate.getSize() * 100);
	}

	/** 预览界面的adapter */
	class PreviewAdapter extends BaseAdapter {

		/**
		 * Grid thumbnails are cached on disk, downsampled by powers of two, and show the loading
		 * drawable while loading, on failure and for an empty URI.
		 */
		private DisplayImageOptions mImageOptions = new DisplayImageOptions.Builder()
				.cacheOnDisc(true)
				.showImageForEmptyUri(
						R.drawable.com_nordetix_sticker_sticker_loading)
				.showImageOnFail(
						R.drawable.com_nordetix_sticker_sticker_loading)
				.showImageOnLoading(
						R.drawable.com_nordetix_sticker_sticker_loading)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).build();

		private String[] mPaths;
		private LayoutInflater mInflater;

		private ImageLoader mImageLoader;

		/**
		 * @param paths
		 *            贴图的路径的集合，也就是原图
		 */
		public PreviewAdapter(Context context, String[] paths) {
			// The adapter keeps its own copy, so later changes to the caller's array do not alter
			// the grid; a null array throws here.
			mPaths = Arrays.copyOf(paths, paths.length);
			mInflater = LayoutInflater.from(context);
			mImageLoader = ImageLoader.getInstance();
		}

		@Override
		public int getCount() {
			return mPaths.length;
		}

		@Override
		public String getItem(int position) {
			return mPaths[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Recycled cells are reused, and each call looks up the ImageView again before loading
			// the URL for the new position.
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.griditem_sticker_typeface_preview, parent,
						false);
			}

			ImageView ivPreview = (ImageView) convertView
					.findViewById(R.id.iv_preview);
			mImageLoader.displayImage(getItem(position), ivPreview,
					mImageOptions);

			return convertView;
		}

	}

	/** 获取预览地址的异步任务 */
	class LoadStickerPreviewTask extends AsyncTask<Void, Void, String[]> {

		private int mCateId;

		/**
		 * @param cateId
		 *            贴图分类的id
		 */
		public LoadStickerPreviewTask(int cateId) {
			mCateId = cateId;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String[] doInBackground(Void... params) {
			// Posts {"stickId": id}; only status 10000 is read as success, and then each object in
			// "list" gives its "url". Any other status or an exception before the array is
			// allocated returns null.
			JSONObject jsonParams = new JSONObject();
			String[] resultPaths = null;

			try {
				jsonParams.put("stickId", mCateId);
				String content = DoPost
						.doPost(Constants.URL_STICKER_PREVIEW,
								jsonParams.toString());
				JSONObject respObject = new JSONObject(content);
				int status = respObject.getInt("status");
				if (status == 10000) {

					JSONArray jsonArray = respObject.getJSONArray("list");
					resultPaths = new String[jsonArray.length()];

					for (int i = 0; i < resultPaths.length; i++) {
						resultPaths[i] = jsonArray.getJSONObject(i).getString(
								"url");
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			return resultPaths;
		}

		@Override
		protected void onPostExecute(String[] result) {
			super.onPostExecute(result);
			// A null result leaves the grid without an adapter.
			if (result != null) {

				if (mStoreType == StoreType.TYPE_TYPEFACE) {
					// index starts at result.length, meaning no cover was found.
					int index = result.length;

					for (int i = 0; i < result.length; i++) {
						if (result[i].endsWith("preview.jpg")) {
							ImageLoader.getInstance().displayImage(result[i],
									ivCatePreview, optsPreview);
							index = i;
							break;
						}
					}

					// 去掉分类预览图，其余作为贴图预览
					String[] imgs = new String[index < result.length ? result.length - 1 : result.length];
					// Copies around the cover: for [a, b, x/preview.jpg, c], index is 2, imgs has
					// 3 slots and becomes [a, b, c]. With no cover, index equals the length and
					// every entry is copied unchanged.
					for (int i = 0; i < imgs.length; i++) {

						if (i < index) {
							imgs[i] = result[i];
						} else {
							imgs[i] = result[i + 1];
						}
					}

					mGvPreview
							.setAdapter(new PreviewAdapter(
									CatePreviewActivity.this, imgs));
				} else {
					mGvPreview.setAdapter(new PreviewAdapter(
							CatePreviewActivity.this, result));

				}

			}
		}
	}

	/**
	 * 正在下载中
	 */
	private boolean isDownloading() {
		return mDownloadTask != null && mDownloadTask.isDownloading();
	}

	@Override
	public void onBackPressed() {
		// 如果正在下载
		if (isDownloading()) {
			// Pressing back during a download asks before leaving; otherwise the page closes at
			// once with the current result.
			showCancelDownloadTaskDialog();
		} else {
			finishPage(false);
		}
	}

	/**
	 * 显示取消并且退出下载的对话框
	 */
	private void showCancelDownloadTaskDialog() {

		// The confirm button cancels and leaves only if the download is still running; if it
		// finished while the dialog was open, the dialog just closes.
		dialog = MaterialUtil.buildDialog(this)
				.setPositiveButton(R.string.ft_edit_typeface_dialog_download_confirm, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (isDownloading()) {
							mDownloadTask.cancel();
							finishPage(false);
						}

						dialog.dismiss();
					}
				}).setNegativeButton(R.string.ft_edit_typeface_dialog_download_cancel, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				}).setMessage(R.string.ft_edit_typeface_dialog_download_msg);
		dialog.show();

	}

	private void finishPage(boolean isBackToEditView) {
		// After a successful download, even leaving by back returns RESULT_OK with the category;
		// RESULT_KEY_BACK_TO_VIEW is added only when the flag is true.
		if (isDownloadSucess) {
			Intent intent = new Intent();
			intent.putExtra(RESULT_KEY_DOWNLOADED_STICKER_CATE, mCate);

			if (isBackToEditView) {
				intent.putExtra(RESULT_KEY_BACK_TO_VIEW, isBackToEditView);
			}

			setResult(RESULT_OK, intent);
		} else {
			setResult(RESULT_CANCELED);
		}
		finish();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			// Sends the up button through onBackPressed, so it gets the same cancel prompt during
			// a download.
			onBackPressed();
		}
		return super.onOptionsItemSelected(item);
	}

}
