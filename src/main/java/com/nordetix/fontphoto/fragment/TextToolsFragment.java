/*
 * Hosts the text-editing toolbar: buttons for add, copy, delete, reset rotation, typeface, confirm
 * and cancel, a letter-spacing seek bar, and a typeface-store badge that slides in near the
 * typeface button. onAttach takes the host activity as its listeners and works out the badge's
 * stopping offset, and onCreate then switches the sticker view to TEXT_STICKER mode. After the
 * first layout, the badge's measured width places it. showStore and the typeface button replay a
 * slide-in to that same spot, and hideStore hides it.
 */
package com.nordetix.fontphoto.fragment;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.SeekBar;

import com.finnalwin.fontlab.R;
import com.nordetix.analytics.Event;
import com.nordetix.fontphoto.listener.OnStickerOperModeChangeListener;
import com.nordetix.fontphoto.util.SeekBarUtil;
import com.nordetix.fontphoto.util.SystemUtil;
import com.nordetix.nocrop.sticker.widget.StickerView;

public class TextToolsFragment extends Fragment implements View.OnClickListener,SeekBar.OnSeekBarChangeListener{
	private TextToolsListener mListener;
	private ImageButton text_tools_typeface;
	private View typefaceStore;
	private SeekBar sb_font_space;

	private int typeStoreWidth; //字型商店的宽度
	private int typeStoreHeight; //字型商店的高度
	private int needTransLength; //需要进行位移的距离
	private OnStickerOperModeChangeListener onStickerOperModeChangeListener;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (activity instanceof TextToolsListener) {
			mListener = (TextToolsListener) activity;
		}
		if(activity instanceof OnStickerOperModeChangeListener){
			onStickerOperModeChangeListener=(OnStickerOperModeChangeListener) activity;
		}
		// Splits the screen width into five equal slots, and 1.5 slots is the centre of the second
		// slot. On a 1080 px screen a slot is 216 px and needTransLength is 324 px.
		int screenWidth=SystemUtil.getScreenWidth(activity);
		int singleWidth=(int) (screenWidth/5f);
		needTransLength=(int) (singleWidth*1.5f);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Relies on onAttach, which runs first, having found an OnStickerOperModeChangeListener.
		onStickerOperModeChangeListener.onStickerOperModeChange(StickerView.StickerOperMode.TEXT_STICKER);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_text_tools, container, false);
		view.findViewById(R.id.text_tools_add).setOnClickListener(this);
		view.findViewById(R.id.text_tools_reset_rotate).setOnClickListener(this);
		view.findViewById(R.id.text_tools_copy).setOnClickListener(this);
		view.findViewById(R.id.text_tools_delete).setOnClickListener(this);
		view.findViewById(R.id.iv_text_confirm).setOnClickListener(this);
		view.findViewById(R.id.iv_text_cancel).setOnClickListener(this);
		text_tools_typeface = (ImageButton) view.findViewById(R.id.text_tools_typeface);
		text_tools_typeface.setOnClickListener(this);
		typefaceStore = view.findViewById(R.id.iv_typeface_store);
		typefaceStore.setOnClickListener(this);
		// The badge's width is only known after layout, so placing it waits for the first global
		// layout pass.
		typefaceStore.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			boolean isFirst=true;
			@Override
			public void onGlobalLayout() {
				if (isFirst) {
					isFirst=false;
					// Removing the listener and the isFirst flag keep the placement to a single
					// run.
					typefaceStore.getViewTreeObserver().removeOnGlobalLayoutListener(this);
					typeStoreWidth=typefaceStore.getMeasuredWidth();
					typeStoreHeight=typefaceStore.getMeasuredHeight();
					typefaceStore.setVisibility(View.VISIBLE);
					// Centres the badge needTransLength px from its laid-out left edge: with a 200
					// px badge and 324 px, translationX is 224.
					typefaceStore.setTranslationX(needTransLength-typeStoreWidth/2);
					text_tools_typeface.setActivated(true);
				}
			}
		});
		sb_font_space=(SeekBar) view.findViewById(R.id.sb_font_space);
		sb_font_space.setOnSeekBarChangeListener(this);
		SeekBarUtil.setSeekbarThumb(getActivity(), sb_font_space, R.drawable.ft_btn_progress_bar_text_spacing_normal, R.drawable.ft_btn_progress_bar_text_spacing_pressed);
		return view;
	}
	
	
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	/**
	 * 隐藏商城
	 */
	public void hideStore(){
		if (typefaceStore!=null) {
			typefaceStore.setVisibility(View.INVISIBLE);
			text_tools_typeface.setActivated(false);
		}
	}
	
	/**
	 * 显示商城
	 */
	public void showStore(){
		if (typefaceStore!=null) {
			typefaceStore.setVisibility(View.VISIBLE);
			// Slides from one badge width left of its spot, overshoots by 50 px, then settles on
			// the resting offset over 500 ms. With the numbers above the steps are -200, 274 and
			// 224.
			ObjectAnimator.ofFloat(typefaceStore, "translationX", -typeStoreWidth,needTransLength-typeStoreWidth/2+50,needTransLength-typeStoreWidth/2)
			.setDuration(500).start();
			text_tools_typeface.setActivated(true);
		}
	}
	
	
	
	
	
	@Override
	public void onClick(View v) {
		// With no listener attached, every button click is ignored, including the badge animation.
		if(mListener!=null){
			switch (v.getId()) {
			case R.id.iv_typeface_store:
				mListener.onFontToolTypefaceStoreClick();
				break;
			case R.id.text_tools_add:
				mListener.onTextToolsAdd();
				break;
			case R.id.text_tools_typeface:
				System.out.println("typefaceStore.getWidth()/2:"+typeStoreWidth/2+"-needTransLength:"+needTransLength);
				
				typefaceStore.setVisibility(View.VISIBLE);
				// The same slide-in as showStore, followed by a notice to the listener.
				ObjectAnimator.ofFloat(typefaceStore, "translationX", -typeStoreWidth,needTransLength-typeStoreWidth/2+50,needTransLength-typeStoreWidth/2)
				.setDuration(500).start();
				text_tools_typeface.setActivated(true);
				mListener.onTextToolsTypeface();
				break;
			case R.id.text_tools_reset_rotate:
				mListener.onTextToolsResetRotate();
				break;
			case R.id.text_tools_copy:
				mListener.onTextToolsCopy();
				break;
			case R.id.text_tools_delete:
				mListener.onTextToolsRemove();
				break;
			case R.id.iv_text_cancel:
				mListener.onFontToolCancel();
				break;
			case R.id.iv_text_confirm:
				mListener.onFontToolConfirm();
				break;
			}
		}
	}

	public interface TextToolsListener {
		public void onTextToolsAdd();
		public void onTextToolsRemove();
		public void onTextToolsResetRotate();
		public void onTextToolsCopy();
		public void onTextToolsTypeface();
		public void onFontToolCancel();
		public void onFontToolConfirm();
		public void onFontToolTypefaceStoreClick();
		public void onFontToolSpaceChanged(int percent);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Forwards the raw progress on every change, including changes not made by the user.
		mListener.onFontToolSpaceChanged(progress);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		// Logged once when a drag starts, not once per step.
		Event.event(getActivity(), "Text3", "text_distance");
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
