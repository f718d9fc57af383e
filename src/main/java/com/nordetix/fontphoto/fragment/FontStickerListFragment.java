/*
 * Shows one category's stickers in a horizontal list, together with a color board, an opacity
 * slider and cancel/confirm buttons, and passes each user action to the host activity through
 * OnFontStickerClickListener. getInstance packs the sticker array and category id into the
 * arguments, onCreate unpacks them, and onCreateView builds the list from that array. The
 * framework runs onAttach before onCreate, so when the activity implements the mode listener, that
 * listener is already stored when onCreate switches to image-sticker mode. A clicked list position
 * indexes back into the same array the adapter was built from.
 */
package com.nordetix.fontphoto.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.Toast;

import com.finnalwin.fontlab.R;
import com.nordetix.fontphoto.adapter.IconAssetAdapter;
import com.nordetix.fontphoto.listener.OnStickerOperModeChangeListener;
import com.nordetix.fontphoto.util.SeekBarUtil;
import com.nordetix.fontphoto.view.ColorBoardView;
import com.nordetix.fontphoto.view.ToastMagicTextView;
import com.nordetix.nocrop.sticker.widget.StickerView;

import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.HListView;

import java.util.Arrays;

public class FontStickerListFragment extends Fragment implements ColorBoardView.ColorBoardListener, AdapterView.OnItemClickListener, SeekBar.OnSeekBarChangeListener, View.OnClickListener {

    /**
     * Callbacks the host activity implements to receive sticker picks, color, opacity and button
     * presses; onAttach stores the activity only when it implements this interface.
     */
    public interface OnFontStickerClickListener {

        void onStickerColorChange(int color);

        /**
         * Receives the chosen sticker string together with the category id that was passed to
         * getInstance.
         */
        void onStickerChecked(String sticker, int cateTag);

        /**
         * Receives the opacity already scaled by onProgressChanged, not the raw slider progress.
         */
        void onStickerOpacityChanged(int opacity);

        void onBackStickerStoreClick();

        void onStickerConfirm();


    }
    /**
     * Argument keys shared by getInstance, which writes them, and onCreate, which reads them back.
     */
    public static final String PARAM_KEY_STICKERS="param_key_stickers";
    public static final String PARAM_KEY_STICKER_CATE_ID="param_key_sticker_cate_id";

    private Toast toast;
    private ToastMagicTextView mToastView;
    private IconAssetAdapter mAdapter;
    private OnStickerOperModeChangeListener onStickerOperModeChangeListener;
    private OnFontStickerClickListener mListener;
    /**
     * Sticker strings for this category, unpacked in onCreate; list positions index into this
     * array.
     */
    private String[] stickers;
    private int cateId;

    @Override
    public void onClick(View v) {
        // Only the cancel and confirm buttons are registered with this listener in initView, so
        // any other id falls through with no effect.
        switch (v.getId()){
            case R.id.iv_sticker_cancel:
                mListener.onBackStickerStoreClick();
                break;
            case R.id.iv_sticker_confirm:
                mListener.onStickerConfirm();
                break;
        }
    }

    /**
     * Stores the array as a Serializable under PARAM_KEY_STICKERS; onCreate reads it back with the
     * same key.
     */
    public static Fragment getInstance(String[] stickers,int cateId){
        Fragment f=new FontStickerListFragment();
        Bundle args=new Bundle();
        args.putSerializable(PARAM_KEY_STICKERS,stickers);
        args.putInt(PARAM_KEY_STICKER_CATE_ID,cateId);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        stickers=(String[]) getArguments().getSerializable(PARAM_KEY_STICKERS);
        cateId=getArguments().getInt(PARAM_KEY_STICKER_CATE_ID);
        // Switches to image-sticker mode as soon as the fragment is created, before its view
        // exists.
        onStickerOperModeChangeListener.onStickerOperModeChange(StickerView.StickerOperMode.IMAGE_STICKER);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if(activity instanceof OnFontStickerClickListener){
            mListener = (OnFontStickerClickListener) activity;
        }
        if(activity instanceof OnStickerOperModeChangeListener){
            onStickerOperModeChangeListener=(OnStickerOperModeChangeListener)activity;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView=inflater.inflate(R.layout.fragment_font_sticker_list,container,false);
        initView(contentView);
        return contentView;
    }
    private void initView(View container) {
        ColorBoardView colorBoardView=(ColorBoardView)container.findViewById(R.id.color_board);
        colorBoardView.setColorBoardListener(this);
        HListView hlist_sticker=(HListView)container.findViewById(R.id.hlist_sticker);
        // Arrays.asList keeps the order of stickers, so a clicked list position is the same index
        // in the stickers array.
        mAdapter = new IconAssetAdapter(getActivity(), Arrays.asList(stickers));
        hlist_sticker.setAdapter(mAdapter);
        hlist_sticker.setOnItemClickListener(this);
        SeekBar sb_sticker_alpha=(SeekBar)container.findViewById(R.id.sb_sticker_alpha);
        sb_sticker_alpha.setOnSeekBarChangeListener(this);
        SeekBarUtil.setSeekbarThumb(getActivity(), sb_sticker_alpha, R.drawable.ft_btn_progress_bar_transparency_normal, R.drawable.ft_btn_progress_bar_transparency_pressed);
        container.findViewById(R.id.iv_sticker_cancel).setOnClickListener(this);
        container.findViewById(R.id.iv_sticker_confirm).setOnClickListener(this);
    }

    @Override
    public void onColorChange(ColorBoardView view, int color) {
        mListener.onStickerColorChange(color);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position comes from the adapter built over the same array, so it is a valid index into
        // stickers.
        mListener.onStickerChecked(stickers[position],cateId);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Scales progress by 24 through float math, for example progress 5 gives 5 / 10 = 0.5,
        // times 240 = 120; this runs for every change, whether or not the user made it.
        mListener.onStickerOpacityChanged((int) ((((float)progress/10) * 240)));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {}

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {}

    private void cancelOpacityToast(){
        if(toast!=null){
            toast.cancel();
        }
    }
}
