/*
 * Runs the photo editing screen: it decodes the picked image into mainBitmap at a ResultSize,
 * shows it in a MainImageView inside a JigsawLayout under a StickerView, and swaps edit tools into
 * the bottom_menu slot. Fragments and child activities report back through the listener methods
 * below, and onActivityResult handles crop, text, store and picker results. Adjustments are
 * previewed on a GPUImageView through one shared filter group, while filters and effects are baked
 * into bitmaps on worker threads that post to mHandler. Saving draws the layout into a bitmap,
 * padded square when chosen, and caches its album Uri per shape until resavePic clears it.
 */
package com.nordetix.fontphoto.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.appodeal.ads.Appodeal;
import com.appodeal.ads.SkippableVideoCallbacks;
import com.finnalwin.fontlab.R;
import com.nordetix.ad.RCAd;
import com.nordetix.ad.inf.OnAdStateChangeListener;
import com.nordetix.ad.widget.RCExitAdDialog;
import com.nordetix.ad.widget.SmartNativeBannerLayout;
import com.nordetix.analytics.Event;
import com.nordetix.filter.opengl.Filter;
import com.nordetix.filtereditor.activity.ImageCropActivity;
import com.nordetix.filtereditor.bean.Size;
import com.nordetix.fontphoto.FontApplication;
import com.nordetix.fontphoto.adapter.TypefaceAdapter;
import com.nordetix.fontphoto.bean.ImageEffect;
import com.nordetix.fontphoto.bean.NoCropFilter;
import com.nordetix.fontphoto.bean.ResultSize;
import com.nordetix.fontphoto.bean.TextLocationInfo;
import com.nordetix.fontphoto.constant.Constant;
import com.nordetix.fontphoto.fragment.EditMenuFragment;
import com.nordetix.fontphoto.fragment.EditMenuManagerFragment;
import com.nordetix.fontphoto.fragment.FilterListFragment;
import com.nordetix.fontphoto.fragment.FontStickerListFragment;
import com.nordetix.fontphoto.fragment.ImageEffectFragment;
import com.nordetix.fontphoto.fragment.ShareFragment;
import com.nordetix.fontphoto.fragment.TextToolsFragment;
import com.nordetix.fontphoto.listener.OnFilterSelectedListener;
import com.nordetix.fontphoto.listener.OnStickerOperModeChangeListener;
import com.nordetix.fontphoto.util.AnimationUtil;
import com.nordetix.fontphoto.util.ImageUtils;
import com.nordetix.fontphoto.util.PrefsUtil;
import com.nordetix.fontphoto.util.SystemUtil;
import com.nordetix.fontphoto.util.ToastUtil;
import com.nordetix.fontphoto.util.Transfomer;
import com.nordetix.fontphoto.view.CircleButton;
import com.nordetix.fontphoto.view.ColorStickerView;
import com.nordetix.fontphoto.view.CustomActionBar;
import com.nordetix.fontphoto.view.HelpBackgroundView;
import com.nordetix.fontphoto.view.MainImageView;
import com.nordetix.fontphoto.view.PinnedHeaderExpandableListView;
import com.nordetix.fontphoto.view.TiltShiftView;
import com.nordetix.fontphoto.view.ViewWrap;
import com.nordetix.fontphoto.widget.JigsawLayout;
import com.nordetix.gallery.activity.LocalImagesPickActivity;
import com.nordetix.gallery.util.MaterialUtil;
import com.nordetix.moreapp.util.RCAppUtils;
import com.nordetix.moreapp.util.RCImageUtils;
import com.nordetix.moreapp.util.SendUtils;
import com.nordetix.nocrop.sticker.ctrl.StickerManager;
import com.nordetix.nocrop.sticker.widget.StickerView;
import com.nordetix.nocrop.sticker.widget.ViewMatrixHelper;
import com.nordetix.sticker.activity.FontStoreActivity;
import com.nordetix.sticker.activity.FontTypefaceStoreActivity;
import com.nordetix.sticker.activity.StoreActivity;
import com.nordetix.sticker.bean.StickerCate;
import com.nordetix.sticker.bean.StoreType;
import com.nordetix.sticker.db.DatabaseHelper;
import com.nordetix.text.activity.TextEditActivity;
import com.nordetix.fontphoto.bean.LayoutRatio;
import com.nordetix.text.manager.FontCacheManager;
import com.nordetix.text.manager.WatermarkWrapperGenerator;
import com.nordetix.text.widget.LargeWatermarkLayout;
import com.nordetix.text.widget.MagicTextView;
import com.nordetix.nocrop.widget.TouchParentLayout;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImage3x3ConvolutionFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageBoxBlurFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageExposureFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageHighlightShadowFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHueFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageMonochromeFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageRenderer;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSepiaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSharpenFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.co.cyberagent.android.gpuimage.GPUImageVignetteFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageWhiteBalanceFilter;
import jp.co.cyberagent.android.gpuimage.PixelBuffer;

import me.drakeet.materialdialog.MaterialDialog;

/**
 * Implements the callbacks of the edit menu, filter list, adjustment, text, sticker, share,
 * pinned-header list, action bar and ad components, so each tool reports into this activity, which
 * keeps the shared editing state in its own fields.
 */
public class ThirdVersionEditActivity extends BaseActionBarActivity implements View.OnClickListener,
        OnFilterSelectedListener, EditMenuFragment.OnActivityListener, ImageEffectFragment.OnImageEffectClickListener,
        EditMenuManagerFragment.OnActivityEffectFinishListener, StickerView.OnStickerClickListener,
        TextToolsFragment.TextToolsListener, ExpandableListView.OnChildClickListener,
        FontStickerListFragment.OnFontStickerClickListener, EditMenuManagerFragment.OnEditMenuClickListener,
        ShareFragment.OnShareClickListener, PinnedHeaderExpandableListView.OnHeaderUpdateListener,
        OnStickerOperModeChangeListener, CustomActionBar.ActionBarAnimationListener, StickerView.OnGridListener,
        OnAdStateChangeListener {
    private static final String TAG = "ThirdVersionEditActivity";
    public static final String PARAM_KEY_RESULT_SIZE = "param_key_result_size";
    /**
     * Request code for the gallery picker started by toImagePick; its result hands the chosen Uri
     * to the crop screen and finishes this activity.
     */
    public static final int REQUEST_CODE_IMAGE_PICK = 2432;
    /**
     * Crop request started by onCrop; a RESULT_OK reply carries the new Uri and a Size whose four
     * values replace those in resultSize.
     */
    private static final int REQUEST_CODE_CROP_IMAGE = 1000;
    /**
     * Sticker store request; on OK the chosen StickerCate opens its sticker list, on cancel the
     * placed stickers of removed categories are deleted.
     */
    private static final int REQUEST_CODE_STICKER_STORE = 20000;
    /**
     * Typeface store request; both the OK and the cancel reply reload the typeface drawer through
     * loadTypeface.
     */
    private static final int REQUEST_CODE_TYPEFACE_STORE = 5002;
    /**
     * Message codes handled by mHandler. Worker threads send these so that view changes run on the
     * main thread; SHOW_SAVE_PROGRESS and DISMISS_SAVE_PROGRESS_ONLY only toggle the processing
     * overlay, while DISMISS_SAVE_PROGRESS also reads the saved Uri, or null on failure, from
     * msg.obj and shows the matching toast.
     */
    public static final int SHOW_SAVE_PROGRESS = 1;
    public static final int DISMISS_SAVE_PROGRESS = 2;
    public static final int DISMISS_SAVE_PROGRESS_ONLY = 3;
    /**
     * Tilt-shift codes sent by the worker in onTiltShiftMenuClick: PRE shows the overlay while the
     * GPU read-back runs, SHOW hands the view temp after the worker has replaced it with that
     * read-back.
     */
    public static final int WHAT_TILT_SHIFT_SHOW = 4;
    public static final int WHAT_TILT_SHIFT_PRE = 5;
    public static final int WHAT_SHOW_IMAGE_EFFECT = 6;
    /**
     * WHAT_EFFECT_SHOW_MAIN only shows the overlay; the other three carry a Bitmap in obj.
     * EFFECT_FINISH and SHOW_ORIGINAL_BITMAP put it into imageView, BITMAP_WITH_FILTER loads it
     * into the GPU preview.
     */
    public static final int WHAT_EFFECT_SHOW_MAIN = 120;
    public static final int WHAT_EFFECT_FINISH = 121;
    public static final int WHAT_SHOW_ORIGINAL_BITMAP = 122;
    public static final int WHAT_BITMAP_WITH_FILTER = 123;
    /**
     * Built-in typeface group created in initData; each place that queries the downloaded typeface
     * groups appends it afterwards, so it is the last group of typefaceCateList.
     */
    private StickerCate localTypefaceStickerCate;
    /**
     * Holds the on-screen view size and the requested decode size. initData narrows one view side
     * to the image aspect ratio and a crop result overwrites all four values; the image view, the
     * sticker view and the saved bitmap are sized from it.
     */
    private ResultSize resultSize;
    /**
     * Container holding imageView first and the sticker view after it; saveImage renders its
     * content through drawOnCanvas, and the share screen resizes it to a square.
     */
    private JigsawLayout jl;
    private CustomActionBar mToolBar;
    private TouchParentLayout watermarkGrand;
    /**
     * 展示图片Layout
     */
    private LargeWatermarkLayout largeLayout;
    private LayoutRatio ratio;
    /**
     * 设置贴纸的View
     */
    private StickerView mStickerControlView;
    /**
     * 展示Imageview
     */
    private MainImageView imageView;
    /**
     * Content area whose top and bottom margins setConentAnimValue shifts while the action bar
     * slides in or out.
     */
    private RelativeLayout fl_content;
    /**
     * Typeface drawer; its groups come from typefaceCateList, and the group listeners set in
     * initView keep one group expanded at a time.
     */
    private PinnedHeaderExpandableListView left_drawer;
    private TypefaceAdapter typefaceAdapter;
    /**
     * Groups shown by left_drawer, indexed by group position in the drawer listeners and in
     * onChildClick; rebuilt from the database on each drawer reload.
     */
    private List<StickerCate> typefaceCateList;
    /**
     * Tool fragment held for the text flow: set to a TextToolsFragment when text editing starts
     * and cleared by onHide. onStickerSelected treats a non-null value as text tools already open
     * and does not open them again.
     */
    private Fragment fragment;
    /**
     * Layout animation for the typeface drawer items; ORDER_NORMAL starts the children's
     * animations in list order. onTextToolsTypeface installs it when the drawer is shown.
     */
    private LayoutAnimationController lac;
    private FrameLayout fl_tiltShiftView;
    private TiltShiftView tiltShiftView;
    /**
     * Bitmap passed between onTiltShiftMenuClick, its worker thread and the tilt-shift handler
     * cases; it starts as the displayed image and is replaced by the GPU read-back when
     * adjustments are pending.
     */
    private Bitmap temp;
    private FrameLayout mMenuButton;
    /**
     * True while the text, edit and sticker buttons are fanned out. showMenuButton sets it and
     * hideMenuButton clears it; the btn_menu branch in onClick reads it together with the menu
     * button's activated state.
     */
    private boolean mIsMenuOpen = true;
    private CircleButton btnText;
    private CircleButton btnEdit;
    private View btnSticker;
    private ImageView iv_transfer;
    private int screenWidth;
    private int screenHeight;
    /**
     * Full-screen processing overlay; showProcessing and hideProcessing swap its touch listener
     * along with its visibility.
     */
    private View mProcessing;
    private PopupWindow popup_window_store;
    /**
     * Consumes every touch on the overlay while it is shown, so taps do not pass through to the
     * editor beneath during long operations.
     */
    private View.OnTouchListener mInteruptTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return true;
        }
    };
    /**
     * Declines every touch; hideProcessing installs it in place of the consuming listener.
     */
    private View.OnTouchListener mDefaultTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return false;
        }
    };
    /**
     * 当前图片的路径和URI
     */
    private String imagePath;
    private Uri imageUri;
    /**
     * 显示图片
     */
    private Bitmap mainBitmap;
    /**
     * Displayed image saved at the last filter confirm, or when getCurrentFilterPosition is
     * called; onFilterCancel puts it back into imageView.
     */
    private Bitmap preFilteredBitmap;
    /**
     * 当前的滤镜效果位置
     */
    private int currentFilterPosition;
    /**
     * Filter position recorded at the last confirm; onFilterCancel restores currentFilterPosition
     * from it.
     */
    private int preFilterPosition;
    /**
     * Set by onTiltShitClick; tells onImageAdjustClick to load the tilt-shift result into the GPU
     * preview before applying adjustments. Cleared there and in onTiltShiftConfirm.
     */
    private boolean tiltShit = false;
    private MaterialDialog materialDialog;
    private SmartNativeBannerLayout smartNativeBannerLayout;
    /**
     * Set when onEffectProgressChange has changed the live GPU filters. onEffectConfirm and
     * onTiltShiftMenuClick then read the filtered bitmap back from gpuImage instead of using
     * imageView's bitmap, and clear the flag after the read.
     */
    private boolean isFiltered = false;
    /**
     * Last confirmed adjustment values. Fragments receive clones, so slider moves do not change it
     * until onEffectConfirm; buildFilterGroup and the WHAT_BITMAP_WITH_FILTER case re-apply it to
     * fresh or shared filters.
     */
    private ImageEffect currentImageEffect = new ImageEffect();
    /**
     * Full-screen ad rebuilt and loaded on each save_image tap after the previous one is released;
     * the skippable-video failure callback shows it.
     */
    private RCAd mFullScreenAd;
    /**
     * Parallel snapshot lists filled by saveCurTextList: index i of each holds the info copy,
     * location and typeface of the i-th text sticker, read back by onFontToolCancel.
     */
    private List<TextEditActivity.TextStickerInfo> textStickerInfos = new ArrayList<>();
    private List<TextLocationInfo> textLocationInfos = new ArrayList<>();
    private List<Typeface> textTypefaces = new ArrayList<>();
    /**
     * Copies of textMap and textSpaces taken by saveCurTextList; onFontToolCancel copies them back
     * into fresh maps.
     */
    private HashMap<Integer, String> savedTextMap = new HashMap<>();
    private HashMap<Integer, Integer> savedTextSpaces = new HashMap<>();
    /**
     * Maps a text view's hashCode() to its text without inserted spacing. setTextView and
     * onFontToolSpaceChanged store the unspaced text on first use, so a later spacing change is
     * applied to the original letters and not to already spaced text.
     */
    private HashMap<Integer, String> textMap = new HashMap<>();
    /**
     * Maps a text view's hashCode() to its chosen horizontal spacing; a missing key means no
     * spacing is inserted.
     */
    private HashMap<Integer, Integer> textSpaces = new HashMap<>();
    /**
     * Live GPU preview; its filter is the shared filterGroup set in initFilter, and
     * onEffectConfirm and onTiltShiftMenuClick read its filtered output back.
     */
    private GPUImageView gpuImage;
    /**
     * Set to GONE wherever the live GPU preview is brought forward, and to VISIBLE when imageView
     * or the tilt-shift view shows the image instead.
     */
    private View gpuimage_cover;
    private FrameLayout fl_gpuimage_container;
    /**
     * Live filter chain built once in initFilter. The nine filter fields below are the same
     * instances held by filterGroup, so adjustFilter changes them in place and requestRender shows
     * the result without rebuilding the group.
     */
    private List<GPUImageFilter> filters;
    private GPUImageFilterGroup filterGroup;
    private GPUImageBrightnessFilter gPUImageBrightnessFilter;
    private GPUImageContrastFilter gPUImageContrastFilter;
    private GPUImageHueFilter gPUImageHueFilter;
    private GPUImageSaturationFilter gPUImageSaturationFilter;
    private GPUImageWhiteBalanceFilter gPUImageWhiteBalanceFilter;
    private GPUImageSharpenFilter gPUImageSharpenFilter;
    private GPUImageMonochromeFilter gPUImageMonochromeFilter;
    private GPUImageExposureFilter gPUImageExposureFilter;
    private GPUImageVignetteFilter gPUImageVignetteFilter;
    /**
     * Vignette centre in normalised coordinates; 0.5 and 0.5 is the middle of the image.
     */
    private PointF centerPoint;
    /**
     * Exit dialog created in loadAd whose click handler exits the application; onDestroy releases
     * it.
     */
    private RCExitAdDialog mExitDialog;
    private int currentStickerOpacity = 255;
    /**
     * Last confirmed colour filter, or null; getOriginalBitmapWithFilter re-applies it to a fresh
     * decode before adjustments are previewed.
     */
    private NoCropFilter currentFilter;
    /**
     * Chosen output shape on the share screen; it decides whether saveImage pads the render into a
     * square and which cached Uri the save and share paths check.
     */
    private boolean isSquareChecked = false;
    private boolean isSquareWhenSave = false;
    /**
     * Deletes stickers on behalf of the tool callbacks; built around the same StickerView and
     * ResultSize as mStickerControlView.
     */
    private StickerManager mStickerManager;
    /**
     * Created with the no-argument constructor while the activity object is constructed, so it
     * runs on the main thread's looper; worker threads post here to update views.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SHOW_SAVE_PROGRESS:
                    showProcessing();
                    break;

                case DISMISS_SAVE_PROGRESS:
                    // Uri returned by saveImage; null means the album write produced no Uri.
                    Uri resultUri = (Uri) msg.obj;
                    hideProcessing();
                    if (resultUri != null) {// 保存成功
                        String suc = getString(R.string.ft_share_image_have_saved);
                        ToastUtil.showToast(ThirdVersionEditActivity.this, suc);
                    } else {// 保存失败
                        ToastUtil.showToast(ThirdVersionEditActivity.this, R.string.ft_share_save_fail);
                    }
                    break;
                case DISMISS_SAVE_PROGRESS_ONLY:
                    hideProcessing();
                    break;
                case WHAT_TILT_SHIFT_SHOW:// 展示滤镜模糊图
                    // Read-back finished: the view gets temp, which the worker replaced with the
                    // GPU output, and the overlay shown by WHAT_TILT_SHIFT_PRE is removed.
                    gpuimage_cover.setVisibility(View.VISIBLE);
                    tiltShiftView.setImageBitmap(temp);
                    hideProcessing();
                    break;
                case WHAT_TILT_SHIFT_PRE:// 得到主界面显示的图片
                    // Shows the overlay while the worker reads the filtered bitmap back.
                    showProcessing();
                    tiltShiftView.setImageBitmapOnly(temp);
                    break;
                case WHAT_SHOW_IMAGE_EFFECT:// 展示滤镜图片
                    showProcessing();
                    gpuimage_cover.setVisibility(View.GONE);
                    imageView.setVisibility(View.GONE);
                    tiltShiftView.setVisibility(View.GONE);
                    gpuImage.setImage(imageView.getImageBitmap());
                    break;
                case WHAT_EFFECT_SHOW_MAIN:
                    showProcessing();
                    break;
                case WHAT_EFFECT_FINISH:
                    // Bitmap from onEffectConfirm's worker, either the GPU read-back or the
                    // unchanged image; it becomes the static image again and the cover is shown
                    // again.
                    Bitmap result = (Bitmap) msg.obj;
                    imageView.setImageBitmap(result, false);
                    imageView.setVisibility(View.VISIBLE);
                    gpuimage_cover.setVisibility(View.VISIBLE);
                    hideProcessing();
                    break;
                case WHAT_SHOW_ORIGINAL_BITMAP:
                    hideProcessing();
                    // Result of the no-filter branch of onFilterSelected: the file decoded afresh
                    // with the confirmed adjustments baked in by doEffect.
                    Bitmap b = (Bitmap) msg.obj;
                    imageView.setImageBitmap(b);
                    break;
                case WHAT_BITMAP_WITH_FILTER:
                    // Decoded image with only the confirmed filter, produced by onEditMenuClick's
                    // worker for the adjustment tool.
                    Bitmap originWithFilter = (Bitmap) msg.obj;
                    gpuImage.setImage(originWithFilter);
                    // Re-applies the confirmed values to the shared live filters: onEffectCancel
                    // leaves whatever a cancelled adjustment set in them, so without this the
                    // preview would open with those values.
                    adjustFilter(gPUImageExposureFilter, currentImageEffect.getExposure());
                    adjustFilter(gPUImageMonochromeFilter, currentImageEffect.getFade());
                    adjustFilter(gPUImageSharpenFilter, currentImageEffect.getSharpness());
                    adjustFilter(gPUImageVignetteFilter, currentImageEffect.getVignette());
                    adjustFilter(gPUImageHueFilter, currentImageEffect.getTone());
                    adjustFilter(gPUImageWhiteBalanceFilter, currentImageEffect.getWarm());
                    adjustFilter(gPUImageSaturationFilter, currentImageEffect.getSaturation());
                    adjustFilter(gPUImageContrastFilter, currentImageEffect.getContrast());
                    adjustFilter(gPUImageBrightnessFilter, currentImageEffect.getBrightness());
                    // Waits on the UI thread, at most one second, until the GL thread has drawn
                    // once. The runnable is queued with runOnDraw and only runs inside the next
                    // frame, so tryAcquire() returns early only after requestRender has applied
                    // the new image and filter values. A surface that is not rendering (the screen
                    // was left during decoding) draws no frame, so the wait ends on its own. Keep
                    // runOnDraw ahead of requestRender, or the frame may pass before the runnable
                    // is queued.
                    final Semaphore lock = new Semaphore(0);
                    gpuImage.getRenderer().runOnDraw(new Runnable() {
                        @Override
                        public void run() {
                            lock.release();
                        }
                    });
                    gpuImage.requestRender();
                    try {
                        System.out.println("activity Try to get a pass...");
                        lock.tryAcquire(1, TimeUnit.SECONDS);
                        System.out.println("activity Got a pass");
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // The GPU preview is shown only after the first filtered frame is drawn or the
                    // wait ends, so the static image is hidden here and not sooner.
                    gpuimage_cover.setVisibility(View.GONE);
                    imageView.setVisibility(View.GONE);
                    tiltShiftView.setVisibility(View.GONE);

                    hideProcessing();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Setup order matters: initData runs first because initView reads mainBitmap and resultSize,
     * the screen sizes are needed by showMenuButton, and initStickerManager and initFilter use
     * views found in initView. Any exception shows the failure toast and finishes the activity.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_third_version);
        // Ad SDK setup runs before the try block, so an exception here is not turned into the
        // failure toast.
        Appodeal.confirm(2);
        Appodeal.initialize(this, getString(R.string.appodeal_key), 3);
        try {
            // 初始化界面
            initData();
            initView();
            screenWidth = SystemUtil.getScreenWidth(this);
            screenHeight = SystemUtil.getScreenHeight(this);
            loadAd();
            initStickerManager();
            initFilter();
            showMenuButton();
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showToast(this, R.string.ft_edit_oper_fail);
            finish();
        }
    }

    /**
     * Builds the sticker overlay at the view size in resultSize and adds it to jl after imageView,
     * so it follows the image in jl's child order; this activity receives its sticker click and
     * grid callbacks.
     */
    private void initStickerManager() {
        mStickerControlView = new StickerView(this, resultSize);
        mStickerControlView.setOnGridListener(this);
        mStickerManager = new StickerManager(mStickerControlView, resultSize);
        mStickerControlView.setOnStickerClickListener(this);
        mStickerControlView.setLayoutParams(new RelativeLayout.LayoutParams(resultSize.getViewWidth(), resultSize.getViewHeight()));
        jl.addView(mStickerControlView);
        jl.requestLayout();
    }

    /**
     * Loads the image named by the uri intent extra and fits the view size to its aspect. A
     * 2000×1500 bitmap gives ratio 1.333, so a 1080 view width yields height 810; a 1500×2000
     * bitmap narrows the width from the height instead, and a square one takes the portrait branch
     * with ratio 1, making width equal height. A failed decode shows the toast and calls finish().
     */
    private void initData() {
        Animation expandShowAnimation = AnimationUtils.loadAnimation(this, R.anim.expan_list_show);
        lac = new LayoutAnimationController(expandShowAnimation);
        lac.setOrder(LayoutAnimationController.ORDER_NORMAL);
        localTypefaceStickerCate = new StickerCate();
        localTypefaceStickerCate.setName("General_ABC");
        localTypefaceStickerCate.setId(Constant.LOCAL_TYPEFACE_ID);
        localTypefaceStickerCate.setType(StoreType.TYPE_TYPEFACE);
        localTypefaceStickerCate.setStickerDirPath(Constant.FONT_PATH + "/General_ABC");
        imageUri = getIntent().getParcelableExtra("uri");
        // Resolves the content Uri to a file path used by every later re-decode.
        imagePath = RCImageUtils.getRealPath(this, imageUri);
        resultSize = SystemUtil.detectDefinition(this);
        // Decodes with sampling toward the requested size in resultSize and with the image's
        // rotation angle; getOriginalBitmap passes the same arguments, so re-decodes match this
        // bitmap while the requested size is unchanged.
        mainBitmap = RCImageUtils.decodeSampledBitmapFromFile(imagePath, resultSize.getReqImageWidth(), resultSize.getReqImageHeight(), RCImageUtils.getImageAngle
                (imagePath));
        if (mainBitmap == null) {
            ToastUtil.showToast(this, R.string.ft_edit_oper_fail);
            finish();
        } else {
            int bitmapWidth = mainBitmap.getWidth();
            int bitmapHeight = mainBitmap.getHeight();
            if (bitmapWidth > bitmapHeight) {
                float ratio = (float) bitmapWidth / (float) bitmapHeight;
                resultSize.setViewHeight((int) (resultSize.getViewWidth() / ratio));
            } else {
                float ratio = (float) bitmapHeight / (float) bitmapWidth;
                resultSize.setViewWidth((int) (resultSize.getViewHeight() / ratio));
            }
            uesdFilterBitmap = mainBitmap;
            // Cancelling a filter before any confirm returns to this first decode.
            preFilteredBitmap = mainBitmap;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Finds the views, wires click listeners and the typeface drawer's group behaviour, and shows
     * mainBitmap in the tilt-shift view, the new imageView and the GPU preview; it needs initData
     * to have set mainBitmap and resultSize.
     */
    private void initView() {
        fl_gpuimage_container = (FrameLayout) findViewById(R.id.fl_gpuimage_container);
        fl_content = (RelativeLayout) findViewById(R.id.fl_content);
        gpuimage_cover = findViewById(R.id.gpuimage_cover);
        gpuimage_cover.setVisibility(View.VISIBLE);
        mToolBar = (CustomActionBar) findViewById(R.id.toolbar);
        mToolBar.setActionBarAnimationListener(this);
        mToolBar.findViewById(R.id.home).setOnClickListener(this);
        mToolBar.findViewById(R.id.save_image).setOnClickListener(this);
        mToolBar.findViewById(R.id.ib_pic_image).setOnClickListener(this);
        left_drawer = (PinnedHeaderExpandableListView) findViewById(R.id.left_drawer);
        left_drawer.setGroupIndicator(null);
        left_drawer.setChildDivider(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        left_drawer.setOnChildClickListener(this);
        // Returns true so the list skips its own toggle. With one group a click can only expand
        // it, so that group stays open; otherwise the click toggles the group and, when expanding,
        // selects its first child.
        left_drawer.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                if (typefaceCateList.size() == 1) {
                    parent.expandGroup(groupPosition, false);
                } else if (parent.isGroupExpanded(groupPosition)) {
                    parent.collapseGroup(groupPosition);
                } else {
                    parent.expandGroup(groupPosition, false);
                    parent.setSelectedChild(groupPosition, 0, true);
                }
                return true;
            }
        });
        // After a collapse, if no group is left open, opens the next group, or the previous one
        // when the last group closed, or the same one when it is the only group. With three
        // groups, collapsing group 2 alone opens group 1.
        left_drawer.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int groupPosition) {
                boolean hadExpand = false;
                for (int i = 0; i < typefaceCateList.size(); i++) {
                    if (left_drawer.isGroupExpanded(i)) {
                        hadExpand = true;
                    }
                }
                if (!hadExpand) {// 都没展开就展开下一个
                    if ((groupPosition + 1) < typefaceCateList.size()) {
                        left_drawer.expandGroup(groupPosition + 1, false);
                    } else {
                        if ((groupPosition - 1) >= 0) {
                            left_drawer.expandGroup(groupPosition - 1, false);
                        } else {
                            left_drawer.expandGroup(groupPosition, false);
                        }
                    }
                }
            }
        });
        // 添加展开监听，展开一个就关闭其他的展开项
        left_drawer.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                // Collapsing the other groups fires onGroupCollapse for each, but the group just
                // expanded is still open, so that listener finds an open group and opens nothing
                // more.
                for (int i = 0; i < typefaceCateList.size(); i++) {
                    if (groupPosition != i) {
                        left_drawer.collapseGroup(i);
                    }
                }
            }
        });

        left_drawer.setOnHeaderUpdateListener(this);
        fl_tiltShiftView = (FrameLayout) findViewById(R.id.fl_tiltShiftView);
        tiltShiftView = (TiltShiftView) findViewById(R.id.tiltShiftView);
        // Initial tilt-shift content; setTiltShiftViewSize sizes and scales the view to this
        // bitmap.
        tiltShiftView.setImageBitmap(mainBitmap);
        setTiltShiftViewSize(mainBitmap);
        mProcessing = findViewById(R.id.processing);
        jl = (JigsawLayout) findViewById(R.id.jl);
        // Image view added to jl first, so the sticker view added later by initStickerManager
        // comes after it; changeViewSize gives it the resultSize view size and mainBitmap.
        imageView = new MainImageView(this, resultSize);
        changeViewSize(imageView);
        jl.addView(imageView);
        jl.setVisibility(View.VISIBLE);
        gpuImage = (GPUImageView) findViewById(R.id.gpuimage);
        // CENTER_INSIDE fits the whole image inside the view without cropping.
        gpuImage.setScaleType(GPUImage.ScaleType.CENTER_INSIDE);
        gpuImage.setImage(mainBitmap);
        gpuImage.setVisibility(View.VISIBLE);
        /**
         * 主界面三个菜单按钮
         */
        mMenuButton = (FrameLayout) findViewById(R.id.btn_menu);
        mMenuButton.setOnClickListener(this);
        btnText = (CircleButton) findViewById(R.id.btn_text);
        btnText.setOnClickListener(this);
        btnEdit = (CircleButton) findViewById(R.id.btn_edit);
        btnEdit.setOnClickListener(this);
        btnSticker = findViewById(R.id.btn_sticker);
        btnSticker.setOnClickListener(this);
        iv_transfer = (ImageView) findViewById(R.id.iv_transfer);
        // showMenuButton, called later in onCreate, clears this activated state again.
        mMenuButton.setActivated(true);
    }

    /**
     * Sizes the image view to resultSize's view size and reloads mainBitmap into it; the cast
     * means only a MainImageView may be passed. Called during setup and after a crop changes
     * resultSize.
     */
    private void changeViewSize(View view) {
        RelativeLayout.LayoutParams jvParams = new RelativeLayout.LayoutParams(resultSize.getViewWidth(), resultSize.getViewHeight());
        view.setLayoutParams(jvParams);

        MainImageView iv = (MainImageView) view;
        iv.setImageBitmap(mainBitmap);
        jl.requestLayout();
    }

    /**
     * Raises the menu button by the animation value: bottom margin = main_edit_menu_height minus
     * value, so value 0 keeps the full menu height and a value equal to that height brings the
     * margin to 0.
     */
    public void setAnimValue(float value) {
        mMenuButton.setVisibility(View.VISIBLE);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mMenuButton.getLayoutParams();
        params.bottomMargin = (int) (getResources().getDimensionPixelSize(R.dimen.main_edit_menu_height) - value);
        mMenuButton.setLayoutParams(params);
    }

    /**
     * Shows the unsaved-image dialog used by isImageSaved. Confirm returns from the share screen
     * to editing, or finishes the activity elsewhere, when toMain is true, and opens the image
     * picker when it is false; cancel only closes the dialog.
     */
    public void showMaterialDialog(final boolean toMain) {
        materialDialog = MaterialUtil.buildDialog(this).setMessage(R.string.ft_edit_dialog_image_save_msg)
                .setPositiveButton(R.string.ft_edit_dialog_image_save_confirm, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (materialDialog != null)
                            materialDialog.dismiss();
                        if (toMain) {
                            Fragment curFragment = getCurFragment();
                            if (curFragment != null && curFragment instanceof ShareFragment) {
                                restoreView();
                                mToolBar.showEditLayout();
                                // Restores full sticker interaction, brings back the main menu
                                // through onHide and shows an ad through Appodeal.
                                onStickerOperModeChange(StickerView.StickerOperMode.STICKER_ALL);
                                onHide();
                                Appodeal.show(ThirdVersionEditActivity.this, 2);
                            } else {
                                finish();
                            }
                        } else {
                            toImagePick();
                        }
                    }
                })
                .setNegativeButton(R.string.ft_edit_dialog_image_save_cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (materialDialog != null)
                            materialDialog.dismiss();
                    }
                });
        materialDialog.show();
    }

    /**
     * Opens the gallery picker flagged as coming from the editor; a picked Uri arrives in
     * onActivityResult, goes to ImageCropActivity and this activity finishes.
     */
    public void toImagePick() {
        Intent intent = new Intent(this, LocalImagesPickActivity.class);
        intent.setType("single");
        intent.putExtra("fromEdit", true);
        startActivityForResult(intent, REQUEST_CODE_IMAGE_PICK);
    }

    /**
     * Dispatches the toolbar and main menu buttons; the text, edit and sticker buttons hide the
     * fanned menu and the action bar before opening their tool.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.home:
                isImageSaved(true);
                break;
            case R.id.btn_text:
                // Starts the text editor for a new sticker: clearing mCurrentViewImage makes the
                // result add a sticker instead of editing one, saveCurTextList snapshots existing
                // texts so cancel can restore them, and resavePic drops cached save Uris because
                // the picture will change. The fragment is only created here; onActivityResult
                // shows it.
                if (canAddText()) {
                    iv_transfer.setRotationX(0);
                    mMenuButton.setVisibility(View.GONE);
                    hideMainMenu();
                    mCurrentViewImage = null;
                    mStickerControlView.clearSelected();
                    fragment = new TextToolsFragment();
                    TextEditActivity.startActivityForResult(ThirdVersionEditActivity.this, WatermarkWrapperGenerator.Category.TEXT.getCategoryInt());
                    FontCacheManager.getInstance().cacheFont();
                    saveCurTextList();
                    resavePic();
                }
                break;
            case R.id.btn_edit:
                // Opens the edit menu with a clone of the confirmed values; if cloning throws, a
                // default ImageEffect is passed instead.
                mMenuButton.setActivated(true);
                hideMainMenu();
                ImageEffect args = new ImageEffect();
                try {
                    args = (ImageEffect) currentImageEffect.clone();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                showFragment(EditMenuManagerFragment.getInstance(currentFilterPosition, args));
                break;
            case R.id.btn_sticker:
                // Hides the menu and opens the sticker store; its result either shows a sticker
                // list or, on cancel, restores the menu.
                iv_transfer.setRotationX(0);
                mMenuButton.setVisibility(View.GONE);
                hideMainMenu();
                FontStoreActivity.startActivityForResult(this, REQUEST_CODE_STICKER_STORE, StoreType.TYPE_STICKER);
                resavePic();
                break;
            case R.id.btn_menu:
                // Three cases. Activated and open means a tool set activated while the fan flag
                // stayed true, as btn_edit does, so any EditMenuManagerFragment is removed and the
                // menu fans out again; closed means fan out; open and not activated means fold in.
                // After showMenuButton the state is open and not activated, so the next tap folds.
                if (mMenuButton.isActivated() && mIsMenuOpen) {
                    FragmentManager manager = getSupportFragmentManager();
                    Fragment f = manager.findFragmentById(R.id.bottom_menu);
                    if (f instanceof EditMenuManagerFragment) {
                        manager.beginTransaction().remove(f).commitAllowingStateLoss();
                        onStickerOperModeChange(StickerView.StickerOperMode.STICKER_ALL);
                        showActionBar();
                    }
                    mMenuButton.clearAnimation();
                    iv_transfer.setRotationX(0);
                    // Resets the button's bottom margin and the indicator rotation before fanning
                    // out.
                    new ViewWrap(mMenuButton).setMarginBottom(0);
                    mIsMenuOpen = false;
                    showMenuButton();
                } else if (!mIsMenuOpen) {// 菜单关闭，点击展开
                    showMenuButton();
                } else {
                    hideMenuButton();
                }
                break;
            case R.id.save_image:
                // Loads a new full-screen ad for the share screen; ad errors are only logged, so
                // the share screen still opens.
                try {
                    if (mFullScreenAd != null) {
                        mFullScreenAd.release();
                    }
                    mFullScreenAd = RCAd.buildFullScreenAd(this, "005", RCAppUtils.getMetaDataString(this, getString(com.nordetix.ad.R.string
                            .facebook_key_full_back)), null, false, false, this, this, this);
                    mFullScreenAd.loadAd();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                iv_transfer.setRotationX(0);
                mMenuButton.setVisibility(View.GONE);
                btnText.setVisibility(View.GONE);
                btnEdit.setVisibility(View.GONE);
                btnSticker.setVisibility(View.GONE);
                mCurrentViewImage = null;
                mStickerControlView.clearSelected();
                showFragment(new ShareFragment());
                mToolBar.showShareLayout();
                // On the share screen jl becomes a square of screen width per side; restoreView
                // undoes this.
                RelativeLayout.LayoutParams jlLp = new RelativeLayout.LayoutParams(SystemUtil.getScreenWidth(this), SystemUtil.getScreenWidth(this));
                jl.setLayoutParams(jlLp);

                tiltShiftView.setVisibility(View.GONE);
                gpuimage_cover.setVisibility(View.VISIBLE);
                jl.setBackgroundResource(R.drawable.ft_bg_share_square_bg);
                break;

            case R.id.ib_pic_image:
                // Same unsaved check as home, but a confirmed leave opens the image picker.
                isImageSaved(false);
                break;

            default:
                break;
        }
    }

    /**
     * Invalidates both cached save Uris, so the next save or share renders the picture again;
     * called where the picture or the stickers may change.
     */
    private void resavePic() {
        arbitraryImageUri = null;
        squareImageUri = null;
    }

    /**
     * Folds the three buttons back from their fanned positions, text 30dp from the left, edit
     * centred and sticker 30dp from the right, all at screenHeight minus 200dp, toward the bottom;
     * flips the indicator from 180° to 0° over 500 ms and marks the button activated.
     */
    private void hideMenuButton() {
        mIsMenuOpen = false;
        AnimationUtil.doAnimateClose(this, btnText, Transfomer.dip2px(this, 30), (screenWidth - Transfomer.dip2px(this, 40)) / 2, screenHeight - Transfomer.dip2px
                (this, 200), screenHeight - Transfomer.dip2px(this, 50) / 2);
        AnimationUtil.doAnimateClose(this, btnEdit, (screenWidth - getResources().getDimensionPixelSize(R.dimen.circle_btn_size)) / 2, (screenWidth - getResources()
                .getDimensionPixelSize(R.dimen.circle_btn_size)) / 2, screenHeight - Transfomer.dip2px(this, 200), screenHeight - getResources().getDimensionPixelSize(R
                .dimen.circle_btn_size) / 2);
        AnimationUtil.doAnimateClose(this, btnSticker, screenWidth - Transfomer.dip2px(this, 30) - getResources().getDimensionPixelSize(R.dimen.circle_btn_size), (screenWidth
                - Transfomer.dip2px(this, 40)) / 2, screenHeight - Transfomer.dip2px(this, 200), screenHeight - Transfomer.dip2px(this, 50) / 2);
        ObjectAnimator.ofFloat(iv_transfer, "rotationX", 180, 0).setDuration(500).start();
        mMenuButton.setActivated(true);
    }

    /**
     * Fans the three buttons out from near the bottom edge up to screenHeight minus 200dp: text
     * goes to x = 30dp, edit stays centred, sticker goes to screenWidth minus 30dp minus the
     * button size. Start y is screenHeight minus dip2px(50)/2, so at density 3 that is
     * screenHeight minus 75. The indicator flips 0° to 180° and activated is cleared.
     */
    private void showMenuButton() {
        mIsMenuOpen = true;
        AnimationUtil.doAnimateOpen(this, btnText, (screenWidth - getResources().getDimensionPixelSize(R.dimen.circle_btn_size)) / 2, Transfomer.dip2px(this, 30), screenHeight -
                Transfomer.dip2px(this, 50) / 2, screenHeight - Transfomer.dip2px(this, 200));
        AnimationUtil.doAnimateOpen(this, btnEdit, (screenWidth - getResources().getDimensionPixelSize(R.dimen.circle_btn_size)) / 2, (screenWidth - getResources().getDimensionPixelSize(R.dimen
                .circle_btn_size)) / 2, screenHeight - getResources().getDimensionPixelSize(R.dimen.circle_btn_size) / 2, screenHeight - Transfomer.dip2px(this, 200));
        AnimationUtil.doAnimateOpen(this, btnSticker, (screenWidth - getResources().getDimensionPixelSize(R.dimen.circle_btn_size)) / 2, screenWidth - Transfomer.dip2px(this, 30) -
                getResources().getDimensionPixelSize(R.dimen.circle_btn_size), screenHeight - Transfomer.dip2px(this, 50) / 2, screenHeight - Transfomer.dip2px(this, 200));
        ObjectAnimator.ofFloat(iv_transfer, "rotationX", 0, 180).setDuration(500).start();
        mMenuButton.setActivated(false);
    }

    /**
     * Resets the cancel snapshot to the current image and reports the applied filter's position.
     */
    public int getCurrentFilterPosition() {
        preFilteredBitmap = mainBitmap;
        return currentFilterPosition;
    }

    private Bitmap uesdFilterBitmap;

    /**
     * Slides the toolbar from minus the bar height to 0. At start the content margins take value
     * 0, that is top margin = bar height and bottom 0; during the slide the bar's
     * onAnimationUpdate callback feeds setConentAnimValue.
     */
    private void showActionBar() {
        mToolBar.showAnimation(R.animator.actionbar_show_animator, new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
                mToolBar.setTranslationY(-getResources().getDimensionPixelSize(R.dimen.custom_action_bar_height));
                setConentAnimValue(0);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        }, -getResources().getDimensionPixelSize(R.dimen.custom_action_bar_height), 0);
    }

    /**
     * Replaces whatever occupies bottom_menu, so one tool fragment is there at a time;
     * commitAllowingStateLoss avoids the exception a commit after onSaveInstanceState would throw,
     * at the cost that such a change can be lost on restore.
     */
    private void showFragment(Fragment fragment) {
        FragmentManager manager = getSupportFragmentManager();
        manager.beginTransaction().replace(R.id.bottom_menu, fragment).commitAllowingStateLoss();
    }

    /**
     * 菜单和ActionBar消失时
     */
    private void hideMainMenu() {
        btnText.setVisibility(View.GONE);
        btnEdit.setVisibility(View.GONE);
        btnSticker.setVisibility(View.GONE);
        hideActionBar();
    }

    /**
     * Slides the toolbar up to minus the bar height; at start the content margins take value = bar
     * height, giving top 0 and bottom bar height, so the content moves up without changing its
     * height.
     */
    private void hideActionBar() {
        mToolBar.hideAnimation(R.animator.actionbar_hide_animator, new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
                mToolBar.setTranslationY(0);
                setConentAnimValue(getResources().getDimensionPixelSize(R.dimen.custom_action_bar_height));
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        }, 0, -getResources().getDimensionPixelSize(R.dimen.custom_action_bar_height));
    }

    /**
     * Routes child-activity results. On RESULT_OK a crop replaces the image, text adds or edits a
     * sticker, the stores load stickers or typefaces, and a pick hands off to cropping. On
     * RESULT_CANCELED the sticker store may report removed categories, and the text and sticker
     * flows restore the main menu when no tool is open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        System.out.println("EditActivity onActivityResult");
        FragmentManager fm = getSupportFragmentManager();
        // The tool fragment showing when the result arrives; the cancel branches use it to decide
        // whether to restore the main menu.
        Fragment f = fm.findFragmentById(R.id.bottom_menu);
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_CROP_IMAGE) {
                if (data != null) {
                    // Crop result: the new Uri, path and all four sizes replace the old ones, then
                    // the image is re-decoded and pushed into imageView and the GPU preview.
                    imageUri = data.getData();
                    Size size = (Size) data.getSerializableExtra("result_key_result_size");
                    resultSize.setViewWidth(size.getWidth());
                    resultSize.setViewHeight(size.getHeight());
                    resultSize.setReqImageWidth(size.getImageWidth());
                    resultSize.setReqImageHeight(size.getImageHeight());
                    imagePath = RCImageUtils.getRealPath(this, imageUri);
                    mainBitmap = RCImageUtils.decodeSampledBitmapFromFile(imagePath, resultSize.getReqImageWidth(), resultSize.getReqImageHeight(), RCImageUtils
                            .getImageAngle(imagePath));
                    changeViewSize(imageView);
                    gpuImage.setImage(mainBitmap);
                }
            } else if (requestCode == WatermarkWrapperGenerator.Category.TEXT.getCategoryInt()) {// text
                // Styled text returned by the editor; the text tools fragment is shown so the user
                // can keep editing.
                TextEditActivity.TextStickerInfo info = (TextEditActivity.TextStickerInfo) data.getSerializableExtra("result_key_text_sticker_info");
                if (fragment == null) {
                    fragment = new TextToolsFragment();
                }
                showFragment(fragment);
                // mCurrentViewImage was set by onTextDoubleClick when editing and cleared when
                // adding, so it chooses between restyling that view and adding a new sticker.
                if (mCurrentViewImage != null && mCurrentViewImage.getView() instanceof TextView) {
                    // 编辑当前文字
                    MagicTextView tv = (MagicTextView) mCurrentViewImage.getView();
                    setTextView(this, info, tv);
                    mCurrentViewImage.setTextStickerInfo(info);
                } else {
                    // 保存新的Text
                    addTextSticker(this, info, 0);
                }
                // One-time help overlay: the prefs flag is set before it is shown, and touching
                // its background hides it.
                boolean isTiped = PrefsUtil.getBoolean(this, "config", Constant.KEY_IS_TEXT_TIPED, false);
                if (!isTiped) {
                    PrefsUtil.setBoolean(this, "config", Constant.KEY_IS_TEXT_TIPED, true);
                    final FrameLayout textTipFl = (FrameLayout) findViewById(R.id.tip_text_layout);
                    textTipFl.setVisibility(View.VISIBLE);
                    HelpBackgroundView mHelpBackgroundView = (HelpBackgroundView) findViewById(R.id.help_bg);
                    View rl_text_tip = findViewById(R.id.rl_text_tip);
                    View iv_tip = findViewById(R.id.iv_tip);
                    new ViewWrap(iv_tip).setMarginBottom(getResources().getDimensionPixelSize(R.dimen.ll_text_tool_height));
                    mHelpBackgroundView.setOnBgTouchListener(new HelpBackgroundView.OnHelpBGTouchListener() {
                        @Override
                        public void onHelpBgTouch() {
                            textTipFl.setVisibility(View.GONE);
                        }
                    });
                }
                // Opens the typeface drawer only if it is hidden: fresh groups from the database
                // plus the built-in one, group 0 expanded and the rest collapsed, and the store
                // button shown in the text tools.
                if (left_drawer.getVisibility() != View.VISIBLE) {
                    typefaceCateList = DatabaseHelper.getStickerDatabase(this).getDownloadedStickerCatesByType(StoreType.TYPE_TYPEFACE);
                    typefaceCateList.add(localTypefaceStickerCate);
                    typefaceAdapter = new TypefaceAdapter(this, typefaceCateList);
                    left_drawer.setAdapter(typefaceAdapter);
                    left_drawer.setVisibility(View.VISIBLE);
                    left_drawer.expandGroup(0, true);
                    for (int i = 1; i < typefaceCateList.size(); i++) {
                        left_drawer.collapseGroup(i);
                    }
                    if (fragment != null && fragment instanceof TextToolsFragment) {
                        TextToolsFragment ttf = (TextToolsFragment) fragment;
                        ttf.showStore();
                    }
                }
            } else if (requestCode == REQUEST_CODE_STICKER_STORE) {// 贴纸商店
                StickerCate cate = (StickerCate) data.getSerializableExtra("sticker_cate");
                // Remembered so selecting a colour sticker later reopens the same category's list.
                curStickerCate = cate;
                loadStickers(cate);
            } else if (requestCode == REQUEST_CODE_TYPEFACE_STORE) {// 字体商店
                loadTypeface();
            } else if (requestCode == REQUEST_CODE_IMAGE_PICK) {// 相册选择
                // The picked image is passed to the crop screen and this editor finishes; with no
                // data a load-failure toast is shown.
                if (data != null) {
                    Uri resultData = data.getData();
                    if (resultData != null) {
                        Intent intent = new Intent(this, ImageCropActivity.class);
                        intent.putExtra(Intent.EXTRA_STREAM, resultData);
                        intent.putExtra("from_share", true);
                        startActivity(intent);
                        finish();
                    }
                } else {
                    ToastUtil.showToast(this, com.nordetix.rcres.R.string.rc_load_fail);
                }
            }
        } else if (resultCode == RESULT_CANCELED) {
            if (requestCode == REQUEST_CODE_STICKER_STORE) {
                // The store reports categories deleted while it was open; placed stickers whose
                // category id matches one of them are deleted, and if the open sticker list
                // belongs to such a category the tool closes through onHide.
                if (data != null
                        && data.hasExtra("result_key_removed_stickers")) {
                    List<StickerCate> removedStickerCates = (List<StickerCate>) data
                            .getSerializableExtra("result_key_removed_stickers");

                    if (removedStickerCates != null && removedStickerCates.size() > 0) {
                        for (StickerCate cate : removedStickerCates) {
                            List<StickerView.ViewImage> imageStickerList = mStickerControlView.getImageSticker();
                            if (imageStickerList != null && imageStickerList.size() > 0) {
                                for (int i = 0; i < imageStickerList.size(); i++) {
                                    // 包含删掉的cate
                                    if (((ColorStickerView) imageStickerList.get(i).getView()).getCateId() == cate.getId()) {
                                        mStickerControlView.deleteSticker(imageStickerList.get(i),
                                                true);
                                    }
                                }

                            }
                            if (f != null && (f instanceof FontStickerListFragment)
                                    && curStickerCate.getId() == cate.getId()) {
                                onHide();
                            }
                        }
                    }
                }
                // btn_sticker hid the menu before opening the store; if no sticker list is open,
                // the main menu and the action bar come back.
                if (!(f != null && f instanceof FontStickerListFragment)) {
                    mMenuButton.setVisibility(View.VISIBLE);
                    showActionBar();
                    showMenuButton();
                    fragment = null;
                } else {
                    Log.i("fragment", "FontStickerListFragment showing");
                }
            } else if (requestCode == WatermarkWrapperGenerator.Category.TEXT.getCategoryInt()) {
                // A cancelled text editor restores the main menu only when no tool fragment is
                // open; when text tools are showing, editing continues there.
                if (f == null) {
                    mMenuButton.setVisibility(View.VISIBLE);
                    showActionBar();
                    showMenuButton();
                    fragment = null;
                }
            } else if (requestCode == REQUEST_CODE_TYPEFACE_STORE) {
                // A cancelled typeface store still reloads the drawer, as on success.
                loadTypeface();
            }
        }

    }

    /**
     * 字体下载后显示到字体列表
     */
    private void loadTypeface() {
        // Shows the drawer with freshly queried typeface groups plus the built-in group, expanding
        // group 0 and collapsing the rest.
        left_drawer.setVisibility(View.VISIBLE);
        typefaceCateList = DatabaseHelper.getStickerDatabase(this).getDownloadedStickerCatesByType(StoreType.TYPE_TYPEFACE);
        typefaceCateList.add(localTypefaceStickerCate);
        typefaceAdapter = new TypefaceAdapter(this, typefaceCateList);
        left_drawer.setAdapter(typefaceAdapter);
        left_drawer.setVisibility(View.VISIBLE);
        left_drawer.expandGroup(0, true);
        for (int i = 1; i < typefaceCateList.size(); i++) {
            left_drawer.collapseGroup(i);
        }
    }

    /**
     * Rebuilds the drawer adapter without showing or expanding it; onTextToolsTypeface falls back
     * to it when expanding fails.
     */
    public void setTypefaceAdapter() {
        typefaceCateList = DatabaseHelper.getStickerDatabase(this).getDownloadedStickerCatesByType(StoreType.TYPE_TYPEFACE);
        typefaceCateList.add(localTypefaceStickerCate);
        typefaceAdapter = new TypefaceAdapter(this, typefaceCateList);
        left_drawer.setAdapter(typefaceAdapter);
    }

    /**
     * 加载贴纸
     *
     * @param cate
     */
    private void loadStickers(StickerCate cate) {
        // Lists sticker image paths for a category and shows them in a FontStickerListFragment;
        // null does nothing. The two built-in categories are read from assets, other categories
        // from their directory on disk, and any file name containing cover is skipped. Each path
        // is the directory plus the file name, in listing order.
        if (cate != null) {
            List<String> stickerPathList = new ArrayList<String>();
            // 过滤封面图片
            if (cate.getId() != Constant.LOCAL_STICKER_TYPOGRAPHY_ID && cate.getId() != Constant.LOCAL_STICKER_BASICLINE_ID) {
                File dir = new File(cate.getStickerDirPath());
                for (int i = 0; i < dir.list().length; i++) {
                    if (!dir.list()[i].contains("cover")) {
                        stickerPathList.add(dir.getPath() + "/" + dir.list()[i]);
                    }
                }
            } else {
                String[] files;
                try {
                    files = getAssets().list(cate.getStickerDirPath());
                    for (int i = 0; i < files.length; i++) {
                        if (!files[i].contains("cover")) {
                            stickerPathList.add(cate.getStickerDirPath() + File.separator + files[i]);
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            String[] stickerPaths = new String[stickerPathList.size()];
            for (int i = 0; i < stickerPathList.size(); i++) {
                stickerPaths[i] = stickerPathList.get(i);
            }
            showFragment(FontStickerListFragment.getInstance(stickerPaths, cate.getId()));
        }
    }

    /**
     * 加载图片贴纸
     *
     * @param data
     */
    private void loadImageSticker(Intent data) {
        if (data != null) {
            String path = data.getDataString();
            if (!TextUtils.isEmpty(path)) {// 选择的有图片
                Bitmap bitmap = BitmapFactory.decodeFile(RCImageUtils.getRealPath(this, data.getData()));
                if (bitmap != null) {
                    // 在主界面添加贴纸
                    if (mStickerControlView.getImageStickerCount() < Constant.MAX_STICKER_COUNT) {
                        ImageView imageView = new ImageView(this);
                        imageView.setImageBitmap(bitmap);
                        mStickerControlView.addSticker(imageView, resultSize.getViewWidth(), resultSize.getViewHeight());
                    } else {
                        ToastUtil.showToast(this, com.nordetix.rcres.R.string.rc_max_add_sticker_msg);
                        bitmap.recycle();
                    }
                } else {
                    ToastUtil.showToast(this, com.nordetix.rcres.R.string.rc_unsupport_image);
                }
            }
        }
    }

    /**
     * Adds a styled text view as a sticker at the view size, then offsets it with
     * caculateStickerPosition so successive texts do not land on one spot.
     */
    public void addTextSticker(Context context, TextEditActivity.TextStickerInfo info, int resolution) {
        StickerView.ViewImage newSticker = mStickerControlView.addSticker(creatTextView(context, info), resultSize.getViewWidth(), resultSize.getViewHeight(), info);
        caculateStickerPosition(newSticker);
        mStickerControlView.postInvalidate();
    }

    /**
     * Offsets by the text count, read after the new sticker was added, modulo 3: 0 gives no shift,
     * 1 a quarter right and a quarter up, 2 a quarter right and a quarter down. With a 1080×810
     * view and 4 texts, i = 1 and the shift is (270, -202), since -810/4 truncates to -202.
     */
    private void caculateStickerPosition(StickerView.ViewImage newSticker) {
        int myTextCount = mStickerControlView.getMyTextCount();
        int i = myTextCount % 3;
        Point offset = new Point(0, 0);
        switch (i) {
            case 0:
                offset.x = 0;
                offset.y = 0;
                break;
            case 1:
                offset.x = resultSize.getViewWidth() / 4;
                offset.y = -resultSize.getViewHeight() / 4;
                break;
            case 2:
                offset.x = resultSize.getViewWidth() / 4;
                offset.y = +resultSize.getViewHeight() / 4;
                break;
            default:
                break;
        }
        newSticker.translate(offset.x, offset.y);
    }

    /**
     * Creates a MagicTextView styled from info; setTextView records it in textMap only when a
     * spacing is stored for its hashCode.
     */
    public TextView creatTextView(Context context, TextEditActivity.TextStickerInfo info) {
        MagicTextView text = new MagicTextView(context);
        setTextView(context, info, text);
        return text;
    }

    /**
     * Applies info to the view. When a spacing is stored for this view, the raw text goes into
     * textMap and the spacing is inserted before display. Text size is fixed at 200 px; the shadow
     * offset is info.shadowDx × 2, or × 4 when screen width ≤ LOW_RESOLUTION, used for both x and
     * y, so 3 becomes 6 or 12. The typeface comes from the static TextStickerInfo.typeface, which
     * callers set beforehand; if setting it throws, Typeface.DEFAULT is used.
     */
    private void setTextView(Context context, TextEditActivity.TextStickerInfo info, MagicTextView text) {
        String mLastCurrentText = info.text;
        Integer space = textSpaces.get(text.hashCode());
        if (space != null) {
            String pattern = "\" \"" + "{" + space + "}";
            System.out.println("pattern" + pattern);
            textMap.remove(text.hashCode());
            textMap.put(text.hashCode(), mLastCurrentText);
            mLastCurrentText = com.nordetix.fontphoto.util.TextUtils.insertHorizontalSpace(mLastCurrentText, space);
        }
        text.setText(mLastCurrentText);
        text.setGravity(info.gravity);
        text.setTextColor(info.textColor);
        text.setBackgroundColor(info.background);
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, 200f);
        float shadowDx = info.shadowDx * 2;
        if (SystemUtil.getScreenWidth(this) <= Constant.LOW_RESOLUTION) {
            shadowDx = info.shadowDx * 4;
        }
        text.setShadowLayer(info.shadowRadius, shadowDx, shadowDx, info.shadowColor);
        Log.i("fontPath", ":" + info.fontPath);
        try {
            text.setTypeface(TextEditActivity.TextStickerInfo.typeface);
        } catch (Exception e) {
            e.printStackTrace();
            text.setTypeface(Typeface.DEFAULT);
        }

    }

    /**
     * 选中滤镜
     */
    @Override
    public void onFilterSelected(Filter filter, boolean isFromUser, int currentFilterPosition) {
        // Stores the position first. A Filter goes to the AsyncTask in filter(); null means no
        // colour filter, so a worker decodes the file afresh, re-applies the confirmed adjustments
        // offscreen and posts the result for display.
        this.currentFilterPosition = currentFilterPosition;
        if (filter != null) {
            filter(filter);
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    mHandler.sendEmptyMessage(WHAT_EFFECT_SHOW_MAIN);
                    Bitmap effectedBitmap = getOriginalBitmap();
                    effectedBitmap = doEffect(effectedBitmap);
                    Message msg = mHandler.obtainMessage(WHAT_SHOW_ORIGINAL_BITMAP, effectedBitmap);
                    mHandler.sendMessage(msg);
                }
            }).start();
        }
    }

    /**
     * Slider updates reuse filter(); with no filter the file is decoded on the calling thread and
     * shown directly, without adjustments.
     */
    @Override
    public void onFilterProgressChanged(Filter filter) {
        if (filter != null) {
            filter(filter);
        } else {
            imageView.setImageBitmap(getOriginalBitmap());
        }
    }

    @Override
    public Bitmap getFilterPreviewBitmap() {
        return null;
    }

    /**
     * Decodes a fresh copy of the file with the same size and rotation arguments as initData, so
     * each filter run starts from the unedited image.
     */
    private Bitmap getOriginalBitmap() {
        return RCImageUtils.decodeSampledBitmapFromFile(imagePath, resultSize.getReqImageWidth(), resultSize.getReqImageHeight(), RCImageUtils
                .getImageAngle(imagePath));
    }

    /**
     * Renders the confirmed adjustments into a new bitmap offscreen, using a fresh filter group, a
     * renderer and a PixelBuffer of the input's size, so the live GPU preview is not touched. The
     * group, the renderer's image and the buffer are released before returning.
     */
    private Bitmap doEffect(Bitmap originalBitmap) {
        Bitmap result;
        GPUImageFilterGroup group = buildFilterGroup();
        GPUImageRenderer renderer = new GPUImageRenderer(group);
        PixelBuffer buffer = new PixelBuffer(originalBitmap.getWidth(), originalBitmap.getHeight());
        buffer.setRenderer(renderer);
        renderer.setImageBitmap(originalBitmap, false);
        result = buffer.getBitmap();
        group.destroy();
        renderer.deleteImage();
        buffer.destroy();
        return result;
    }

    /**
     * Builds a new filter chain in the same order as initFilter, monochrome, exposure, sharpen,
     * vignette, hue, white balance, saturation, contrast, brightness, and sets it to
     * currentImageEffect's values; separate instances keep offscreen renders apart from the
     * preview chain.
     */
    private GPUImageFilterGroup buildFilterGroup() {
        PointF centerPoint = new PointF();
        centerPoint.x = 0.5f;
        centerPoint.y = 0.5f;
        List<GPUImageFilter> filters = new ArrayList<GPUImageFilter>();
        GPUImageVignetteFilter gPUImageVignetteFilter = new GPUImageVignetteFilter(centerPoint, new float[]{0.0f, 0.0f, 0.0f}, 0.3f, 0.75f);
        GPUImageExposureFilter gPUImageExposureFilter = new GPUImageExposureFilter(0.0f);
        GPUImageMonochromeFilter gPUImageMonochromeFilter = new GPUImageMonochromeFilter();
        gPUImageMonochromeFilter.setIntensity(0f);
        GPUImageSharpenFilter gPUImageSharpenFilter = new GPUImageSharpenFilter(0.0f);
        GPUImageHueFilter gPUImageHueFilter = new GPUImageHueFilter();
        GPUImageWhiteBalanceFilter gPUImageWhiteBalanceFilter = new GPUImageWhiteBalanceFilter();
        GPUImageSaturationFilter gPUImageSaturationFilter = new GPUImageSaturationFilter(1.0f);
        GPUImageContrastFilter gPUImageContrastFilter = new GPUImageContrastFilter(1.0f);
        GPUImageBrightnessFilter gPUImageBrightnessFilter = new GPUImageBrightnessFilter(0.0f);
        filters.add(gPUImageMonochromeFilter);
        filters.add(gPUImageExposureFilter);
        filters.add(gPUImageSharpenFilter);
        filters.add(gPUImageVignetteFilter);
        filters.add(gPUImageHueFilter);
        filters.add(gPUImageWhiteBalanceFilter);
        filters.add(gPUImageSaturationFilter);
        filters.add(gPUImageContrastFilter);
        filters.add(gPUImageBrightnessFilter);
        GPUImageFilterGroup group = new GPUImageFilterGroup(filters);
        adjustFilter(gPUImageExposureFilter, currentImageEffect.getExposure());
        adjustFilter(gPUImageMonochromeFilter, currentImageEffect.getFade());
        adjustFilter(gPUImageSharpenFilter, currentImageEffect.getSharpness());
        adjustFilter(gPUImageVignetteFilter, currentImageEffect.getVignette());
        adjustFilter(gPUImageHueFilter, currentImageEffect.getTone());
        adjustFilter(gPUImageWhiteBalanceFilter, currentImageEffect.getWarm());
        adjustFilter(gPUImageSaturationFilter, currentImageEffect.getSaturation());
        adjustFilter(gPUImageContrastFilter, currentImageEffect.getContrast());
        adjustFilter(gPUImageBrightnessFilter, currentImageEffect.getBrightness());
        return group;
    }

    /**
     * Applies a colour filter on THREAD_POOL_EXECUTOR: decode the file afresh, run the filter,
     * then re-apply the confirmed adjustments with doEffect. Any Throwable, out-of-memory errors
     * included, yields null and a failure toast; the overlay shown in onPreExecute is hidden after
     * the result arrives.
     */
    private void filter(Filter filter) {
        new AsyncTask<Filter, Void, Bitmap>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                showProcessing();
            }

            protected android.graphics.Bitmap doInBackground(Filter... params) {
                Log.e("filter", "doInBackground start");
                if (params == null) {
                    return null;
                }
                Filter filter = params[0];
                if (filter == null) {
                    return null;
                }
                if (imageView != null) {
                    Bitmap originalBitmap = getOriginalBitmap();
                    if (originalBitmap == null) {
                        return null;
                    }
                    try {
                        // 获取滤镜处理后的图
                        originalBitmap = filter.filterBitmap(ThirdVersionEditActivity.this, originalBitmap, false);
                        // 处理特效
                        originalBitmap = doEffect(originalBitmap);
                    } catch (Throwable e1) {
                        e1.printStackTrace();
                        return null;
                    }
                    Log.e("filter", "doInBackground end");
                    return originalBitmap;
                }
                return null;
            }

            protected void onPostExecute(android.graphics.Bitmap result) {
                super.onPostExecute(result);
                if (result == null) {
                    ToastUtil.showToast(ThirdVersionEditActivity.this, com.nordetix.rcres.R.string.rc_operation_fail);
                }
                if (result != null && imageView != null) {
                    imageView.setImageBitmap(result);
                }
                hideProcessing();
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, filter);
    }

    /**
     * Shows the overlay and makes it consume touches; the null check covers calls before initView
     * has found it.
     */
    public void showProcessing() {
        if (mProcessing != null) {
            mProcessing.setVisibility(View.VISIBLE);
            mProcessing.setOnTouchListener(mInteruptTouchListener);
        }
    }

    /**
     * Hides the overlay and makes it decline touches again.
     */
    public void hideProcessing() {
        if (mProcessing != null) {
            mProcessing.setVisibility(View.GONE);
            mProcessing.setOnTouchListener(mDefaultTouchListener);
        }
    }

    /**
     * Starts the crop screen on the current Uri; onActivityResult applies its result.
     */
    @Override
    public void onCrop() {
        // 点击裁剪按钮
        Intent intent = new Intent(this, ImageCropActivity.class);
        intent.putExtra(Intent.EXTRA_STREAM, imageUri);
        startActivityForResult(intent, REQUEST_CODE_CROP_IMAGE);
    }

    /**
     * Returns from a tool to the main menu: drops the text fragment, hides the drawer, removes the
     * bottom fragment, shows the action bar and fans the buttons out. mIsMenuOpen is cleared first
     * to match the closed state before showMenuButton sets it.
     */
    @Override
    public void onHide() {
        fragment = null;
        if (left_drawer.getVisibility() == View.VISIBLE) {
            left_drawer.setVisibility(View.GONE);
        }
        FragmentManager fm = getSupportFragmentManager();
        Fragment f = fm.findFragmentById(R.id.bottom_menu);
        if (f != null) {
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.remove(f).commitAllowingStateLoss();
        }
        showActionBar();
        mIsMenuOpen = false;
        mMenuButton.setVisibility(View.VISIBLE);
        new ViewWrap(mMenuButton).setMarginBottom(0);
        showMenuButton();
    }

    /**
     * 将 0-100 的进度 progress 映射到 start 至 end 的区间
     */
    protected float range(final int progress, final float start, final float end) {
        // Example: range(25, -2, 2) = 4 × 25 / 100 - 2 = -1; progress outside 0–100 extrapolates
        // past the ends.
        final float range = end - start;
        return (range * progress) / (100.0f) + start;
    }

    /**
     * Maps a 0–100 slider value onto the setter of the filter type passed; other types are
     * ignored. At 50, exposure is 0, temperature 5000, saturation 1, contrast 1 and brightness 0,
     * matching the constructor arguments initFilter uses. Vignette start is range(85 - progress,
     * 0, 0.85): 0 gives 0.7225 and 85 gives 0. The sepia, highlight-shadow, 3×3 convolution and
     * box blur branches map the same way for those types.
     */
    public void adjustFilter(GPUImageFilter filter, int progress) {
        if (filter instanceof GPUImageWhiteBalanceFilter) {
            // 色温 2000-8000
            ((GPUImageWhiteBalanceFilter) filter).setTemperature(range(progress, 2000.0f, 8000.0f));
        } else if (filter instanceof GPUImageSharpenFilter) {
            // 锐化
            ((GPUImageSharpenFilter) filter).setSharpness(range(progress, 0.0f, 4f));
        } else if (filter instanceof GPUImageSepiaFilter) {
            // 范围从0.0 - 2.0
            ((GPUImageSepiaFilter) filter).setIntensity(range(progress, 0.0f, 2f));
        } else if (filter instanceof GPUImageMonochromeFilter) {
            Log.e("OPENGL", "MONOCHROME FILTER RESET" + range(progress, 0.0f, 1.0f));
            ((GPUImageMonochromeFilter) filter).setIntensity(range(progress, 0.0f, 1.0f));
        } else if (filter instanceof GPUImageHueFilter) {
            // Hue is shifted half a turn with wrap-around: 0 becomes 50 and 180°, 50 becomes 100
            // and 360°, a full turn, and 60 becomes 110, then 10, and 36°.
            progress += 50;
            if (progress > 100) {
                progress -= 100;
            }
            ((GPUImageHueFilter) filter).setHue(range(progress, 0.0f, 360f));
        } else if (filter instanceof GPUImageHighlightShadowFilter) {
            ((GPUImageHighlightShadowFilter) filter).setShadows(range(progress, 0.0f, 1f));
            ((GPUImageHighlightShadowFilter) filter).setHighlights(range(progress, 0.0f, 1f));
        } else if (filter instanceof GPUImageExposureFilter) {
            ((GPUImageExposureFilter) filter).setExposure(range(progress, -2.0f, 2f));
        } else if (filter instanceof GPUImageVignetteFilter) {
            ((GPUImageVignetteFilter) filter).setVignetteStart(range(85 - progress, 0f, 0.85f));
        } else if (filter instanceof GPUImage3x3ConvolutionFilter) {
            ((GPUImage3x3ConvolutionFilter) filter).setLineSize(range(progress, 0.0f, 10f));
        } else if (filter instanceof GPUImageBoxBlurFilter) {
            // blur
            ((GPUImageBoxBlurFilter) filter).setBlurSize(range(progress, 0.0f, 2f));
        } else if (filter instanceof GPUImageSaturationFilter) {
            // 饱和度
            ((GPUImageSaturationFilter) filter).setSaturation(range(progress, 0.0f, 2f));
        } else if (filter instanceof GPUImageBrightnessFilter) {
            ((GPUImageBrightnessFilter) filter).setBrightness(range(progress, -0.5f, 0.5f));
        } else if (filter instanceof GPUImageContrastFilter) {
            // 对比度
            ((GPUImageContrastFilter) filter).setContrast(range(progress, 0.5f, 1.5f));
        }
    }

    /**
     * Shows the circle or line tilt-shift control and sets tiltShit so the next adjustment starts
     * from the tilt-shift result; other type values only set the flag.
     */
    @Override
    public void onTiltShitClick(int type) {
        tiltShit = true;
        switch (type) {
            case ImageEffectFragment.TILT_SHIT_CIRCLE:
                tiltShiftView.showCircle();
                break;
            case ImageEffectFragment.TILT_SHIT_LINE:
                tiltShiftView.showLinear();
                break;
            default:
                break;
        }
    }

    /**
     * Entering adjustments after tilt-shift feeds its bitmap to the GPU preview, then hides the
     * static views and applies the values through onEffectProgressChange.
     */
    @Override
    public void onImageAdjustClick(ImageEffect imageEffect) {
        if (tiltShit) {
            gpuImage.setImage(tiltShiftView.getTiltShiftBitmap());
            tiltShit = false;
        }
        tiltShiftView.setVisibility(View.GONE);
        gpuimage_cover.setVisibility(View.GONE);
        onEffectProgressChange(imageEffect);
    }

    /**
     * Creates the shared live filter group once and sets it on gpuImage. Exposure, hue,
     * temperature, saturation, contrast and brightness start at slider 50 and fade, sharpness and
     * vignette at 0, which adjustFilter turns into exposure 0, hue 360°, temperature 5000,
     * saturation 1, contrast 1, brightness 0, intensity 0, sharpness 0 and vignette start 0.7225.
     */
    private void initFilter() {
        // for filter
        this.centerPoint = new PointF();
        centerPoint.x = 0.5f;
        centerPoint.y = 0.5f;
        filters = new ArrayList<GPUImageFilter>();
        gPUImageVignetteFilter = new GPUImageVignetteFilter(centerPoint, new float[]{0.0f, 0.0f, 0.0f}, 0.3f, 0.75f);
        gPUImageExposureFilter = new GPUImageExposureFilter(0.0f);
        gPUImageMonochromeFilter = new GPUImageMonochromeFilter();
        gPUImageMonochromeFilter.setIntensity(0f);
        gPUImageSharpenFilter = new GPUImageSharpenFilter(0.0f);
        gPUImageHueFilter = new GPUImageHueFilter();
        gPUImageWhiteBalanceFilter = new GPUImageWhiteBalanceFilter();
        gPUImageSaturationFilter = new GPUImageSaturationFilter(1.0f);
        gPUImageContrastFilter = new GPUImageContrastFilter(1.0f);
        gPUImageBrightnessFilter = new GPUImageBrightnessFilter(0.0f);
        filters.add(gPUImageMonochromeFilter);
        filters.add(gPUImageExposureFilter);
        filters.add(gPUImageSharpenFilter);
        filters.add(gPUImageVignetteFilter);
        filters.add(gPUImageHueFilter);
        filters.add(gPUImageWhiteBalanceFilter);
        filters.add(gPUImageSaturationFilter);
        filters.add(gPUImageContrastFilter);
        filters.add(gPUImageBrightnessFilter);
        filterGroup = new GPUImageFilterGroup(filters);
        adjustFilter(gPUImageExposureFilter, 50);
        adjustFilter(gPUImageMonochromeFilter, 0);
        adjustFilter(gPUImageSharpenFilter, 0);
        adjustFilter(gPUImageVignetteFilter, 0);
        adjustFilter(gPUImageHueFilter, 50);
        adjustFilter(gPUImageWhiteBalanceFilter, 50);
        adjustFilter(gPUImageSaturationFilter, 50);
        adjustFilter(gPUImageContrastFilter, 50);
        adjustFilter(gPUImageBrightnessFilter, 50);
        gpuImage.setFilter(filterGroup);
        gpuImage.requestRender();
    }

    /**
     * Live preview of slider values: hides the static views, writes each value into the shared
     * filters, asks for one render and marks isFiltered so confirm reads the GPU output back.
     */
    @Override
    public void onEffectProgressChange(ImageEffect imageEffect) {
        gpuimage_cover.setVisibility(View.GONE);
        imageView.setVisibility(View.GONE);
        tiltShiftView.setVisibility(View.GONE);
        adjustFilter(gPUImageExposureFilter, imageEffect.getExposure());
        adjustFilter(gPUImageMonochromeFilter, imageEffect.getFade());
        adjustFilter(gPUImageSharpenFilter, imageEffect.getSharpness());
        adjustFilter(gPUImageVignetteFilter, imageEffect.getVignette());
        adjustFilter(gPUImageHueFilter, imageEffect.getTone());
        adjustFilter(gPUImageWhiteBalanceFilter, imageEffect.getWarm());
        adjustFilter(gPUImageSaturationFilter, imageEffect.getSaturation());
        adjustFilter(gPUImageContrastFilter, imageEffect.getContrast());
        adjustFilter(gPUImageBrightnessFilter, imageEffect.getBrightness());
        gpuImage.requestRender();
        isFiltered = true;
    }

    /**
     * Stores a clone as the confirmed values and syncs the manager fragment; if cloning throws,
     * the confirmed values stay as before. A worker then takes imageView's bitmap, or the GPU
     * read-back when values changed since the last read, into mainBitmap and posts it as
     * WHAT_EFFECT_FINISH.
     */
    @Override
    public void onEffectConfirm(ImageEffect imageEffect) {
        try {
            currentImageEffect = (ImageEffect) imageEffect.clone();
            Fragment f = getCurFragment();
            if (f instanceof EditMenuManagerFragment) {
                EditMenuManagerFragment managerFragment = (EditMenuManagerFragment) f;
                managerFragment.updateImageEffect(imageEffect);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        imageView.setVisibility(View.VISIBLE);
        new Thread(new Runnable() {
            @Override
            public void run() {
                mHandler.sendEmptyMessage(WHAT_EFFECT_SHOW_MAIN);
                mainBitmap = imageView.getImageBitmap();
                if (isFiltered) {
                    mainBitmap = gpuImage.getFilteredBitmap();
                    isFiltered = false;
                }
                Message msg = mHandler.obtainMessage(WHAT_EFFECT_FINISH, mainBitmap);
                mHandler.sendMessage(msg);
            }
        }) {
        }.start();
    }

    /**
     * Returns to the static image without changing mainBitmap or the confirmed values, and resets
     * the fragment's sliders to a clone of them; the live filters keep the cancelled values until
     * WHAT_BITMAP_WITH_FILTER re-applies the confirmed ones.
     */
    @Override
    public void onEffectCancel() {
        mMenuButton.setVisibility(View.VISIBLE);
        new ViewWrap(mMenuButton).setMarginBottom(0);
        mMenuButton.setActivated(true);
        imageView.setVisibility(View.VISIBLE);
        gpuimage_cover.setVisibility(View.VISIBLE);
        tiltShiftView.setVisibility(View.GONE);
        Fragment f = getCurFragment();
        if (f instanceof EditMenuManagerFragment) {
            EditMenuManagerFragment managerFragment = (EditMenuManagerFragment) f;
            ImageEffect effect = new ImageEffect();
            try {
                effect = (ImageEffect) currentImageEffect.clone();
            } catch (Exception e) {
                e.printStackTrace();
            }
            managerFragment.updateImageEffect(effect);
        }
    }

    /**
     * 主页面贴纸被点击
     */
    @Override
    public void onStickerSelected(StickerView.ViewImage sticker) {
        // A sticker tap drops cached saves and selects the sticker. A colour sticker opens the
        // list for curStickerCate unless a sticker list is already up; a text sticker opens text
        // tools with the typeface drawer and snapshots the texts for cancel, unless text tools are
        // already open or fragment is set.
        resavePic();
        Fragment f = getSupportFragmentManager().findFragmentById(R.id.bottom_menu);
        mCurrentViewImage = sticker;
        if (sticker != null) {
            if (sticker.getView() instanceof ColorStickerView) {
                mCurrentSticker = (ColorStickerView) sticker.getView();
                if (f instanceof FontStickerListFragment) {// 表示当前在选择贴纸加载fragment
                    System.out.println("do nothing");
                } else {
                    hideMainMenu();
                    loadStickers(curStickerCate);
                }
            } else if (sticker.getView() instanceof TextView) {
                if ((f instanceof TextToolsFragment) || fragment != null) {
                    System.out.println("do nothing");
                } else {
                    System.out.println("onStickerSelected saveText");
                    iv_transfer.setRotationX(0);
                    mMenuButton.setVisibility(View.GONE);
                    hideMainMenu();
                    typefaceCateList = DatabaseHelper.getStickerDatabase(this).getDownloadedStickerCatesByType(StoreType.TYPE_TYPEFACE);
                    typefaceCateList.add(localTypefaceStickerCate);
                    typefaceAdapter = new TypefaceAdapter(this, typefaceCateList);
                    left_drawer.setAdapter(typefaceAdapter);
                    left_drawer.setVisibility(View.VISIBLE);
                    left_drawer.expandGroup(0, true);
                    for (int i = 1; i < typefaceCateList.size(); i++) {
                        left_drawer.collapseGroup(i);
                    }
                    fragment = new TextToolsFragment();
                    showFragment(fragment);
                    saveCurTextList();
                }
            }
        }
    }

    /**
     * List returned by getTextText() at snapshot time; onFontToolCancel re-adds these same
     * ViewImage objects after restyling them.
     */
    private List<StickerView.ViewImage> currentTextTextList = new ArrayList<StickerView.ViewImage>();

    /**
     * Takes a snapshot of the current text stickers: a copy of each sticker's info, its typeface
     * and its rotation, scale and translation, held in parallel lists by index, and of the letter
     * spacing maps. onFontToolCancel uses
     * these lists to undo text edits.
     */
    private void saveCurTextList() {
        currentTextTextList = mStickerControlView.getTextText();
        System.out.println("saveCurTextList currentTextTextList.size():" + currentTextTextList.size());
        textStickerInfos.clear();
        textLocationInfos.clear();
        textTypefaces.clear();
        savedTextMap = new HashMap<>(textMap);
        savedTextSpaces = new HashMap<>(textSpaces);
        for (int i = 0; i < mStickerControlView.getTextText().size(); i++) {
            // Copy constructor, so later edits to a sticker's info leave the snapshot unchanged.
            TextEditActivity.TextStickerInfo info = new TextEditActivity.TextStickerInfo(mStickerControlView.getTextText().get(i).getTextStickerInfo());
            textStickerInfos.add(info);
            textTypefaces.add(((TextView) mStickerControlView.getTextText().get(i).getView()).getTypeface());

            // 保存文字贴纸位置信息
            ViewMatrixHelper viewMatrixHelper = mStickerControlView.getTextText().get(i).getMatrixHelper();
            // Rotation, x scale and translation are recorded; the y scale is not.
            float rotation = viewMatrixHelper.getRotation();
            float scaleX = viewMatrixHelper.getScaleX();
            float transX = viewMatrixHelper.getTranslateX();
            float transY = viewMatrixHelper.getTranslateY();
            Log.i("TextLocationInfo", i + "rotation:" + rotation + "scaleX" + scaleX + "transX" + transX + "transY" + transY);
            textLocationInfos.add(new TextLocationInfo(rotation, scaleX, transX, transY));
        }
    }

    /**
     * Clears the selection before deleting, so later tool actions do not target the removed
     * sticker.
     */
    @Override
    public void onStickerDeletePressed(StickerView.ViewImage sticker) {
        if (sticker != null) {
            mCurrentViewImage = null;
            mStickerManager.deleteSticker(sticker);
        }
    }

    /**
     * Editing an existing text: mCurrentViewImage marks it so the editor's result restyles this
     * view in place, and getTextInfo stores its typeface in the static field that setTextView
     * reads.
     */
    @Override
    public void onTextDoubleClick(StickerView.ViewImage viewImage) {
        mCurrentViewImage = viewImage;
        MagicTextView tv = (MagicTextView) viewImage.getView();
        TextEditActivity.TextStickerInfo info = getTextInfo(tv);
        System.out.println("info.fontPath" + info.fontPath);
        TextEditActivity.startActivityForResult(ThirdVersionEditActivity.this, info, WatermarkWrapperGenerator.Category.TEXT.getCategoryInt());
    }

    /**
     * Reads a view back into a TextStickerInfo, the reverse of setTextView: stored spacing is
     * removed with replaceSpace, the shadow offset is halved, the background is taken only from a
     * ColorDrawable, and the view's typeface goes into the static TextStickerInfo.typeface. Empty
     * text leaves info.text as constructed.
     */
    private TextEditActivity.TextStickerInfo getTextInfo(MagicTextView tv) {
        TextEditActivity.TextStickerInfo info = new TextEditActivity.TextStickerInfo();
        String text = tv.getText().toString();
        if (!TextUtils.isEmpty(text)) {
            Integer space = textSpaces.get(tv.hashCode());
            if (space != null) {
                String pattern = "\" \"" + "{" + space + "}";
                System.out.println("pattern" + pattern);
                text = com.nordetix.fontphoto.util.TextUtils.replaceSpace(space, text);
            }
            info.text = text;
        }
        info.textColor = tv.getTextColor();
        info.shadowColor = tv.getShadowColor();
        info.shadowRadius = tv.getShadowRadius();
        info.shadowDx = tv.getShadowDx() / 2;
        Drawable backgroundDrawable = tv.getBackground();
        if (backgroundDrawable != null && backgroundDrawable instanceof ColorDrawable) {
            info.background = ((ColorDrawable) backgroundDrawable).getColor();
        }
        info.fontName = tv.getTypefaceName();
        info.fontPath = tv.getTypefacePath();
        TextEditActivity.TextStickerInfo.typeface = tv.getTypeface();
        info.gravity = tv.getGravity();
        return info;
    }

    /**
     * Prepares tilt-shift on the current image. When adjustments are pending, a worker posts PRE,
     * replaces temp with the GPU read-back, clears isFiltered and posts SHOW; otherwise temp goes
     * straight to the view. The view is sized to imageView's bitmap before any read-back.
     */
    @Override
    public void onTiltShiftMenuClick() {
        temp = imageView.getImageBitmap();
        setTiltShiftViewSize(temp);
        imageView.setVisibility(View.GONE);
        gpuimage_cover.setVisibility(View.VISIBLE);
        if (isFiltered) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    System.out.println("gpuImage.getFilteredBitmap start");
                    mHandler.sendEmptyMessage(WHAT_TILT_SHIFT_PRE);
                    temp = gpuImage.getFilteredBitmap();
                    isFiltered = false;
                    mHandler.sendEmptyMessage(WHAT_TILT_SHIFT_SHOW);
                    System.out.println("gpuImage.getFilteredBitmap end");
                }
            }).start();
        } else {
            tiltShiftView.setImageBitmap(temp);
        }
    }

    /**
     * Gives the view the bitmap's pixel size, centred, then scales it: landscape or square fits
     * screenWidth, portrait fits the container's measured height. A 2000×1500 bitmap on a
     * 1080-wide screen gets scale 0.54.
     */
    private void setTiltShiftViewSize(Bitmap bitmap) {
        tiltShiftView.setVisibility(View.VISIBLE);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height, Gravity.CENTER);
        RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(width, height);
        relativeLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        tiltShiftView.setLayoutParams(relativeLayoutParams);
        float scale = 1;
        if (width >= height) {
            scale = screenWidth / (float) width;
        } else {
            scale = fl_tiltShiftView.getMeasuredHeight() / (float) height;
        }

        tiltShiftView.setScaleX(scale);
        tiltShiftView.setScaleY(scale);

    }

    /**
     * Bakes the tilt-shift result into mainBitmap and the static image and clears both pending
     * flags.
     */
    @Override
    public void onTiltShiftConfirm() {
        mMenuButton.setVisibility(View.VISIBLE);
        new ViewWrap(mMenuButton).setMarginBottom(0);
        mMenuButton.setActivated(true);
        mainBitmap = tiltShiftView.getTiltShiftBitmap();
        imageView.setImageBitmap(mainBitmap);
        tiltShiftView.setVisibility(View.GONE);
        gpuimage_cover.setVisibility(View.VISIBLE);
        imageView.setVisibility(View.VISIBLE);
        isFiltered = false;
        tiltShit = false;
    }

    /**
     * Restores the image and position saved at the last confirm; currentFilter stays as it was.
     */
    @Override
    public void onFilterCancel() {
        mMenuButton.setVisibility(View.VISIBLE);
        new ViewWrap(mMenuButton).setMarginBottom(0);
        mMenuButton.setActivated(true);
        imageView.setImageBitmap(preFilteredBitmap);
        currentFilterPosition = preFilterPosition;
    }

    @Override
    public void onFilterConfirm(NoCropFilter filter, int filterPosition) {
        // The list reports no filter when none was tapped since it opened; the applied one stays.
        if (filter != null || filterPosition == 0) {
            currentFilter = filter;
        }
        // The working image and the cancel snapshot both take the displayed bitmap, and the
        // position becomes the one a later cancel restores. A null filter with position 3 keeps
        // currentFilter; null with position 0 clears it.
        mainBitmap = imageView.getImageBitmap();
        preFilteredBitmap = imageView.getImageBitmap();
        preFilterPosition = filterPosition;
        mMenuButton.setVisibility(View.VISIBLE);
        new ViewWrap(mMenuButton).setMarginBottom(0);
    }

    // --------- 文字贴纸 ---------
    @Override
    public void onTextToolsAdd() {
        // Adds a text from the text tools within MAX_TEXT_COUNT; clearing the selection makes the
        // editor's result create a new sticker.
        if (canAddText()) {// 添加文字
            Event.event(this, "Text3", "edit_text_add");
            // 点击添加新的文字
            mStickerControlView.clearSelected();
            mCurrentViewImage = null;
            TextEditActivity.startActivityForResult(this, WatermarkWrapperGenerator.Category.TEXT.getCategoryInt());
            FontCacheManager.getInstance().cacheFont();
        }
    }

    /**
     * Selected sticker for the text and sticker tools; null means nothing is selected, which makes
     * the text editor's result add a new sticker.
     */
    private StickerView.ViewImage mCurrentViewImage;
    /**
     * Category whose sticker list was last opened from the store; onStickerSelected reopens it for
     * colour stickers.
     */
    private StickerCate curStickerCate;

    /**
     * Ignored while the sticker view is animating; otherwise resets the selected sticker's
     * rotation.
     */
    @Override
    public void onTextToolsResetRotate() {
        if (!mStickerControlView.isAnimShowing()) {
            Event.event(this, "Text3", "edit_text_reset");
            if (mCurrentViewImage != null) {
                mCurrentViewImage.resetRotate();
            }
        }
    }

    /**
     * Duplicates the selected text sticker: its info is read back, a new view is styled from it,
     * the original's spacing is copied to the new view's hashCode, the unspaced text is stored in
     * textMap with spacing inserted, and the typeface, scale, rotation and translation are copied.
     * Blocked during animation or at MAX_TEXT_COUNT.
     */
    @Override
    public void onTextToolsCopy() {
        if (!mStickerControlView.isAnimShowing()) {
            Event.event(this, "Text3", "edit_text_copy");
            // 当前选中的是文字
            if (mCurrentViewImage != null && canAddText()) {

                View view = mCurrentViewImage.getView();
                if (view != null && view instanceof TextView) {// 文字类型
                    MagicTextView oriText = (MagicTextView) view;
                    CharSequence oriTextContent = oriText.getText();
                    if (!TextUtils.isEmpty(oriTextContent)) {
                        TextEditActivity.TextStickerInfo info = getTextInfo(oriText);

                        TextView text = creatTextView(this, info);
                        String txt = textMap.get(text.hashCode());
                        if (textSpaces.containsKey(oriText.hashCode())) {
                            textSpaces.remove(text.hashCode());
                        }
                        Integer space = textSpaces.get(oriText.hashCode());
                        if (space != null) {
                            textSpaces.put(text.hashCode(), space);
                        } else {
                            space = 0;
                        }
                        if (txt == null) {
                            textMap.put(text.hashCode(), text.getText().toString());
                            txt = text.getText().toString();
                        }
                        text.setText(com.nordetix.fontphoto.util.TextUtils.insertHorizontalSpace(txt, space));
                        text.setTypeface(oriText.getTypeface());
                        float oriRotation = mCurrentViewImage.getMatrixHelper().getRotation();
                        float oriScaleX = mCurrentViewImage.getMatrixHelper().getScaleX();
                        float mOriTransX = mCurrentViewImage.getMatrixHelper().getTranslateX();
                        float mOriTransY = mCurrentViewImage.getMatrixHelper().getTranslateY();
                        StickerView.ViewImage addSticker = mStickerControlView.addSticker(text, resultSize.getViewWidth(), resultSize.getViewHeight(), info);
                        // The scale passed is the original's x scale divided by 0.7, so 0.7
                        // becomes 1.0.
                        addSticker.scale(oriScaleX / 0.7f);
                        addSticker.rotate(oriRotation);
                        addSticker.translate(mOriTransX, mOriTransY);
                        addSticker.copy();
                    }
                }
            }
        }
    }

    /**
     * True below MAX_TEXT_COUNT; at the limit it shows the maximum-count toast and returns false.
     */
    private boolean canAddText() {
        boolean canAdd = true;
        if (mStickerControlView.getMyTextCount() < Constant.MAX_TEXT_COUNT) {
            canAdd = true;
        } else {
            String msg = getResources().getString(R.string.ft_edit_typeface_max_num);
            ToastUtil.showToast(this, msg);
            canAdd = false;
        }
        return canAdd;
    }

    /**
     * Deletes the selected sticker, or with nothing selected the last item of getTextText();
     * ignored during animation.
     */
    @Override
    public void onTextToolsRemove() {
        if (!mStickerControlView.isAnimShowing()) {
            Event.event(this, "Text3", "edit_text_delete");
            // 删除当前选中的stickerViewImage
            if (mCurrentViewImage != null) {
                mStickerManager.deleteSticker(mCurrentViewImage);
                mCurrentViewImage = null;
            } else {
                // 未选中文字时，删除最后添加的textView
                if (mStickerControlView.getTextText() != null && mStickerControlView.getTextText().size() > 0) {
                    List<StickerView.ViewImage> textImages = mStickerControlView.getTextText();
                    mStickerManager.deleteSticker(textImages.get(textImages.size() - 1));
                }
            }
        }
    }

    /**
     * Toggles the typeface drawer and the store button in text tools. On show, group 0 is expanded
     * and the rest collapsed; if that throws, for example before any list was built,
     * setTypefaceAdapter rebuilds the list and the expansion is retried. The item animation is
     * then installed.
     */
    @Override
    public void onTextToolsTypeface() {
        if (left_drawer.getVisibility() == View.VISIBLE) {
            try {
                left_drawer.getLayoutAnimation().getAnimation().cancel();
            } catch (Exception e) {
                e.printStackTrace();
            }
            left_drawer.setVisibility(View.GONE);
            if (fragment != null && fragment instanceof TextToolsFragment) {
                TextToolsFragment ttf = (TextToolsFragment) fragment;
                ttf.hideStore();
            }
        } else {
            left_drawer.setVisibility(View.VISIBLE);
            if (fragment != null && fragment instanceof TextToolsFragment) {
                TextToolsFragment ttf = (TextToolsFragment) fragment;
                ttf.showStore();
            }
            try {
                left_drawer.expandGroup(0, true);
                for (int i = 1; i < typefaceCateList.size(); i++) {
                    left_drawer.collapseGroup(i);
                }
            } catch (Exception e) {
                setTypefaceAdapter();
                left_drawer.expandGroup(0, true);
                for (int i = 1; i < typefaceCateList.size(); i++) {
                    left_drawer.collapseGroup(i);
                }
            }
            left_drawer.setLayoutAnimation(lac);

        }
    }

    /**
     * Opens the typeface store; its result, OK or cancel, reloads the drawer.
     */
    @Override
    public void onFontToolTypefaceStoreClick() {
        Event.event(this, "text_font3", "text_font_shop");
        FontTypefaceStoreActivity.startActivityForResult(this, REQUEST_CODE_TYPEFACE_STORE, StoreType.TYPE_TYPEFACE);
    }

    /**
     * Cancel removes every current text sticker and re-adds the snapshot views. Index i of
     * currentTextTextList must line up with index i of textStickerInfos, textTypefaces and
     * textLocationInfos.
     */
    @Override
    public void onFontToolCancel() {
        // onHide runs first to close the tool. The current text stickers are deleted, the spacing
        // maps are restored before setTextView so it re-inserts the saved spacing, and the static
        // typeface is set to the saved one before each setTextView reads it.
        mMenuButton.setActivated(true);
        mStickerControlView.clearSelected();
        mCurrentViewImage = null;
        onHide();
        System.out.println("currentTextTextList.size()" + currentTextTextList.size());
        if (mStickerControlView.getTextText().size() != 0) {
            for (StickerView.ViewImage image : mStickerControlView.getTextText()) {
                mStickerControlView.deleteSticker(image, true);
            }
        }
        textMap = new HashMap<>(savedTextMap);
        textSpaces = new HashMap<>(savedTextSpaces);
        if (currentTextTextList.size() != 0) {
            for (int i = 0; i < currentTextTextList.size(); i++) {
                StickerView.ViewImage viewImage = currentTextTextList.get(i);
                MagicTextView tv = (MagicTextView) viewImage.getView();
                TextEditActivity.TextStickerInfo.typeface = textTypefaces.get(i);
                setTextView(this, textStickerInfos.get(i), tv);
                mStickerControlView.addTextSticker(currentTextTextList.get(i));
                viewImage.setLocationInfo(textLocationInfos.get(i));
            }
        }
        onStickerOperModeChange(StickerView.StickerOperMode.STICKER_ALL);
    }

    private void initPopupWindow() {
        View popupView = View.inflate(this, R.layout.popup_window_store, null);
        popup_window_store = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupView.findViewById(R.id.iv_store).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                StoreActivity.startActivityForResult(ThirdVersionEditActivity.this, REQUEST_CODE_TYPEFACE_STORE, StoreType.TYPE_TYPEFACE);
            }
        });
        popup_window_store.setFocusable(false);
        popup_window_store.showAtLocation((View) findViewById(R.id.bottom_menu), Gravity.TOP, Transfomer.dip2px(this, 40), Transfomer.dip2px(this, 40));
    }

    /**
     * Keeps the text edits and returns to the main menu; the snapshot lists stay until the next
     * saveCurTextList.
     */
    @Override
    public void onFontToolConfirm() {
        mMenuButton.setActivated(true);
        mStickerControlView.clearSelected();
        onHide();
        onStickerOperModeChange(StickerView.StickerOperMode.STICKER_ALL);
    }

    /**
     * Applies spacing to the selected text. The first change stores the unspaced text in textMap
     * and each change re-inserts spacing into that stored text, so going from 2 to 0 returns the
     * original letters.
     */
    @Override
    public void onFontToolSpaceChanged(int space) {
        Log.i("font space", space + "");
        if (mCurrentViewImage != null && mCurrentViewImage.getView() instanceof TextView) {
            MagicTextView mCurrentText = (MagicTextView) mCurrentViewImage.getView();
            String text = textMap.get(mCurrentText.hashCode());
            if (textSpaces.containsKey(mCurrentText.hashCode())) {
                textSpaces.remove(mCurrentText.hashCode());
            }
            textSpaces.put(mCurrentText.hashCode(), space);
            if (text == null) {
                textMap.put(mCurrentText.hashCode(), mCurrentText.getText().toString());
                text = mCurrentText.getText().toString();
            }
            mCurrentText.setText(com.nordetix.fontphoto.util.TextUtils.insertHorizontalSpace(text, space));
        }
    }

    /**
     * The edit handle behaves like a double click on the text.
     */
    @Override
    public void onStickerEditPressed(StickerView.ViewImage sticker) {
        onTextDoubleClick(sticker);

    }

    @Override
    public void onStickerSwapPressed(StickerView.ViewImage sticker) {
        if (sticker != null) {
            onSwapSticker(sticker);
        }
    }

    private void onSwapSticker(StickerView.ViewImage sticker) {
        sticker.swap(true);
    }

    /**
     * Applies a tapped typeface to the selected text: the path is the group's directory plus the
     * childPosition-th name from File.list() of it, and a font that fails to load is logged and
     * ignored. Returns false so the list's own click handling continues.
     */
    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        if (mCurrentViewImage != null && mCurrentViewImage.getView() instanceof TextView) {
            MagicTextView mCurrentText = (MagicTextView) mCurrentViewImage.getView();
            try {
                String path = typefaceCateList.get(groupPosition).getStickerDirPath() + "/" + new File(typefaceCateList.get(groupPosition).getStickerDirPath()).list()[childPosition];
                Typeface t = Typeface.createFromFile(path);
                mCurrentText.setTypefacePath(path);
                mCurrentText.setTypeface(t);
            } catch (Exception e) {
                Log.i("typeface", "字体不可用");
                e.printStackTrace();
            }
        }

        return false;
    }

    private void setItemChecked(int groupPosition, int childPosition) {
        if (left_drawer != null) {
            int numberOfGroupThatIsOpened = 0;
            for (int i = 0; i < groupPosition; i++) {
                if (left_drawer.isGroupExpanded(i)) {
                    // 记录经过几个不同Item点击的position
                    numberOfGroupThatIsOpened += typefaceAdapter.getChildrenCount(i);
                }
            }
            int position = numberOfGroupThatIsOpened + groupPosition + childPosition + 1;
            System.out.println("groupPosition=" + groupPosition + ", childPosition=" + childPosition + ", position=" + position + ", isItemChecked=" + left_drawer.isItemChecked
                    (position));
            // 图片列表选中
            if (!left_drawer.isItemChecked(position)) {
                left_drawer.setItemChecked(position, true);
            }
        }
    }

    /**
     * Touches that no view consumed reach the activity, so a tap on empty space closes the
     * typeface drawer and the store button before normal handling.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (left_drawer.getVisibility() == View.VISIBLE) {
            left_drawer.setVisibility(View.GONE);
            if (fragment != null && fragment instanceof TextToolsFragment) {
                TextToolsFragment ttf = (TextToolsFragment) fragment;
                ttf.hideStore();
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * Colour sticker that colour and opacity changes apply to; set on selection or when a sticker
     * is added, cleared on confirm.
     */
    private ColorStickerView mCurrentSticker;

    /**
     * Colours the current colour sticker; does nothing when none is current.
     */
    @Override
    public void onStickerColorChange(int color) {
        if (mCurrentSticker != null) {
            mCurrentSticker.setColor(color, true);
        }
    }

    /**
     * Adds a colour sticker of the chosen image and makes it current so colour and opacity changes
     * apply to it; at MAX_STICKER_COUNT a toast shows instead.
     */
    @Override
    public void onStickerChecked(String stickerUrl, int cateId) {
        if (mStickerControlView.getMyStickerCount() < Constant.MAX_STICKER_COUNT) {
            ColorStickerView colorStickerView = new ColorStickerView(this);
            mCurrentSticker = colorStickerView;
            colorStickerView.setSticker(stickerUrl, cateId);
            mStickerControlView.addSticker(colorStickerView, resultSize.getViewWidth(), resultSize.getViewHeight());
        } else {// 达到最大限制
            ToastUtil.showToast(this, R.string.ft_edit_sticker_max_num);
        }
    }

    /**
     * Opacity is inverted into the value passed to setAlpha: 0 gives 255 and 200 gives 55.
     */
    @Override
    public void onStickerOpacityChanged(int opacity) {
        if (mCurrentSticker != null) {
            currentStickerOpacity = opacity;
            mCurrentSticker.setAlpha(255 - opacity);
        }
    }

    /**
     * Back to the store with nothing selected; the store's result reloads a list or restores the
     * menu.
     */
    @Override
    public void onBackStickerStoreClick() {
        mStickerControlView.clearSelected();
        FontStoreActivity.startActivityForResult(this, REQUEST_CODE_STICKER_STORE, StoreType.TYPE_STICKER);
    }

    /**
     * Leaves the sticker tool: drops the current colour sticker reference and returns to the main
     * menu.
     */
    @Override
    public void onStickerConfirm() {
        mMenuButton.setActivated(true);
        mStickerControlView.clearSelected();
        mCurrentSticker = null;
        onHide();
        onStickerOperModeChange(StickerView.StickerOperMode.STICKER_ALL);
    }

    /**
     * Code_ImageEffectFragment loads the decoded image with only the confirmed filter applied into
     * the GPU preview, so the adjustments are previewed on that image and not on one that already
     * has the effects.
     */
    @Override
    public void onEditMenuClick(int code) {
        // Cached saves are dropped and the menu button hidden for any code; only the adjustment
        // tool starts the worker.
        resavePic();
        mMenuButton.setVisibility(View.GONE);
        if (code == EditMenuManagerFragment.Code_ImageEffectFragment) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // SHOW_SAVE_PROGRESS only shows the overlay here; WHAT_BITMAP_WITH_FILTER
                    // hides it after the first filtered frame or the one-second wait.
                    mHandler.sendEmptyMessage(SHOW_SAVE_PROGRESS);
                    // 获取带滤镜的原图
                    Bitmap filerOriginBitmap = getOriginalBitmapWithFilter();
                    // 滤镜GPUImage预览
                    Message msg = mHandler.obtainMessage(WHAT_BITMAP_WITH_FILTER, filerOriginBitmap);
                    mHandler.sendMessage(msg);
                }
            }).start();
        }
    }

    /**
     * Fresh decode with the confirmed colour filter re-applied; if the filter throws, the
     * unfiltered decode is returned.
     */
    private Bitmap getOriginalBitmapWithFilter() {
        Bitmap originalBitmap = RCImageUtils.decodeSampledBitmapFromFile(imagePath, resultSize.getReqImageWidth(), resultSize.getReqImageHeight(), RCImageUtils
                .getImageAngle(imagePath));
        if (currentFilter != null) {
            try {
                originalBitmap = currentFilter.filterBitmap(ThirdVersionEditActivity.this, originalBitmap);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return originalBitmap;

    }

    /**
     * Saves in the background only when the current shape has no cached Uri; otherwise tells the
     * user it is already saved.
     */
    @Override
    public void onShareSave() {
        if (isSquareChecked) {
            if (squareImageUri == null) {
                saveImageAsync();
            } else {
                String suc = getString(R.string.ft_share_image_have_saved);
                ToastUtil.showToast(this, suc);
            }
        } else {
            if (arbitraryImageUri == null) {
                saveImageAsync();
            } else {
                String suc = getString(R.string.ft_share_image_have_saved);
                ToastUtil.showToast(this, suc);
            }
        }
    }

    /**
     * Saves on the calling thread and returns the Uri, or null if saveImage threw.
     */
    public Uri shareOtherSave() {
        mHandler.sendEmptyMessage(SHOW_SAVE_PROGRESS);
        Uri mSavedImageUri = null;
        try {
            mSavedImageUri = saveImage();
        } catch (Exception e) {
            mHandler.sendEmptyMessage(DISMISS_SAVE_PROGRESS_ONLY);
        }
        mHandler.sendEmptyMessage(DISMISS_SAVE_PROGRESS_ONLY);
        return mSavedImageUri;
    }

    /**
     * Reuses the cached Uri for the current shape, otherwise saves first; a save that returns null
     * sends nothing.
     */
    @Override
    public void onShareToInsta() {
        if (isSquareChecked) {// 是正方形，检测是否需要保存
            if (squareImageUri != null) {// 已经保存过正方形
                startInstagram(squareImageUri);

            }
            // 未保存正方形
            else {
                Uri uri = shareOtherSave();
                if (uri != null) {
                    startInstagram(uri);
                }
            }
        } else {// 不是正方形，检测是否需要保存
            if (arbitraryImageUri != null) {// 已经保存过
                startInstagram(arbitraryImageUri);
            }
            // 未保存
            else {
                Uri uri = shareOtherSave();
                if (uri != null) {
                    startInstagram(uri);
                }
            }
        }
    }

    private String getPhotoPath() {
        StringBuilder sb = new StringBuilder();
        sb.append(Constant.BASE_PATH).append(File.separatorChar).append(System.currentTimeMillis())
                .append(Constant.EXTENTION_RESULT_IMAGE);

        return sb.toString();
    }

    /**
     * Sends only if the app in Constant.PACKAGE_INSTAGRAM is installed, with the intent limited to
     * that package; otherwise shows a toast.
     */
    private void startInstagram(Uri uri) {
        // 先检测是否安装instagram
        if (RCAppUtils.isApplicationInstalled(this, Constant.PACKAGE_INSTAGRAM)) {
            Intent intent = getSendIntent(uri);
            intent.setPackage(Constant.PACKAGE_INSTAGRAM);
            startActivity(intent);
        } else {
            ToastUtil.showToast(getApplicationContext(), getString(R.string.ft_share_not_install_instagram), Toast.LENGTH_SHORT);
        }
    }

    private Intent getSendIntent(Uri uri) {
        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.send_text));
        intent.setType("image/*");
        return intent;
    }

    /**
     * Sends to the app in share_app_package when it is installed, reusing or creating the save for
     * the current shape. Otherwise a toast: when isAr() is false share_app_name fills the string's
     * format argument, when true the string is used without it.
     */
    @Override
    public void onShareToOther() {
        final String appPackage = getString(R.string.share_app_package);
        String appName = getString(R.string.share_app_name);
        // 先检测是否安装分享目标应用
        if (RCAppUtils.isApplicationInstalled(this, appPackage)) {
            if (isSquareChecked) {// 是正方形，检测是否需要保存
                if (squareImageUri != null) {// 已经保存过正方形
                    SendUtils.sendSingleImageToApplication(this, appPackage, getString(R.string
                            .send_text), squareImageUri);
                } else {
                    Uri uri = shareOtherSave();
                    if (uri != null) {
                        SendUtils.sendSingleImageToApplication(this, appPackage, getString(R.string.send_text),
                                uri);
                    }
                }
            } else {// 不是正方形，检测是否需要保存
                if (arbitraryImageUri != null) {// 已经保存过
                    SendUtils.sendSingleImageToApplication(this, appPackage, getString(R.string.send_text),
                            arbitraryImageUri);
                } else {
                    Uri uri = shareOtherSave();
                    if (uri != null) {
                        SendUtils.sendSingleImageToApplication(this, appPackage, getString(R.string.send_text),
                                uri);
                    }
                }
            }
        } else {
            if (!isAr()) {
                ToastUtil.showToast(getApplicationContext(), getString(R.string.ft_share_not_install_facebook, appName), Toast.LENGTH_SHORT);
            } else {
                ToastUtil.showToast(getApplicationContext(), getString(R.string.ft_share_not_install_facebook), Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     * True when the locale's language code ends with ar.
     */
    private boolean isAr() {
        Locale locale = getResources().getConfiguration().locale;

        return locale.getLanguage().endsWith("ar");
    }

    /**
     * Starts an ACTION_SEND with no target package. After shareOtherSave the cached field for the
     * shape already holds the new Uri, because saveImage stores it there, so the intent reads it
     * from that field.
     */
    @Override
    public void onShareToMore() {
        if (isSquareChecked) {
            if (squareImageUri != null) {// 已经保存过正方形
                Intent intent = getSendIntent(squareImageUri);
                startActivity(intent);
            } else {
                Uri uri = shareOtherSave();
                if (uri != null) {
                    Intent intent = getSendIntent(squareImageUri);
                    startActivity(intent);
                }
            }
        } else {// 不是正方形，检测是否需要保存
            if (arbitraryImageUri != null) {// 已经保存过
                Intent intent = getSendIntent(arbitraryImageUri);
                startActivity(intent);
            } else {
                Uri uri = shareOtherSave();
                if (uri != null) {
                    Intent intent = getSendIntent(arbitraryImageUri);
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * Previews the chosen shape: a square image needs no padding, so the background is
     * transparent, while a non-square one shows white as saveImage's padding will; unchecking
     * restores the share background.
     */
    @Override
    public void onSquareChecked(boolean isChecked) {
        isSquareChecked = isChecked;
        if (isChecked) {
            if (resultSize.getViewWidth() == resultSize.getViewHeight()) {
                jl.setBackgroundColor(android.graphics.Color.TRANSPARENT);
            } else {
                jl.setBackgroundColor(android.graphics.Color.WHITE);
            }
        } else {
            jl.setBackgroundResource(R.drawable.ft_bg_share_square_bg);
        }
    }

    private boolean mSaved = false;
    /**
     * Album Uris of the last save per shape; null means not saved since the last change, and
     * resavePic sets both to null.
     */
    private Uri squareImageUri = null;
    private Uri arbitraryImageUri = null;
    private boolean squareSaved = false;
    private boolean arbitrarySaved = false;

    /**
     * Shows the overlay, saves on a worker thread and posts DISMISS_SAVE_PROGRESS with the Uri,
     * which shows the saved or failed toast.
     */
    private void saveImageAsync() {
        mHandler.sendEmptyMessage(SHOW_SAVE_PROGRESS);
        new Thread(new Runnable() {
            @Override
            public void run() {
                Uri uri = saveImage();
                Message msg = new Message();
                msg.what = DISMISS_SAVE_PROGRESS;
                msg.obj = uri;
                mHandler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * 保存图片到相册
     */
    private Uri saveImage() {
        // Returns the cached Uri for the current shape if there is one. Otherwise jl is drawn into
        // an ARGB_8888 bitmap of the view size; for square output that render is fitted with
        // ImageUtils.fitCenter onto a 2048×2048 canvas filled white. The result is written to the
        // album and its Uri cached for the shape.
        Uri mSavedImageUri = null;
        Bitmap savedBitmap;
        if (!isSquareChecked) {
            if (arbitraryImageUri != null) {
                mSavedImageUri = arbitraryImageUri;
                return mSavedImageUri;
            }
            savedBitmap = Bitmap.createBitmap(resultSize.getViewWidth(), resultSize.getViewHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(savedBitmap);
            jl.drawOnCanvas(canvas);
        } else {
            if (squareImageUri != null) {
                mSavedImageUri = squareImageUri;
                return mSavedImageUri;
            }
            savedBitmap = Bitmap.createBitmap(resultSize.getViewWidth(), resultSize.getViewHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(savedBitmap);
            jl.drawOnCanvas(canvas);
            Bitmap squareBitmap = Bitmap.createBitmap(2048, 2048, Bitmap.Config.ARGB_8888);
            Canvas squcanvas = new Canvas(squareBitmap);
            squcanvas.drawColor(android.graphics.Color.WHITE);
            Matrix matrix = new Matrix();
            ImageUtils.fitCenter(matrix, savedBitmap, 2048, 2048);
            squcanvas.drawBitmap(savedBitmap, matrix, null);
            savedBitmap = squareBitmap;
        }
        boolean needWatermark = PrefsUtil.getBoolean(this, Constant.PREFS_FILE, Constant.ADD_WATERMARK, true);
        if (needWatermark)
            mSavedImageUri = null;

        if (savedBitmap != null) {
            mSavedImageUri = ImageUtils.saveBitmap2Album(this, savedBitmap);
        }
        // The rendered bitmap is recycled after the album write, so only the stored image keeps
        // the result.
        if (savedBitmap != null) {
            savedBitmap.recycle();
        }
        if (!isSquareChecked) {
            arbitrarySaved = true;
            arbitraryImageUri = mSavedImageUri;
        } else {
            squareSaved = true;
            squareImageUri = mSavedImageUri;
        }
        isSquareWhenSave = isSquareChecked;
        return mSavedImageUri;
    }

    /**
     * Inflates the pinned group header for the typeface drawer at full width, centred.
     */
    @Override
    public View getPinnedHeader() {
        ViewGroup headerView = (ViewGroup) getLayoutInflater().inflate(R.layout.expandable_listview_group_item, null);
        // 宽度使用拉伸
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        llp.gravity = Gravity.CENTER;
        headerView.setLayoutParams(llp);
        return headerView;
    }

    /**
     * Shows the first visible group's name up to the first underscore, so General_ABC reads
     * General, with the up icon and selected colour when expanded and the down icon and normal
     * colour otherwise.
     */
    @Override
    public void updatePinnedHeader(View headerView, int firstVisibleGroupPos, boolean isExpanded) {
        if (typefaceAdapter != null) {
            StickerCate firstVisibleGroup = (StickerCate) typefaceAdapter.getGroup(firstVisibleGroupPos);
            TextView textView = (TextView) headerView.findViewById(R.id.tv_typefacecate_name);
            ImageView iv_group_indicator = (ImageView) headerView.findViewById(R.id.iv_group_indicator);
            textView.setText(firstVisibleGroup.getName().split("_")[0]);
            if (isExpanded) {
                iv_group_indicator.setImageResource(R.drawable.icon_expandable_up);
                headerView.setBackgroundColor(getResources().getColor(R.color.expan_group_item_selected));
            } else {
                iv_group_indicator.setImageResource(R.drawable.icon_expandable_down);
                headerView.setBackgroundColor(getResources().getColor(R.color.expan_group_item_normal));
            }
        }
    }

    /**
     * The null check guards calls made before initStickerManager has created the view.
     */
    @Override
    public void onStickerOperModeChange(StickerView.StickerOperMode mode) {
        if (mStickerControlView != null) {
            mStickerControlView.setCurStickerOperMode(mode);
        }
    }

    /**
     * Action bar animation frames move the content margins.
     */
    @Override
    public void onAnimationUpdate(int value) {
        setConentAnimValue(value);
    }

    /**
     * marginTop = bar height - |value| and marginBottom = |value|, so their sum stays the bar
     * height and the content keeps its height while sliding. With a 168 px bar and value -84, both
     * margins are 84.
     */
    public void setConentAnimValue(int value) {
        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) fl_content.getLayoutParams();
        int marginTop = getResources().getDimensionPixelSize(R.dimen.custom_action_bar_height) - Math.abs(value);
        int marginBottom = getResources().getDimensionPixelSize(R.dimen.custom_action_bar_height) - marginTop;
        mlp.setMargins(0, marginTop, 0, marginBottom);
        Log.e("MarginTop", marginTop + " MarginTop+marginBottom=:");
        fl_content.setLayoutParams(mlp);
    }

    /**
     * Back goes through the current tool: share asks about unsaved output, text tools cancel their
     * edits, a sticker list confirms, and the edit manager closes from its root menu or cancels
     * the filter or the adjustments and returns to that root menu. With no tool open it takes the
     * unsaved-image path to leave.
     */
    @Override
    public void onBackPressed() {
        FragmentManager fm = getSupportFragmentManager();
        Fragment f = fm.findFragmentById(R.id.bottom_menu);
        if (f != null) {
            if (f instanceof ShareFragment) {
                isImageSaved(true);
            } else if (f instanceof TextToolsFragment) {
                onFontToolCancel();
            } else if (f instanceof FontStickerListFragment) {
                onStickerConfirm();
            } else if (f instanceof EditMenuManagerFragment) {
                EditMenuManagerFragment menuFragment = (EditMenuManagerFragment) f;
                Fragment childFragment = menuFragment.getCurrentChildFragment();
                if (childFragment instanceof EditMenuFragment) {
                    fm.beginTransaction().remove(f).commitAllowingStateLoss();
                    showActionBar();
                    mMenuButton.clearAnimation();
                    iv_transfer.setRotationX(0);
                    new ViewWrap(mMenuButton).setMarginBottom(0);
                    mIsMenuOpen = false;
                } else if (childFragment instanceof FilterListFragment) {
                    menuFragment.changeFragment(new EditMenuFragment());
                    onFilterCancel();
                } else if (childFragment instanceof ImageEffectFragment) {
                    onEffectCancel();
                    menuFragment.changeFragment(new EditMenuFragment());
                }
            }
        } else {
            isImageSaved(true);
        }
    }

    /**
     * Checks the cached Uri for the current shape. If it is missing, the unsaved dialog decides;
     * otherwise toMain returns from the share screen to editing with an ad, or finishes when not
     * on it, and toMain false opens the picker.
     */
    private void isImageSaved(boolean toMain) {
        if (isSquareChecked) {// 是正方形，检测是否需要保存
            if (squareImageUri == null) {
                // 这里显示不保存的对话框
                showMaterialDialog(toMain);
            }
            // 已经保存过
            else {
                if (toMain) {
                    Fragment curFragment = getCurFragment();
                    if (curFragment != null && curFragment instanceof ShareFragment) {
                        restoreView();
                        mToolBar.showEditLayout();
                        onHide();
                        onStickerOperModeChange(StickerView.StickerOperMode.STICKER_ALL);
                        Appodeal.show(this, 2);
                    } else {
                        finish();
                    }
                } else {
                    toImagePick();
                }
            }
        } else {// 不是正方形，检测是否需要保存
            if (arbitraryImageUri == null) {
                // 这里显示不保存的对话框
                showMaterialDialog(toMain);
            }
            // 已经保存过
            else {
                if (toMain) {
                    Fragment curFragment = getCurFragment();
                    if (curFragment != null && curFragment instanceof ShareFragment) {
                        restoreView();
                        mToolBar.showEditLayout();
                        onStickerOperModeChange(StickerView.StickerOperMode.STICKER_ALL);
                        onHide();
                        Appodeal.show(this, 2);
                    } else {
                        finish();
                    }
                } else {
                    toImagePick();
                }
            }
        }
    }

    /**
     * Undoes the share-screen square: jl fills the area below the ad banner with the edit margins
     * and a transparent background.
     */
    private void restoreView() {
        RelativeLayout.LayoutParams jlLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        jlLp.addRule(RelativeLayout.BELOW, R.id.snb_ad);
        jlLp.setMargins(0, getResources().getDimensionPixelSize(R.dimen.edit_view_margin_top), 0, getResources().getDimensionPixelSize(R.dimen.edit_view_margin_bottom));
        jl.setLayoutParams(jlLp);
        jl.setBackgroundColor(Color.TRANSPARENT);
    }

    public Fragment getCurFragment() {
        return getSupportFragmentManager().findFragmentById(R.id.bottom_menu);
    }

    /**
     * StickerView calls showGrid and hideGrid through the OnGridListener set in
     * initStickerManager, toggling guide lines on the image.
     */
    @Override
    public void showGrid() {
        imageView.setShowLines(true);
    }

    @Override
    public void hideGrid() {
        imageView.setShowLines(false);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * After recreation the fragment manager has restored the tool fragment while onCreate rebuilt
     * the views; with a tool showing, the bars are hidden, and for text tools the drawer is
     * rebuilt and the fragment field points at the restored fragment.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        Fragment f = getCurFragment();
        if (f != null) {
            hideActionBar();
            hideMenuButton();
        }

        if (f != null && f instanceof TextToolsFragment) {
            typefaceCateList = DatabaseHelper.getStickerDatabase(this).getDownloadedStickerCatesByType(StoreType.TYPE_TYPEFACE);
            typefaceCateList.add(localTypefaceStickerCate);
            typefaceAdapter = new TypefaceAdapter(this, typefaceCateList);
            left_drawer.setAdapter(typefaceAdapter);
            left_drawer.setVisibility(View.VISIBLE);
            fragment = f;
            TextToolsFragment ttf = (TextToolsFragment) f;
            ttf.hideStore();
            left_drawer.expandGroup(0, true);
            for (int i = 1; i < typefaceCateList.size(); i++) {
                left_drawer.collapseGroup(i);
            }
        }

    }

    /**
     * The banner may be null when loadAd failed, hence the checks here and in onPause and
     * onDestroy.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (smartNativeBannerLayout != null)
            smartNativeBannerLayout.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (smartNativeBannerLayout != null)
            smartNativeBannerLayout.onPause();
    }

    /**
     * Releases the banner and the exit dialog when they were created.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (smartNativeBannerLayout != null)
            smartNativeBannerLayout.onDestory();
        if (mExitDialog != null)
            mExitDialog.release();
    }


    /**
     * Sets up the banner, the exit dialog whose click exits the app through FontApplication, and
     * the Appodeal video callbacks; exceptions are only logged so a failed ad setup does not stop
     * editing.
     */
    private void loadAd() {
        try {
            smartNativeBannerLayout = (SmartNativeBannerLayout) findViewById(R.id.snb_ad);
            smartNativeBannerLayout.initAd(SmartNativeBannerLayout.TYPE.FBNATIVE_AND_ADMOBBANNER);
            mExitDialog = new RCExitAdDialog(this, RCExitAdDialog.STYLE_FULLSCREEN);
            mExitDialog.setExitClickListener(new RCExitAdDialog.ExitClickListener() {
                @Override
                public void onClick(RCExitAdDialog exitAd) {
                    ((FontApplication) getApplication()).exit();
                }
            });
            initAdListener();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When the skippable video fails to load, the full-screen ad built on save is shown instead,
     * if one exists.
     */
    private void initAdListener() {
        Appodeal.setSkippableVideoCallbacks(new SkippableVideoCallbacks() {
            @Override
            public void onSkippableVideoLoaded() {

            }

            @Override
            public void onSkippableVideoFailedToLoad() {
                if (mFullScreenAd != null) {
                    mFullScreenAd.show();
                }
            }

            @Override
            public void onSkippableVideoShown() {

            }

            @Override
            public void onSkippableVideoFinished() {

            }

            @Override
            public void onSkippableVideoClosed() {

            }
        });
    }

    @Override
    public void onAdLoaded() {

    }

    @Override
    public void onAdOpened() {

    }

    @Override
    public void onAdClosed() {
    }

    /**
     * On a load failure reported through OnAdStateChangeListener, an Appodeal ad is shown instead.
     */
    @Override
    public void onAdLoadFailed(int errorCode) {
        Appodeal.show(this, 1);
    }

    @Override
    public void onAdCannotShow(int errorCode) {

    }
}
