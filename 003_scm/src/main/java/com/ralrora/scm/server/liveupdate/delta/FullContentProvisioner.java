/*
 * Provisions full content for one FullContentRequest. It first builds any required merge delta by
 * running a MergeDeltaProvisioner inline. Then, while holding the request's monitor, it checks
 * whether the full output already exists. If it does, it only updates the output's last-modified
 * time. Otherwise it prepares the source and output folders and has FullContentGenerator produce
 * the bits. Every exception is caught and returned inside a FullContentResult rather than thrown,
 * so callers inspect the result.
 */
package com.ralrora.scm.server.liveupdate.delta;

import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.FileUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Provisioner responsible for processing a full content request.
 * 
 */
public class FullContentProvisioner 
       extends AsyncDeltaProvisioner<FullContentGenerator, FullContentRequest, FullContentResult> {

/**
 * Passed unchanged to the MergeDeltaProvisioner built for a merge dependency.
 */
private final boolean isDecompositionEnabled;
	
	public FullContentProvisioner(ContentDeltaManager luManager, FullContentRequest request, boolean isDecompositionEnabled) {
		super(luManager, new FullContentGenerator(), request);
		// Runs after the superclass constructor, so an invalid request fails construction before
		// any processing.
		request.validate();
		this.isDecompositionEnabled = isDecompositionEnabled;
	}

	/**
	 * 1. Process the merge delta dependency, if any
	 * 2. Prepare folders for src and output
	 * 3. Generate the full bits
	 */
	@Override
	public FullContentResult process() {
		
		FullContentResult result = null;
		FullContentRequest request = this.getRequest();
		try {
			ServerLogger.debugThreadInfo("Full processing started: " + request);
			// The merge delta must exist before the full can be generated, so it is built before
			// the request lock is taken.
			this.processDependencies();
			
			// Locking the request object means provisioners sharing the same request check and
			// generate the output one at a time; a later one finds the output present and skips
			// generation.
			synchronized (request) {
				ServerLogger.debugThreadInfo("Full request lock aquired");
				boolean isOutputAvailable = ContentDeltaManager.doesFullPathExists(
						request.getFullOutputPath(), request.isZipOutput());
				request.setOutputAvailable(isOutputAvailable);
				
				if (!request.isOutputAvailable()) {
					this.prepareFolders();
					assert (request.getTempSrcRevFullDirPath() != null);
					this.generator.generate(request);
					request.setOutputAvailable(true);
				} else {
					ServerLogger.debugThreadInfo("Full bits already available");
					// Refreshes the existing output's last-modified time so it reads as recently
					// used.
					FileUtils.touch(new File(request.getFullOutputPath()));
				}
			}
			// Success is reported with no exception and code 0.
			result = new FullContentResult(request, null, 0);
			ServerLogger.debugThreadInfo("Full processing completed: " + result);
		} catch (Exception ex) {
			// Any failure, including one rethrown from the merge dependency, becomes a result that
			// carries the exception and a fixed nonzero code.
			result = new FullContentResult(request, ex, -533331968);
			ServerLogger.debugThreadSevere("Full processing error: " + result);
		}
		return result;
	}

	/**
	 * Returns true only when a merge delta was actually generated here; it returns false when
	 * there is no dependency or its output is already available.
	 */
	private synchronized boolean processDependencies() throws Exception{
		
		ServerLogger.debugThreadFine("FullProvisioner.processDependencies() started");
		
		boolean processed = false;
		FullContentRequest request = this.getRequest();
		MergeDeltaRequest mergeReq = request.getMergeDeltaDependency();
		
		if (mergeReq != null) {
			ServerLogger.debugThreadInfo("Full dependency processing - Merge delta processing required: " + mergeReq);
			if (!mergeReq.isOutputAvailable()) {
				MergeDeltaProvisioner mergeProvisioner = new MergeDeltaProvisioner
						(this.luManager, mergeReq, this.isDecompositionEnabled);
				MergeDeltaResult result = mergeProvisioner.process();
				if (result.exception != null){
					// Rethrows the merge failure so process records it as this request's failure.
					throw result.exception;
				}
				processed = true;
				ServerLogger.debugThreadInfo("Full dependency - Merge processing completed: @" + result.request.hashCode());
			} else {
				ServerLogger.debugThreadInfo("Full bits dependency - Merge delta is available now");
			}
		}

		ServerLogger.debugThreadFine("FullProvisioner.processDependencies() completed.");
		return processed;
	}

		/**
	 * Prepares the source full folder (unzipping the source if required) and
	 * creates the output folder.
	 * 
	 * @throws FileNotFoundException if the source path or the delta path is missing
	 */
	private synchronized void prepareFolders() throws IOException {
		
		ServerLogger.debugThreadFine("FullProvisioner.prepareFolders() started");
		
		FullContentRequest request = this.getRequest();
		String srcRevPath = request.getSrcFullPath();
		// A null, empty or nonexistent source path fails before any unzip or folder creation.
		if ((srcRevPath == null) || (srcRevPath.isEmpty()) || (new File(srcRevPath).exists() == false)) {
			throw new FileNotFoundException("FullProvisoner failed srcFolder not found:" + srcRevPath);
		}
		if (request.isSourceZipFile()) {
			//srcDir is fullZip file full revision FullContent
			ServerLogger.debugThreadInfo("Unzipping Source Rev zip file: " + srcRevPath);
			// A zipped source is expanded into the source revision's unzipped full path, and that
			// folder becomes the generator's source directory.
			String tempSrcRevFullDirPath = this.luManager.getFullPath(Integer.valueOf(request.getSrcSeqNo()), false);
			this.createUnzippedFolder(srcRevPath, tempSrcRevFullDirPath);
			request.setTempSrcRevFullDirPath(tempSrcRevFullDirPath);
		} else {
			//srcDir is full revision full FullContent
			request.setTempSrcRevFullDirPath(srcRevPath);
			//touch full/ folder (last modified)
			FileUtils.touch(new File(srcRevPath));
		}

		String daxFilePath = request.getDeltaFilePath();
		// Only null or empty is rejected here; the file itself is not checked for existence.
		if ((daxFilePath == null) || (daxFilePath.isEmpty())) {
			ServerLogger.debugThreadSevere("DeltaPath not found: " + daxFilePath);
			throw new FileNotFoundException("FullProvisoner failed deltaPath not found:" + daxFilePath);
		}
		
		//create output folder or destination folder
		File outputFolder = new File(request.getFullOutputPath());
		if (request.isZipOutput()) {
			// For zip output the path names the archive file, so only its parent directory is
			// created.
			outputFolder = new File(outputFolder.getParent());
		}
		if (!outputFolder.exists()) {
			ServerLogger.debugThreadInfo("Creating output folder: " + outputFolder);
			// A failed mkdirs is only logged; any resulting error surfaces later during
			// generation.
			if (!outputFolder.mkdirs()) {
				ServerLogger.debugThreadWarning("Output folder creation failed: "+ outputFolder);
			}
		}

		ServerLogger.debugThreadFine("FullProvisioner.prepareFolders() completed");
	}
}
