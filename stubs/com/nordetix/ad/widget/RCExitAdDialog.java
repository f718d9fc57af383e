/* Stand-in for the maker's ad SDK (com.nordetix.ad): the exit ad dialog. Its ad never loads, so it is never
 * ready to show. */
package com.nordetix.ad.widget;

import android.app.Activity;

public class RCExitAdDialog {

	public static final int STYLE_FULLSCREEN = 1;

	public interface ExitClickListener {
		void onClick(RCExitAdDialog dialog);
	}

	public RCExitAdDialog(Activity activity, int style) {
	}

	public void setExitClickListener(ExitClickListener listener) {
	}

	public boolean isReadyToShow() {
		return false;
	}

	public void show() {
	}

	public void release() {
	}
}
