/*
 * Lets the user pick a crop area on a photo and writes the cropped region to a JPEG file. On
 * attach it asks the host activity, which must implement OnImageCropListener and extend
 * BaseActivity, for a source Uri and save path, then starts an asynchronous decode that reports
 * back through mHandler. The handler stores the preview bitmap and the source dimensions, swapped
 * for the orientation angle. The ratio buttons fix the crop view's aspect ratio and pick the
 * output Size from mRadioSizes. On confirm, a worker thread scales the crop rectangle to source
 * pixels, maps it into file orientation, decodes only that region, turns it upright and saves it,
 * then posts the path back so the host callback runs on the main thread.
 */
package com.nordetix.filtereditor.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.finnalwin.fontlab.R;
import com.nordetix.filtereditor.Constants;
import com.nordetix.filtereditor.activity.BaseActivity;
import com.nordetix.filtereditor.bean.Size;
import com.nordetix.filtereditor.crop.view.CropImageView;
import com.nordetix.filtereditor.prefs.ApplicationPerferences;
import com.nordetix.filtereditor.utils.FileUtils;
import com.nordetix.filtereditor.widget.StatefulImageButton;
import com.nordetix.filtereditor.widget.StatefulTextView;
import com.nordetix.fontphoto.util.PrefsUtil;
import com.nordetix.fontphoto.util.ToastUtil;
import com.nordetix.fontphoto.view.HelpBackgroundView;
import com.nordetix.fontphoto.view.ViewWrap;
import com.nordetix.moreapp.util.BitmapDecoder;
import com.nordetix.moreapp.util.RCImageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class ImageCropFragment extends Fragment implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {

    /**
     * Message codes handled by mHandler. The two image codes are passed to BitmapDecoder's
     * constructor for its result; the two crop codes are sent by the worker thread in
     * processCropImage.
     */
    private static final int MSG_WHAT_CROP_SUCCESS = 1003;
    private static final int MSG_WHAT_CROP_FAIL = 1004;
    private static final int MSG_WHAT_IMAGE_LOADED = 1005;
    private static final int MSG_WHAT_IMAGE_LOAD_FAILED = 1006;

    /**
     * Orientation angles in degrees, compared against the value from RCImageUtils.getImageAngle;
     * rotateRect treats both 0 and 360 as no rotation.
     */
    private static final int ANGLE_90 = 90;
    private static final int ANGLE_180 = 180;
    private static final int ANGLE_270 = 270;
    private static final int ANGLE_CIRCLE = 360;

    /**
     * Upper bound for the preview decode size; initData clamps the screen width to it, so a 1080
     * px wide screen requests 720 and a 480 px one requests 480.
     */
    private static final int MAX_IMAGE_WIDTH = 720;

    /**
     * JPEG quality handed to Bitmap.compress in saveBitmap, on its 0 to 100 scale.
     */
    private static final int PICTURE_SAVE_QUALITY = 80;

    /**
     * Keys of the Bundle the host returns from onImageCroperCreate; initData reads IMAGE_URI as a
     * Parcelable Uri and RESULT_SAVE_PATH as a String.
     */
    public static final String IMAGE_URI = "uri";
    public static final String RESULT_SIZE = "result_size";
    public static final String RESULT_SAVE_PATH = "result_save_path";
    public static final String CROP_STYLE = "crop_mode";
    public static final String SHOW_HELP = "show_help";
    public static final String STYLE_ANY = "change";
    public static final String STYLE_ONE_ONE = "1:1";
    public static final String STYLE_FOUR_THREE = "4:3";
    public static final String STYLE_THREE_FOUR = "3:4";

    /**
     * Becomes true once the loaded message has delivered the preview and set mRotate; onResume
     * re-decodes the preview only after that, because initSourceBitmap reads the file at mPath
     * with mRotate.
     */
    private boolean isImageCopied = false;

    /**
     * decodes the source image asynchronously
     */
    private BitmapDecoder mBitmapDecoder;

    /**
     * mSavePath may be null, in which case getSavePath falls back to a fresh temp file path for
     * the output.
     */
    private Uri mImageUri;
    private String mSavePath;

    private LinearLayout ll_radio;
    private CropImageView mCIV;
    private StatefulImageButton bt_ratio_free, bt_ratio_1_1, bt_ratio_2_3, bt_ratio_3_4, bt_ratio_9_16;
    private StatefulTextView tv_radio_free, tv_radio_1_1, tv_radio_2_3, tv_radio_3_4, tv_radio_9_16;
    /**
     * Output sizes from Constants: index 0 is used for 1:1, indices 1 and 2 for the two 2:3
     * orientations, 3 and 4 for 3:4, 5 and 6 for 9:16, and index 7 as the base for a free crop.
     */
    private List<Size> mRadioSizes;

    /**
     * Size the crop is produced at: getSampleSize uses its image dimensions,
     * getSourceImageCropRect squares the rectangle when its width equals its height, and it is
     * handed to the host on success.
     */
    private Size mResultSize;
    /**
     * Preview shown in the crop view; its pixel dimensions are the denominators when crop
     * coordinates are scaled up to source pixels.
     */
    private Bitmap mBitmap;

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment, so
     * results posted by the decoder and by the crop thread are handled there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Every message, failures included, falls through to unlock orientation and dismiss
            // the waiting dialog opened by initData or handleConfirm.
            switch (msg.what) {
                case MSG_WHAT_CROP_SUCCESS:
                    // The path returned by cropImage on the worker thread.
                    String image = (String) msg.obj;
                    ((OnImageCropListener) getActivity()).onImageCroped(image, mResultSize);
                    break;
                case MSG_WHAT_CROP_FAIL:
                    ToastUtil.showToast(getActivity(), R.string.ft_edit_oper_fail, Toast.LENGTH_LONG);
                    break;
                case MSG_WHAT_IMAGE_LOADED:
                    ImageCropFragment.this.isImageCopied = true;
                    mBitmap = (Bitmap) msg.obj;
                    mCIV.setImageBitmap(mBitmap);
                    // The angle and header bounds are read from the file at mPath, the same file
                    // cropByRect later decodes regions from.
                    mRotate = RCImageUtils.getImageAngle(mPath);
                    BitmapFactory.Options opt = new BitmapFactory.Options();
                    opt = RCImageUtils.getImageSourceOptions(opt, new File(mPath));
                    // For 90 and 270 the file's pixels lie sideways, so the upright width is the
                    // file height; a 3000x4000 file at 90 degrees gives mSourceWidth 4000 and
                    // mSourceHeight 3000.
                    if (mRotate == ANGLE_90 || mRotate == ANGLE_270) {
                        mSourceWidth = opt.outHeight;
                        mSourceHeight = opt.outWidth;
                    } else {
                        mSourceWidth = opt.outWidth;
                        mSourceHeight = opt.outHeight;
                    }
                    break;
                case MSG_WHAT_IMAGE_LOAD_FAILED:
                    imageCreateFailed();
                    break;
            }
            ((BaseActivity) getActivity()).unLockScreenOrientation();
            dismissWaitingDialog();
        }
    };

    /**
     * Source dimensions in upright orientation, set when the image is loaded and used by
     * rotateRect and getSourceImageCropRect.
     */
    private int mSourceWidth;
    private int mSourceHeight;
    private int mRotate;
    /**
     * Requested preview size, min(screen width, 720), used for both width and height bounds.
     */
    private int mSourceBitmapReqWidth;
    /**
     * Temp file the decoder is given as target; the preview re-decode and the full-resolution
     * region decode both read it.
     */
    private String mPath;
    /**
     * False means a free crop; on confirm, onClick then derives mResultSize from the shape of the
     * crop rectangle.
     */
    private boolean fixedRatio = true;
    private boolean isSquare = false;
    private FrameLayout mAcneHelpView;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        initData();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching; the container attaches the returned view.
        View contentView = inflater.inflate(R.layout.fragment_image_handle, container, false);
        initView(contentView);
        return contentView;
    }

    private void initActionbar(View contentView) {
        contentView.findViewById(R.id.ib_close).setOnClickListener(this);
        contentView.findViewById(R.id.ib_confirm).setOnClickListener(this);
    }

    private void initView(View contentView) {
        initCropView(contentView);
        initRadio(contentView);
        initActionbar(contentView);
        // The preference flag is cleared as soon as it is read, so the help overlay is shown only
        // the first time this view is built; touching its background hides it.
        boolean isFirstLanuchFodder = PrefsUtil.getBoolean(getActivity(),
                "config", "isFirstLanuchCrop", true);
        if (isFirstLanuchFodder) {
            PrefsUtil.setBoolean(getActivity(), "config", "isFirstLanuchCrop", false);
            mAcneHelpView = (FrameLayout) contentView.findViewById(R.id.help_acne_layout);
            mAcneHelpView.setVisibility(View.VISIBLE);
            View iv_tip = contentView.findViewById(R.id.iv_tip);
            ViewWrap wrap = new ViewWrap(iv_tip);
            // Raises the tip by the tool bar height so it sits above the bar.
            wrap.setMarginBottom(getResources().getDimensionPixelSize(R.dimen.ll_text_tool_height));
            HelpBackgroundView mHelpBackgroundView = (HelpBackgroundView) contentView.findViewById(R.id.help_bg);
            mHelpBackgroundView.setOnBgTouchListener(new HelpBackgroundView.OnHelpBGTouchListener() {

                @Override
                public void onHelpBgTouch() {
                    mAcneHelpView.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Each ratio button gets a normal drawable and two selected ones; for paired ratios the third
     * is the swapped orientation icon. Free starts selected, matching the unfixed crop view set in
     * initCropView.
     */
    private void initRadio(View contentView) {
        ll_radio = (LinearLayout) contentView.findViewById(R.id.rg_radio);
        ll_radio.setBackgroundColor(getResources().getColor(R.color.bg_image_crop_rg_radio));

        bt_ratio_free = (StatefulImageButton) contentView.findViewById(R.id.bt_ratio_free);
        bt_ratio_free.setOnClickListener(this);
        bt_ratio_free.setDrawableRes(R.drawable.fe_icon_free_normal, R.drawable.fe_icon_free_pressed, R.drawable.fe_icon_free_pressed);
        bt_ratio_free.setState(StatefulImageButton.SELECTED_FIRST);
        bt_ratio_1_1 = (StatefulImageButton) contentView.findViewById(R.id.bt_ratio_1_1);
        bt_ratio_1_1.setOnClickListener(this);
        bt_ratio_1_1.setDrawableRes(R.drawable.fe_icon_1_1_normal, R.drawable.fe_icon_1_1_pressed, R.drawable.fe_icon_1_1_pressed);
        bt_ratio_2_3 = (StatefulImageButton) contentView.findViewById(R.id.bt_ratio_2_3);
        bt_ratio_2_3.setDrawableRes(R.drawable.fe_icon_2_3_normal, R.drawable.fe_icon_2_3_pressed, R.drawable.fe_icon_3_2_pressed);
        bt_ratio_2_3.setOnClickListener(this);
        bt_ratio_3_4 = (StatefulImageButton) contentView.findViewById(R.id.bt_ratio_3_4);
        bt_ratio_3_4.setDrawableRes(R.drawable.fe_icon_3_4_normal, R.drawable.fe_icon_3_4_pressed, R.drawable.fe_icon_4_3_pressed);
        bt_ratio_3_4.setOnClickListener(this);
        bt_ratio_9_16 = (StatefulImageButton) contentView.findViewById(R.id.bt_ratio_9_16);
        bt_ratio_9_16.setDrawableRes(R.drawable.fe_icon_9_16_normal, R.drawable.fe_icon_9_16_pressed, R.drawable.fe_icon_16_9_pressed);
        bt_ratio_9_16.setOnClickListener(this);

        tv_radio_free = (StatefulTextView) contentView.findViewById(R.id.tv_radio_free);
        // Each label gets its first and second text plus its normal and pressed colours; paired
        // ratios use the swapped ratio as second text.
        tv_radio_free.setRes(R.string.radio_free, R.string.radio_free,
                getResources().getColor(R.color.image_crop_tv_normal),
                getResources().getColor(R.color.image_crop_tv_press));
        tv_radio_free.setState(StatefulTextView.SELECTED);
        tv_radio_1_1 = (StatefulTextView) contentView.findViewById(R.id.tv_radio_1_1);
        tv_radio_1_1.setRes(R.string.radio_1_1, R.string.radio_1_1,
                getResources().getColor(R.color.image_crop_tv_normal),
                getResources().getColor(R.color.image_crop_tv_press));
        tv_radio_2_3 = (StatefulTextView) contentView.findViewById(R.id.tv_radio_2_3);
        tv_radio_2_3.setRes(R.string.radio_2_3, R.string.radio_3_2,
                getResources().getColor(R.color.image_crop_tv_normal),
                getResources().getColor(R.color.image_crop_tv_press));
        tv_radio_3_4 = (StatefulTextView) contentView.findViewById(R.id.tv_radio_3_4);
        tv_radio_3_4.setRes(R.string.radio_3_4, R.string.radio_4_3,
                getResources().getColor(R.color.image_crop_tv_normal),
                getResources().getColor(R.color.image_crop_tv_press));
        tv_radio_9_16 = (StatefulTextView) contentView.findViewById(R.id.tv_radio_9_16);
        tv_radio_9_16.setRes(R.string.radio_9_16, R.string.radio_16_9,
                getResources().getColor(R.color.image_crop_tv_normal),
                getResources().getColor(R.color.image_crop_tv_press));
    }

    /**
     * Starts with a free ratio, in step with fixedRatio and the selected free button.
     */
    private void initCropView(View contentView) {
        mCIV = (CropImageView) contentView.findViewById(R.id.civ_image);
        mCIV.setFixedAspectRatio(false);
        fixedRatio = false;
    }

    protected boolean isTablet() {
        // Masks the size bits of screenLayout and compares with LARGE, so large and xlarge screens
        // both count.
        return (getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK) >=
                Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    private void initData() {
        // The size table depends on the image quality preference, read once at attach.
        mRadioSizes = Constants.getImageSizes(ApplicationPerferences.getImageQuality(getActivity()));

        Bundle paramsBundle = ((OnImageCropListener) getActivity()).onImageCroperCreate();
        mSavePath = paramsBundle.getString(RESULT_SAVE_PATH);
        mImageUri = paramsBundle.getParcelable(IMAGE_URI);
        // Only the screen width is used, as the bound for both preview dimensions.
        int[] screenSize = getScreenSize();
        mSourceBitmapReqWidth = screenSize[0];
        if (mSourceBitmapReqWidth > MAX_IMAGE_WIDTH) {
            mSourceBitmapReqWidth = MAX_IMAGE_WIDTH;
        }


        // The decoder posts IMAGE_LOADED with the bitmap in obj, or IMAGE_LOAD_FAILED, to
        // mHandler.
        mBitmapDecoder = new BitmapDecoder(getActivity(), mHandler, MSG_WHAT_IMAGE_LOADED, MSG_WHAT_IMAGE_LOAD_FAILED);
        mPath = FileUtils.getTempFilePath();
        // Dismissed in handleMessage once either decode result arrives.
        showWaitingDialog();
        mBitmapDecoder.decoderBitmapFromUriAsync(mImageUri, mPath,
                mSourceBitmapReqWidth, mSourceBitmapReqWidth);

        // Defaults to the first size until a ratio is picked; a free crop replaces it on confirm.
        mResultSize = mRadioSizes.get(0);
    }


    private void showWaitingDialog() {
        ((BaseActivity) getActivity()).showWaitingDialog();
    }

    private void dismissWaitingDialog() {
        ((BaseActivity) getActivity()).dismissWaitingDialog();
    }

    /**
     * load source bitmap
     */
    private void initSourceBitmap() throws Exception {
        // Re-decodes the preview from the temp file, applying mRotate; a null result becomes an
        // exception so callers can report failure, as onResume does through imageCreateFailed.
        mBitmap = RCImageUtils.decodeSampledBitmapFromFile(mPath, mSourceBitmapReqWidth, mSourceBitmapReqWidth, mRotate);
        if (mBitmap == null) {
            throw new Exception();
        }
        mCIV.setImageBitmap(mBitmap);
        System.gc();
    }

    @Override
    public void onResume() {
        super.onResume();
        // onPause dropped mBitmap, so the preview is rebuilt from the temp file on each resume
        // after the first load.
        if (isImageCopied) {
            try {
                initSourceBitmap();
            } catch (Exception e) {
                e.printStackTrace();
                imageCreateFailed();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Drops the preview reference while paused; processCropImage takes its own reference
        // before starting the worker thread.
        mBitmap = null;
        System.gc();
    }

    private int[] getScreenSize() {
        // Pixel width and height of the default display, returned as a two-element array.
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        return new int[]{dm.widthPixels, dm.heightPixels};
    }

    /**
     * Orientation stays locked and the dialog visible until handleMessage receives the crop
     * result.
     */
    private void handleConfirm() {
        ((BaseActivity) getActivity()).lockScreenOrientation();
        ((BaseActivity) getActivity()).showWaitingDialog();
        processCropImage();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_image_crop, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Pipeline: crop rect on the preview, scaled to upright source pixels, mapped into file
     * orientation, region decoded and turned upright, then saved; a null save path becomes an
     * IOException so the worker reports failure.
     */
    private String cropImage(Bitmap preview) throws IOException {
        Rect cropRect = getSourceImageCropRect(preview);
        cropRect = rotateRect(cropRect, mRotate);
        Bitmap bitmap = cropByRect(mResultSize, cropRect);
        String tempPath = saveBitmap(bitmap, true);
        if (tempPath == null) {
            throw new IOException();
        }
        return tempPath;
    }

    /**
     * Writes the bitmap as JPEG to getSavePath and returns that path; needRecyle frees the bitmap
     * after writing, as cropImage requests since it no longer needs it.
     */
    private String saveBitmap(Bitmap bitmap, boolean needRecyle) throws IOException {
        String tempFilePath = getSavePath();
        if (tempFilePath != null) {
            File file = new File(tempFilePath);

            // Parent folders and the file are created before the stream opens.
            createFile(file);
            FileOutputStream fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, PICTURE_SAVE_QUALITY, fos);
            fos.flush();
            fos.close();
            if (needRecyle) {
                bitmap.recycle();
            }
        }
        return tempFilePath;
    }

    private String getSavePath() {
        // Uses the host's path when given, otherwise a new temp file path.
        return mSavePath == null
                ? FileUtils.getTempFilePath() : mSavePath;
    }

    private void createFile(File file) throws IOException {
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        file.createNewFile();
    }

    /**
     * Maps a crop rect on the upright image back onto the unrotated source file.
     */
    private Rect rotateRect(Rect rect, int rotate) {
        Rect rotatedRect;
        // 0 and 360 return the same Rect object unchanged; any other angle not listed falls
        // through the switch and returns a new empty Rect.
        if (rotate == 0 || rotate == ANGLE_CIRCLE) {
            rotatedRect = rect;
        } else {
            int left = rect.left;
            int right = rect.right;
            int top = rect.top;
            int bottom = rect.bottom;
            rotatedRect = new Rect();
            switch (rotate) {
                // Example at 90 degrees with mSourceWidth 4000: upright rect left 100, top 200,
                // right 500, bottom 600 maps to file rect left 200, top 3500, right 600, bottom
                // 3900.
                case ANGLE_90:
                    rotatedRect.top = mSourceWidth - right;
                    rotatedRect.bottom = mSourceWidth - left;
                    rotatedRect.left = top;
                    rotatedRect.right = bottom;
                    break;
                case ANGLE_180:
                    // At 180 both axes are mirrored against the upright width and height.
                    rotatedRect.top = mSourceHeight - bottom;
                    rotatedRect.bottom = mSourceHeight - top;
                    rotatedRect.left = mSourceWidth - right;
                    rotatedRect.right = mSourceWidth - left;
                    break;
                case ANGLE_270:
                    // The inverse of the 90 case, mirroring the horizontal extent against the
                    // upright height instead.
                    rotatedRect.top = left;
                    rotatedRect.bottom = right;
                    rotatedRect.left = mSourceHeight - bottom;
                    rotatedRect.right = mSourceHeight - top;
                    break;
            }
        }
        return rotatedRect;
    }

    private Bitmap cropByRect(Size size, Rect cropRect) throws IOException {
        // Decodes only cropRect from the full-resolution temp file, shrunk by the sample size, so
        // the whole source never sits in memory; the region decoder is recycled in finally even if
        // decoding throws.
        BitmapRegionDecoder reginDecoder = BitmapRegionDecoder.newInstance(mPath, false);
        int sampleSize = getSampleSize(size, cropRect);
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = sampleSize;
        Bitmap tempBitmap;
        try {
            tempBitmap = reginDecoder.decodeRegion(cropRect, opts);
        } finally {
            reginDecoder.recycle();
        }
        Bitmap result;
        // The region comes out in file orientation; rotating by mRotate makes it upright, and the
        // intermediate bitmap is recycled once the rotated copy exists.
        if (mRotate != 0) {
            result = rotateBitmap(tempBitmap);
            tempBitmap.recycle();
            System.gc();
        } else {
            result = tempBitmap;
        }
        return result;
    }

    private Bitmap rotateBitmap(Bitmap bitmap) {
        Matrix matrix = new Matrix();
        // Rotates about the centre; createBitmap with a matrix sizes the result to the rotated
        // bounds, so at 90 or 270 width and height swap.
        matrix.postRotate(mRotate, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
    }

    /**
     * Picks the smallest whole divisor that brings both upright crop dimensions down to the target
     * image size. A 3000x2000 crop for a 1080x720 target gives ceil(2.78) = 3 on both axes, so 3;
     * the clamp to 1 covers a zero-sized crop, where ceil yields 0.
     */
    private int getSampleSize(Size size, Rect cropRect) {
        int cropedWidth;
        int cropedHeight;
        // cropRect arrives already in file orientation, so at 90 or 270 its height is the upright
        // width.
        if (mRotate == ANGLE_90 || mRotate == ANGLE_270) {
            cropedWidth = cropRect.height();
            cropedHeight = cropRect.width();
        } else {
            cropedWidth = cropRect.width();
            cropedHeight = cropRect.height();
        }
        int widthSample = (int) Math.ceil(((float) cropedWidth) / size.getImageWidth());
        int heightSample = (int) Math.ceil(((float) cropedHeight) / size.getImageHeight());
        widthSample = widthSample > heightSample ? widthSample : heightSample;
        return widthSample < 1 ? 1 : widthSample;
    }

    private Rect getSourceImageCropRect(Bitmap preview) {
        // Per-axis factors from preview to upright source pixels; a 540x720 preview of a 3000x4000
        // source gives about 5.56, so a crop left of 54 becomes 300.
        float scaleWidth = ((float) mSourceWidth) / preview.getWidth();
        float scaleHeight = ((float) mSourceHeight) / preview.getHeight();
        RectF cropRect = mCIV.getActualCropRect();
        int left = (int) (cropRect.left * scaleWidth);
        // Right and bottom come from the scaled left or top plus the scaled extent, each truncated
        // to int.
        int right = (int) (left + cropRect.width() * scaleWidth);
        int top = (int) (cropRect.top * scaleHeight);
        int bottom = (int) (top + cropRect.height() * scaleHeight);
        // For a square result size the longer side is cut to the shorter, so a 1001x1000 rectangle
        // becomes 1000x1000 by moving its right edge.
        if (mResultSize.getWidth() == mResultSize.getHeight()) {
            int min = Math.min(Math.abs(right - left), Math.abs(bottom - top));
            if (Math.abs(right - left) > Math.abs(bottom - top)) {
                right = left + Math.abs(bottom - top);
            } else {
                bottom = top + Math.abs(right - left);
            }
        }
        return new Rect(left, top, right, bottom);
    }

    private void imageCreateFailed() {
        ((OnImageCropListener) getActivity()).onImageCreateFail();
    }

    private void processCropImage() {
        // Cropping decodes a full-resolution region, so it runs off the UI thread. The result or
        // failure is posted back through mHandler so the activity callbacks run on the main
        // thread. Any Throwable, including running out of memory, is reported as
        // MSG_WHAT_CROP_FAIL. The preview is taken here, as onPause drops mBitmap on the main thread.
        final Bitmap preview = mBitmap;
        new Thread() {
            @Override
            public void run() {
                super.run();
                String path;
                try {
                    // cropImage also reads mResultSize, mRotate and the source dimensions, which
                    // are written on the main thread.
                    path = cropImage(preview);
                    Message msg = mHandler.obtainMessage();
                    msg.what = MSG_WHAT_CROP_SUCCESS;
                    msg.obj = path;
                    mHandler.sendMessage(msg);
                } catch (Throwable e) {
                    mHandler.sendEmptyMessage(MSG_WHAT_CROP_FAIL);
                    e.printStackTrace();
                }
            }

        }.start();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The menu save action confirms directly, without the free-crop size derivation that the
        // ib_confirm button does in onClick.
        if (item.getItemId() == R.id.action_save) {

            handleConfirm();


        } else if (item.getItemId() == android.R.id.home) {
            ((OnImageCropListener) getActivity()).onImageCropCancel();
        }
        // Every item is reported as handled.
        return true;
    }

    private void setCropRadio(int width, int height) {
        // Passes the ratio as the Size's width and height to the crop view.
        mCIV.setAspectRatio(width, height);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        RadioButton child = (RadioButton) group.getChildAt(checkedId);
        Size size = null;
        switch (checkedId) {
            case 1:
                child.setText(R.string.radio_1_1);
                size = mRadioSizes.get(0);
                break;
            case 2:
                if (!child.isActivated()) {
                    child.setActivated(true);
                    child.setText(R.string.radio_3_2);
                    size = mRadioSizes.get(1);
                } else {
                    child.setActivated(false);
                    child.setText(R.string.radio_2_3);
                    size = mRadioSizes.get(2);
                }
                break;
            case 3:
                if (!child.isActivated()) {
                    child.setActivated(true);
                    child.setText(R.string.radio_4_3);
                    size = mRadioSizes.get(3);
                } else {
                    child.setActivated(false);
                    child.setText(R.string.radio_3_4);
                    size = mRadioSizes.get(4);
                }
                break;
            case 4:
                if (!child.isActivated()) {
                    child.setActivated(true);
                    child.setText(R.string.radio_16_9);
                    size = mRadioSizes.get(5);
                } else {
                    child.setActivated(false);
                    child.setText(R.string.radio_9_16);
                    size = mRadioSizes.get(6);
                }
                break;
        }
        setCropRadio(size.getWidth(), size.getHeight());
        mResultSize = size;
    }

    @Override
    public void onClick(View v) {
        Size size = null;
        switch (v.getId()) {
            case R.id.ib_confirm:
                // Free crop: the longer side of the crop rectangle takes index 7's width, the
                // shorter scales by the aspect, e.g. a 400x300 crop with width 1080 gives
                // 1080x810.
                if (!fixedRatio) {
                    RectF cropRect;
                    try {
                        cropRect = mCIV.getActualCropRect();
                    } catch (Exception e) {

                        // If reading the crop rectangle throws, the preview is rebuilt from the
                        // temp file and the read is retried; a failure of the rebuild itself is
                        // ignored here.
                        try {
                            initSourceBitmap();
                        } catch (Exception e1) {
                        }
                        cropRect = mCIV.getActualCropRect();
                    }

                    float cropWidth = cropRect.width();
                    float cropHeight = cropRect.height();
                    int resultWidth, resultHeight, imageWidth, imageHeight;
                    if (cropWidth > cropHeight) {
                        resultWidth = mRadioSizes.get(7).getWidth();
                        resultHeight = (int) (resultWidth * (cropHeight / cropWidth));
                        imageWidth = mRadioSizes.get(7).getImageWidth();
                        imageHeight = (int) (imageWidth * (cropHeight / cropWidth));
                    } else {
                        // Portrait or square crops put index 7's width on the height instead.
                        resultHeight = mRadioSizes.get(7).getWidth();
                        resultWidth = (int) (resultHeight * (cropWidth / cropHeight));
                        imageHeight = mRadioSizes.get(7).getImageWidth();
                        imageWidth = (int) (imageHeight * (cropWidth / cropHeight));
                    }
                    mResultSize = new Size(resultWidth, resultHeight, imageWidth, imageHeight);
                }
                handleConfirm();
                break;
            case R.id.ib_close:
                ((OnImageCropListener) getActivity()).onImageCropCancel();
                break;
            case R.id.bt_ratio_free:
                // Only the ratio lock is released here; mResultSize is recomputed from the crop
                // shape when ib_confirm is pressed.
                isSquare = false;
                mCIV.setFixedAspectRatio(false);
                fixedRatio = false;

                // Every other button and label is reset before the chosen one is marked, keeping a
                // single selection.
                bt_ratio_1_1.setState(StatefulImageButton.UNSELECTED);
                bt_ratio_2_3.setState(StatefulImageButton.UNSELECTED);
                bt_ratio_3_4.setState(StatefulImageButton.UNSELECTED);
                bt_ratio_9_16.setState(StatefulImageButton.UNSELECTED);
                tv_radio_1_1.setState(StatefulTextView.UNSELECTED);
                tv_radio_2_3.setState(StatefulTextView.UNSELECTED);
                tv_radio_3_4.setState(StatefulTextView.UNSELECTED);
                tv_radio_9_16.setState(StatefulTextView.UNSELECTED);
                tv_radio_free.setState(StatefulTextView.SELECTED);

                bt_ratio_free.setState(StatefulImageButton.SELECTED_FIRST);
                break;
            case R.id.bt_ratio_1_1:
                isSquare = true;
                mCIV.setFixedAspectRatio(true);
                fixedRatio = true;
                bt_ratio_free.setState(StatefulImageButton.UNSELECTED);
                bt_ratio_2_3.setState(StatefulImageButton.UNSELECTED);
                bt_ratio_3_4.setState(StatefulImageButton.UNSELECTED);
                bt_ratio_9_16.setState(StatefulImageButton.UNSELECTED);

                tv_radio_free.setState(StatefulTextView.UNSELECTED);
                tv_radio_2_3.setState(StatefulTextView.UNSELECTED);
                tv_radio_3_4.setState(StatefulTextView.UNSELECTED);
                tv_radio_9_16.setState(StatefulTextView.UNSELECTED);

                tv_radio_1_1.setState(StatefulTextView.SELECTED);
                bt_ratio_1_1.setState(StatefulImageButton.SELECTED_FIRST);

                // The square size; getSourceImageCropRect also squares the source rectangle for
                // it.
                size = mRadioSizes.get(0);
                setCropRadio(size.getWidth(), size.getHeight());
                mResultSize = size;
                break;
            case R.id.bt_ratio_2_3:
                isSquare = false;
                mCIV.setFixedAspectRatio(true);
                fixedRatio = true;
                // Resetting the others to UNSELECTED means that coming back to a paired ratio
                // always restarts at its first orientation.
                bt_ratio_free.setState(StatefulImageButton.UNSELECTED);
                bt_ratio_1_1.setState(StatefulImageButton.UNSELECTED);
                bt_ratio_3_4.setState(StatefulImageButton.UNSELECTED);
                bt_ratio_9_16.setState(StatefulImageButton.UNSELECTED);

                tv_radio_free.setState(StatefulTextView.UNSELECTED);
                tv_radio_1_1.setState(StatefulTextView.UNSELECTED);
                tv_radio_3_4.setState(StatefulTextView.UNSELECTED);
                tv_radio_9_16.setState(StatefulTextView.UNSELECTED);

                tv_radio_2_3.setState(StatefulTextView.SELECTED);

                // cycles between the 2:3 and 3:2 orientation on repeated taps
                switch (bt_ratio_2_3.getState()) {
                    case StatefulImageButton.UNSELECTED:
                        bt_ratio_2_3.setState(StatefulImageButton.SELECTED_FIRST);
                        size = mRadioSizes.get(1);
                        tv_radio_2_3.setText(R.string.radio_2_3);
                        break;
                    case StatefulImageButton.SELECTED_FIRST:
                        bt_ratio_2_3.setState(StatefulImageButton.SELECTED_SECOND);
                        size = mRadioSizes.get(2);
                        tv_radio_2_3.setText(R.string.radio_3_2);
                        break;
                    case StatefulImageButton.SELECTED_SECOND:
                        bt_ratio_2_3.setState(StatefulImageButton.SELECTED_FIRST);
                        size = mRadioSizes.get(1);
                        tv_radio_2_3.setText(R.string.radio_2_3);
                }

                setCropRadio(size.getWidth(), size.getHeight());
                mResultSize = size;
                break;
            case R.id.bt_ratio_3_4:
                isSquare = false;
                mCIV.setFixedAspectRatio(true);
                fixedRatio = true;
                bt_ratio_free.setState(StatefulImageButton.UNSELECTED);
                bt_ratio_1_1.setState(StatefulImageButton.UNSELECTED);
                bt_ratio_2_3.setState(StatefulImageButton.UNSELECTED);
                bt_ratio_9_16.setState(StatefulImageButton.UNSELECTED);

                tv_radio_free.setState(StatefulTextView.UNSELECTED);
                tv_radio_1_1.setState(StatefulTextView.UNSELECTED);
                tv_radio_2_3.setState(StatefulTextView.UNSELECTED);
                tv_radio_9_16.setState(StatefulTextView.UNSELECTED);

                tv_radio_3_4.setState(StatefulTextView.SELECTED);
                // Same cycle as 2:3: first tap gives index 3, repeated taps alternate with index
                // 4.
                switch (bt_ratio_3_4.getState()) {
                    case StatefulImageButton.UNSELECTED:
                        bt_ratio_3_4.setState(StatefulImageButton.SELECTED_FIRST);
                        size = mRadioSizes.get(3);
                        tv_radio_3_4.setText(R.string.radio_3_4);
                        break;
                    case StatefulImageButton.SELECTED_FIRST:
                        bt_ratio_3_4.setState(StatefulImageButton.SELECTED_SECOND);
                        size = mRadioSizes.get(4);
                        tv_radio_3_4.setText(R.string.radio_4_3);
                        break;
                    case StatefulImageButton.SELECTED_SECOND:
                        bt_ratio_3_4.setState(StatefulImageButton.SELECTED_FIRST);
                        size = mRadioSizes.get(3);
                        tv_radio_3_4.setText(R.string.radio_3_4);
                        break;
                }
                setCropRadio(size.getWidth(), size.getHeight());
                mResultSize = size;
                break;
            case R.id.bt_ratio_9_16:
                isSquare = false;

                mCIV.setFixedAspectRatio(true);
                fixedRatio = true;
                bt_ratio_free.setState(StatefulImageButton.UNSELECTED);
                bt_ratio_1_1.setState(StatefulImageButton.UNSELECTED);
                bt_ratio_2_3.setState(StatefulImageButton.UNSELECTED);
                bt_ratio_3_4.setState(StatefulImageButton.UNSELECTED);

                tv_radio_free.setState(StatefulTextView.UNSELECTED);
                tv_radio_1_1.setState(StatefulTextView.UNSELECTED);
                tv_radio_2_3.setState(StatefulTextView.UNSELECTED);
                tv_radio_3_4.setState(StatefulTextView.UNSELECTED);

                tv_radio_9_16.setState(StatefulTextView.SELECTED);
                // Same cycle with indices 5 and 6, alternating the 9:16 and 16:9 labels.
                switch (bt_ratio_9_16.getState()) {
                    case StatefulImageButton.UNSELECTED:
                        bt_ratio_9_16.setState(StatefulImageButton.SELECTED_FIRST);
                        size = mRadioSizes.get(5);
                        tv_radio_9_16.setText(R.string.radio_9_16);
                        break;
                    case StatefulImageButton.SELECTED_FIRST:
                        bt_ratio_9_16.setState(StatefulImageButton.SELECTED_SECOND);
                        size = mRadioSizes.get(6);
                        tv_radio_9_16.setText(R.string.radio_16_9);
                        break;
                    case StatefulImageButton.SELECTED_SECOND:
                        bt_ratio_9_16.setState(StatefulImageButton.SELECTED_FIRST);
                        size = mRadioSizes.get(5);
                        tv_radio_9_16.setText(R.string.radio_9_16);
                }
                setCropRadio(size.getWidth(), size.getHeight());
                mResultSize = size;
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the view's and fragment's hold on the preview.
        mCIV.setImageBitmap(null);
        mBitmap = null;
    }

    /**
     * Contract the host activity must implement: onImageCroperCreate supplies the parameter Bundle
     * at attach, onImageCroped receives the saved path and result size on the main thread,
     * onImageCreateFail reports a failed load, and onImageCropCancel handles close or home.
     */
    public interface OnImageCropListener {
        Bundle onImageCroperCreate();

        void onImageCroped(String path, Size size);

        void onImageCreateFail();

        void onImageCropCancel();
    }
}
