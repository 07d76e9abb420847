/*
 * Builds one merged delta archive for a MergeDeltaRequest. It either runs the merge generator
 * directly or, when decomposition is enabled and the request qualifies, hands the work to a
 * MergeDecomposer. process() first records on the request whether the output file already exists,
 * then chooses a path; an existing output is only touched and reported as success. After a
 * successful result, the merged file is compared with the destination revision's full package and
 * thrown away as a failure if it is not smaller. Work is serialized on the request object's
 * monitor, so threads sharing one request do not generate its output at the same time.
 */
package com.ralrora.scm.server.liveupdate.delta;

import com.ralrora.scm.common.log.LogEventDescription;
import com.ralrora.scm.server.task.DeltaContentRequest;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.server.util.logging.ServerSystemLogRecord;
import com.ralrora.scm.util.FileUtils;

import java.io.File;
import java.util.List;

import org.apache.commons.lang3.tuple.ImmutablePair;

public class MergeDeltaProvisioner extends AsyncDeltaProvisioner<MergedXDeltaGenerator, MergeDeltaRequest, MergeDeltaResult> {

	/**
	 * When false, process() always takes the direct generation path, even for requests whose
	 * isDecomposable() is true.
	 */
	private final boolean isDecompositionEnabled;
	
	public MergeDeltaProvisioner(ContentDeltaManager luManager, MergeDeltaRequest request, boolean isDecompositionEnabled) {
		super(luManager, new MergedXDeltaGenerator(), request);
		// validate() throws IllegalArgumentException for an empty output path or fewer than two
		// delta paths, so a provisioner is never built for an unusable request.
		request.validate();
		this.isDecompositionEnabled = isDecompositionEnabled;
	}

	@Override
	public MergeDeltaResult process() {
		MergeDeltaResult result = null;
		MergeDeltaRequest request = getRequest();
		String eventDesc = null;
		try { 	
			// The monitor is held from the existence check through generation, so the availability
			// flag cannot change between being read and being acted on. processRequest() locks the
			// same monitor again, which Java monitors allow because they are reentrant.
			synchronized (request) {		
				// This refreshes the flag set when the request was created, so a file that
				// appeared since then skips generation.
				boolean isOutputAvailable = new File(request.getMergeDeltaZipOutputPath()).exists();
				request.setOutputAvailable(isOutputAvailable);
				if (isDecompositionEnabled && request.isDecomposable()) {
					result = processDecomposableRequest();
				} else {
					result = processRequest();
				}
				// The size check runs only for a successful result; failures pass through
				// unchanged.
				if (result.result == 0) {
					// The destination sequence number is kept as a string; if it does not parse,
					// the NumberFormatException is caught below and becomes a failure result.
					Integer revision = Integer.parseInt(request.getDstSeqNo());
					File fullFile = new File(luManager.getFullPath(revision, true));
					File mergedDeltaFile = new File(request.getMergeDeltaZipOutputPath());
					// a merge delta not smaller than the full package is not delivered
					if (fullFile.exists() && fullFile.length() > 0 && mergedDeltaFile.exists() && 
							(mergedDeltaFile.length() >= fullFile.length())) {
						String forcedErrorMsg = String.format("MergeDelta file size (%s:%d Bytes) is equal to or more than full.zip (%s:%d Bytes)", 
								mergedDeltaFile.getAbsolutePath(), mergedDeltaFile.length(), fullFile.getAbsolutePath(), fullFile.length());
						ServerLogger.debugThreadWarning("Avoiding merge delta delivery: " + forcedErrorMsg);
						// Keeping event 5635 here makes the catch block log this text instead of
						// its default 5634 text, although the record id stays 5634.
						eventDesc = LogEventDescription.getServerSystemEventLogs().get(5635).toString();
						if (!mergedDeltaFile.delete()) {
							ServerLogger.debugThreadWarning("Unable to delete big merge delta file: " + mergedDeltaFile.getAbsolutePath());
						}
						throw new Exception(forcedErrorMsg);
					}
				}
			}
		} catch (Exception ex) {
			// Any exception, including the deliberate oversize one, replaces the result with a
			// failure that carries the exception and the same failure code processRequest uses.
			result = new MergeDeltaResult(request, ex, -533397504);
			ServerLogger.debugThreadSevere("Merge processing error: " + result);
			
			if (eventDesc == null)  {
				eventDesc = LogEventDescription.getServerSystemEventLogs().get(5634).toString();
			}
			ServerSystemLogRecord systemRecord = new ServerSystemLogRecord(5634, eventDesc);
			ServerLogger.log(systemRecord);
		}
		return result;
	}
	
	/**
	 * Creates the parent folder of the output path when missing; a failed mkdirs is only logged
	 * and generation still goes ahead.
	 */
	private synchronized void prepareFolders() {
		ServerLogger.debugThreadFine("MergeDeltaProvisioner.prepareFolders() started");
		final MergeDeltaRequest request = getRequest();
		final File outputFile = new File(request.getMergeDeltaZipOutputPath());
		final File outputFolder = new File(outputFile.getParent());
		if (!outputFolder.exists()) {
			ServerLogger.debugThreadInfo("MergeDeltaProvisioner created output folder: "+outputFolder);
			if (!outputFolder.mkdirs()) {
				ServerLogger.debugThreadWarning("Output folder cannot be created");
			}
		}
		ServerLogger.debugThreadFine("MergeDeltaProvisioner.prepareFolders() completed");
	}
	
	/**
	 * Never throws: any exception from generation or touching becomes a failure result. An output
	 * that is already available is touched instead of being regenerated.
	 */
	private MergeDeltaResult processRequest() {
		MergeDeltaResult result = null;
		try {
	    	ServerLogger.debugThreadInfo("Merge processing awaiting for request lock:@" + request.hashCode());
			synchronized (request) {
				ServerLogger.debugThreadInfo("Merge request lock acquired");
				if (!request.isOutputAvailable()) {
					prepareFolders();
					generator.generate(request);
					// The flag is set only after generate returns, so a failed generation leaves
					// it false and a later call tries again.
					request.setOutputAvailable(true);
				} else {
					ServerLogger.debugThreadInfo("Merge delta is available now");
					FileUtils.touch(new File(request.getMergeDeltaZipOutputPath()));
				}
			}
			result = new MergeDeltaResult(request, null, 0);
			ServerLogger.debugThreadInfo("Merge processing completed: " + result);
		} catch (Exception ex) {
			result = new MergeDeltaResult(request, ex, -533397504);
			ServerLogger.debugThreadSevere("Merge processing error: " + result);
		}
		return result;
	}
	
	/**
	 * @return the merge result
	 * @throws Exception
	 */
	private MergeDeltaResult processDecomposableRequest() throws Exception {
		// Guards the contract because process() reaches this method only after its own
		// isDecomposable() check.
		if (!request.isDecomposable()) {
			throw new IllegalStateException( "processDecomposableRequest() called on non-decompostable Merge Request");
		}
		MergeDeltaResult result = null;
		if (!request.isOutputAvailable()) {
			MergeDecomposer mergeDecomposer = new MergeDecomposer(luManager, this);
			// Only a null pair is treated as failure here; the sub-request list and file are not
			// used directly by this method.
			ImmutablePair<List<DeltaContentRequest>, File> subRequests = mergeDecomposer.getSubRequests();
			if (subRequests == null) {
				throw new IllegalStateException( "Cannot decompose merge request!" + request);
			}
			result = mergeDecomposer.process();
		} else {
			ServerLogger.debugThreadInfo("Merge delta is available now");
			FileUtils.touch(new File(request.getMergeDeltaZipOutputPath()));
			result = new MergeDeltaResult(request, null, 0);
			ServerLogger.debugThreadInfo("Merge processing completed: " + result);
		}
		return result;
	}
}
