/*
 * Declares an empty interface with no methods or constants to implement.
 */
package com.nordetix.text.interfaces;

public interface BaseInterface {
	
}
