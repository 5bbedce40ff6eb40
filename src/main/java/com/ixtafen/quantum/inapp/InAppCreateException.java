/*
 * Unchecked exception that carries a message together with the underlying cause.
 */
package com.ixtafen.quantum.inapp;

public class InAppCreateException extends RuntimeException {

    public InAppCreateException(String message, Throwable cause) {
        super(message, cause);
    }

}
