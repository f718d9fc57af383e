/*
 * Downloads one URL into a local file on a background thread and reports the outcome through an
 * Android Handler. The constructor makes sure the target file exists, creating parent directories
 * as needed, or throws FileNotFoundException. startDownload spawns a thread that streams the
 * response into the file, posting cumulative byte counts as progress, then posts exactly one final
 * message: success with the file, canceled with null, or failed with null. setHandler must be
 * called before startDownload for any message to arrive, because the message codes otherwise stay
 * 0. cancel() clears the flag the read loop checks and detaches the handler, so no further
 * messages are sent.
 */
package com.nordetix.sticker.task;

import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class StickerZipDownloadTask {

    private String downloadUrl;
    private File targetFile;
    /**
     * Written by cancel() on another thread and read by the download loop, hence volatile; once
     * false it is never set back to true, so a canceled task cannot be restarted.
     */
    private volatile boolean isCouldDownload = true;
    private boolean isDownloading = false;

    private int mMsgWhatSuccess;
    private int mMsgWhatFailed;
    private int mMsgWhatCanceled;
    private int mMsgWhatProgress;
    private Handler mHandler;

    /**
     * Stored only to be returned by getLength.
     */
    private int length;


    private static final int CONNECT_TIME_OUT = 10000;

    private static final int READ_TIME_OUT = 10000;

    public StickerZipDownloadTask(String downloadUrl, String targetPath, int length) throws FileNotFoundException {
        targetFile = initTargetFile(targetPath);
        if (targetFile == null) {
            throw new FileNotFoundException("cannot create file");
        }
        this.downloadUrl = downloadUrl;
        this.length = length;
    }

    /**
     * Returns the file only if it exists after the attempt, so the constructor can turn a failed
     * creation into FileNotFoundException.
     */
    private File initTargetFile(String targetPath) {
        File targetFile = new File(targetPath);
        if (!targetFile.exists()) {
            File dir = targetFile.getParentFile();
            if (!dir.exists()) {
                dir.mkdirs();
            }
            try {
                targetFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (!targetFile.exists()) {
            targetFile = null;
        }
        return targetFile;
    }

    public void startDownload() {
        // Runs only if the file still exists, the task was not canceled and no download is already
        // running.
        if (targetFile.exists() && isCouldDownload && !isDownloading()) {
            isDownloading = true;
            Thread thread = new Thread() {
                @Override
                public void run() {
                    super.run();
                    int resultWhat = mMsgWhatSuccess;
                    File file = null;
                    try {
                        downloadFile();
                        // A cancel makes the read loop end normally rather than throw, so
                        // cancellation is detected here after downloadFile returns.
                        if (!isCouldDownload) {
                            resultWhat = mMsgWhatCanceled;
                        } else {
                            file = targetFile;
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        resultWhat = mMsgWhatFailed;
                    }
                    sendMessage(resultWhat, file);
                    // Cleared only after the final message is posted, so isDownloading() stays
                    // true until the outcome has been reported.
                    isDownloading = false;
                }
            };
            thread.start();
        }
    }

    private void downloadFile() throws IOException {
        // Opening the stream truncates any existing content of the target file before the
        // connection is made.
        FileOutputStream fos = new FileOutputStream(targetFile);
        InputStream in = null;
        try {
            HttpURLConnection conn = (HttpURLConnection) (new URL(downloadUrl)).openConnection();
            conn.setConnectTimeout(CONNECT_TIME_OUT);
            conn.setReadTimeout(READ_TIME_OUT);
            in = conn.getInputStream();
            byte[] buffer = new byte[1024 * 1024];
            int len;
            int readedLength = 0;
            while (isCouldDownload && (len = in.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
                readedLength += len;
                // Progress carries the running total, not the chunk size: reads of 1048576 and
                // then 200000 bytes post 1048576 and then 1248576.
                sendMessage(mMsgWhatProgress, readedLength);
            }
            fos.flush();
        } finally {
            fos.close();
            if (in != null) {
                in.close();
            }
        }
        // A canceled download leaves a partial file, so it is deleted here after both streams are
        // closed.
        if (!isCouldDownload) {
            targetFile.delete();
        }
    }

    private void sendMessage(int what, Object obj) {
        // Read once: cancel() on the UI thread may clear mHandler between a check and its use.
        Handler handler = mHandler;
        if (handler != null) {
            Message msg = handler.obtainMessage(what, obj);
            handler.sendMessage(msg);
        }
    }

    public int getLength() {
        return length;
    }

    public synchronized void setHandler(Handler handler, int whatSuccess, int whatFail, int whatProgress, int whatCanceled) {
        this.mHandler = handler;
        mMsgWhatFailed = whatFail;
        mMsgWhatSuccess = whatSuccess;
        mMsgWhatProgress = whatProgress;
        mMsgWhatCanceled = whatCanceled;
    }

    public void cancel() {
        isCouldDownload = false;
        mHandler = null;
    }

    public boolean isDownloading() {
        return isDownloading;
    }

}
