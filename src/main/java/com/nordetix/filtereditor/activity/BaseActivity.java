/*
 * Gives subclasses one shared progress dialog and a lock that pins the screen to its current
 * orientation until it is released. Lock before long work and unlock after it.
 */
package com.nordetix.filtereditor.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;

/**
 * Base of the crop screen: a waiting dialog, and an orientation lock kept while work runs.
 */
public class BaseActivity extends Activity {

	/**
	 * Created on the first show and reused for every later show. setCancelable(false) keeps the
	 * back key from hiding it.
	 */
	private ProgressDialog mWaitingDialog;

	public void lockScreenOrientation() {
		// Only landscape is checked. Every other value, undefined included, is pinned as portrait,
		// and a reverse orientation snaps to its normal form.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	public void unLockScreenOrientation() {
		// UNSPECIFIED hands the choice of orientation back to the system.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
	}

	public void showWaitingDialog() {
		if (mWaitingDialog == null) {
			mWaitingDialog = new ProgressDialog(this);
			mWaitingDialog.setCancelable(false);
		}
		mWaitingDialog.show();
	}

	public void dismissWaitingDialog() {
		// Does nothing when no dialog was ever created or it is already hidden.
		if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
			mWaitingDialog.dismiss();
		}
	}
}
