// Stand-in for LeanCloud's AVException: a query that found nothing or could not be read.
package com.avos.avoscloud;

/**
 * Holds only a message; LeanCloud's AVException also carries an error code.
 */
public class AVException extends Exception {
    public AVException(String message) {
        super(message);
    }
}
