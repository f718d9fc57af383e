/*
 * Reads and changes the user's custom fonts by combining DatabaseHelper with WebFontManager. A
 * fetched list wraps the database rows with FontUpdateManager's new-font flag. Adding or removing
 * a font moves it between the web font list and its database record.
 */
package com.nordetix.nocrop.manager;

import com.nordetix.text.db.DatabaseHelper;
import com.nordetix.fontphoto.FontApplication;
import com.nordetix.text.bean.FontBean;
import com.nordetix.text.bean.FontList;
import com.nordetix.nocrop.net.FontUpdateManager;

import java.util.ArrayList;

/**
 * Description 自定义字体管理类
 */
public class LocalFontManager {

    private static LocalFontManager mLocalFontManager;

    private LocalFontManager() {};

    /**
     * Created on the first call and shared afterwards.
     */
    public static LocalFontManager instance() {
        if (mLocalFontManager == null) {
            mLocalFontManager = new LocalFontManager();
        }
        return mLocalFontManager;
    }

    /** 返回自定义的字体列表 */
    public FontList getCustomFontList() {

        ArrayList<FontBean> fonts =
                DatabaseHelper.getInstance(FontApplication.getApplication()).getFontList(0, true);
        // The second FontList argument is FontUpdateManager's hasNewFont() result, read at call
        // time.
        return new FontList(fonts, FontUpdateManager.getInstance().hasNewFont());

    }
    
    
    public ArrayList<FontBean> getCustomFontBean(boolean check) {
        return DatabaseHelper.getInstance(FontApplication.getApplication()).getFontList(0, true, check);
    }

    public void addFont(final FontBean font) {
        // Delete exist font
        WebFontManager.instance().removeFont(font);
        // The font leaves the web font list before its database row is updated.
        DatabaseHelper.getInstance(FontApplication.getApplication()).updateFont(font);
    }

    /**
     * 把字体“移除”：状态置为1，并加回网络字体列表
     */
    public void removeFont(FontBean font) {
        // The status is set before both calls so WebFontManager and the database receive the
        // changed bean.
        font.setStatus(1);
        // Add exist font
        WebFontManager.instance().addFont(font);
        // Change font status
        DatabaseHelper.getInstance(FontApplication.getApplication()).updateFont(font);
    }

    /** 根据字体名称返回字体 */
    public FontBean getFontBeanByName(String fontname) {
        return DatabaseHelper.getInstance(FontApplication.getApplication()).getFontByName(fontname);
    }

}
