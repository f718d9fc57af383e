// Stand-in for the maker's OpenGL filter library (com.nordetix.filter.opengl): special filters computed on
// the CPU, because OpenGL does not run under Robolectric. BLUR_HOR blurs across only; at progress 100 the
// box radius is 5% of the image width.
package com.nordetix.filter.opengl;

public class OpenGLSpecialFilter extends Filter {
	private final SpecialFilter mType;

	public OpenGLSpecialFilter(SpecialFilter type) {
		mType = type;
	}

	@Override
	void apply(int[] px, int w, int h) {
		if (mType == SpecialFilter.BLUR_HOR) {
			blur(px, w, h, Math.round(mProgress * w / 2000f), 0);
		}
	}
}
