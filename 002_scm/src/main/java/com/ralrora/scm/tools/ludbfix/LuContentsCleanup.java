/*
 * Command-line repair for a content folder found next to the server home: it deletes every
 * zero-length file under it and, for each full.zip whose sibling full folder is missing or empty,
 * unzips the archive into that folder. main sets up the logger, and then the constructor does all
 * the work. searchFolders fills two lists in one walk of the tree, and detectBrokenLUContents acts
 * on them. initLogger must run before the constructor, since logger is null until then.
 */
package com.ralrora.scm.tools.ludbfix;

import com.ralrora.scm.server.util.ScmFormatter;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.tools.SepmTool;
import com.ralrora.scm.util.Utility;
import com.ralrora.scm.util.ZipUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;

public class LuContentsCleanup extends SepmTool {
	public final static String CONTENT_FOLDER = "content";
	public final static String FULL_FOLDER = "full";
	public final static String FULL_FILE_NAME = "full.zip";
	/**
	 * Set only by initLogger; every other method logs through it.
	 */
	private static Logger logger;
	/**
	 * Zero-length files found by searchFolders, deleted in detectBrokenLUContents.
	 */
	ArrayList<File> needToFixFileList = new ArrayList<File>(2);
	/**
	 * Every file named full.zip, in any letter case, found by searchFolders.
	 */
	ArrayList<File> zipFileList = new ArrayList<File>(2);

	public LuContentsCleanup(String serverHome) {
		System.out.println("SEPM Server Home: " + serverHome);
		logger.log(Level.INFO, "SEPM Server Home:[" + serverHome + "]");
		try {
			// Takes the parent of serverHome and appends Inetpub and content, e.g. C:\App\tomcat
			// gives C:\App\Inetpub\content. A serverHome without a separator makes lastIndexOf
			// return -1 and substring throw, which is caught below.
			String path = serverHome.substring(0, serverHome.lastIndexOf(File.separator)) + File.separator + "Inetpub" + File.separator + CONTENT_FOLDER;
			logger.log(Level.INFO, "Contents path is: " + path);
			detectBrokenLUContents(path);
		} catch (Exception e) {
			e.printStackTrace();
			logger.log(Level.SEVERE, e.getMessage());
		}
		logger.log(Level.INFO, "Finished.");
	}
	
	private void detectBrokenLUContents(String path) {
		logger.log(Level.INFO, "Detecting Broken LU Contents");
		File file = new File(path);
		// A missing content folder leaves both lists empty, so only the log lines follow.
		if (file.exists()) {
			searchFolders(file);
		}
		logger.log(Level.INFO, "Done --- Detecting Broken LU Contents");

		if (needToFixFileList.isEmpty())
			logger.log(Level.SEVERE, "No Zero size Files exists");
		if (!needToFixFileList.isEmpty()) {
			File tempfile = null;

			for (int i = 0; i < needToFixFileList.size(); i++) {
				tempfile = needToFixFileList.get(i);
				logger.log(Level.SEVERE, "Deleting Zero Size File :   "
						+ tempfile.getAbsolutePath() + ":" + tempfile.length());
				Utility.delete(tempfile);
			}
		}
		if (!zipFileList.isEmpty()) {
			File tempzipfile = null;
			File fullFolder = null;

			for (int i = 0; i < zipFileList.size(); i++) {
				tempzipfile = zipFileList.get(i);
				// The archive's own directory; the full folder is looked for beside full.zip.
				String dir = tempzipfile.getAbsolutePath().substring(0,
						tempzipfile.getAbsolutePath().lastIndexOf(
								File.separator));
				fullFolder = new File(dir, FULL_FOLDER);
				// A missing folder is created and filled; the unzip is attempted even if mkdirs
				// fails.
				if (!fullFolder.exists()) {
					logger.log(Level.SEVERE, "Fixing .. No Full folder for :   "
							+ fullFolder.getAbsolutePath());
					if (fullFolder.mkdirs()) {
						logger.log(Level.SEVERE,
								"Fixing .. create full folder.");
					}

					unzip(tempzipfile, fullFolder.getAbsolutePath());
				} else if (fullFolder.isDirectory()) {
					String[] files = fullFolder.list();
					if (files != null) {
						if (files.length == 0) {
							logger
									.log(
											Level.SEVERE,
											"Fixing .. Full folder Exists. But no files under it");
							unzip(tempzipfile, fullFolder.getAbsolutePath());
						}
					}
				}
			}
		}
	}

	/**
	 * IOExceptions are only logged, so one failed archive does not stop the rest.
	 */
	private void unzip(File zipFile, String folderPath) {
		try {
			logger.log(Level.SEVERE, "Unzipping the file");
			ZipUtil.unzipFile(zipFile, folderPath);
		} catch (IOException ioe) {
			ioe.printStackTrace();
			logger.log(Level.SEVERE, ioe.getMessage());
		}
	}

	private void searchFolders(File file) {
		if (file.isDirectory()) {
			logger.log(Level.INFO, "Searching in..." + file.getName());
			String[] internalNames = file.list();
			if (internalNames != null) {
				for (int i = 0; i < internalNames.length; i++) {
					// Child paths are joined with a backslash, so the walk relies on Windows-style
					// paths.
					searchFolders(new File(file.getAbsolutePath()+"\\"+internalNames[i]));
				}
			}
		} else {
			logger.log(Level.INFO, "reached a file..." + file.getAbsolutePath());
			if (file.getName().equalsIgnoreCase(FULL_FILE_NAME)) {
				zipFileList.add(file);
			}
			// Checked separately from the name test, so a zero-length full.zip goes into both
			// lists.
			if (file.length() == 0) {
				logger.log(Level.SEVERE, "Need to delete this file ...." + file.getAbsolutePath());
				needToFixFileList.add(file);
			}
		}
	}

	/**
	 * Must run before the constructor: it creates the logger and attaches a UTF-8 file handler
	 * writing logs/LuContentsCleanup.log under the server home, limited to one file of logSize
	 * bytes.
	 */
	public static void initLogger(String serverHome) throws Exception {
		ServerLogger.setLogLevel("INFO");
		logger = Logger.getLogger(LuContentsCleanup.class.toString());
		
		ScmFormatter formatter = new ScmFormatter();
		// get log size
		int logSize = ScmProperties.getLogSize();
		String pattern = serverHome + File.separator + "logs"
				+ File.separator + "LuContentsCleanup.log";

		FileHandler fileHandler = new FileHandler(pattern, logSize, 1);
		fileHandler.setFormatter(formatter);
		fileHandler.setEncoding("UTF-8");
		fileHandler.setLevel(Level.INFO);
		logger.addHandler(fileHandler);
		logger.log (Level.INFO,"logger initialized ...");
	}
	
	public static void main(String[] args) {
		// Exactly one argument, the server home, is required; otherwise it logs and exits with 1.
		if (args.length != 1) {
			ServerLogger.log(Level.INFO, "Need to set the server home.");
			System.exit(1);
		}
		try {
			initLogger(args[0]);
			Thread.currentThread().setName("LuContentsCleanup");
			new LuContentsCleanup(args[0]);
		} catch (Exception ex) {
			System.err.print("Error occurred.");
			logger.log(Level.SEVERE, ex.getMessage());
			ex.printStackTrace();
			System.exit(1);
		}
	}

}
