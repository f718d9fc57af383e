/*
 * Edits the adjustments of one ImageEffect. A horizontal menu picks which of nine values the
 * single seek bar controls, and dragging the bar writes straight into that effect. checkId is the
 * state that links the two: handleSecondMenuClick sets it and reloads the bar, and the bar's
 * listener uses it to pick a setter. The host activity, as OnImageEffectClickListener, hears each
 * menu pick and each finished drag; the parent fragment, as OnEffectFinishListener, gets cancel
 * and confirm for both the adjust panel and the tilt-shift panel. The effect arrives in the
 * arguments and is read in onCreate, the views are built in onCreateView, and the listeners and
 * menu adapter are wired in onActivityCreated.
 */
package com.nordetix.fontphoto.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.finnalwin.fontlab.R;
import com.nordetix.analytics.Event;
import com.nordetix.fontphoto.bean.ImageEffect;
import com.nordetix.fontphoto.util.SeekBarUtil;
import com.nordetix.fontphoto.util.SystemUtil;
import com.nordetix.fontphoto.view.ToastMagicTextView;

import it.sephiroth.android.library.widget.AbsHListView;
import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.HListView;

public class ImageEffectFragment extends Fragment implements View.OnClickListener {

    /**
     * Menu tags; each value equals the menu position that selects it, because the item-click
     * listener passes the position straight to handleSecondMenuClick as the tag.
     */
    public static final int TAG_BRIGHTNESS = 0;
    public static final int TAG_CONTRAST = 1;
    public static final int TAG_SATURATION = 2;
    public static final int TAG_WARM = 3;
    public static final int TAG_TONE = 4;
    public static final int TAG_VIGNETTE = 5;
    public static final int TAG_SHARPNESS = 6;
    public static final int TAG_FADE = 7;
    public static final int TAG_EXPOSURE = 8;

    /**
     * Tilt-shift shapes passed to onTiltShitClick.
     */
    public static final int TILT_SHIT_CIRCLE = 0;
    public static final int TILT_SHIT_LINE = 1;

    /**
     * Argument key written by getInstance and read in onCreate.
     */
    public static final String PARAM_KEY_IMAGE_EFFECT = "param_key_image_effect";
    /**
     * 二级编辑
     */
    public static final int[] SECOND_MENU_ICONS = {R.drawable.ft_icon_adjust_brightness_selector,
            R.drawable.ft_icon_adjust_contrast_selector, R.drawable.ft_btn_adjust_saturation_selector,
            R.drawable.ft_icon_adjust_temperature_selector, R.drawable.ft_btn_adjust_tone_selector,
            R.drawable.ft_icon_adjust_dark_selector, R.drawable.ft_btn_adjust_sharpen_selector,
            R.drawable.ft_icon_adjust_fade_selector, R.drawable.ft_icon_adjust_exposure_selector};
    /**
     * Tags in menu order, index i holding value i; getItem returns these, and SECOND_MENU_ICONS
     * must list its icons in this same order so each icon matches the adjustment it selects.
     */
    public static final int[] TAGS = {TAG_BRIGHTNESS, TAG_CONTRAST, TAG_SATURATION, TAG_WARM, TAG_TONE, TAG_VIGNETTE, TAG_SHARPNESS, TAG_FADE, TAG_EXPOSURE};

    private HListView effectList;
    private EditSecondMenuAdapter mAdapter;
    private SeekBar sb_effect;
    /**
     * Item height for the menu; it is read in onActivityCreated before the adapter that uses it is
     * created.
     */
    private int mEditMenuHeight;
    private OnEffectFinishListener onEffectFinishListener;

    /**
     * Implemented by the host activity; onActivityCreated stores it only if the activity
     * implements it.
     */
    public interface OnImageEffectClickListener {

        void onImageAdjustClick(ImageEffect effect);

        /**
         * Called with the whole effect once a drag ends, after onProgressChanged has already
         * written every new value into it.
         */
        void onEffectProgressChange(ImageEffect effect);

        void onTiltShitClick(int shit);

        void onTiltShiftMenuClick();

    }

    /**
     * Implemented by the parent fragment, not the activity; it receives the cancel and confirm
     * buttons of both panels.
     */
    public interface OnEffectFinishListener {

        void onEffectConfirm(ImageEffect effect);

        void onEffectCancel();

        void onTiltShiftCancel();

        void onTiltShiftConfirm();

    }

    /**
     * Tilt-shift shape buttons; after each click onClick leaves exactly one of the two activated.
     */
    private ImageView iv_tiltshift_circle, iv_tiltshift_line;
    private OnImageEffectClickListener mListener;
    /**
     * Tag of the adjustment the seek bar currently edits; initView sets it to TAG_BRIGHTNESS,
     * which matches the adapter's default selected position 0.
     */
    private int checkId;
    /**
     * Effect edited in place: the seek bar listener calls its setters directly, and the same
     * object is handed to the listeners.
     */
    private ImageEffect imageEffect;
    /**
     * Two panels that share the space; handleSecondMenuClick shows the slider panel and hides the
     * tilt-shift one.
     */
    private LinearLayout ll_tiltshit, ll_seekbar;
    private Toast toast;
    private ToastMagicTextView mToastView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the arguments without a null check, so the fragment has to be created through
        // getInstance; initView reads this effect right afterwards.
        imageEffect = (ImageEffect) getArguments().getSerializable(PARAM_KEY_IMAGE_EFFECT);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_image_effect, container, false);
        initView(contentView);
        return contentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getActivity() instanceof OnImageEffectClickListener) {
            mListener = (OnImageEffectClickListener) getActivity();
        }
        if (getParentFragment() instanceof OnEffectFinishListener) {
            onEffectFinishListener = (OnEffectFinishListener) getParentFragment();
        }
        // Read before the adapter is created, because getView sizes newly inflated items with it.
        mEditMenuHeight = getResources().getDimensionPixelSize(R.dimen.edit_menu_height);
        mAdapter = new EditSecondMenuAdapter(getActivity());
        effectList.setAdapter(mAdapter);
        effectList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the item that is already selected does nothing, so the host is not
                // notified again and the bar is not reloaded.
                if (mAdapter.getCurrentPosition() != position) {
                    handleSecondMenuClick(parent, position);
                    mAdapter.setCurrentPosition(position);
                    // Redraws the items so the activated highlight moves to the new position.
                    mAdapter.notifyDataSetChanged();
                }
            }
        });

    }

    private void initView(View contentView) {
        contentView.findViewById(R.id.iv_effect_cancel).setOnClickListener(this);
        contentView.findViewById(R.id.iv_effect_confirm).setOnClickListener(this);
        ll_tiltshit = (LinearLayout) contentView.findViewById(R.id.ll_tiltshit);
        ll_seekbar = (LinearLayout) contentView.findViewById(R.id.ll_seekbar_normal);

        iv_tiltshift_circle = (ImageView) contentView.findViewById(R.id.iv_tiltshift_circle);
        iv_tiltshift_circle.setOnClickListener(this);
        iv_tiltshift_line = (ImageView) contentView.findViewById(R.id.iv_tiltshift_line);
        iv_tiltshift_line.setOnClickListener(this);
        contentView.findViewById(R.id.iv_tiltshit_cancel).setOnClickListener(this);
        contentView.findViewById(R.id.iv_tiltshit_confirm).setOnClickListener(this);
        effectList = (HListView) contentView.findViewById(R.id.image_effect_menu_list);
        sb_effect = (SeekBar) contentView.findViewById(R.id.sb_effect);

        SeekBarUtil.setSeekbarThumb(getActivity(), sb_effect, R.drawable.ft_btn_progress_bar_brightness_normal, R.drawable.ft_btn_progress_bar_brightness_pressed);
        // Set before the change listener is attached below, so the starting value neither shows a
        // toast nor writes back into the effect.
        sb_effect.setProgress(imageEffect.getBrightness());
        checkId = TAG_BRIGHTNESS;

        sb_effect.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Reports only when a drag ends, by which time onProgressChanged has stored each
                // intermediate value.
                mListener.onEffectProgressChange(imageEffect);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Also runs when the setProgress calls in handleSecondMenuClick change the value,
                // which is why checkId is updated there before the bar is reloaded.
                showOpacityProgressToast(progress);
                // Writes progress into the field that checkId selects; for example, with checkId
                // TAG_FADE, moving the bar to 40 calls setFade(40).
                switch (checkId) {
                    case TAG_BRIGHTNESS:// 亮度
                        imageEffect.setBrightness(progress);
                        break;
                    case TAG_CONTRAST:// 对比度
                        imageEffect.setContrast(progress);
                        break;
                    case TAG_EXPOSURE:
                        imageEffect.setExposure(progress);
                        break;
                    case TAG_SATURATION:// 饱和度
                        imageEffect.setSaturation(progress);
                        break;
                    case TAG_WARM:// 色温
                        imageEffect.setWarm(progress);
                        break;
                    case TAG_TONE:// 色调
                        imageEffect.setTone(progress);
                        break;
                    case TAG_FADE:// 褪色
                        imageEffect.setFade(progress);
                        break;
                    case TAG_SHARPNESS:// 锐化
                        imageEffect.setSharpness(progress);
                        break;
                    case TAG_VIGNETTE:// 暗角
                        imageEffect.setVignette(progress);
                        break;
                }
            }
        });
    }

    /**
     * Hides the previous toast, if there is one, so rapid changes replace the shown value instead
     * of queuing one toast per value.
     */
    private void cancelOpacityToast() {
        if (toast != null) {
            toast.cancel();
        }
    }


    /**
     * Builds a new toast with a custom text view on each call; setView replaces the view that
     * makeText created, so only the progress number is shown. Nothing is shown when the fragment
     * is not attached to an activity.
     */
    private void showOpacityProgressToast(int porgress) {
        cancelOpacityToast();
        if (getActivity() != null) {
            mToastView = (ToastMagicTextView) getActivity().getLayoutInflater().inflate(R.layout.toast_filter_progress, null);
            mToastView.setTextColor(Color.WHITE);
            mToastView.setStrokeColor(Color.BLACK);
            toast = Toast.makeText(getActivity(), "alpha", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.setView(mToastView);
            mToastView.setText(porgress + "");
            toast.show();
        }
    }

    /**
     * Packs the effect under PARAM_KEY_IMAGE_EFFECT, where onCreate expects to find it.
     */
    public static Fragment getInstance(ImageEffect imageEffect) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(PARAM_KEY_IMAGE_EFFECT, imageEffect);
        Fragment f = new ImageEffectFragment();
        f.setArguments(bundle);
        return f;
    }

    /**
     * Points the seek bar at the adjustment that tag names. It shows the slider panel, hides the
     * tilt-shift panel and sets checkId. Then, for the chosen tag, it notifies the host, calls
     * Event.event with a name for that adjustment, swaps the bar's track and thumb drawables and
     * loads the stored value. tag is the menu position, 0 to 8; any other value only changes the
     * panels and checkId.
     */
    public void handleSecondMenuClick(ViewGroup parent, int tag) {
        Log.i("effect", "onItemClickStart " + tag);
        ll_seekbar.setVisibility(View.VISIBLE);
        ll_tiltshit.setVisibility(View.GONE);

        // Must come before setProgress below: that call fires onProgressChanged, which writes into
        // the field checkId names, so setting checkId later would copy the new adjustment's value
        // into the previous one.
        checkId = tag;
        switch (tag) {
            case TAG_BRIGHTNESS:// 亮度
                mListener.onImageAdjustClick(imageEffect);
                Event.event(getActivity(), "Effect3", "effect_brightness");
                sb_effect.setProgressDrawable(getResources().getDrawable(R.drawable.seekbar_effect_style));
                SeekBarUtil.setSeekbarThumb(getActivity(), sb_effect, R.drawable.ft_btn_progress_bar_brightness_normal, R.drawable.ft_btn_progress_bar_brightness_pressed);
                sb_effect.setProgress(imageEffect.getBrightness());
                break;
            case TAG_CONTRAST:// 对比度
                mListener.onImageAdjustClick(imageEffect);
                Event.event(getActivity(), "Effect3", "effect_contrast");
                sb_effect.setProgressDrawable(getResources().getDrawable(R.drawable.seekbar_effect_style));
                SeekBarUtil.setSeekbarThumb(getActivity(), sb_effect, R.drawable.ft_btn_progress_bar_contrast_normal, R.drawable.ft_btn_progress_bar_contrast_pressed);
                sb_effect.setProgress(imageEffect.getContrast());
                break;
            case TAG_SATURATION:// 饱和度
                mListener.onImageAdjustClick(imageEffect);
                Event.event(getActivity(), "Effect3", "effect_saturation");
                sb_effect.setProgressDrawable(getResources().getDrawable(R.drawable.seekbar_effect_style));
                SeekBarUtil.setSeekbarThumb(getActivity(), sb_effect, R.drawable.ft_btn_progress_bar_saturation_normal, R.drawable.ft_btn_progress_bar_saturation_pressed);
                sb_effect.setProgress(imageEffect.getSaturation());
                break;
            case TAG_WARM:// 色温
                mListener.onImageAdjustClick(imageEffect);
                Event.event(getActivity(), "Effect3", "effect_Color");
                // Color temperature and tone get their own track backgrounds; the other
                // adjustments share seekbar_effect_style.
                sb_effect.setProgressDrawable(getResources().getDrawable(R.drawable.ft_bg_progress_bar_color_temperature));
                SeekBarUtil.setSeekbarThumb(getActivity(), sb_effect, R.drawable.ft_btn_progress_bar_color_temperature_normal, R.drawable.ft_btn_progress_bar_color_temperature_pressed);
                sb_effect.setProgress(imageEffect.getWarm());
                break;
            case TAG_TONE:// 色调
                mListener.onImageAdjustClick(imageEffect);
                Event.event(getActivity(), "Effect3", "effect_tone");
                sb_effect.setProgressDrawable(getResources().getDrawable(R.drawable.ft_bg_progress_bar_tone));
                SeekBarUtil.setSeekbarThumb(getActivity(), sb_effect, R.drawable.ft_btn_progress_bar_tone_normal, R.drawable.ft_btn_progress_bar_tone_pressed);
                sb_effect.setProgress(imageEffect.getTone());
                break;
            case TAG_FADE:// 褪色
                mListener.onImageAdjustClick(imageEffect);
                Event.event(getActivity(), "Effect3", "fade");
                sb_effect.setProgressDrawable(getResources().getDrawable(R.drawable.seekbar_effect_style));
                SeekBarUtil.setSeekbarThumb(getActivity(), sb_effect, R.drawable.ft_btn_progress_bar_fade_normal, R.drawable.ft_btn_progress_bar_fade_pressed);
                sb_effect.setProgress(imageEffect.getFade());
                break;
            case TAG_EXPOSURE:// 曝光
                mListener.onImageAdjustClick(imageEffect);
                Event.event(getActivity(), "Effect3", "effect_exposure");
                sb_effect.setProgressDrawable(getResources().getDrawable(R.drawable.seekbar_effect_style));
                SeekBarUtil.setSeekbarThumb(getActivity(), sb_effect, R.drawable.ft_btn_progress_bar_exposure_normal, R.drawable.ft_btn_progress_bar_exposure_pressed);
                sb_effect.setProgress(imageEffect.getExposure());
                break;
            case TAG_SHARPNESS:// 锐化
                mListener.onImageAdjustClick(imageEffect);
                Event.event(getActivity(), "Effect3", "effect_Sharpness");
                sb_effect.setProgressDrawable(getResources().getDrawable(R.drawable.seekbar_effect_style));
                SeekBarUtil.setSeekbarThumb(getActivity(), sb_effect, R.drawable.ft_btn_progress_bar_sharpen_normal, R.drawable.ft_btn_progress_bar_sharpen_pressed);
                sb_effect.setProgress(imageEffect.getSharpness());
                break;
            case TAG_VIGNETTE:// 暗角
                mListener.onImageAdjustClick(imageEffect);
                Event.event(getActivity(), "Effect3", "effect_dark");
                sb_effect.setProgressDrawable(getResources().getDrawable(R.drawable.seekbar_effect_style));
                SeekBarUtil.setSeekbarThumb(getActivity(), sb_effect, R.drawable.ft_btn_progress_bar_dark_corner_normal, R.drawable.ft_btn_progress_bar_dark_corner_pressed);
                sb_effect.setProgress(imageEffect.getVignette());
                break;
        }
        Log.i("effect", "onItemClickEnd");
    }

    /**
     * Menu adapter over the nine icons; it keeps the selected position and marks that item
     * activated.
     */
    class EditSecondMenuAdapter extends BaseAdapter {

        private int mSecondeMenuWidth;
        /**
         * Selected menu position; it defaults to 0, the brightness item.
         */
        private int currentPosition;

        public EditSecondMenuAdapter(Context context) {
            int screenWidth = SystemUtil.getScreenWidth(context);
            // Sizes each item to 1/5.5 of the screen width, so about five and a half items fit
            // across; for example, a 1080-pixel screen gives 1080 / 5.5 = 196.36, truncated to
            // 196.
            mSecondeMenuWidth = (int) (screenWidth / 5.5f);
        }

        @Override
        public int getCount() {
            return SECOND_MENU_ICONS.length;
        }

        @Override
        public Object getItem(int position) {
            // Returns the tag for position, which equals position because TAGS holds 0 to 8 in
            // order.
            return TAGS[position];
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Layout params are set only on a newly inflated item; recycled items keep the size
            // they were given then.
            if (convertView == null) {
                convertView = View.inflate(parent.getContext(), R.layout.listitem_menu_icon, null);
                convertView.setLayoutParams(new AbsHListView.LayoutParams(mSecondeMenuWidth, mEditMenuHeight));
            }
            ImageView image = (ImageView) convertView.findViewById(R.id.listitem_menu_icon);
            image.setImageResource(SECOND_MENU_ICONS[position]);
            // Every item sets its activated state each time, because a recycled view may still be
            // activated from an earlier position.
            if (position == currentPosition) {
                image.setActivated(true);
            } else {
                image.setActivated(false);
            }
            return convertView;
        }

        public void setCurrentPosition(int currentPosition) {
            this.currentPosition = currentPosition;
        }

        public int getCurrentPosition() {
            return currentPosition;
        }
    }

    @Override
    public void onClick(View v) {
        // Circle and line exclude each other: each click activates one icon and clears the other
        // before telling the host.
        switch (v.getId()) {
            case R.id.iv_tiltshift_circle:
                iv_tiltshift_circle.setActivated(true);
                iv_tiltshift_line.setActivated(false);
                mListener.onTiltShitClick(TILT_SHIT_CIRCLE);
                break;
            case R.id.iv_tiltshift_line:
                iv_tiltshift_circle.setActivated(false);
                iv_tiltshift_line.setActivated(true);
                mListener.onTiltShitClick(TILT_SHIT_LINE);
                break;
            // Cancel and confirm go to the parent fragment; effect confirm passes the effect
            // holding every value the seek bar wrote into it.
            case R.id.iv_tiltshit_cancel:
                onEffectFinishListener.onTiltShiftCancel();
                break;
            case R.id.iv_tiltshit_confirm:
                onEffectFinishListener.onTiltShiftConfirm();
                break;
            case R.id.iv_effect_cancel:
                onEffectFinishListener.onEffectCancel();
                break;
            case R.id.iv_effect_confirm:
                onEffectFinishListener.onEffectConfirm(imageEffect);
                break;
        }
    }

}
