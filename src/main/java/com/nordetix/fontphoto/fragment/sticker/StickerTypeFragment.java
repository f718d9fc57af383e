/*
 * Offers five sticker categories and a store button. A category tap lists that category's asset
 * folder and turns each file name into a full asset path. The array then goes to the parent
 * fragment through OnStickerTypeListener, which is captured in onCreate only when the parent
 * implements it. The store button logs an analytics event and asks the parent to show more
 * stickers.
 */
package com.nordetix.fontphoto.fragment.sticker;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.finnalwin.fontlab.R;
import com.nordetix.analytics.Event;

import java.io.IOException;

/**
 * 贴纸类型选择器
 */

public class StickerTypeFragment extends Fragment implements View.OnClickListener {

    private OnStickerTypeListener mListener;

    public static final String EVENT_CATEGORY_EDIT="edit";

    /**
     * Asset folder root. Each category lives in a subfolder named by its two-character code, and
     * other classes slice paths by the length of this prefix.
     */
    public static final String STICKER_TYPE_BASE_PATH = "sticker_type/";
    public static final String STICKER_TYPE_FIRST = "01";
    public static final String STICKER_TYPE_SECOND = "02";
    public static final String STICKER_TYPE_THIRD = "03";
    public static final String STICKER_TYPE_FOUR = "04";
    public static final String STICKER_TYPE_FIVE = "05";
    public final String STICKER_FACE_PATH = STICKER_TYPE_BASE_PATH + "face/"+ "sticker_type_";
    /**
     * Code of the last tapped category, used to build the paths in onClick.
     */
    String type = STICKER_TYPE_FIRST;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getParentFragment() instanceof OnStickerTypeListener) {
            mListener = (OnStickerTypeListener) getParentFragment();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_sticker_type, container, false);
        initView(contentView);
        return contentView;
    }

    public interface OnStickerTypeListener {
        void onStickerTypeSelected(String[] stickers);
        void showMoreSticker();
    }

    private void initView(View contentView) {
        contentView.findViewById(R.id.iv_sticker_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a parent listener, the tap neither logs nor does anything else.
                if (mListener != null){
                    Event.event(StickerTypeFragment.this.getActivity(), EVENT_CATEGORY_EDIT, "edit_sticker_more");
                    mListener.showMoreSticker();
                }
            }
        });

        // All five category buttons share onClick, which tells them apart by view id.
        contentView.findViewById(R.id.iv_sticker_type_1).setOnClickListener(this);
        contentView.findViewById(R.id.iv_sticker_type_2).setOnClickListener(this);
        contentView.findViewById(R.id.iv_sticker_type_3).setOnClickListener(this);
        contentView.findViewById(R.id.iv_sticker_type_4).setOnClickListener(this);
        contentView.findViewById(R.id.iv_sticker_type_5).setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // A click with no live activity does nothing. For category 04, the folder sticker_type/04
        // is listed and a file b.png becomes sticker_type/04/b.png before the array is handed on.
        String[] stickers = null;
        try {
            if(getActivity() != null){
                switch (v.getId()) {
                    case R.id.iv_sticker_type_1:
                        type = STICKER_TYPE_FIRST;
                        stickers = getActivity().getAssets().list(STICKER_TYPE_BASE_PATH+STICKER_TYPE_FIRST);
                        break;
                    case R.id.iv_sticker_type_2:
                        type = STICKER_TYPE_SECOND;
                        stickers = getActivity().getAssets().list(STICKER_TYPE_BASE_PATH+STICKER_TYPE_SECOND);
                        break;
                    case R.id.iv_sticker_type_3:
                        type = STICKER_TYPE_THIRD;
                        stickers = getActivity().getAssets().list(STICKER_TYPE_BASE_PATH+STICKER_TYPE_THIRD);
                        break;
                    case R.id.iv_sticker_type_4:
                        type = STICKER_TYPE_FOUR;
                        stickers = getActivity().getAssets().list(STICKER_TYPE_BASE_PATH+STICKER_TYPE_FOUR);
                        break;
                    case R.id.iv_sticker_type_5:
                        type = STICKER_TYPE_FIVE;
                        stickers = getActivity().getAssets().list(STICKER_TYPE_BASE_PATH+STICKER_TYPE_FIVE);
                        break;
                }
                // The paths are built from the type field set in the switch above, so type must be
                // assigned before this loop.
                int countOfStickers = stickers.length;
                for (int i = 0; i < countOfStickers; i++) {
                    stickers[i] = STICKER_TYPE_BASE_PATH + type+"/"+ stickers[i];
                }
                mListener.onStickerTypeSelected(stickers);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
