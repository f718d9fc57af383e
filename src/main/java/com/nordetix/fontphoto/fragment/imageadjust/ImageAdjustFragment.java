/*
 * Lets the user pick one image adjustment (brightness, contrast, saturation, temperature or
 * sharpen) from a radio group. It logs an analytics event for the pick and reports the pick's
 * integer type code to the parent fragment. The parent is captured in onCreate, and the
 * ImageAdjust comes from the arguments that getInstance sets.
 */
package com.nordetix.fontphoto.fragment.imageadjust;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.finnalwin.fontlab.R;
import com.nordetix.analytics.EventUtil;
import com.nordetix.filter.opengl.Filter;
import com.nordetix.filter.opengl.FilterOptions;
import com.nordetix.filter.opengl.OpenGLImageAdjustFilter;
import com.nordetix.fontphoto.bean.ImageAdjust;
import com.nordetix.fontphoto.util.NoCropDecoder;
import com.nordetix.fontphoto.view.ToastAttentionSeekBar;

public class ImageAdjustFragment extends Fragment implements RadioGroup.OnCheckedChangeListener{

    public static final String PARAM_KEY_IMAGE_ADJUST_TYPE = "image_adjust_type";
    public static final String PARAM_KEY_IMAGE_ADJUST = "image_adjust";

    /**
     * Type codes that travel as a bundle int to ImageAdjustProgressFragment, whose switches branch
     * on these same values.
     */
    public static final int BRIGHTNESS = 0;
    public static final int CONTRAST = 1;
    public static final int SATURATION = 2;
    public static final int TEMPERATURE = 3;
    public static final int SHARPEN = 4;

    public static final FilterOptions OPTS = new FilterOptions.Builder().setShaderDecoder(new NoCropDecoder()).build();

    private OpenGLImageAdjustFilter mFilter = new OpenGLImageAdjustFilter(OPTS);

    private ImageAdjust mImageAdjust;


    private int mCheckedId;

    private ToastAttentionSeekBar mSbProgress;

    private OnImageAdjustCheckedListener mListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getInstance must have been used to build the fragment, because getArguments() is null
        // for a fragment created without arguments.
        mImageAdjust = (ImageAdjust) getArguments().getSerializable(PARAM_KEY_IMAGE_ADJUST);
        // The listener is taken from the parent fragment, not the activity, so this fragment must
        // be hosted as a child of a fragment implementing the interface, such as
        // ImageAdjustManagerFramgent.
        if(getParentFragment() instanceof OnImageAdjustCheckedListener){
            mListener = (OnImageAdjustCheckedListener)getParentFragment();
        }
    }

    /**
     * Wraps the ImageAdjust in the argument bundle so it is there again when the system recreates
     * the fragment.
     */
    public final static Fragment getInstance(ImageAdjust imageAdjust){
        Bundle args = new Bundle();
        args.putSerializable(PARAM_KEY_IMAGE_ADJUST, imageAdjust);
        Fragment fragment = new ImageAdjustFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_image_adjust, container, false);
        initViews(contentView);
        return contentView;
    }

    private void initViews(View contentView) {
        RadioGroup rgAdjust = (RadioGroup)contentView.findViewById(R.id.rg_adjust);
        // Every change of the checked button calls onCheckedChanged on this fragment.
        rgAdjust.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Any id outside the five cases, including -1 when the group is cleared, falls through as
        // BRIGHTNESS without logging an event.
        int imageAdjustType = BRIGHTNESS;
        switch (checkedId){
            case R.id.rb_brightness:
                EventUtil.Effect.effect_brightness(getActivity());
                imageAdjustType = BRIGHTNESS;
                break;
            case R.id.rb_saturation:
                EventUtil.Effect.effect_saturation(getActivity());
                imageAdjustType = SATURATION;
                break;
            case R.id.rb_contrast:
                EventUtil.Effect.effect_contrast(getActivity());
                imageAdjustType = CONTRAST;
                break;
            case R.id.rb_temperature:
                // Temperature is logged through the color effect event.
                EventUtil.Effect.effect_Color(getActivity());
                imageAdjustType = TEMPERATURE;
                break;
            case R.id.rb_sharpen:
                EventUtil.Effect.effect_Sharpness(getActivity());
                imageAdjustType = SHARPEN;
                break;
        }
        // The parent reacts by replacing this fragment with the slider for the chosen type.
        mListener.onImageAdjustChecked(imageAdjustType);
    }

    public interface OnImageAdjustCheckedListener{
        public void onImageAdjustChecked(int imageAdjustType);
    }

    public interface OnImageAdjustedListener {
        public void onImageAdjusted(ImageAdjust imageAdjust, Filter filter);
    }
}
