package com.ralrora.scm.server.liveupdate.delta;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts the entries of the temp file system cache that have not been used (modified or touched)
 * for longer than their life time.
 */
public class TempCacheFileFilter implements FileFilter {

	private final long fileLifeTimeInMins;

	public TempCacheFileFilter(long fileLifeTimeInMins) {
		this.fileLifeTimeInMins = fileLifeTimeInMins;
	}

	@Override
	public boolean accept(File file) {
		long ageInMillis = System.currentTimeMillis() - file.lastModified();
		// Only entries strictly older than the life time pass; 30 minutes is 1,800,000 ms. A
		// missing file reports lastModified 0, so it always passes.
		return ageInMillis > fileLifeTimeInMins * 60L * 1000L;
	}
}
