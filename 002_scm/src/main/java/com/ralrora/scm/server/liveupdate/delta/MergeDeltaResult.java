/*
 * Pairs a finished or failed MergeDeltaRequest with the code and exception held by DeltaResult, so
 * callers can find the request a result belongs to.
 */
package com.ralrora.scm.server.liveupdate.delta;

public class MergeDeltaResult extends DeltaResult {

	/**
	 * Public and final; MergeDeltaRequest reads its output path directly.
	 */
	public final MergeDeltaRequest request;
	/**
	 * @param req
	 * @param ex
	 * @param result
	 */
	public MergeDeltaResult(MergeDeltaRequest req, Exception ex, int result) {
		super(result, ex);
		this.request = req;
	}
	
	@Override
	public String toString() {
		return "MergeResult [request=" + request +
				",\n result=" + result + ", ex=" + exception + "]";
	}

	/**
	 * @return request
	 */
	public MergeDeltaRequest getRequest() {
		return request;
	}
}
