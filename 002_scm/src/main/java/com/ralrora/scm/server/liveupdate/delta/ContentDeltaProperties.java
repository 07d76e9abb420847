package com.ralrora.scm.server.liveupdate.delta;

import com.ralrora.scm.server.util.ScmProperties;

/**
 * Settings of the content delta framework, read from the server properties. The keys other than
 * the revision limit and the temp cache life time, and the defaults of the merge limits, are not
 * named anywhere else in the program; they are guesses.
 */
public final class ContentDeltaProperties {

	public static final String MAX_CONTENT_REVISIONS_ALLOWED = "scm.content.revisions.max";
	public static final int DEFAULT_MAX_CONTENT_REVISIONS_ALLOWED = 180;
	public static final String CONTENT_DELTA_COMPRESSION_LEVEL = "scm.content.delta.compression.level";
	public static final int DEFAULT_CONTENT_DELTA_COMPRESSION_LEVEL = 9;
	public static final String CONTENT_DELTA_MERGE_INPUT_FILES_LIMIT = "scm.content.delta.merge.inputfiles.limit";
	public static final int DEFAULT_CONTENT_DELTA_MERGE_INPUT_FILES_LIMIT = 10;
	public static final String CONTENT_DELTA_MERGE_INPUT_SIZE_LIMIT = "scm.content.delta.merge.inputsize.limit";
	/**
	 * 200 MiB, that is 200 * 1024 * 1024 = 209715200 bytes. The 200L keeps the product in long
	 * arithmetic.
	 */
	public static final long DEFAULT_CONTENT_DELTA_MERGE_INPUT_SIZE_LIMIT = 200L * 1024 * 1024;
	public static final String CONTENT_TROUBLESHOOTING_ENABLED = "scm.content.troubleshooting.enabled";

	private ContentDeltaProperties() {
	}

	public static int getMaxContentRevisionAllowed() {
		return ScmProperties.getInt(MAX_CONTENT_REVISIONS_ALLOWED, DEFAULT_MAX_CONTENT_REVISIONS_ALLOWED);
	}

	/** xdelta compression level, 0 (none) to 9 (best). */
	public static int getContentDeltaCompressionLevel() {
		int level = ScmProperties.getInt(CONTENT_DELTA_COMPRESSION_LEVEL, DEFAULT_CONTENT_DELTA_COMPRESSION_LEVEL);
		// Out-of-range settings are clamped to 0..9 rather than rejected, so 12 becomes 9 and -3
		// becomes 0.
		return Math.max(0, Math.min(9, level));
	}

	/** Most incremental deltas one merge run takes before the merge is decomposed. */
	public static int getContentDeltaMergeInputFilesLimit() {
		return ScmProperties.getInt(CONTENT_DELTA_MERGE_INPUT_FILES_LIMIT, DEFAULT_CONTENT_DELTA_MERGE_INPUT_FILES_LIMIT);
	}

	/** Largest total (or single) input size in bytes one merge run takes. */
	public static long getContentDeltaMergeInputSizeLimit() {
		return ScmProperties.getLong(CONTENT_DELTA_MERGE_INPUT_SIZE_LIMIT, DEFAULT_CONTENT_DELTA_MERGE_INPUT_SIZE_LIMIT);
	}

	/** Minutes an unused file of the temp file system cache is kept. */
	public static long getContentTempCacheFileLifeTime() {
		// The key and default are the ones TempCacheCleaner defines, not constants of this class,
		// so both places read one setting.
		return ScmProperties.getLong(TempCacheCleaner.FILELIFETIME_INTERVAL_MINUTES, TempCacheCleaner.DEFAULT_FILELIFETIME_INTERVAL_MINUTES);
	}

	public static boolean isContentTroubleshootingEnabled() {
		// Off unless the property is set to true.
		return ScmProperties.getBoolean(CONTENT_TROUBLESHOOTING_ENABLED, false);
	}
}
