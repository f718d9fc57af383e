/*
 * Stores two send-related settings in the "send_perf" preferences. One records whether the text
 * attention dialog should still be shown; it is true until setStopShowTextAttentionDialog turns it
 * off. The other is a send counter that decides when the comment dialog appears: it is due when
 * the counter reads 3, 5, 7 or 9, and setCommentDialogNeverShow jumps the counter to 10, past
 * every trigger.
 */
package com.nordetix.nocrop.prefs;

import android.content.Context;

import com.nordetix.fontphoto.util.SharedPreferencesUtil;

public class SendPreference {
	private static final boolean DEFAULT_VALUE_SHOW_TEXT_DIALOG = true;
	private static final String PREF_NAME = "send_perf";
	private static final String PERF_KEY_SHOW_TEXT_DIALOG = "show_text_dialog";
	private static final String PREF_KEY_SEND_TIMES = "send_times";

	public static void setStopShowTextAttentionDialog(Context context) {
		SharedPreferencesUtil.setBoolean(context, PREF_NAME,
				PERF_KEY_SHOW_TEXT_DIALOG, false);
	}

	public static boolean isShowTextAttentionDialog(Context context) {
		return SharedPreferencesUtil.getBoolean(context, PREF_NAME,
				PERF_KEY_SHOW_TEXT_DIALOG, DEFAULT_VALUE_SHOW_TEXT_DIALOG);
	}

	public static boolean isNeedShowCommentDialog(Context context) {
		int currentSendTime = getSendTime(context);
		// Counts above 9 never match, so once the counter passes 9, or is set to 10, the dialog
		// stays off even while addSendTime keeps incrementing.
		return currentSendTime == 3 || currentSendTime == 5
				|| currentSendTime == 7 || currentSendTime == 9;
	}

	public static void addSendTime(Context context) {
		int currentSendTime = getSendTime(context);
		currentSendTime++;
		SharedPreferencesUtil.setInt(context, PREF_NAME, PREF_KEY_SEND_TIMES,
				currentSendTime);
	}

	public static int getSendTime(Context context) {
		return SharedPreferencesUtil.getInt(context, PREF_NAME,
				PREF_KEY_SEND_TIMES, 0);
	}

	public static void setCommentDialogNeverShow(Context context) {
		SharedPreferencesUtil
				.setInt(context, PREF_NAME, PREF_KEY_SEND_TIMES, 10);
	}
}
