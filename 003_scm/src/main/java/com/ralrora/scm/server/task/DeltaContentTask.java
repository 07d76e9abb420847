package com.ralrora.scm.server.task;

import com.ralrora.scm.server.util.AgentPackage;
import com.ralrora.scm.server.util.CertUtil;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.Utility;
import com.ralrora.scm.util.ZipUtil;

import java.io.File;
import java.io.IOException;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.logging.Level;

/**
 * Delta task for content: computes deltas between the Full directories of two
 * content sequence numbers and writes them into the content outbox directory.
 */
public class DeltaContentTask extends DeltaTask {

	/** location of the DAX/Manifest files for the content files*/
	private String outboxLU = ScmProperties.getServerHome()+ File.separator
							+".."+File.separator
							+"Inetpub"+File.separator
							+"content";

	/** location of the temp Delta DAX/Manifest content files*/
	private String outboxLUTemp =  ScmProperties.getServerHome()+ File.separator
								+".."+File.separator
								+"Inetpub"+File.separator
								+"content"
								+"Temp";

	/**
	 * This flag is static, so one certificate change is seen by every instance.
	 */
	private static boolean isServerCertificateChanged = false;
	public static void setServerCertificateChanged(boolean isServerCertificateChanged1) {
		isServerCertificateChanged = isServerCertificateChanged1;
	}

	public DeltaContentTask () {
		super("DeltaContentTask");
	}

	protected String getDeltaDatDir() {
		return outboxLU;
	}

	protected void checkServerCertificate() {
		// The flag is cleared before resigning, so one change triggers at most one resign pass,
		// even if that pass fails.
		if ( isServerCertificateChanged ) {
			isServerCertificateChanged = false;
			// resign content daxes if server certificate changed
			(new CertUtil()).resignFolder(outboxLU, new String[]{"dax"}, true, new String[]{"Full"});
		}
	}

	protected String getDeltaFileName ( DeltaContentRequest deltaContentReq )
	{
		String methodName = null;
		// Only method 4 selects "xdelta". With method 4, source "1A", destination "2B" and moniker
		// M, the result is <outboxLU>/M/2B/xdelta1A.dax.
		switch (deltaContentReq.getMethod()) {
		case 4 :
			methodName = "xdelta";
			break;
		default :
			methodName = "delta";
			break;
		}

		String deltaFileName = methodName + deltaContentReq.getSrcSeqNo() + ".dax";
		return getContentDir(deltaContentReq.getMoniker(), deltaContentReq.getDstSeqNo()) + File.separator + deltaFileName;
	}

	protected String generateDeltaFileName(DeltaContentRequest deltaContentReq) {
		return getDeltaFileName(deltaContentReq);
	}

	/**
	 * The request's delta file, if it was made, keyed by its age in days.
	 */
	protected SortedMap<Integer, String> getDeltaFileNamesForVersion(DeltaContentRequest deltaContentReq) {
		SortedMap<Integer, String> files = new TreeMap<Integer, String>();
		String deltaFileName = generateDeltaFileName(deltaContentReq);
		File deltaFile = new File(deltaFileName);
		if (deltaFile.exists()) {
			files.put((int) ((System.currentTimeMillis() - deltaFile.lastModified()) / (24L * 60 * 60 * 1000)), deltaFileName);
		}
		return files;
	}

	protected String getDeltaTempDir(DeltaContentRequest deltaContentReq) {
		// Moniker and sequence number are joined with no separator, e.g.
		// <outboxLUTemp>/M2BTEMP/1A_tmp.
		return getContentTempDir(deltaContentReq.getMoniker(), deltaContentReq.getDstSeqNo()) + File.separator + deltaContentReq.getSrcSeqNo() + "_tmp";
	}

	private boolean copyContentDir(String moniker, String seqNum){
		boolean retVal = false;
		// The existence check, the republish and the copy of Full all run under the shared content
		// mutex, so no other holder of that mutex sees a half-built Full.
		synchronized (getSynchronizationLockObject()){
			File contentDir = new File(getFullDir(moniker, seqNum));
			File tempDeltaContentDir = new File(this.getFullTempDir(moniker, seqNum));

			if (contentDir.exists() && contentDir.isDirectory()) {
				// The Full directory already exists and is a directory.
				retVal = Utility.copyDir(contentDir, tempDeltaContentDir, true);
			} else {
				String contentDirPath = contentDir.getPath();
				// Normally, the Full directory exists, and is a directory. If it
				// doesn't this code will publish it anew.  It also handles
				// the case where the Full directory exists, but is a file
				// instead of a directory.

				// Make sure that if there is a file named "Full", that it gets
				// deleted.
				if (contentDir.isFile()) {
					if (!(contentDir.delete())) {
						ServerLogger.log(Level.SEVERE, "Found file in place of " +
								"directory and could not delete temp file: " +
								contentDirPath);
						// An early return here still releases the lock and leaves retVal false.
						return false;
					}
				}

				// Then create a new temp directory based on the fullpath with
				// ".tmp.DeltaTask" appended to it, and delete it if it already
				// exists.
				File tempFullDir = new File(contentDirPath + ".tmp.DeltaTask");
				String tempFullDirPath = tempFullDir.getPath();
				// A leftover directory from an earlier failed extraction is removed here before
				// reuse.
				if (tempFullDir.exists()) {
					if (!(Utility.deleteDir(tempFullDirPath))) {
						ServerLogger.log(Level.SEVERE,
							"Could not delete old temp dir: " + tempFullDirPath);
						return false;
					}
				}

				// Create the new temp directory to extract into, and then
				// call unzipFile.
				if (tempFullDir.mkdir()) {
					try {
						// The archive sits next to Full as Full.zip. Extracting into a sibling
						// directory and then renaming means Full appears complete or not at all.
						if ((ZipUtil.unzipFile(new File(contentDirPath + ".zip"),
													tempFullDirPath))) {
								// Attempt to rename the directory -- if that is
								// successful, do the copy.
								if (tempFullDir.renameTo(contentDir)) {
									ServerLogger.log(Level.INFO,
										"DeltaTask successfully published data to " +
										contentDirPath);
									retVal = Utility.copyDir(contentDir,
										tempDeltaContentDir, true);
								} else {
									ServerLogger.log(Level.SEVERE,
										"Error renaming " + tempFullDirPath + " to " +
										contentDirPath);
								}
						} else {
							ServerLogger.log(Level.SEVERE,
							"Error while extracting full content under " + contentDirPath);
						}
					} catch (IOException e) {
						ServerLogger.log(Level.SEVERE, "IOException while " +
									"publishing data for moniker: " + moniker +
									" seqnum:" + seqNum + " error: " + e.getMessage());
					}
				} else {
					ServerLogger.log(Level.SEVERE, "Error, unable to create " +
								"temp extraction dir: " + tempFullDirPath);
				}
			}
		}
		return retVal;
	}

	private String getContentDir(String moniker, String seqNum) {
		return getDeltaDatDir() + File.separator + moniker + File.separator + seqNum;
	}

	private String getFullDir(String moniker, String seqNum) {
		return getContentDir(moniker, seqNum) + File.separator + "Full";
	}

	private String getContentTempDir(String moniker, String seqNum) {
		return outboxLUTemp + File.separator + moniker + seqNum + "TEMP";
	}

	private String getFullTempDir(String moniker, String seqNum) {
		return getContentTempDir(moniker, seqNum) + File.separator + "Full";
	}

	protected boolean copySrcDesDirs(DeltaContentRequest deltaContentReq) {
		String moniker = deltaContentReq.getMoniker();
		// The calls short-circuit, so the destination is not copied when copying the source fails.
		return copyContentDir(moniker, deltaContentReq.getSrcSeqNo())
			&& copyContentDir(moniker, deltaContentReq.getDstSeqNo());
	}

	/**
	 * This removes the whole temp tree for every moniker. It returns false only when an exception
	 * is thrown.
	 */
	protected boolean deleteTempDirs() {
		try {
			File tempfile = new File(outboxLUTemp);
			if (tempfile.exists()) {
				Utility.deleteDir(outboxLUTemp);
			}
		}catch (Exception e) {
			System.out.println(e.getMessage());
			return false;
		}
		return true;
	}

	/**
	 * Only checks that a Full entry exists, as a file or a directory. A Full present only as
	 * Full.zip counts as missing here, although copyContentDir could republish it.
	 */
	protected boolean doesSrcDstExist(DeltaContentRequest deltaContentReq) {
		String moniker = deltaContentReq.getMoniker();
		File srcDir = new File(getFullDir(moniker, deltaContentReq.getSrcSeqNo()));
		File dstDir = new File(getFullDir(moniker, deltaContentReq.getDstSeqNo()));

		return srcDir.exists() && dstDir.exists();
	}

	/**
	 * Source and destination point at the temp copies, never at the published Full directories.
	 */
	protected String getSrcDir(DeltaContentRequest deltaContentReq) {
		return getFullTempDir(deltaContentReq.getMoniker(), deltaContentReq.getSrcSeqNo());
	}

	protected String getDstDir(DeltaContentRequest deltaContentReq) {
		return getFullTempDir(deltaContentReq.getMoniker(), deltaContentReq.getDstSeqNo());
	}

	protected Object getSynchronizationLockObject() {
		return AgentPackage.CONTENT_DIRECTORY_MUTEX;
	}
}
