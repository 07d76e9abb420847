package com.ralrora.scm.server.liveupdate.delta;

import com.ralrora.scm.server.task.DeltaTask;
import com.ralrora.scm.server.util.CertUtil;
import com.ralrora.scm.server.util.ServerException;

import java.io.IOException;

/**
 * Provides functionality to generate patch files between two or more versions of content.
 *
 * This class expects as input a list of xdelta files.
 * Each file contains the patch between two consecutive full zip files.
 *
 * It will then produce a xdelta file that contains the patch
 * between the last full zip file v[n] and the full zip file v[m]
 * by chaining the following patches:
 *
 * Ex:
 * [file1: v[n] -> v[n+1]],
 * ...
 * [file(k): v[m-1] -> v[m]]
 */
public class MergedXDeltaGenerator {
	
	public MergedXDeltaGenerator() {
	}

	/*
	 * The delta must contain all the patches between version A and version B.
	 * The request must contain the incremental delta paths from v[A] to v[B].
	 */
	public void generate(MergeDeltaRequest request) throws ServerException {
		StringBuffer errBuf = new StringBuffer();
		// The merge tool writes its error text into errBuf. Any nonzero exit code becomes a
		// ServerException carrying that text.
		int retCode = DeltaTask.runXDeltaMergeTool(request, errBuf);
		if (0 != retCode) {
			throw new ServerException(new IOException(errBuf.toString()));
		}
		CertUtil SESMSigner = new CertUtil();
		// Signing runs only after a successful merge. It writes "<output>.sig" beside the output
		// file.
		SESMSigner.signData(request.getMergeDeltaZipOutputPath(), request.getMergeDeltaZipOutputPath()+".sig", "");
	}
	
	public String getOutputFilePath(MergeDeltaRequest request) {
		// Returns a bare file name with no directory part.
		return getOutputFileName(request);
	}
	
	public String getOutputFileName(MergeDeltaRequest request) {
		return getOutputFileName(request.getSrcSeqNo(), request.getDstSeqNo());
	}
	
	public static String getOutputFileName(String srcRevision, String destRevision) {
		if (srcRevision == null || srcRevision.isEmpty() || destRevision == null || destRevision.isEmpty()) {
			throw new IllegalArgumentException("srcRev/destRev argument is null or empty");
		}
		// Example: revisions "3" and "7" give "xdelta3_To_7.dax".
		return "xdelta" + srcRevision + "_To_" + destRevision + ".dax";
	}
}
