/*
 * Shows the stickers of one category as a horizontal icon list, together with a 0–10 opacity
 * slider, a colour button and a back button, and forwards every interaction to the parent
 * fragment. getInstance puts the sticker asset paths, the starting opacity and the
 * selected-sticker marker in the arguments. onCreate reads them and derives the two-character
 * category code from the first path. It also captures the parent as OnStickerSelectedListener and
 * OnStickerColorBoardClickListener when the parent implements them. The colour button starts
 * disabled while nothing is selected and is enabled by the first icon tap.
 */
package com.nordetix.fontphoto.fragment.sticker;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.finnalwin.fontlab.R;
import com.nordetix.analytics.EventUtil;
import com.nordetix.fontphoto.adapter.IconAssetAdapter;
import com.nordetix.fontphoto.util.SystemUtil;
import com.nordetix.fontphoto.view.ToastAttentionSeekBar;

import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.HListView;

import java.util.Arrays;

/**
 * 打开贴纸时的 SeekBar 和 HListView ,
 * 处理 SeekBar 的数值改变、按钮点击和 HListView 的点击事件
 */
public class StickerListFragment extends Fragment implements SeekBar.OnSeekBarChangeListener, View.OnClickListener, AdapterView.OnItemClickListener {

    private OnStickerSelectedListener mListener;
    private ToastAttentionSeekBar sb_sticker_alpha;
    private HListView hlist_sticker;
    private ImageView sticker_color;
    private LinearLayout ll_sticker_alpha;

    /**
     * Stored with putSerializable; a String[] is Serializable, and onCreate casts it back.
     */
    public static final String PARAM_KEY_STICKERS = "param_key_stickers";
    private String[] stickers;
    private static final String TAG = "StickerListFragment";

    /**
     * Starting opacity on the 0–255 scale, converted to slider steps in initView.
     */
    private int currentProgress = 0;

    private int typeColor = Color.parseColor("#4D435258");

    /**
     * Two-character category code such as 01, cut from the first sticker path; onItemClick uses it
     * to choose the analytics bucket.
     */
    private String stickerType;

    private OnStickerColorBoardClickListener onStickerColorBoardClickListener;
    // 被选中贴纸的标识,为空时颜色按钮不可用
    private String selectedIndex = "";

    public static Fragment getInstance(String[] stickers, int progress, String selectedIndex) {
        Fragment f = new StickerListFragment();
        Bundle args = new Bundle();
        args.putSerializable(PARAM_KEY_STICKERS, stickers);
        args.putInt(StickerColorFragment.PARAM_KEY_STICKER_OPACITY, progress);
        args.putString(StickerManagerFragment.PARAM_KEY_SELECTED_STICKER_INDEX,selectedIndex);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        stickers = (String[])getArguments().getSerializable(PARAM_KEY_STICKERS);
        // Requires at least one sticker whose path is built as base path + code + "/". For
        // "sticker_type/02/a.png" the 13-character base prefix is skipped, and characters 13–14
        // give "02".
        stickerType = stickers[0].substring(StickerTypeFragment.STICKER_TYPE_BASE_PATH.length(),
                StickerTypeFragment.STICKER_TYPE_BASE_PATH.length()+2);
        String colorResourceName="sticker_type_"+stickerType+"_color";
        SystemUtil.getCompentID(getActivity().getPackageName(), "color", colorResourceName);
        if (isActivityLiving()) {
        }
        currentProgress = getArguments().getInt(StickerColorFragment.PARAM_KEY_STICKER_OPACITY);
        // The default makes a missing key read as "", which initView treats as no selection.
        selectedIndex = getArguments().getString(StickerManagerFragment.PARAM_KEY_SELECTED_STICKER_INDEX,"");
        if (getParentFragment() instanceof OnStickerSelectedListener) {
            mListener = (OnStickerSelectedListener) getParentFragment();
        }
        if (getParentFragment() instanceof OnStickerColorBoardClickListener) {
            onStickerColorBoardClickListener = (OnStickerColorBoardClickListener) getParentFragment();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_sticker_list, container, false);
        initView(contentView);
        return contentView;
    }

    // 初始化预览视图
    private void initView(View contentView) {
        ll_sticker_alpha = (LinearLayout) contentView.findViewById(R.id.ll_sticker_alpha);
        sb_sticker_alpha = (ToastAttentionSeekBar) contentView.findViewById(R.id.sticker_alpha);
        sb_sticker_alpha.setMax(10);
        sb_sticker_alpha.showAttentionToast(true);
        // Converts 0–255 to steps 0–10 with truncation (200 → 7.84 → 7). This happens before the
        // fragment is attached as listener, so the initial value is not reported back.
        sb_sticker_alpha.setProgress((int) (currentProgress / 255f * 10));
        sb_sticker_alpha.setOnSeekBarChangeListener(this);
        sticker_color = (ImageView) contentView.findViewById(R.id.sticker_color);
        sticker_color.setOnClickListener(this);
        // An empty marker means no sticker is selected yet, so the colour panel cannot be opened
        // until onItemClick enables the button.
        if ("".equals(selectedIndex)){
            sticker_color.setEnabled(false);
        }else {
            sticker_color.setEnabled(true);
        }
        ImageView sticker_list_back = (ImageView) contentView.findViewById(R.id.sticker_list_back);
        sticker_list_back.setBackgroundColor(typeColor);
        sticker_list_back.setOnClickListener(this);
        hlist_sticker = (HListView) contentView.findViewById(R.id.hlist_sticker);
        initHListView();
    }

    private void initHListView() {
        IconAssetAdapter adapter = new IconAssetAdapter(getActivity(), Arrays.asList(stickers));
        hlist_sticker.setAdapter(adapter);
        hlist_sticker.setOnItemClickListener(this);
    }

    // SeekBar 数值变化回调
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Reports every change, whether user-driven or not, rescaled to 0–255: step 7 gives 178.5,
        // truncated to 178.
        mListener.onStickerOpacityChanged((int) (progress / 10f * 255));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sticker_color:
                // Clicks are ignored while the activity is gone or finishing.
                if (isActivityLiving()) {
                    onStickerColorBoardClickListener.onStickerColorBoardClick();
                }
                break;
            case R.id.sticker_list_back:
                if (isActivityLiving()) {
                    // INVISIBLE, unlike GONE, keeps the row's space in the layout. The parent is
                    // then told through onStickerFaceChecked, which StickerManagerFragment answers
                    // by showing the category chooser.
                    ll_sticker_alpha.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                    ll_sticker_alpha.setVisibility(View.INVISIBLE);
                }
                mListener.onStickerFaceChecked();
                break;
        }
    }

    /**
     * 确保 Fragment 绑定的 Activity 是存活的
     *
     * @return Activity 是否处于非销毁状态
     */
    private boolean isActivityLiving() {
        final Activity activity = getActivity();
        return activity != null && !activity.isFinishing();
    }

    // HListView 中的 Item 点击时回调方法
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        // Selecting any sticker makes the colour panel available.
        sticker_color.setEnabled(true);
        // Analytics positions are one-based, so the first icon reports 1. A code outside the five
        // known ones logs nothing but still selects the sticker.
        if(StickerTypeFragment.STICKER_TYPE_FIRST.equals(stickerType)) {
            EventUtil.Sticker1.sticker_selected(getActivity(), pos + 1);
        } else if(StickerTypeFragment.STICKER_TYPE_SECOND.equals(stickerType)) {
            EventUtil.Sticker2.sticker_selected(getActivity(), pos + 1);
        } else if(StickerTypeFragment.STICKER_TYPE_THIRD.equals(stickerType)) {
            EventUtil.Sticker3.sticker_selected(getActivity(), pos + 1);
        } else if(StickerTypeFragment.STICKER_TYPE_FOUR.equals(stickerType)) {
            EventUtil.Sticker4.sticker_selected(getActivity(), pos + 1);
        } else if(StickerTypeFragment.STICKER_TYPE_FIVE.equals(stickerType)) {
            EventUtil.Sticker5.sticker_selected(getActivity(), pos + 1);
        }
        // Passes the full asset path, not just the file name, to the parent.
        mListener.onStickerChecked(stickers[pos]);
    }


    // 打开贴纸透明度 SeekBar 和贴纸遮罩颜色按钮情况下的控制回调接口
    public interface OnStickerSelectedListener {
        void onStickerOpacityChanged(int opacity);

        void onStickerChecked(String sticker);

        void onStickerFaceChecked();
    }

    public interface OnStickerColorBoardClickListener {
        void onStickerColorBoardClick();
    }
}
