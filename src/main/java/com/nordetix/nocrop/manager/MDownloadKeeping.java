/*
 * Keeps a process-wide map from a download key to its state, progress and list position.
 * updatePosition is the only method that creates entries. updateItemStatus changes only entries
 * that already exist and reports their stored position through the callback, so a position must be
 * registered before status updates take effect.
 */
package com.nordetix.nocrop.manager;

import java.util.HashMap;

/**
 * 获取下载情况单例
 */ 
public class MDownloadKeeping {

    private static MDownloadKeeping mDownloadKeeping = null;
    
    private HashMap<String, ItemStatus> itemStatus ;
    
    private MDownloadKeeping(){
        itemStatus = new HashMap<String, ItemStatus>();
    }
    
    public void updateItemStatus(String key,DownMode mode, int progress,MDownloadKeepCallback callback) {
        // An unknown key is ignored, and the callback is not invoked.
        ItemStatus itemstate = itemStatus.get(key);
        if (itemstate != null) {
            itemstate.mode = mode;
            itemstate.progress = progress;
            if (callback != null) {
                callback.updateItemStatusCallback(key,itemstate.position);
            }
        }
    }
    
    public void updatePosition(String key,int position){
        ItemStatus itemstate = itemStatus.get(key);
        if (itemstate != null) {
            itemstate.position = position;
        } else {
            // New entries start as UNDOWN with progress 0.
            itemStatus.put(key, new ItemStatus(position));
        }
    }
    
    /**
     * 根据key返回状态
     * @param key
     * @return
     */
    public ItemStatus getByKey(String key){
        // Returns null for a key never registered or removed by clearItemStatus.
        return itemStatus.get(key);
    }
    
    /**
     * 清空所有状态
     */
    public void clearItemStatus(){
        itemStatus.clear();
    }
    
    /**
     * 获取单例
     * @return
     */
    public static MDownloadKeeping getInstance(){
        // Created on the first call and shared afterwards.
        if (mDownloadKeeping == null) {
            mDownloadKeeping = new MDownloadKeeping();
        }
        return mDownloadKeeping;
    }
    
    public static enum DownMode {
        /** 未下载 */
        UNDOWN,
        /** 下载中 */
        DOWNING,
        /** 下载完成 */
        DOWNOK,
        /** 下载失败*/
        DOWNFAIL
    }
    
    /**
     * A mutable record: a caller holding one from getByKey sees later changes made through
     * updateItemStatus.
     */
    public class ItemStatus{
        /** 状态 */
        public DownMode mode;
        /** 进度 */
        public int progress;
        /** 位置 */
        public int position;

        public ItemStatus(DownMode mode, int progress) {
            this.mode = DownMode.UNDOWN;
            this.progress = 0;
            this.mode = mode;
            this.progress = progress;
        }

        public ItemStatus(int position) {
            this.mode = DownMode.UNDOWN;
            this.progress = 0;
            this.position = position;
        }
    }

    
    public interface MDownloadKeepCallback{
        public void updateItemStatusCallback(String key, int position);
    }
}
