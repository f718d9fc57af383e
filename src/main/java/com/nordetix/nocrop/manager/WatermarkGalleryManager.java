/*
 * Tracks when a store request was last sent and its status, to decide whether a new one is due.
 * request() stamps the time, marks the status REQUESTING and runs the work on a new thread.
 * isSendRequest() returns true for NONE, FAIL or EXPIRED. The status becomes EXPIRED once more
 * than 24 hours have passed since the last request.
 */
package com.nordetix.nocrop.manager;

import android.content.Context;

import com.nordetix.fontphoto.FontApplication;
import com.nordetix.nocrop.interfaces.BaseInterface;
import com.nordetix.nocrop.net.WatermarkGalleryRequest;

/**
 *         服务器最新水印列表，字体列表获取管理类
 */
public class WatermarkGalleryManager {

    protected Context mContext;

    protected RequestStatus mRequestStatus = RequestStatus.NONE;
    /** 比较用的最大ID */
    public static final String COMPARE_MAX_ID = "_compare_max_id";
    /** 新的最大ID */
    public static final String NEW_MAX_ID = "_new_max_id";
    /** 命名空间 */
    public static final String NAME_SPACE = "store";

    /** 请求过期时间(24小时) */
    private static final long REQUEST_EXPIRED_TIME = 24 * 60 * 60 * 1000;

    /** 最后一次请求时间 */
    private long mLastRequestTime;

    /** 获取最新水印 */
    protected static final int REQUEST_MARK_UP = 0;
    /** 新水印商店水印 */
    protected static final int REQUEST_MARK_SHOP = 1;
    /** 获取新字体 */
    protected static final int REQUEST_FONT = 2;

    protected enum RequestStatus {
        /** 未请求 */
        NONE,
        /** 正在请求 */
        REQUESTING,
        /** 请求成功 */
        SUCCESS,
        /** 请求失败 */
        FAIL,
        /** 请求过期 */
        EXPIRED
    }

    public interface RequestCallback<T> {

        void success(T obj, BaseInterface bi);

        void fail(BaseInterface bi);

    }

    public WatermarkGalleryManager() {
        mContext = FontApplication.getApplication();
    }

    public void request(int type, RequestCallback<?> callback, BaseInterface baseInterface) {
        mLastRequestTime = System.currentTimeMillis();
        mRequestStatus = RequestStatus.REQUESTING;
        doTask(type, callback, baseInterface);
    }

    /**
     * Runs on a new thread so the caller is not blocked; REQUEST_FONT hands the callback to
     * WatermarkGalleryRequest.requestFont.
     */
    private void doTask(final int requestType, final RequestCallback callback, final BaseInterface bi) {
        new Thread() {
            public void run() {
                switch (requestType) {
                    // 获取新字体
                case REQUEST_FONT:
                    WatermarkGalleryRequest.instance().requestFont(callback);
                    break;
                default:
                    break;
                }

            };
        }.start();
    }

    /**
     * 判断请求是否过期
     * 
     * @param time
     * @return
     */
    private boolean isRequestExpired(long time) {
        // The limit is 24 * 60 * 60 * 1000 = 86,400,000 ms, and the check is strict. Before any
        // request mLastRequestTime is 0, so any current clock reading counts as expired.
        if (time - mLastRequestTime > REQUEST_EXPIRED_TIME) {
            return true;
        }
        return false;
    }

    protected RequestStatus getRequestStatus(long time) {
        if (isRequestExpired(time)) {
            // Overwrites the stored status, so EXPIRED stays until request() sets REQUESTING
            // again.
            mRequestStatus = RequestStatus.EXPIRED;
        }
        return mRequestStatus;
    }

    protected boolean isSendRequest() {
        // Reads the clock now, so calling this can itself move the status to EXPIRED.
        RequestStatus reStatus = getRequestStatus(System.currentTimeMillis());
        switch (reStatus) {
        case NONE:
        case FAIL:
        case EXPIRED:
            return true;
        case REQUESTING:
        case SUCCESS:
            return false;

        default:
            break;
        }
        return false;
    }
}
