/*
 * Checked exception that carries only a message.
 */
package com.nordetix.adlibrary;

public class NotRegistedException extends Exception {
    public NotRegistedException(String message) {
        super(message);
    }

}
