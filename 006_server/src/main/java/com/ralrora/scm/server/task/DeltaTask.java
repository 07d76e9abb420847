/*
 * A timer task that builds delta content between two numbered content trees.
 * addDeltaContentRequest queues requests in a shared list. Each run() takes requests until it
 * finds one whose delta file is missing or empty, then generateDeltaContent writes the param and
 * option files from the registration catalog, runs processDelta under the subclass's lock, and
 * zips and signs the tmp output into the delta file. processDelta calls an external builder once
 * for the root pair and then once for each destination subdirectory, walking the tree depth-first.
 * Subclasses supply every path and the lock object.
 */
package com.ralrora.scm.server.task;

import com.ralrora.scm.common.configobject.schema.ClientDeltaSupport;
import com.ralrora.scm.common.configobject.schema.DeltaOptions;
import com.ralrora.scm.common.configobject.schema.DeltaParameters;
import com.ralrora.scm.common.configobject.schema.LuClientRegistration;
import com.ralrora.scm.common.configobject.schema.LuContentCategory;
import com.ralrora.scm.common.configobject.schema.LuContentCategoryGroup;
import com.ralrora.scm.common.configobject.schema.LuSesmContentCatalog;
import com.ralrora.scm.server.util.CertUtil;
import com.ralrora.scm.server.util.LuServerUtility;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.RunCommandHandler;
import com.ralrora.scm.util.Utility;
import com.ralrora.scm.util.ZipUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Stack;
import java.util.TimerTask;
import java.util.logging.Level;
import java.util.zip.ZipException;

public abstract class DeltaTask extends TimerTask {
	private static final long NO_TIMEOUT = 0;

	public static final String TRANSLATION_FILENAME = "delta_rename.scr";
	public static final String SHORTENED_EXTENSION = ".rn";
	public static final String PARAM_FILE_EXTENSION = ".param";
	public static final String OPTION_FILE_EXTENSION = ".opt";

	/**
	 * Passed as -sleepschedule and also used as the base of the -notifysleep value.
	 */
	public static final int DEFAULT_SLEEP_SCHEDULE = 500;

	/**
	 * Directory that verifyParameterFiles creates if missing; it is a public, non-final static, so
	 * it can be reassigned at runtime.
	 */
	public static String paramFilePath =
		ScmProperties.getServerHome()
			+ File.separator
			+ ".."
			+ File.separator
			+ "Inetpub"
			+ File.separator
			+ "DeltaParam";

	public static final int MAX_FILE_LEN = 50;

	protected String taskName;

	/**
	 * Both values are read once at construction and are used only to compute -notifysleep.
	 */
	protected double cpuUsage;
	protected double sleepFactor;

	/**
	 * Requests to be filled.
	 */
	private final List deltaRequestPool = new LinkedList();

	public DeltaTask(String taskName) {
		this.taskName = taskName;
		this.cpuUsage = ScmProperties.getDeltaCpuUsage();
		this.sleepFactor = ScmProperties.getDeltaSleepFactor();
	}

	abstract protected String getDeltaFileName(DeltaContentRequest request);

	abstract protected String getDeltaTempDir(DeltaContentRequest request);

	abstract protected String getSrcDir(DeltaContentRequest request);

	abstract protected String getDstDir(DeltaContentRequest request);

	abstract protected String getDeltaDatDir();

	abstract protected Object getSynchronizationLockObject();

	/**
	 * A zero-length file counts as absent. The finally block in generateDeltaContent leaves such a
	 * file after a failed build, so a later request for the same pair is built again.
	 */
	protected boolean deltaContentExists(DeltaContentRequest request) {
		boolean b = false;

		final String deltaFilename = getDeltaFileName(request);
		final File deltaFile = new File(deltaFilename);
		if (deltaFile.exists() && deltaFile.length() > 0)
			b = true;

		return b;
	}

	/**
	 * Creates the param directory and empty param/option files if they are missing. It then scans
	 * every group, category and registration for the first client registration whose moniker is a
	 * suffix of the request's moniker and that has delta support, overwrites both files with its
	 * content, and returns true. If the catalog is null or nothing matches, it returns false and
	 * the files are left untouched; generateDeltaContent then drops the request.
	 */
	private boolean verifyParameterFiles(DeltaContentRequest request)
		throws ServerException, IOException {
		// create the delta param directory, which holds the .param and .opt files.
		File paramFilePathObject = new File(paramFilePath);
		if (!paramFilePathObject.exists()) {
			paramFilePathObject.mkdirs();
		}

		final String moniker = request.getMoniker();
		final String paramFilename = request.getParamFile();
		final String optionFilename = request.getOptionFile();

		final File paramFile = new File(paramFilename);
		if (!paramFile.exists())
			paramFile.createNewFile();

		final File optionFile = new File(optionFilename);
		if (!optionFile.exists())
			optionFile.createNewFile();

		LuSesmContentCatalog luSesmContentCatalog =
			LuServerUtility.getLuSesmContentCatalog();
		// Iterate all content category
		if (luSesmContentCatalog != null) {
			for (int iLuContentCategoryGroup =
				0;
				iLuContentCategoryGroup
					< luSesmContentCatalog.getLuContentCategoryGroupCount();
				iLuContentCategoryGroup++) {
				LuContentCategoryGroup luContentCategoryGroup =
					luSesmContentCatalog.getLuContentCategoryGroup(
						iLuContentCategoryGroup);
				for (int iLuContentCategory =
					0;
					iLuContentCategory
						< luContentCategoryGroup
							.getLuContentCategoryCount();
					iLuContentCategory++) {
					LuContentCategory luContentCategory =
						luContentCategoryGroup.getLuContentCategory(
							iLuContentCategory);

					for (int i = 0;
						i < luContentCategory.getLuRegistrationCount();
						++i) {
						// Get one registration
						LuClientRegistration optLuClientRegistration =
							(luContentCategory.getLuRegistration(i))
								.getOptLuClientRegistration();
						if (optLuClientRegistration != null) {
							// Suffix match, e.g. a request moniker "site-abc" matches a
							// registration moniker "abc".
							if (moniker
								.endsWith(optLuClientRegistration.getMoniker())) {
								// We get it.
								ClientDeltaSupport optClientDeltaSupport =
									optLuClientRegistration
										.getOptClientDeltaSupport();
								if (optClientDeltaSupport != null) {
									// write new parameter.
									// the new object is DeltaParameter.
									DeltaParameters deltaParameters =
										((ClientDeltaSupport) optClientDeltaSupport)
											.getDeltaParameters();
									// A FileOutputStream truncates the existing file, so null
									// content leaves the file empty. getBytes uses the platform
									// default charset.
									OutputStream os =
										new FileOutputStream(paramFile);
									String content =
										deltaParameters.getOptContent();
									if (content != null)
										os.write(content.getBytes());
									os.close();

									// write new options.
									// the new object is DeltaOptions
									DeltaOptions deltaOptions =
										optClientDeltaSupport
											.getDeltaOptions();
									os = new FileOutputStream(optionFile);
									content = deltaOptions.getOptContent();
									if (content != null)
										os.write(content.getBytes());
									os.close();

									return true;
								}
							}
						}
					}
				}
			}
		}

		return false;
	}

	/**
	 * Runs mdef25builder for one directory pair.
	 * 
	 * @param request
	 * @param tmpDeltaDir
	 * @param src
	 * @param dst
	 * @param outBuff
	 * @return the tool's exit code, 0 if src or dst doesn't exist, or -1 if there's an exception.
	 */
	protected int runDeltaTool(
		DeltaContentRequest request,
		final String tmpDeltaDir,
		final String src,
		final String dst,
		StringBuffer outBuff) {

		// Passed to the tool as -startnum.
		final int maxFiles = 9999;
		// The -notifysleep value is (1 - cpuUsage) * 500 * sleepFactor, truncated to int. For
		// example, cpuUsage 0.25 and sleepFactor 2 give 0.75 * 500 * 2 = 750, and cpuUsage 1 gives
		// 0.
		final String[] cmdLineArray =
			new String[] {
				ScmProperties.getServerHome()
					+ File.separator
					+ ".."
					+ File.separator
					+ "bin"
					+ File.separator
					+ "mdef25builder.exe",
				"-patchdir",
				tmpDeltaDir,
				"-srcdir",
				src,
				"-destdir",
				dst,
				"-optional",
				request.getOptionFile(),
				"-param",
				request.getParamFile(),
				"-startnum",
				String.valueOf(maxFiles),
				"-sleepschedule",
				String.valueOf(DEFAULT_SLEEP_SCHEDULE),
				"-notifysleep",
				String.valueOf(
					(int) (((1.0 - cpuUsage)
						* DEFAULT_SLEEP_SCHEDULE
						* sleepFactor))),
				};

		// The joined string is used only for the log line; the array itself goes to the process,
		// so arguments containing spaces are not split.
		StringBuffer cmdLine = new StringBuffer();
		for (int i = 0; i < cmdLineArray.length; i++) {
			cmdLine.append(cmdLineArray[i]);
			cmdLine.append(" ");
		}

		int retVal = 0;
		// A missing directory returns 0, which every caller treats as success, so a missing tree
		// is silently skipped.
		if (!(new File(src).exists())) {
			ServerLogger.log(
				Level.FINE,
				"srcdir doesn't exist. " + src);
			return retVal;
		}
		if (!(new File(dst).exists())) {
			ServerLogger.log(
				Level.FINE,
				"dstDir doesn't exist. " + dst);
			return retVal;
		}

		ServerLogger.log(
			Level.FINE,
			"cmd(" + this.getClass().getSimpleName() + "): " + cmdLine.toString());
		try {
			final RunCommandHandler rch = new RunCommandHandler(null, null);
			retVal = rch.run(cmdLineArray, null, null, NO_TIMEOUT);

			// Normal output goes into the caller's buffer, which callers search for "Success!"
			// when the exit code is non-zero.
			outBuff.append(rch.getNormalOut());

			final String errOut = rch.getErrorOut();
			// Error output is only logged; it does not change the returned exit code.
			if (errOut != null && errOut.trim().length() > 0) {
				ServerLogger.log(
					Level.SEVERE,
					"Error "
						+ retVal
						+ ": "
						+ rch.getErrorOut());
			}
		} catch (IOException e) {
			ServerLogger.debugThread(e);
			return -1;
		} catch (InterruptedException e) {
			return -1;
		}

		return retVal;
	}

	/**
	 * Default hooks do nothing and report success; DeltaPackageTask overrides them.
	 */
	protected boolean removeAlwaysNewFilesFromSrc(String srcDir) {
		return true;
	}
	protected boolean restoreAlwaysNewFilesToSrc(String srcDir) {
		return true;
	}
	/**
	 * Returns only immediate subdirectories, canonicalized. A null listing (not a directory or an
	 * I/O error) yields an empty list.
	 */
	private List getSubDirs(File rootDir) throws IOException {
		final File[] fileArray = rootDir.listFiles();
		final List subDirs = new ArrayList();

		if (fileArray != null) {
			for (int i = 0; i < fileArray.length; i++) {
				 if (fileArray[i].isDirectory()) {
					 subDirs.add(fileArray[i].getCanonicalFile());
				 }
			}
		}

		return subDirs;
	}
	
	/**
	 * Strips the root's canonical path as a prefix, e.g. root /p/Full and sub /p/Full/a/b give
	 * "/a/b", keeping the leading separator. subDir must lie under rootDir.
	 */
	private String getSubDirRelativeToRoot(File rootDir, File subDir) throws IOException {
		final String rootDirName = rootDir.getCanonicalPath();
		final String subDirName = subDir.getCanonicalPath();
		final String dirPathAfterRoot = subDirName.substring(rootDirName.length());

		return dirPathAfterRoot;
	}
	
	/**
	 * Returns only 0 or -1. It runs the tool on the root pair, then on every destination
	 * subdirectory at any depth, stopping with -1 at the first run that neither exits 0 nor prints
	 * "Success!".
	 */
	protected int processDelta(DeltaContentRequest request, final String tmpDeltaDir, StringBuffer outbuff) throws IOException {
		ServerLogger.log(
			Level.INFO,
			"Starting processing of " 
				+ this.getClass().getSimpleName() + " request.");
		//Remove always new files from the src dirs first.
		if(! removeAlwaysNewFilesFromSrc(getSrcDir(request))) {
			// Nothing has been restored at this point; files moved before the failure stay in the
			// backup folder.
			return -1;
		}
		//generate delta file of the root directory.
		int result = runDeltaTool(request, tmpDeltaDir, getSrcDir(request), getDstDir(request), outbuff);
		//restore the always new files to the src dirs
		restoreAlwaysNewFilesToSrc(getSrcDir(request));
		
		String outputStr = outbuff.toString();
		
		//successful if result code is zero.
		//If result is non-zero but the output contains "Success!", it is
		//still considered a success.
		boolean result_ok = false;
		if( result == 0 ) 
			result_ok = true;
		else if( outputStr != null )
			if( outputStr.indexOf("Success!") != -1 )
				result_ok = true;

		if(! result_ok ) { //if failed, stop further operations and return the error code.
			return -1;
		} 
		
		//Get the list of sub directories of the dst dir.
		File srcDir = new File(getSrcDir(request));
		File dstDir = new File(getDstDir(request));
		
		// The stack gives depth-first order. Only destination subdirectories are visited, so a
		// subdirectory that exists only in the source is never passed to the tool.
		Stack stack = new Stack();
		stack.addAll(getSubDirs(dstDir));
		while(stack.size() != 0) {
			File dstSubDir = (File) stack.pop();
			String dstRelativePath = getSubDirRelativeToRoot(dstDir, dstSubDir);
		
			File srcSubDir = null;
			// The relative path keeps its leading separator, so it is appended after "/" as in
			// "<srcFull>//a/b".
			File tmp = new File(srcDir.getCanonicalPath() + "/" + dstRelativePath);
			if(tmp.exists()) {
				srcSubDir = tmp;
			}
			// Each subdirectory's output goes to the matching path inside the tmp dir, so the
			// final zip mirrors the destination tree.
			File tmpSubDir = new File(tmpDeltaDir + "/" + dstRelativePath);
			tmpSubDir.mkdirs();
			// no matching src sub dir: use the empty temp sub dir as the source
			if(srcSubDir == null || !srcSubDir.exists()) {
				// In this case the same folder is also the patch output folder in the call below.
				srcSubDir = new File(tmpSubDir.getCanonicalPath());
			}
			// The buffer is cleared so the "Success!" check sees only this run's output; on
			// return, outbuff holds only the last run's output.
			outbuff.delete(0, outbuff.length());
			// generate delta file for subDir.
			result = runDeltaTool(
				request, 
				tmpSubDir.getCanonicalPath(),
				srcSubDir.getCanonicalPath(), 
				dstSubDir.getCanonicalPath(), 
				outbuff);
	
			outputStr = outbuff.toString();
			
			//successful if there's no error code or the output has success message string

			result_ok = false;
			if( result == 0 ) 
				result_ok = true;
			else if( outputStr != null )
				if( outputStr.indexOf("Success!") != -1 )
					result_ok = true;
			
			if(! result_ok ) { //if failed, stop further operations and return the error code.
				return -1;
			}			
			//add subdirs of dstSubDir into the stack
			Iterator subDirIterator = getSubDirs(dstSubDir).iterator();
			while(subDirIterator.hasNext()) {
				File f = (File)subDirIterator.next();
				stack.push(f);
			}
		}
		
		ServerLogger.log(
			Level.INFO,
			"Finished processing of " 
				+ this.getClass().getSimpleName() + " request.");
		
		return 0;
	}

	protected void generateDeltaContent(DeltaContentRequest request)						
		throws ServerException, IOException {
		// Returns before the try, so no zero-byte delta file is created when no registration
		// matches.
		if (!verifyParameterFiles(request))
			return;

		final String tmpContentDir = getDeltaTempDir(request);
		final String deltaFilename = getDeltaFileName(request);
		final File tmpContentDirFile = new File(tmpContentDir);
		final File deltaFile = new File(deltaFilename);

		// File.delete removes only an empty directory; the mkdirs that follows makes sure the
		// folder exists either way.
		if (tmpContentDirFile.exists())
			tmpContentDirFile.delete();

		if (!tmpContentDirFile.exists())
			tmpContentDirFile.mkdirs();

		try {
			StringBuffer outBuff = new StringBuffer();

			synchronized (getSynchronizationLockObject()) {
				int result = processDelta(request, tmpContentDir, outBuff);
				String outbuffLine = outBuff.toString();
				ServerLogger.debugThreadFine(
					taskName
						+ ".generateDeltaContent line "
						+ outbuffLine);

				boolean result_ok = false;
				// This repeats the success rule on processDelta's code (0 or -1) and on the final
				// buffer contents.
				if( result == 0 ) 
					result_ok = true;
				else if( outbuffLine != null )
					if( outbuffLine.indexOf("Success!") != -1 )
						result_ok = true;

				if(! result_ok ) { //non-zero code and no success message in the output
					ServerLogger.log(
						Level.SEVERE,
						taskName
							+ ".generateDeltaContent FAILED "
							+ request.toString());
					ServerLogger.log(
						Level.SEVERE,
						"CODE "
							+ result
							+ ":"
							+ outbuffLine);
					// No delta file is written on this path, so the finally block leaves a
					// zero-byte placeholder.
					Utility.deleteDir(tmpContentDir);
					ServerLogger.log(
						Level.INFO,
						"Deleting deltaTempDir:"
							+ tmpContentDir);

				} else {
					// The zip is built under "<name>_tmp" and renamed over the target only once
					// complete. The old file is deleted first because File.renameTo can fail when
					// the target exists.
					final File tmpDeltaFile =
						new File(deltaFilename + "_tmp");
					ZipUtil.zipData(
						-1,
						tmpContentDir,
						deltaFilename + "_tmp");
					if (deltaFile.exists())
						deltaFile.delete();
					tmpDeltaFile.renameTo(deltaFile);
					CertUtil cu = new CertUtil();
					// The signature is written beside the delta as "<deltaFile>.sig".
					cu.SignData(
						deltaFile.getAbsolutePath(),
						deltaFile.getAbsolutePath() + ".sig",
						"");

					// Check and delete the temp dir.
					if (tmpContentDirFile.exists()) {
						ServerLogger.log(
							Level.INFO,
							"Deleting deltaTempDir(2):"
								+ tmpContentDir);
						Utility.deleteDir(tmpContentDir);
					}
					ServerLogger.debugThreadFine(
						taskName
							+ ".generateDeltaContent Success!"
							+ request.toString());
				}
			}
		} catch (ZipException e) {
			ServerLogger.log(
				Level.SEVERE,
				"generate delta exception: "
					+ e.toString()
					+ " - deltaTempDir: "
					+ tmpContentDir);
		} catch (Exception e) {
			ServerLogger.log(
				Level.SEVERE,
				"generate delta exception: " + e.toString());
		} finally {
			// Guarantees a delta file exists afterwards; an IOException while creating it is
			// ignored.
			try {
				if (!deltaFile.exists()) {
					ServerLogger.log(
						Level.INFO,
						""
							+ deltaFile.getCanonicalPath()
							+ " doesn't exist, creating 0 byte file.");
					deltaFile.createNewFile();
				}
			} catch (IOException ioe) {
			}
		}
	}

	/**
	 * Duplicate requests are queued as given; run() discards them once their delta file is
	 * non-empty.
	 */
	public void addDeltaContentRequest(
		String fromIndex,
		String toIndex,
		String moniker) {
		ServerLogger.log(
			Level.INFO,
			"Delta generation request received("
				+ this.getClass().getSimpleName()
				+ "): "
				+ fromIndex
				+ ","
				+ toIndex
				+ ","
				+ moniker);
		synchronized (deltaRequestPool) {
			DeltaContentRequest deltaContentRequest =
				new DeltaContentRequest(fromIndex, toIndex, moniker);
			deltaRequestPool.add(deltaContentRequest);
		}
	}

	/**
	 * Handles at most one request per timer tick, leaving the rest queued for later runs.
	 */
	public void run() {
		String origName = Thread.currentThread().getName();
		Thread.currentThread().setName(taskName);
		TaskMonitor.start(taskName);

		try {
			DeltaContentRequest request = null;
			synchronized (deltaRequestPool) {
				while (deltaRequestPool != null
					&& !deltaRequestPool.isEmpty())
				{
					ServerLogger.debugThreadFine(
						"Request pool size "
							+ deltaRequestPool.size());
					request =
							(DeltaContentRequest) deltaRequestPool.remove(0);
					// Already-built requests are discarded with a 10 ms sleep each, all while
					// holding the pool lock, so addDeltaContentRequest blocks during this scan.
					if (request == null
						|| (request != null && deltaContentExists(request)))
					{
						request = null;
						try {
							Thread.sleep(10);
						} catch (InterruptedException e) {
							// no big deal...
						}
					} else
						break;
				}
			}

			// The build runs outside the pool lock, so new requests can be queued during a long
			// build.
			if (request != null)
				generateDeltaContent(request);
		} catch (Throwable e) {
			ServerLogger.log(this, e);
			TaskMonitor.setError(taskName, e);
		} finally {
			TaskMonitor.stop(taskName);
			Thread.currentThread().setName(origName);
		}
	}
}
