/*
 * Runs as a timer task that drains several inbox folders of .dat files and loads them into the
 * database. Each run first handles uploaded fingerprint files. Every valid one is copied line by
 * line into a per-list checksum file and into one shared learning file of SEM_APPLICATION rows,
 * then merged into a command fingerprint list, and the learning file is moved into the learned-app
 * folder. The run then loads learned-app files into SEM_APPLICATION and computer-app files into
 * COMPUTER_APPLICATION, by bulk insert or row by row, and then LAN sensor files into
 * LAN_DEVICE_DETECTED when the license allows it. The shared m_bError flag decides in deleteFile
 * whether each processed file is kept as .err, kept as .bak or deleted.
 */
package com.ralrora.scm.server.task;

import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.common.configobject.schema.ComputerImage;
import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.db.util.DbHelper;
import com.ralrora.scm.server.util.FileFingerprintCSVHandler;
import com.ralrora.scm.server.util.FileFingerprintInfo;
import com.ralrora.scm.server.util.FileFingerprintMetaData;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.server.util.USNWasher;
import com.ralrora.scm.server.util.WhitelistUtility;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.GUIDGenerator;
import com.ralrora.scm.util.IOUtilities;
import com.ralrora.scm.util.ScmLicense;
import com.ralrora.scm.util.StringUtilities;
import com.ralrora.scm.util.Utility;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.HashSet;
import java.util.TimerTask;
import java.util.TreeSet;
import java.util.logging.Level;

/**
 * The class is used to collect applications from agents, server-generated learning apps and server-generated computer apps.
 * It does the following:
 * 1). Process uploaded fingerprint (gold image) files and merge their checksums into the
 * command fingerprint lists.
 * 2). Collect learned apps and insert into SEM_APPLICATION table. If the record already exists
 * in the table, just update the record.
 * 3). Collect computer apps and insert into COMPUTER_APPLICATION table. If the record already
 * exists in the table, just update the record.
 * 4). Collect LAN sensor device data and insert into LAN_DEVICE_DETECTED table.
 * 
 */
public class ApplicationCollector extends TimerTask {
	/**
	 * Marker written into the TIME_STAMP column of every row generated from a fingerprint file;
	 * the generated file later reaches USNWasher.washUSN in run, like any other learned-app file,
	 * together with a fresh USN.
	 */
	private static final String LOGTIME_PLACEHOLDER = "YY>$&LOGTU%}/";
	/**
	 * Marker written into the USN column of every generated row, in the same way as the TIME_STAMP
	 * marker above.
	 */
	private static final String USN_PLACEHOLDER = "%$$SY&~USN$$%";

	/**
	 * Path below the data root; run appends /apps and /computerapp to it, and deleteFile matches
	 * it against the troubleshoot setting for both folders.
	 */
	private static final String inbox = "/inbox/learnedapp";

	/**
	 * Only the first occurrence splits a legacy line, so everything after it, spaces included,
	 * stays in the application path.
	 */
	private static final String DELIMITER_LEGACY = " ";
	/**
	 * Legacy lines whose hash part is not exactly this many characters long are skipped.
	 */
	private static final int MD5_HEX_LENGTH = 32;
	
	/**
	 * Column positions in a backtick-separated SEM_APPLICATION line, used both to read learned-app
	 * files in insertApp and to build rows in the fingerprint handlers; arrays sized LAST + 1
	 * therefore hold 26 entries, indexes 0 to 25.
	 */
	private enum SemApplicationTableFields {
		DOMAIN_ID(0), 
		APP_HASH(1), 
		APPLICATION_NAME(2), 
		APPLICATION_PATH(3), 
		APP_DESCRIPTION(4), 
		CHECKSUM(5), 
		FILE_SIZE(6), 
		VERSION(7), 
		LAST_MODIFY_TIME(8), 
		USN(9), 
		TIME_STAMP(10), 
		DELETED(11), 
		RESERVED_INT1(12), 
		RESERVED_INT2(13), 
		RESERVED_BIGINT1(14), 
		RESERVED_BIGINT2(15), 
		RESERVED_CHAR1(16), 
		RESERVED_CHAR2(17), 
		RESERVED_VARCHAR1(18), 
		RESERVED_BINARY(19), 
		SHA2(20), 
		SIGNER_NAME(21), 
		SHA1(22), 
		INTERESTING(23), 
		COMPANY_NAME(24),
		GOLD(25),
		// index of the last column, shared with GOLD
		LAST(25);
		
		private int value;

		SemApplicationTableFields(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}
	
	/**
	 * Matched by case-insensitive substring in isTroubleshooting; an inbox path that appears in
	 * this setting keeps its processed files as .bak instead of deleting them.
	 */
	private String m_cfg_troubleshoot = "";

	/**
	 * Error state of the file being processed, read by deleteFile and after each fingerprint file.
	 * run clears it per file, and insertApp, insertComputerApp, insertLanDevice and
	 * processFingerprintLists each set it to false on entry, so its value reflects the most recent
	 * of these calls.
	 */
	private boolean m_bError = false;

	public ApplicationCollector() {
		// Read once here, so each instance keeps the value it was built with.
		m_cfg_troubleshoot = ScmProperties.get("scm.log.troubleshoot", "");
	}

	/**
	 * The run method of this TimerTask.
	 * 
	 * @see java.util.TimerTask#run()
	 */
	@Override
	public void run() {
		// The thread is renamed for this run and restored in the finally block; TaskMonitor.start
		// is likewise paired with TaskMonitor.stop there, on every return path.
		String oldThreadName = Thread.currentThread().getName();
		Thread.currentThread().setName("ApplicationCollector");
		TaskMonitor.start("ApplicationCollector");
		
		DbHelper helper = null;
		try {
			helper = DbHelper.getInstance();
			helper.setSuppressErrors(true);
			//Process any gold image lists.
			this.processGoldImageLists();

			File[] list;
			// Fingerprint processing runs first because it moves its generated learning file into
			// path/apps, so those rows are loaded by the loop below in the same run.
			String path = ScmProperties.getDataRoot() + inbox;
			File appFolder = new File(path + "/apps");

			// Without the learned-app folder the whole run ends here, so the computer-app and LAN
			// sensor folders are skipped too until the folder exists.
			if (!appFolder.exists() || !appFolder.isDirectory()) {
				return;
			}

			// The filter accepts only .dat names and at most the configured number per listing, so
			// a larger backlog drains over several runs.
			list = appFolder.listFiles(this.getFilenameFilter());
			if (list != null) {
				ServerLogger.debugThreadFine("ApplicationCollector - "
								+ appFolder.getAbsolutePath()
								+ " : loaded files count:" + list.length);

				Utility.sortFileByTime(list);
  
				for (int i = 0; i < list.length; i++) {
					try {
						m_bError = false;
						// Each file takes a fresh USN. A negative count from washUSN means the
						// file is unusable; since m_bError is still false it is deleted, or kept
						// as .bak, not as .err. A count of zero leaves the file untouched, so it
						// is listed again next run.
						String usn = "" + DatabaseUtilities.getNextUSN();
						int recordCount = USNWasher.washUSN(list[i], usn);
						if (recordCount < 0) {
							deleteFile(inbox, list[i]);
							ServerLogger.log(Level.SEVERE, 
									"ApplicationCollector(1): Wash Application USN failed!, return value: " +
									recordCount);
							continue;
						} else if (recordCount == 0) {
							continue;
						}
						updateLock(true);

						// Batch-only mode inserts row by row through insertApp, where duplicates
						// fall back to updateApp; otherwise the whole file goes to bulkInsert in
						// one call.
						if (ScmProperties.getBatchModeOnly()) {
							ServerLogger.log(Level.INFO, 
									"ApplicationCollector::insertApp:");
							insertApp(helper.getConnection(), list[i]);
						} else {
							ServerLogger.log(Level.INFO, 
									"ApplicationCollector::bulkinsert");
							helper.bulkInsert("SEM_APPLICATION", list[i]
									.getAbsolutePath());
						}
						updateLock(false);
						// Commit happens before the file is removed. Any error other than
						// SQLException or InterruptedException jumps to the outer catch, ends the
						// run, and leaves this and all later files in the inbox.
						helper.commit();
						deleteFile(inbox, list[i]);
						// Together with the listing cap this bounds a run: for example 100 files
						// add at least 50 seconds of sleep.
						Thread.sleep(500);
					} catch (InterruptedException e) {
						ServerLogger.log(this, e);
					} catch (SQLException sw) {
						// On an SQLException the file is loaded again row by row by insertApp,
						// where duplicates go to updateApp; the m_bError value left by insertApp
						// then decides how deleteFile treats the file.
						ServerLogger.debugThreadFine(sw.toString());
						insertApp(helper.getConnection(), list[i]); 
						updateLock(false);
						helper.commit();
						deleteFile(inbox, list[i]);
					}
				}
			}

			// Collect computer-generated apps from the regular
			// (non-fingerprint-specified)
			// computer app file directory.
			File compAppFolder = new File(path + "/computerapp");
			// No existence check here: listFiles returns null for a missing folder, which skips
			// this block and moves on to the LAN sensor folder.
			list = compAppFolder.listFiles(this.getFilenameFilter());
			if (list != null) {
				ServerLogger.debugThreadFine("ApplicationCollector - "
								+ compAppFolder.getAbsolutePath()
								+ " : loaded files count:" + list.length);

				Utility.sortFileByTime(list);

				for (int i = 0; i < list.length; i++) {
					try {
						m_bError = false;
						String usn = "" + DatabaseUtilities.getNextUSN();
						// Same wash rules as for learned apps: a negative count removes the file,
						// zero leaves it for a later run.
						int recordCount = USNWasher.washUSN(list[i], usn);
						if (recordCount < 0) {
							deleteFile(inbox, list[i]);
							ServerLogger.log(Level.SEVERE, 
									"ApplicationCollector(2): Wash Application USN failed!, return value: " +
									recordCount);
							continue;
						} else if (recordCount == 0) {
							continue;
						}
						
						updateLock(true);
						ServerLogger.log(Level.INFO, 
								"ApplicationCollector::bulkinsert computer apps");

						// Maintain the option to run in batch mode.
						if (ScmProperties.getBatchModeOnly()) {
							ServerLogger.log(Level.INFO, 
									"ApplicationCollector::batch mode computer apps");
							insertComputerApp(helper.getConnection(), list[i]);
						} else {
							ServerLogger.log(Level.INFO, 
									"ApplicationCollector::bcp mode computer apps");

							helper.bulkInsert("COMPUTER_APPLICATION", list[i]
									.getAbsolutePath());
						}
						updateLock(false);
						helper.commit();
						deleteFile(inbox, list[i]);
						Thread.sleep(500);
					} catch (InterruptedException e) {
						ServerLogger.log(this, e);
					} catch (SQLException sw) {
						// Mirrors the learned-app fallback: row-by-row insert through
						// insertComputerApp, whose duplicate handling calls updateComputerApp,
						// then commit and removal.
						insertComputerApp(helper.getConnection(), list[i]);
						updateLock(false);
						helper.commit();
						deleteFile(inbox, list[i]);
					}
				}
			}
			// Built once per run and asked once per LAN sensor file; without the LAN sensor
			// feature each file is removed without being read.
			ScmLicense license = new ScmLicense(ScmProperties.getProductType());

			// load LAN sensor device files
			File lanSensorFolder = new File(ScmProperties.getDataRoot()
					+ "/inbox/log/lansensor");
			list = lanSensorFolder.listFiles(this.getFilenameFilter());
			// A missing LAN sensor folder ends the run here; the finally block still closes the
			// helper and stops the monitor.
			if (list == null) {
				return;
			}

			
			ServerLogger.debugThreadFine("ApplicationCollector - "
							+ lanSensorFolder.getAbsolutePath()
							+ " : loaded files count:" + list.length);

			Utility.sortFileByTime(list);

			for (int i = 0; i < list.length; i++) {
				m_bError = false;
				if (license.isLANSensor() == true) {
					// Each file's rows are committed right after that file is read, before the
					// next file starts.
					insertLanDevice(helper.getConnection(), list[i]);
					helper.commit();
				}
				// Removal is checked against the LAN sensor inbox path, so troubleshooting this
				// folder needs that path in the setting, not the learned-app one.
				deleteFile("/inbox/log/lansensor", list[i]);
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					ServerLogger.log(this, e);
				}

			}
		} catch (Throwable t) {
			// Any uncaught error ends the run and is logged and recorded with TaskMonitor; files
			// not yet reached stay for the next run.
			ServerLogger.log(this,t);
			TaskMonitor.setError("ApplicationCollector",t);
			return;
		} finally {
			// The helper is closed only here, so every early return above still releases it.
			if (helper != null) {
				helper.close();
			}
			TaskMonitor.stop("ApplicationCollector");
			Thread.currentThread().setName(oldThreadName);
		}
	}

	/**
	 * Handle the processing of critical application lists.  This method
	 * reads through the file list, gets the domainID and hardware key from
	 * the information in the header of the file, then gets or creates a fingerprint
	 * list for that domain/hardware key combination.  Once the list is located, it is
	 * updated by reading out the hash keys and merging them in.
	 * 
	 * A side effect of this method is that it appends the hashes of each file to
	 * the fingerprint file named in the file's metadata.
	 */
	private void processGoldImageLists() {
		// Fingerprint files are read from the agent upload inbox; the per-list output files and
		// the shared learning file are also written into this folder while processing runs.
		File imageListFolder = new File(WhitelistUtility.INBOX_AGENT_UPLOAD);
		File[] list = imageListFolder.listFiles(this.getFilenameFilter());

		if (list == null || list.length <= 0) {
			return;
		}

		ServerLogger.debugThreadFine(new StringBuffer("ApplicationCollector - ProcessGoldImageLists ")
				.append(imageListFolder.getAbsolutePath())
				.append(" : loaded files count:").append(list.length).toString());

		Utility.sortFileByTime(list);

		// writerPickList is reopened for each input file, in append mode, on the path named in
		// that file's metadata. writerAppLearn is opened once, on the first file that gets that
		// far, and shared, so rows from all files land in one learning file.
		BufferedWriter writerPickList = null;
		BufferedWriter writerAppLearn = null;
		// file name for application learning list,
		// moved to the learnedapp apps directory afterwards
		String strFileAppLearn = new GUIDGenerator().getGUIDString()
				+ ".dat";

		try {
			for (int i = 0; i < list.length; ++i) {
				FileFingerprintMetaData fingerprintMetaData = null;
				try {
					// Cleared per file so one failed file does not mark the next one as failed.
					this.m_bError = false;
					//Parse the metadata from the fingerprint file.
					fingerprintMetaData = new FileFingerprintMetaData(list[i].getPath());

					ServerLogger.debugThreadFine("FileFingerprintMetaData: " + fingerprintMetaData.toString());
					// A missing domain ID or hardware key is routed to the NumberFormatException
					// handler below, which logs the invalid GUID message and sets m_bError; the
					// finally block then keeps the input as .err.
					if (StringUtilities.isEmpty(fingerprintMetaData.getDomainID()) || StringUtilities.isEmpty(fingerprintMetaData.getHardwareKey())) {
						ServerLogger.debugThreadSevere("Fingerprint file " + list[i] + " doesn't contain valid domain ID or hardware ID");
						throw new NumberFormatException();
					}

					//Collect baseline command results are handed over to the
					//binary command results inbox instead of being processed here.
					if ("Collect_ATPBaselineList".equalsIgnoreCase(fingerprintMetaData.getCommandName())) {
						// The file is copied, not moved. continue still runs the finally block,
						// which passes the input to deleteFile with m_bError false, and skips the
						// merge check at the bottom of the loop.
						final String targetPath = CommandBinaryResultsTask.getMyInbox() + File.separator + list[i].getName();
						ServerLogger.debugThreadFine("Copying Collect_ATPBaselineList command results to: " + targetPath);
						Utility.copyFileNIOTransfer(list[i].getCanonicalPath(), targetPath);
						continue;
					}

					//The output file has to stay inside the upload folder.
					if (!this.isInsideFolder(imageListFolder, fingerprintMetaData.getFileFingerprintPath())) {
						ServerLogger.log(Level.SEVERE, 
							"Fingerprint output path outside of " + imageListFolder.getAbsolutePath() + " in file " + list[i].getPath());
						// Setting the error keeps the input as .err in the finally block and keeps
						// processFingerprintLists from running for this file; nothing is written
						// to the out-of-folder path.
						this.m_bError = true;
						continue;
					}

					//open the output file.
					ServerLogger.debugThreadFine("Opening output file: " + fingerprintMetaData.getFileFingerprintPath());
					// Append mode: if the output file already exists, these checksums are added
					// after its current content and all of it is merged later.
					writerPickList = new BufferedWriter(new OutputStreamWriter(
							new FileOutputStream(fingerprintMetaData.getFileFingerprintPath(), true), "UTF-8"));		
					// Opened lazily, so the learning file only exists once some input passed the
					// checks above.
					if (writerAppLearn == null) {
						writerAppLearn = new BufferedWriter(new OutputStreamWriter(
								new FileOutputStream(imageListFolder.getAbsolutePath() + File.separator + strFileAppLearn), "UTF-8"));
					}

					final FileFingerprintMetaData.FingerprintFormat fingerprintFormat = fingerprintMetaData.getFileFormat();
					
					// compareTo on enum constants returns zero only for the same constant, so
					// these tests pick the handler by format; any other format writes nothing and
					// marks the file failed.
					if (0 == fingerprintFormat.compareTo(FileFingerprintMetaData.FingerprintFormat.LEGACY)) {
						ServerLogger.log(Level.INFO, 
							"Legacy fingerprint format in file " + list[i].getPath());
						// The handlers write each accepted line to both writers. Legacy lines with
						// a bad shape are logged and skipped without setting m_bError; only a read
						// failure fails the whole file.
						this.handleLegacyFingerprintFile(list[i], writerAppLearn, writerPickList, fingerprintMetaData.getDomainID());						
					} else if (0 == fingerprintFormat.compareTo(FileFingerprintMetaData.FingerprintFormat.CSV)) {
						ServerLogger.log(Level.INFO, 
							"CSV fingerprint format in file " + list[i].getPath());
						
						this.handleCSVFingerprintFile(list[i], writerAppLearn, writerPickList, fingerprintMetaData.getDomainID());
					} else {
						ServerLogger.log(Level.SEVERE, 
							"Unrecognized fingerprint file format in file " + list[i].getPath());
						this.m_bError = true;
					}
				} catch (IOException io) {
					// Also reached when the canonical path cannot be resolved or the output file
					// cannot be opened.
					this.m_bError = true;
					ServerLogger.log(this, io);
				} catch (NumberFormatException nfe) {
					this.m_bError = true;
					ServerLogger.log(Level.SEVERE, 
									"ApplicationCollector: Gold image invalid domain GUID or hardware GUID on line 1.");
				} finally {
					// The per-file output is closed here, before processFingerprintLists reads it
					// back below, so its buffered lines are on disk first. The input file is
					// removed whatever the outcome, as .err when m_bError is set.
					IOUtilities.closeWriter(writerPickList);
					writerPickList = null;
					ServerLogger.debugThreadFine("Deleting: " + list[i]);
					this.deleteFile(WhitelistUtility.INBOX_AGENT_UPLOAD, list[i]);
				}

				// Only files that passed every step are merged; on this path the metadata object
				// was built successfully, so the call receives a non-null value.
				if (false == this.m_bError) {
					this.processFingerprintLists(fingerprintMetaData);
				}
			}
		} finally {
			// The shared learning file is closed even if a merge throws, so its buffered rows are
			// flushed before the rename below.
			IOUtilities.closeWriter(writerAppLearn);
			writerAppLearn = null;
		}

		String path = ScmProperties.getDataRoot() + inbox;
		// The learning file is moved into the learned-app apps folder, where the loop in run loads
		// it later in the same run; its GUID name keeps it apart from agent-uploaded files.
		Utility.renameFile(imageListFolder.getAbsolutePath()
				+ File.separator + strFileAppLearn, path + File.separator
				+ "apps" + File.separator + strFileAppLearn);
	} //processGoldImageLists()

 	/**
 	 * Both paths are resolved canonically, which removes .. segments, before a prefix test. The
 	 * added separator keeps a sibling folder from matching: base /data/upload does not match
 	 * /data/upload2/x. A null path counts as outside.
 	 */
 	private boolean isInsideFolder(final File folder, final String path) throws IOException {
 		if (path == null) {
 			return false;
 		}
 		String base = folder.getCanonicalPath();
 		if (!base.endsWith(File.separator)) {
 			base = base + File.separator;
 		}
 		return new File(path).getCanonicalPath().startsWith(base);
 	}

 	/**
 	 * Skips the header line, then trims each remaining line and passes every non-blank one to
 	 * handleLegacyFingerprintLine. A read failure sets m_bError, but lines already written to both
 	 * outputs stay there.
 	 */
 	private void handleLegacyFingerprintFile(final File file, BufferedWriter writerAppLearn, BufferedWriter writerPickList, final String strDomainID) {
		BufferedReader reader = null;

		try {
			reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8")); 
			reader.readLine(); // skip the header line.
			
			String line = null;
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				if (line.length() == 0)
					continue;
				
				handleLegacyFingerprintLine(writerAppLearn, writerPickList, strDomainID, line);
			}
		} catch (IOException io) {
			this.m_bError = true;
			ServerLogger.log(this, io);
			return;
		} finally {
			IOUtilities.closeReader(reader);
			reader = null;
		}
 	}

 	/**
 	 * Same reading loop as the legacy handler, except that one FileFingerprintCSVHandler instance
 	 * turns every line into a record for handleFileFingerprintInfoRecord.
 	 */
 	private void handleCSVFingerprintFile(final File file, BufferedWriter writerAppLearn, BufferedWriter writerPickList, final String strDomainID) {
		BufferedReader reader = null;

		try {
			reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8")); 
			reader.readLine(); // skip the header line.
			
			String line = null;
			FileFingerprintCSVHandler csvFileFingerprintHandler = new FileFingerprintCSVHandler();
			
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				if (line.length() == 0)
					continue;
				
				final FileFingerprintInfo fileFingerprintInfo = csvFileFingerprintHandler.getFileFingerprintInfo(line);
				handleFileFingerprintInfoRecord(writerAppLearn, writerPickList, strDomainID, fileFingerprintInfo);
			}
		} catch (IOException io) {
			this.m_bError = true;
			ServerLogger.log(this, io);
			return;
		} finally {
			IOUtilities.closeReader(reader);
			reader = null;
		}
 	}

 	private void updateLock(boolean lock){
 		//no-op
 	}

	/**
	 * Insert SEM_APPLICATION rows line by line from the given file.
	 * 
	 * @param file
	 */
	private void insertApp(final Connection conn, File file) {
		ServerLogger.debugThreadFine("ApplicationCollector needs to insert line-by-line.");
		PreparedStatement ps = null;
		BufferedReader reader = null;
		m_bError = false;

		try {
			// Columns follow SemApplicationTableFields order but leave out the six reserved
			// fields, so after DELETED the parameter numbers fall behind the array indexes: SHA2
			// is index 20 but parameter 13.
			String sqlStr = "INSERT INTO SEM_APPLICATION (DOMAIN_ID,APP_HASH,APPLICATION_NAME,APPLICATION_PATH,"
					+ "APP_DESCRIPTION,CHECKSUM,FILE_SIZE,VERSION,LAST_MODIFY_TIME,USN,TIME_STAMP,"
					+ "DELETED,SHA2,SIGNER_NAME,SHA1,INTERESTING,COMPANY_NAME,GOLD) VALUES(?,?,?,?,?,?,?,?,"
					+ "?,?,?,?,?,?,?,?,?,?)";

			ps = conn.prepareStatement(sqlStr);
			reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8")); 

			String line = null;
			while ((line = reader.readLine()) != null) {
				if (line.trim().length() == 0) {
					continue;
				}
				
				// Split on `, missing trailing fields become null
				String[] incoming = StringUtilities.parse(line, "`");
				// Padding to LAST + 1 entries means a line with 18 fields gets nulls at indexes 18
				// to 25, so later reads stay in bounds; a line with more than 26 fields is cut to
				// 26.
				String values[] = Arrays.copyOf(incoming, SemApplicationTableFields.LAST.getValue() + 1);
				
				// One row missing any of these fields abandons the rest of the file and sets
				// m_bError, so run keeps the file as .err. Rows already executed from this file
				// are not undone here, and run still commits afterwards.
				if(StringUtilities.isEmpty(values[SemApplicationTableFields.DOMAIN_ID.getValue()]) 
						|| StringUtilities.isEmpty(values[SemApplicationTableFields.APP_HASH.getValue()])
						|| StringUtilities.isEmpty(values[SemApplicationTableFields.CHECKSUM.getValue()])
						|| StringUtilities.isEmpty(values[SemApplicationTableFields.USN.getValue()])
						|| StringUtilities.isEmpty(values[SemApplicationTableFields.TIME_STAMP.getValue()]) ) {
					
					ServerLogger.log(Level.SEVERE, "ApplicationCollector: Invalid learned application data!");
					this.m_bError = true;
					DatabaseUtilities.closeStatement(ps);
					ps = null;
					return;
				}
				
				
				ps.setString(1, values[SemApplicationTableFields.DOMAIN_ID.getValue()]);
				ps.setString(2, values[SemApplicationTableFields.APP_HASH.getValue()]);
				// A missing name is stored as a single space rather than NULL.
				ps.setString(3, ((values[SemApplicationTableFields.APPLICATION_NAME.getValue()] == null) ? " "
										: values[SemApplicationTableFields.APPLICATION_NAME.getValue()]));
				if (null == values[SemApplicationTableFields.APPLICATION_PATH.getValue()]) {
					ps.setNull(4, Types.VARCHAR);
				} else {
					ps.setString(4, values[SemApplicationTableFields.APPLICATION_PATH.getValue()]);
				}
				if (null == values[SemApplicationTableFields.APP_DESCRIPTION.getValue()]) {
					ps.setNull(5, Types.VARCHAR);
				} else {
					ps.setString(5, values[SemApplicationTableFields.APP_DESCRIPTION.getValue()]);
				}
				ps.setString(6, values[SemApplicationTableFields.CHECKSUM.getValue()]);
				// Empty or missing numeric fields become 0. A non-numeric value throws
				// NumberFormatException, which no catch in this method handles, so it leaves
				// insertApp and reaches the catch in run.
				ps.setLong(7, StringUtilities.isEmpty(values[SemApplicationTableFields.FILE_SIZE.getValue()]) ? 0
										: Long.parseLong(values[SemApplicationTableFields.FILE_SIZE.getValue()]));
				if (null == values[SemApplicationTableFields.VERSION.getValue()]) {
					ps.setNull(8, Types.VARCHAR);
				} else {
					ps.setString(8, values[SemApplicationTableFields.VERSION.getValue()]);
				}
				ps.setLong(9, StringUtilities.isEmpty(values[SemApplicationTableFields.LAST_MODIFY_TIME.getValue()]) ? 0
										: Long.parseLong(values[SemApplicationTableFields.LAST_MODIFY_TIME.getValue()]));
				// USN and TIME_STAMP were already checked non-empty above, so the 0 fallback does
				// not apply to them.
				ps.setLong(10, StringUtilities.isEmpty(values[SemApplicationTableFields.USN.getValue()]) ? 0
										: Long.parseLong(values[SemApplicationTableFields.USN.getValue()]));
				ps.setLong(11, StringUtilities.isEmpty(values[SemApplicationTableFields.TIME_STAMP.getValue()]) ? 0
										: Long.parseLong(values[SemApplicationTableFields.TIME_STAMP.getValue()]));
				ps.setInt(12, StringUtilities.isEmpty(values[SemApplicationTableFields.DELETED.getValue()]) ? 0
										: Integer.parseInt(values[SemApplicationTableFields.DELETED.getValue()]));
				if (null == values[SemApplicationTableFields.SHA2.getValue()]) {
					ps.setNull(13, Types.VARCHAR);
				} else {
					ps.setString(13, values[SemApplicationTableFields.SHA2.getValue()]);
				}
				if (null == values[SemApplicationTableFields.SIGNER_NAME.getValue()]) {
					ps.setNull(14, Types.VARCHAR);
				} else {
					ps.setString(14, values[SemApplicationTableFields.SIGNER_NAME.getValue()]);
				}
				if (null == values[SemApplicationTableFields.SHA1.getValue()]) {
					ps.setNull(15, Types.VARCHAR);
				} else {
					ps.setString(15, values[SemApplicationTableFields.SHA1.getValue()]);
				}
				ps.setInt(16, StringUtilities.isEmpty(values[SemApplicationTableFields.INTERESTING.getValue()]) ? 0 : Integer
										.parseInt(values[SemApplicationTableFields.INTERESTING.getValue()]));
				if (null == values[SemApplicationTableFields.COMPANY_NAME.getValue()]) {
					ps.setNull(17, Types.VARCHAR);
				} else {
					ps.setString(17, values[SemApplicationTableFields.COMPANY_NAME.getValue()]);
				}
				//GOLD
				ps.setInt(18, StringUtilities.isEmpty(values[SemApplicationTableFields.GOLD.getValue()]) ? 0 : Integer
										.parseInt(values[SemApplicationTableFields.GOLD.getValue()]));
				
				try {
					ps.executeUpdate();
				} catch (SQLException e) {
					// A failure whose message names SEM_APPLICATION is taken as an existing row
					// and passed to updateApp without logging; any other failure is logged and
					// marks the file failed, yet updateApp is still tried. The statement stays
					// open for the next line.
					String s = e.getMessage();

					// can't report the error here 'cause it may just be due to
					// duplicates
					if (s == null || s.indexOf("SEM_APPLICATION") < 0) {
						ServerLogger.log(this, e);
						this.m_bError = true;
					}
					this.updateApp(conn, values);
				}

			}

		} catch (IOException e) {
			ServerLogger.log(this, e);
			this.m_bError = true;
			return;
		} catch (SQLException e) {
			ServerLogger.log(this, e);
			this.m_bError = true;
			return;
		} finally {
			DatabaseUtilities.closeStatement(ps);
			if (reader != null) {
				try {
					reader.close();
				} catch (Exception io) {
				}
			}
		}
	}

	/**
	 * Update an existing SEM_APPLICATION row when the incoming record adds information.
	 * 
	 * @param values
	 *            the parsed row values
	 */
	private boolean updateApp(final Connection conn, String[] values) {

		PreparedStatement stmt = null;
		ResultSet rset = null;

		try {
			// Looks up the stored row by DOMAIN_ID and APP_HASH, indexes 0 and 1; when no row is
			// found nothing changes and the method still returns true.
			String query = "SELECT SHA1,SHA2,SIGNER_NAME,INTERESTING,GOLD FROM SEM_APPLICATION  WHERE DOMAIN_ID=?"
								+ " AND " + " APP_HASH=?";

			stmt = conn.prepareStatement(query);
			stmt.setString(1, values[0]);
			stmt.setString(2, values[1]);
			rset = stmt.executeQuery();
			String sh1 = null;
			String sh2 = null;
			String signer = null;
			Integer prevInteresting = 0;
			Integer prevGold = 0;
			
			if (rset.next()) {
				sh1 = rset.getString(1);
				sh2 = rset.getString(2);
				signer = rset.getString(3);
				prevInteresting = rset.getInt(4);
				prevGold = rset.getInt(5);
				DatabaseUtilities.closeResultSet(rset);

				// In case either of them are empty, set to "0" then check
				if(StringUtilities.isEmpty(values[SemApplicationTableFields.INTERESTING.getValue()]))
					values[SemApplicationTableFields.INTERESTING.getValue()] = "0";
				if(StringUtilities.isEmpty(values[SemApplicationTableFields.GOLD.getValue()]))
					values[SemApplicationTableFields.GOLD.getValue()] = "0";
				
				// Once stored as 1, a flag stays 1: the stored value overrides the incoming one.
				// Example: stored INTERESTING 1 and incoming empty gives 0, then 1, equal to the
				// stored value, so this flag alone does not trigger an update.
				if(prevInteresting == 1 ) {
					values[SemApplicationTableFields.INTERESTING.getValue()] = "1";					
				}
				
				if(prevGold == 1) {
					values[SemApplicationTableFields.GOLD.getValue()] = "1";					
				}
				
				// Update only when the incoming record fills in missing values or changes the flags
				if ((StringUtilities.isEmpty(sh1) && !StringUtilities.isEmpty(values[SemApplicationTableFields.SHA1.getValue()]))
						|| (StringUtilities.isEmpty(sh2) && !StringUtilities.isEmpty(values[SemApplicationTableFields.SHA2.getValue()]))
						|| (StringUtilities.isEmpty(signer) && !StringUtilities.isEmpty(values[SemApplicationTableFields.SIGNER_NAME.getValue()]))
						|| (prevInteresting != Integer.parseInt(values[SemApplicationTableFields.INTERESTING.getValue()]))
						|| (prevGold != Integer.parseInt(values[SemApplicationTableFields.GOLD.getValue()]))
						) {

					// Triggered, for example, when the stored SHA1 is empty and the incoming one
					// is set. Once triggered, the incoming values replace the stored ones in every
					// column of the update, not only the missing ones.
					updateInterestingApp(conn, values);
				}
			}
		} catch (SQLException e) {
			// A query failure is printed to standard error, not logged, and also returns true;
			// insertApp does not read the result.
			e.printStackTrace();
			return true;
		} finally {
			DatabaseUtilities.closeStatement(stmt);
			DatabaseUtilities.closeResultSet(rset);
		}

		return true;
	}

	/**
	 * updateInterestingApp update SEM_APPLICATION table for interesting Application entry.
	 * 
	 * @param conn
	 * @param values
	 */
	private void updateInterestingApp(final Connection conn, String[] values) {

		PreparedStatement ps = null;
		try {
			
			// Parameters 9 and 10 take values[0] and values[1], the DOMAIN_ID and APP_HASH
			// positions.
			String updateSqlStr = "update SEM_APPLICATION set SHA2=?, SIGNER_NAME=?, SHA1=?, INTERESTING=?, COMPANY_NAME=?, TIME_STAMP=?,"
								+" USN=?, GOLD=? where DOMAIN_ID=?"
					+ " AND " + " APP_HASH= ?";

			ps = conn.prepareStatement(updateSqlStr);
			
			if (null == values[SemApplicationTableFields.SHA2.getValue()]) {
				ps.setNull(1, Types.VARCHAR);
			} else {
				ps.setString(1, values[SemApplicationTableFields.SHA2.getValue()]);
			}
			if (null == values[SemApplicationTableFields.SIGNER_NAME.getValue()]) {
				ps.setNull(2, Types.VARCHAR);
			} else {
				ps.setString(2, values[SemApplicationTableFields.SIGNER_NAME.getValue()]);
			}
			
			if (null == values[SemApplicationTableFields.SHA1.getValue()]) {
				ps.setNull(3, Types.VARCHAR);
			} else {
				ps.setString(3, values[SemApplicationTableFields.SHA1.getValue()]);
			}			
			// INTERESTING and GOLD were set to digits by updateApp before this call, and
			// TIME_STAMP and USN were checked non-empty in insertApp, so these parses receive
			// non-empty text.
			ps.setInt(4, Integer.parseInt(values[SemApplicationTableFields.INTERESTING.getValue()]));
			
			if (null == values[SemApplicationTableFields.COMPANY_NAME.getValue()]) {
				ps.setNull(5, Types.VARCHAR);
			} else {
				ps.setString(5, values[SemApplicationTableFields.COMPANY_NAME.getValue()]);
			}

			ps.setLong(6, Long.parseLong(values[SemApplicationTableFields.TIME_STAMP.getValue()]));
			ps.setLong(7, Long.parseLong(values[SemApplicationTableFields.USN.getValue()]));
			ps.setInt(8, Integer.parseInt(values[SemApplicationTableFields.GOLD.getValue()]));
			ps.setString(9, values[0]);
			ps.setString(10, values[1]);
			
			ps.executeUpdate();
			
		} catch (SQLException se){
			// Failures are printed to standard error only; m_bError is not set and the caller is
			// not told.
			se.printStackTrace();			
			return;
		} finally {			
			DatabaseUtilities.closeStatement(ps);
		}
	}

	/**
	 * Update an existing COMPUTER_APPLICATION row.
	 * 
	 * @param values
	 *            the parsed row values
	 */
	private void updateComputerApp(final Connection conn, String[] values) {

		PreparedStatement stmt = null;
		ResultSet rset = null;
		PreparedStatement updatePsStmt = null;

		try {
			// Computer-app lines use fixed positions: 0 AGENT_ID, 1 DOMAIN_ID, 2 APP_HASH, 3
			// LOCATION_ID, 7 USN, 18 CREATOR_SHA2, 19 DOWNLOAD_URL, 20 DETECTION. The lookup binds
			// them in the order of its WHERE clause, not in array order.
			String query = "SELECT * FROM COMPUTER_APPLICATION  WHERE DOMAIN_ID=?"
					+ " AND " 
					+ "APP_HASH=? AND " 
					+ "AGENT_ID=? AND "
					+ "LOCATION_ID=?";

			String updateComputerApp = "update COMPUTER_APPLICATION"
					+ " set CREATOR_SHA2=? , DOWNLOAD_URL=? , DETECTION=? , USN=? "
					+ "where DOMAIN_ID=?"
					+ " AND " + " APP_HASH= ?"
					+ " AND AGENT_ID=? AND LOCATION_ID=?";
			
			stmt = conn.prepareStatement(query);
			stmt.setString(1, values[1]);
			stmt.setString(2, values[2]);
			stmt.setString(3, values[0]);
			stmt.setString(4, values[3]);
			rset = stmt.executeQuery();

			// Check whether the stored row needs to be updated
			if (rset.next()) {
				
				String creatorSha2 = rset.getString("CREATOR_SHA2");
				String downloadURL = rset.getString("DOWNLOAD_URL");
				int previousDetectionStatus = rset.getInt("DETECTION");
				
				// Empty stored text is treated like NULL, matching how the update below writes
				// empty incoming text.
				if (creatorSha2 != null && creatorSha2.length() == 0)
					creatorSha2 = null;
				
				if (downloadURL != null && downloadURL.length() == 0)
					downloadURL = null;
				
				// An empty incoming DETECTION becomes "0" so it can be parsed for the comparison
				// below.
				if(values[20] != null && values[20].length() == 0)
					values[20] = "0";
				
				// Example: both stored texts set, stored DETECTION 1, incoming 0, so the row is
				// updated; with both texts set and equal detection nothing is written.
				if (creatorSha2 == null || downloadURL == null
						|| previousDetectionStatus != Integer.parseInt(values[20])) 
				{
					updatePsStmt = conn.prepareStatement(updateComputerApp);
					
					// Empty incoming text is stored as NULL.
					updatePsStmt.setString(1, (values[18].length() == 0)?null: values[18]);
					updatePsStmt.setString(2, (values[19].length() == 0)?null: values[19]);
					updatePsStmt.setInt(3, (values[20].length() > 0) ?Integer.parseInt(values[20]) : 0);
					// The row's USN comes from position 7 of the incoming line, 0 when empty.
					updatePsStmt.setLong(4, (values[7].length() > 0) ? Long.parseLong(values[7]) : 0L);
					updatePsStmt.setString(5, values[1]);
					updatePsStmt.setString(6, values[2]);
					updatePsStmt.setString(7, values[0]);
					updatePsStmt.setString(8, values[3]);
					updatePsStmt.executeUpdate();
				}
			}
		} catch (SQLException sql) {
			sql.printStackTrace();
			return;
		} finally {
			DatabaseUtilities.closeStatement(stmt);
			DatabaseUtilities.closeStatement(updatePsStmt);
			DatabaseUtilities.closeResultSet(rset);
		}
	}

	/**
	 * Insert COMPUTER_APPLICATION rows line by line from the given file.
	 * 
	 * @param file
	 */
	private void insertComputerApp(final Connection conn, File file) {

		PreparedStatement ps = null;
		BufferedReader reader = null;
		m_bError = false;

		try {
			String sqlStr = "INSERT INTO COMPUTER_APPLICATION (AGENT_ID,DOMAIN_ID,APP_HASH,LOCATION_ID,COMPUTER_ID,"
					+ "GROUP_ID,LAST_ACCESS_TIME,USN,TIME_STAMP,DELETED,CREATOR_SHA2,DOWNLOAD_URL,DETECTION) VALUES(?,?,?,?,?,?,?,?,"
					+ "?,?,?,?,?)";

			ps = conn.prepareStatement(sqlStr);
			reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8")); 

			String line = null;
			while ((line = reader.readLine()) != null) {
				if(line.trim().length() == 0){
					continue;
				}
				// Splits the line into exactly 21 fields at backticks. Fewer than 20 backticks
				// abandons the rest of the file with m_bError set. The last field ends at a 21st
				// backtick if there is one, so anything after it is dropped.
				String[] values = new String[21];
				
				int pos1 = 0;
				int pos2 = line.indexOf("`", pos1);
				for (int i = 0; i < values.length; i++) {
					if (pos2 < 0 && i != values.length - 1) {
						// log the error if the entire
						// COMPUTER_APPLICATION information is not present 
						ServerLogger.log(Level.SEVERE,
										"ApplicationCollector: Invalid computer application data!");
						this.m_bError = true;
						return;
					}
					if (i == values.length - 1) {
						if (pos2 >= pos1) {
							values[i] = line.substring(pos1, pos2);
						} else {
							values[i] = line.substring(pos1);
						}
					} else {
						values[i] = line.substring(pos1, pos2);
						pos1 = pos2 + 1;
						pos2 = line.indexOf("`", pos1);
					}
				}

				// Positions 10 to 17 are not bound to any column.
				ps.setString(1, values[0]);
				ps.setString(2, values[1]);
				ps.setString(3, values[2]);
				ps.setString(4, values[3]);
				ps.setString(5, values[4]);
				ps.setString(6, values[5]);
				// Empty numeric fields become 0; a non-numeric value throws NumberFormatException
				// and leaves this method.
				ps.setLong(7, (values[6].length() > 0) ? Long.parseLong(values[6]) : 0L);
				ps.setLong(8, (values[7].length() > 0) ? Long.parseLong(values[7]) : 0L);
				ps.setLong(9, (values[8].length() > 0) ? Long.parseLong(values[8]) : 0L);

				ps.setInt(10, (values[9].length() > 0) ? Integer.parseInt(values[9]) : 0);

				ServerLogger.debugLog("CREATOR_SHA2 : " + values[18]);
				ServerLogger.debugLog("DOWNLOAD_URL : " + values[19]);
				ServerLogger.debugLog("DETECTION    : " + values[20]);

				// CREATOR_SHA2 and DOWNLOAD_URL are inserted as given, empty strings included;
				// updateComputerApp treats empty stored text as missing.
				ps.setString(11, values[18]);
				ps.setString(12, values[19]);
				ps.setInt(13, (values[20].length() > 0) ?Integer.parseInt(values[20]) : 0);
				
				try {
					ps.executeUpdate();
				} catch (SQLException e) {

					// Same duplicate rule as insertApp: a message naming COMPUTER_APPLICATION is
					// not logged, and updateComputerApp is tried in every case.
					String s = e.getMessage();

					// can't report the error here 'cause it may just be due to
					// duplicates
					if (s == null || s.indexOf("COMPUTER_APPLICATION") < 0) {
						ServerLogger.log(this, e);
						this.m_bError = true;
					}

					// Call updateComputerApp

					this.updateComputerApp(conn, values);
				}

			}

		}

		catch (IOException e) {
			ServerLogger.log(this, e);
			this.m_bError = true;
			return;
		} catch (SQLException e) {
			ServerLogger.log(this, e);
			this.m_bError = true;
			return;
		}

		finally {
			DatabaseUtilities.closeStatement(ps);
			if (reader != null) {
				try {
					reader.close();
				} catch (Exception io) {
				}
			}
		}
	}

	/**
	 * This method is used to get the Hash values from the LanSensorList.
	 * The given connection is replaced by the default database connection.
	 * 
	 * @return hashes of non-deleted clients with EXTRA_FEATURE = 1
	 * @throws SQLException
	 */
	private HashSet<String> getHashOfLanSensorList(Connection conn)
			throws SQLException {

		ServerLogger.debugThreadFine("getHashOfLanSensorList Starting...");
		
		HashSet<String> s = new HashSet<String>();
		Statement stmt = null;
		ResultSet rsHash = null;
		try {
			// The conn argument is replaced by a new default connection, which the finally block
			// closes; the caller's own connection stays open.
			conn = DatabaseUtilities.getDefaultDatabaseConnection();
			stmt = conn.createStatement();
			// Returns the hashes of non-deleted clients with EXTRA_FEATURE set to 1; an empty
			// table yields an empty set.
			rsHash = stmt.executeQuery("SELECT HASH FROM SEM_CLIENT WHERE DELETED = 0 AND EXTRA_FEATURE = 1");

			if (rsHash != null) {
				while (rsHash.next()) {
					String hash = rsHash.getString("HASH");
					s.add(hash);
				}
			}
			return s;

		} finally {
			
			DatabaseUtilities.closeResultSet(rsHash);
			DatabaseUtilities.closeStatement(stmt);
			DatabaseUtilities.closeConnection(conn);
		}
	}

	/**
	 * Loads one LAN sensor file into LAN_DEVICE_DETECTED, keeping only lines whose hash belongs to
	 * an enabled client; a row that already exists for the same hash and MAC address is updated
	 * instead.
	 */
	private void insertLanDevice(final Connection conn, File file) {

		PreparedStatement insertps = null;
		PreparedStatement updateps = null;
		BufferedReader reader = null;
		m_bError = false;

		try {

			// Check with the hash against the one which is in
			// SEM_CLIENT.HASH for EXTRA_FEATURE=1
			HashSet<String> hsValidHash = getHashOfLanSensorList(conn);
		
			String insertSqlStr = "INSERT INTO LAN_DEVICE_DETECTED(LAN_DEVICE_ID,AGENT_ID,COMPUTER_ID,HASH,MAC_ADDRESS,IP_ADDRESS,DEVICE_DETECTED_TIME"
						+ ",ALERT,SEND_SNMP_TRAP,USN,TIME_STAMP,DELETED) VALUES(?,?,?,?,?,?,?,?,?,?,?,?)";

			String updateSqlStr = "UPDATE LAN_DEVICE_DETECTED SET AGENT_ID=?,COMPUTER_ID=?,IP_ADDRESS=?,DEVICE_DETECTED_TIME=?"
						+",ALERT=?,SEND_SNMP_TRAP=?,USN=?,TIME_STAMP=?,DELETED=? WHERE HASH=CONVERT(CHAR(32),?) "
						+ "AND MAC_ADDRESS=CONVERT(VARCHAR(18),?)";

			insertps = conn.prepareStatement(insertSqlStr);
			updateps = conn.prepareStatement(updateSqlStr);
			reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8")); 

			String line = null;
			while ((line = reader.readLine()) != null) {
				if(line.trim().length() == 0){
					continue;
				}
				// Eight fields: 0 AGENT_ID, 1 COMPUTER_ID, 2 HASH, 3 MAC_ADDRESS, 4 IP_ADDRESS, 5
				// DEVICE_DETECTED_TIME, 6 ALERT, 7 SEND_SNMP_TRAP. Fewer than 7 backticks abandons
				// the file with an error; with 8 or more, text after the eighth is dropped.
				String[] values = new String[8];
				int pos1 = 0;
				int pos2 = line.indexOf("`", pos1);
				int minSeparatorCount = values.length - 1;
				for (int i = 0; i < values.length; i++) {

					// Log if the entire LAN_DEVICE_DETECTED
					// information is not present.

					if (pos2 < 0 && i < minSeparatorCount) {
						ServerLogger.log(Level.SEVERE,
										"ApplicationCollector: Invalid lansensor data!");
						this.m_bError = true;
						return;
					}

					if (pos2 < 0) {
						values[i] = line.substring(pos1);
					} else {
						values[i] = line.substring(pos1, pos2);
						pos1 = pos2 + 1;
						pos2 = line.indexOf("`", pos1);
					}
				}

				// Lines for unknown hashes are skipped without marking an error.
				if (hsValidHash.contains(values[2])) {
					// One fresh USN per accepted row, used by the insert or by the update that
					// replaces it.
					long usn = DatabaseUtilities.getNextUSN();
					// LAN_DEVICE_ID is always inserted as an empty string.
					insertps.setString(1, "");
					insertps.setString(2, values[0]);
					insertps.setString(3, values[1]);
					insertps.setString(4, values[2]);
					insertps.setString(5, values[3]);
					// The IP address field is parsed and bound as a number, 0 when empty.
					insertps.setLong(6, (values[4].length() > 0) ? Long
										.parseLong(values[4]) : 0L);
					insertps.setLong(7, (values[5].length() > 0) ? Long
										.parseLong(values[5]) : 0L);
					insertps.setInt(8, (values[6].length() > 0) ? Integer
										.parseInt(values[6]) : 0);
					insertps.setInt(9, (values[7].length() > 0) ? Integer
										.parseInt(values[7]) : 0);

					insertps.setLong(10, usn);
					insertps.setLong(11, TimeUtil.getServerTime());
					insertps.setInt(12, 0);

					try {
						insertps.executeUpdate();
					} catch (SQLException e) {
						String s = e.getMessage();

						// can't report the error here 'cause it may just be due
						// to
						// duplicates
						if (s == null || s.indexOf("LAN_DEVICE_DETECTED") < 0) {
							ServerLogger.log(this, e);
							this.m_bError = true;
						} else {
							// When attempting to insert, if there was a key
							// violation,
							// that means that a duplicate LAN device has already
							// been detected.
							// Thus, a single update call can be made with set
							// parameters.
							updateps.setString(1, values[0]);
							updateps.setString(2, values[1]);
							updateps.setLong(3, (values[4].length() > 0) ? Long
												.parseLong(values[4]) : 0L);
							updateps.setLong(4, (values[5].length() > 0) ? Long
												.parseLong(values[5]) : 0L);
							updateps.setInt(5, (values[6].length() > 0) ? Integer
												.parseInt(values[6]) : 0);
							updateps.setInt(6, (values[7].length() > 0) ? Integer
												.parseInt(values[7]) : 0);
							updateps.setLong(7, usn);
							updateps.setLong(8, TimeUtil.getServerTime());
							updateps.setInt(9, 0);
							// HASH and MAC address are the match keys; the CONVERT calls in the
							// SQL cast the bound strings to the column types for the comparison.
							updateps.setString(10, values[2]);
							updateps.setString(11, values[3]);

							// An exception from this update escapes the inner catch, reaches the
							// outer SQLException handler, and ends the file with m_bError set.
							updateps.executeUpdate();
						}

					}
					
				}
			}

		} catch (IOException e) {
			ServerLogger.log(this, e);
			this.m_bError = true;
			return;
		} catch (SQLException e) {
			ServerLogger.log(this, e);
			this.m_bError = true;
			return;
		}

		finally {
			DatabaseUtilities.closeStatement(insertps);
			DatabaseUtilities.closeStatement(updateps);
			if (reader != null) {
				try {
					reader.close();
				} catch (Exception io) {
				}
			}
		}
	}

	private void deleteFile(String _inbox, File file) {

		/**
		 * in case of error, rename the file to .err to keep the failed file.
		 */
		if (m_bError) {
			// Renamed names end in .dat.err or .dat.bak, so the filter no longer lists them; when
			// a rename or delete fails the file keeps its .dat name and is processed again next
			// run.
			if (false == file.renameTo(new File(file.getAbsolutePath() + ".err"))) {
				ServerLogger.debugLog("Failed to rename to err file " + file.getAbsolutePath());
			}
		} else if (this.isTroubleshooting(_inbox)) {
			if (false == file.renameTo(new File(file.getAbsolutePath() + ".bak"))) {
				ServerLogger.debugLog("Failed to rename to bak file " + file.getAbsolutePath());
			}
		} else {
			if (false == Utility.delete(file)) {
				ServerLogger.debugLog("Failed to delete file " + file.getAbsolutePath());
			}
		}

	}

	private boolean isTroubleshooting(String _inbox) {
		// A null or empty inbox never matches.
		if (_inbox == null || _inbox.length() == 0) {
			return false;
		}

		// Case-insensitive substring match: a setting that contains /inbox/learnedapp anywhere
		// turns on .bak for that inbox.
		if (m_cfg_troubleshoot.toLowerCase().indexOf(_inbox.toLowerCase()) != -1) {
			return true;
		}

		return false;
	}

	private FilenameFilter getFilenameFilter() {

		// A new filter is made per listing, so the counter starts at zero for each listFiles call.
		// Example: with a cap of 50 and 80 .dat files, the first 50 names reported by the file
		// system are taken; sorting by time happens only afterwards.
		FilenameFilter filter = new FilenameFilter() {
			int count = 0;
			int maxFilesAllowed = ScmProperties.getMaxFileListing();

			public boolean accept(File dir, String fileName) {
				boolean isAccepted = false;
				if (count < maxFilesAllowed && fileName.endsWith(".dat")) {
					isAccepted = true;
					count++;
				}
				return isAccepted;
			}
		};
		return filter;
	}
	
	/**
	 *	Find or create the command fingerprint list (ComputerImage) for the file's
	 *	domain and hardware key and merge the file's checksums into it.
	 *
	 */
	private void processFingerprintLists(FileFingerprintMetaData fingerprintMetaData) {
		// Reached with null only if metadata parsing never completed.
		if (null == fingerprintMetaData) {
			ServerLogger.debugThreadWarning("Unable to continue:  no fingerprintMetaData.");
			return;
		}

		File fingerprintFile = new File(fingerprintMetaData.getFileFingerprintPath());
		ConfigManager configManager = ConfigManager.getConfigManager();
		GUID transactionID = null;
		
		try {
			// Cleared so the deleteFile call in the finally block reflects only this merge.
			this.m_bError = false;

			// Read the file and load the fingerprint list into persistent storage.
			String actionType = "REPLACE";
			// Each merge gets a new revision string from the current time in milliseconds.
			String revision = "" + System.currentTimeMillis();
			GUID domainId = new GUID(fingerprintMetaData.getDomainID());
			boolean bNew = false;
			Long time = TimeUtil.getServerTime();
			// Looks up an existing command fingerprint list for this domain and hardware key; null
			// means a new list is built below and flagged with bNew.
			ComputerImage computerImage = WhitelistUtility.findCommandFingerprintListForUpdate(domainId, fingerprintMetaData.getHardwareKey());
			MessageResourcesFile res = new MessageResourcesFile("com.ralrora.scm.server.task.task");

			if (null == computerImage)
			{
				// A new list gets a fresh GUID id, a localized name and description built from the
				// computer name and hardware key, and metadata placing it in the file's domain.
				bNew = true;
				computerImage = new ComputerImage();
				computerImage.setId(new GUIDGenerator().getGUIDString());
				computerImage.setName(MessageFormat.format(res.getString("ApplicationCollectorTask.FingerprintListName"), fingerprintMetaData.getComputerName()));
				computerImage.setCreationTime(time);
				computerImage.setOptCreator(fingerprintMetaData.getCreator());
				computerImage.setOptSource(ComputerImage.COMMAND);
				computerImage.setOptHardwareKey(fingerprintMetaData.getHardwareKey());
				computerImage.setOptComputerName(fingerprintMetaData.getComputerName());
				computerImage.setOptComputerIPv4(fingerprintMetaData.getIpv4());
				computerImage.setOptComputerOS(fingerprintMetaData.getOs());
				computerImage.setOptDescription(MessageFormat.format(
					res.getString("ApplicationCollectorTask.FingerprintListDesc"), 
					fingerprintMetaData.getComputerName(),
					fingerprintMetaData.getHardwareKey()));
				MetadataAttributes mAttr = new MetadataAttributes();
				mAttr.setDomain( domainId );
				computerImage.setMetadataAttributes( mAttr );
				ServerLogger.debugThreadFine("Gold image created by " + 
						computerImage.getOptCreator());
			} else {
				//Force refresh of computer name field.
				if (null != fingerprintMetaData.getComputerName())
				{
					// For an existing list only non-null metadata fields overwrite the stored
					// ones; a missing IP or OS keeps the old value.
					computerImage.setName(MessageFormat.format(res.getString("ApplicationCollectorTask.FingerprintListName"), fingerprintMetaData.getComputerName()));
					computerImage.setOptComputerName(fingerprintMetaData.getComputerName());
					computerImage.setOptDescription(MessageFormat.format(
							res.getString("ApplicationCollectorTask.FingerprintListDesc"), 
							fingerprintMetaData.getComputerName(),
							fingerprintMetaData.getHardwareKey()));
				}

				if (null != fingerprintMetaData.getIpv4())
				{
					computerImage.setOptComputerIPv4(fingerprintMetaData.getIpv4());
				}

				if (null != fingerprintMetaData.getOs())
				{
					computerImage.setOptComputerOS(fingerprintMetaData.getOs());
				}
			}

			//Update the time regardless.
			computerImage.setOptUpdateTime(time);

			ServerLogger.debugThreadFine("Located internal fingerprint list: " + computerImage.getId());

			//Populate sorted TreeSet from file contents.
			TreeSet<String> listFingerprints = new TreeSet<String>();
			// The output file written by the handlers is read back into a sorted set, so repeated
			// checksums collapse to one entry.
			WhitelistUtility.readChecksumFile(fingerprintFile.getCanonicalPath(), listFingerprints, false);			
			
			ServerLogger.debugThreadFine("Start transaction for fingerprint list merge.");
			transactionID = configManager.startTransaction();
			// On failure the method returns with transactionID still set, so the finally block
			// rolls the transaction back.
			if (false == WhitelistUtility.updateChecksumToComputerImage(
				listFingerprints,
				computerImage,
				fingerprintFile.getName(),
				fingerprintMetaData.getHardwareKey(),
				actionType,
				revision,
				transactionID,
				bNew))
			{
				ServerLogger.log(Level.SEVERE, 
					"Cannot update internal fingerprint list.");
				this.m_bError = true;
				return;
			}

			configManager.commitTransaction(transactionID);
			ServerLogger.debugThreadFine("Committed transaction for fingerprint list merge.");
			// Cleared after commit so the finally block does not roll back a committed
			// transaction.
			transactionID = null;
		}
		catch (NumberFormatException nfe)
		{
			this.m_bError = true;
			//Unable to determine domain/computer id.
			ServerLogger.log(Level.WARNING, "Not a GUID!");
		}
		catch ( ServerException se ) {
			this.m_bError = true;
			ServerLogger.log(Level.SEVERE, se);
		}
		catch ( Throwable t ) {
			// Any other error, runtime errors included, is logged as severe and marks the merge
			// failed rather than reaching run.
			this.m_bError = true;
			ServerLogger.log(Level.SEVERE, t);
		} finally {
			if (null != transactionID) {
				try {
					ServerLogger.log(Level.INFO, "Rollback db transaction......");
					configManager.rollbackTransaction(transactionID);
					transactionID = null;
					ServerLogger.log(Level.INFO, "Rolled back db transaction successfully.");
				} catch (ServerException e1) {
					e1.printStackTrace();
				}
			}
			// The merged output file is removed too, as .err when anything above failed.
			this.deleteFile(WhitelistUtility.INBOX_AGENT_UPLOAD, fingerprintFile);
		}		
	}
	
	
	/**
	 * Splits a legacy line at its first space into MD5 and path; for example, a 32-character hash,
	 * a space, then a path with spaces keeps the whole path. Lines with no space or a hash of
	 * another length are logged and skipped without setting m_bError.
	 */
	private void handleLegacyFingerprintLine(BufferedWriter writerAppLearn, BufferedWriter writerPickList, final String strDomainID, final String strAppData) {
		try {
			// Decide its format.
			int delimiterPos = strAppData.indexOf(DELIMITER_LEGACY);
			if (-1 == delimiterPos) {
				// Unrecognized checksum format.
				ServerLogger.log(Level.SEVERE,	"ApplicationCollector: unrecognized legacy checksum format line.");
				return;
			}
			
			// Legacy checksum format.
			String md5Hash = strAppData.substring(0, delimiterPos);
			String appPath = strAppData.substring(delimiterPos + 1);
			if (MD5_HEX_LENGTH != md5Hash.length())	{
				// Unrecognized checksum format.
				ServerLogger.log(Level.SEVERE,	"ApplicationCollector: unrecognized legacy checksum format line.");
				return;
			}
			
			// Legacy pick lists receive the MD5 hash, one per line.
			writerPickList.write(md5Hash);
			writerPickList.newLine();
			if (null != writerAppLearn)	{
				// Builds a full 26-column row in enum order: APP_HASH and CHECKSUM both hold the
				// MD5, GOLD is 1, USN and TIME_STAMP hold the markers, other fields are empty or
				// 0.
				String []dbValues = new String[SemApplicationTableFields.LAST.getValue() + 1];
				dbValues[SemApplicationTableFields.DOMAIN_ID.getValue()] = strDomainID;
				dbValues[SemApplicationTableFields.APP_HASH.getValue()] = md5Hash; 
				dbValues[SemApplicationTableFields.CHECKSUM.getValue()] = md5Hash;
				dbValues[SemApplicationTableFields.APPLICATION_PATH.getValue()] = appPath;
				dbValues[SemApplicationTableFields.GOLD.getValue()] = "1";

				dbValues[SemApplicationTableFields.APPLICATION_NAME.getValue()] = "";
				dbValues[SemApplicationTableFields.APP_DESCRIPTION.getValue()] = "";
				dbValues[SemApplicationTableFields.FILE_SIZE.getValue()] = "";
				dbValues[SemApplicationTableFields.VERSION.getValue()] = "";
				dbValues[SemApplicationTableFields.LAST_MODIFY_TIME.getValue()] = "";
				dbValues[SemApplicationTableFields.USN.getValue()] = USN_PLACEHOLDER;
				dbValues[SemApplicationTableFields.TIME_STAMP.getValue()] = LOGTIME_PLACEHOLDER; 
				dbValues[SemApplicationTableFields.DELETED.getValue()] = "0";
				dbValues[SemApplicationTableFields.RESERVED_INT1.getValue()] = "";
				dbValues[SemApplicationTableFields.RESERVED_INT2.getValue()] = "";
				dbValues[SemApplicationTableFields.RESERVED_BIGINT1.getValue()] = "";
				dbValues[SemApplicationTableFields.RESERVED_BIGINT2.getValue()] = "";
				dbValues[SemApplicationTableFields.RESERVED_CHAR1.getValue()] = "";
				dbValues[SemApplicationTableFields.RESERVED_CHAR2.getValue()] = "";
				dbValues[SemApplicationTableFields.RESERVED_VARCHAR1.getValue()] = "";
				dbValues[SemApplicationTableFields.RESERVED_BINARY.getValue()] = "";
				dbValues[SemApplicationTableFields.SHA2.getValue()] = "";
				dbValues[SemApplicationTableFields.SIGNER_NAME.getValue()] = "";
				dbValues[SemApplicationTableFields.SHA1.getValue()] = "";
				dbValues[SemApplicationTableFields.INTERESTING.getValue()] = "0";
				dbValues[SemApplicationTableFields.COMPANY_NAME.getValue()] = "";

				// Joined with backticks, the separator insertApp later splits on, so each row
				// becomes one line of the learning file.
				String buffer = StringUtilities.join(dbValues, "`", false);
				writerAppLearn.write(buffer);
				writerAppLearn.newLine();
			}
		} catch (IOException ioe) {
			// A write failure is only logged; m_bError is not set, so the file still counts as
			// processed.
			ServerLogger.log(this, ioe);
		}
	}

	private void handleFileFingerprintInfoRecord(BufferedWriter writerAppLearn, BufferedWriter writerPickList, 
			final String strDomainID, final FileFingerprintInfo fileFingerprintInfo) {
		try {
			// CSV pick lists receive the SHA-256 value rather than the MD5 used by legacy lines.
			writerPickList.write(fileFingerprintInfo.getSha256());
			writerPickList.newLine();
			if (null != writerAppLearn)	{
				// Same 26-column layout as the legacy row, filled from the CSV record: MD5 as
				// APP_HASH and CHECKSUM, SHA-256 as SHA2, plus name, path, description, size,
				// version and company.
				String []dbValues = new String[SemApplicationTableFields.LAST.getValue() + 1];
				dbValues[SemApplicationTableFields.DOMAIN_ID.getValue()] = strDomainID;
				dbValues[SemApplicationTableFields.APP_HASH.getValue()] = fileFingerprintInfo.getMd5(); 
				dbValues[SemApplicationTableFields.APPLICATION_NAME.getValue()] = fileFingerprintInfo.getAppName();
				dbValues[SemApplicationTableFields.APPLICATION_PATH.getValue()] = fileFingerprintInfo.getFilePath();
				dbValues[SemApplicationTableFields.APP_DESCRIPTION.getValue()] = fileFingerprintInfo.getFileDescription();
				dbValues[SemApplicationTableFields.CHECKSUM.getValue()] = fileFingerprintInfo.getMd5();
				dbValues[SemApplicationTableFields.FILE_SIZE.getValue()] = fileFingerprintInfo.getFileSize();
				dbValues[SemApplicationTableFields.VERSION.getValue()] = fileFingerprintInfo.getFileVersion();
				dbValues[SemApplicationTableFields.LAST_MODIFY_TIME.getValue()] = "";
				dbValues[SemApplicationTableFields.USN.getValue()] = USN_PLACEHOLDER;
				dbValues[SemApplicationTableFields.TIME_STAMP.getValue()] = LOGTIME_PLACEHOLDER; 
				dbValues[SemApplicationTableFields.DELETED.getValue()] = "0";
				dbValues[SemApplicationTableFields.RESERVED_INT1.getValue()] = "";
				dbValues[SemApplicationTableFields.RESERVED_INT2.getValue()] = "";
				dbValues[SemApplicationTableFields.RESERVED_BIGINT1.getValue()] = "";
				dbValues[SemApplicationTableFields.RESERVED_BIGINT2.getValue()] = "";
				dbValues[SemApplicationTableFields.RESERVED_CHAR1.getValue()] = "";
				dbValues[SemApplicationTableFields.RESERVED_CHAR2.getValue()] = "";
				dbValues[SemApplicationTableFields.RESERVED_VARCHAR1.getValue()] = "";
				dbValues[SemApplicationTableFields.RESERVED_BINARY.getValue()] = "";
				dbValues[SemApplicationTableFields.SHA2.getValue()] = fileFingerprintInfo.getSha256();
				dbValues[SemApplicationTableFields.SIGNER_NAME.getValue()] = "";
				dbValues[SemApplicationTableFields.SHA1.getValue()] = "";
				dbValues[SemApplicationTableFields.INTERESTING.getValue()] = "0";
				dbValues[SemApplicationTableFields.COMPANY_NAME.getValue()] = fileFingerprintInfo.getCompanyName();
				dbValues[SemApplicationTableFields.GOLD.getValue()] = "1";

				String buffer = StringUtilities.join(dbValues, "`", false);
				writerAppLearn.write(buffer);
				writerAppLearn.newLine();
			}
		} catch (IOException ioe) {
			ServerLogger.log(this, ioe);
		}
	}
}
