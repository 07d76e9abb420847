package com.ralrora.scm.server.liveupdate.delta;

import com.ralrora.scm.server.liveupdate.UnzipFolder;
import com.ralrora.scm.server.task.DeltaContentRequest;
import com.ralrora.scm.util.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.Callable;

/**
 * Base of the provisioners that turn one delta framework request into its output with a
 * generator. A provisioner can be run directly (process) or handed to an executor (call).
 *
 * @param <G> the generator that produces the output
 * @param <Q> the request type
 * @param <R> the result type
 */
public abstract class AsyncDeltaProvisioner<G, Q extends DeltaContentRequest, R extends DeltaResult> implements Callable<R> {

	protected final ContentDeltaManager luManager;
	protected final G generator;
	protected final Q request;

	protected AsyncDeltaProvisioner(ContentDeltaManager luManager, G generator, Q request) {
		// Null arguments are rejected at construction, so process() never needs to check them.
		if (luManager == null || generator == null || request == null) {
			throw new IllegalArgumentException("One or more argument is null");
		}
		this.luManager = luManager;
		this.generator = generator;
		this.request = request;
	}

	public abstract R process();

	/**
	 * Delegates, so running directly or through an executor does the same work.
	 */
	@Override
	public R call() {
		return process();
	}

	public Q getRequest() {
		return request;
	}

	/**
	 * Unzips a full zip into the given folder unless the folder already holds content.
	 */
	protected void createUnzippedFolder(String zipFilePath, String folderPath) throws IOException {
		UnzipFolder folder = new UnzipFolder(folderPath, zipFilePath);
		// An already unpacked folder is reused. Touching it updates its modification time so it
		// counts as recently used.
		if (folder.isGenerated()) {
			FileUtils.touch(new File(folderPath));
		} else {
			folder.create();
		}
	}
}
