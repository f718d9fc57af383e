/*
 * Lists fixed width:height layout shapes and turns each one into pixel dimensions whose longer
 * side is 1080. The list and index helpers follow declaration order.
 */
package com.nordetix.fontphoto.bean;

import java.util.Arrays;
import java.util.List;

public enum LayoutRatio {
	RATIO_1_1(1, 1), RATIO_7_8(7, 8), 
	RATIO_3_4(3, 4), RATIO_5_7(5, 7), 
	RATIO_2_3(2, 3), RATIO_3_5(3, 5), 
	RATIO_9_16(9, 16), RATIO_4_3(4, 3);
	public static final int MAX_SIZE = 1080;
	float ratioValue = 0;
	private int w;
	private int h;

	LayoutRatio(int w, int h) {
		this.w = w;
		this.h = h;
		ratioValue = (float) w / h;
	}

	public float ratioValue() {
		return ratioValue;
	}

	public String getString() {
		return w + ":" + h;
	}

	public int getHeight() {
		return h;
	}

	public int getWidth() {
		return w;
	}
	
	/**
	 * The longer side is fixed at MAX_SIZE and the other side is scaled and truncated: 3:4 gives
	 * 1080*0.75 = 810 wide and 1080 high, while 9:16 gives 1080*0.5625 = 607.5, which becomes 607,
	 * wide.
	 */
	public int getRealWidth(){
		return w >= h ? MAX_SIZE:(int) (MAX_SIZE * ratioValue());
	}
	
	public int getRealHeight(){
		return h >= w ? MAX_SIZE: (int) (MAX_SIZE / ratioValue());
	}

	public static List<LayoutRatio> getAvailableData() {
		List<LayoutRatio> data;
		data = Arrays.asList(values());
		return data;
	}

	/**
	 * Returns the declaration position, for example 0 for RATIO_1_1, and -1 for null.
	 */
	public static int getRatioIndex(LayoutRatio ratio) {
		List<LayoutRatio> availableData = getAvailableData();
		return availableData.indexOf(ratio);
	}

}
