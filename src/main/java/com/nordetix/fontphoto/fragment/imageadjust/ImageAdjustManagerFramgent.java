/*
 * Hosts the image adjustment tools as child fragments and swaps between the type chooser and the
 * slider for one type. The current ImageAdjust is held here, so each newly created child starts
 * from the latest values. onCreateView shows the chooser. A checked type swaps in the slider, and
 * the slider's back button swaps the chooser back in. Each slider release updates the held
 * ImageAdjust and passes it, with the configured filter, on to the activity.
 */
package com.nordetix.fontphoto.fragment.imageadjust;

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
import com.nordetix.filter.opengl.Filter;
import com.nordetix.fontphoto.bean.ImageAdjust;

public class ImageAdjustManagerFramgent extends Fragment
        implements ImageAdjustFragment.OnImageAdjustCheckedListener
        , ImageAdjustProgressFragment.OnImageAdjustProgressChangedListener {

    /**
     * Same key string as the children use, but this fragment only reads its own arguments with it.
     */
    private static final String PARAM_KEY_IMAGE_ADJUST = "image_adjust";

    private ImageAdjust mImageAdjust;

    private OnImageAdjustListener mListener;

    public static Fragment getInstance(ImageAdjust imageAdjust){
        Bundle args = new Bundle();
        args.putSerializable(PARAM_KEY_IMAGE_ADJUST, imageAdjust);
        Fragment fragment = new ImageAdjustManagerFramgent();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }

    private void initData() {
        mImageAdjust = (ImageAdjust) getArguments().getSerializable(PARAM_KEY_IMAGE_ADJUST);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Only an activity implementing OnImageAdjustListener receives adjusted results; otherwise
        // mListener stays null.
        if(activity instanceof OnImageAdjustListener){
            mListener = (OnImageAdjustListener)activity;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_image_adjust_manager, container, false);
        // Each time the view is created, the chooser is the first child shown, seeded with the
        // stored ImageAdjust.
        changeFragment(ImageAdjustFragment.getInstance(mImageAdjust));
        return contentView;
    }

    private boolean isActivityLiving() {
        return getActivity() != null && !getActivity().isFinishing();
    }

    private void changeFragment(Fragment fragment) {
        // Skips transactions once the activity is gone or finishing.
        if (isActivityLiving()) {
            FragmentManager fragmentManager = getChildFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

            // This lookup is used only in the null branch below, to remove whatever fragment sits
            // in content_tool.
            Fragment currentFragment = fragmentManager.findFragmentById(R.id.content_tool);
            fragmentTransaction.setCustomAnimations(R.anim.anim_edit_menu_show, R.anim.anim_edit_menu_hide);
            if (fragment != null) {
                // The replace swaps whichever child is in the container. commitAllowingStateLoss
                // lets it run after state is saved, but such a change may not survive a restore.
                fragmentTransaction
                        .replace(R.id.fl_image_adjust_content, fragment)
                        .commitAllowingStateLoss();
            } else {
                if (currentFragment != null) {
                    fragmentTransaction.remove(currentFragment).commitAllowingStateLoss();
                }
            }
        }
    }


    @Override
    public void onImageAdjustChecked(int imageAdjustType) {
        // Passes the stored ImageAdjust so the slider opens at the value currently applied.
        changeFragment(ImageAdjustProgressFragment.getInstance(mImageAdjust, imageAdjustType));
    }

    @Override
    public void onImageAdjustProgerssChanged(ImageAdjust imageAdjust, Filter filter) {
        // Stored so that a later chooser or slider starts from these values.
        mImageAdjust = imageAdjust;
        mListener.onImageAdjusted(imageAdjust, filter);
    }

    @Override
    public void onImageAdjustCancel() {
        // Back rebuilds the chooser around the most recent ImageAdjust.
        changeFragment(ImageAdjustFragment.getInstance(mImageAdjust));
    }

    public interface OnImageAdjustListener{
        public void onImageAdjusted(ImageAdjust imageAdjust, Filter filter);
    }
}
