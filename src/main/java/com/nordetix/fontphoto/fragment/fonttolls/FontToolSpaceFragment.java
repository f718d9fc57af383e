/*
 * Lets the user set letter spacing on a slider and forwards each change, plus a back request, to
 * the parent fragment. It follows the same flow as the opacity tool: a factory stores the last
 * spacing in the arguments, onCreate reads it along with the listener, and onCreateView puts it on
 * the slider. Unlike opacity, the slider position passes through unscaled in both directions.
 */
package com.nordetix.fontphoto.fragment.fonttolls;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.finnalwin.fontlab.R;
import com.nordetix.fontphoto.view.ToastAttentionSeekBar;

public class FontToolSpaceFragment extends Fragment implements SeekBar.OnSeekBarChangeListener, View.OnClickListener{

    private OnFontToolSpaceChangedListener mListener;

    private static final String PARAM_KEY_FONT_SPACE = "param_key_font_space";


    private int lastFontSpace;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getParentFragment() instanceof OnFontToolSpaceChangedListener) {
            mListener = (OnFontToolSpaceChangedListener) getParentFragment();
        }

        // Requires the factory to have set arguments; a missing key yields 0.
        lastFontSpace = getArguments().getInt(PARAM_KEY_FONT_SPACE, 0);
    }

    /**
     * Builds the fragment with the last spacing stored as an argument, so a reopened tool starts
     * where the user left it.
     */
    public static Fragment getInstance(int lastFontSpace) {
        Bundle bundle = new Bundle();
        bundle.putInt(PARAM_KEY_FONT_SPACE, lastFontSpace);

        Fragment fragment = new FontToolSpaceFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_font_tool_space, container, false);


        ToastAttentionSeekBar sb_space = (ToastAttentionSeekBar) contentView.findViewById(R.id.sb_space);
        // The value goes in directly as the slider position; no maximum is set here, so the range
        // is whatever the layout or seek bar class defines.
        sb_space.setProgress(lastFontSpace);
        // The listener is attached after the progress is set, so the initial position is not
        // echoed back to the parent.
        sb_space.setOnSeekBarChangeListener(this);
        sb_space.showAttentionToast(false);

        contentView.findViewById(R.id.fonttools_space_back).setOnClickListener(this);

        return contentView;
    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Forwards the raw position unchanged; for example, position 12 reports 12.
        mListener.onFontToolSpaceChanged(progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.fonttools_space_back:
                mListener.onFontToolSpaceCancel();
                break;

        }
    }

    /**
     * Implemented by the parent; progress is the raw slider position.
     */
    public interface OnFontToolSpaceChangedListener{
        void onFontToolSpaceChanged(int progress);

        void onFontToolSpaceCancel();
    }
}
