/*
 * Unpacks a zip archive onto disk, copying each file entry through an 8 KB buffer.
 */
package com.nordetix.sticker.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipUtils {

	/**
	 * Extracts every file entry of zipFile under folderPath, which is created when missing.
	 */
	public static void unZipFiles(File zipFile, String folderPath) throws IOException {
		ZipFile zip = new ZipFile(zipFile);
		try {
			Enumeration<? extends ZipEntry> entries = zip.entries();
			byte[] buffer = new byte[8192];
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				File target = new File(folderPath, entry.getName());
				// Directory entries are skipped; folders come from mkdirs on each file's parent,
				// so an empty folder in the archive is not created.
				if (entry.isDirectory()) {
					continue;
				}
				target.getParentFile().mkdirs();
				InputStream in = zip.getInputStream(entry);
				OutputStream out = new FileOutputStream(target);
				int len;
				// read returns -1 at the end of the entry, and only the first len bytes of the
				// buffer are valid on each pass.
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
				out.close();
				in.close();
			}
		} finally {
			// Closed in finally so the archive is released even when an entry fails to extract.
			zip.close();
		}
	}
}
