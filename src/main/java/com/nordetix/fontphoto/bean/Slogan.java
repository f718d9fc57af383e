/*
 * Holds a slogan's message, image, package and event-name resource ids, with an optional url that
 * can stand in place of the image id.
 */
package com.nordetix.fontphoto.bean;

public class Slogan {
	private int msgId;
	private int imgId;
	private int packageId;
	private String url;
	public int getPackageId() {
		return packageId;
	}
	public void setPackageId(int packageId) {
		this.packageId = packageId;
	}
	public int getEventNameId() {
		return eventNameId;
	}
	/**
	 * Sets the image id and leaves the url null.
	 */
	public Slogan(int msgId, int imgId,int packageId,int eventNameId){
		this.msgId=msgId;
		this.imgId=imgId;
		this.packageId = packageId;
		this.eventNameId = eventNameId;
	}
	
	/**
	 * Sets the url and leaves imgId at 0.
	 */
	public Slogan(int msgId,String url,int packageId,int eventNameId){
        this.msgId=msgId;
        this.url=url;
        this.packageId = packageId;
        this.eventNameId = eventNameId;
    }
	
	public void setEventNameId(int eventNameId) {
		this.eventNameId = eventNameId;
	}
	/**
	 * Declared below its accessors; Java allows this for fields, and the field is set by both
	 * constructors.
	 */
	private int eventNameId;
	public int getMsgId() {
		return msgId;
	}
	public void setMsgId(int msgId) {
		this.msgId = msgId;
	}
	public int getImgId() {
		return imgId;
	}
	public void setImgId(int imgId) {
		this.imgId = imgId;
	}
    public String getUrl() {
        return url;
    }
    public void setUrl(String url) {
        this.url = url;
    }
	
}
