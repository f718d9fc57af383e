/*
 * Downloads URLs into files with one shared AsyncHttpClient and reports each download to the
 * Handler given at construction. addRequest creates the target file, starts the request and
 * returns a random key. The tasks map keeps each key's request handle and file path so the
 * download can be cancelled and its file deleted. Progress, failure and success arrive as messages
 * whose what is msgWhat and whose obj is an MDownInfo carrying the key.
 */
package com.nordetix.nocrop.manager;

import android.os.Handler;
import android.os.Message;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.nordetix.nocrop.bean.MDownInfo;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.UUID;

import org.apache.http.Header;

/**
 *         文件下载的管理类
 */

public class MDownloadManager {

    /** 进行中的任务 */
    private HashMap<String, Value> tasks;
    private AsyncHttpClient mClient;

    /** 回调的Handler */
    private Handler mHandler;

    /** 回调的Message对应的what */
    private int msgWhat;

    public MDownloadManager(Handler h, int msg) {
        mHandler = h;
        msgWhat = msg;
        mClient = new AsyncHttpClient();
        tasks = new HashMap<String, Value>();
    }

    /**
     * 创建文件，添加一次请求；把key返回。
     * 
     * @param downUrl 下载地址
     * @param filepath 文件保存路径
     * @return key
     */
    public String addRequest(String downUrl, String filepath) {
        File f = new File(filepath);

        // Missing parent folders are created; if createNewFile fails, null is returned and no
        // request starts.
        if (!f.getParentFile().exists()) {
            f.getParentFile().mkdirs();
        }
        String key = null;
        try {
            f.createNewFile();
        } catch (IOException e) {
            return key;
        }
        key = createDownloadId().toString();
        RequestHandle rh = mClient.get(downUrl, new ResponseHandler(f, key));
        // The key is stored after the request starts and is also held by the response handler, so
        // messages and tasks share it.
        tasks.put(key, new Value(rh, filepath));
        return key;
    }

    /**
     * 移除一次请求。移除成功，删除下载的文件。
     * 
     * @param key addRequest返回的key
     * @return 成功，返回true;失败，返回false.
     */
    public boolean removeRequest(String key) {
        Value v = tasks.remove(key);
        if (v == null) {
            return false;
        }

        // cancel(true) allows a running request to be interrupted; the partial file is then
        // deleted on a background thread.
        v.requestHandle.cancel(true);
        delete(new File(v.filepath));
        return true;
    }

    /**
     * 删除所有任务，同时删除下载文件
     */
    public void removeAllTask() {
        // Removing through the iterator avoids a ConcurrentModificationException while walking the
        // key set.
        Iterator<String> itor = tasks.keySet().iterator();
        while (itor.hasNext()) {
            String key = itor.next();
            Value v = tasks.get(key);
            if (v != null) {
                v.requestHandle.cancel(true);
                delete(new File(v.filepath));
            }
            itor.remove();
        }
    }

    /**
     * 删除指定的文件
     * 
     * @param f 文件
     */
    public void delete(final File f) {

        // Deletion runs on its own thread so the caller does not wait on file IO; its result is
        // ignored.
        new Thread() {
            public void run() {
                f.delete();
            }
        }.start();

    }

    /**
     * @return 是否还有任务
     */
    public boolean hasTask() {
        return !tasks.isEmpty();
    }

    private class ResponseHandler extends FileAsyncHttpResponseHandler {

        private String key;

        public ResponseHandler(File file, String key) {
            super(file);
            this.key = key;
        }

        public void onProgress(int bytesWritten, int totalSize) {
            // Multiplying by 100L keeps the math in long: 3,000,000 of 12,000,000 bytes gives
            // 300,000,000 / 12,000,000 = 25. In int the product would pass 2,147,483,647 once
            // bytesWritten exceeds about 21.4 million. A zero or unknown total yields 0.
            int progress = totalSize > 0 ? (int) (bytesWritten * 100L / totalSize) : 0;

            Message msg =
                    mHandler.obtainMessage(msgWhat, new MDownInfo(key, 10000, progress, bytesWritten, totalSize));
            mHandler.sendMessage(msg);
        }

        public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
            Message m = mHandler.obtainMessage(msgWhat, new MDownInfo(key, 10002));
            mHandler.sendMessage(m);
        }

        public void onSuccess(int statusCode, Header[] headers, File file) {

            // Success posts code 10001 with the file's absolute path; neither success nor failure
            // removes the key from tasks.
            Message m = mHandler.obtainMessage(msgWhat, new MDownInfo(key, 10001, file.getAbsolutePath()));
            mHandler.sendMessage(m);
        }

    }

    private UUID createDownloadId() {
        return UUID.randomUUID();
    }

    public class Value {
        RequestHandle requestHandle;
        String filepath;

        public Value(RequestHandle rh, String path) {
            requestHandle = rh;
            filepath = path;
        }
    }

    public boolean containsKey(String key) {
        return tasks.containsKey(key);
    }

    /**
     * Drops the task entry without cancelling the request or deleting the file, unlike
     * removeRequest.
     */
    public Value removeKey(String key) {
        return tasks.remove(key);
    }

}
