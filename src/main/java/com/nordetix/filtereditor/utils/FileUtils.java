/*
 * Helpers for the app's external-storage files: building a timestamped temporary path, checking
 * that storage is mounted, copying a stream into a file and writing a bitmap as JPEG. The methods
 * do not depend on each other, and getTempFilePath creates only the folder, never the file itself.
 */
package com.nordetix.filtereditor.utils;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils {
	public static String getTempFilePath() {
		// Stays null when external storage is not mounted, so callers must handle a null path.
		String bestFilePath = null;
		if (isSdcardEnable()) {
			File temp = new File(Environment.getExternalStorageDirectory()
					.getPath() + "/FontLab/.temp");

			if (!temp.exists()) {
				temp.mkdirs();
			}
			// The file name is the current time in milliseconds, so two calls within one
			// millisecond return the same path.
			bestFilePath = Environment.getExternalStorageDirectory().getPath()
					+ "/FontLab/.temp" + File.separatorChar
					+ System.currentTimeMillis();

		}
		return bestFilePath;
	}

	public static final boolean isSdcardEnable() {
		return android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment
				.getExternalStorageState());
	}
	
	/**
	 * The whole stream is buffered in memory before any byte is written, so memory use grows with
	 * input size. Both streams are closed here, also when an exception is thrown.
	 */
	public static void copyFile(InputStream in, String cachePath) throws IOException {

        File outFile = new File(cachePath);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(outFile);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();

            // Reads in chunks of up to 1 MiB, each appended to bos until read returns -1.
            byte[] buffer = new byte[1048576];
            int len;
            while ((len = in.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }
            bos.flush();
            bos.close();

            fos.write(bos.toByteArray());
            fos.flush();
        } finally {
            in.close();
            if (fos != null) {
                fos.close();
            }
        }
    }
	
	public static boolean saveBitmap(Bitmap bmp, File file) {
        boolean flag = false;
        // Missing parent folders are created first; the result of mkdirs is not checked here.
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        try {
            // JPEG at quality 100. Returns false if the file cannot be opened.
            FileOutputStream fos = new FileOutputStream(file.getAbsolutePath());
            flag = bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            // If close throws, the compress result already held in flag is still returned.
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return flag;
    }
}
