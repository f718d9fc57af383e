/*
 * Hosts the text tool panel, swapping one child container between the tool menu and a single tool
 * at a time, and passes tool results to the hosting activity. The menu reports a chosen class,
 * onFontToolClick builds that tool, and each tool's back or close callback brings back a fresh
 * menu. The last opacity and spacing are kept so a reopened tool starts from them, and both
 * survive recreation through saved state. Value changes update those fields first and then call
 * the activity listener, which is looked up in onActivityCreated.
 */
package com.nordetix.fontphoto.fragment.fonttolls;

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

public class FontToolsManagerFragment extends Fragment implements FontToolsFragment.OnFontToolClickListener, FontToolColorFragment.OnFontToolColorChangedListener, FontToolsAdjustFragment.OnFontToolsAdjustListener, FontToolOpacityFragment.OnFontToolOpacityChangedListener, FontToolSpaceFragment.OnFontToolSpaceChangedListener {


    private OnFontToolsSelectedListener mListener;

    /**
     * This key serves both the arguments and the saved state, so both sides must use the same
     * spelling.
     */
    public static final String PARAM_KEY_FONT_SPCAE = "param_key_font_spcae";

    public static final String PARAM_KEY_FONT_OPACITY = "param_key_font_opacity";

    /**
     * The last opacity reported by the opacity tool, on the 0–255 scale; it is handed back to that
     * tool when reopened.
     */
    private int lastFontOpacity = 0;

    /**
     * The last spacing, stored as the raw slider position.
     */
    private int lastFontSpace = 0;

    /**
     * Use this factory, because onCreate reads both values from the arguments whenever there is no
     * saved state.
     */
    public static Fragment getInstance(int lastFontSpace , int lastFontOpacity) {
        Bundle bundle = new Bundle();
        bundle.putInt(PARAM_KEY_FONT_SPCAE , lastFontSpace);
        bundle.putInt(PARAM_KEY_FONT_OPACITY, lastFontOpacity);


        Fragment f = new FontToolsManagerFragment();
        f.setArguments(bundle);
        return f;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The listener comes from the activity, not a parent fragment; if the activity does not
        // implement the interface, it stays null.
        if (getActivity() instanceof OnFontToolsSelectedListener) {
            mListener = (OnFontToolsSelectedListener) getActivity();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both default to 0 when the arguments are missing; getArguments() itself must not be
        // null. A recreated fragment takes the values it saved.
        Bundle values = savedInstanceState != null ? savedInstanceState : getArguments();
        lastFontSpace = values.getInt(PARAM_KEY_FONT_SPCAE, 0);
        lastFontOpacity = values.getInt(PARAM_KEY_FONT_OPACITY , 0);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so that a recreated manager reopens tools with the values last chosen rather than
        // the initial arguments.
        outState.putInt(PARAM_KEY_FONT_SPCAE, lastFontSpace);
        outState.putInt(PARAM_KEY_FONT_OPACITY, lastFontOpacity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_font_tool_manager, container, false);

        // Each view creation starts from a new menu placed by replace, so the container holds one
        // child.
        Fragment targetFragment = new FontToolsFragment();
        changeFragment(targetFragment);

        return contentView;
    }

    /**
     * Replaces whatever is in content_tool with the target, using the show and hide animations; a
     * null target removes the current child instead. Does nothing when the activity is gone or
     * finishing.
     */
    private void changeFragment(Fragment targetFragment) {
        if (isActivityLiving()) {
            FragmentManager fm = getChildFragmentManager();
            Fragment currentFragment = fm.findFragmentById(R.id.content_tool);

            FragmentTransaction ft = fm.beginTransaction();
            ft.setCustomAnimations(R.anim.anim_edit_menu_show, R.anim.anim_edit_menu_hide);
            if (targetFragment != null) {
                // Allowing state loss lets a tool swap made after state saving still take effect.
                ft.replace(R.id.content_tool, targetFragment).commitAllowingStateLoss();
            } else if (currentFragment != null) {
                // Reached only when onFontToolClick received a class that it does not map.
                ft.remove(currentFragment).commit();
            }
        }
    }

    @Override
    public void onFontToolClick(Class<? extends Fragment> clazz) {
        // Stays null for an unmapped class, which makes changeFragment clear the container.
        Fragment targetFragment = null;
        if (clazz == FontToolColorFragment.class) {
            targetFragment = new FontToolColorFragment();
        } else if (clazz == FontToolsAdjustFragment.class) {
            targetFragment = new FontToolsAdjustFragment();
        } else if (clazz == FontToolOpacityFragment.class) {
            // The opacity and space tools receive their cached values; the color and adjust tools
            // need none.
            targetFragment = FontToolOpacityFragment.getInstance(lastFontOpacity);
        } else if (clazz == FontToolSpaceFragment.class) {
            targetFragment = FontToolSpaceFragment.getInstance(lastFontSpace);
        }

        changeFragment(targetFragment);
    }

    private boolean isActivityLiving() {
        Activity activity = getActivity();
        if (activity != null && !activity.isFinishing()) {
            return true;
        }
        return false;
    }

    @Override
    public void onFontToolColorChanged(int color) {
        // The color is relayed without being cached, unlike opacity and space.
        mListener.onFontColorClick(color);
    }

    @Override
    public void onFontToolColorColsed() {
        // A new menu replaces the tool; the adjust, opacity and space tools close the same way.
        changeFragment(new FontToolsFragment());
    }

    @Override
    public void onFontToolsLargerClick() {
        mListener.onFontToolsLargerClick();
    }

    @Override
    public void onFontToolsSmallerClick() {
        mListener.onFontToolsSmallerClick();
    }

    @Override
    public void onFontToolsResetClick() {
        mListener.onFontToolsResetClick();
    }

    @Override
    public void onFontToolsRotateRightClick() {
        mListener.onFontToolsRotateRightClick();
    }

    @Override
    public void onFontToolsRotateLeftClick() {
        mListener.onFontToolsRotateLeftClick();
    }

    @Override
    public void onFontToolAdjustBack() {
        changeFragment(new FontToolsFragment());
    }

    @Override
    public void onFontToolOpacityChanged(int progress) {
        // Cached before relaying so a reopened opacity tool starts from it; for example, 127
        // reopens at step 4 because 127/255*10 = 4.98, which truncates to 4.
        lastFontOpacity = progress;
        mListener.onFontOpacitiyChange(progress);
    }

    @Override
    public void onFontToolOpacityCancel() {
        changeFragment(new FontToolsFragment());
    }


    @Override
    public void onFontToolSpaceChanged(int progress) {
        // Cached before relaying so the space tool reopens at this position.
        lastFontSpace = progress;
        mListener.onFontToolSpaceChanged(progress);
    }

    @Override
    public void onFontToolSpaceCancel() {
        changeFragment(new FontToolsFragment());
    }

    /**
     * Implemented by the activity: opacity arrives on the 0–255 scale, space as the raw slider
     * position, and color as the adapter's int value.
     */
    public interface OnFontToolsSelectedListener {
        public void onFontToolsLargerClick();

        public void onFontToolsSmallerClick();

        public void onFontToolsResetClick();

        public void onFontToolsRotateRightClick();

        public void onFontToolsRotateLeftClick();

        public void onFontColorClick(int color);

        public void onFontToolSpaceChanged(int space);

        public void onFontOpacitiyChange(int opacity);
    }
}
