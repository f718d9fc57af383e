/*
 * Computes MD5 digests and renders them as lower-case hex strings, either for a file's contents or
 * for a string's bytes. Both hash methods pass the raw digest through `bytesToString`. The
 * `String` overload of `getFileMD5` only wraps the path in a `File`.
 */
package com.nordetix.fontphoto.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {


	  /**
	   * 获取文件的MD5值
	   *
	   * @return md5
	   */
	  public static String getFileMD5(File file) {
	        // For a missing path or a directory, the literal strings "no exists" and "is
	        // directory" are returned in place of a hash, so callers comparing hashes must expect
	        // these values.
	        if(!file.exists()) {
	            return "no exists";
	        } else if (file.isDirectory()) {
	            return "is directory";
	        }
	    String md5=null;

	    MessageDigest digest= null;
	    FileInputStream in=null;
	    byte buffer[]=new byte[8192];
	    int len;
	    try {
	        digest= MessageDigest.getInstance("MD5");
	        in=new FileInputStream(file);
	        // The file is read in 8192-byte chunks, so it never has to fit in memory at once.
	        while((len=in.read(buffer))!=-1){
	            digest.update(buffer, 0, len);
	        }
	        md5=bytesToString(digest.digest());
	    } catch (IOException e) {
	        e.printStackTrace();
	    } catch (NoSuchAlgorithmException e) {
	        e.printStackTrace();
	    } finally{
	        if(in!=null){
	            try {
	                in.close();
	            } catch (IOException e) {
	                e.printStackTrace();
	            }
	        }
	    }
	    // The result is null when the digest cannot be created or the file cannot be read;
	    // otherwise it is 32 hex characters.
	    return md5;
	  }

	  public static String getFileMD5(String file) {
		 File  fileObj = new File(file);
		  return getFileMD5(fileObj);
	  }

	public static String bytesToString(byte[] b) {
		char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
				'a', 'b', 'c', 'd', 'e', 'f' };
		char[] temp = new char[b.length * 2];
		for (int i = 0; i < b.length; i++) {
			byte b1 = b[i];
			// `>>>` on a byte first widens it to a sign-extended int, and the `0x0f` mask keeps
			// only the high nibble. For example, byte `0xA7` gives 'a' here and '7' on the next
			// line.
			temp[i * 2] = HEX_DIGITS[b1 >>> 4 & 0x0f];
			temp[i * 2 + 1] = HEX_DIGITS[b1 & 0x0f];
		}
		return new String(temp);
	}

	public static String getStringMD5(String originString) {
		String resultString = null;
		try {
			resultString = new String(originString);
			MessageDigest md = MessageDigest.getInstance("MD5");
			 // `getBytes()` uses the platform default charset, so the hash of non-ASCII text
			 // depends on it.
			 resultString=bytesToString(md.digest(resultString.getBytes()));
		} catch (Exception ex) {

		}
		return resultString;
	}


}
