/*
 * Loads the user's font list in the background and keeps one Typeface per font file path for
 * reuse. cacheFont fetches the list from LocalFontManager on an AsyncTask. On completion it stores
 * the list and, if the list has entries, cacheTypeface submits a pool job for each path not yet in
 * the map; each job builds the Typeface from its file and puts it in fontCache.
 * getTypefaceFromCache returns null until that font's job has finished, or when the file could not
 * be read. The synchronized accessors share the singleton's lock, so pool threads and the UI
 * thread work on one consistent map and list.
 */
package com.nordetix.text.manager;

import android.content.Context;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.util.Log;

import com.nordetix.fontphoto.FontApplication;
import com.nordetix.fontphoto.util.ThreadPoolHelper;
import com.nordetix.text.bean.FontBean;
import com.nordetix.text.bean.FontList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FontCacheManager {

	/**
	 * Created lazily by getInstance, whose class lock stops two threads from each building an
	 * instance.
	 */
	private static FontCacheManager instance;

	private  String[] inBuiltFontPath = {
			"cooper_becker_poster_black.ttf", "FUTURAN.TTF", "YanoneKaffeesatz-Regular.otf", "MarketingScript.ttf",
			"one_trick_pony_tt.ttf", "carbontype.ttf", "kulminoituva.ttf",
			"sweet_hearts_tt.ttf", "YAKITORI.TTF" };
	private FontList fontList;
	private HashMap<String, Typeface> fontCache = new HashMap<String, Typeface>();
	/**
	 * Read from the application when the singleton is built, so getInstance must not run before
	 * the application object exists.
	 */
	private Context context = FontApplication.getApplication().getApplicationContext();

	private FontCacheManager() {

	}

	public static final synchronized FontCacheManager getInstance() {
		if (instance == null) {
			instance = new FontCacheManager();
		}
		return instance;
	}

    public synchronized FontList getFontList(){
        return fontList;
    }

	public synchronized void clearFontList(){
		fontList = null;
	}

    public synchronized void setFontList(FontList  fontList){
        this.fontList = fontList;
    }

	public synchronized Map<String , Typeface> getFontCache(){
		return fontCache;
	}

    private synchronized Typeface getTypeFace(String name){
        Map<String, Typeface> map = getFontCache();
        if(map == null)
            return null;
        return map.get(name);
    }

    public synchronized void setFontCache(String name, Typeface typeface){
        fontCache.put(name, typeface);
    }

	/**
	 * Does nothing while a list is already held; clearFontList lets a later call load it again.
	 */
	public void cacheFont() {
		if(fontList == null){
            new AsyncTask<Void, Void, FontList>() {

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();

                }

                @Override
                protected FontList doInBackground(Void... param) {

                    return LocalFontManager.instance().getCustomFontList();
                }

                @Override
                protected void onPostExecute(FontList result) {
                    if(result != null && result.getList()!= null && result.getList().isEmpty()){
                    }

                    // onPostExecute runs on the UI thread. A null or empty result is still stored,
                    // but only a non-empty one starts Typeface loading.
                    setFontList(result);
                    if(result != null && result.getList() != null && !result.getList().isEmpty()){
                        cacheTypeface();
                    }
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

	}

	/**
	 * Builds a list from the bundled file names: each entry's id is its index, and its name and
	 * path are both the file name. For example, index 1 gives id 1 with "FUTURAN.TTF".
	 */
	private FontList buildFakeData() {
		int len = inBuiltFontPath.length;
		ArrayList<FontBean> list = new ArrayList<FontBean>();
		FontBean fontBean = null;
		String fontPath = null;
		for(int i=0;i<len;i++){
			fontBean = new FontBean();
			fontPath = inBuiltFontPath[i];
			fontBean.setId(i);
			fontBean.setName(fontPath);
			fontBean.setFilePath(fontPath);
			list.add(fontBean);
		}
		FontList result = new FontList(list, true);
		return result;
	}

	private void cacheTypeface() {
		FontList fontList = getFontList();
		if(fontList != null){
			ArrayList<FontBean> list = fontList.getList();
			if(list != null){
				int  size = list.size();
				FontBean fontBean = null;
				ThreadPoolHelper helper = ThreadPoolHelper.getInstance();
				for(int i=0;i<size;i++){
					fontBean = list.get(i);
					// Final because the anonymous job captures it; the path is also the cache key.
					final String filePath = fontBean.getFilePath();
                    // Cached paths are skipped. A path whose job is still running is not in the
                    // map yet, so a repeated call may load it again, and the later put just
                    // replaces the entry.
                    if(getTypeFace(filePath) == null){
                        helper.submit(new Runnable() {
                            @Override
                            public void run() {

                                Typeface typeface = getTypeface(context,filePath);
                                if (typeface != null) {

                                    setFontCache(filePath, typeface);
                                }
                            }
                        });
                    }
				}
			}
		}

	}
    
	public Typeface getTypefaceFromCache(String filePath) {
		return getTypeFace(filePath);
	}

    /**
     * createFromFile throws a RuntimeException for a missing or unreadable file; that is swallowed
     * and null is returned, which the caching job treats as nothing to store.
     */
    public static Typeface getTypeface(Context context, String filePath){
        Typeface typeface = null;
        try {
            typeface = Typeface.createFromFile(filePath);
        }catch (RuntimeException e) {

        }
        return typeface;
    }

	/**
	 * Reads from the assets "fonts/" folder, so "a.ttf" opens "fonts/a.ttf"; a failure is logged
	 * and null is returned.
	 */
	public static Typeface getTypefaceFromAsset(Context context, String foneName) {
		Typeface typeface = null;
		try {
			typeface = Typeface.createFromAsset(context.getAssets(), "fonts/"
					+ foneName);
		} catch (RuntimeException e) {

			Log.e("Typeface", "getTypeface error", e);
		}
		return typeface;
	}

}
