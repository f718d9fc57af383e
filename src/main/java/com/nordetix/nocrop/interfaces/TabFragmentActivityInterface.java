/*
 * Lets a tab host build the Fragment for a given int id.
 */
package com.nordetix.nocrop.interfaces;

import android.support.v4.app.Fragment;

public interface TabFragmentActivityInterface {
	public Fragment newInstanceFragment(int id);
}
