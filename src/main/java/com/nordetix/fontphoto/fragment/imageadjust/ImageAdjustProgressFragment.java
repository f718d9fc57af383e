/*
 * Shows a 0–100 slider for one adjustment type, starting at that type's current percent in the
 * ImageAdjust. Each user drag step writes the new percent into the ImageAdjust. On release, all
 * the adjustment values are copied into an OpenGLImageAdjustFilter and handed with the ImageAdjust
 * to the parent fragment. The back button asks the parent to cancel, which returns to the type
 * chooser. The type and the ImageAdjust come from the arguments that getInstance sets.
 */
package com.nordetix.fontphoto.fragment.imageadjust;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.finnalwin.fontlab.R;
import com.nordetix.filter.opengl.Filter;
import com.nordetix.filter.opengl.FilterOptions;
import com.nordetix.filter.opengl.OpenGLImageAdjustFilter;
import com.nordetix.fontphoto.bean.ImageAdjust;
import com.nordetix.fontphoto.util.NoCropDecoder;
import com.nordetix.fontphoto.view.ToastAttentionSeekBar;

public class ImageAdjustProgressFragment extends Fragment implements SeekBar.OnSeekBarChangeListener{

    private static final String PARAM_KEY_IMAGE_ADJUST_TYPE = "image_adjust_type";
    private static final String PARAM_KEY_IMAGE_ADJUST = "image_adjust";


    public static final FilterOptions OPTS = new FilterOptions.Builder().setShaderDecoder(new NoCropDecoder()).build();

    private ImageAdjust mImageAdjust;
    /**
     * One of the ImageAdjustFragment type codes; it picks which ImageAdjust field the slider reads
     * and writes.
     */
    private int mImageAdjustType;

    /**
     * One filter per fragment instance; each release reconfigures it and passes the same object to
     * the listener.
     */
    private OpenGLImageAdjustFilter mFilter = new OpenGLImageAdjustFilter(OPTS);

    private ToastAttentionSeekBar mSbProgress;

    private OnImageAdjustProgressChangedListener mListener;

    public final static Fragment getInstance(ImageAdjust adjust, int imageAdjustType){
        Bundle args = new Bundle();
        args.putSerializable(PARAM_KEY_IMAGE_ADJUST, adjust);
        args.putInt(PARAM_KEY_IMAGE_ADJUST_TYPE, imageAdjustType);
        Fragment fragment = new ImageAdjustProgressFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mImageAdjust = (ImageAdjust) getArguments().getSerializable(PARAM_KEY_IMAGE_ADJUST);
        // Falls back to BRIGHTNESS when no type was stored in the arguments.
        mImageAdjustType = getArguments().getInt(PARAM_KEY_IMAGE_ADJUST_TYPE, ImageAdjustFragment.BRIGHTNESS);
        if(getParentFragment() instanceof OnImageAdjustProgressChangedListener){
            mListener = (OnImageAdjustProgressChangedListener)getParentFragment();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_image_adjust_progress, container, false);
        initView(contentView);
        return contentView;
    }

    private void initView(View contentView) {
        mSbProgress = (ToastAttentionSeekBar)contentView.findViewById(R.id.sb_adjust);
        // A max of 100 makes progress map directly to a percent: 0.35 becomes 35, and 35 becomes
        // 0.35 in onProgressChanged.
        mSbProgress.setMax(100);
        // The starting value is seeded before the change listener is attached.
        initProgressData();
        mSbProgress.showAttentionToast(true);
        mSbProgress.setOnSeekBarChangeListener(this);

        // Back hands control to the parent, which replaces this fragment with the chooser.
        contentView.findViewById(R.id.ib_image_adjust_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onImageAdjustCancel();
            }
        });
    }

    private void initProgressData() {
        // Brightness, contrast, saturation and temperature use an offset of 50. Sharpen and
        // unrecognised types use 0. The value is passed negated to setAttentionNumberOffset.
        int progress = 0;
        int numOffset = 50;
        switch (mImageAdjustType){
            case ImageAdjustFragment.BRIGHTNESS:
                // The cast truncates, so a percent of 0.357 gives progress 35.
                progress = (int)(mImageAdjust.getBrightnessPercent() * 100);
                break;
            case ImageAdjustFragment.CONTRAST:
                progress = (int)(mImageAdjust.getContrastPercent() * 100);
                break;
            case ImageAdjustFragment.SATURATION:
                progress = (int)(mImageAdjust.getSaturationPercent() * 100);
                break;
            case ImageAdjustFragment.SHARPEN:
                numOffset = 0;
                progress = (int)(mImageAdjust.getSharpenPercent() * 100);
                break;
            case ImageAdjustFragment.TEMPERATURE:
                progress = (int)(mImageAdjust.getTemperaturePercent() * 100);
                break;
            default:
                numOffset = 0;
                break;
        }
        mSbProgress.setAttentionNumberOffset(-numOffset);
        // This programmatic change would arrive with fromUser false, so it never writes back into
        // the ImageAdjust.
        mSbProgress.setProgress(progress);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only drags by the user update the model.
        if(fromUser){
            // Progress 42 becomes 0.42.
            float percent = progress / 100f;
            switch (mImageAdjustType){
                case ImageAdjustFragment.BRIGHTNESS:
                    mImageAdjust.setBrightnessPercent(percent);
                    break;
                case ImageAdjustFragment.CONTRAST:
                    mImageAdjust.setContrastPercent(percent);
                    break;
                case ImageAdjustFragment.SATURATION:
                    mImageAdjust.setSaturationPercent(percent);
                    break;
                case ImageAdjustFragment.SHARPEN:
                    mImageAdjust.setSharpenPercent(percent);
                    break;
                case ImageAdjustFragment.TEMPERATURE:
                    mImageAdjust.setTemperaturePercent(percent);
                    break;
                case R.id.rb_blur:
                    mImageAdjust.setBlurPercent(percent);
                    break;
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Every value, not only the one being edited, is copied, so the filter always mirrors the
        // whole ImageAdjust.
        mFilter.setBlur(mImageAdjust.getBlur());
        mFilter.setBrightness(mImageAdjust.getBrightness());
        mFilter.setContrast(mImageAdjust.getContrast());
        mFilter.setSaturation(mImageAdjust.getSaturation());
        mFilter.setSharpen(mImageAdjust.getSharpen());
        mFilter.setTemperature(mImageAdjust.getTemperature());
        // The listener is set only when the parent fragment implements the interface.
        if(mListener != null){
            mListener.onImageAdjustProgerssChanged(mImageAdjust, mFilter);
        }
    }

    /**
     * Implemented by the parent fragment: one method receives each slider release, the other
     * receives the back action.
     */
    public interface OnImageAdjustProgressChangedListener{
        public void onImageAdjustProgerssChanged(ImageAdjust imageAdjust, Filter filter);

        public void onImageAdjustCancel();
    }
}
