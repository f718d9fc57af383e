/*
 * Shows save and share buttons and a square-size check box. Each action logs an analytics event
 * and is then handed to the host activity through OnShareClickListener. onAttach picks up the
 * host, and because it runs before onCreate, onCreate can switch the sticker view to
 * StickerOperMode.NONE. Both steps expect the activity to implement both listener interfaces.
 */
package com.nordetix.fontphoto.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.finnalwin.fontlab.R;
import com.nordetix.analytics.Event;
import com.nordetix.fontphoto.listener.OnStickerOperModeChangeListener;
import com.nordetix.nocrop.sticker.widget.StickerView;

public class ShareFragment extends Fragment implements View.OnClickListener {

	private OnShareClickListener mListener;
	private OnStickerOperModeChangeListener onStickerOperModeChangeListener;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Turns off sticker editing while the share screen is showing.
		onStickerOperModeChangeListener.onStickerOperModeChange(StickerView.StickerOperMode.NONE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		View contentView=inflater.inflate(R.layout.fragment_share, container, false);
		initView(contentView);
		return contentView;
	}

	private void initView(View contentView) {
		contentView.findViewById(R.id.iv_save).setOnClickListener(this);
		contentView.findViewById(R.id.iv_share_instagram).setOnClickListener(this);
		contentView.findViewById(R.id.iv_share_other).setOnClickListener(this);
		contentView.findViewById(R.id.iv_share_more).setOnClickListener(this);
		contentView.findViewById(R.id.tv_save_instagram_size).requestFocus();
		CheckBox cb_squar=(CheckBox) contentView.findViewById(R.id.cb_squar);
		cb_squar.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The event is logged only when the box becomes checked, but both states are
				// forwarded to the listener.
				if (isChecked) {
					Event.event(getActivity(), "Share3", "share_Instagram_size");
				}
				mListener.onSquareChecked(isChecked);
			}
		});
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if(activity instanceof OnShareClickListener){
			mListener=(OnShareClickListener) activity;
		}
		if (activity instanceof OnStickerOperModeChangeListener) {
			onStickerOperModeChangeListener=(OnStickerOperModeChangeListener) activity;
		}
	}

	public interface OnShareClickListener{
		public void onSquareChecked(boolean square);
		public void onShareSave();
		public void onShareToInsta();
		public void onShareToOther();
		public void onShareToMore();
	}

	@Override
	public void onClick(View v) {
		// Each known button logs an event under the Share3 category before it calls the matching
		// listener method. Any other id is ignored.
		switch (v.getId()) {
		case R.id.iv_save: //保存
			Event.event(getActivity(), "Share3", "share_save");
			mListener.onShareSave();
			break;
		case R.id.iv_share_instagram: //instagram
			Event.event(getActivity(), "Share3", "share_instagram");
			mListener.onShareToInsta();
			break;
		case R.id.iv_share_other: //other
			Event.event(getActivity(), "Share3", "share_facebook");
			mListener.onShareToOther();
			break;
		case R.id.iv_share_more: //more
			Event.event(getActivity(), "Share3", "share_more");
			mListener.onShareToMore();
			break;
		}
	}
}
