/*
 * Lets the user pick text opacity on a ten-step slider and forwards each change, plus a back
 * request, to the parent fragment. The factory stores the starting value in the arguments, and
 * onCreate reads it back and finds the listener. onCreateView then maps that value onto the
 * slider. Values enter and leave on a 0–255 scale, while the slider itself runs from 0 to 10.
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

public class FontToolOpacityFragment extends Fragment implements SeekBar.OnSeekBarChangeListener, View.OnClickListener {

    private OnFontToolOpacityChangedListener mListener;

    private int lastOpacity;

    private static final String PARAM_KEY_FONT_OPACITY = "param_key_font_opacity";
    /**
     * Use this factory so that onCreate finds its arguments bundle; the value is expected on the
     * 0–255 scale.
     */
    public static Fragment getInstance(int lastFontOpacity) {
        Bundle bundle = new Bundle();
        bundle.putInt(PARAM_KEY_FONT_OPACITY, lastFontOpacity);

        Fragment fragment = new FontToolOpacityFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getParentFragment() instanceof OnFontToolOpacityChangedListener) {
            mListener = (OnFontToolOpacityChangedListener) getParentFragment();
        }

        // A missing key yields 0, which is the fully transparent end of the scale.
        lastOpacity = getArguments().getInt(PARAM_KEY_FONT_OPACITY , 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_font_tool_opacity, container, false);

        ToastAttentionSeekBar seekBar = (ToastAttentionSeekBar) contentView.findViewById(R.id.sb_adjust);
        // The range is fixed to 0–10 before the position is set, so each step is one tenth of full
        // opacity.
        seekBar.setMax(10);

        // Converts 0–255 to a step and truncates: 128 gives 128/255*10 = 5.02, so the slider
        // starts at step 5.
        int progress = (int)(lastOpacity / 255f * 10);
        seekBar.setProgress(progress);
        // The listener is registered after setProgress, so restoring the start position does not
        // report a change back to the parent.
        seekBar.setOnSeekBarChangeListener(this);
        seekBar.showAttentionToast(false);

        contentView.findViewById(R.id.fonttools_opacity_back).setOnClickListener(this);

        return contentView;
    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Converts a step back to 0–255 and truncates: step 5 gives 0.5*255 = 127.5, which is
            // sent as 127, and step 10 gives 255.
            mListener.onFontToolOpacityChanged((int) ((progress / 10f) * 255));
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
            case R.id.fonttools_opacity_back:
            mListener.onFontToolOpacityCancel() ;
            break;

        }
    }

    /**
     * The progress parameter carries the 0–255 value, not the slider step.
     */
    public interface OnFontToolOpacityChangedListener{
        void onFontToolOpacityChanged(int progress);

        void onFontToolOpacityCancel();
    }
}
