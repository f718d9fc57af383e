/*
 * Records, per string key, a download's mode, its percent progress and its list position.
 * updatePosition creates an entry in UNDOWN with progress 0. updateItemStatus changes only keys
 * that are already present and then passes the stored position to the callback.
 */
package com.nordetix.text.manager;

import java.util.HashMap;

public class MDownloadKeeping {

    public enum  DownMode{
        UNDOWN, DOWNING, DOWNOK, DOWNFAIL;
    }
    private static MDownloadKeeping mDownloadKeeping ;
    public class ItemStatus{

        public DownMode mode = DownMode.UNDOWN;
        public int progress = 0;
        public int position;

        public ItemStatus(int position){
            this.position = position;
        }

        /**
         * Leaves position at 0.
         */
        public ItemStatus(DownMode mode,int progress){
            this.mode = mode;
            this.progress = progress;
        }

    }

    private HashMap<String,ItemStatus> itemStatus = new HashMap<String, ItemStatus>();

    private MDownloadKeeping() {

    }

    /**
     * Unknown keys are ignored without a callback, so updatePosition must run first for a key to
     * be tracked.
     */
    public void updateItemStatus(String key,DownMode mode,int progress,MDownloadKeepCallback callback){
        ItemStatus status = itemStatus.get(key);
        if (status != null){
            status.mode = mode;
            status.progress = progress;
            if (callback != null){
                callback.updateItemStatusCallback(key,status.position);
            }
        }
    }


    public void updatePosition(String key,int position){
        ItemStatus status = itemStatus.get(key);
        if (status != null){
            status.position = position;
        }else{
            itemStatus.put(key,new ItemStatus(position));
        }
    }


    public  ItemStatus getByKey(String key){
        return itemStatus.get(key);
    }

    /**
     * Drops every entry; later status updates are ignored until updatePosition adds keys again.
     */
    public void clearItemStatus(){
        itemStatus.clear();
    }


    public  static interface  MDownloadKeepCallback{
        public void updateItemStatusCallback(String key,int position);

    }

    public static MDownloadKeeping getInstance(){
        if (mDownloadKeeping == null){
            mDownloadKeeping = new MDownloadKeeping();
        }
        return mDownloadKeeping;
    }


}
