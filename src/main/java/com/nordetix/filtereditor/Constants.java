package com.nordetix.filtereditor;

import com.nordetix.filtereditor.bean.Size;
import com.nordetix.filtereditor.prefs.ApplicationPerferences;

import java.util.ArrayList;
import java.util.List;

public class Constants {

	/**
	 * The crop ratios in the order the crop screen reads them: 1:1, 2:3, 3:2, 3:4, 4:3, 9:16, 16:9,
	 * then free, whose width is the long side. The long side is 1080 at quality level 1 and 2048
	 * at level 2.
	 */
	public static List<Size> getImageSizes(int quality) {
		// Any quality other than level 2, including unknown values, gives the 1080 side.
		int side = quality == ApplicationPerferences.PREF_VALUE_IMAGE_QUALITY_LEVEL2 ? 2048 : 1080;
		int[][] ratios = {{1, 1}, {2, 3}, {3, 2}, {3, 4}, {4, 3}, {9, 16}, {16, 9}, {1, 1}};
		List<Size> sizes = new ArrayList<Size>();
		for (int[] ratio : ratios) {
			// Integer division truncates: 9:16 at 1080 gives 607 x 1080; at level 2, 3:4 gives
			// 1536 x 2048.
			int width = ratio[0] >= ratio[1] ? side : side * ratio[0] / ratio[1];
			int height = ratio[1] >= ratio[0] ? side : side * ratio[1] / ratio[0];
			sizes.add(new Size(width, height, width, height));
		}
		return sizes;
	}
}
