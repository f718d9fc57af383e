/*
 * Shows the fonts already stored on the device in a grid and lets the user delete them. After the
 * activity is created, LoadFontTask reads the list from LocalFontManager off the UI thread and
 * hands it to the adapter, which from then on shares that list with the fragment through mList.
 * The host FontActivity adds newly downloaded fonts through addFontBean and gets deleted ones back
 * through addFontUnDown. An empty-state layout from the superclass is shown whenever the list is
 * empty and hidden once it has items.
 */
package com.nordetix.text.fragment;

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
import com.nordetix.text.activity.FontActivity;
import com.nordetix.text.bean.FontBean;
import com.nordetix.text.manager.ImageloaderManager;
import com.nordetix.text.manager.LocalFontManager;

import java.util.ArrayList;

public class FontAlreadyDownFragment extends WatermarkGalleryFragment {

	private FontDownloadAdapter mAdapter;
	private GridView mGridView;
	private ArrayList<FontBean> mList = new ArrayList<FontBean>();

	@Override
	public void onAttach(Activity activity) {
		// Registers this fragment with the host under key 1 so the activity can later call
		// addFontBean; the cast requires the host to be a FontActivity.
		super.onAttach(activity);
		((FontActivity) mActivity).addFragment(1, this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created here, before onCreateView, because the grid binds it as soon as the view is
		// built and addFontBean notifies it.
		mAdapter = new FontDownloadAdapter();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View fragView = inflater.inflate(R.layout.fragment_font_download,
				container, false);
		// loadNoNewLayout is read on the next line, so initLoadNoNewView must run first; the
		// layout's text is then replaced with the download-failure message.
		initLoadNoNewView(fragView);
		TextView textView = (TextView) loadNoNewLayout.findViewById(R.id.text);
		textView.setText(getResources().getString(R.string.font_down_fail));
		mGridView = (GridView) fragView
				.findViewById(R.id.listview_font_download);
		mGridView.setAdapter(mAdapter);
		return fragView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Started only once the view exists, because onPostExecute touches loadNoNewLayout and the
		// adapter.
		new LoadFontTask().execute();
	}

	/**
	 * Skips a bean already in the list, as judged by FontBean.equals, so repeated notices for the
	 * same font add one tile. The null check covers calls that arrive before onCreateView has
	 * built the empty-state layout.
	 */
	public void addFontBean(FontBean fontBean) {
		if (!mList.contains(fontBean)) {
			mList.add(fontBean);
			mAdapter.notifyDataSetChanged();
			if (loadNoNewLayout != null) {
				loadNoNewLayout.setVisibility(View.GONE);
			}
		}
	}

	private class FontDownloadAdapter extends BaseAdapter {
		/**
		 * Replaces the shared list reference rather than copying into it, so later addFontBean
		 * calls and deletes act on the loaded list; a null list is ignored and the old one kept.
		 */
		public void setList(ArrayList<FontBean> list) {
			if (null != list) {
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

		private class ViewHolder {
			ImageView fontImg;
			ImageButton delete;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row keeps its looked-up views in its tag, so findViewById runs only when
			// a row is first inflated.
			ViewHolder holder = null;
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

			final FontBean fontBean = mList.get(position);
			ImageloaderManager.getInstance().displayImage(
					fontBean.getPreviewUrl(), holder.fontImg);

			// The listener is replaced on every bind so it captures the bean at the current
			// position, not the one the recycled row showed before.
			holder.delete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String msg = getString(R.string.font_delete_dialog_msg);
					String pos = getString(R.string.dialog_sure);
					String neg = getString(R.string.dialog_cancel);
					AlertDialog.Builder builder = new AlertDialog.Builder(mActivity)
							.setMessage(msg)
							.setPositiveButton(pos, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// Updates the grid before touching storage and shows the
									// empty-state layout once the last font is gone. It then
									// deletes the font through LocalFontManager and passes the
									// bean to the activity so it can be listed as not downloaded.
									mList.remove(fontBean);
									FontDownloadAdapter.this.notifyDataSetChanged();
									if (mList.size() == 0) {
										loadNoNewLayout.setVisibility(View.VISIBLE);
									}
									LocalFontManager.instance().removeFont(fontBean);
									((FontActivity) mActivity).addFontUnDown(fontBean);
								}
							})
							.setNegativeButton(neg, new DialogInterface.OnClickListener() {
								// Cancel only closes the dialog; nothing is removed.
								@Override
								public void onClick(DialogInterface dialog, int which) {

								}
							});
					builder.create().show();
				}
			});
			return convertView;
		}

	}

	private class LoadFontTask extends AsyncTask<Void, Void, ArrayList<FontBean>> {

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected ArrayList<FontBean> doInBackground(Void... params) {
			// Runs off the UI thread; the result is handed to onPostExecute on the UI thread.
			return LocalFontManager.instance().getCustomFontBean(true);
		}

		@Override
		protected void onPostExecute(ArrayList<FontBean> result) {

			// A null or empty result shows the empty-state layout and leaves the current list in
			// place; otherwise the result replaces the adapter's data.
			if (result == null || result.size() == 0) {
				loadNoNewLayout.setVisibility(View.VISIBLE);
			}else{
				loadNoNewLayout.setVisibility(View.GONE);
				mAdapter.setList(result);
			}
		}

	}
}
