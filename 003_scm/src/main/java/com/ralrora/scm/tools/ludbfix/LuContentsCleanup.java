/*
 * Command-line tool that repairs LiveUpdate content folders found next to the server home. The
 * constructor does all the work: it derives the content path and calls detectBrokenLUContents,
 * which has searchFolders walk the tree and fill two lists, then deletes every zero-length file
 * and extracts each full.zip into a sibling "full" folder that is missing or empty. initLogger
 * must run before the constructor because the static logger is null until then.
 */
package com.ralrora.scm.tools.ludbfix;

import com.ralrora.scm.server.util.ScmFormatter;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.Utility;
import com.ralrora.scm.util.ZipUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;

public class LuContentsCleanup {

	public static final String CONTENT_FOLDER = "content";
	public static final String FULL_FOLDER = "full";
	public static final String FULL_FILE_NAME = "full.zip";
	/**
	 * Stays null until initLogger runs; the constructor and every helper log through it.
	 */
	private static Logger logger = null;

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
			// The content path is a sibling of serverHome's last part, e.g. serverHome C:\X\tomcat
			// gives C:\X\Inetpub\content.
			String path = serverHome.substring(0, serverHome
					.lastIndexOf(File.separator))
					+ File.separator
					+ "Inetpub"
					+ File.separator
					+ CONTENT_FOLDER;

			logger.log(Level.INFO, "Contents path is: " + path);
			detectBrokenLUContents(path);
		} catch (Exception e) {
			e.printStackTrace();
			logger.log(Level.SEVERE, e.getMessage());
		}

		logger.log(Level.INFO, "Finished.");
	}

	/**
	 * A missing path is not searched, so both lists stay empty and only the no-zero-size message
	 * is logged.
	 */
	private void detectBrokenLUContents(String path) {
		logger.log(Level.INFO, "Detecting Broken LU Contents");
		File file = new File(path);
		if (file.exists()) {
			searchFolders(file);
		}
		logger.log(Level.INFO, "Done --- Detecting Broken LU Contents");

		if (needToFixFileList.isEmpty()) {
			// Condition for ideal scenario.
			logger.log(Level.SEVERE, "No Zero size Files exists");
		}

		if (!needToFixFileList.isEmpty()) {
			File tempfile = null;
			for (int i = 0; i < needToFixFileList.size(); i++) {
				tempfile = needToFixFileList.get(i);
				logger.log(Level.SEVERE, "Deleting Zero Size File :   "
						+ tempfile.getAbsolutePath() + ":" + tempfile.length());
				Utility.delete(tempfile);

			}

		}

		// Zip handling runs after the deletions, in the order the files were found.
		if (!zipFileList.isEmpty()) {
			File tempzipfile = null;
			File fullFolder = null;

			for (int i = 0; i < zipFileList.size(); i++) {

				tempzipfile = zipFileList.get(i);

				// needs to extract and keep the files in a new folder
				String dir = tempzipfile.getAbsolutePath().substring(0,
						tempzipfile.getAbsolutePath().lastIndexOf(
								File.separator));
				// The target is the folder named "full" beside the zip file.
				fullFolder = new File(dir, FULL_FOLDER);
				if (!fullFolder.exists()) {
					logger.log(Level.SEVERE,
							"Fixing .. No Full folder for :   "
									+ fullFolder.getAbsolutePath());
					if (fullFolder.mkdirs()) {
						logger.log(Level.SEVERE,
								"Fixing .. create full folder.");
					}

					unzip(tempzipfile, fullFolder.getAbsolutePath());

				} else if (fullFolder.isDirectory()) {
					if (fullFolder.list().length == 0) {
						logger.log(Level.SEVERE,
								"Fixing .. Full folder Exists. But no files under it");
						unzip(tempzipfile, fullFolder.getAbsolutePath());
					}
				}

			}

		}

	}

	/**
	 * unzip the full.zip file in the desired location
	 * 
	 * @param zipFile
	 *            to unzip
	 * @param folderPath
	 *            where to unzip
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

	/**
	 * Recursive depth-first walk: directories are expanded, files are checked by name and size; a
	 * file can land in both lists.
	 */
	private void searchFolders(File file) {
		if (file.isDirectory()) {
			logger.log(Level.INFO, "Searching in..." + file.getName());
			String[] internalNames = file.list();
			for (int i = 0; i < internalNames.length; i++) {
				searchFolders(new File(file.getAbsolutePath() + "\\"
						+ internalNames[i]));
			}
		} else {
			logger.log(Level.INFO, "reached a file..." + file.getAbsolutePath());

			if (file.getName().equalsIgnoreCase(FULL_FILE_NAME)) {
				zipFileList.add(file);
			}
			if (file.length() == 0) {
				logger.log(Level.SEVERE,
						"Need to delete this file ...." + file.getAbsolutePath());
				needToFixFileList.add(file);
			}
		}

	}

	/**
	 * Creates the static logger and sends its output to logs/LuContentsCleanup.log under
	 * serverHome, at INFO and above.
	 */
	public static void initLogger(String serverHome) throws Exception {
		ServerLogger.setLogLevel("INFO");
		logger = Logger.getLogger(LuContentsCleanup.class.toString());
		ScmFormatter formatter = new ScmFormatter();
		int logSize = ScmProperties.getLogSize();
		String pattern = serverHome + File.separator + "logs" + File.separator
				+ "LuContentsCleanup.log";
		FileHandler fileHandler = new FileHandler(pattern, logSize, 1);
		fileHandler.setFormatter(formatter);
		fileHandler.setEncoding("UTF-8");
		fileHandler.setLevel(Level.INFO);
		logger.addHandler(fileHandler);
		logger.log(Level.INFO, "logger initialized ...");
	}

	public static void main(String[] args) {

		// Exactly one argument, the server home, is accepted.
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
