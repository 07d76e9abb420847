package com.ralrora.scm.server.liveupdate.delta;

import com.ralrora.scm.server.task.DeltaTask;
import com.ralrora.scm.server.util.CertUtil;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.Utility;
import com.ralrora.scm.util.ZipUtil;

import java.io.File;
import java.io.IOException;

/**
 * Rebuilds the full content of a revision: the patch tool applies the request's delta to the
 * source full folder and decompresses into a temp folder, which then becomes the output folder,
 * or is zipped (and signed) into the output full.zip.
 */
public class FullContentGenerator {

	public void generate(FullContentRequest request) throws ServerException {
		String tempDir = request.getFullOutputTempDir();
		// A temp folder left over from an earlier run is removed so the patch output does not mix
		// with stale files.
		if (new File(tempDir).exists()) {
			Utility.deleteDir(tempDir);
		}
		StringBuffer errBuf = new StringBuffer();
		int retCode = DeltaTask.runXDeltaPatchTool(request, errBuf);
		if (retCode != 0) {
			// Every failure path removes the temp folder, so a failed run leaves no partial folder
			// behind.
			Utility.deleteDir(tempDir);
			ServerLogger.debugThreadWarning("Full generation error: " + retCode + " Stdout:" + errBuf);
			throw new ServerException(new IOException(errBuf.toString()));
		}
		try {
			if (request.isZipOutput()) {
				if (!ZipUtil.zipData(tempDir, request.getFullOutputPath())) {
					throw new IOException("Cannot zip " + tempDir + " to " + request.getFullOutputPath());
				}
				// The signature is written next to the zip as the output path plus ".sig".
				new CertUtil().signData(request.getFullOutputPath(), request.getFullOutputPath() + ".sig", "");
				Utility.deleteDir(tempDir);
			} else {
				File output = new File(request.getFullOutputPath());
				// File.renameTo fails on many platforms when the target exists, so an old output
				// folder is deleted first.
				if (output.exists()) {
					Utility.deleteDir(output.getPath());
				}
				if (!new File(tempDir).renameTo(output)) {
					throw new IOException("Cannot rename " + tempDir + " to " + output);
				}
			}
		} catch (IOException e) {
			Utility.deleteDir(tempDir);
			throw new ServerException(e);
		}
		ServerLogger.debugThreadFine("Full generation succeeded: " + request.getFullOutputPath());
	}
}
