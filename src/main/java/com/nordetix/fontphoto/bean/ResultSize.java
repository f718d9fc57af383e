/*
 * Pairs the size of a view with the image size requested for it, as four plain ints with
 * accessors.
 */
package com.nordetix.fontphoto.bean;

import java.io.Serializable;

public class ResultSize implements Serializable {

	private int viewWidth;
	private int viewHeight;
	private int reqImageWidth;
	private int reqImageHeight;
	
	/**
	 * Arguments come in the order view width, view height, then requested image width and height.
	 */
	public ResultSize(int viewWidth, int viewHeight, int reqImageWidth, int reqImageHeight) {
		super();
		this.viewWidth = viewWidth;
		this.viewHeight = viewHeight;
		this.reqImageWidth = reqImageWidth;
		this.reqImageHeight = reqImageHeight;
	}
	
	/**
	 * Every dimension stays 0 until its setter is called.
	 */
	public ResultSize() {
	}

	public int getViewWidth() {
		return viewWidth;
	}
	public void setViewWidth(int viewWidth) {
		this.viewWidth = viewWidth;
	}
	public int getViewHeight() {
		return viewHeight;
	}
	public void setViewHeight(int viewHeight) {
		this.viewHeight = viewHeight;
	}
	public int getReqImageWidth() {
		return reqImageWidth;
	}
	public void setReqImageWidth(int reqImageWidth) {
		this.reqImageWidth = reqImageWidth;
	}
	public int getReqImageHeight() {
		return reqImageHeight;
	}
	public void setReqImageHeight(int reqImageHeight) {
		this.reqImageHeight = reqImageHeight;
	}

}
