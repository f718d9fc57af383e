/*
 * Hosts the edit menu in a child container and swaps it for a filter list or an image effect panel
 * when the menu reports a choice, then swaps the menu back when that panel confirms or cancels.
 * Each menu choice is first reported to the host activity as an int code, and each confirm or
 * cancel is forwarded through OnActivityEffectFinishListener. Listeners come from the activity:
 * the sticker one in onAttach, which onCreate then calls, and the other two in onActivityCreated.
 * The filter position and ImageEffect come from the arguments built by getInstance.
 */
package com.nordetix.fontphoto.fragment;

import android.animation.AnimatorInflater;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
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
import com.nordetix.fontphoto.activity.ThirdVersionEditActivity;
import com.nordetix.fontphoto.bean.ImageEffect;
import com.nordetix.fontphoto.bean.NoCropFilter;
import com.nordetix.fontphoto.listener.OnStickerOperModeChangeListener;
import com.nordetix.nocrop.sticker.widget.StickerView;

public class EditMenuManagerFragment extends Fragment implements EditMenuFragment.OnEditMenuClickListener,
        FilterListFragment.OnFilterOperationListener, ImageEffectFragment.OnEffectFinishListener {

    /**
     * Codes sent to the activity's OnEditMenuClickListener before the matching panel is shown.
     */
    public static final int Code_ImageEffectFragment = 0;
    public static final int Code_FilterListFragment = 1;

    private OnEditMenuClickListener onEditMenuClickListener;
    private OnActivityEffectFinishListener onActivityEffectFinishListener;
    /**
     * Stays false until onViewCreated, so the first menu placed from onCreateView gets no
     * transition from changeFragment; onViewCreated plays the menu animation itself.
     */
    private boolean onViewCreated = false;
    private OnStickerOperModeChangeListener onStickerOperModeChangeListener;

    private int currentFilterPosition;
    private ImageEffect imageEffect;

    /**
     * Packs the starting filter position and effect under the keys onCreate reads back.
     */
    public static Fragment getInstance(int filterPosition, ImageEffect imageEffect) {
        Bundle bundle = new Bundle();
        bundle.putInt("filter_position", filterPosition);
        bundle.putSerializable("param_key_image_effect", imageEffect);
        Fragment fragment = new EditMenuManagerFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof OnStickerOperModeChangeListener) {
            onStickerOperModeChangeListener = (OnStickerOperModeChangeListener) activity;
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getActivity() instanceof OnActivityEffectFinishListener) {
            onActivityEffectFinishListener = (OnActivityEffectFinishListener) getActivity();
        }
        if (getActivity() instanceof OnEditMenuClickListener) {
            onEditMenuClickListener = (OnEditMenuClickListener) getActivity();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        currentFilterPosition = getArguments().getInt("filter_position", 0);
        imageEffect = (ImageEffect) getArguments().getSerializable("param_key_image_effect");
        // Relies on onAttach having found the sticker listener, since onAttach runs before
        // onCreate. The sticker mode is set to NONE each time this manager is created.
        onStickerOperModeChangeListener.onStickerOperModeChange(StickerView.StickerOperMode.NONE);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_edit_menu_manager, container, false);
        // The commit runs asynchronously, by which time contentView, which holds the container, is
        // this fragment's view.
        Fragment fragment = new EditMenuFragment();
        changeFragment(fragment);
        return contentView;
    }

    /**
     * Replaces the child in edit_menu_content with targetFragment, or removes the current child
     * when targetFragment is null; nothing happens once the activity is gone or finishing. After
     * the view exists, going back to the menu replays menuAnimation on this whole view, while
     * other targets use the transaction's custom animations.
     */
    public void changeFragment(Fragment targetFragment) {
        if (isActivityLiving()) {
            FragmentManager fragmentManager = getChildFragmentManager();
            Fragment fragment = fragmentManager.findFragmentById(R.id.edit_menu_content);
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            if (onViewCreated) {
                if (targetFragment instanceof EditMenuFragment) {
                    menuAnimation(getView());
                } else {
                    transaction.setCustomAnimations(R.anim.anim_edit_menu_show, R.anim.anim_edit_menu_hide);
                }
            }
            if (targetFragment != null) {
                // commitAllowingStateLoss lets the swap go through even after the activity state
                // was saved, where plain commit would throw.
                transaction.replace(R.id.edit_menu_content, targetFragment).commitAllowingStateLoss();
            } else if (fragment != null) {
                transaction.remove(fragment).commit();
            }
        }
    }

    /**
     * Returns whichever child is in the container now, or null if there is none.
     */
    public Fragment getCurrentChildFragment() {
        return getChildFragmentManager().findFragmentById(R.id.edit_menu_content);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewCreated = true;
        menuAnimation(view);

    }

    /**
     * Overrides the animator's values to run from the bottom fragment height down to 0. On each
     * frame, once the value is at or below the main edit menu height, it is passed to the
     * activity's setAnimValue, so the activity only follows the last stretch. The host must be a
     * ThirdVersionEditActivity for the cast to succeed.
     */
    private void menuAnimation(View view) {
        ObjectAnimator anim = (ObjectAnimator) AnimatorInflater.loadAnimator(getActivity(), R.animator.anim_edit_menu_show);
        anim.setFloatValues(getResources().getDimensionPixelSize(R.dimen.bot_fragment_height), 0);
        anim.setTarget(view);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float currentValue = (float) animation.getAnimatedValue();
                if (getActivity() != null && currentValue <= getResources().getDimensionPixelSize(R.dimen.main_edit_menu_height)) {
                    ((ThirdVersionEditActivity) getActivity()).setAnimValue(currentValue);

                }
            }
        });
        anim.start();
    }

    private boolean isActivityLiving() {
        Activity activity = getActivity();
        return activity != null && !activity.isFinishing();
    }

    @Override
    public void onEditMenuClick(Class<? extends Fragment> clazz) {
        // Tells the activity which panel is opening before swapping it in. Classes other than the
        // two known ones are ignored. Any exception, such as a failed cast when the host is not a
        // ThirdVersionEditActivity, is printed and swallowed.
        try {

            if (clazz == ImageEffectFragment.class) {
                onEditMenuClickListener.onEditMenuClick(Code_ImageEffectFragment);
                changeFragment(ImageEffectFragment.getInstance(imageEffect));
            } else if (clazz == FilterListFragment.class) {
                onEditMenuClickListener.onEditMenuClick(Code_FilterListFragment);
                ThirdVersionEditActivity thirdVersionEditActivity = (ThirdVersionEditActivity) getActivity();
                // The position is read from the activity at each click rather than from the
                // arguments, so the list opens at the activity's current filter.
                currentFilterPosition = thirdVersionEditActivity.getCurrentFilterPosition();
                changeFragment(FilterListFragment.getInstance(currentFilterPosition));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFilterCancel() {
        changeFragment(new EditMenuFragment());
        onActivityEffectFinishListener.onFilterCancel();
    }

    @Override
    public void onFilterConfirm(NoCropFilter filter, int filterPosition) {
        onActivityEffectFinishListener.onFilterConfirm(filter, filterPosition);
        changeFragment(new EditMenuFragment());
    }

    /**
     * Only the next ImageEffectFragment built in onEditMenuClick receives this value; a panel
     * already shown is not passed it.
     */
    public void updateImageEffect(ImageEffect imageEffect) {
        this.imageEffect = imageEffect;
    }

    @Override
    public void onEffectCancel() {
        onActivityEffectFinishListener.onEffectCancel();
        changeFragment(new EditMenuFragment());
    }

    @Override
    public void onEffectConfirm(ImageEffect imageEffect) {
        onActivityEffectFinishListener.onEffectConfirm(imageEffect);
        changeFragment(new EditMenuFragment());
    }

    @Override
    public void onTiltShiftConfirm() {
        onActivityEffectFinishListener.onTiltShiftConfirm();
        changeFragment(new EditMenuFragment());
    }

    @Override
    public void onTiltShiftCancel() {
        // OnActivityEffectFinishListener has no tilt-shift cancel, so the activity is told through
        // onEffectCancel.
        onActivityEffectFinishListener.onEffectCancel();
        changeFragment(new EditMenuFragment());

    }

    public interface OnEditMenuClickListener {
        void onEditMenuClick(int code);
    }

    public interface OnActivityEffectFinishListener {
        void onEffectConfirm(ImageEffect imageEffect);

        void onEffectCancel();

        void onFilterConfirm(NoCropFilter filter, int filterPosition);

        void onFilterCancel();

        void onTiltShiftConfirm();
    }
}
