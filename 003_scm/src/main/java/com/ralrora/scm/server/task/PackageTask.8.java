package com.ralrora.scm.server.task;
import com.ralrora.scm.common.configobject.schema.LuClientRegistration;
import com.ralrora.scm.common.configobject.schema.LuContentCategory;
import com.ralrora.scm.common.configobject.schema.LuContentCategoryGroup;
import com.ralrora.scm.common.configobject.schema.LuDownloadedContent;
import com.ralrora.scm.common.configobject.schema.LuDownloadedContentArray;
import com.ralrora.scm.common.configobject.schema.LuRegistration;
import com.ralrora.scm.common.configobject.schema.LuSesmContentCatalog;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.PhysicalFile;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.db.util.DbHelper;
import com.ralrora.scm.server.liveupdate.ContentMap;
import com.ralrora.scm.server.liveupdate.LuContentFacade;
import com.ralrora.scm.server.liveupdate.delta.ContentDeltaManager;
import com.ralrora.scm.server.metadata.MetadataException;
import com.ralrora.scm.server.util.AgentPackage;
import com.ralrora.scm.server.util.CertUtil;
import com.ralrora.scm.server.util.DatabaseInputStream;
import com.ralrora.scm.server.util.LuServerUtility;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.IOUtilities;
import com.ralrora.scm.util.Utility;
import com.ralrora.scm.util.ZipUtil;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.OutputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.TimerTask;
import java.util.logging.Level;

/**
 * Timer task that places LiveUpdate content under contentLU as contentLU/moniker/sequence/file,
 * prunes revisions no longer listed in the latest downloaded-content array, writes ContentInfo.txt
 * and keeps SERIAL_NUMBERS in step.
 */
public class PackageTask extends TimerTask {
	private String contentLU;
	private String downloadedCntArrayId = null;
	private LuDownloadedContentArray luContentArray = null;
	private CachedCertUtil SESMSigner = null;

	/**
	 * Cleaning up previous old content
	 * @param manager
	 * @param monikerFolders
	 * @param numberOfContentRevsToKeepOnDisk
	 */
	private void cleanupStaleContents(ConfigManager manager, File monikerFolders[], int numberOfContentRevsToKeepOnDisk) {

		// A null folder list means there is nothing to prune. initLatestLuDownloadedContentArray
		// must have set luContentArray first, because the ContentMap built from it decides which
		// revisions are still available.
		if (monikerFolders == null) {
			return;
		}
		if (manager == null) {
			throw new IllegalArgumentException("ConfigManager argument is null");
		}
		if (numberOfContentRevsToKeepOnDisk < 1) {
			throw new IllegalArgumentException("numberOfContentRevs argument is <1");
		}
		if (luContentArray == null) {
			throw new IllegalStateException("luContentArray field must not be null at this point");
		}
		int monikerFoldersCount = monikerFolders.length;
		for (int monikerIndex = 0; monikerIndex < monikerFoldersCount; monikerIndex++) {
			File monikerFolder = monikerFolders[monikerIndex];

			File[] revisions = monikerFolder.listFiles();

			ContentMap contentMap = new ContentMap(monikerFolder.getName(), luContentArray);
			ServerLogger.debugThreadFine("cleanupStaleContents>> Processing: " + contentMap.getClientMoniker());
			Set<Integer> slackFullZipRevisions = ContentDeltaManager.getSlackFullZipRevisions(contentMap);
			int seq_len = revisions == null ? 0 : revisions.length;
			for (int revisionIndex = 0; revisionIndex < seq_len; revisionIndex++) {
				String seqNo = revisions[revisionIndex].getName();
				Integer revision = null;
				try {
					revision = Integer.valueOf(seqNo);
				} catch (NumberFormatException ex) {
					ServerLogger.debugThreadWarning("Will skip cleanup of INVALID Revision/Sequence# folder: " + seqNo);
				}
				if (revision != null && contentMap.isAvailable(revision)) {

					String incfwdDeltaFileName = contentMap.getIncrementalForwardDeltaFileName(manager, revision);
					String incRevDeltaFileName = contentMap.getIncrementalReverseDeltaFileName(manager, revision);
					boolean isFullAvailable = contentMap.get(revision).isFull();
					final boolean isSlackFullZipReivsion = slackFullZipRevisions.contains(revision);

					// The filter returns the files to delete. A file is kept if its lower-cased
					// name contains this revision's forward or reverse delta name, or "full.zip"
					// or "full" when the revision is full. For example, a delta named "a.dax" also
					// keeps "a.dax.sig".
					File[] staleContentFiles = revisions[revisionIndex].listFiles(new FilenameFilter() {
						@Override
						public boolean accept(File dir, String name) {
							String fileName = name.toLowerCase();
							boolean isFileRequired = ((incfwdDeltaFileName != null) && (fileName.contains(incfwdDeltaFileName.toLowerCase())))
									|| ((incRevDeltaFileName != null) && (fileName.contains(incRevDeltaFileName.toLowerCase())))
									|| (isFullAvailable && (fileName.contains("full.zip".toLowerCase()) || fileName.contains("Full".toLowerCase())));
							
							// Slack full-zip revisions keep full.zip even when the map does not
							// mark the revision as full.
							if(!isFileRequired && isSlackFullZipReivsion && fileName.contains("full.zip")){
								isFileRequired = true;
								ServerLogger.debugThreadInfo(String.format("cleanupStaleContents>> Skipping Slack full.zip (%d Bytes): %s", dir.length(), dir.getPath()));
							}
							
							return !isFileRequired;
						}
					});

					int file_len = staleContentFiles == null ? 0 : staleContentFiles.length;
					for (int k = 0; k < file_len; k++) {
						File file = staleContentFiles[k];
						ServerLogger.debugThreadWarning("cleanupStaleContents>>Removed stale content file: " + file.toString());
						boolean deleteStatus = Utility.delete(file);
						if(!deleteStatus){
							ServerLogger.debugThreadWarning("cleanupStaleContents>>Failed to remove stale content file: " + file.toString());
						}
					}
				} else // stale Revision Folder i.e. not in revision context, let
					   // delete
				if (revisions[revisionIndex].isDirectory()) {
					// This revision is not in the map, or its folder name is not a number, so the
					// whole folder is removed.
					boolean deleteStatus = Utility.deleteDir(revisions[revisionIndex].getPath());
					if(!deleteStatus){
						ServerLogger.debugThreadWarning("cleanupStaleContents>>Failed to remove stale content folder: " + revisions[revisionIndex].toString());
					}
				}
				// With only one revision kept, the extracted Full folder is dropped. This also
				// runs for folders just deleted, where listFiles returns null and the loop does
				// nothing.
				if (numberOfContentRevsToKeepOnDisk == 1) {
					File[] files = revisions[revisionIndex].listFiles();
					int file_len = files == null ? 0 : files.length;

					for (int k = 0; k < file_len; k++) {

						String fileName = files[k].getName();
						ServerLogger.debugThreadFine("cleanupStaleContents>>checking the file :" + files[k].getPath());
						if (fileName.equalsIgnoreCase("Full") && files[k].isDirectory()) {
							Utility.deleteDir(files[k].getPath());
							ServerLogger.debugThreadFine("cleanupStaleContents>>Removed the old content :" + fileName);
						}
					}

				}
				// Pauses 100 ms after each revision folder. An interrupt is swallowed and the loop
				// carries on.
				try {
					Thread.sleep(100);
				} catch (InterruptedException iex) {
					// don't bother
				}
			}

			// A moniker folder left empty by pruning is removed as well.
			if (monikerFolder.exists() && monikerFolder.isDirectory()) {
				revisions = monikerFolder.listFiles();
				if (revisions == null || revisions.length == 0) {
					ServerLogger.debugThreadFine("PackageTask>> checkLiveUpdateDirectory deleted monikerFolder : " + monikerFolder.getPath());
					Utility.deleteDir(monikerFolder.getPath());
				}
			}
			
		}

	}

	/**
	 * Writes the file referenced by pFileObj into its revision folder. When more than one revision
	 * is kept, full content is also unpacked into "Full". A .dax file gets a .sig next to it. On
	 * success the PhysicalFile is recorded in dbFileMap under moniker + sequence, so "abc" and "7"
	 * give "abc7".
	 */
	private void publishContent(ConfigManager manager, LuContentFacade contentFacade, ObjReference pFileObj, Set<BrokenLink> brokenLinks,
			HashMap<String, PhysicalFile> dbFileMap, int numberOfContentRevsToKeepOnDisk) throws ServerException, IOException {

		LuDownloadedContent luContent = contentFacade.getReadOnlyContent();
		String clientMoniker = luContent.getOptClientMoniker();
		// These asserts only run when assertions are enabled.
		assert (clientMoniker != null) && !clientMoniker.isEmpty();
		String seqNum = luContent.getSequenceNum();
		assert (seqNum != null) && !seqNum.isEmpty();
		// The whole lookup, write and unzip happen under the shared content mutex, so other
		// holders never see a half-built revision folder.
		synchronized (AgentPackage.CONTENT_DIRECTORY_MUTEX) {
			PhysicalFile pFile = manager.getPhysicalFileObject(new GUID(pFileObj.getTargetId()), null);
			// A missing PhysicalFile is recorded as a broken link. Nothing is written and
			// dbFileMap is left unchanged.
			if (pFile == null) {
				ServerLogger.debugThreadFine("Warning: PackageTask.publishContent>> Speculating Broken content link! Skipping content: "
						+ luContent.getOptClientMoniker() + " Revision: " + luContent.getSequenceNum() + " Reference Type: "
						+ pFileObj.getObjectTypeName() + " ID: " + pFileObj.getTargetId() + "Content: " + contentFacade);
				BrokenLink brokenLink = BrokenLink.newInstance(pFileObj, luContent, BrokenLink.TYPE.PHYSICAL_FILE);
				brokenLinks.add(brokenLink);
				return;
			}

			String pFileName = getContentDirPath(clientMoniker, seqNum) + File.separator + pFile.getFileName();
			File diskFile = new File(pFileName);
			String fullFiles = getContentDirPath(clientMoniker, seqNum) + File.separator + "Full";
			File fullFilePath = new File(fullFiles);

			// Work is needed only if the file is absent, or if Full is absent while more than one
			// revision is kept. With one revision kept, Full is never built here.
			if (!diskFile.exists() || (!fullFilePath.exists() && numberOfContentRevsToKeepOnDisk > 1)) {
				ServerLogger.debugThreadFine("publishContent> Processing Client Moniker :" + clientMoniker);
				File diskTempFile = new File(this.getContentDirPath(clientMoniker, seqNum));
				if (!diskTempFile.exists()) {
					boolean ret = diskTempFile.mkdirs();
					if(!ret){
						ServerLogger.debugThreadFine("Failed to create directory : " + diskTempFile.toString());
					}
				}				
				if (!diskFile.exists()) {
					boolean writeBinaryFileStatus = writeBinaryFileToDisk(manager, pFile, diskFile, brokenLinks);
					// writeBinaryFileToDisk has already added the broken link, so this path only
					// logs and skips dbFileMap.
					if (!writeBinaryFileStatus) {
						ServerLogger.log(
								Level.SEVERE,
								"Warning: PackageTask.publishContent>> Speculating Broken content link! Skipping content: "
										+ luContent.getOptClientMoniker() + " Revision: " + luContent.getSequenceNum() + " Reference Type: "
										+ pFileObj.getObjectTypeName() + " ID: " + pFileObj.getTargetId() + " binFileID: "
										+ pFile.getObjReference().getTargetId() + " FileName: " + pFile.getFileName() + " FileType: "
										+ pFile.getOptFileType() + " TypeName: " + "Content: " + contentFacade);

						return;
					}
				}
				// Unzips into "Full.tmp" and then renames it, so "Full" never exists
				// half-extracted. A leftover tmp folder is emptied before reuse.
				if (numberOfContentRevsToKeepOnDisk > 1 && contentFacade.isFull() && !fullFilePath.exists()) {
					String tmpFullFolder = fullFiles+".tmp";
					File tmpFullFile = new File(tmpFullFolder);
					if(tmpFullFile.exists()){
						Utility.emptyDir(tmpFullFolder, false);
					}else{
						boolean ret = tmpFullFile.mkdirs();
						if(!ret){
							ServerLogger.debugThreadFine("Failed to create directory : " + tmpFullFile.toString());
						}
					}
					ZipUtil.unzipFile(diskFile, tmpFullFolder);
					boolean ret = tmpFullFile.renameTo(fullFilePath);
					if(!ret){
						ServerLogger.debugThreadFine("Failed to rename file : from '" +tmpFullFile.toString() +"' to '" +fullFilePath +"'");
					}
				}
			}
			// Signed patch files need a signature file next to them
			if (diskFile.getPath().endsWith(".dax")) {
				String signatureFilePath = diskFile.getAbsolutePath() + ".sig";
				// An existing signature is kept, and only a missing one is created.
				if (!new File(signatureFilePath).exists()) {

					ServerLogger.debugThreadFine("Signature file missing, creating: " + signatureFilePath);
					CertUtil SESMSigner = new CertUtil();
					SESMSigner.signData(diskFile.getAbsolutePath(), signatureFilePath, "");
				}
			}
			dbFileMap.put(luContent.getOptClientMoniker() + luContent.getSequenceNum(), pFile);
		}
	}

	/**
	 * Builds the revision folder path. With contentLU "/lu", moniker "m" and sequence "5" on Unix
	 * this gives "/lu/m/5".
	 */
	private String getContentDirPath(String clientMoniker, String sequenceNumber) {
		return contentLU + File.separator + clientMoniker + File.separator + sequenceNumber;
	}

	/**
	 * Streams the database file to a ".tmp" sibling and then renames it to diskFile. A
	 * ServerException caused by MetadataException code 8 is recorded as a broken link and returns
	 * false. Any other ServerException, and any IOException, propagates. Both streams are closed
	 * either way.
	 */
	public static boolean writeBinaryFileToDisk(ConfigManager manager, PhysicalFile pFile, File diskFile, Set<BrokenLink> brokenLinks)
			throws ServerException, IOException {

		File diskTempFile = new File(diskFile.getCanonicalPath() + ".tmp");
		boolean result = true;
		DatabaseInputStream inputStream = null;
		OutputStream luFileos = null;

		try {
			inputStream = manager.getFile(new GUID(pFile.getObjReference().getTargetId()));

			luFileos = new BufferedOutputStream(new FileOutputStream(diskTempFile));
			int count = -1;
			byte[] filedata = new byte[2048];
			while ((count = inputStream.read(filedata)) != -1) {
				luFileos.write(filedata, 0, count);
			}
			luFileos.flush();
		} catch (ServerException e) {
			if (e.getCause() instanceof MetadataException && ((MetadataException) e.getCause()).getErrorCode() == 8) {
				BrokenLink brokenLink = BrokenLink.newInstance(pFile.getObjReference(), pFile, BrokenLink.TYPE.BINARY_FILE);
				brokenLinks.add(brokenLink);
				result = false;
			} else
				throw e;

		} finally {
			IOUtilities.closeInputStream(inputStream);
			IOUtilities.closeOutputStream(luFileos);
		}

		boolean ret = diskTempFile.renameTo(diskFile);
		if(!ret){
			ServerLogger.debugThreadFine("Failed to rename file : from '" +diskTempFile.toString() +"' to '" +diskFile +"'");
		}
		return result;
	}

	/**
	 * Reads the latest content array under the content mutex. If none exists, luContentArray
	 * becomes null while downloadedCntArrayId keeps its earlier value.
	 */
	private void initLatestLuDownloadedContentArray() throws ServerException {
		ServerLogger.debugThreadFine("PackageTask.initLatestLuDownloadedContentArray>>  Awaiting for CONTENT LOCK for reading..");
		synchronized (AgentPackage.CONTENT_DIRECTORY_MUTEX) {
			ServerLogger.debugThreadFine("PackageTask.initLatestLuDownloadedContentArray>>  Aquired CONTENT LOCK for reading..");
			luContentArray = ContentDeltaManager.getLatestLuDownloadedContentArray();
			if(luContentArray == null){
				return;
			}
			downloadedCntArrayId = luContentArray.getId();
		}
		ServerLogger.debugThreadFine("PackageTask.initLatestLuDownloadedContentArray>> Released CONTENT LOCK");
	}

	/**
	 * Overwrites ContentInfo.txt with one CRLF-terminated line per catalog registration whose
	 * moniker is in the list, in the form "moniker: product - version - language". A moniker
	 * registered more than once gives more than one line. A missing catalog throws before the file
	 * is touched.
	 */
	private void writeContentInfoToFile(List<String> clientMonikerList) throws ServerException, IOException {
		String cntInfoPath = contentLU + File.separator + "ContentInfo.txt";
		FileWriter cntInfoFile = null;
		StringBuffer cntInfoBuf = new StringBuffer();

		// Collect Content Information from Metadata
		LuSesmContentCatalog catalog = LuServerUtility.getLuSesmContentCatalog(null, false);
		if (catalog == null) {
			throw new ServerException(369164288, 54);
		}

		int groupNum = catalog.getLuContentCategoryGroupCount();
		for (int i = 0; i < groupNum; i++) {
			LuContentCategoryGroup group = catalog.getLuContentCategoryGroup(i);
			int categoryCount = group.getLuContentCategoryCount();
			for (int j = 0; j < categoryCount; j++) {
				LuContentCategory category = group.getLuContentCategory(j);
				int regCount = category.getLuRegistrationCount();
				for (int k = 0; k < regCount; k++) {
					LuRegistration reg = category.getLuRegistration(k);
					LuClientRegistration clientReg = reg.getOptLuClientRegistration();
					if (clientReg != null) {
						String clientMoniker = clientReg.getMoniker();
						if (clientMonikerList.contains(clientMoniker)) {
							cntInfoBuf.append(clientMoniker);
							cntInfoBuf.append(": ");
							cntInfoBuf.append(clientReg.getProduct());
							cntInfoBuf.append(" - ");
							cntInfoBuf.append(clientReg.getVersion());
							cntInfoBuf.append(" - ");
							cntInfoBuf.append(clientReg.getLanguage());
							cntInfoBuf.append("\r\n");
						}
					}
				}
			}
		}// completed collecting info from metadata

		try {
			cntInfoFile = new FileWriter(cntInfoPath);
			cntInfoFile.write(cntInfoBuf.toString());
		} finally {
			IOUtilities.closeWriter(cntInfoFile);
		}
	}

	/**
	 * Updates the group's row in SERIAL_NUMBERS if it exists and inserts it otherwise. New rows
	 * get an empty IPS_SERIAL_NO.
	 */
	private void updateSerialNumberTable(String groupId, String profileSerialNumber, long policyLastModifiedTime) throws ServerException {
		Connection conn = null;

		if (DbHelper.isSQLServer()) {

			PreparedStatement pstmt = null;

			// Parameters 1–4 feed the EXISTS check and the UPDATE, and 5–8 feed the INSERT, so the
			// two sets must stay in this order.
			String insertSql = "IF EXISTS (SELECT * FROM " + "SERIAL_NUMBERS WHERE GROUP_ID = " + "CONVERT(CHAR(32),?)) " + "UPDATE SERIAL_NUMBERS "
					+ "SET PROFILE_SERIAL_NO = ?, " + "POLICY_LAST_MODIFIED = ? " + "WHERE GROUP_ID = CONVERT(CHAR(32),?) " + "ELSE INSERT INTO "
					+ "SERIAL_NUMBERS (GROUP_ID, " + "PROFILE_SERIAL_NO, " + "POLICY_LAST_MODIFIED, " + "IPS_SERIAL_NO) VALUES (?, ?, ?, ?)";
			try {
				conn = DatabaseUtilities.getDefaultDatabaseConnection();
				pstmt = conn.prepareStatement(insertSql);
				pstmt.setString(1, groupId);
				pstmt.setString(2, profileSerialNumber);
				pstmt.setLong(3, policyLastModifiedTime);
				pstmt.setString(4, groupId);
				pstmt.setString(5, groupId);
				pstmt.setString(6, profileSerialNumber);
				pstmt.setLong(7, policyLastModifiedTime);
				pstmt.setString(8, "");
				pstmt.executeUpdate();
			} catch (SQLException e) {
				if (DatabaseUtilities.isPKViolation(conn, e.getErrorCode())) {
					// key may exist
					ServerLogger.debugThreadFine("updateSerialNumberTable>> groupId=" + groupId + ", policySerialNumber=" + profileSerialNumber
							+ ", Insert Failed, PKViolation Exception encountered!");
					// A primary-key violation means the row appeared between the check and the
					// insert. The repeated call then finds it and takes the UPDATE branch.
					updateSerialNumberTable(groupId, profileSerialNumber, policyLastModifiedTime);
					ServerLogger.debugThreadFine("updateSerialNumberTable>> Altered to Update sucessfully!");
				} else {
					throw new ServerException(e);
				}
			} finally {
				DatabaseUtilities.closeStatement(pstmt);
				DatabaseUtilities.closeConnection(conn);
			}
		} else if (DbHelper.isEmbedded()) {
			Statement statement = null;

			// This branch inlines values into the SQL, so both strings are escaped first, and the
			// timestamp is written as a quoted literal in the INSERT.
			groupId = DatabaseUtilities.escapeString(groupId);
			profileSerialNumber = DatabaseUtilities.escapeString(profileSerialNumber);

			String sql = "IF EXISTS (SELECT * FROM SERIAL_NUMBERS WHERE GROUP_ID = CONVERT(CHAR(32),'" + groupId + "')) "
					+ "UPDATE SERIAL_NUMBERS SET PROFILE_SERIAL_NO = '" + profileSerialNumber + "', " + "POLICY_LAST_MODIFIED = "
					+ policyLastModifiedTime + " " + "WHERE GROUP_ID = CONVERT(CHAR(32),'" + groupId + "') ELSE " + "INSERT INTO SERIAL_NUMBERS "
					+ "(GROUP_ID, PROFILE_SERIAL_NO, POLICY_LAST_MODIFIED, " + "IPS_SERIAL_NO) VALUES ('" + groupId + "','" + profileSerialNumber
					+ "','" + policyLastModifiedTime + "','')";

			try {
				conn = DatabaseUtilities.getDefaultDatabaseConnection();
				statement = conn.createStatement();
				statement.execute(sql);
			} catch (SQLException e) {
				if (DatabaseUtilities.isPKViolation(conn, e.getErrorCode())) {
					// key may exist
					ServerLogger.debugThreadFine("updateSerialNumberTable>> groupId=" + groupId + ", policySerialNumber=" + profileSerialNumber
							+ ", Insert Failed, PKViolation Exception encountered!");
					updateSerialNumberTable(groupId, profileSerialNumber, policyLastModifiedTime);
					ServerLogger.debugThreadFine("updateSerialNumberTable>> Altered to Update sucessfully!");
				} else {
					throw new ServerException(e);
				}
			} finally {
				// Statement and connection are closed only when they were obtained.
				if (statement != null) {
					DatabaseUtilities.closeStatement(statement);
				}
				if (conn != null) {
					DatabaseUtilities.closeConnection(conn);
				}
			}

		}

	}

}
