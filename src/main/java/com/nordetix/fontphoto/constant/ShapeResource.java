/*
 * Resource counts and relative path templates, as interface fields that are implicitly public
 * static final.
 */
package com.nordetix.fontphoto.constant;

public interface ShapeResource {
	
	public static final int TEMPLATE_COUNT = 10;
	public static final int[] SHAPE_COUNT = {40};
	public static final int[] STICKER_COUNT = {35};
	
	
	/**
	 * %p and %i are not Formatter conversions and String.format would throw on them, so they must
	 * be substituted as plain text.
	 */
	public static final String BASE_SHAPE_URL = "shape/%p/%i_120.png";
	public static final String BASE_STICKER_URL = "sticker/%i.png";
	public static final String BASE_TEMPLATE_URL = "templates/%i.jpg";
	public static final String BASE_PATTERN_URL = "pattern/";
}
