/*
 * Supplies a support-library Fragment for a given integer position.
 */
package com.nordetix.text.interfaces;

import android.support.v4.app.Fragment;

public interface TabFragmentActivityInterface {
	
	public Fragment newInstanceFragment(int index);
}
