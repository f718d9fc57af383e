// Stand-in for the maker's OpenGL filter library (com.nordetix.filter.opengl): the special filters the app uses.
package com.nordetix.filter.opengl;

public enum SpecialFilter {
	/** Horizontal blur; its strength follows the filter progress. */
	BLUR_HOR
}
