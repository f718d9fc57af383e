/*
 * Wraps the Universal Image Loader singleton so callers can show or fetch images without setting
 * it up first. Every display, load and getImageLoader call runs config, which initialises the
 * shared loader on first use with a configuration built once from the application. If the loader
 * was initialised while configType was stickerConfig, config destroys it and re-initialises it
 * with that default configuration. Two static option sets supply the defaults: memory and disk
 * caching with RGB_565 bitmaps, the general set also down-sampling by a whole-number factor.
 */
package com.nordetix.text.manager;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.finnalwin.fontlab.R;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nordetix.fontphoto.FontApplication;

public class ImageLoaderHelper {

    private static ImageLoaderHelper instance;

    private final static int DISK_CACHE_SIZE = 1024 * 1024 * 1024; // 1G的磁盘缓存空间

    /**
     * RGB_565 stores two bytes per pixel instead of the four of ARGB_8888, halving bitmap memory
     * but dropping alpha.
     */
    private static DisplayImageOptions options = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisc(true)
            .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
            .bitmapConfig(Bitmap.Config.RGB_565).build();

    /**
     * Same caching and pixel format as options, but with no scale type set; used by
     * displayLargeImage.
     */
    private static DisplayImageOptions optionsForLargImage = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisc(true)
            .bitmapConfig(Bitmap.Config.RGB_565).build();

    private ImageLoaderConfiguration config = null;

    private ImageLoaderConfiguration stickerConfig = null;

    private enum ConfigType {

        defaultConfig, stickerConfig
    }

    /**
     * Tells config which configuration the live loader was set up with; config sets it back to
     * defaultConfig after each init.
     */
    private ConfigType configType = ConfigType.defaultConfig;

    /**
     * Shows the background drawable while loading and does not clear the view's current image
     * first.
     */
    private DisplayImageOptions stikcerOptions = new DisplayImageOptions.Builder()
            .resetViewBeforeLoading(false)
            .cacheInMemory(true)
            .cacheOnDisc(true)
            .considerExifParams(false)
            .showImageOnLoading(R.drawable.select_image_item_background).bitmapConfig(Bitmap.Config.RGB_565).build();

    private ImageLoaderHelper() {
    }

    /**
     * 线程安全的初始化
     *
     * @return
     */
    public synchronized static ImageLoaderHelper getInstance() {
        if (instance == null)
            instance = new ImageLoaderHelper();
        return instance;
    }

    /**
     * 获取默认的ImageLoader配置参数设置
     *
     * @return
     */
    public DisplayImageOptions getDefaultImageOptions() {
        // Builds a new object on each call, with caching on but no bitmap config or scale type,
        // unlike the static options.
        return new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisc(true).build();
    }

    private boolean showBitmap() {
        return true;
    }

    /**
     * 显示图片
     *
     * @param imageUrl
     * @param imageView
     * @param options   可以新建一个DisplayImageOptions传入,如果为null则采用默认配置.
     */
    public void displayImage(String imageUrl, ImageView imageView,
                             DisplayImageOptions options) {
        config();
        if (options == null) {
            // The parameter shadows the static field, so the class name is needed to reach the
            // default.
            options = ImageLoaderHelper.options;
        }
        ImageLoader imageLoader = ImageLoader.getInstance();
        imageLoader.displayImage(imageUrl, imageView, options);

    }

    /**
     * 显示图片
     *
     * @param imageUrl
     * @param imageView
     *
     */
    public void displayImage(String imageUrl, ImageView imageView) {
        config();
        ImageLoader imageLoader = ImageLoader.getInstance();
        // Always uses the static default options.
        imageLoader.displayImage(imageUrl, imageView, options);

    }

    /*
    *显示大图片显示
    * */
    public void displayLargeImage(String imageUrl, ImageView imageView) {
        config();
        ImageLoader imageLoader = ImageLoader.getInstance();
        imageLoader.displayImage(imageUrl, imageView, optionsForLargImage);
    }


    public void displayImage(String imageUrl, ImageView imageView,
                             DisplayImageOptions options, ImageLoadingListener listener) {
        config();
        if (options == null) {
            options = ImageLoaderHelper.options;
        }
        ImageLoader imageLoader = ImageLoader.getInstance();
        imageLoader.displayImage(imageUrl, imageView, options, listener);
    }

    public Bitmap loadImageSync(String uri, ImageSize targetImageSize,
                                DisplayImageOptions options) {
        config();
        ImageLoader imageLoader = ImageLoader.getInstance();
        // Loads on the calling thread and returns the bitmap directly; null options fall back to
        // the static defaults.
        return imageLoader.loadImageSync(uri, targetImageSize, options == null ? ImageLoaderHelper.options : options);
    }

    private void config() {
        ImageLoader imageLoader = ImageLoader.getInstance();
        boolean isInited = imageLoader.isInited();
        // A loader set up under the sticker type is torn down here so the code below rebuilds it
        // with the default configuration.
        if (isInited && configType == ConfigType.stickerConfig) {
            ImageLoader.getInstance().destroy();
            isInited = false;
        }
        if (!isInited) {
            // The default configuration is built once and reused for every later
            // re-initialisation.
            if (config == null) {

                FontApplication application = FontApplication.getApplication();
                // Runs loader threads two steps below normal priority. It keeps only one size of
                // each image in a weak-reference memory cache, names disk files by the MD5 of the
                // URI, and takes tasks first in, first out.
                ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(
                        application)
                        .threadPriority(Thread.NORM_PRIORITY - 2)
                        .denyCacheImageMultipleSizesInMemory()
                        .memoryCache(new WeakMemoryCache())
                        .discCacheFileNameGenerator(new Md5FileNameGenerator())
                        .tasksProcessingOrder(QueueProcessingType.FIFO);

                config = builder.build();
            }
            imageLoader.init(config);
            configType = ConfigType.defaultConfig;
        }

    }

    /**
     * Clears the memory cache and shuts the loader down; the next call that goes through config
     * initialises it again. Exceptions are ignored.
     */
    public void destroyCache() {
        try {
            ImageLoader.getInstance().clearMemoryCache();
            ImageLoader.getInstance().destroy();
        } catch (Exception e) {

        }
    }


    /**
     * Static and skips config, so it never initialises the loader; any exception is swallowed.
     */
    public static void clearCache(){
        try {
            ImageLoader.getInstance().clearMemoryCache();
        } catch (Exception e) {

        }
    }

    /**
     * Initialises the loader if needed, so the returned instance is ready to use.
     */
    public ImageLoader getImageLoader() {
        config();
        return ImageLoader.getInstance();
    }

}
