package com.ralrora.scm.server.liveupdate.delta;

/**
 * Pairs a full content generation outcome with its request.
 */
public class FullContentResult extends DeltaResult {

	public final FullContentRequest request;

	/**
	 * The argument order differs from DeltaResult: here the exception comes before the result
	 * code.
	 */
	public FullContentResult(FullContentRequest request, Exception ex, int result) {
		super(result, ex);
		this.request = request;
	}

	public FullContentRequest getRequest() {
		return request;
	}

	@Override
	public String toString() {
		return "FullContentResult [request=" + request + ",\n result=" + result + ", ex=" + exception + "]";
	}
}
