/*
 * Offers buttons to enlarge, shrink, reset and rotate text left or right, plus a back button, and
 * turns each tap into one call on the parent fragment. The parent is captured in onCreate if it
 * implements the listener. onCreateView wires all six buttons to the single onClick, which
 * dispatches on the view id.
 */
package com.nordetix.fontphoto.fragment.fonttolls;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.finnalwin.fontlab.R;

public class FontToolsAdjustFragment extends Fragment implements View.OnClickListener {

    private OnFontToolsAdjustListener mListener = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Left null when the parent does not implement the interface; onClick checks for that
        // case.
        if (getParentFragment() instanceof OnFontToolsAdjustListener) {
            mListener = (OnFontToolsAdjustListener) getParentFragment();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_fonttools_adjust, container, false);

        // All six buttons share this fragment as their click handler, so any new button needs both
        // a registration here and a case in onClick.
        root.findViewById(R.id.fonttools_adjust_back).setOnClickListener(this);

        root.findViewById(R.id.fonttools_larger).setOnClickListener(this);
        root.findViewById(R.id.fonttools_smaller).setOnClickListener(this);
        root.findViewById(R.id.fonttools_reset).setOnClickListener(this);
        root.findViewById(R.id.fonttools_rotate_right).setOnClickListener(this);
        root.findViewById(R.id.fonttools_rotate_left).setOnClickListener(this);

        return root;
    }

    @Override
    public void onClick(View v) {
        // Without a listener, every tap is ignored rather than dispatched.
        if (mListener != null)
            switch (v.getId()) {
                case R.id.fonttools_larger:
                    mListener.onFontToolsLargerClick();
                    break;
                case R.id.fonttools_smaller:
                    mListener.onFontToolsSmallerClick();
                    break;
                case R.id.fonttools_reset:
                    mListener.onFontToolsResetClick();
                    break;
                case R.id.fonttools_rotate_right:
                    mListener.onFontToolsRotateRightClick() ;
                    break;
                case R.id.fonttools_rotate_left:
                    mListener.onFontToolsRotateLeftClick() ;
                    break;
                case R.id.fonttools_adjust_back:
                    mListener.onFontToolAdjustBack() ;
                    break;
            }
    }

    /**
     * Declares one method per button: back asks the parent to leave this tool, and the others are
     * transform requests passed upward.
     */
    public interface OnFontToolsAdjustListener {
        public void onFontToolsLargerClick();

        public void onFontToolsSmallerClick();

        public void onFontToolsResetClick();

        public void onFontToolsRotateRightClick();

        public void onFontToolsRotateLeftClick();

        public void onFontToolAdjustBack();
    }
}
