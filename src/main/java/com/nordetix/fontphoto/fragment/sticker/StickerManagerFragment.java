/*
 * Hosts the sticker panels in a child container and swaps between them: a category chooser, a
 * sticker list for one category, and a colour/opacity panel. It listens to all three through their
 * interfaces and relays sticker picks, colour and opacity changes and store requests to the
 * activity's OnStickerTapListener. onCreate reads an optional starting category, selection marker
 * and opacity from the arguments. An empty category opens the chooser; otherwise that category's
 * stickers are loaded from assets and the list opens directly. The last reported opacity is kept
 * so that each newly built list or colour panel starts at it.
 */
package com.nordetix.fontphoto.fragment.sticker;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.finnalwin.fontlab.R;

/**
 * 贴纸管理器。根据传进来的贴纸类型加载界面
 */

public class StickerManagerFragment extends Fragment implements StickerTypeFragment.OnStickerTypeListener,
        StickerListFragment.OnStickerSelectedListener,StickerListFragment.OnStickerColorBoardClickListener,
        StickerColorFragment.OnStickerColorCheckedListener,StickerColorFragment.OnStickerColorOpacityListener{

    /**
     * Set in onAttach only when the activity implements OnStickerTapListener; the relay methods
     * expect it to be present.
     */
    private OnStickerTapListener mListener;

    public static final String PARAM_KEY_STICKER_TYPE="param_key_sticker_type";

    // 贴纸被选中的标识
    public static final String PARAM_KEY_SELECTED_STICKER_INDEX="param_key_selected_sticker_index";

    // 贴纸被选中的 IconAsset 的透明度
    public static final String PARAM_KEY_SELECTED_STICKER_ALPHA="param_key_selected_sticker_alpha";

    /**
     * Asset paths of the category chosen in the type panel, kept so that the colour panel's back
     * action can rebuild the list.
     */
    private String[] stickers;

    private int currentProgress = 0; // 贴纸透明度

    // 贴纸类型
    private String stickerType = "";

    // 贴纸被选中的标识
    private String selectedStickerIndex="";

    // 贴纸被选中的 IconAsset 的透明度
    private int selectedStickerAlpha = 0;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof OnStickerTapListener){
            mListener = (OnStickerTapListener)activity;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Without arguments the defaults stay, so stickerType remains "" and the chooser is shown.
        if (args != null){
            stickerType = args.getString(PARAM_KEY_STICKER_TYPE);
            selectedStickerIndex = args.getString(PARAM_KEY_SELECTED_STICKER_INDEX);
            currentProgress = args.getInt(PARAM_KEY_SELECTED_STICKER_ALPHA,0);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_sticker_manager, container, false);
        // An empty category means nothing was preselected, so the user starts from the chooser.
        if("".equals(stickerType)){
            Fragment targetFragment= new StickerTypeFragment();
            changeFragment(targetFragment,true);
        }else{ 
            if(getActivity() == null){
                Fragment targetFragment= new StickerTypeFragment();
                changeFragment(targetFragment,true);
            }else{
                // With a category and a live activity, the list opens at once with the stored
                // opacity and selection marker.
                changeFragment(StickerListFragment.getInstance(loadStickersByType(stickerType), currentProgress,selectedStickerIndex), true);
            }
        }
        return contentView;
    }

    /**
     * Lists the asset folder for one of the five category codes and turns each file name into a
     * full path; for example, "a.png" in category 03 becomes "sticker_type/03/a.png". For any
     * other code, stickers stays null, reading its length throws, and the catch returns null. An
     * asset read error ends the same way.
     */
    private String[] loadStickersByType(String stickerType){
        String[] stickers = null;
        try {
            if (stickerType.equals(StickerTypeFragment.STICKER_TYPE_FIRST)) {
                stickers = getActivity().getAssets().list(StickerTypeFragment.STICKER_TYPE_BASE_PATH + StickerTypeFragment.STICKER_TYPE_FIRST);
            } else if (stickerType.equals(StickerTypeFragment.STICKER_TYPE_SECOND)) {
                stickers = getActivity().getAssets().list(StickerTypeFragment.STICKER_TYPE_BASE_PATH + StickerTypeFragment.STICKER_TYPE_SECOND);
            } else if (stickerType.equals(StickerTypeFragment.STICKER_TYPE_THIRD)) {
                stickers = getActivity().getAssets().list(StickerTypeFragment.STICKER_TYPE_BASE_PATH + StickerTypeFragment.STICKER_TYPE_THIRD);
            } else if (stickerType.equals(StickerTypeFragment.STICKER_TYPE_FOUR)) {
                stickers = getActivity().getAssets().list(StickerTypeFragment.STICKER_TYPE_BASE_PATH + StickerTypeFragment.STICKER_TYPE_FOUR);
            } else if (stickerType.equals(StickerTypeFragment.STICKER_TYPE_FIVE)) {
                stickers = getActivity().getAssets().list(StickerTypeFragment.STICKER_TYPE_BASE_PATH + StickerTypeFragment.STICKER_TYPE_FIVE);
            }
            int countOfStickers = stickers.length;
            for (int i = 0; i < countOfStickers; i++) {
                stickers[i] = StickerTypeFragment.STICKER_TYPE_BASE_PATH + stickerType+"/"+ stickers[i];
            }
        }catch (Exception e){
            e.printStackTrace();
            stickers = null;
        }
        return  stickers;
    }

    public interface OnStickerTapListener {
        void onStickerOpacityChanged(int opacity);
        void onStickerChecked(String sticker);
        void onStickerColorChecked(int color);
        void showMoreSticker();
    }

    /**
     * 确保 Fragment 绑定的 Activity 是存活的
     * @return Activity 是否处于非销毁状态
     */
    private boolean isActivityLiving(){
        final Activity activity = getActivity();
        return activity != null && !activity.isFinishing();
    }

    /**
     * Does nothing unless the activity is alive. A non-null target replaces whatever is in
     * fl_sticker_content, and a null target removes the fragment found by id instead. The two
     * animation ids are the enter and exit animations.
     */
    private void changeFragment(Fragment targetFragment, boolean hasAnimate) {
        if(isActivityLiving()){
            FragmentManager fragmentManager = getChildFragmentManager();
            Fragment currentFragment = fragmentManager.findFragmentById(R.id.content_tool);
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            if (hasAnimate) {
                transaction.setCustomAnimations(R.anim.anim_edit_menu_show, R.anim.anim_edit_menu_hide);
            }
            if (targetFragment != null) {
                // commitAllowingStateLoss does not throw when the host state is already saved, but
                // this change can then be lost when the host is restored.
                transaction.replace(R.id.fl_sticker_content, targetFragment).commitAllowingStateLoss();
            } else if (currentFragment != null) {
                transaction.remove(currentFragment).commitAllowingStateLoss();
            }
        }
    }

    /**
     * 点击了贴纸商店按钮
     */
    public void showMoreSticker(){
        mListener.showMoreSticker();
    }

    // 贴纸类型确定
    @Override
    public void onStickerTypeSelected(String[] stickers) {
        this.stickers = stickers;
        Fragment targetFragment= StickerListFragment.getInstance(stickers,currentProgress,selectedStickerIndex);
        changeFragment(targetFragment, true);
    }

    // 用户选中一个贴纸
    @Override
    public void onStickerChecked(String sticker) {
        mListener.onStickerChecked(sticker);
    }

    // 透明度改变通知图像编辑 Activity
    @Override
    public void onStickerOpacityChanged(int opacity) {
        // Remembered so that the next list or colour panel built here opens at the same opacity.
        currentProgress = opacity;
        mListener.onStickerOpacityChanged(opacity);
    }

    @Override
    public void onStickerColorBoardClick() {
        // The colour panel is created with fromActivity true. It therefore sends its colour,
        // opacity and back events to the activity's listeners when the activity implements them,
        // not to this fragment's callbacks.
        Fragment targetFragment = StickerColorFragment.getInstance(currentProgress,true);
        changeFragment(targetFragment, true);
    }

    // 用户选中一个遮罩颜色
    @Override
    public void onStickerColorChecked(int color) {
        mListener.onStickerColorChecked(color);
    }

    @Override
    public void onStickerColorBack() {
        // Rebuilds the list from the paths saved in onStickerTypeSelected, together with the
        // current opacity.
        changeFragment(StickerListFragment.getInstance(stickers, currentProgress,selectedStickerIndex), true);
    }

    @Override
    public void onStickerFaceChecked() {
        // Shows the category chooser again; the list sends this when its back button is tapped.
        Fragment targetFragment= new StickerTypeFragment();
        changeFragment(targetFragment, true);
    }
}
