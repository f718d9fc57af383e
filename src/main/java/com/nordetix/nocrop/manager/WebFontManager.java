/*
 * Fetches the list of downloadable fonts, keeps those that LocalFontManager does not already
 * return as custom fonts, and reports the outcome to registered listeners. request() either sends
 * a font request through the inherited request method with this object as the callback, or, when
 * isSendRequest() is false, at once hands listeners a copy of the current list through
 * reqFontCancel. success rebuilds the shared list, and addFont and removeFont edit it. Listeners
 * always receive clones, so later edits do not reach lists they already hold.
 */
package com.nordetix.nocrop.manager;

import com.nordetix.fontphoto.bean.NewFontRes;
import com.nordetix.text.bean.FontBean;
import com.nordetix.text.bean.FontList;
import com.nordetix.nocrop.interfaces.BaseInterface;
import com.nordetix.nocrop.interfaces.ReqFontInterface;
import com.nordetix.nocrop.net.FontUpdateManager;
import com.nordetix.text.manager.FontCacheManager;
import com.nordetix.text.manager.LocalFontManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class WebFontManager extends WatermarkGalleryManager implements WatermarkGalleryManager.RequestCallback<NewFontRes> {

    private static WebFontManager mFontManager;

    /**
     * A HashSet, so registering the same listener twice still notifies it only once.
     */
    private HashSet<ReqFontInterface> mFontInterfaces = new HashSet<ReqFontInterface>();
    private ArrayList<FontBean> mList = new ArrayList<FontBean>();

    private WebFontManager() {
    }

    public void addFontInterface(ReqFontInterface fontInterface) {
        mFontInterfaces.add(fontInterface);
    }

    public void removeFontInterface(ReqFontInterface fontInterface) {
        mFontInterfaces.remove(fontInterface);
    }

    public static WebFontManager instance() {
        if (mFontManager == null) {
            mFontManager = new WebFontManager();
        }
        return mFontManager;
    }

    public void request() {
        if (!isSendRequest()) {
            for (ReqFontInterface mInterface : mFontInterfaces) {
                mInterface.reqFontCancel((ArrayList<FontBean>) mList.clone());
            }
        } else {
            request(REQUEST_FONT, this, null);
        }
    }

    @Override
    public void success(NewFontRes result, BaseInterface baseInterface) {
        // The status is set before listeners are called, so a listener that checks it already sees
        // SUCCESS. The list is cleared so that fonts from an earlier response do not remain.
        mRequestStatus = RequestStatus.SUCCESS;
        mList.clear();
        resolveResult(result);
        for (ReqFontInterface mInterface : mFontInterfaces) {
            mInterface.reqFontSuccess((ArrayList<FontBean>) mList.clone());
        }
    }

    private void resolveResult(NewFontRes result) {
        ArrayList<FontBean> arrayList = LocalFontManager.instance().getCustomFontBean(true);
        List<NewFontRes.NewFont> fonts = result.getFonts();
        // Every returned font updates maxId, including fonts skipped because they are already
        // local, so the stored maximum covers the whole response. The contains check compares with
        // FontBean's equals.
        int maxId = 0;
        for (NewFontRes.NewFont font : fonts) {
            FontBean fontBean = new FontBean();
            fontBean.setFontBean(font);
            if (fontBean.getId() > maxId) {
                maxId = fontBean.getId();
            }
            if (!arrayList.contains(fontBean)) {
                mList.add(fontBean);
            }
        }
        FontUpdateManager.getInstance().setMaxShownFontId(maxId);
        FontList fontList = FontCacheManager.getInstance().getFontList();
        if (fontList != null && fontList.isShowNew()) {
            FontCacheManager.getInstance().clearFontList();
        }
    }

    @Override
    public void fail(BaseInterface baseInterface) {
        mRequestStatus = RequestStatus.FAIL;
        for (ReqFontInterface mInterface : mFontInterfaces) {
            mInterface.reqFontFail();
        }
    }

    public void removeFont(FontBean fontBean) {
        mList.remove(fontBean);
    }

    public void addFont(FontBean fontBean) {
        // A font equal to one already in the list is ignored, so the list holds no duplicates by
        // equals.
        if (!mList.contains(fontBean)) {
            mList.add(fontBean);
        }
    }

}
