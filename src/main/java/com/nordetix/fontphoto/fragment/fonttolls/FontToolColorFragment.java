/*
 * Shows a horizontal list of color swatches and reports the tapped color, or a close request, to
 * the enclosing parent fragment. The parent is captured in onCreate only if it implements the
 * listener interface. The view is built in onCreateView, and after that both item taps and the
 * cancel button forward straight to that listener.
 */
package com.nordetix.fontphoto.fragment.fonttolls;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.finnalwin.fontlab.R;
import com.nordetix.fontphoto.adapter.ShapeColorAdapter;

import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.HListView;

import java.util.List;

public class FontToolColorFragment extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener {

    private static final String TAG = "FontToolColorFragment";

    private HListView mListView;

    private List<Object> colorList;

    private OnFontToolColorChangedListener mListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The listener comes from the parent fragment, not the activity, so this fragment reports
        // only when nested as a child of a fragment that implements the interface; otherwise
        // mListener stays null.
        if (getParentFragment() instanceof OnFontToolColorChangedListener) {
            mListener = (OnFontToolColorChangedListener) getParentFragment();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_fonttool_color, container, false);
        initView(contentView);

        return contentView;
    }

    /**
     * Binds the adapter and registers this fragment for both swatch taps and the cancel button, so
     * both callbacks below reach the same listener.
     */
    private void initView(View contentView) {
        mListView = (HListView) contentView.findViewById(R.id.hlist_font_color);
        ShapeColorAdapter colorAdapter = new ShapeColorAdapter(getActivity());
        mListView.setAdapter(colorAdapter);
        mListView.setOnItemClickListener(this);

        contentView.findViewById(R.id.ib_color_cancel).setOnClickListener(this);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Log.i(TAG, "" + position);
        // The cast requires every adapter item to be an Integer; it is unboxed and passed on
        // unchanged.
        int color = (Integer) parent.getItemAtPosition(position);

        mListener.onFontToolColorChanged(color);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_color_cancel:
                mListener.onFontToolColorColsed();
                break;
        }
    }

    /**
     * Implemented by the parent: the changed callback fires once per tap, and the closed callback
     * once per cancel click.
     */
    public interface OnFontToolColorChangedListener {
        /**
         * Sets the selected color
         *
         * @param color
         */
        public void onFontToolColorChanged(int color);

        public void onFontToolColorColsed();
    }
}
