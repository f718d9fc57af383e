/*
 * Sets up a photo filter module once, then runs a flow that takes a picture and passes it on for
 * editing. init must run first: it sets the filter save path, prepares the filter data and
 * configures the image loader and downloader. showFilterModule keeps the calling activity and asks
 * for storage and camera permissions. When they are granted, openCamera starts the system camera
 * and has it write to a fixed file. The host activity forwards its result to onActivityResult,
 * which opens ImagePostProductionActivity3 with that file's Uri. The activity and the photo Uri
 * are fields of the one shared instance, so they carry state between these steps.
 */
package com.example.rcplatform.myapplication;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.example.rcplatform.myapplication.TestDemo.ImagePostProductionActivity3;
import com.example.rcplatform.myapplication.bean.CameraFilterFactory;
import com.example.rcplatform.myapplication.download.IDownloader;
import com.example.rcplatform.myapplication.util.FileUtil;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;
import java.util.ArrayList;

/**
 * 滤镜模块管理
 */

public class FilterModuleManager {
    private Activity context;
    /**
     * Eager singleton: the private constructor means this is the only instance.
     */
    private static FilterModuleManager filterModuleManager = new FilterModuleManager();
    private FilterConfig filterConfig;

    private FilterModuleManager() {

    }

    public static FilterModuleManager getInstance() {
        return filterModuleManager;
    }

    public void setFilterConfig(FilterConfig filterConfig) {
        this.filterConfig = filterConfig;
    }

    public FilterConfig getFilterConfig() {
        return filterConfig;
    }

    /**
     * 初始化
     *
     * @param context
     * @param config  滤镜模块的配置
     */
    public void init(Context context, FilterConfig config) {
        this.filterConfig = config;
        // The path ends in "/" so that file names can be appended to it directly.
        Constants.FILTER_SAVE_PATH = context.getExternalFilesDir("filterTest/filters/").getAbsolutePath() + "/";
        FileUtil.init(context);
        Constants.initCanstants(context);
        CameraFilterFactory.getInstance().init(context);
        CameraFilterFactory.getInstance().initFilterData(context);
        CameraFilterFactory.getInstance().testDataInit(context);
        initImageLoader(context);
        IDownloader.getInstance().init(context);
    }

    /**
     * 申请权限后打开相机
     *
     * @param context 必须传入Activity
     */
    public void showFilterModule(Activity context) {
        // The activity is kept so the permission callback can start the camera from it; it is
        // replaced on every call.
        this.context = context;
        // The listener below starts the camera only after all three permissions are granted; on
        // denial, TedPermission shows the deny hint and the listener does nothing.
        new TedPermission(context)
                .setPermissionListener(permissionlistener)
                .setDeniedMessage(context.getString(R.string.deny_permission_hint))
                .setPermissions(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA)
                .check();
    }

    /**
     * Reads the context field when the callback runs, so the camera starts from the activity most
     * recently passed to showFilterModule.
     */
    PermissionListener permissionlistener = new PermissionListener() {

        @Override
        public void onPermissionGranted() {
            openCamera(context);
        }

        @Override
        public void onPermissionDenied(ArrayList<String> deniedPermissions) {

        }

    };

    /**
     * Must match the case in onActivityResult; otherwise a captured photo is never forwarded.
     */
    private static final int REQUEST_CODE_CAMERA = 110;

    private void openCamera(Activity context) {
        Intent openCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Stored so that onActivityResult can hand the same file to the editing screen.
        mImageUri = getTmpUri(context);
        openCamera.putExtra("orientation", 0);
        // EXTRA_OUTPUT tells the camera app to write the full-size image to this Uri, so the photo
        // is read from the file and not from the result Intent.
        openCamera.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
        context.startActivityForResult(openCamera, REQUEST_CODE_CAMERA);
    }

    Uri mImageUri;

    /**
     * Always builds the same path, <external files>/camera/original.jpg, so each capture
     * overwrites the last one; the directory is created on first use and the result of mkdirs is
     * not checked.
     */
    private Uri getTmpUri(Context context) {
        String curCameraPhotoPath = context.getExternalFilesDir("camera").getAbsolutePath();
        File mCurrentPhotoFile;
        File tempDir = new File(curCameraPhotoPath);
        if (!tempDir.exists()) {
            tempDir.mkdirs();
        }
        mCurrentPhotoFile = new File(tempDir, "original.jpg");
        return Uri.fromFile(mCurrentPhotoFile);
    }

    /**
     * 之前调用 {@link #showFilterModule(Activity)} 的Activity必须重写这个方法，从而使滤镜模块能够正常返回
     * It passes itself, as the activity kept by showFilterModule is gone when the process was
     * killed while the camera was in front.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        this.context = activity;
        // Cancelled or failed captures return here, after the activity reference has been
        // refreshed.
        if (Activity.RESULT_OK != resultCode) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE_CAMERA://拍照
                // After the process is recreated the field is null, but getTmpUri is
                // deterministic, so rebuilding it points at the same original.jpg the camera
                // wrote.
                if (mImageUri == null) {
                    mImageUri = getTmpUri(context);
                }
                    Intent intent = new Intent(context, ImagePostProductionActivity3.class);
                    intent.putExtra(Intent.EXTRA_STREAM, mImageUri);
                    context.startActivity(intent);
                break;
        }
    }


    /**
     * Runs only on the first call. Decoded images are capped at 640x640 in memory, the disk cache
     * holds up to 3000 files or 200 * 1024 * 1024 = 209,715,200 bytes, and three threads load
     * images. RGB_565 uses 2 bytes per pixel, against 4 for ARGB_8888.
     */
    private void initImageLoader(Context context) {
        if (!ImageLoader.getInstance().isInited()) {
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheOnDisc(true)
                    .cacheInMemory(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .build();
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                    .memoryCacheExtraOptions(640, 640)
                    .diskCacheFileCount(3000)
                    .diskCacheSize(200 * 1024 * 1024)
                    .diskCacheFileNameGenerator(new HashCodeFileNameGenerator())
                    .threadPoolSize(3)
                    .threadPriority(4)
                    .defaultDisplayImageOptions(options)
                    .build();
            ImageLoader.getInstance().init(config);
        }
    }

}
