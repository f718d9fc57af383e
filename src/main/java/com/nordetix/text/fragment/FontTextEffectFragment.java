/*
 * Edits the shadow of a text sticker through an on/off check box, a hard/soft check box, a color
 * board and a slider for the horizontal offset. It starts from the TextStickerInfo passed in
 * through getInstance and keeps the current color, radius and offset in three fields. After each
 * change it sends all three to the host through OnFontTextEffectChangeListener. Turning the shadow
 * off is expressed as a fully transparent color, not a separate flag. Several callbacks change
 * other widgets; their listeners are attached only after initView sets the starting state, so
 * those changes set off further callbacks only after setup.
 */
package com.nordetix.text.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SeekBar;

import com.finnalwin.fontlab.R;
import com.nordetix.analytics.Event;
import com.nordetix.fontphoto.util.SeekBarUtil;
import com.nordetix.fontphoto.view.ColorBoardView;
import com.nordetix.text.activity.TextEditActivity;

public class FontTextEffectFragment extends Fragment implements ColorBoardView.ColorBoardListener, SeekBar.OnSeekBarChangeListener {
	/**
	 * Tags stored on the two check boxes so the shared mCheckBoxListener can tell which one fired.
	 */
	public static final int TAG_SHADOW_BOX = 0;
	public static final int TAG_SOFT_BOX = 1;

	/**
	 * Shadow blur radii for the unchecked and checked soft box.
	 */
	public static final float SHADOW_RADIUS_HARD = 0.1f;
	public static final float SHADOW_RADIUS_SOFT = 7f;
	public static final float DEFAULT_SHADOW_RADIUS = 0.1f;
	public static final float DEFAULT_SHADOW_DX = 0f;
	public static final int DEFAULT_SHADOW_COLOR = 0xff000000;
	/**
	 * A fully transparent shadow color stands for the shadow being turned off.
	 */
	public static final int CLEAR_SHADOW_COLOR = 0x00000000;

	public OnFontTextEffectChangeListener onFontTextEffectChangeListener;

	private ColorBoardView mColorBoardViewShadow;
	private CheckBox mShadowCheckBox;
	private CheckBox mShadowSoftCheckBox;
	private SeekBar mShadowDxSeekBar;

	private int mCurrentShadowColor = DEFAULT_SHADOW_COLOR;
	private float mCurrentShadowRadius = DEFAULT_SHADOW_RADIUS;
	private float mCurrentShadowDx = DEFAULT_SHADOW_DX;

	private TextEditActivity.TextStickerInfo mInfo;


	public static Fragment getInstance(TextEditActivity.TextStickerInfo info) {
		Bundle args = new Bundle();
		args.putSerializable("text_sticker_info", info);
		Fragment f = new FontTextEffectFragment();
		f.setArguments(args);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mInfo = (TextEditActivity.TextStickerInfo) getArguments().getSerializable("text_sticker_info");
		// Only the color is taken here; radius and offset are read from mInfo in initView.
		mCurrentShadowColor = mInfo.shadowColor;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (activity instanceof OnFontTextEffectChangeListener) {
			onFontTextEffectChangeListener = (OnFontTextEffectChangeListener) activity;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.fragment_edittools_effect, container, false);

		initView(contentView);
		return contentView;
	}

	private void initView(View contentView) {
		mColorBoardViewShadow = (ColorBoardView) contentView.findViewById(R.id.edittools_effect_board_shadow);
		mColorBoardViewShadow.setColorBoardListener(this);

		mShadowCheckBox = (CheckBox) contentView.findViewById(R.id.edit_tools_effect_shadow_checkbox);
		// Maps the stored offset to slider progress: offset -2.5 gives 75, and offset 0 gives 100,
		// which leaves the shadow box unchecked.
		float shadowDx = (mInfo.shadowDx + 10) * 10;
		// The box is checked before its listener is attached, so restoring the state sends nothing
		// to the host.
		if (shadowDx != 100) {
			mShadowCheckBox.setChecked(true);
		}
		mShadowCheckBox.setOnCheckedChangeListener(mCheckBoxListener);
		mShadowCheckBox.setTag(TAG_SHADOW_BOX);
		mShadowSoftCheckBox = (CheckBox) contentView.findViewById(R.id.edittools_effect_shadow_soft);
		mShadowSoftCheckBox.setTag(TAG_SOFT_BOX);
		// Exact float compare: only a radius stored as SHADOW_RADIUS_SOFT restores the soft state;
		// any other value keeps the hard default.
		if (mInfo.shadowRadius == SHADOW_RADIUS_SOFT) {
			mShadowSoftCheckBox.setChecked(true);
			mCurrentShadowRadius = SHADOW_RADIUS_SOFT;
		}
		mShadowSoftCheckBox.setOnCheckedChangeListener(mCheckBoxListener);

		mShadowDxSeekBar = (SeekBar) contentView.findViewById(R.id.edittools_effect_shadow_dx_seek);
		// Set before the seek bar listener is attached, so this does not call onProgressChanged.
		mShadowDxSeekBar.setProgress((int) shadowDx);
		mCurrentShadowDx = mInfo.shadowDx;
		mShadowDxSeekBar.setOnSeekBarChangeListener(this);
		SeekBarUtil.setSeekbarThumb(getActivity(), mShadowDxSeekBar,
				R.drawable.ic_orange_seek_dot, R.drawable.ic_orange_seek_dot_pressed);
	}


	@Override
	public void onColorChange(ColorBoardView view, int color) {
		// Picking a color turns the shadow on. If the offset is 0, moving the slider to 110 calls
		// onProgressChanged, which sets the offset to 1 so the shadow shows beside the text. Both
		// steps can notify the host with the previous color, since mCurrentShadowColor is only
		// updated afterwards.
		mShadowCheckBox.setChecked(true);
		if (mCurrentShadowDx == 0) {
			mShadowDxSeekBar.setProgress(110);
		}
		// Color.rgb forces alpha to 255, so the stored color never equals CLEAR_SHADOW_COLOR; the
		// host is sent the board color as given.
		mCurrentShadowColor = Color.rgb(Color.red(color), Color.green(color), Color.blue(color));
		onFontTextEffectChangeListener.onFontTextEffectChange(color, mCurrentShadowRadius, mCurrentShadowDx);
	}

	CompoundButton.OnCheckedChangeListener mCheckBoxListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			int tag = (Integer) buttonView.getTag();
			switch (tag) {
				case TAG_SHADOW_BOX:
					if (isChecked) {
						Event.event(FontTextEffectFragment.this.getActivity(), "Text3", "text_keyboard_shadow");
						// Re-enabling after the shadow was switched off would otherwise send a
						// transparent color, so it falls back to opaque black.
						if (mCurrentShadowColor == CLEAR_SHADOW_COLOR) {
							mCurrentShadowColor = DEFAULT_SHADOW_COLOR;
						}
						onFontTextEffectChangeListener.onFontTextEffectChange(mCurrentShadowColor, mCurrentShadowRadius, mCurrentShadowDx);
					} else {
						Event.event(FontTextEffectFragment.this.getActivity(), "Text3", "text_shadow_close");
						// Turning off keeps the radius and offset, so turning the shadow back on
						// restores them with the default color.
						mCurrentShadowColor = CLEAR_SHADOW_COLOR;
						onFontTextEffectChangeListener.onFontTextEffectChange(mCurrentShadowColor, mCurrentShadowRadius, mCurrentShadowDx);
					}
					break;
				case TAG_SOFT_BOX:
					if (isChecked) {
						Event.event(FontTextEffectFragment.this.getActivity(), "Text3", "text_shadow_soft");
						// Only the radius changes; with the shadow off the color is still
						// transparent, so the host gets an invisible shadow with the new radius.
						mCurrentShadowRadius = SHADOW_RADIUS_SOFT;
					} else {
						mCurrentShadowRadius = SHADOW_RADIUS_HARD;
					}
					onFontTextEffectChangeListener.onFontTextEffectChange(mCurrentShadowColor, mCurrentShadowRadius, mCurrentShadowDx);
					break;
			}
		}
	};


	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Maps progress back to an offset, the inverse of the mapping in initView: progress 0
		// gives -10, 100 gives 0 and 110 gives 1.
		float dx = progress / 10f - 10;
		System.out.println("dx:" + dx);
		// The offset is stored before the box is checked, so a checkbox callback this triggers
		// already sends the new offset; the host may thus be notified twice for one move.
		mCurrentShadowDx = dx;
		mShadowCheckBox.setChecked(true);
		onFontTextEffectChangeListener.onFontTextEffectChange(mCurrentShadowColor, mCurrentShadowRadius, mCurrentShadowDx);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}

	public interface OnFontTextEffectChangeListener {
		void onFontTextEffectChange(int shadowColor, float shadowRadius, float shadowDx);
	}
}
