/*
 * Supplies the package-specific paths and lock for the delta build in DeltaTask. Source and
 * destination trees are <outbox>/<seqNo>/Full, the delta archive is written to
 * <outbox>/<dstSeqNo>/delta<srcSeqNo>.dax, and every request shares one tmp folder under the
 * outbox root. Around the tool run, the fixed list of files is moved from the source tree into a
 * backup folder and then moved back. Building runs while holding AgentPackage's directory mutex.
 */
package com.ralrora.scm.server.task;

import com.ralrora.scm.server.util.AgentPackage;
import com.ralrora.scm.server.util.ScmProperties;

import java.io.File;

public class DeltaPackageTask extends DeltaTask {
	/**
	 * Root for every path this class builds: server home, up one level, then
	 * Inetpub/ClientPackages.
	 */
	private String outboxPackage =
		ScmProperties.getServerHome()
			+ File.separator
			+ ".."
			+ File.separator
			+ "Inetpub"
			+ File.separator
			+ "ClientPackages";

	// Files moved out of the src dir before the delta is built, so they are taken whole.
	private static final String[] ALWAYS_NEW_FILES =
		new String[] {
			"sylink.xml",
			"setaid.ini",
			"serdef.dat",
			"sdi.dat",
			"packlist.xml",
			"setup.ini" };
	private static final String BACKUP_DIR = "FileBackup";

	public DeltaPackageTask() {
		super("DeltaPackageTask");
	}

	/**
	 * Each listed file that exists is renamed into outbox/FileBackup, and absent files are
	 * skipped. The method returns false at the first failed rename, leaving any earlier files
	 * already moved; processDelta then returns -1 without restoring them.
	 */
	protected boolean removeAlwaysNewFilesFromSrc(String srcDir) {
		File alwaysNewBackupDir = new File(outboxPackage + "/" + BACKUP_DIR);
		alwaysNewBackupDir.mkdirs();
		for (int i = 0; i < ALWAYS_NEW_FILES.length; i++) {
			File f = new File(srcDir + "/" + ALWAYS_NEW_FILES[i]);
			if (f.exists()
				&& !f.renameTo(
					new File(alwaysNewBackupDir + "/" + ALWAYS_NEW_FILES[i])))
				return false;
		}

		return true;
	}

	/**
	 * Reverse of the removal: each backed-up file is renamed back into srcDir. It stops with false
	 * at the first failed rename, but processDelta ignores this result.
	 */
	protected boolean restoreAlwaysNewFilesToSrc(String srcDir) {
		for (int i = 0; i < ALWAYS_NEW_FILES.length; i++) {
			File f =
				new File(
					outboxPackage
						+ "/"
						+ BACKUP_DIR
						+ "/"
						+ ALWAYS_NEW_FILES[i]);
			if (f.exists()
				&& !f.renameTo(new File(srcDir + "/" + ALWAYS_NEW_FILES[i])))
				return false;
		}

		return true;
	}

	protected String getDeltaDatDir() {
		return outboxPackage;
	}

	/**
	 * Example: src "3", dst "5" gives <outbox>/5/delta3.dax.
	 */
	protected String getDeltaFileName(DeltaContentRequest request) {
		final String srcNum = request.getSrcSeqNo();
		final String dstNum = request.getDstSeqNo();
		return outboxPackage
			+ File.separator
			+ dstNum
			+ File.separator
			+ "delta"
			+ srcNum
			+ ".dax";
	}

	/**
	 * The same tmp path is returned for every request, whatever its sequence numbers.
	 */
	protected String getDeltaTempDir(DeltaContentRequest request) {
		final String srcNum = request.getSrcSeqNo();
		final String dstNum = request.getDstSeqNo();
		return outboxPackage + File.separator + "tmp";
	}

	protected String getSrcDir(DeltaContentRequest request) {
		final String srcNum = request.getSrcSeqNo();
		return outboxPackage + File.separator + srcNum + File.separator + "Full";
	}

	protected String getDstDir(DeltaContentRequest request) {
		final String dstNum = request.getDstSeqNo();
		return outboxPackage + File.separator + dstNum + File.separator + "Full";
	}

	/**
	 * generateDeltaContent synchronizes on this object around processing, zipping, renaming and
	 * signing.
	 */
	protected Object getSynchronizationLockObject() {
		return AgentPackage.AGENT_PACKAGE_DIRECTORY_MUTEX;
	}
}
