/*
 * Unchecked exception for core failures, such as MixCoreSession.requireInstance finding no
 * session.
 */
package com.ixtafen.quantum.mixcore.core.exception;

public class MixCoreRuntimeException extends RuntimeException {

	public MixCoreRuntimeException(String message) {
		super(message);
	}

	public MixCoreRuntimeException(String message, Throwable cause) {
		super(message, cause);
	}

	public MixCoreRuntimeException(Throwable cause) {
		super(cause);
	}
}
