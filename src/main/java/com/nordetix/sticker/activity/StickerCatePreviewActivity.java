/*
 * Shows one sticker category: a large preview image, a grid of preview images whose URLs are
 * fetched from a server, and a round button that downloads the category's zip. On creation it
 * reads the category and store type from the launching intent, sets up the action bar and views,
 * then starts a background task that posts the category id and fills the grid. Download success,
 * failure and progress arrive as messages on a main-thread handler. On success the zip is
 * unpacked, recorded in the database and the updated category is returned to the caller through
 * finishPage; back or up during a download first asks whether to cancel.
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

/**
 * <b>功能描述 : </b>展示某个分类贴纸的详情，操作贴纸的下载<br>
 */
public class StickerCatePreviewActivity extends StickerBaseActivity implements View.OnClickListener {

    /**
     * Intent extra keys written by startActivityForResult and read back in initData.
     */
    private static final String PARAM_KEY_STICKER_CATE = "param_key_sticker_cate";
    private static final String PARAM_KEY_STORE_TYPE = "param_key_store_type";
    /**
     * Keys of the result intent built in finishPage; the back-to-view flag is put only when the
     * user taps the button after a successful download.
     */
    public static final String RESULT_KEY_DOWNLOADED_STICKER_CATE = "result_key_downloaded_sticker_cate";
    public static final String RESULT_KEY_BACK_TO_VIEW = "result_key_back_to_view";

    /**
     * Codes handed to StickerZipDownloadTask.setHandler; mDownloadHandler has cases for the first
     * three only, so a canceled message is ignored.
     */
    private static final int MSG_WHAT_DOWNLOAD_SUCCESS = 70000;
    private static final int MSG_WHAT_DOWNLOAD_FAILED = 70001;
    private static final int MSG_WHAT_DOWNLOAD_PROGRESS = 70002;
    private static final int MSG_WHAT_DOWNLOAD_CANCELED = 70003;

    /**
     * The caller receives the outcome in onActivityResult under requestCode; cate is read back
     * with getSerializableExtra.
     */
    public static final void startActivityForResult(Activity context, int storeType, StickerCate cate, int requestCode) {
        Intent intent = new Intent(context, StickerCatePreviewActivity.class);
        intent.putExtra(PARAM_KEY_STICKER_CATE, cate);
        intent.putExtra(PARAM_KEY_STORE_TYPE, storeType);
        context.startActivityForResult(intent, requestCode);
    }

    private ImageView ivCatePreview;
    private ImageButton mIbDownload;
    private CircleProgressButton circleProgressButton;
    private FrameLayout mFrameProgressDownload;
    private GridView mGvPreview;
    private TextView mTvProgress;
    private ProgressBar mPbDownloadProgress;
    /**
     * Used for the large image both in initViews and, for typeface stores, in onPostExecute;
     * loading and failure show the same placeholder.
     */
    private DisplayImageOptions optsPreview = new DisplayImageOptions.Builder()
                    .displayer(new BoundDisplayer())
                    .showImageOnLoading(
                                    R.drawable.com_nordetix_sticker_cate_preview_loading)
                    .showImageOnFail(
                                    R.drawable.com_nordetix_sticker_cate_preview_loading)
                    .build();

    private StickerCate mCate;
    private LoadStickerPreviewTask mLoadTask;

    /**
     * Built during activity construction, so it handles messages on the main thread and may touch
     * views; the progress message carries an Integer in the same units as the category size.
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
                setDownloadProgress((Integer) msg.obj);
                break;
            }
        }
    };
    private StickerZipDownloadTask mDownloadTask;
    /**
     * Set by startDownload and read by unZipFile once the download reports success.
     */
    private String mZipPath;
    private MaterialDialog dialog;
    private int mStoreType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 隐藏状态栏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_sticker_cate_preview);
        // initData must come first because the action bar and views read mCate and mStoreType; the
        // load starts last because its result fills ivCatePreview and mGvPreview.
        initData();
        initActionBar();
        initViews();
        startLoad();
    }

    /**
     * 初始化顶部标题栏
     * <p>
     */
    private void initActionBar() {
        ActionBar actionBar = getActionBar();
        actionBar.setTitle(mCate.getName());
        actionBar.setDisplayUseLogoEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);
    }

    private void startLoad() {
        // Kept in a field so onDestroy can cancel it while it is still running.
        mLoadTask = new LoadStickerPreviewTask(mCate.getId());
        mLoadTask.execute();
    }

    /**
     * 初始化数据
     * <p>
     */
    private void initData() {
        // Falls back to the sticker store type when the extra is absent.
        mStoreType = getIntent().getIntExtra(PARAM_KEY_STORE_TYPE, StoreType.TYPE_STICKER);
        mCate = (StickerCate) getIntent().getSerializableExtra(PARAM_KEY_STICKER_CATE);
    }

    /**
     * 初始化View
     * <p>
     */
    private void initViews() {
        ivCatePreview = (ImageView) findViewById(R.id.iv_cate_preview);
        // Typeface categories take their large image from the server list instead, in
        // onPostExecute.
        if (mStoreType != StoreType.TYPE_TYPEFACE) {
            ImageLoader.getInstance().displayImage(mCate.getPreviewUrl(), ivCatePreview, optsPreview);
        }

        circleProgressButton = (CircleProgressButton) findViewById(R.id.circleProgressButton);
        circleProgressButton.setOnClickListener(this);
        mGvPreview = (GridView) findViewById(R.id.gv_previews);

        mPbDownloadProgress = (ProgressBar) findViewById(R.id.pb_download);
        // Both progress views use the category size, truncated to int, as their maximum, so raw
        // progress values can be passed to them directly.
        mPbDownloadProgress.setMax((int) mCate.getSize());
        circleProgressButton.setMax((int) mCate.getSize());

        mFrameProgressDownload = (FrameLayout) findViewById(R.id.frame_progressbar_download);
        mTvProgress = (TextView) findViewById(R.id.tv_progerss);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.circleProgressButton) {
            // A first tap starts a download; after success a tap finishes with the back-to-view
            // flag; taps while a download runs do nothing.
            if (!isDownloadSucess && !isDownloading()) {
                try {
                    Event.event(StickerCatePreviewActivity.this, "Sticker3_0", "sticker_download_" + mCate.getName());
                    startDownload();
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), R.string.com_nordetix_sticker_sdcard_error,
                                    Toast.LENGTH_SHORT).show();
                }
            } else if (isDownloadSucess) {
                finishPage(true);
            }
        }
    }

    /**
     * Set only in setDownloadSuccess and never cleared, so once true the button always finishes
     * the page.
     */
    private boolean isDownloadSucess = false;

    /**
     * Empty body, so every call has no effect.
     */
    private void showDownload(boolean isShow) {
    }

    private void startDownload() throws FileNotFoundException {
        // For a category with id 12 the target is the external storage root, then
        // Constants.STICKER_DIR, then 12.zip.
        StringBuilder sbTargetPath = new StringBuilder();
        // "/mnt/sdcard/.nordetix/store/1.zip"
        sbTargetPath.append(new File(Environment.getExternalStorageDirectory(), Constants.STICKER_DIR).getPath())
                        .append(File.separatorChar).append(mCate.getId()).append(".zip");
        mZipPath = sbTargetPath.toString();

        // The category size is passed as the expected total, matching the maximum set on the
        // progress views.
        mDownloadTask = new StickerZipDownloadTask(mCate.getDownloadUrl(), mZipPath, (int) mCate.getSize());
        UmengUtils.Store.download(getApplicationContext(), mStoreType, mCate.getId());
        // Resets the percentage text before the first progress message arrives.
        mTvProgress.setText("0%");
        showDownload(false);
        mDownloadTask.setHandler(mDownloadHandler, MSG_WHAT_DOWNLOAD_SUCCESS, MSG_WHAT_DOWNLOAD_FAILED,
                        MSG_WHAT_DOWNLOAD_PROGRESS, MSG_WHAT_DOWNLOAD_CANCELED);
        mDownloadTask.startDownload();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the preview load is cancelled here; the download task is left alone.
        if (mLoadTask != null && mLoadTask.getStatus() == AsyncTask.Status.RUNNING) {
            mLoadTask.cancel(true);
            mLoadTask = null;
        }
    }

    private void setDownloadSuccess() {
        try {
            // Unpacking comes first so the database and mCate record the extracted directory; an
            // IOException anywhere in this block goes to setDownloadFailed instead.
            String dirPath = unZipFile();
            showDownload(true);
            long downloadTime = System.currentTimeMillis();
            DatabaseHelper.getStickerDatabase(StickerCatePreviewActivity.this).setStickerDownloaded(mCate.getId(),
                            dirPath, downloadTime);
            mCate.setStickerDirPath(dirPath);
            mCate.setDownloadTime(downloadTime);
            mCate.setLooked(false);
            // Set last, so the flag is true only if unpacking and the database update both
            // completed.
            isDownloadSucess = true;
        } catch (IOException e) {
            e.printStackTrace();
            setDownloadFailed();
        }
    }

    private void setDownloadFailed() {
        Toast.makeText(getApplicationContext(), R.string.ft_edit_sticker_download_fail, Toast.LENGTH_SHORT).show();
        // Only the circle button is reset; the percentage text and linear bar keep their last
        // values.
        circleProgressButton.setProgress(0);
        showDownload(true);
    }

    /**
     * 将下载的zip文件解压到指定目录
     * 
     * @return 解压成功后的压缩文件目录
     * 
     * @throws IOException
     */
    private String unZipFile() throws IOException {
        // Returns null when mZipPath is empty or the zip no longer exists; for id 12 the directory
        // is the sticker dir plus 12, i.e. the zip path without .zip.
        String dirPath = null;
        if (!TextUtils.isEmpty(mZipPath)) {
            File zipFile = new File(mZipPath);
            if (zipFile.exists() && zipFile.isFile()) {
                StringBuilder sbDirPath = new StringBuilder();
                sbDirPath.append(new File(Environment.getExternalStorageDirectory(), Constants.STICKER_DIR))
                                .append(File.separatorChar).append(mCate.getId());
                dirPath = sbDirPath.toString();
                ZipUtils.unZipFiles(zipFile, dirPath);
                // The zip is removed only after extraction returns; if unZipFiles throws, the zip
                // stays on disk.
                zipFile.delete();
            }
        }
        return dirPath;
    }

    private void setDownloadProgress(Integer progress) {
        // A message whose obj is null updates nothing.
        if (progress != null) {
            mTvProgress.setText(getPercentInt(progress) + "%");
            mPbDownloadProgress.setProgress(progress);
            circleProgressButton.setProgress(progress);
        }
    }

    private int getPercentInt(float downloadedSize) {
        // Float division, then truncation: size 2000 with 500 done gives 25, and 1999 done gives
        // 99; a size of 0 yields infinity or NaN rather than an exception.
        return (int) (downloadedSize / mCate.getSize() * 100);
    }

    /**
     * 为此页面的GridView提供预览图数据源
     */
    class PreviewAdapter extends BaseAdapter {

        private String[] mPaths;
        private LayoutInflater mInflater;
        private ImageLoader mImageLoader;
        /**
         * Disk caching plus power-of-two downsampling for grid cells; empty URI, failure and
         * loading all show one placeholder.
         */
        private DisplayImageOptions mImageOptions = new DisplayImageOptions.Builder().cacheOnDisc(true)
                        .showImageForEmptyUri(R.drawable.com_nordetix_sticker_sticker_loading)
                        .showImageOnFail(R.drawable.com_nordetix_sticker_sticker_loading)
                        .showImageOnLoading(R.drawable.com_nordetix_sticker_sticker_loading)
                        .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                        .build();

        public PreviewAdapter(Context context, String[] paths) {
            // Copied so later changes to the caller's array cannot alter what the grid shows.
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
            // Recycled cells are reused; displayImage rebinds the recycled ImageView to the new
            // position's URL.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.griditem_sticker_preview, parent, false);
            }
            ImageView ivPreview = (ImageView) convertView.findViewById(R.id.iv_preview);
            mImageLoader.displayImage(getItem(position), ivPreview, mImageOptions);
            return convertView;
        }
    }

    class LoadStickerPreviewTask extends AsyncTask<Void, Void, String[]> {

        private int mCateId;

        public LoadStickerPreviewTask(int cateId) {
            mCateId = cateId;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String[] doInBackground(Void... params) {
            // Posts {"stickId": id} and treats status 10000 as success, collecting the url field
            // of each list entry; another status leaves the result null.
            JSONObject jsonParams = new JSONObject();
            String[] result = null;
            try {
                jsonParams.put("stickId", mCateId);
                String response = DoPost.doPost(Constants.URL_STICKER_PREVIEW,
                                jsonParams.toString());
                JSONObject jsonResponse = new JSONObject(response);
                if (jsonResponse.getInt("status") == 10000) {
                    JSONArray arrayUrls = jsonResponse.getJSONArray("list");
                    result = new String[arrayUrls.length()];
                    for (int i = 0; i < result.length; i++) {
                        result[i] = arrayUrls.getJSONObject(i).getString("url");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String[] result) {
            super.onPostExecute(result);
            // A null result leaves the grid empty and, for typeface stores, the large image unset.
            if (result != null) {
                if (mStoreType == StoreType.TYPE_TYPEFACE) {
                    // 预览大图从列表中取出单独显示，其余的放入网格
                    int previewIndex = result.length;
                    for (int i = 0; i < result.length; i++) {
                        if (result[i].endsWith("preview.jpg")) {
                            ImageLoader.getInstance().displayImage(result[i], ivCatePreview, optsPreview);
                            previewIndex = i;
                            break;
                        }
                    }
                    // With four URLs and the preview at index 1, ret has three entries: result[0],
                    // result[2], result[3]; without a preview, ret copies all of result.
                    String[] ret = new String[previewIndex < result.length ? result.length - 1 : result.length];
                    for (int i = 0; i < ret.length; i++) {
                        int realIndex = i >= previewIndex ? i + 1 : i;
                        ret[i] = result[realIndex];
                    }
                    mGvPreview.setAdapter(new PreviewAdapter(
                                    StickerCatePreviewActivity.this, ret));
                } else {
                    mGvPreview.setAdapter(new PreviewAdapter(StickerCatePreviewActivity.this, result));
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // During a download, back asks for confirmation instead of leaving.
        if (isDownloading()) {
            showCancelDownloadTaskDialog();
        } else {
            finishPage(false);
        }
    }

    private boolean isDownloading() {
        // False before the first download starts, since mDownloadTask is still null.
        return mDownloadTask != null && mDownloadTask.isDownloading();
    }

    private void showCancelDownloadTaskDialog() {
        MaterialDialog builder = MaterialUtil.buildDialog(StickerCatePreviewActivity.this);
        // Kept in the dialog field so the button listeners can dismiss the shown dialog.
        dialog = builder.setPositiveButton(R.string.ft_edit_sticker_dialog_download_confirm, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Re-checked because the download may have ended while the dialog was open; then
                // confirming only dismisses it.
                if (isDownloading()) {
                    mDownloadTask.cancel();
                    finishPage(false);
                }
                StickerCatePreviewActivity.this.dialog.dismiss();
            }
        }).setNegativeButton(R.string.ft_edit_sticker_dialog_download_cancel, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                StickerCatePreviewActivity.this.dialog.dismiss();
            }
        }).setMessage(R.string.ft_edit_sticker_dialog_download_msg);
        dialog.show();
    }

    private void finishPage(boolean backToView) {
        // On success the result carries mCate with its new directory and download time; otherwise
        // the caller sees RESULT_CANCELED.
        if (isDownloadSucess) {
            Intent data = new Intent();
            data.putExtra(RESULT_KEY_DOWNLOADED_STICKER_CATE, mCate);
            if (backToView) {
                data.putExtra(RESULT_KEY_BACK_TO_VIEW, backToView);
            }
            setResult(RESULT_OK, data);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow reuses the back logic so it too asks before cancelling a download.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

}
