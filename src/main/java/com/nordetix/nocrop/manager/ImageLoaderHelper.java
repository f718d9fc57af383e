/*
 * Wraps the Universal Image Loader singleton so remote, local and sticker images can be shown
 * through two global configurations. Every load method first calls config() or stickerConfig().
 * Each one checks configType to see which configuration this helper last installed. If the loader
 * is running the other one, it destroys the loader and re-initializes it with its own cached
 * configuration, so sticker and other loads swap the shared loader back and forth. Both
 * configurations are built once and use the STICKER_PATH folder as disk cache, the default one
 * only when external storage is mounted. Static option presets stand in when callers pass null
 * options.
 */
package com.nordetix.nocrop.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.finnalwin.fontlab.R;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nordetix.fontphoto.FontApplication;
import com.nordetix.fontphoto.constant.Constant;

import java.io.File;

public class ImageLoaderHelper {

    /**
     * 1024 * 1024 * 1024 = 1,073,741,824 bytes (1 GiB). It is applied only when
     * createImageCacheDir returns a folder.
     */
    private static final int DISK_CACHE_SIZE = 1024 * 1024 * 1024;
    /**
     * Built on the first config() call that finds the loader uninitialized, then reused by every
     * later re-initialization.
     */
    private ImageLoaderConfiguration config = null;
    /**
     * Built once by stickerConfig() and reused whenever the loader is switched back to stickers.
     */
    private ImageLoaderConfiguration stickerConfig = null;
    /**
     * 当前配置的类型
     */
    private ConfigType configType = ConfigType.defaultConfig;
    /**
     * Used by the two-argument displayImage, and by displayImage and loadImageSync when options is
     * null. It caches on disk, decodes with a whole-number sample size, and stores pixels as
     * RGB_565 (2 bytes each instead of 4).
     */
    private static DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true)// 设置下载的图片是否缓存在内存中
            .cacheOnDisc(true)
            .imageScaleType(ImageScaleType.IN_SAMPLE_INT).bitmapConfig(Bitmap.Config.RGB_565)
            .build();
    
    /**
     * 本地图片选择器的默认显示配置
     */
    private static DisplayImageOptions localOptions = new DisplayImageOptions.Builder().cacheInMemory(false)// 设置下载的图片是否缓存在内存中
            .cacheOnDisc(false)
            .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .showImageForEmptyUri(R.drawable.ic_local_image_load_failed)
            .showImageOnLoading(R.drawable.ic_local_image_loading)
            .showImageOnFail(R.drawable.ic_local_image_load_failed)
            .considerExifParams(true)
            .build();

    /**
     * Same caching and RGB_565 as options but with no scale type set, so the library's default
     * scaling applies to large images.
     */
    private static DisplayImageOptions optionsForLargImage = new DisplayImageOptions.Builder().cacheInMemory(true)// 设置下载的图片是否缓存在内存中
            .cacheOnDisc(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();

    /**
     * Caches in memory only and shows a transparent color while loading and on failure, so no
     * placeholder graphic appears.
     */
    private static DisplayImageOptions optionImageSelected = new DisplayImageOptions.Builder().cacheInMemory(true)
            .bitmapConfig(Bitmap.Config.RGB_565).showImageOnLoading(android.R.color.transparent)
            .showImageOnFail(android.R.color.transparent).build();

    /**
     * Fallback for displaySticker when options is null: memory and disk caching,
     * sticker_background while loading, and EXIF orientation ignored.
     */
    private DisplayImageOptions stikcerOptions = new DisplayImageOptions.Builder().
            resetViewBeforeLoading(false).
            cacheInMemory(true).
            cacheOnDisc(true).
            considerExifParams(false).
            showImageOnLoading(R.drawable.sticker_background).
            bitmapConfig(Bitmap.Config.RGB_565).
            build();

    private ImageLoaderHelper() {

    }

    private static ImageLoaderHelper instance = null;

    /**
     * Synchronized lazy singleton; configType and both cached configurations live on this one
     * instance.
     */
    public static synchronized ImageLoaderHelper getInstance() {
        if (instance == null) {
            instance = new ImageLoaderHelper();
        }
        return instance;
    }


    /**
     * 创建显示对象
     */
    public DisplayImageOptions getDefaultImageOptions() {

        // Builds a new object on each call and, unlike the static presets, sets no scale type,
        // bitmap config or placeholders.
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)// 设置下载的图片是否缓存在内存中
                .cacheOnDisc(true)// 设置下载的图片是否缓存在SD卡中
                .build();
        return defaultOptions;
    }

    /**
     * 是否显示图片（始终为true）
     */
    private boolean showBitmap() {
        return true;
    }

    // 调用接口加载图片
    public void displayImage(String imageUrl, ImageView imageView, DisplayImageOptions options) {
        // Installs the default configuration before loading, replacing the sticker one if it is
        // active.
        config();
        DisplayImageOptions displayImageOptions = options;
        // A null argument falls back to the shared options preset; a caller's object is used as
        // given.
        if (options == null) {
            displayImageOptions = ImageLoaderHelper.options;
        }
        ImageLoader imageLoader = ImageLoader.getInstance();
        imageLoader.displayImage(imageUrl, imageView, displayImageOptions);
    }

    // 调用接口加载默认图片
    public void displayImage(String imageUrl, ImageView imageView) {
        config();
        ImageLoader imageLoader = ImageLoader.getInstance();
        imageLoader.displayImage(imageUrl, imageView, options);
    }
    
    /**
     * 加载自定义宽高的本地图片
     * @param imagePath  图片的路径（/storage/emulated/0/xxx.png）
     * @param mImageView  ImageView
     * @param targetSize  ImageSize要显示的图片的宽高
     */
    public void displayLocalImage(String imagePath, ImageView mImageView, ImageSize targetSize,int loadingDrawableId,int failedDrawableId) {
        config();
        // A null or empty path shows failedDrawableId at once and starts no load.
        if (TextUtils.isEmpty(imagePath)) {
            mImageView.setImageResource(failedDrawableId);
            return;
        }
        String loadPath = buildLocalImagePath(imagePath);
        // Tagging the view with the exact URI lets a tag check such as isTargetImageView tell
        // whether a finished load still belongs to this view after it was reused for another path.
        mImageView.setTag(loadPath);
        ImageLoader imageLoader = ImageLoader.getInstance();
        // localOptions caches nothing, shows the local loading and failure drawables and applies
        // EXIF orientation. LocalImageAware makes the loader decode to targetSize instead of the
        // view's measured size.
        imageLoader.displayImage(loadPath, new LocalImageAware(mImageView, targetSize), localOptions);
    }

    /**
     * The loader reads getWidth and getHeight to pick the decode size, so these report the given
     * ImageSize rather than the ImageView's layout; size must not be null.
     */
    class LocalImageAware extends ImageViewAware{

        private ImageSize size;

        public LocalImageAware(ImageView imageView,ImageSize size) {
            super(imageView);
            this.size = size;
        }

        @Override
        public int getHeight() {
            return size.getHeight();
        }

        @Override
        public int getWidth() {
            return size.getWidth();
        }
    }

    private String buildLocalImagePath(String imagePath) {
        return "file:///" + imagePath;
    }
    
    /**
     * Draws onto one fixed ImageView and applies each result only while the view's tag still
     * equals the image URI.
     */
    class LocalImageLoadingListener extends SimpleImageLoadingListener{

        private ImageView iv;
        private int loadingDrawableId;
        private int failedDrawableId;

        public LocalImageLoadingListener(ImageView iv, int loadingDrawableId,int failedDrawableId) {
            super();
            this.iv = iv;
            this.loadingDrawableId = loadingDrawableId;
            this.failedDrawableId = failedDrawableId;
        }
        

        @Override
        public void onLoadingStarted(String imageUri, View view) {
            super.onLoadingStarted(imageUri, view);
            
            if (isTargetImageView(imageUri)) {
                iv.setImageResource(loadingDrawableId);
            }
        }


        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            super.onLoadingComplete(imageUri, view, loadedImage);
            
            if (isTargetImageView(imageUri)) {
                iv.setImageBitmap(loadedImage);
            }
        }
        
        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            super.onLoadingFailed(imageUri, view, failReason);

            if (isTargetImageView(imageUri)) {
                iv.setImageResource(failedDrawableId);
            }
        }

        // 只有ImageView的tag仍是该图片地址时才更新
        private boolean isTargetImageView(String imageUri) {
            // A missing or empty tag counts as no match, so nothing is drawn. The tag is cast to
            // String.
            String tag = (String) iv.getTag();
            if (!TextUtils.isEmpty(tag) && tag.equals(imageUri)) {
                return true;
            }
            return false;
        }

    }
    // 调用接口加载大图
    public void displayLargeImage(String imageUrl, ImageView imageView) {
        config();
        ImageLoader imageLoader = ImageLoader.getInstance();
        imageLoader.displayImage(imageUrl, imageView, optionsForLargImage);
    }

    public void displayImage(String imageUrl, ImageView imageView, DisplayImageOptions options,
            ImageLoadingListener imageLoadingListener) {
        config();
        DisplayImageOptions displayImageOptions = options;
        // Same null fallback as the three-argument displayImage; the listener goes to the loader
        // unchanged.
        if (options == null) {
            displayImageOptions = ImageLoaderHelper.options;
        }
        ImageLoader imageLoader = ImageLoader.getInstance();
        imageLoader.displayImage(imageUrl, imageView, displayImageOptions, imageLoadingListener);
    }

    // 调用接口加载贴纸图片
    public void displaySticker(String imageUrl, ImageView imageView, DisplayImageOptions options) {
        // Installs the sticker configuration, destroying a default-configured loader first; each
        // switch between sticker and default loads re-initializes the shared loader.
        stickerConfig();
        DisplayImageOptions displayImageOptions = options;
        if (options == null) {
            displayImageOptions = this.stikcerOptions;
        }
        ImageLoader imageLoader = ImageLoader.getInstance();
        imageLoader.displayImage(imageUrl, imageView, displayImageOptions);
    }

    public void displaySticker(String imageUrl, ImageView imageView, DisplayImageOptions options,
            ImageLoadingListener imageLoadingListener) {
        stickerConfig();
        DisplayImageOptions displayImageOptions = options;
        if (options == null) {
            displayImageOptions = this.stikcerOptions;
        }
        ImageLoader imageLoader = ImageLoader.getInstance();
        imageLoader.displayImage(imageUrl, imageView, displayImageOptions, imageLoadingListener);
    }

    /**
     * Blocks the calling thread until the image is decoded to imageSize under the default
     * configuration.
     */
    public Bitmap loadImageSync(String imageUrl, ImageSize imageSize, DisplayImageOptions options) {
        config();
        ImageLoader imageLoader = ImageLoader.getInstance();
        DisplayImageOptions displayImageOptions = options;
        if (options == null) {
            displayImageOptions = ImageLoaderHelper.options;
        }
        return imageLoader.loadImageSync(imageUrl, imageSize, displayImageOptions);
    }

    /**
     * Wraps imagePath as a file URI and always uses localOptions, so the returned bitmap is not
     * cached.
     */
    public Bitmap loadLocalImageSync(String imagePath,ImageSize imageSize){
        config();
        ImageLoader imageLoader = ImageLoader.getInstance();
        DisplayImageOptions displayImageOptions = localOptions;
        return imageLoader.loadImageSync(buildLocalImagePath(imagePath), imageSize, displayImageOptions);
    }

    /**
     * 贴纸配置
     */
    private void stickerConfig() {
        // Mirrors config(): a loader this helper last set up with the default configuration is
        // destroyed, then initialized with the sticker configuration.
        ImageLoader imageLoader = ImageLoader.getInstance();
        boolean isInit = imageLoader.isInited();
        if (isInit && configType == ConfigType.defaultConfig) {// 已经配置过，但配置不一致时，销毁之后重新配置
            ImageLoader.getInstance().destroy();
            isInit = false;
        }

        if (!isInit) {
            File testImageOnSdCard = new File(Constant.STICKER_PATH);
            // The sticker path is the disk cache's folder; a failure to create it is only logged
            // and the config is still built.
            if (!testImageOnSdCard.exists() && !testImageOnSdCard.mkdirs()) {
                Log.e("image loader", "cache disk error!");
            }
            if (stickerConfig == null) {
                // Memory entries are capped at 200x200 and disk entries resized to at most
                // 400x400. The disk cache holds up to 10000 files and 1,000,000,000 bytes, with
                // three threads at NORM_PRIORITY - 1, which is 4.
                stickerConfig =
                        new ImageLoaderConfiguration.Builder(FontApplication.getApplication()).denyCacheImageMultipleSizesInMemory()
                                .memoryCache(new WeakMemoryCache()).memoryCacheExtraOptions(200, 200)
                                .discCache(new UnlimitedDiscCache(testImageOnSdCard))
                                .discCacheExtraOptions(400, 400, null).discCacheFileCount(10000)
                                .discCacheSize(1000000000).threadPoolSize(3)// 线程池内加载的数量
                                .discCacheFileNameGenerator(new HashCodeFileNameGenerator())// 将保存的时候的文件名称用HASHCODE加密
                                .threadPriority(Thread.NORM_PRIORITY - 1)
                                .defaultDisplayImageOptions(DisplayImageOptions.createSimple()).build();
            }
            imageLoader.init(stickerConfig);
            // Recording the type lets the next config() call see that the loader must be swapped
            // back.
            configType = ConfigType.stickerConfig;
        }

    }

    public void displayWatermarkSelectImages(String imageUrl, ImageView imageView) {
        config();
        ImageLoader imageLoader = ImageLoader.getInstance();
        imageLoader.displayImage(imageUrl, imageView, optionImageSelected);
    }

    /**
     * 总的配置
     */
    private void config() {
        // Leaves the loader alone if it already runs the default configuration; one set up by
        // stickerConfig() is destroyed first.
        ImageLoader imageLoader = ImageLoader.getInstance();
        boolean isInit = imageLoader.isInited();
        if (isInit && configType == ConfigType.stickerConfig) {// 已经配置过，但配置不一致时，销毁之后重新配置
            ImageLoader.getInstance().destroy();
            isInit = false;
        }
        if (!isInit) {
            if (config == null) {
                Context context =FontApplication.getApplication();
                ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(context);

                // One loading thread at NORM_PRIORITY - 2 (3), FIFO order, a weak-reference memory
                // cache and MD5-derived cache file names.
                builder.threadPriority(Thread.NORM_PRIORITY - 2)
                        .denyCacheImageMultipleSizesInMemory()
                        .memoryCache(new WeakMemoryCache())
                        .threadPoolSize(1)// 线程池内加载的数量
                        .discCacheFileNameGenerator(new Md5FileNameGenerator()).tasksProcessingOrder(QueueProcessingType.FIFO); // default
                        File cacheDir = createImageCacheDir();
                        // Without mounted external storage createImageCacheDir returns null, and
                        // the builder gets no disk cache or size limit.
                        if (cacheDir != null) {
                            // 设置缓存路径
                            builder.discCache(new UnlimitedDiscCache(cacheDir)).discCacheSize(DISK_CACHE_SIZE);
                        }
                config = builder.build();
            }
            imageLoader.init(config);
            configType = ConfigType.defaultConfig;
        }

    }

    private enum ConfigType {
        defaultConfig, 
        stickerConfig
    }

    /**
     * Any exception is swallowed. Because isInited then reports false, the next helper call
     * re-initializes the loader through config() or stickerConfig().
     */
    public void destroyCache() {
        try {
            ImageLoader.getInstance().clearMemoryCache();
            ImageLoader.getInstance().destroy();
        } catch (Exception e) {

        }

    }

    /**
     * Clears only the memory cache; the loader stays initialized and the disk cache is untouched.
     */
    public static void clearCache() {
        try {
            ImageLoader.getInstance().clearMemoryCache();
        } catch (Exception e) {

        }

    }

    /**
     * Returns the STICKER_PATH folder, created if absent, when external storage is mounted,
     * otherwise null. stickerConfig() caches into the same folder but names files with a different
     * generator.
     */
    private File createImageCacheDir() {
        File file = null;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
        	file = new File(Constant.STICKER_PATH);
            if (!file.exists()) {
                file.mkdirs();
            }
        }
        return file;
    }

    public ImageLoader getImageLoader() {
        // Installs the default configuration before handing out the loader, replacing a sticker
        // configuration in effect.
        config();
        return ImageLoader.getInstance();
    }


}
