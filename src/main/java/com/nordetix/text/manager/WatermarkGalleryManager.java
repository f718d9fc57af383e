/*
 * Tracks when a store request was last sent and what its status is, so isSendRequest can decide
 * whether to send again. request records the time, marks the status REQUESTING and runs the work
 * on a new thread. There only REQUEST_FONT leads to a call, passing the caller's callback to
 * WatermarkGalleryRequest; other types start a thread that does nothing.
 */
package com.nordetix.text.manager;

import android.content.Context;

import com.nordetix.fontphoto.FontApplication;
import com.nordetix.text.interfaces.BaseInterface;
import com.nordetix.text.net.WatermarkGalleryRequest;

public class WatermarkGalleryManager {

    protected static final int REQUEST_MARK_UP = 0;

    protected static final int REQUEST_MARK_SHOP = 1;

    protected static final int REQUEST_FONT = 2;

    /**
     * 1000 ms × 60 × 60 × 24 = 86,400,000 ms, which is one day.
     */
    private static final long REQUEST_EXPIRED_TIME = 1000 * 60 * 60 * 24;

    /**
     * Starts at 0, so before any request the age equals the current clock time and counts as
     * expired.
     */
    private  long mLastRequestTime;

    public static final String COMPARE_MAX_ID = "_compare_max_id";
    public static final String NEW_MAX_ID = "_new_max_id";
    public static final String NAME_SPACE = "store";
    protected Context mContext = FontApplication.getApplication();

    protected RequestStatus mRequestStatus;

    protected enum RequestStatus {
        NONE,REQUESTING,SUCCESS,FAIL,EXPIRED, ;
    }

    public WatermarkGalleryManager() {
        mRequestStatus = RequestStatus.NONE;
    }

    public void request(final int requestType,
            final RequestCallback<?> requestCallback, final BaseInterface baseInterface) {
        mLastRequestTime = System.currentTimeMillis();
        mRequestStatus = RequestStatus.REQUESTING;
        doTask(requestType, requestCallback, baseInterface);
    }

    public static interface RequestCallback<T> {
        public void success(T t, BaseInterface baseInterface);

        public void fail(BaseInterface baseInterface);
    }

    private void doTask(final int requestType,
            final  RequestCallback requestCallback, final BaseInterface baseInterface) {
        new Thread() {
            @Override
            public void run() {
                switch (requestType) {
                case REQUEST_FONT:
                    WatermarkGalleryRequest.instance().requestFont(
                            requestCallback);
                    break;
                default:
                    break;
                }
            }

        }.start();
    }

    private boolean isRequestExpired(long currentTime) {
          return (currentTime - mLastRequestTime) > REQUEST_EXPIRED_TIME;
    }

    /**
     * Expiry overrides any status, including REQUESTING, so a request that has run for over a day
     * can be sent again. In this class only request moves the status away from EXPIRED, by setting
     * REQUESTING.
     */
    protected RequestStatus getRequestStatus(long currentTime) {
            if (isRequestExpired(currentTime)) {
                mRequestStatus = RequestStatus.EXPIRED;
            }
            return mRequestStatus;
    }

    /**
     * NONE, FAIL and EXPIRED allow a send. REQUESTING and SUCCESS block it until a day has passed
     * since the last request; for example, a success at time T allows a new send after T +
     * 86,400,000 ms.
     */
    protected boolean isSendRequest() {
        final long currentTime = System.currentTimeMillis();
        RequestStatus reStatus = getRequestStatus(currentTime);
        boolean isSend = false;
        switch (reStatus) {
        case NONE:
        case FAIL:
        case EXPIRED:
            isSend = true;
            break;
        case REQUESTING:
            isSend = false;
            break;
        case SUCCESS:
            isSend = false;
            break;

        default:
            break;
        }
        return isSend;
    }

}
