/*
 * Starts HTTP downloads to local files with one AsyncHttpClient. It reports each download's
 * progress and outcome to a Handler as messages that use the what value given at construction.
 * addRequest returns a random UUID string that keys the task map and is carried in every
 * MDownInfo, so the receiver can tell downloads apart. removeRequest and removeAllTask cancel
 * requests and delete their files. Finished downloads stay in the map until removeKey or
 * removeRequest takes them out.
 */
package com.nordetix.text.manager;

import android.os.Handler;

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

public class MDownloadManager {


    private AsyncHttpClient mClient;
    private Handler mHandler;
    private int msgWhat;
    private  HashMap<String,Value> tasks ;

    public MDownloadManager(Handler handler, int msgWhat) {
        this.mHandler = handler;
        this.msgWhat = msgWhat;
        this.mClient = new AsyncHttpClient();
        tasks = new HashMap<String, Value>();
    }

    public class Value{
        RequestHandle requestHandle;
        String filepath;
        public Value( RequestHandle handle,String filepath){
            this.requestHandle = handle;
            this.filepath = filepath;
        }
    }


    /**
     * Returns null when the target file cannot be created, and then no request starts.
     */
    public String addRequest(String downUrl, String filepath) {

        File file = new File(filepath);
        if(!file.getParentFile().exists()){
            file.getParentFile().mkdirs();
        }

        String downloadId = null;
        try {
            // Creates an empty file before the download begins; an existing file is left as it is.
            file.createNewFile();
        } catch (IOException e) {
            return downloadId;
        }

        downloadId = createDownloadId().toString();
        // The response handler writes the body into this file and tags its messages with the id.
        RequestHandle handle = mClient.get(downUrl, new ResponseHandler(file, downloadId));
        tasks.put(downloadId, new Value(handle,filepath));
        return downloadId;
    }

    public boolean removeRequest(String downloadId){

        Value value = tasks.remove(downloadId);
        if(value == null)
            return false;
        value.requestHandle.cancel(true);

        // The file is deleted even when the download had already succeeded, so removeKey is the
        // way to forget a finished task and keep its file.
        delete(new File(value.filepath));
        return true;
    }

    public void  removeAllTask(){

        Iterator<String> itor = tasks.keySet().iterator();
        while(itor.hasNext()){

            String key = itor.next();
            Value value = tasks.get(key);
            if(value != null){
                value.requestHandle.cancel(true);
                delete(new File(value.filepath));
            }
            // Removing through the iterator avoids the ConcurrentModificationException that
            // tasks.remove would cause during the loop.
            itor.remove();
        }
    }

    /**
     * Deletion runs on a new thread so the file work stays off the caller's thread; its result is
     * not checked.
     */
    public void delete(final File file){
        new Thread(){
            @Override
            public void run() {
                file.delete();
            }
        }.start();
    }

    public boolean hasTask(){
        return !tasks.isEmpty();
    }

    private UUID createDownloadId() {
        return UUID.randomUUID();
    }

    private class ResponseHandler extends FileAsyncHttpResponseHandler {

        private String key;

        public ResponseHandler(File file, String key) {
            super(file);
            this.key = key;
        }

        @Override
        public void onProgress(int bytesWritten, int totalBytes) {
            // Percentage from bytes, e.g. 512 of 2048 gives 25; the long product does not overflow,
            // and an unknown or zero total reports 0.
            int progress = totalBytes > 0 ? (int) (bytesWritten * 100L / totalBytes) : 0;
            // Progress messages carry code 10000 with the percent and the raw byte counts.
            mHandler.sendMessage(mHandler.obtainMessage(msgWhat, new MDownInfo(key, 10000, progress,bytesWritten,totalBytes)));
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
            // A failure sends code 10002 with only the id; a success, below, sends 10001 with the
            // saved file's absolute path.
            mHandler.sendMessage(mHandler.obtainMessage(msgWhat, new MDownInfo(key, 10002)));
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, File file) {
            mHandler.sendMessage(mHandler.obtainMessage(msgWhat, new MDownInfo(key, 10001, file.getAbsolutePath())));
        }

    }

    public boolean containsKey(String key) {
        return tasks.containsKey(key);
    }

    public Value removeKey(String key) {
        return tasks.remove(key);
    }
}
