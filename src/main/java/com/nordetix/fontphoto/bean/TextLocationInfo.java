/*
 * Stores where a text item sits: a rotation, one scale factor and x/y translations, all as mutable
 * floats.
 */
package com.nordetix.fontphoto.bean;

public class TextLocationInfo {

	private float rotation;
	
	/**
	 * Only a single horizontal scale factor is stored; there is no separate vertical one.
	 */
	private float scaleX;
	
	private float transX;
	
	private float transY;

	/**
	 * Arguments come in the order rotation, scaleX, transX, transY.
	 */
	public TextLocationInfo(float rotation, float scaleX, float transX, float transY){
		this.rotation = rotation;
		this.scaleX = scaleX;
		this.transX = transX;
		this.transY = transY;
	}
	public float getTransY() {
		return transY;
	}
	public void setTransY(float transY) {
		this.transY = transY;
	}
	public float getScaleX() {
		return scaleX;
	}
	public void setScaleX(float scaleX) {
		this.scaleX = scaleX;
	}
	public float getTransX() {
		return transX;
	}
	public void setTransX(float transX) {
		this.transX = transX;
	}
	public float getRotation() {
		return rotation;
	}
	public void setRotation(float rotation) {
		this.rotation = rotation;
	}
	
	
}
