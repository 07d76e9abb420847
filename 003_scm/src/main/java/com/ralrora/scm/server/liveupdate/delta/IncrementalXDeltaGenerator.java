/*
 * Produces and signs one incremental xdelta between two full content directories. generate runs
 * the xdelta tool through XDeltaContentTask on the request's temporary source and destination
 * folders. On exit code 0 it signs the output file into a ".sig" file beside it. Otherwise it
 * throws a ServerException carrying the tool's captured output.
 */
package com.ralrora.scm.server.liveupdate.delta;

import com.ralrora.scm.server.util.CertUtil;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;

import java.io.IOException;

/**
 * Responsible for processing an incremental content request and generating the
 * corresponding xdelta file.
 * 
 */
class IncrementalXDeltaGenerator {
	
	private XDeltaContentTask xDeltaContentTask = new XDeltaContentTask();

	public String getOutputFilePath(IncrementalDeltaRequest request) {
		// Delegates to XDeltaContentTask, which may build a path differently from the static name
		// method below.
		return this.xDeltaContentTask.getDeltaFileName(request);
	}
	
	public String getOutputFileName(IncrementalDeltaRequest request) {
		return getOutputFileName(request.getSrcSeqNo(), request.getDstSeqNo());
	}

	/**
	 * For example, source "5" and destination "7" give "xdelta5_To_7.dax"; a null or empty
	 * revision throws.
	 */
	public static String getOutputFileName(String srcRevision, String destRevision) {
		if ((srcRevision == null) || (srcRevision.isEmpty()) || 
				(destRevision == null) || (destRevision.isEmpty())) {
			throw new IllegalArgumentException("srcRev/destRev argument is null or empty");
		}
		String deltaFileName =
			"xdelta"
			+ srcRevision 
			+ "_To_" 
			+ destRevision 
			+ ".dax";
		return deltaFileName;
	}
	
	public void generate(IncrementalDeltaRequest request) throws ServerException {
		if ((request == null) || (request.getTempSrcRevFullDirPath() == null)
				|| (request.getTempDestRevFullDirPath() == null)
				|| (request.getTempSrcRevFullDirPath().isEmpty())
				|| (request.getTempDestRevFullDirPath().isEmpty())) {
			throw new IllegalArgumentException("IncDelta request object/its state is null/empty");
		}
		StringBuffer errBuf = new StringBuffer();
		// errBuf collects the tool's output, which is used for the log message and the exception
		// text.
		int retCode = xDeltaContentTask.runXDeltaTool(request, "", request.getTempSrcRevFullDirPath(), request.getTempDestRevFullDirPath(), errBuf);
		String line = errBuf.toString();
		if (retCode == 0) {
			ServerLogger.debugThreadFine("Incremental delta generation succeeded");
			//sign the delta file into a .sig file
			CertUtil SESMSigner = new CertUtil();
			// Signs the file at getIncOutputPath, so that path must be where the tool wrote the
			// delta.
			SESMSigner.signData(request.getIncOutputPath() , request.getIncOutputPath()+".sig", "");
		} else {
			ServerLogger.debugThreadWarning("Incremental delta generation error: " + retCode + "Stdout:" + errBuf);
			throw new ServerException(new IOException(line));
		}
	}
}
