/*
 * Lets the user pick a text color from two color boards and set its opacity with a slider,
 * reporting every change to the host activity as one ARGB int. The starting color comes from the
 * arguments written by getInstance. textColorAlpha carries the slider's opacity across color
 * picks, so each board choice keeps the opacity and each slider move keeps the RGB. The host must
 * implement OnTextColorPickedListener, since both callbacks call it without a null check.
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
import android.widget.SeekBar;

import com.finnalwin.fontlab.R;
import com.nordetix.analytics.Event;
import com.nordetix.fontphoto.util.SeekBarUtil;
import com.nordetix.fontphoto.view.ColorBoardView;

public class FontTextColorFragment extends Fragment implements ColorBoardView.ColorBoardListener, SeekBar.OnSeekBarChangeListener {

	public static final String PARAM_KEY_TEXT_COLOR = "param_key_text_color";
	/**
	 * Opacity taken from the slider, where 255 is fully opaque; it starts opaque so a first color
	 * pick is not see-through.
	 */
	private int textColorAlpha = 255;
	private int textColor = 0x000000;
	private SeekBar sb_font_opacity;
	private OnTextColorPickedListener onTextColorPickedListener;

	/**
	 * Create through this factory: onCreate reads the color from the arguments and would fail on a
	 * fragment without them.
	 */
	public static Fragment getInstance(int textColor) {
		Bundle args = new Bundle();
		args.putInt(PARAM_KEY_TEXT_COLOR, textColor);
		Fragment f = new FontTextColorFragment();
		f.setArguments(args);
		return f;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Only a host that implements the interface is kept; otherwise the listener stays null.
		if (getActivity() instanceof OnTextColorPickedListener) {
			onTextColorPickedListener = (OnTextColorPickedListener) getActivity();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		textColor = getArguments().getInt(PARAM_KEY_TEXT_COLOR);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.fragment_edittools_fontcolor, container, false);
		initView(contentView);
		return contentView;
	}

	private void initView(View contentView) {
		sb_font_opacity = (SeekBar) contentView.findViewById(R.id.font_opacity);
		sb_font_opacity.setOnSeekBarChangeListener(this);
		ColorBoardView mColorBoardViewBig = (ColorBoardView) contentView.findViewById(R.id.edit_text_colorboard_big);
		ColorBoardView mColorBoardViewBanner = (ColorBoardView) contentView.findViewById(R.id.edit_text_colorboard_banner);
		// Both boards share this fragment as listener, so a pick on either one goes through
		// onColorChange.
		mColorBoardViewBig.setColorBoardListener(this);
		mColorBoardViewBanner.setColorBoardListener(this);
		SeekBarUtil.setSeekbarThumb(FontTextColorFragment.this.getActivity(), sb_font_opacity, R.drawable.ic_orange_seek_dot, R.drawable.ic_orange_seek_dot_pressed);
	}

	@Override
	public void onColorChange(ColorBoardView view, int color) {
		// Keeps the alpha chosen on the slider.
		textColor = applyAlpha(textColorAlpha, color);
		onTextColorPickedListener.onTextColorPicked(textColor);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		// Only records an analytics event when the user starts dragging the slider.
		Event.event(FontTextColorFragment.this.getActivity(), "Text3", "text_keyboard_opacity");
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// The slider counts transparency: progress 0 gives alpha 255 and progress 55 gives alpha
		// 200. Only the alpha of the current color changes; its RGB stays.
		textColorAlpha = 255 - progress;
		textColor = applyAlpha(textColorAlpha, textColor);
		onTextColorPickedListener.onTextColorPicked(textColor);
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}

	private int applyAlpha(int alpha, int color) {
		// Keeps the RGB channels of color and swaps in alpha, e.g. alpha 128 on 0xFF336699 gives
		// 0x80336699.
		return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
	}

	public interface OnTextColorPickedListener {
		void onTextColorPicked(int color);
	}
}
