/*
 * Holds the nine adjustment values as plain ints with getters and setters. The setters store any
 * int unchecked, so keeping values in 0..100 is up to the callers. As a Serializable it can travel
 * as an Intent or Bundle extra.
 */
package com.nordetix.fontphoto.bean;

import java.io.Serializable;

/**
 * The adjust values of the editor, each 0..100. Values are 50 where the middle of the slider is
 * neutral; fade, sharpness and vignette are neutral at 0.
 */
public class ImageEffect implements Serializable, Cloneable {
	/**
	 * A fixed version id, so deserializing does not rest on a computed class hash.
	 */
	private static final long serialVersionUID = 1L;
	private int brightness = 50;
	private int contrast = 50;
	private int saturation = 50;
	private int warm = 50;
	private int tone = 50;
	private int exposure = 50;
	private int vignette = 0;
	private int sharpness = 0;
	private int fade = 0;

	@Override
	public Object clone() throws CloneNotSupportedException {
		// Object.clone copies each field. All fields are ints, so the copy shares nothing with the
		// original.
		return super.clone();
	}

	public int getBrightness() {
		return brightness;
	}

	public void setBrightness(int brightness) {
		this.brightness = brightness;
	}

	public int getContrast() {
		return contrast;
	}

	public void setContrast(int contrast) {
		this.contrast = contrast;
	}

	public int getSaturation() {
		return saturation;
	}

	public void setSaturation(int saturation) {
		this.saturation = saturation;
	}

	public int getWarm() {
		return warm;
	}

	public void setWarm(int warm) {
		this.warm = warm;
	}

	public int getTone() {
		return tone;
	}

	public void setTone(int tone) {
		this.tone = tone;
	}

	public int getExposure() {
		return exposure;
	}

	public void setExposure(int exposure) {
		this.exposure = exposure;
	}

	public int getVignette() {
		return vignette;
	}

	public void setVignette(int vignette) {
		this.vignette = vignette;
	}

	public int getSharpness() {
		return sharpness;
	}

	public void setSharpness(int sharpness) {
		this.sharpness = sharpness;
	}

	public int getFade() {
		return fade;
	}

	public void setFade(int fade) {
		this.fade = fade;
	}
}
