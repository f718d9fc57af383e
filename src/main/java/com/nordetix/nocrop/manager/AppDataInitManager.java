/*
 * Prepares font and sticker storage for the app. init returns early when external storage is not
 * mounted. It creates the font and sticker folders with .nomedia markers when the folder flag is
 * unset or the database file is missing. When the General_ABC font folder is absent or does not
 * hold 57 entries, it copies the bundled interfont/General_ABC assets into it on a new thread.
 * Progress is kept as flags in the "app_init_" preferences file, and a "local_typeface_init_suc"
 * flag is kept in "config".
 */
package com.nordetix.nocrop.manager;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import com.nordetix.text.db.DatabaseHelper;
import com.nordetix.fontphoto.FontApplication;
import com.nordetix.fontphoto.constant.Constant;
import com.nordetix.fontphoto.util.FileSystemUtil;
import com.nordetix.fontphoto.util.PrefsUtil;
import com.nordetix.fontphoto.util.SharedPreferencesUtil;
import com.nordetix.text.bean.FontBean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 初始化数据
 */
public class AppDataInitManager {

	/**
	 * The single instance is built eagerly, and the private constructor keeps callers on
	 * getInstance.
	 */
	private static final AppDataInitManager	mInstance				= new AppDataInitManager();

	public static final AppDataInitManager getInstance() {
		return mInstance;
	}

	/**
	 * Set true before the copy thread starts and false when it ends, both through synchronized
	 * setInitState; isNeedInit reads it.
	 */
	private boolean							isIniting				= false;
	private int									index;

	/**
	 * Asset source for copyFile; it is assigned in init right before startInit, so every copy
	 * depends on init having reached the font step.
	 */
	private AssetManager					mManager;
	private final static String	PREF_NAME_APP_INIT	= "app_init_";
	private final static String	PREF_KEY_FONT_INITED	= "font_inited";
	private final static String	PREF_KEY_FOLDER_INITED	= "folder_inited";

	private AppDataInitManager() {

	}

	/**
	 * Synchronized on the singleton, so overlapping callers run the checks one at a time; the font
	 * copy keeps running on its own thread after this returns.
	 */
	public synchronized void init(Context context) {
		if (!FileSystemUtil.isExternalStorageMounted()) {
			return;
		}
		// A missing database file at Constant.DB_PATH also rebuilds the folders and their .nomedia
		// markers, even when the folder flag is already stored.
		if (!isFolderInited(context) || !isDBExist()) {
			initDir(context);
		}
		if (isNeedInitLocalFont(context)) {
			System.out.println("isNeedInitLocalFont");
			mManager = context.getAssets();
			startInit(context.getApplicationContext());
		}

	}

	private boolean isNeedInitLocalSticker() {

		String localFontPath = Constant.FONT_PATH + "/General_ABC";
		File dir = new File(localFontPath);
		if (!dir.exists() || dir.list().length != 57) {
			return true;
		}
		return false;
	}

	private boolean isNeedInitLocalFont(Context context) {
		String localFontPath = Constant.FONT_PATH + "/General_ABC";
		File dir = new File(localFontPath);
		// Any count other than 57 forces a recopy; for example, 56 files left by an interrupted
		// copy make this return true and every asset is copied again.
		if (!dir.exists() || dir.list().length != 57) {
			return true;
		}
		return false;
	}

	private void initDir(Context context) {
		// Each directory gets its parents created and an empty .nomedia file; the folder flag is
		// written only after both directories are handled.
		String[] dirArray = new String[] { Constant.FONT_PATH, Constant.STICKER_PATH };
		for (String dirPath : dirArray) {
			File dir = new File(dirPath);
			createDir(dir);
			createNoMediaFile(dir);
		}
		setFolderInited(context);

	}

	private void createDir(File file) {
		if (!file.exists()) {
			file.mkdirs();
		}

	}

	private void createNoMediaFile(File dir) {
		// An empty .nomedia file makes Android's media scanner skip the folder; a failure to
		// create it is only printed.
		File fileNomedia = new File(dir, ".nomedia");
		if (!fileNomedia.exists()) {
			try {
				fileNomedia.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private synchronized void setInitState(boolean state) {
		isIniting = state;
	}

	private void startInit(final Context context) {
		// initDefaultFont catches its own exceptions, so the font flag is stored and isIniting is
		// cleared even when the copy stops early.
		setInitState(true);
		Thread thread = new Thread() {
			public void run() {
				initDefaultFont();
				setFontInited(context);
				setInitState(false);
			}
		};

		thread.start();

	}

	private boolean isNeedInit(Context context) {
		// True when the font flag is unset and no copy is running, or whenever the database file
		// is missing, whatever the flags say.
		if (!isDataInited(context) && !isIniting) {
			return true;
		} else if (!isDBExist()) {
			return true;
		}
		return false;
	}

	/**
	 * 检查数据库是否存在
	 * 
	 * @return
	 */
	private boolean isDBExist() {
		File file = new File(Constant.DB_PATH);
		return file.exists();
	}

	private void initDefaultFont() {
		String fontSdPath = Constant.FONT_PATH + "/General_ABC";
		// The directory must exist first because FileOutputStream does not create parent folders;
		// an exception from any asset ends the loop and skips the success flag.
		new File(fontSdPath).mkdirs();
		try {
			StringBuilder sb=new StringBuilder();
			Context ctx = FontApplication.getApplication().getApplicationContext();
			String [] assetNames=ctx.getAssets().list("interfont/General_ABC");
			for(int i=0;i<assetNames.length;i++){
				copyFile("interfont/General_ABC/" + assetNames[i], fontSdPath + "/" + assetNames[i]);
			}
			// copy file finish,save flag to sharePref
			PrefsUtil.setBoolean(FontApplication.getApplication().getApplicationContext(), "config", "local_typeface_init_suc", true);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	private void initDefaultSticker() {
		try {
			String fontSdPath = Constant.STICKER_PATH + "/intersticker/BasicLines";
			File file=new File(fontSdPath);
			// Each sticker set is copied only when its folder is missing or empty; a folder that
			// already holds at least one file is left as it is.
			if(file.exists()&&file.list()!=null&&file.list().length>0){
				Log.i("local", "sticker BasicLines inited");
			}else{
				new File(fontSdPath).mkdirs();
				Context ctx = FontApplication.getApplication().getApplicationContext();
				String [] assetNames=ctx.getAssets().list("intersticker/BasicLines");
				for(int i=0;i<assetNames.length;i++){
					copyFile("intersticker/BasicLines/" + assetNames[i], fontSdPath + "/" + assetNames[i]);
				}
			}
			
			fontSdPath = Constant.STICKER_PATH + "/intersticker/Design";
			file=new File(fontSdPath);
			if(file.exists()&&file.list()!=null&&file.list().length>0){
				Log.i("local", "sticker Design inited");
			}else{
				new File(fontSdPath).mkdirs();
				Context ctx = FontApplication.getApplication().getApplicationContext();
				String [] assetNames=ctx.getAssets().list("intersticker/Design");
				for(int i=0;i<assetNames.length;i++){
					copyFile("intersticker/Design/" + assetNames[i], fontSdPath + "/" + assetNames[i]);
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void handlerTextFont(String fontInfo, String assetDir, int index) throws IOException {
		// fontInfo needs at least three underscore-separated parts: file name, display name and
		// numeric id. For example, "a.ttf_Sans_7" gives "a.ttf", "Sans" and 7. Fewer parts throw
		// ArrayIndexOutOfBoundsException, and a non-numeric third part throws
		// NumberFormatException.
		String[] arr = fontInfo.split("_");
		int id = 0;
		String filename, displayname;
		filename = arr[0];
		displayname = arr[1];

		id = Integer.parseInt(arr[2]);

		String sourcePath = "typefaces" + File.separatorChar + assetDir + File.separatorChar + filename;
		StringBuilder sb=new StringBuilder();
		// FONT_PATH and filename are joined with no separator added here, which is the same form
		// writeFontToDb stores as the file path.
		sb.append(Constant.FONT_PATH).append(filename);
		copyFile(sourcePath, sb.toString());
		writeFontToDb(id, filename, displayname, false, true, index);
	}

	private void copyFile(String assetPath, String sdPath) throws IOException {

		// AssetManager.open throws IOException for a missing asset; an existing target file is
		// truncated by FileOutputStream and then rewritten.
		InputStream in = mManager.open(assetPath);
		if (in != null) {
			File file = new File(sdPath);
			if (!file.exists()) {
				file.createNewFile();
			}
			OutputStream out = new FileOutputStream(file);
			// Transfer bytes from in to out; both streams are closed even when copying fails.
			try {
				copyFile(in, out);
			} finally {
				in.close();
				out.close();
			}
		}

	}

	private void copyFile(InputStream in, OutputStream out) throws IOException {
		// Only the count read each time is written, so a 2,348-byte file goes out as 1024, 1024
		// and 300 bytes; the caller closes both streams.
		byte[] buffer = new byte[1024];
		int read;
		while ((read = in.read(buffer)) != -1) {
			out.write(buffer, 0, read);
		}
	}

	/**
	 * 写入数据库
	 * 
	 * @param id
	 * @param name
	 * @param displayName
	 * @param isWatermarkFont
	 * @param isTextFont
	 * @param index
	 */
	private void writeFontToDb(int id, String name, String displayName, boolean isWatermarkFont, boolean isTextFont, int index) {
		FontBean fontBean = new FontBean();
		fontBean.setId(id);
		fontBean.setName(name);
		fontBean.setDisplayName(displayName);
		fontBean.setWatermarkFont(isWatermarkFont);
		fontBean.setTextFont(isTextFont);
		// index goes into the download-time field before the bean is passed to
		// DatabaseHelper.updateFont.
		fontBean.setFilePath(Constant.FONT_PATH + name);
		fontBean.setDownloadTime(index);
		DatabaseHelper.getInstance(FontApplication.getApplication()).updateFont(fontBean);
	}

	private boolean isDataInited(Context context) {
		return SharedPreferencesUtil.getBoolean(context, PREF_NAME_APP_INIT, PREF_KEY_FONT_INITED, false);

	}

	private void setFontInited(Context context) {
		SharedPreferencesUtil.setBoolean(context, PREF_NAME_APP_INIT, PREF_KEY_FONT_INITED, true);
	}

	private void setFolderInited(Context context) {
		SharedPreferencesUtil.setBoolean(context, PREF_NAME_APP_INIT, PREF_KEY_FOLDER_INITED, true);
	}

	private boolean isFolderInited(Context context) {
		return SharedPreferencesUtil.getBoolean(context, PREF_NAME_APP_INIT, PREF_KEY_FOLDER_INITED, false);
	}

}
