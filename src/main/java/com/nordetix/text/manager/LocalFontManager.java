/*
 * Reads and updates the locally installed fonts through the app's database helper. When a font is
 * added or removed, it keeps WebFontManager's list in step. instance creates the single object on
 * its first call.
 */
package com.nordetix.text.manager;

import com.nordetix.fontphoto.FontApplication;
import com.nordetix.text.bean.FontBean;
import com.nordetix.text.bean.FontList;
import com.nordetix.text.db.DatabaseHelper;
import com.nordetix.nocrop.manager.WebFontManager;
import com.nordetix.nocrop.net.FontUpdateManager;

import java.util.ArrayList;

public class LocalFontManager {

    private static LocalFontManager mLocalFontManager;
    
    private LocalFontManager() {
    
    }
    
    public static LocalFontManager instance(){
        if(mLocalFontManager == null)
            mLocalFontManager = new LocalFontManager();
        return mLocalFontManager;
    }

    public FontList getCustomFontList(){
        ArrayList<FontBean> fontList = DatabaseHelper.getInstance(
                FontApplication.getApplication()).getFontList(
                0, true);

        // Pairs the database rows with whether FontUpdateManager reports new fonts, so one result
        // carries both.
        return new FontList(fontList, FontUpdateManager
                .getInstance().hasNewFont());
    }

    public ArrayList<FontBean> getCustomFontBean(boolean needAll) {
        return DatabaseHelper.getInstance(
                FontApplication.getApplication()).getFontList(
                0, true, needAll);
    }
    public void addFont(FontBean bean) {
        // Takes the font out of the web list before its row is written to the database.
        WebFontManager.instance().removeFont(bean);
        DatabaseHelper.getInstance(FontApplication.getApplication())
                .updateFont(bean);
    }

    public void removeFont(FontBean fontBean) {
        // Status 1 is set before either manager sees the bean, so both the web list and the saved
        // row carry it.
        fontBean.setStatus(1);
        WebFontManager.instance().addFont(fontBean);
        DatabaseHelper.getInstance(FontApplication.getApplication())
        .updateFont(fontBean);
    }

    public FontBean getFontBeanByName(String name) {
        return DatabaseHelper.getInstance(
                FontApplication.getApplication()).getFontByName(
                name);
    }


}
