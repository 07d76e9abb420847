package com.ralrora.scm.server.liveupdate.delta;

/**
 * Outcome of one delta provisioning step: the result code (0 is success) and the exception that
 * ended it, if any.
 */
public abstract class DeltaResult {

	public final int result;
	public final Exception exception;

	protected DeltaResult(int result, Exception exception) {
		this.result = result;
		this.exception = exception;
	}

	public boolean isSuccess() {
		// A zero code with an exception attached still counts as a failure.
		return result == 0 && exception == null;
	}
}
