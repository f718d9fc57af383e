/*
 * Shows a horizontal list of shape thumbnails, an opacity seek bar and a shape colour list, and
 * reports the user's picks to the host activity through ShapeListener. onCreate reads the starting
 * shape index and alpha from the fragment arguments, and onCreateView binds the views.
 * onActivityCreated, which runs after both, builds the lists and attaches the click handlers.
 * Position 0 of the shape list is the "none" entry: clicking it hides the opacity row, and
 * starting on it leaves the colour and alpha controls disabled. The shape panel and the colour
 * panel are shown one at a time, switched by onClick and showShapeLayout.
 */
package com.nordetix.fontphoto.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.finnalwin.fontlab.R;
import com.nordetix.analytics.Event;
import com.nordetix.analytics.EventUtil;
import com.nordetix.fontphoto.adapter.ShapeAdapter;
import com.nordetix.fontphoto.adapter.ShapeColorAdapter;
import com.nordetix.fontphoto.constant.Constant;
import com.nordetix.fontphoto.constant.ShapeResource;
import com.nordetix.fontphoto.view.ToastAttentionSeekBar;

import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.HListView;

import java.util.ArrayList;
import java.util.List;

public class ShapeFragment extends Fragment implements SeekBar.OnSeekBarChangeListener,View.OnClickListener{
	private ToastAttentionSeekBar mAlpha;

	private HListView mColorList;

	private ShapeListener mListener;

	private List<String> mShapeUrls;

	private View mShapeColor;

	private HListView mShapeList;

	private View mColorLayout;

	private View mShapeLayout;
	
	/**
	 * Stays -1 until a colour is tapped in the colour list; getCurrentColorIndex returns it as is.
	 */
	private int mLastSelectedColorIndex=-1; //默认为没有颜色
	
	private int mLastSelectedShapeIndex=0; //默认为无(第一位)
	
	/**
	 * Alpha on the 0–255 scale. It only seeds the seek bar, which then holds the value as a 0–10
	 * step.
	 */
	private int mLastSelectedShapeAlpha=0;
	
	/**
	 * Set only by a shape click, so getLastShapeUrl returns null until the user taps a shape.
	 */
	private String mLastShapeUrl;
	
	private LinearLayout ll_shape_alpha;
	
	public static final String PARAM_KEY_LAST_SELECTED_SHAPE="param_key_last_selected_shape";
	
	public static final String PARAM_KEY_LAST_SELECTED_SHAPE_ALPHA="param_key_last_selected_shape_alpha";
	
	public static final String EVENT_CATEGORY_EDIT="edit";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mLastSelectedShapeIndex=getArguments().getInt(PARAM_KEY_LAST_SELECTED_SHAPE, 0); //默认为首位，即透明
		mLastSelectedShapeAlpha=getArguments().getInt(PARAM_KEY_LAST_SELECTED_SHAPE_ALPHA, Constant.DEFAULT_SHAPE_ALPHA);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_shape, container, false);

		mAlpha = (ToastAttentionSeekBar) root.findViewById(R.id.shape_alpha);
		// The bar works in ten steps, and onProgressChanged maps a step back to 0–255.
		mAlpha.setMax(10);
		
		mAlpha.showAttentionToast(true);
		
		// Converts 0–255 alpha to a 0–10 step by truncation: alpha 128 gives 128/255*10 ≈ 5.02, so
		// step 5. The seek bar listener is not attached yet, so this sends no onAlphaChange.
		mAlpha.setProgress((int)((mLastSelectedShapeAlpha/255f)*10));

		mColorLayout = root.findViewById(R.id.shape_color_layout);

		mShapeLayout = root.findViewById(R.id.shape_layout);

		root.findViewById(R.id.shape_color_back).setOnClickListener(this);

		mShapeColor = root.findViewById(R.id.shape_color);
		mShapeColor.setOnClickListener(this);

		mShapeList = (HListView) root.findViewById(R.id.hlist_shape);

		mColorList = (HListView) root.findViewById(R.id.hlist_shape_color);
		ll_shape_alpha=(LinearLayout) root.findViewById(R.id.ll_shape_alpha);
		
		if (getActivity()!=null) {
			// Index 0 is the "none" shape, so the opacity row starts hidden, the same state a
			// click on position 0 sets.
			if (mLastSelectedShapeIndex==0) {
				ll_shape_alpha.setBackgroundColor(getResources().getColor(android.R.color.transparent));
				ll_shape_alpha.setVisibility(View.INVISIBLE);
			}
		}
		return root;
	}

	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (activity instanceof ShapeListener) {
			mListener = (ShapeListener) activity;
		}
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mShapeUrls = new ArrayList<String>();
		initShape();
		ShapeAdapter shapeAdapter = new ShapeAdapter(getActivity(), mShapeUrls);
		mShapeList.setAdapter(shapeAdapter);
		mShapeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if(position!=0){ //事件只有在选择了真正形状的时候才触发
					EventUtil.Shape.shape_selected(getActivity(), position);
				}
				// Thumbnail paths end in _120, and removing it gives the full-size path:
				// shape/0/03_120.png becomes shape/0/03.png.
				String url = ((String) parent.getItemAtPosition(position)).replace("_120", "");
				mLastSelectedShapeIndex=position;
				if (mListener != null) {
					mListener.onShapeChecked(url,position);
				}
				mLastShapeUrl=url;
				
				//如果选择的是无(第一个),顶端的布局需隐藏
				if (getActivity()!=null) {
					if (position==0) {
						ll_shape_alpha.setBackgroundColor(getResources().getColor(android.R.color.transparent));
						ll_shape_alpha.setVisibility(View.INVISIBLE);
					} else {
						ll_shape_alpha.setBackgroundColor(getResources().getColor(R.color.bg_fragment_fonttools));
						ll_shape_alpha.setVisibility(View.VISIBLE);
					}
				}
			}
		});
		mShapeList.setItemChecked(mLastSelectedShapeIndex, true);

		ShapeColorAdapter colorAdapter = new ShapeColorAdapter(getActivity());
		mColorList.setAdapter(colorAdapter);
		mColorList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				int color = (Integer) parent.getItemAtPosition(position);
				if (mListener != null) {
					mListener.onColorChecked(color);
				}
				mLastSelectedColorIndex=position;
			}
		});

		// Both controls start disabled and are turned back on below only when the starting index
		// is a real shape. Shape clicks do not change this.
		mAlpha.setOnSeekBarChangeListener(this);
		mAlpha.setEnabled(false);
		mShapeColor.setEnabled(false);
		// A shape index other than 0 from the arguments enables colour and alpha; index 0 or no
		// arguments keeps them disabled.
		Bundle bundle = getArguments();
		if (bundle!=null) {
			mShapeList.setSelection(mLastSelectedShapeIndex);
			mShapeList.setItemChecked(mLastSelectedShapeIndex, true);
			if (mLastSelectedShapeIndex==0) {
				setShapeAttrEnable(false);
			} else {
				setShapeAttrEnable(true);
			}
		}else {
			setShapeAttrEnable(false);
		}
		
	}

	private void initShape() {
		// Runs to SHAPE_COUNT[0] inclusive, so the list holds SHAPE_COUNT[0]+1 entries, with entry
		// 0 as the "none" item.
		for (int i = 0; i <= ShapeResource.SHAPE_COUNT[0]; i++) {
			// Pads to two digits: i=3 gives shape/0/03_120.png and i=12 gives shape/0/12_120.png.
			String index = i < 10 ? ("0" + i) : (i + "");

			String url = "shape/%p/%i".
					replace("%p", 0+ "").replace("%i", index + "_120.png"); // 拼接文件路径
			mShapeUrls.add(url);
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Maps the step back to alpha by truncation: step 5 gives 0.5*255 = 127.5, so 127. A round
		// trip from alpha 128 therefore lands on 127. It fires for programmatic changes too, since
		// fromUser is not checked.
		if (mListener != null) {
			mListener.onAlphaChange((int)((progress/10f)*255));
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// Logs one event per finished drag, not one per step.
		Event.event(getActivity(), EVENT_CATEGORY_EDIT,"edit_shape_opacity");
	}

	public interface ShapeListener {
		public void onColorChecked(int color);

		public void onAlphaChange(int alpha);

		public void onShapeChecked(String url, int position);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shape_color_back:
			showShapeLayout();
			break;
		case R.id.shape_color:
			Event.event(getActivity(), EVENT_CATEGORY_EDIT,"edit_shape_color");
			mColorLayout.setVisibility(View.VISIBLE);
			mShapeLayout.setVisibility(View.GONE);
			break;
		}
	}

	/**
	 * Returns early when called before onCreateView has bound the panels.
	 */
	public void showShapeLayout() {
		if (mColorLayout == null || mShapeLayout == null) {
			return;
		}
		mColorLayout.setVisibility(View.GONE);
		mShapeLayout.setVisibility(View.VISIBLE);
	}

	public void onResume() {
		super.onResume();
		// Each resume reopens the shape panel, which closes a colour panel left open.
		showShapeLayout();
	}
	
	/**
	 * 根据选择“无”的情况禁用非透明度，否则启用
	 */
	public void setShapeAttrEnable(boolean enable){
		mShapeColor.setEnabled(enable);
		mAlpha.setEnabled(enable);
	}
	
	/**
	 * 获取上次选择的形状
	 */
	public String getLastShapeUrl(){
		return mLastShapeUrl;
	}
	
	/**
	 * 获取上次形状的透明度
	 */
	public int getLastAlpha(){
		// Returns the 0–10 step, not the 0–255 alpha sent to onAlphaChange.
		return mAlpha.getProgress();
	}
	
	/**
	 * 获取当前所选形状的索引
	 */
	public int getCurrentShapeIndex(){
		return mLastSelectedShapeIndex;
	}
	
	/**
	 * 获取当前形状颜色的索引
	 */
	public int getCurrentColorIndex(){
		return mLastSelectedColorIndex;
	}
	@Override
	public void onDestroyView() {
		// Puts the opacity row back into the hidden, transparent state used for the "none" shape
		// before the views are released.
		if (getActivity()!=null) {
			ll_shape_alpha.setBackgroundColor(getResources().getColor(android.R.color.transparent));
			ll_shape_alpha.setVisibility(View.INVISIBLE);
		}
		super.onDestroyView();
	}
}
