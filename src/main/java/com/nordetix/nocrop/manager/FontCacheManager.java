/*
 * Holds one shared cache of Typeface objects keyed by font file path, together with the current
 * font list. cacheFont loads the custom font list from LocalFontManager on the AsyncTask pool and
 * stores it on the main thread. When that list is non-empty it then calls cacheTypeface, which
 * submits a background load through ThreadPoolHelper for each path in getFontList's list that is
 * not yet cached. Access to the shared fields goes through synchronized methods because pool
 * threads write the cache. Static helpers create a Typeface from a file or an asset and return
 * null on failure.
 */
package com.nordetix.nocrop.manager;

import android.content.Context;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.util.Log;

import com.nordetix.fontphoto.util.ThreadPoolHelper;
import com.nordetix.text.bean.FontBean;
import com.nordetix.text.bean.FontList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**********************************************
 * Cache the Typeface according the the FontList
 */
public class FontCacheManager {
	
	
	
	
	private static FontCacheManager instance;
	private FontList fontList;
	/**
	 * Written from pool threads through the synchronized setFontCache; getFontCache hands out this
	 * same map, so reads through it happen outside the lock.
	 */
	private HashMap<String, Typeface> fontCache = new HashMap<String, Typeface>();
	private FontCacheManager(){
		
	}
	
	/**
	 * Font file names that buildFakeData turns into a FontList, using each name as both name and
	 * path and its index as id.
	 */
	private String[] inBuiltFontPath = new String[]{
			"cooper_becker_poster_black.ttf",
			"FUTURAN.TTF",
			"YanoneKaffeesatz-Regular.otf",
			"MarketingScript.ttf",
			"one_trick_pony_tt.ttf",
			"carbontype.ttf",
			"kulminoituva.ttf",
			"sweet_hearts_tt.ttf",
			"YAKITORI.TTF"
	};
	
	
	public final static synchronized FontCacheManager getInstance(){
		if (instance == null){			
			instance = new FontCacheManager();
		}
		
		return instance;
	}
	
	public synchronized FontList getFontList(){		
		return null;
	}
	
	public synchronized void clearFontList(){
		fontList = null;
	}
	
	public synchronized void setFontList(FontList fontList){
		this.fontList = fontList;
	}
	
	public synchronized Map<String, Typeface> getFontCache(){
		return fontCache;
	}
	
	private synchronized Typeface getTypeFace(String path){
		Map<String, Typeface> cache = getFontCache();
		return cache == null ? null : cache.get(path); 
	}
	
	public synchronized void setFontCache(String path, Typeface tf){
		fontCache.put(path, tf);
	}
		
	/**
	 * Starts a load only when no list is stored; calls made before the first task finishes each
	 * start another task.
	 */
	public void cacheFont(){
		if (fontList == null){
			new AsyncTask<Void, Void, FontList>(){

				@Override
				protected void onPreExecute() {
					super.onPreExecute();
				}
				
				@Override
				protected FontList doInBackground(Void... params) {
					LocalFontManager mgr = LocalFontManager.instance();
					return mgr.getCustomFontList();
				}
				
				@Override
				protected void onPostExecute(FontList data) {
					
					if (data != null && data.getList() != null && data.getList().isEmpty()){
					}
					
					setFontList(data);
					// A null or empty list is still stored, but no typeface loading starts.
					if (data != null && data.getList() != null && !data.getList().isEmpty()){
						cacheTypeface();		
					}
				}
				
			}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
		}
	}
	
	private FontList buildFakeData(){

		int len = inBuiltFontPath.length;
		ArrayList<FontBean> list = new ArrayList<FontBean>();
		for (int i = 0; i < len; i++){
			FontBean e = new FontBean();
			String string = inBuiltFontPath[i];
			e.setId(i);
			e.setName(string);
			e.setFilePath(string);
			list.add(e);
		}
		return new FontList(list, true);
	}
	
	/**
	 * Reads the list through getFontList and queues one load job per uncached path.
	 */
	private void cacheTypeface(){
		FontList fontList = getFontList();
		if (fontList != null){			
			ArrayList<FontBean> data = fontList.getList();		
			if (data != null){
				
				int size = data.size();
				ThreadPoolHelper helper = ThreadPoolHelper.getInstance();
				for (int i = 0; i < size; i++){
					
					FontBean fontBean = data.get(i);
					final String filePath = fontBean.getFilePath();
					
					// Skips paths already cached; two jobs for the same path can still both run if
					// they are queued before either finishes.
					if (getTypeFace(filePath) == null){						
						helper.submit(new Runnable(){

							@Override
							public void run() {
								Typeface tf = getTypeface(filePath);
								if (tf != null){									
									setFontCache(filePath, tf);
								}
							}
							
						});
					}
				}
			}
		}
	}
	
	public Typeface getTypefaceFromCache(String path){
		return getTypeFace(path);
	}
	/**
	 * Returns null when createFromFile throws a RuntimeException, for example for a missing or
	 * unreadable file.
	 */
	public static Typeface getTypeface(String path){
		
		Typeface typeface = null;
		try{
			
			typeface = Typeface.createFromFile(path);
		}catch (RuntimeException e) {			
		} 
		return typeface;
	}
	
	/**
	 * Looks the name up under the assets "fonts/" folder, and logs and returns null on a
	 * RuntimeException.
	 */
	public static Typeface getTypefaceFromAsset(Context context, String foneName){
		Typeface typeface = null;
		try{
			
			typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + foneName);
		}catch (RuntimeException e) {		
			Log.e("Typeface", "getTypeface error", e );
		} 
		return typeface;
	}
}
