/*
 * Shows a horizontal strip of photo filters: row 0 is "Origin" and each later row holds a filter
 * built from a fixed list of numeric ids, resolved by name to drawable and string resources.
 * Tapping a row makes that filter current and reports it to the OnFilterSelectedListener, which is
 * the host activity or one set through the setter. It then shows the filter's name in a centered
 * toast and, for rows other than Origin, reveals a seek bar. Releasing the seek bar stores the
 * progress on the current filter and reports the filter again. The cancel and confirm buttons go
 * to the parent fragment when it implements OnFilterOperationListener. The fragment must be
 * created through getInstance, because onCreate reads the starting row from its arguments.
 */
package com.nordetix.fontphoto.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.util.LruCache;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.finnalwin.fontlab.R;
import com.nordetix.analytics.Event;
import com.nordetix.analytics.EventUtil;
import com.nordetix.fontphoto.bean.NoCropFilter;
import com.nordetix.fontphoto.listener.OnFilterSelectedListener;
import com.nordetix.fontphoto.util.ImageUtils;
import com.nordetix.fontphoto.util.SeekBarUtil;
import com.nordetix.fontphoto.view.ToastMagicTextView;

import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.HListView;

import java.io.IOException;

import org.json.JSONException;

public class FilterListFragment extends Fragment implements View.OnClickListener {


	public static final String PARAM_KEY_SOURCE_IMAGE_PATH = "source_image_path";
	public static final String IMAGE_PATH = "image_path";
	/**
	 * Argument key for the starting row, read in onCreate with a default of 0, which is Origin.
	 */
	public static final String FILTER_POSITION = "filter_position";
	private WindowManager mWindowManager;
	private HListView listView;
	private OnFilterSelectedListener filterSelectedListener;
	private Bitmap mPreviewSource;// 滤镜预览的原资源图
	private static final int PREVIEW_IMAGE_SIZE = 200;
	/**
	 * The count below is a compile-time constant, so it is already 10 here even though it is
	 * declared later. LruCache counts each entry as size 1 unless sizeOf is overridden, so this
	 * holds at most 10 previews, keyed by filter array index.
	 */
	private LruCache<Integer, Bitmap> mPreviewBitmap = new LruCache<Integer, Bitmap>(
			PREVIEW_MAX_CACHE_COUNT);// 滤镜图片的缓存
	private static final int PREVIEW_MAX_CACHE_COUNT = 10;// 最大缓存个数
	private NoCropFilter[] filters;
	private FilterAdapter mAdapter;
	/**
	 * Row highlighted when the list first shows; it is handed to the adapter, which tracks later
	 * taps itself.
	 */
	private int currentFilterPosition;
	/**
	 * Toast shared by both show methods; each cancels the previous one first, so one is visible at
	 * a time.
	 */
	private Toast mToastFilterChange;
	private ToastMagicTextView mFilterToastView;

	private ToastMagicTextView mToastView;
	/**
	 * Removes the overlay view from the window and clears the field, so a second run does nothing.
	 */
	private Runnable mToastRemoveRunnable = new Runnable() {

		@Override
		public void run() {
			if (mToastView != null) {
				mWindowManager.removeView(mToastView);
				mToastView = null;
			}
		}
	};
	private SeekBar filterSeekBar;
	private View ll_seekbar;
	/**
	 * Filter from the last tap, or null for Origin or before any tap; the seek bar and confirm
	 * button act on it.
	 */
	private NoCropFilter currentFilter;
	/**
	 * Set only when the parent fragment implements the interface; onClick calls it.
	 */
	private OnFilterOperationListener onFilterOperationListener;

	/**
	 * The position travels in the arguments bundle so that onCreate can read it back.
	 */
	public static Fragment getInstance(int currentFilterPosition) {
		Bundle bundle = new Bundle();
		bundle.putInt(FILTER_POSITION, currentFilterPosition);
		Fragment f = new FilterListFragment();
		f.setArguments(bundle);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		currentFilterPosition = getArguments().getInt(FILTER_POSITION, 0);
		if(getParentFragment() instanceof OnFilterOperationListener){
			onFilterOperationListener = (OnFilterOperationListener)getParentFragment();
		}
		// The window manager is kept for mToastRemoveRunnable.
		mWindowManager = getActivity().getWindowManager();
	}
	
	/**
	 * Lets the adapter skip resource access once the activity is gone or finishing.
	 */
	private boolean isActivityLiving(){
		Activity activity = getActivity();
		return  activity != null && !activity.isFinishing();
	}

	private void initPreviewBitmap() {
	}

	public void setOnFilterSelectedListener(
			OnFilterSelectedListener filterSelectedListener) {
		this.filterSelectedListener = filterSelectedListener;
	}

	/**
	 * Setup failures are printed and swallowed, so a view is returned even if the list or seek bar
	 * is only partly set up. initListView runs before initView, but its tap handler uses
	 * ll_seekbar and filterSeekBar only after both have run.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
	    super.onCreateView(inflater, container, savedInstanceState);
		View contentView = inflater.inflate(R.layout.fragment_filter, container,
				false);
		listView = (HListView) contentView.findViewById(R.id.hlist_filter);
		try {
			initListView(listView);
			initView(contentView);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return contentView;
	}

	private void initView(View contentView) {
		ll_seekbar = contentView.findViewById(R.id.ll_seekbar);
		// The seek bar row stays hidden until a filter other than Origin is tapped.
		ll_seekbar.setVisibility(View.INVISIBLE);
		contentView.findViewById(R.id.iv_filter_cancel).setOnClickListener(this);
		contentView.findViewById(R.id.iv_filter_confirm).setOnClickListener(this);
		filterSeekBar = (SeekBar)contentView.findViewById(R.id.sb_filter);
		SeekBarUtil.setSeekbarThumb(getActivity(), filterSeekBar, R.drawable.ft_btn_progress_bar_transparency_normal, R.drawable.ft_btn_progress_bar_filter_pressed);
		
		filterSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Only on release is the value written to the filter and sent to the listener;
				// changes during a drag just update the number toast.
				int progress = seekBar.getProgress();
				if (filterSelectedListener != null && currentFilter != null) {
					currentFilter.setProgress(progress);
					cancelFilterSelectToast();
					showFilterSelectProgressToast(progress);
					try {
						filterSelectedListener.onFilterProgressChanged(currentFilter
								.getFilter(getActivity()));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				cancelFilterSelectToast();
				showFilterSelectProgressToast(seekBar.getProgress());
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				cancelFilterSelectToast();
				showFilterSelectProgressToast(progress);
			}
		});
	}

	/**
	 * A fresh toast view is inflated each time, showing the raw progress number in white text with
	 * a black outline.
	 */
	private void showFilterSelectProgressToast(int porgress) {
		cancelFilterSelectToast();
		if (getActivity() != null) {
			mFilterToastView = (ToastMagicTextView) getActivity()
					.getLayoutInflater().inflate(R.layout.toast_filter_progress,
							null);
			mFilterToastView.setTextColor(Color.WHITE);
			mFilterToastView.setStroke(2, Color.BLACK);
			mFilterToastView.setTextSize(60);
			mToastFilterChange = Toast
					.makeText(getActivity(), "filter", Toast.LENGTH_SHORT);
			mToastFilterChange.setGravity(Gravity.CENTER, 0, 0);
			mToastFilterChange.setView(mFilterToastView);
			mFilterToastView.setText(porgress + "");
			mToastFilterChange.show();
		}
	}


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// An activity implementing the interface replaces any listener passed earlier through
		// setOnFilterSelectedListener.
		if (getActivity() instanceof OnFilterSelectedListener) {
			filterSelectedListener = (OnFilterSelectedListener) getActivity();
		}
		initPreviewBitmap();
	}

	private void initListView(HListView listView) throws IOException,
			JSONException {
		filters = getFilters();
		// getFilters is called a second time here, so the adapter holds its own NoCropFilter
		// objects, separate from the filters field; taps, progress and confirm all use the
		// adapter's objects.
		mAdapter = new FilterAdapter(getActivity(), getFilters(),
				currentFilterPosition);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					final int position, long id) {
				// Origin is position 0 and is not logged.
				if(position!=0){
					EventUtil.Filter.filter_selected(getActivity(), position);
				}
				// Tapping the row that is already selected does nothing, so listeners are not
				// notified twice for the same filter. The row marked on opening has not been
				// selected here yet, so its first tap selects it.
				if (mAdapter.getCurrentPosition() == position && currentFilter == mAdapter.getItem(position))
					return;

				// Gives null for the Origin row.
				NoCropFilter filter = (NoCropFilter) parent
						.getAdapter().getItem(position);
				currentFilter = filter;
				try {
					filterSelectedListener
							.onFilterSelected(filter == null ? null : filter
									.getFilter(getActivity()),true,position);
					if(position!=0){
						ll_seekbar.setVisibility(View.VISIBLE);
						// The event name uses the array index, so position 1 logs "filter_0".
						Event.event(getActivity(), "Filter3", "filter_" + (position - 1));
						// Restores the progress stored on this filter. If the value differs,
						// onProgressChanged fires and shows the number toast, which the name toast
						// on the next step cancels and replaces.
						filterSeekBar.setProgress(filter.getProgress());
					}else{
						ll_seekbar.setVisibility(View.INVISIBLE);
					}
					showFilterSelectToast(filter);
					// Moving the highlight needs a redraw of the rows, hence the notify.
					mAdapter.setCurrentPosition(position);
					mAdapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
	}

	private void cancelFilterSelectToast() {
		if (mToastFilterChange != null) {
			mToastFilterChange.cancel();
		}
		
	}
	/**
	 * Same style as the progress toast, but it shows the filter's name, or "Origin" for a null
	 * filter.
	 */
	private void showFilterSelectToast(NoCropFilter filter) {
		cancelFilterSelectToast();
		if (getActivity() != null) {
			mFilterToastView = (ToastMagicTextView) getActivity()
					.getLayoutInflater().inflate(R.layout.toast_filter_progress,
							null);
			mFilterToastView.setTextColor(Color.WHITE);
			mFilterToastView.setStroke(2, Color.BLACK);
			mFilterToastView.setTextSize(60);
			mToastFilterChange = Toast
					.makeText(getActivity(), "filter", Toast.LENGTH_SHORT);
			mToastFilterChange.setGravity(Gravity.CENTER, 0, 0);
			mToastFilterChange.setView(mFilterToastView);
			if(filter == null){
				mFilterToastView.setText("Origin");
			}else{
				mFilterToastView.setText(getString(filter.getNameResId()));
			}
			mToastFilterChange.show();
		}
	}

	/**
	 * The order of these 30 ids sets the list order: row p shows id opglFilters[p - 1], so row 1
	 * is id 40. Each id added here also needs a colour in FilterAdapter.colorBars, which is
	 * indexed by row.
	 */
	private NoCropFilter[] getFilters() throws IOException, JSONException {
		int[] opglFilters = new int[] { 40, 86, 140, 147, 211, 91, 23, 26, 22,
				24, 236, 237, 252, 253, 110, 130, 143, 42, 148, 136, 122, 92,
				102, 94, 115, 116, 146, 120, 149, 156 };
		int length = opglFilters.length;
		int[] filters = new int[length];
		for (int i = 0; i < filters.length; i++) {
			filters[i] = opglFilters[i];
		}
		return buildFilters(filters);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Cached previews are dropped along with the view.
		recyle();
	}

	private void recyle() {
		Log.e("filter", "recyled");
		mPreviewBitmap.evictAll();
		mPreviewSource = null;
	}

	/**
	 * getIdentifier looks names up in the app's package and returns 0 when no resource matches,
	 * which the checks below catch.
	 */
	private NoCropFilter[] buildFilters(int[] index) {
		NoCropFilter[] filters = new NoCropFilter[index.length];
		String packageName = getActivity().getPackageName();
		for (int i = 0; i < filters.length; i++) {
			String resName = FILTER_RES_NAME + index[i];
			int drawableId = getResources().getIdentifier(resName, "drawable",
					packageName);
			int nameId = getResources().getIdentifier(resName, "string",
					packageName);
			// A filter id with no matching drawable or string resource falls back to the origin
			// icon and the app name instead of failing. For example, id 40 looks up
			// com_nordetix_filter_opengl_40.
			if (drawableId == 0) {
				drawableId = R.drawable.com_nordetix_filter_opengl_origin;
			}
			if (nameId == 0) {
				nameId = com.nordetix.ad.R.string.app_name;
			}
			filters[i] = new NoCropFilter(index[i], drawableId, nameId);
		}
		return filters;
	}

	private static final String FILTER_RES_NAME = "com_nordetix_filter_opengl_";

	
	/**
	 * Confirm passes the current filter, which is null for Origin or before any tap, and the
	 * adapter's position, which is the starting row until a tap.
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.iv_filter_cancel:
			onFilterOperationListener.onFilterCancel();
			break;
		case R.id.iv_filter_confirm:
			onFilterOperationListener.onFilterConfirm(currentFilter,mAdapter.getCurrentPosition());
			break;
		}
		
	}

	/**
	 * Row 0 is Origin; row p maps to filters[p - 1], so the count is one more than the array
	 * length.
	 */
	class FilterAdapter extends BaseAdapter {

		private Context context;
		private int currentPosition;
		/**
		 * One colour per row, indexed by position: 31 entries for Origin plus 30 filters.
		 */
		private String[] colorBars = new String[] { "#626262", "#909f81",
				"#5d8872", "#735054", "#638a93", "#837692", "#12ab85",
				"#3a9754", "#5ca698", "#373737", "#685346", "#fb794d",
				"#9a9276", "#735176", "#9f6b97", "#435346", "#23675c",
				"#39132d", "#62492a", "#4b5b58", "#7f4167", "#9b7b39",
				"#84ac85", "#637486", "#514551", "#914f37", "#6f9337",
				"#7f6065", "#c08a7b", "#8c7f75", "#c9a97b" };
		private NoCropFilter[] filters;

		public FilterAdapter(Context context, NoCropFilter[] filters,
				int currentFilterPosition) {
			this.context = context;
			this.filters = filters;
			this.currentPosition = currentFilterPosition;
		}

		@Override
		public int getCount() {
			return filters.length + 1;// 多了一个原图
		}

		@Override
		public NoCropFilter getItem(int position) {
			return position == 0 ? null : filters[position - 1];// 原图position为0
		}

		@Override
		public long getItemId(int position) {
			// The filter's numeric id serves as the row id; Origin uses 0.
			return position == 0 ? 0 : filters[position-1].getFilterIndex();
		}
		
		public String getName(int position){
			// Falls back to "Origin" once the activity is gone, so resources are not read from a
			// detached fragment.
			return isActivityLiving() ? (position == 0 ? "Origin" : getResources()
					.getString(filters[position - 1].getNameResId())) : "Origin";
		}

		public void setCurrentPosition(int position) {
			this.currentPosition = position;
		}

		public int getCurrentPosition() {
			return currentPosition;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			// Recycled rows are reused; only the text, colours and icon are reset.
			if (convertView == null) {
				convertView = View.inflate(context,
						R.layout.filtereditor_listitem_filter, null);
			}
			// 色块
			TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			tv_name.setBackgroundColor(Color.parseColor(colorBars[position]));
			tv_name.setText(getName(position));

			// 图标
			ImageView iv_icon = (ImageView) convertView
					.findViewById(R.id.iv_icon);
			iv_icon.setImageBitmap(getIconBitmap(position));
			View color_layer = convertView.findViewById(R.id.color_layer);
			
			// The selected row gets an overlay in its own bar colour at alpha 0xa6 (166 of 255);
			// for row 0, "#626262" gives argb(166, 0x62, 0x62, 0x62).
			if(position == currentPosition){
				color_layer.setBackgroundColor(Color.argb(0xa6, Color.red(Color.parseColor(colorBars[position])),
						Color.green(Color.parseColor(colorBars[position])),
						Color.blue(Color.parseColor(colorBars[position]))));
			}else{
				color_layer.setBackgroundColor(Color.TRANSPARENT);
			}
			return convertView;
		}

		// 获取缓存的预览图，若无则为其滤镜赋值资源
		public Bitmap getIconBitmap(int position) {
			// Returns null when the activity is gone or decoding throws.
			if (!isActivityLiving()){
				return null;
			}
			Bitmap bitmap = null;
			try {
				if (position != 0) {
					// Keyed by array index, the same key initFilterImage uses. On a miss the
					// preview resource is decoded and cached; the Origin icon is decoded on each
					// call and not cached.
					bitmap = mPreviewBitmap.get(position - 1);
					if (bitmap == null) {
						bitmap = BitmapFactory.decodeResource(getResources(),
								filters[position - 1].getPreviewResId());
						mPreviewBitmap.put(position - 1, bitmap);
					}
				} else {
					bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.com_nordetix_filter_opengl_origin);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return bitmap;
		}

		/**
		 * Here position is an array index, not a row. Progress-capable filters are set to 100, the
		 * filter is applied to mPreviewSource, and the rounded result is cached under that index.
		 */
		private void initFilterImage(int position) {
			try {
				NoCropFilter filter = filters[position];
				boolean isFilterProgressAble = filter.getFilter(getActivity())
						.isFilterProgressAble();
				if (isFilterProgressAble) {
					filter.getFilter(getActivity()).setFilterProgress(100);
				}
				if (mPreviewSource == null) {
					initPreviewBitmap();
				}
				Bitmap filterBitmap = filter.getFilter(getActivity())
						.filterBitmap(getActivity(), mPreviewSource, false);
				Bitmap bitmap = ImageUtils.toRoundBitmap(filterBitmap);
				cacheBitmap(position, bitmap);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		private void cacheBitmap(int position, Bitmap bitmap) {
			mPreviewBitmap.put(position, bitmap);
		}

		public int getIconResId(int position) {
			// Same row mapping as getItem: Origin for 0, otherwise the preview of filters[position
			// - 1].
			return position == 0 ? R.drawable.com_nordetix_filter_opengl_origin
					: filters[position - 1].getPreviewResId();
		}

	}

	interface OnFilterConfirmListener{
		public void filterConfirm();
	}

	/**
	 * Implemented by the parent fragment and looked up in onCreate.
	 */
	public interface OnFilterOperationListener {
		public void onFilterConfirm(NoCropFilter filter, int position);

		public void onFilterCancel();
	}
}
