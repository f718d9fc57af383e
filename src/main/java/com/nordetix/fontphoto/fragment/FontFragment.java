/*
 * Panel for text colour and opacity: a horizontal colour list filled by ShapeColorAdapter and an
 * opacity seek bar. Both pass changes to the host activity when it implements
 * OnFontColorClickListener, and both log analytics events under the "text" category. The starting
 * opacity comes from the "init_alpha" argument. setAlpha lets the host move the bar later without
 * the change being echoed back.
 */
package com.nordetix.fontphoto.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.finnalwin.fontlab.R;
import com.nordetix.analytics.Event;
import com.nordetix.fontphoto.adapter.ShapeColorAdapter;

import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.HListView;

public class FontFragment extends Fragment implements AdapterView.OnItemClickListener,
        SeekBar.OnSeekBarChangeListener {
    private HListView mFontColorList;
    private SeekBar mOpacity;

    private OnFontColorClickListener mListener;
    private int mInitAlpha;
    public static final String EVENT_CATEGORY_TEXT = "text";

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Without a listening activity, taps still log events but notify no one.
        if(activity instanceof  OnFontColorClickListener){
            mListener = (OnFontColorClickListener) activity;
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_font, container, false);
        mFontColorList = (HListView) root.findViewById(R.id.hlist_fontcolor);
        mOpacity = (SeekBar) root.findViewById(R.id.font_opacity);
        mOpacity.setOnSeekBarChangeListener(this);
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The listener was attached in onCreateView, so this setProgress does call
        // onProgressChanged, but fromUser is false and the call is ignored.
        mInitAlpha = getArguments().getInt("init_alpha", 0);
        mOpacity.setProgress(mInitAlpha);
        super.onActivityCreated(savedInstanceState);
        ShapeColorAdapter adapter = new ShapeColorAdapter(getActivity());
        mFontColorList.setAdapter(adapter);
        mFontColorList.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view,
            int position, long id) {
        // The adapter's items are Integer colours.
        int color = ((Integer)parent.getItemAtPosition(position)).intValue();
        if(mListener != null){
            mListener.onFontColorClick(color);
        }
        // Event names are one-based and two digits: position 0 logs "text_color_01" and position
        // 11 logs "text_color_12".
        int newPos = position + 1;
        String s = newPos < 10 ? "0" + newPos : "" + newPos;
        Event.event(getActivity(), EVENT_CATEGORY_TEXT, "text_color_" + s);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // fromUser screens out changes made by setAlpha and the initial setProgress, so the host
        // hears only about drags.
        if(mListener != null && fromUser){
            mListener.onFontOpacitiyChange(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // One event per drag, sent on release rather than on each change.
        Event.event(getActivity(), EVENT_CATEGORY_TEXT, "text_opacity");
    }

    public void setAlpha(float alpha){
        // Calls made before onCreateView find no seek bar and are ignored.
        if(mOpacity != null){
            // The progress is the alpha, as in onActivityCreated and onProgressChanged: alpha 1.0
            // gives progress 255, and alpha 0.25 gives 63.
            mOpacity.setProgress((int)(255 * alpha));
        }
    }

    public interface OnFontColorClickListener{
        void onFontColorClick(int color);
        void onFontOpacitiyChange(int opacity);
    }

}
