/*
 * Lists the fonts offered by WebFontManager that can still be downloaded, runs their downloads,
 * and installs finished files into LocalFontManager. The catalogue is requested once after the
 * first onCreate and fills a GridView adapter. Each row's buttons start or cancel a download
 * through ClickListener. Downloads are DownTask objects kept in downValues under the key
 * MDownloadManager returns, and the manager's reports reach mHandler, whose branches end in
 * downOver or downFail. Per-font state (mode, progress, row position) lives in the
 * MDownloadKeeping singleton under the font id as a string, and each status change calls
 * refreshView to redraw that row.
 */
package com.nordetix.text.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.finnalwin.fontlab.R;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.nordetix.nocrop.widget.ProgressDialogController;
import com.nordetix.text.Constants;
import com.nordetix.text.activity.FontActivity;
import com.nordetix.text.bean.FontBean;
import com.nordetix.text.bean.MDownInfo;
import com.nordetix.text.db.DatabaseHelper;
import com.nordetix.text.interfaces.ReqFontInterface;
import com.nordetix.text.manager.ImageLoaderHelper;
import com.nordetix.text.manager.ImageloaderManager;
import com.nordetix.text.manager.LocalFontManager;
import com.nordetix.text.manager.MDownloadKeeping;
import com.nordetix.text.manager.MDownloadManager;
import com.nordetix.text.manager.WebFontManager;
import com.nordetix.text.utils.Md5Util;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class FontUnDownloadFragment extends WatermarkGalleryFragment implements ReqFontInterface {
	/**
	 * Values of Message.what handled by mHandler; HANDLER_DOWN_ING is also given to
	 * MDownloadManager, so its reports arrive under that code.
	 */
	private static final int HANDLER_DOWN_START = 0;
	private static final int HANDLER_DOWN_ING = 1;
	private static final int HANDLER_DOWN_OVER = 2;
	private static final int HANDLER_DOWN_FAIL = 3;
	private static final int HANDLER_DOWN_CANCEL = 4;
	
	/**
	 * Click types carried by ClickListener.
	 */
	private static final int DOWNLOAD = 0;
	private static final int CANCEL = 1;
	
	private GridView mGridView;
	private FontUnDownloadAdapter mAdapter;
	private ArrayList<FontBean> mList = new ArrayList<FontBean>();
	/**
	 * Maps the key returned by MDownloadManager.addRequest to its task, so handler reports, which
	 * carry only that key, can find the font.
	 */
	private Map<String, DownTask> downValues = new HashMap<String, DownTask>();
	private MDownloadManager mDownloadManager;
	/**
	 * Set in onCreate and cleared after the first onActivityCreated; with the retained instance
	 * this keeps the catalogue request from repeating on every view rebuild.
	 */
	private boolean isOnCreate = false;
	/**
	 * Remember which overlay was showing, so onCreateView can restore it when the view of the
	 * retained fragment is rebuilt.
	 */
	private boolean isShowLoadNoNew = false;
	private boolean isShowLoadFail = false;
	
	private ProgressDialogController mProgressDialogController = new ProgressDialogController();

	/**
	 * Built with the no-argument constructor, so messages are handled on the looper of the thread
	 * that created the fragment, and task state changes happen there.
	 */
	private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLER_DOWN_START:
				DownTask downTask = (DownTask)msg.obj;
				downTask.startDown();
				break;
			case HANDLER_DOWN_ING:
				MDownInfo downInfo = (MDownInfo)msg.obj;
				// Null when no task holds this key, for example after a cancel or
				// cancelAllDownTask has emptied downValues.
				DownTask reportedTask = downValues.get(downInfo.downloadKey);
				switch (downInfo.downStatus) {
				case 10000: // in progress
					// Progress is only recorded while both the manager and downValues still know
					// the key, so late reports after a cancel do not bring the progress bar back.
					if(mDownloadManager.containsKey(downInfo.downloadKey) && reportedTask != null) {
						int progress = downInfo.progress;
						String key = String.valueOf(reportedTask.fontBean.getId());
						MDownloadKeeping.getInstance().updateItemStatus(key, MDownloadKeeping.DownMode.DOWNING, progress, downloadKeepCallback);
					}
					break;

				case 10001: // finished
					// A null from removeKey means the manager no longer tracks this download, so
					// the finished file is passed to delete instead of being installed.
					if(mDownloadManager.removeKey(downInfo.downloadKey) == null) {
						mDownloadManager.delete(new File(downInfo.filePath));
					}else if(reportedTask != null) {
						// The checksum decides between installing (downOver) and failing with a
						// toast.
						boolean status = downFontSuccess(reportedTask.fontBean, downInfo);
						if(status) {
							downOver(reportedTask);
						} else {
							downFail(reportedTask,true);
						}
					}
					break;
					
				case 10002: // failed
					// The key is dropped from the manager before the task is failed, as in the
					// finished case.
					mDownloadManager.removeKey(downInfo.downloadKey);
					if(reportedTask != null) {
						downFail(reportedTask,true);
					}
					break;
				}
				break;
			case HANDLER_DOWN_OVER:
				DownTask overTask = (DownTask)msg.obj;
				downOver(overTask);
				break;

			case HANDLER_DOWN_FAIL:
				DownTask failTask = (DownTask)msg.obj;
				downFail(failTask, true);
				break;
				
			case HANDLER_DOWN_CANCEL:
				DownTask cancelTask = (DownTask)msg.obj;
				// A cancel reuses downFail without the toast, so the row quietly returns to the
				// download button.
				downFail(cancelTask, false);
				break;
				
			}
		}
		
	};
	
	/**
	 * Installs the file only when its MD5 equals the checksum stored on the bean; on a mismatch
	 * the bean is left unchanged and false is returned.
	 */
	private boolean downFontSuccess(FontBean fontBean, MDownInfo downInfo) {
		boolean status = false;
		String md5 = Md5Util.getFileMD5(downInfo.filePath);
		if(fontBean.getMd5().equals(md5)) {
			fontBean.setDownload(true);
			fontBean.setDownloadTime(System.currentTimeMillis());
			fontBean.setTextFont(true);
			fontBean.setStatus(0);
			fontBean.setFilePath(downInfo.filePath);
			LocalFontManager.instance().addFont(fontBean);
			status = true;
		}
		return status;
	}

	/**
	 * Order: the task leaves downValues, then the row is marked DOWNOK with progress 100 and
	 * redrawn through the callback, then FontActivity receives the bean.
	 */
	private void downOver(DownTask downTask) {
		downTask.remove();
		String key = String.valueOf(downTask.fontBean.getId());
		MDownloadKeeping.getInstance().updateItemStatus(key, MDownloadKeeping.DownMode.DOWNOK, 100, downloadKeepCallback);
		((FontActivity)mActivity).addFontAlreadyDown(downTask.fontBean);
	}

	/**
	 * Marks the row DOWNFAIL with progress 0. The adapter treats DOWNFAIL like UNDOWN, so the
	 * download button shows again. showPrompt is false only on the cancel path.
	 */
	protected void downFail(DownTask downTask, boolean showPrompt) {
		downTask.remove();
		
		String key = String.valueOf(downTask.fontBean.getId());
		MDownloadKeeping.getInstance().updateItemStatus(key, MDownloadKeeping.DownMode.DOWNFAIL, 0, downloadKeepCallback);
		if(showPrompt) {
			Toast.makeText(mActivity,getResources().getString(R.string.ft_edit_typeface_download_fail), Toast.LENGTH_SHORT).show();
		}
	}

	public boolean hasDownTask() {
		return mDownloadManager.hasTask() ;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		((FontActivity)mActivity).addFragment(0, this);
		// Registers for the reqFont* callbacks; onDetach removes the registration.
		WebFontManager.instance().addFontInterface(this);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps this instance, its downValues and its download manager across activity recreation,
		// so onCreate runs once, which isOnCreate relies on.
		setRetainInstance(true);
		
		isOnCreate = true;
		// The manager posts its MDownInfo reports to mHandler with what = HANDLER_DOWN_ING.
		mDownloadManager = new MDownloadManager(mHandler, HANDLER_DOWN_ING);
		mAdapter = new FontUnDownloadAdapter();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View fragView = inflater.inflate(R.layout.fragment_font_undownload, container, false);
		
		//加载失败控件
		initLoadFailView(fragView);
		//没有更新内容
		initLoadNoNewView(fragView);
		
		// The shared "no new" layout is given this screen's text.
		TextView textView = (TextView) loadNoNewLayout.findViewById(R.id.text);
		textView.setText(getString(R.string.store_no_new_watermark));
		
		// Restores the overlay state saved by the reqFont* callbacks after the view is recreated.
		if(isShowLoadFail) {
			loadFailLayout.setVisibility(View.VISIBLE);
		}
		if(isShowLoadNoNew) {
			loadNoNewLayout.setVisibility(View.VISIBLE);
		}
		
		mGridView = (GridView)fragView.findViewById(R.id.listview_font_undownload);
		
		mGridView.setAdapter(mAdapter);
		
		// Pauses image loading only while flinging (third argument true), not during slow scrolls.
		mGridView.setOnScrollListener(new PauseOnScrollListener(ImageLoaderHelper.getInstance().getImageLoader(), false, true));
		return fragView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Only the first onActivityCreated after onCreate requests the catalogue.
		if(isOnCreate) {
			request();
			isOnCreate = false;
		}
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		
		WebFontManager.instance().removeFontInterface(this);
	}

	private void request() {
		// The dialog is closed by whichever reqFont* callback arrives; without a network,
		// reqFontFail is called directly.
		mProgressDialogController.createDialog(mActivity, true);
		if(checkNet()) {
			WebFontManager.instance().request();
		} else {
			reqFontFail();
		}
	}

	@Override
	public void reqFontSuccess(ArrayList<FontBean> list) {
		loadData(list);
		mActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				mProgressDialogController.destroyDialog();
			}
		});
	}

	@Override
	public void reqFontFail() {
		// Shows the failure overlay and records it so a rebuilt view shows it too.
		mActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				isShowLoadFail = true;
				loadFailLayout.setVisibility(View.VISIBLE);
				mProgressDialogController.destroyDialog();
			}
		});
	}

	@Override
	public void reqFontCancel(ArrayList<FontBean> list) {
		loadData(list);
		mActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				mProgressDialogController.destroyDialog();
			}
		});
	}
	
	@Override
	protected void reLoad() {
		request();
	}
	
	/**
	 * Hides the failure overlay. A null or empty list only shows the "no new" overlay and leaves
	 * the adapter's current list unchanged.
	 */
	private void loadData(final ArrayList<FontBean> list) {
		mActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				isShowLoadFail = false;
				loadFailLayout.setVisibility(View.GONE);
				
				if(list == null || list.size() == 0) {
					isShowLoadNoNew = true;
					loadNoNewLayout.setVisibility(View.VISIBLE);
				} else {
					isShowLoadNoNew = false;
					loadNoNewLayout.setVisibility(View.GONE);
					
					mAdapter.setList(list);
				}
			}
		});
	}

	private class FontUnDownloadAdapter extends BaseAdapter {
		
		public FontUnDownloadAdapter() {
			
		}
		
		public void setList(ArrayList<FontBean> list) {
			if(list != null) {
				// The adapter keeps the caller's list object itself, so later additions through
				// addFontBean land in that same list.
				mList = list;
				notifyDataSetChanged();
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
			// Ids are positions, so they do not stay stable across setList.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			if(convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mActivity).inflate(R.layout.listview_font_undownload_item, parent,false);
				holder.fontImg = (ImageView)convertView.findViewById(R.id.listview_item_font_img);
				holder.download = (ImageButton)convertView.findViewById(R.id.listview_item_font_download);
				holder.cancel = (ImageButton)convertView.findViewById(R.id.listview_item_font_cancel);
				holder.ok = (ImageButton)convertView.findViewById(R.id.listview_item_font_ok);
				holder.progressBar = (ProgressBar)convertView.findViewById(R.id.listview_item_font_progressbar);
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder)convertView.getTag();
			}
			FontBean fontBean = mList.get(position);

			// Records this row's position under the font id. This is also what creates the
			// MDownloadKeeping entry, since updateItemStatus ignores keys that have none.
			MDownloadKeeping.getInstance().updatePosition(String.valueOf(fontBean.getId()), position);
			
			ImageloaderManager.getInstance().displayImageFont(fontBean.getPreviewUrl(), holder.fontImg);
			// Listeners are set on every bind because recycled rows are reused for other fonts.
			holder.download.setOnClickListener(new ClickListener(DOWNLOAD, fontBean));
			holder.cancel.setOnClickListener(new ClickListener(CANCEL, fontBean));
			
			String key = String.valueOf(fontBean.getId());
			MDownloadKeeping.ItemStatus item = MDownloadKeeping.getInstance().getByKey(key);
			// A missing entry, UNDOWN or DOWNFAIL shows the download button. DOWNING shows cancel
			// plus the progress bar, and DOWNOK shows the ok mark.
			if(item != null && item.mode != MDownloadKeeping.DownMode.UNDOWN && item.mode != MDownloadKeeping.DownMode.DOWNFAIL) {
				if(item.mode == MDownloadKeeping.DownMode.DOWNING) {//下载中
					holder.download.setVisibility(View.GONE);
					holder.cancel.setVisibility(View.VISIBLE);
					holder.ok.setVisibility(View.GONE);
					
					holder.progressBar.setVisibility(View.VISIBLE);
					holder.progressBar.setProgress(item.progress);
				} else if(item.mode == MDownloadKeeping.DownMode.DOWNOK) {//下载完成
					holder.download.setVisibility(View.GONE);
					holder.cancel.setVisibility(View.GONE);
					holder.ok.setVisibility(View.VISIBLE);
					
					holder.progressBar.setVisibility(View.GONE);
				}
			} else {
				holder.download.setVisibility(View.VISIBLE);
				holder.cancel.setVisibility(View.GONE);
				holder.ok.setVisibility(View.GONE);
				
				holder.progressBar.setVisibility(View.GONE);
			}
			return convertView;
		}
		
	}
	
	private static class ViewHolder {
		ImageView fontImg;
		ImageButton download;
		ImageButton cancel;
		ImageButton ok;
		ProgressBar progressBar;
	}
	
	/**
	 * Serves both as a row button listener and as a dialog listener; both paths call click with
	 * the type fixed at construction.
	 */
	private class ClickListener implements View.OnClickListener, DialogInterface.OnClickListener{
		private int type;
		private FontBean fontBean;

		public ClickListener(int type, FontBean fontBean) {
			super();
			this.type = type;
			this.fontBean = fontBean;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			click(type);
		}
		
		@Override
		public void onClick(View v) {
			click(type);
		}
		
		private void click(int type) {
			switch (type) {
				case DOWNLOAD:
					if(checkNet()) {
						String key = String.valueOf(fontBean.getId());
						// The row switches to DOWNING at 0 before downFont decides the outcome.
						// Without a network, nothing changes here.
						MDownloadKeeping.getInstance().updateItemStatus(key, MDownloadKeeping.DownMode.DOWNING, 0, downloadKeepCallback);
						downFont();

					}
					break;
				case CANCEL:
					String msg = getString(R.string.font_cancel_down_dialog_msg);
					String posText = getString(R.string.dialog_sure);
					String negText = getString(R.string.dialog_cancel);
					
					new AlertDialog.Builder(mActivity)
					.setMessage(msg)
					.setPositiveButton(posText, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Null if the download has already ended or never received a key; then
							// confirming does nothing.
							DownTask downTask = getDownTaskById(fontBean.getId());
							if(downTask != null) {
								downTask.cancel();
							}
							
						}
					})
					.setNegativeButton(negText, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							
						}
					})
					.create()
					.show();
					break;
				default:
					break;
			}
		}

		/**
		 * Three outcomes, all sent through mHandler. A size of 0 or less fails at once. A font
		 * already in the database is reinstalled from that record and finished without
		 * downloading. Otherwise the task starts. In the first two cases downKey stays null, so
		 * remove() finds nothing to drop.
		 */
		private void downFont() {
			
			DownTask downTask = new DownTask(fontBean);
			
			if(fontBean.getSize() <= 0) {
				mHandler.sendMessage(mHandler.obtainMessage(HANDLER_DOWN_FAIL,downTask ));
			} else {
				FontBean tempFontBean = DatabaseHelper.getInstance(getActivity()).getFontById(fontBean.getId());
				if(tempFontBean != null) {
					tempFontBean.setTextFont(true);
					tempFontBean.setDisplayName(fontBean.getDisplayName());
					tempFontBean.setStatus(0);
					tempFontBean.setDownload(true);
					tempFontBean.setDownloadTime(System.currentTimeMillis());
					LocalFontManager.instance().addFont(tempFontBean);
					
					mHandler.sendMessage(mHandler.obtainMessage(HANDLER_DOWN_OVER, downTask));
				} else {
					mHandler.sendMessage(mHandler.obtainMessage(HANDLER_DOWN_START,downTask ));
				}
			}
		}
	}
	
	/**
	 * Linear search over running tasks by font id; returns the first match, or null.
	 */
	private DownTask getDownTaskById(int id) {
		
		Iterator<String> it = downValues.keySet().iterator();
		DownTask result = null;
		while(it.hasNext()) {
			String key = it.next();
			DownTask value = downValues.get(key);
			if(value.fontBean.getId() == id) {
				result = value;
				break;
			}
		}
		
		return result;
	}
	
	/**
	 * One download of one font; downKey stays null until startDown gets a key from the manager.
	 */
	protected class DownTask {
		private FontBean fontBean;
		private String downKey;
		
		public DownTask(FontBean fontBean) {
			this.fontBean = fontBean;
		}
		
		public void startDown() {
			String url = fontBean.getDownloadUrl();
			// The file name is the URL text after its last '/'. For ".../fonts/a.ttf" the path is
			// FONT_PATH + "a.ttf"; a URL without '/' gives -1 + 1 = 0, which keeps the whole URL.
			String filepath = Constants.FONT_PATH + url.substring(url.lastIndexOf("/") + 1);
			downKey = mDownloadManager.addRequest(url, filepath);
			// A null key means the manager did not accept the request, which is reported as a
			// failure through the handler.
			if(downKey == null) {
				mHandler.sendMessage(mHandler.obtainMessage(HANDLER_DOWN_FAIL,this ));
			} else {
				downValues.put(downKey, this);
			}
		}
		
		public void remove() {
			downValues.remove(downKey);
		}
		
		public void cancel() {
			// Only a request the manager actually removed is reported as cancelled; otherwise
			// nothing is sent.
			boolean status = mDownloadManager.removeRequest(downKey);
			if(status) {
				mHandler.sendMessage(mHandler.obtainMessage(HANDLER_DOWN_CANCEL,this ));
			}
		}
	}
	
	/**
	 * MDownloadKeeping passes the row position stored by getView, so each status change redraws
	 * that row.
	 */
	private MDownloadKeeping.MDownloadKeepCallback downloadKeepCallback = new MDownloadKeeping.MDownloadKeepCallback() {
		
		@Override
		public void updateItemStatusCallback(String key, int position) {
			refreshView(position);
		}
	} ;
	
	/**
	 * Redraws one row in place instead of notifying the whole adapter. Rows outside the visible
	 * range are skipped and pick up their state in getView. For example, with rows 4..11 visible,
	 * index 6 uses child 2.
	 */
	private void refreshView(int index) {
		final int visiblePosfirst = mGridView.getFirstVisiblePosition();
		final int visiblePosLast = mGridView.getLastVisiblePosition();
		
		System.out.println("visiblePosfirst:" + visiblePosfirst + ",visiblePosLast:" + visiblePosLast
				+ ",index:" + index);
		
		if(index - visiblePosLast <= 0 && index - visiblePosfirst >=0 ) {
			View view = mGridView.getChildAt(index - visiblePosfirst);
			ViewHolder holder = (ViewHolder) view.getTag();
			
			FontBean fontBean = mList.get(index);
			String key = String.valueOf(fontBean.getId());
			MDownloadKeeping.ItemStatus item = MDownloadKeeping.getInstance().getByKey(key);
			
			if(item != null && item.mode != MDownloadKeeping.DownMode.UNDOWN && item.mode != MDownloadKeeping.DownMode.DOWNFAIL) {
				if(item.mode == MDownloadKeeping.DownMode.DOWNING) {//下载中
					holder.download.setVisibility(View.GONE);
					holder.cancel.setVisibility(View.VISIBLE);
					holder.ok.setVisibility(View.GONE);
					
					holder.progressBar.setVisibility(View.VISIBLE);
					holder.progressBar.setProgress(item.progress);
				} else if(item.mode == MDownloadKeeping.DownMode.DOWNOK) {//下载完成
					holder.download.setVisibility(View.GONE);
					holder.cancel.setVisibility(View.GONE);
					holder.ok.setVisibility(View.VISIBLE);
					
					holder.progressBar.setVisibility(View.GONE);
				}
			} else {
				holder.download.setVisibility(View.VISIBLE);
				holder.cancel.setVisibility(View.GONE);
				holder.ok.setVisibility(View.GONE);
				
				holder.progressBar.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * After confirmation the manager drops all tasks first; then the rows are reset and downValues
	 * is cleared.
	 */
	public void cancelAllDownTask() {
		String msg = getString(R.string.font_cancel_down_dialog_msg);
		String posText = getString(R.string.dialog_sure);
		String negText = getString(R.string.dialog_cancel);
		
		new AlertDialog.Builder(mActivity)
		.setMessage(msg)
		.setPositiveButton(posText, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				mDownloadManager.removeAllTask();
				removeAllDownTask();
			}
		})
		.setNegativeButton(negText, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
			}
		})
		.create()
		.show();
	}
	
	private void removeAllDownTask() {
		
		// Only rows still DOWNING are set back to UNDOWN, each redrawn through the callback; other
		// modes are kept.
		Iterator<String> itor = downValues.keySet().iterator();
		while(itor.hasNext()) {
			String downKey = itor.next();
			DownTask downTask = downValues.get(downKey);
			String key = String.valueOf(downTask.fontBean.getId());
			MDownloadKeeping.ItemStatus item = MDownloadKeeping.getInstance().getByKey(key);
			if(item != null && item.mode == MDownloadKeeping.DownMode.DOWNING) {//下载中
				MDownloadKeeping.getInstance().updateItemStatus(key, MDownloadKeeping.DownMode.UNDOWN, 0, downloadKeepCallback);
			}
		}
		
		downValues.clear();
	}

	/**
	 * Resets any stored state to UNDOWN and appends the bean unless an equal one is already
	 * listed, then hides the "no new" overlay.
	 */
	public void addFontBean(FontBean fontBean) {
		String key = String.valueOf(fontBean.getId());
		MDownloadKeeping.getInstance().updateItemStatus(key, MDownloadKeeping.DownMode.UNDOWN, 0, downloadKeepCallback);
		if(!mList.contains(fontBean)) {
			mList.add(fontBean);
			mAdapter.notifyDataSetChanged();
			
			isShowLoadNoNew = false;
			loadNoNewLayout.setVisibility(View.GONE);
		}
	}
}
