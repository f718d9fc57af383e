/*
 * Shows the top-level tool menu as a radio group. When the choice changes, it logs an analytics
 * event and asks the parent fragment to open the matching tool by passing that tool's class. It
 * also offers addFragment for placing a fragment in a child container, adding the slide animation
 * only when isCancel is true. The parent listener is captured in onCreate, and the radio group is
 * wired in onCreateView.
 */
package com.nordetix.fontphoto.fragment.fonttolls;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.finnalwin.fontlab.R;
import com.nordetix.analytics.EventUtil;

public class FontToolsFragment extends Fragment implements RadioGroup.OnCheckedChangeListener {

    private RadioGroup mTools;

    private OnFontToolClickListener mListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getParentFragment() instanceof OnFontToolClickListener) {
            mListener = (OnFontToolClickListener) getParentFragment();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_fonttools, container, false);

        mTools = (RadioGroup) contentView.findViewById(R.id.rg_fonttools);
        mTools.setOnCheckedChangeListener(this);

        return contentView;
    }

    /**
     * Runs only when the checked button changes. Color, distance and opacity each log an event
     * before notifying, while adjust logs nothing; ids without a case do nothing.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.fonttools_color:
                EventUtil.Text.text_color(getActivity());
                // Passes the class object rather than an instance, so the parent decides how to
                // build the tool and with which arguments.
                mListener.onFontToolClick(FontToolColorFragment.class);
                break;
            case R.id.fonttools_distance:
                EventUtil.Text.text_distance(getActivity());
                mListener.onFontToolClick(FontToolSpaceFragment.class);
                break;
            case R.id.fonttools_opacity:
                EventUtil.Text.text_opacity(getActivity());
                mListener.onFontToolClick(FontToolOpacityFragment.class);
                break;

            case R.id.fonttools_adjust:
                mListener.onFontToolClick(FontToolsAdjustFragment.class);
                break;

        }
    }

    /**
     * Adds the fragment into container resouceId of this fragment's child manager. When isCancel
     * is true, the menu show and hide animations are applied; when false, it adds without
     * animation. Nothing happens when the activity is gone or finishing.
     */
    public void addFragment(Fragment fragment, String tag, int resouceId, boolean isCancel) {
        if (isActivityLiving()) {
            FragmentTransaction ft = null;
            if (!isCancel) {
                ft = getChildFragmentManager().beginTransaction();
            } else {
                ft = getFragmentTransaction();
            }
            // Committing while allowing state loss lets the add proceed even after state was
            // saved, but the add is then not restored.
            ft.add(resouceId, fragment, tag).commitAllowingStateLoss();
        }
    }

    /**
     * Returns true only when the fragment is attached to an activity that is not finishing.
     */
    private boolean isActivityLiving() {
        Activity activity = getActivity();
        if (activity != null && !activity.isFinishing()) {
            return true;
        }
        return false;
    }

    private FragmentTransaction getFragmentTransaction() {
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        setMenuChangeAnimation(ft);
        return ft;
    }

    private void setMenuChangeAnimation(FragmentTransaction ft) {
        ft.setCustomAnimations(R.anim.anim_edit_menu_show, R.anim.anim_edit_menu_hide);
    }


    /**
     * Implemented by the parent, which maps the given class to a new tool fragment.
     */
    public interface OnFontToolClickListener {
        void onFontToolClick(Class<? extends Fragment> clazz);
    }
}
