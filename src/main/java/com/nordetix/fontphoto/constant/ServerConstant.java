/*
 * Two HTTP endpoints on one host, as interface fields that are implicitly public static final.
 */
package com.nordetix.fontphoto.constant;

public interface ServerConstant {
	String MAX_FONT_ID = "http://font.example/multiplatresweb/external/getFontMaxidV1.do";
	String FONTS_LIST = "http://font.example/multiplatresweb/external/getFontsV1.do";
}
