/*
 * Describes a filter by an index number, preview and name resource ids, and a strength progress.
 * getFilter() looks up the filter with the shared OPTS, which decode shaders through
 * NoCropDecoder, and applies the current progress. filterBitmap() runs that filter on a bitmap.
 */
package com.nordetix.fontphoto.bean;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;

import com.nordetix.filter.opengl.Filter;
import com.nordetix.filter.opengl.FilterOptions;
import com.nordetix.fontphoto.util.NoCropDecoder;

/**
 *
 * 无需裁切的滤镜
 */
public class NoCropFilter {
    /**
     * A single static options object is shared by every instance and passed to each lookup.
     */
    public static final FilterOptions OPTS = new FilterOptions.Builder().setShaderDecoder(new NoCropDecoder()).build();
    private int filterIndex;
    private int previewResId;
    private int nameResId;

    public NoCropFilter(int filterIndex, int previewResId, int nameResId) {
        this.filterIndex = filterIndex;
        this.previewResId = previewResId;
        this.nameResId = nameResId;
    }

    public int getFilterIndex() {
        return filterIndex;
    }

    public int getPreviewResId() {
        return previewResId;
    }

    public int getNameResId() {
        return nameResId;
    }
    /**
     * Needs an index below 1000, because getFilter() returns null for any other index.
     */
    public Bitmap filterBitmap(Context context, Bitmap source) throws Resources.NotFoundException, Exception{
        Filter filter = getFilter(context);
        return filter.filterBitmap(context, source, false);
    }
    /**
     * Starts at 100 and is copied into the Filter only inside getFilter(), so setProgress must be
     * called before getFilter or filterBitmap for the new value to take effect.
     */
    private int progress = 100;

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }


    public Filter getFilter(Context context) throws Resources.NotFoundException, Exception {
        Filter result = null;
        // Indices of 1000 or more skip the lookup, and the method returns null.
        if(filterIndex < 1000){
            result = Filter.getFilterByIndex(context, filterIndex, OPTS );
            if(result != null){
                result.setFilterProgress(progress);
            }
        }
        return result;
    }

}
