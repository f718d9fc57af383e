/*
 * Tracks whether the server has published fonts newer than the ones the user has already seen, by
 * comparing two font ids kept in the "font_update" preferences. startRequest posts to the server
 * at most once per EXPIRE_TIME, counted from the last successful response, and uses a single
 * reusable AsyncTask. The task's onPostExecute stores the returned maxId together with the
 * response time. hasNewFont compares that stored server id with the id the UI records through
 * setMaxShownFontId, so the flag clears only after setMaxShownFontId is called with an id at least
 * as large.
 */
package com.nordetix.nocrop.net;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.nordetix.fontphoto.FontApplication;
import com.nordetix.fontphoto.util.SharedPreferencesUtil;
import com.nordetix.fontphoto.util.UrlUtil;

import org.json.JSONObject;

public class FontUpdateManager {
    /**
     * Holds the current or last check task; an AsyncTask can execute only once, so a finished one
     * is replaced before the next request.
     */
    private FontUpdateCheckTask mTask;

    private static FontUpdateManager mInstance;

    private static final String PREF_NAME = "font_update";
    private static final String PREF_KEY_LAST_REQUEST_TIME = "last_request_time";
    private static final String PREF_KEY_SERVER_FONT_MAX_ID = "font_max_id_server";
    private static final String PREF_KEY_SHOWN_FONT_MAX_ID = "font_max_id_shown";
    /**
     * 24 hours in milliseconds: 24 * 60 * 60 * 1000 = 86,400,000.
     */
    private static final long EXPIRE_TIME = 24 * 60 * 60 * 1000L;

    private FontUpdateManager() {

    }

    public final static FontUpdateManager getInstance() {
        if (mInstance == null) {
            mInstance = new FontUpdateManager();
        }
        return mInstance;
    }

    public void startRequest() {
        // Skips the network while the last successful response is younger than EXPIRE_TIME; a
        // failed response leaves the stored time unchanged, so the next call tries again.
        if (isLastResponseExpired(FontApplication.getApplication())) {
            if (isNeedInitTask())
                mTask = new FontUpdateCheckTask();
            // Only a PENDING task is executed; a task still RUNNING from an earlier call is kept
            // and not re-executed, so overlapping calls do not start a second request.
            if (mTask.getStatus() == AsyncTask.Status.PENDING) {
                try {
                    mTask.execute();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    private boolean isNeedInitTask() {
        // True when no task exists yet or the previous one has finished; a PENDING or RUNNING task
        // is reused.
        return mTask == null || (mTask != null && mTask.getStatus() == AsyncTask.Status.FINISHED);
    }

    private static long getLastRequestTime(Context context) {
        return SharedPreferencesUtil.getLong(context, PREF_NAME, PREF_KEY_LAST_REQUEST_TIME, 0L);
    }

    private static void setLastRequestTime(Context context, long time) {
        SharedPreferencesUtil.setLong(context, PREF_NAME, PREF_KEY_LAST_REQUEST_TIME, time);
    }

    private static int getMaxServerFontId(Context context) {
        return SharedPreferencesUtil.getInt(context, PREF_NAME, PREF_KEY_SERVER_FONT_MAX_ID, 0);
    }

    private static int getMaxShownFontId(Context context) {
        return SharedPreferencesUtil.getInt(context, PREF_NAME, PREF_KEY_SHOWN_FONT_MAX_ID, 0);
    }

    private static void setMaxServerFontId(Context context, int maxId) {
        SharedPreferencesUtil.setInt(context, PREF_NAME, PREF_KEY_SERVER_FONT_MAX_ID, maxId);
    }

    public void setMaxShownFontId(int maxId) {
        SharedPreferencesUtil.setInt(FontApplication.getApplication(), PREF_NAME, PREF_KEY_SHOWN_FONT_MAX_ID, maxId);
    }

    public boolean hasNewFont() {
        int maxShownFontId = getMaxShownFontId(FontApplication.getApplication());
        int maxServerFontId = getMaxServerFontId(FontApplication.getApplication());
        // Example: shown id 12 and server id 15 give 3 > 0, so true; both ids default to 0, so
        // with nothing stored the result is false.
        return maxServerFontId - maxShownFontId > 0;
    }

    private static boolean isLastResponseExpired(Context context) {
        // With no stored time the default 0 makes the difference the whole current epoch time, so
        // the first call counts as expired.
        return System.currentTimeMillis() - getLastRequestTime(context) > EXPIRE_TIME;
    }

    class FontUpdateCheckTask extends AsyncTask<Void, Void, Integer> {
        @Override
        protected Integer doInBackground(Void... params) {
            // Stays null unless the body parses and status is 10000; null tells onPostExecute to
            // store nothing.
            Integer maxId = null;
            try {
                String content = UrlUtil.sendPost("http://font.api.example/multiplatresweb/external/getFontMaxidV1.do", null);
                if (!TextUtils.isEmpty(content)) {
                    JSONObject jsonObject = new JSONObject(content);
                    int status = jsonObject.getInt("status");
                    if (10000 == status) {
                        maxId = jsonObject.getInt("maxId");
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return maxId;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            // Runs on the main thread; the time is recorded only for a usable result, so errors
            // and other statuses do not delay the next check.
            if (result != null) {
                setLastRequestTime(FontApplication.getApplication(), System.currentTimeMillis());
                setMaxServerFontId(FontApplication.getApplication(), result);
            }
        }
    }
}
