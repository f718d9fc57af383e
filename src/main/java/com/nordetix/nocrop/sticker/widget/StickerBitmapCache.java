/*
 * Maps file paths to weakly held bitmaps, and decodes the file from disk whenever no live,
 * unrecycled bitmap is held for that path.
 */
package com.nordetix.nocrop.sticker.widget;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class StickerBitmapCache {
    private Map<String, WeakReference<Bitmap>> mCache;

    public StickerBitmapCache() {
        mCache = new HashMap<>();
    }

    /**
     * A weak reference can be cleared by the collector at any time, so any call may fall back to
     * BitmapFactory.decodeFile, which returns null when the file cannot be decoded.
     */
    public Bitmap getBimap(String path) {
        WeakReference<Bitmap> reference = mCache.get(path);
        Bitmap bitmap = reference == null ? null : reference.get();
        if (bitmap == null || bitmap.isRecycled()) {
            bitmap = BitmapFactory.decodeFile(path);
        }
        return bitmap;
    }

    public void clearCache() {
        mCache.clear();
    }
}
