/*
 * Shows the fonts already stored on the device in a grid, lets the user delete one after a confirm
 * dialog, and hands each deleted font back to the hosting FontActivity. On attach the fragment
 * registers itself with the activity under key 1. Once the activity exists, a background task
 * loads the local fonts and swaps them into the adapter. The adapter, addFontBean and the delete
 * handler all share mList, and each change to it is followed by notifyDataSetChanged and a toggle
 * of the empty-state layout.
 */
package com.nordetix.nocrop.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.finnalwin.fontlab.R;
import com.nordetix.nocrop.activity.FontActivity;
import com.nordetix.text.bean.FontBean;
import com.nordetix.nocrop.manager.ImageloaderManager;
import com.nordetix.nocrop.manager.LocalFontManager;

import java.util.ArrayList;

public class FontAlreadyDownFragment extends WatermarkGalleryFragment {

	private FontDownloadAdapter mAdapter;

	private GridView mGridView;

	private ArrayList<FontBean> mList = new ArrayList<FontBean>();

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		((FontActivity) this.mActivity).addFragment(1, this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The adapter is built before onCreateView so that the grid can be bound to it there.
		mAdapter = new FontDownloadAdapter();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View fragView = inflater.inflate(R.layout.fragment_font_download,
				container, false);
		initLoadNoNewView(fragView);
		// The shared empty-state layout is reused, and its text is replaced with the
		// font_down_fail message.
		TextView loadText = (TextView) loadNoNewLayout.findViewById(R.id.text);
		loadText.setText(getResources().getString(R.string.font_down_fail));
		mGridView = (GridView) fragView
				.findViewById(R.id.listview_font_download);

		mGridView.setAdapter(mAdapter);
		return fragView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The task starts here, after onCreateView, because its result touches loadNoNewLayout and
		// mAdapter.
		new LoadFontTask().execute();
	}

	private class FontDownloadAdapter extends BaseAdapter {

		public void setList(ArrayList<FontBean> list) {
			// A null list is ignored and the current one stays. An empty list replaces it.
			if (list != null) {
				mList = list;
				this.notifyDataSetChanged();
			}
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mActivity).inflate(
						R.layout.listview_font_download_item, parent, false);
				holder.fontImg = (ImageView) convertView
						.findViewById(R.id.listview_item_font_img);
				holder.delete = (ImageButton) convertView
						.findViewById(R.id.listview_item_font_delete);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The font is captured as an object rather than by position, so the dialog deletes the
			// item that was shown even if rows shift before the user confirms.
			final FontBean fontBean = mList.get(position);
			ImageloaderManager.getInstance().displayImage(
					fontBean.getPreviewUrl(), holder.fontImg);
			holder.delete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String msg = getString(R.string.font_delete_dialog_msg);
					String pos = getString(R.string.exit_custom_negitive);
					String neg = getString(R.string.exit_custom_positive);

					AlertDialog.Builder builder = new AlertDialog.Builder(
							mActivity)
							.setMessage(msg)
							.setPositiveButton(pos,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											// Removal goes by FontBean equality. When the last
											// font goes, the empty-state layout is shown.
											mList.remove(fontBean);
											FontDownloadAdapter.this
													.notifyDataSetChanged();

											if (mList.size() == 0) {
												loadNoNewLayout
														.setVisibility(View.VISIBLE);
											}
											LocalFontManager.instance()
													.removeFont(fontBean);

											((FontActivity) mActivity)
													.addFontUnDown(fontBean);
										}
									})
							.setNegativeButton(neg,
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
										}
									});
					builder.create().show();
				}
			});
			return convertView;
		}

		private class ViewHolder {
			ImageView fontImg;
			ImageButton delete;
		}

	}

	public void addFontBean(FontBean fontBean) {
		// Duplicates, judged by FontBean equality, are ignored. The null check covers calls made
		// before onCreateView has set up the layout.
		if (!mList.contains(fontBean)) {
			mList.add(fontBean);
			mAdapter.notifyDataSetChanged();
			if (loadNoNewLayout != null) {
				loadNoNewLayout.setVisibility(View.GONE);
			}
		}
	}

	private class LoadFontTask extends
			AsyncTask<Void, Void, ArrayList<FontBean>> {

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected ArrayList<FontBean> doInBackground(Void... params) {
			// This runs off the UI thread. LocalFontManager is asked for its custom fonts with the
			// flag true.
			return LocalFontManager.instance().getCustomFontBean(true);
		}

		@Override
		protected void onPostExecute(ArrayList<FontBean> result) {
			// On a null or empty result the current list is kept. Otherwise setList replaces mList
			// wholesale, so fonts added through addFontBean before this point survive only if the
			// result also holds them.
			if (result == null || result.size() == 0) {
				loadNoNewLayout.setVisibility(View.VISIBLE);
			} else {
				loadNoNewLayout.setVisibility(View.GONE);
				mAdapter.setList(result);
			}
		}
	}
}
