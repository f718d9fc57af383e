/*
 * Shows the bottom edit menu with a filter button and an effect button. A tap is reported to the
 * parent fragment as the class of the fragment that should open in place of the menu. The parent
 * listener is picked up in onCreate and the activity listener in onActivityCreated; each is set
 * only when the parent or activity implements the matching interface.
 */
package com.nordetix.fontphoto.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.finnalwin.fontlab.R;

public class EditMenuFragment extends Fragment implements View.OnClickListener {

    private OnActivityListener onActivityListener;
    private OnEditMenuClickListener onEditMenuClickListener;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a parent fragment that implements the interface is kept. When the menu sits
        // straight in an activity, the field stays null.
        if (getParentFragment() instanceof OnEditMenuClickListener) {
            onEditMenuClickListener = (OnEditMenuClickListener) getParentFragment();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getActivity() instanceof OnActivityListener) {
            onActivityListener = (OnActivityListener) getActivity();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_edit_menu, container, false);
        initView(contentView);
        return contentView;
    }

    /**
     * Paints the menu strip black and routes both buttons to this fragment's onClick.
     */
    private void initView(View cantainer) {
        View view = cantainer.findViewById(R.id.ll_menu);
        view.setBackgroundColor(getResources().getColor(android.R.color.black));
        cantainer.findViewById(R.id.iv_filter).setOnClickListener(this);
        cantainer.findViewById(R.id.iv_effect).setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // Maps the tapped button to the class of the screen to open; any other id is ignored.
        switch (v.getId()) {
            case R.id.iv_filter:
                onEditMenuClickListener.onEditMenuClick(FilterListFragment.class);
                break;
            case R.id.iv_effect:
                onEditMenuClickListener.onEditMenuClick(ImageEffectFragment.class);
                break;
            default:
                break;
        }
    }

    public interface OnActivityListener {
        void onCrop();

        void onHide();
    }

    public interface OnEditMenuClickListener {
        void onEditMenuClick(Class<? extends Fragment> fragmentClass);
    }
}
