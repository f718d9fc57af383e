/*
 * Lets the user tune brightness, saturation and contrast with three sliders from 0 to 100, one
 * shown at a time under a radio tab. Minus and plus buttons move the shown slider by 5. Each user
 * change rebuilds that setting's ColorMatrix and multiplies the three matrices into one. The
 * combined matrix and the raw slider value go to the host activity when it implements
 * OnEffectChangeListener. Starting values come from the arguments in onActivityCreated, which
 * needs the sliders and matrices created in onCreateView first. Switching tabs also records an
 * analytics event.
 */
package com.nordetix.fontphoto.fragment;

import android.app.Activity;
import android.graphics.ColorMatrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import com.finnalwin.fontlab.R;
import com.nordetix.analytics.Event;

public class EffectFragment extends Fragment implements SeekBar.OnSeekBarChangeListener, RadioGroup.OnCheckedChangeListener, View.OnClickListener {
    private static final String EVENT_CATEGORY_EDIT = "edit";
    /**
     * 饱和度
     */
    public static final int FLAG_SATURATION = 0;
    /**
     * 亮度
     */
    public static final int FLAG_LUM = 1;
    /**
     * 对比度
     */
    public static final int FLAG_HUE = 2;
    /**
     * 色阶修改幅度
     */
    private static final int COLOR_STEP = 5;

    // 饱和度seekbar
    private SeekBar saturationSeekBar = null;
    //亮度
    private SeekBar brightnessSeekBar = null;
    //对比度
    private SeekBar contrastSeekBar = null;

    public static final int MAX_WIDTH = 240, MAX_HEIGHT = 240;

    private static final int SATURATION_MAX_VALUE = 100;

    private static final int BRIGHT_MAX_VALUE = 100;

    private static final int CONTRAST_MAX_VALUE = 100;
    // 饱和度
    private ColorMatrix mSaturationMatrix;

    /**
     * 对比度
     */
    private ColorMatrix mHueMatrix;
    /**
     * 光亮
     */
    private ColorMatrix mLightnessMatrix;
    /**
     * 叠加后的颜色矩阵
     */
    private ColorMatrix mAllMatrix;
    /**
     * Hue : 对比度 Light:亮度 Saturation 饱和度
     */
    private View mLightLine, mContrastLine, mSaturationLine;

    /**
     * Defaults sit mid-range. For saturation, 50 maps to a factor of 1.0, which leaves colors as
     * they are.
     */
    private static final int SATURATION_DEFAULT_VALUE = 50;
    private static final int BRIGHT_DEFAULT_VALUE = 50;
    private static final int CONTRAST_DEFAULT_VALUE = 50;

    public static final int PICTURE = 0;

    /**
     * Null when the host activity does not implement the interface, so every use is null-checked.
     */
    private EffectFragment.OnEffectChangeListener mListener;

    public interface OnEffectChangeListener {
        /**
         * 饱和度
         */
        public void onSaturationChange(int value);

        /**
         * 对比度
         */
        public void onContrastChange(int value);

        /**
         * 亮度
         */
        public void onBirghtnessChange(int value);

        /**
         * 颜色矩阵变化
         */
        public void onColorSeekbarChange(ColorMatrix colorMatrix);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof EffectFragment.OnEffectChangeListener) {
            mListener = (EffectFragment.OnEffectChangeListener) activity;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so the sliders and matrices already exist. Missing keys fall
        // back to 50. Progress set from code reaches onProgressChanged with fromUser false, so the
        // three matrices are set directly here. The combined matrix is not rebuilt, and the
        // listener is not told, until the next user change.
        Bundle bundle =getArguments();
        int brightness = bundle.getInt("brightness",BRIGHT_DEFAULT_VALUE);
        int saturation = bundle.getInt("saturation",SATURATION_DEFAULT_VALUE);
        int contrast = bundle.getInt("contrast",CONTRAST_DEFAULT_VALUE);
        brightnessSeekBar.setProgress(brightness);
        saturationSeekBar.setProgress(saturation);
        contrastSeekBar.setProgress(contrast);
        setSaturation(saturation);
        setLum(brightness);
        setHue(contrast);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View contentView = inflater.inflate(R.layout.fragment_effect, container, false);
        initView(contentView);
        return contentView;
    }

    /**
     * Moves the sliders back to 50 if the view exists. Because the change comes from code,
     * onProgressChanged ignores it, so the matrices and the listener keep their earlier values.
     */
    public void reset() {
        if (null != saturationSeekBar) {
            saturationSeekBar.setProgress(SATURATION_DEFAULT_VALUE);
        }

        if (null != brightnessSeekBar) {
            brightnessSeekBar.setProgress(BRIGHT_DEFAULT_VALUE);
        }

        if (null != contrastSeekBar) {
            contrastSeekBar.setProgress(CONTRAST_DEFAULT_VALUE);
        }

    }


    /**
     * Finds the sliders and tags each with its FLAG constant so the shared callbacks can tell them
     * apart. It also creates the four matrices as identity matrices.
     */
    private void initView(View contentView) {

        saturationSeekBar = (SeekBar) contentView.findViewById(R.id.saturation_seekbar);
        brightnessSeekBar = (SeekBar) contentView.findViewById(R.id.brightness_seekbar);
        contrastSeekBar = (SeekBar) contentView.findViewById(R.id.contrast_seekbar);

        saturationSeekBar.setOnSeekBarChangeListener(this);
        brightnessSeekBar.setOnSeekBarChangeListener(this);
        contrastSeekBar.setOnSeekBarChangeListener(this);
        RadioGroup color_tab_menu = (RadioGroup) contentView.findViewById(R.id.effect_tab_menu);
        color_tab_menu.setOnCheckedChangeListener(this);
        RadioButton color_tab_light = (RadioButton) contentView.findViewById(R.id.effect_tab_light);

        contentView.findViewById(R.id.effect_reduce).setOnClickListener(this);
        contentView.findViewById(R.id.effect_add).setOnClickListener(this);
        mLightLine = contentView.findViewById(R.id.light_line);
        mContrastLine = contentView.findViewById(R.id.contrast_line);
        mSaturationLine = contentView.findViewById(R.id.saturation_line);
        // The three underline views must be found before this call. Checking the tab fires
        // onCheckedChanged, which hides and shows them, leaves only the brightness slider visible
        // and logs the brightness event.
        color_tab_light.setChecked(true);
        saturationSeekBar.setMax(SATURATION_MAX_VALUE);

        saturationSeekBar.setProgress(SATURATION_DEFAULT_VALUE);
        // onProgressChanged unboxes this tag, so every slider using this listener needs one.
        saturationSeekBar.setTag(FLAG_SATURATION);

        brightnessSeekBar.setMax(BRIGHT_MAX_VALUE);

        brightnessSeekBar.setProgress(BRIGHT_DEFAULT_VALUE);
        brightnessSeekBar.setTag(FLAG_LUM);

        contrastSeekBar.setMax(CONTRAST_MAX_VALUE);

        contrastSeekBar.setProgress(CONTRAST_DEFAULT_VALUE);
        contrastSeekBar.setTag(FLAG_HUE);

        mLightnessMatrix = new ColorMatrix();
        mHueMatrix = new ColorMatrix();
        mSaturationMatrix = new ColorMatrix();
        mAllMatrix = new ColorMatrix();
    }

    /**
     * 设置饱和度
     */
    public void setSaturation(int progress) {
        // Rebuilt from identity each time, so earlier values do not pile up. Progress 0 to 100
        // maps to a factor of 0.5 to 1.5: 50 gives (50 + 50) / 100 = 1.0, no change, and 0 gives
        // 0.5.
        mSaturationMatrix.reset();// 重置状态
        mSaturationMatrix.setSaturation((float) ((progress + 50) / 100.0));// 设置饱和度
    }

    /**
     * 设置对比度
     */
    public void setHue(int progress) {
        mHueMatrix.reset();
        // Scales red, green and blue by the same factor, with alpha and offsets untouched.
        // Progress 0 gives 84 / 128 = 0.656, 50 gives 134 / 128 ≈ 1.047 and 100 gives 184 / 128 =
        // 1.4375.
        float mHueValue = (float) ((progress + 84) / 128.0);
        mHueMatrix.set(new float[]{
                mHueValue, 0, 0, 0, 0,
                0, mHueValue, 0, 0, 0,
                0, 0, mHueValue, 0, 0,
                0, 0, 0, 1, 0
        });
    }

    /**
     * 设置光亮度
     */
    public void setLum(int progress) {
        mLightnessMatrix.reset();// 重置状态
        // The value is added to each of red, green and blue on the 0 to 255 scale: progress 0
        // gives -60, 50 gives -10 and 100 gives +40.
        float lumValue = progress - 60;
        mLightnessMatrix.set(new float[]{
                1, 0, 0, 0, lumValue,
                0, 1, 0, 0, lumValue,
                0, 0, 1, 0, lumValue,
                0, 0, 0, 1, 0
        });
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user moves are handled, plus the calls onClick makes with fromUser true. Each case
        // updates its own matrix, rebuilds and sends the combined matrix, then sends the raw
        // progress.
        if (fromUser) {
            int flag = (Integer) seekBar.getTag();
            switch (flag) {
                case FLAG_SATURATION:
                    setSaturation(progress);
                    handlerColorMatrix(flag);
                    if(mListener!=null){
                        mListener.onSaturationChange(progress);
                    }
                    break;
                case FLAG_LUM:
                    setLum(progress);
                    handlerColorMatrix(flag);
                    if(mListener!=null){
                        mListener.onBirghtnessChange(progress);
                    }
                    break;
                case FLAG_HUE:
                    setHue(progress);
                    handlerColorMatrix(flag);
                    if(mListener!=null){
                        mListener.onContrastChange(progress);
                    }
                    break;
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        int flag = (Integer) seekBar.getTag();
        switch (flag) {
            case FLAG_SATURATION:
                break;
            case FLAG_LUM:
                break;
            case FLAG_HUE:
                break;
        }
    }

    /**
     * 处理色阶变换
     *
     * @param flag 当前调整项标志
     */
    private void handlerColorMatrix(int flag) {
        // Starts from identity, and each postConcat puts the next matrix after the current result,
        // so a color passes through mHueMatrix's scale, then saturation, then the brightness
        // offset. The order matters because the offset added last is not scaled. The same
        // ColorMatrix object is passed on every call, so a listener holding it sees it change
        // later.
        mAllMatrix.reset();
        mAllMatrix.postConcat(mHueMatrix);// 效果叠加
        mAllMatrix.postConcat(mSaturationMatrix);// 效果叠加
        mAllMatrix.postConcat(mLightnessMatrix);// 效果叠加
        if (mListener != null)
            mListener.onColorSeekbarChange(mAllMatrix);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Hides all three sliders and underlines, then shows the pair for the checked tab and logs
        // its event. An unknown id leaves everything hidden, and the minus and plus buttons then
        // do nothing because no slider is shown.
        brightnessSeekBar.setVisibility(View.GONE);
        saturationSeekBar.setVisibility(View.GONE);
        contrastSeekBar.setVisibility(View.GONE);
        mLightLine.setVisibility(View.INVISIBLE);
        mContrastLine.setVisibility(View.INVISIBLE);
        mSaturationLine.setVisibility(View.INVISIBLE);
        switch (checkedId) {
            case R.id.effect_tab_light:
                Event.event(getActivity(), EVENT_CATEGORY_EDIT, "edit_effect_brightness");
                brightnessSeekBar.setVisibility(View.VISIBLE);
                mLightLine.setVisibility(View.VISIBLE);
                break;
            case R.id.effect_tab_saturation:
                Event.event(getActivity(), EVENT_CATEGORY_EDIT, "edit_effect_saturation");
                saturationSeekBar.setVisibility(View.VISIBLE);
                mSaturationLine.setVisibility(View.VISIBLE);
                break;
            case R.id.effect_tab_contrast:
                Event.event(getActivity(), EVENT_CATEGORY_EDIT, "edit_effect_contrast");
                contrastSeekBar.setVisibility(View.VISIBLE);
                mContrastLine.setVisibility(View.VISIBLE);
                break;

        }
    }

    @Override
    public void onClick(View v) {
        // The slider to change is picked by isShown, which holds for the one slider the tab
        // listener left visible.
        switch (v.getId()) {
            case R.id.effect_reduce:
                // The buttons act on whichever slider is showing, in steps of 5 clamped to 0..100.
                // The progress is set from code, so each click passes it on as a user move would.
                if (brightnessSeekBar.isShown()) {
                    int newColor = brightnessSeekBar.getProgress() - COLOR_STEP;
                    if (newColor < 0) {
                        newColor = 0;
                    }
                    brightnessSeekBar.setProgress(newColor);
                    onProgressChanged(brightnessSeekBar, newColor, true);

                } else if (saturationSeekBar.isShown()) {
                    int newColor = saturationSeekBar.getProgress() - COLOR_STEP;
                    if (newColor <= 0) {
                        newColor = 0;
                    }
                    saturationSeekBar.setProgress(newColor);
                    onProgressChanged(saturationSeekBar, newColor, true);
                } else if (contrastSeekBar.isShown()) {
                    int newColor = contrastSeekBar.getProgress() - COLOR_STEP;
                    if (newColor <= 0) {
                        newColor = 0;
                    }
                    contrastSeekBar.setProgress(newColor);
                    onProgressChanged(contrastSeekBar, newColor, true);
                }
                break;
            case R.id.effect_add:
                if (brightnessSeekBar.isShown()) {
                    int newColor = brightnessSeekBar.getProgress() + COLOR_STEP;
                    // Clamped at the top: 97 + 5 = 102 is held at 100.
                    if (newColor >= BRIGHT_MAX_VALUE) {
                        newColor = BRIGHT_MAX_VALUE;
                    }
                    brightnessSeekBar.setProgress(newColor);
                    onProgressChanged(brightnessSeekBar, newColor, true);

                } else if (saturationSeekBar.isShown()) {
                    int newColor = saturationSeekBar.getProgress() + COLOR_STEP;
                    if (newColor >= SATURATION_MAX_VALUE) {
                        newColor = SATURATION_MAX_VALUE;
                    }
                    saturationSeekBar.setProgress(newColor);
                    onProgressChanged(saturationSeekBar, newColor, true);
                } else if (contrastSeekBar.isShown()) {
                    int newColor = contrastSeekBar.getProgress() + COLOR_STEP;
                    if (newColor >= CONTRAST_MAX_VALUE) {
                        newColor = CONTRAST_MAX_VALUE;
                    }
                    contrastSeekBar.setProgress(newColor);
                    onProgressChanged(contrastSeekBar, newColor, true);
                }
                break;
        }
    }
}
