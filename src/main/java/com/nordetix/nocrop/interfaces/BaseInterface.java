/*
 * Declares an empty interface that has no methods or constants.
 */
package com.nordetix.nocrop.interfaces;

public interface BaseInterface {
}
