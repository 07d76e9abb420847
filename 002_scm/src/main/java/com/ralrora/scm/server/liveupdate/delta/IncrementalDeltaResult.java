/*
 * Carries the outcome of one incremental delta run: the request it served, the produced delta
 * file's path and name, and the result code and exception passed to DeltaResult.
 */
package com.ralrora.scm.server.liveupdate.delta;

public class IncrementalDeltaResult extends DeltaResult{

	public final String deltaFilePath;
	public final String deltaFileName;
	public final IncrementalDeltaRequest request;

	public IncrementalDeltaResult(IncrementalDeltaRequest request, String deltaFilePath, String deltaFileName,
			Exception ex, int result) {
		// DeltaResult keeps the code and exception, which toString reads back as result and
		// exception.
		super(result, ex);
		this.deltaFilePath = deltaFilePath;
		this.deltaFileName = deltaFileName;
		this.request = request;
	}

	@Override
	public String toString() {
		return "IncrementalDeltaResult [deltaFilePath=" + deltaFilePath + ", deltaFileName=" + deltaFileName
				+ ",\n request=" + request + ",\n result="+ result +", ex=" + exception + "]";
	}

	public IncrementalDeltaRequest getRequest() {
		return request;
	}
}
