/*
 * Checks whether shared external storage is mounted and exposes its root as a path or File,
 * creates directories there, and tests file existence.
 */
package com.nordetix.fontphoto.util;

import android.os.Environment;

import java.io.File;
import java.io.IOException;

public class FileSystemUtil
{
	
	/**
	 * createExternalStorageDir(创建文件夹)
	 */
	public static boolean createExternalStorageDir(String str_dir)
	{
		boolean flag = false;
		// Without mounted storage no directory is created and false is returned.
		if (!(isExternalStorageMounted()))
		{
			return flag;
		}
		File file = new File(str_dir);
		if (file.isDirectory())
		{
			return true;
		}
		else
		{
			if (!file.exists())
			{
				// mkdirs also creates missing parents and returns false if anything fails.
				return file.mkdirs();
			}
			else
			{
				file.delete();
				try
				{
					file.createNewFile();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
				return file.mkdir();
			}
		}
	}
	
	/**
	 * isExternalStorageMounted(检测SDcard是否存在)
	 * 
	 * @return boolean
	 */
	public static boolean isExternalStorageMounted()
	{
		boolean flag = false;
		String state = Environment.getExternalStorageState();
		// Only MEDIA_MOUNTED counts; read-only or absent storage gives false.
		if (state.equals(Environment.MEDIA_MOUNTED))
		{
			flag = true;
		}
		return flag;
	}
	
	/**
	 * getExternalStorageDir(获取外置存储的文件夹)
	 * @return String 返回类型
	 */
	public static String getExternalStorageDir()
	{
		String str_dir = "";
		if (isExternalStorageMounted())
		{
			str_dir = Environment.getExternalStorageDirectory().getPath();
		}
		// Empty string, not null, when storage is not mounted.
		return str_dir;
	}
	
	/**
	 * getExternalStorageDirFile(获取外置存储文件夹的File对象)
	 * @return File 返回类型
	 */
	public static File getExternalStorageDirFile()
	{
		File file = null;
		if (isExternalStorageMounted())
		{
			file = Environment.getExternalStorageDirectory();
		}
		// Null when storage is not mounted.
		return file;
	}
	
	public static boolean isFileExit(String filepath)
	{
		// True for directories as well as regular files.
		return new File(filepath).exists();
	}
	
	
	
	
	
}
