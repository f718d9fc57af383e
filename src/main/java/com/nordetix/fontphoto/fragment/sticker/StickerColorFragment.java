/*
 * Shows a horizontal list of colour swatches and a 0–10 opacity slider for a sticker overlay. It
 * reports each colour pick, each slider change and the back click to a listener. getInstance
 * stores the starting opacity (0–255) and a fromActivity flag in the arguments. onAttach, which
 * runs before onCreate, captures the hosting activity when it implements the listener interfaces,
 * and onCreate reads the arguments and captures the parent fragment the same way. For every
 * callback, the fromActivity flag then decides whether the activity-side or the parent-side
 * listener receives it.
 */
package com.nordetix.fontphoto.fragment.sticker;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.finnalwin.fontlab.R;
import com.nordetix.fontphoto.adapter.ShapeColorAdapter;
import com.nordetix.fontphoto.view.ToastAttentionSeekBar;

import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.HListView;

/**
 * 贴纸颜色面板
 */
public class StickerColorFragment extends Fragment implements View.OnClickListener {

    /**
     * Parent-fragment listeners, set in onCreate only when the parent implements the interface;
     * otherwise they stay null.
     */
    private OnStickerColorCheckedListener mListener;
    private OnStickerColorOpacityListener onStickerColorOpacityListener;
    /**
     * Activity-side listeners, set in onAttach only when the activity implements the interface;
     * they are used instead of the parent ones when fromActivity is true.
     */
    private OnStickerColorCheckedListener onStickerColorCheckedActivityListener;
    private OnStickerColorOpacityListener onStickerColorOpacityAcivityListener;
    private HListView mStickerColorList;

    // 贴纸透明度初始大小
    public static final String PARAM_KEY_STICKER_OPACITY = "param_key_sticker_opacity";
    // 贴纸遮罩颜色板是否是从图像编辑界面跳转
    public static final String PARAM_KEY_FROM_ACTIVITY = "param_key_from_activity";
    // 贴纸透明度初始值
    private int currentProgress = 0;
    // 是否是图像编辑界面跳转过来
    private boolean fromActivity = false;

    /**
     * Packs the opacity and the routing flag into the arguments, so they are still there when the
     * framework recreates the fragment through its no-argument constructor.
     */
    public static Fragment getInstance(int currentProgress, boolean fromActivity) {
        Bundle bundle = new Bundle();
        bundle.putInt(PARAM_KEY_STICKER_OPACITY, currentProgress);
        bundle.putBoolean(PARAM_KEY_FROM_ACTIVITY, fromActivity);
        Fragment f = new StickerColorFragment();
        f.setArguments(bundle);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        currentProgress = getArguments().getInt(PARAM_KEY_STICKER_OPACITY);
        fromActivity = getArguments().getBoolean(PARAM_KEY_FROM_ACTIVITY);
        if (getParentFragment() instanceof OnStickerColorCheckedListener) {
            mListener = (OnStickerColorCheckedListener) getParentFragment();
        }
        if (getParentFragment() instanceof OnStickerColorOpacityListener) {
            onStickerColorOpacityListener = (OnStickerColorOpacityListener) getParentFragment();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (getActivity() instanceof OnStickerColorOpacityListener) {
            onStickerColorOpacityAcivityListener = (OnStickerColorOpacityListener) getActivity();
        }
        if (getActivity() instanceof OnStickerColorCheckedListener) {
            onStickerColorCheckedActivityListener = (OnStickerColorCheckedListener) getActivity();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_sticker_color, container, false);
        initView(contentView);
        return contentView;
    }

    // 贴纸遮罩颜色改变监听接口
    public interface OnStickerColorCheckedListener {
        void onStickerColorChecked(int color);
    }

    // 贴纸遮罩透明度改变监听接口和贴纸编辑面板点击退出事件
    public interface OnStickerColorOpacityListener {
        void onStickerOpacityChanged(int opacity);

        void onStickerColorBack();
    }

    private void initView(View contentView) {
        contentView.findViewById(R.id.sticker_color_back).setOnClickListener(this);
        mStickerColorList = (HListView) contentView.findViewById(R.id.hlist_sticker_color);
        ShapeColorAdapter colorAdapter = new ShapeColorAdapter(getActivity());
        mStickerColorList.setAdapter(colorAdapter);
        mStickerColorList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter's items are boxed colour ints; the cast unboxes them, so any other
                // item type throws ClassCastException.
                int color = (int) parent.getItemAtPosition(position);
                // Both branches check for null, so a pick with no matching listener is dropped
                // silently.
                if (fromActivity) {
                    if (onStickerColorCheckedActivityListener != null)
                        onStickerColorCheckedActivityListener.onStickerColorChecked(color);
                } else {
                    if (mListener != null)
                        mListener.onStickerColorChecked(color);
                }
            }
        });
        ToastAttentionSeekBar sb_sticker_alpha = (ToastAttentionSeekBar) contentView.findViewById(R.id.sticker_alpha);
        // The slider works in tenths: an opacity of 128 becomes 128 / 255 × 10 ≈ 5.02, truncated
        // to step 5.
        sb_sticker_alpha.setMax(10);
        sb_sticker_alpha.showAttentionToast(false);
        sb_sticker_alpha.setProgress((int) (currentProgress / 255f * 10));
        // The starting step is set before this listener is attached, so restoring it does not
        // report an opacity change.
        sb_sticker_alpha.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Maps the step back to 0–255 with truncation: step 5 gives 127.5 → 127 and step
                // 10 gives 255, so a round trip from 128 comes back as 127.
                if (fromActivity)
                    onStickerColorOpacityAcivityListener.onStickerOpacityChanged((int) (progress / 10f * 255));
                else
                    onStickerColorOpacityListener.onStickerOpacityChanged((int) (progress / 10f * 255));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sticker_color_back:
                // The back click is reported to whichever side the fromActivity flag selects.
                if (fromActivity)
                    onStickerColorOpacityAcivityListener.onStickerColorBack();
                else
                    onStickerColorOpacityListener.onStickerColorBack();
                break;
        }
    }
}
