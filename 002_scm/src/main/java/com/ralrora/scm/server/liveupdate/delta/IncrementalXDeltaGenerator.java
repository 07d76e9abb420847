/*
 * Runs the xdelta tool for an IncrementalDeltaRequest and signs the delta it produces. Output
 * locations come from a nested DeltaContentTask that builds a per-revision folder and a name of
 * the form xdelta<src>_To_<dest>.dax. generate requires the request's temp source and destination
 * directories to be set first, runs the tool on them, and only on a zero return code writes a
 * signature file beside the request's output path.
 */
package com.ralrora.scm.server.liveupdate.delta;

import com.ralrora.scm.server.task.DeltaContentRequest;
import com.ralrora.scm.server.task.DeltaContentTask;
import com.ralrora.scm.server.util.CertUtil;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;

import java.io.File;
import java.io.IOException;

class IncrementalXDeltaGenerator {

	/**
	 * Locks on the task instance itself, so synchronization is scoped to one generator.
	 */
	static class XDeltaContentTask extends DeltaContentTask{

		@Override
		protected Object getSynchronizationLockObject() {
			return this;
		}

		@Override
		public String generateDeltaFileName(DeltaContentRequest xdeltaContentReq){

			assert xdeltaContentReq.getMethod() == 4;

			// The folder is keyed by client moniker and source revision; a failed mkdirs is only
			// logged, and the file name is appended with no separator added here.
			String patchFolder = ContentDeltaManager.getContentDir(xdeltaContentReq.getMoniker(),
					Integer.valueOf(xdeltaContentReq.getSrcSeqNo()));
			File patchFolderOutPath = new File(patchFolder);
			if ( !(patchFolderOutPath).exists())
			{
				if(!(patchFolderOutPath.mkdirs()))
					ServerLogger.debugThreadSevere("Error creating patch folder " + patchFolder);
			}

			return patchFolder + IncrementalXDeltaGenerator.getOutputFileName(xdeltaContentReq.getSrcSeqNo(),xdeltaContentReq.getDstSeqNo());
		}
	}

	private XDeltaContentTask xDeltaContentTask = new XDeltaContentTask();

	/**
	 * Besides returning the path, this creates the patch folder when it is missing.
	 */
	public String getOutputFilePath(IncrementalDeltaRequest request) {
		return xDeltaContentTask.generateDeltaFileName(request);
	}

	public String getOutputFileName(IncrementalDeltaRequest request) {

		return getOutputFileName(request.getSrcSeqNo(),request.getDstSeqNo());
	}

	/**
	 * For "5" and "7" this gives xdelta5_To_7.dax; null or empty revisions are rejected.
	 */
	public static String getOutputFileName(String srcRevision, String destRevision) {
		if (srcRevision==null || srcRevision.isEmpty() || destRevision==null || destRevision.isEmpty())
			throw new IllegalArgumentException("srcRev/destRev argument is null or empty");
		return "" + "xdelta" + srcRevision + "_To_" + destRevision + ".dax";
	}

	public void generate(IncrementalDeltaRequest request) throws ServerException {
		if(request==null
			||request.getTempSrcRevFullDirPath()==null || request.getTempDestRevFullDirPath()==null
			||request.getTempSrcRevFullDirPath().isEmpty() || request.getTempDestRevFullDirPath().isEmpty())
			throw new IllegalArgumentException("IncDelta request object/its state is null/empty");

		StringBuffer errBuf = new StringBuffer();

		// errBuf collects the tool's output, which becomes the IOException message when the return
		// code is non-zero.
		int
		retCode = xDeltaContentTask.runXDeltaTool(request,"",
				request.getTempSrcRevFullDirPath(),request.getTempDestRevFullDirPath(),
				errBuf);
		String line = errBuf.toString();
		if (retCode != 0)
		{
			ServerLogger.debugThreadWarning("Incremental delta generation error: " + retCode + "Stdout:" + errBuf);
			throw new ServerException(new IOException(line));
		}

		ServerLogger.debugThreadFine("Incremental delta generation succeeded");
		// sign the generated delta into a .sig file beside it
		CertUtil SESMSigner	= new CertUtil();
		// Signs the file at getIncOutputPath into the same path plus .sig.
		SESMSigner.signData(request.getIncOutputPath(),request.getIncOutputPath()+".sig","");
	}
}
