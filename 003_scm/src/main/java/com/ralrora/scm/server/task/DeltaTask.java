/*
 * Queues delta-generation requests in one static pool shared by every DeltaTask instance and, each
 * time the timer fires, takes at most one request that belongs to the running subclass and builds
 * its delta. Requests enter through addDeltaContentRequest; run() picks one, and
 * generateDeltaContent then checks the parameter files, copies and refreshes folders under the
 * subclass lock object, and calls processDelta. processDelta calls runDeltaTool, which starts
 * either mdef25builder or symdelta with the xdelta3 engine through RunCommandHandler. After a
 * successful run the MDEF output is zipped, and every successful result is signed into a ".sig"
 * file. Subclasses supply folder layout, copying, cleanup and locking through the abstract hooks.
 * Static symdelta helpers merge or apply deltas without an instance, while compress and decompress
 * options are per-instance state that catalog lookups must set before runXDeltaTool reads them.
 */
package com.ralrora.scm.server.task;

import com.ralrora.scm.common.configobject.schema.ClientDeltaSupport;
import com.ralrora.scm.common.configobject.schema.CompressParams;
import com.ralrora.scm.common.configobject.schema.DecompressParams;
import com.ralrora.scm.common.configobject.schema.DeltaOptions;
import com.ralrora.scm.common.configobject.schema.DeltaParameters;
import com.ralrora.scm.common.configobject.schema.DeltaParams;
import com.ralrora.scm.common.configobject.schema.LuClientRegistration;
import com.ralrora.scm.common.configobject.schema.LuContentCategory;
import com.ralrora.scm.common.configobject.schema.LuContentCategoryGroup;
import com.ralrora.scm.common.configobject.schema.LuRegistration;
import com.ralrora.scm.common.configobject.schema.LuSesmContentCatalog;
import com.ralrora.scm.server.liveupdate.delta.ContentDeltaManager;
import com.ralrora.scm.server.liveupdate.delta.ContentDeltaProperties;
import com.ralrora.scm.server.liveupdate.delta.FullContentRequest;
import com.ralrora.scm.server.liveupdate.delta.MergeDeltaRequest;
import com.ralrora.scm.server.util.CertUtil;
import com.ralrora.scm.server.util.ClientPackageInfo;
import com.ralrora.scm.server.util.DeltaContentUtil;
import com.ralrora.scm.server.util.LuServerUtility;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.server.util.ServerUtil;
import com.ralrora.scm.util.ICommandHandler;
import com.ralrora.scm.util.IOUtilities;
import com.ralrora.scm.util.RunCommandHandler;
import com.ralrora.scm.util.Utility;
import com.ralrora.scm.util.ZipUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Stack;
import java.util.TimerTask;
import java.util.logging.Level;
import java.util.zip.ZipException;

public abstract class DeltaTask extends TimerTask{
	
	/**
	 * Passed as the timeout argument to every RunCommandHandler.run call in this class; what zero
	 * means is decided by the command handler.
	 */
	private static final long NO_TIMEOUT = 0;
	
	/**
	 * Wraps the symdelta path, directories, patch paths and parameter strings put into symdelta
	 * command arrays; the mdef25builder command is built without quotes.
	 */
	private static final String DBL_QUOTE = "\"";
	
	public static final String TRANSLATION_FILENAME = "delta_rename.scr";
	public static final String SHORTENED_EXTENSION = ".rn";
	public static final String XML_FILE_EXTENSION = ".xml";
	public static final String PARAM_FILE_EXTENSION = ".param";
	public static final String OPTION_FILE_EXTENSION = ".opt";
	/**
	 * Used both as the -sleepschedule value for mdef25builder and as the base of its -notifysleep
	 * value.
	 */
	public static final int DEFAULT_SLEEP_SCHEDULE = 500;
	/**
	 * Method codes compared with DeltaContentRequest.getMethod(); runDeltaTool also routes
	 * negative codes to the MDEF builder.
	 */
	public static final int MDEF_METHOD = 2;
	public static final int XDELTA_METHOD = 4;
	/**
	 * Bounds the constructor clamps the configured CPU usage to, so the MDEF sleep formula (1 -
	 * cpuUsage) never goes negative or above 0.9.
	 */
	public static final double MDEFBUILDER_MIN_CPU_USAGE = 0.10;
	public static final double MDEFBUILDER_MAX_CPU_USAGE = 1.0;
	
	// Delta parameter, tool and log locations
	public static final String paramFilePath = ScmProperties.getServerHome()+File.separator+".."+File.separator+"Inetpub" +File.separator + "DeltaParam";
	/**
	 * Folder holding both symdelta.exe and mdef25builder.exe.
	 */
	public static final String deltaToolPath = ScmProperties.getServerHome() + File.separator + ".." + File.separator + "bin";
	/**
	 * Symdelta debug logs go here, one file per thread name, when the server log level is INFO or
	 * finer.
	 */
	public static final String logFolderPath = System.getProperty("catalina.home")+File.separator + "logs";
	/**
	 * Empty or null means runXDeltaTool builds default xdelta3 compress parameters; a catalog
	 * lookup can overwrite this value.
	 */
	private String deltaCmdCompressOptions = "";
	/**
	 * Empty or null makes runXDeltaTool use the default "-d -s %src% %patch% %out%" decompress
	 * template.
	 */
	private String deltaCmdDecompressOptions = "";
	public static final int MAX_FILE_LEN = 50;
	public static final String TEMP = "Temp";
	public static final String contentTemp = "daxtemp";
	/**
	 * Joined to deltaToolPath by each symdelta-running method, which then quotes the canonical
	 * form.
	 */
	public static final String SYMDELTA_EXE = "symdelta.exe";
	/**
	 * Replaced by copyLatestContent with the category names found for the latest contents; only
	 * those categories are unzipped into the export folder.
	 */
	private List<Object> luCategoryList = new ArrayList<Object>();

	protected String taskName;
	/**
	 * Always within MDEFBUILDER_MIN_CPU_USAGE..MDEFBUILDER_MAX_CPU_USAGE after construction.
	 */
	protected double cpuUsage;	// 0~1.
	/**
	 * Extra multiplier in the MDEF -notifysleep formula; unlike cpuUsage it is taken from
	 * ScmProperties unclamped.
	 */
	protected double sleepFactor;
	
	/**
	 * Static, so the content and package subclasses share one FIFO queue; every read or write
	 * synchronizes on the list itself.
	 */
	private static final List<DeltaContentRequest> deltaRequestPool = 
		new LinkedList<DeltaContentRequest>();
	
	/**
	 * Selects the 64-bit xdelta3 build on 64-bit Windows and the 32-bit one otherwise.
	 */
	private static final String XDELTA_FOLDERNAME = Utility.isX64Windows() ? "Xdelta64" : "Xdelta";
	private static final String XDELTA_EXE = "xdelta3.exe";
	/**
	 * Passed to symdelta through -xdeltapath in the encode, merge and patch commands.
	 */
	private static final String xdeltaPath =
			ScmProperties.getInstallFolder()+File.separator+"bin"+File.separator+XDELTA_FOLDERNAME+File.separator + XDELTA_EXE;
	
	/**
	 * Read once when the class loads, so later changes to the log size or count settings are not
	 * seen by symdelta commands.
	 */
	private static final String SYMDELTA_LOGFILE_SIZE = Integer.toString(ScmProperties.getLogSize());
	private static final String SYMDELTA_LOGFILE_ROTATION_COUNT = Integer.toString(ScmProperties.getLogCount());
    
	/**
	 * Clamps the configured CPU share, for example 0.05 becomes 0.10 and 1.5 becomes 1.0, while
	 * in-range values such as 0.6 stay as they are.
	 */
	public DeltaTask(String taskName){
		this.taskName = taskName;
		cpuUsage = ScmProperties.getDeltaCpuUsage();
		if (cpuUsage < MDEFBUILDER_MIN_CPU_USAGE)
			cpuUsage = MDEFBUILDER_MIN_CPU_USAGE;
		else if (cpuUsage > MDEFBUILDER_MAX_CPU_USAGE)
			cpuUsage = MDEFBUILDER_MAX_CPU_USAGE;
		sleepFactor = ScmProperties.getDeltaSleepFactor();
	}

	/**
	 * Called at the start of every run, before the disk-space check and before any request is
	 * taken from the pool.
	 */
	protected abstract void checkServerCertificate();
	/**
	 * Path of the final delta file; deltaContentExists appends ".sig" to it for the signature, and
	 * xdelta writes its patch straight to it.
	 */
	protected abstract String getDeltaFileName(DeltaContentRequest deltaContentReq);
	/**
	 * Scratch folder that generateDeltaContent deletes and recreates before each generation; for
	 * MDEF it is the folder that gets zipped.
	 */
	protected abstract String getDeltaTempDir(DeltaContentRequest deltaContentReq);
	protected abstract String getSrcDir(DeltaContentRequest deltaContentReq);
	protected abstract String getDstDir(DeltaContentRequest deltaContentReq);
	protected abstract String getDeltaDatDir();


	/**
	 * Called under the synchronization lock before a new delta is built; false ends
	 * generateDeltaContent with a warning and without a placeholder file.
	 */
	protected abstract boolean copySrcDesDirs(DeltaContentRequest deltaContentReq);
	protected abstract boolean deleteTempDirs();
	/**
	 * Checked by runDeltaTool before any tool runs; false makes it return -1.
	 */
	protected abstract boolean doesSrcDstExist(DeltaContentRequest deltaContentReq);
	/**
	 * Lock that guards the folder copy, the latest-content download and the zip-and-sign step, so
	 * tasks sharing it do not change those folders at the same time.
	 */
	protected abstract Object getSynchronizationLockObject();

	/**
	 * Reports a request as already done only when the delta file and its ".sig" file both exist
	 * with a nonzero length; run() drops such requests. The zero-byte file left after a failed
	 * attempt therefore counts as missing.
	 */
	protected boolean deltaContentExists(DeltaContentRequest deltaContentReq)
	{
		boolean exists = false;
		boolean deltaFileExists, sigFileExists;
		String deltaFileName = getDeltaFileName(deltaContentReq);
		File deltaFile = new File(deltaFileName);
		File sigFile = new File(deltaFileName + ".sig");
		
		deltaFileExists = false;
		sigFileExists = false;
		
		// Is file there and not zero length?
		
		if(deltaFile.exists() && deltaFile.length() > 0) deltaFileExists = true;
		if(sigFile.exists() && sigFile.length() > 0) sigFileExists = true;
		
		exists = deltaFileExists && sigFileExists;
		return exists;
	}
	
	/**
	 * Walks every category group, category and registration in the LiveUpdate catalog. For each
	 * client registration whose moniker is a suffix of the given one and that has delta support
	 * with at least one DeltaParams entry, it copies the first entry's compress and decompress
	 * content into this task's options. The walk does not stop at a match, so a later match
	 * overwrites an earlier one. When the catalog call throws ServerException the error is logged
	 * and the options stay as they were.
	 */
	public void loadOptionsFromLUCatalog(String moniker)
	{
		try {
			LuSesmContentCatalog contentCatalog = LuServerUtility.getLuSesmContentCatalog(null, false);
			if (contentCatalog != null) {
				// loop thru lu Category Groups
				LuContentCategoryGroup categoryGroup;
				LuContentCategory category;
				LuRegistration registration;
				for (int i = 0; i < contentCatalog.getLuContentCategoryGroupCount(); i++) {
					categoryGroup = contentCatalog.getLuContentCategoryGroup(i);
					// loop thru lu Categories
					for (int j = 0; j < categoryGroup.getLuContentCategoryCount(); j++) {
						category = categoryGroup.getLuContentCategory(j);
						// loop thru lu Registrations
						for (int k = 0; k < category.getLuRegistrationCount(); k++) {
							registration = category.getLuRegistration(k);
							LuClientRegistration clientRegistration = registration.getOptLuClientRegistration();
							if (clientRegistration != null) {
								// Suffix match: a request moniker "prefix-abc" matches a
								// registration moniker "abc".
								if (moniker.endsWith(clientRegistration.getMoniker())) {
									ClientDeltaSupport deltaSupport = clientRegistration.getOptClientDeltaSupport();
									if (null != deltaSupport) {
										int count = deltaSupport.getDeltaParamsCount();
										if (count > 0) {
											// Only the first DeltaParams entry is read; any
											// further entries are ignored.
											DeltaParams deltaParams = deltaSupport.getDeltaParams(0);
											CompressParams cp = deltaParams.getCompressParams();
											setCompressOptions(cp.getOptContent());
											DecompressParams dp = deltaParams.getDecompressParams();
											setDecompressOptions(dp.getOptContent());
										}
									}
								}
							}
						}
					}
				}
			}
		} catch (ServerException e) {
			ServerLogger.debugThread(e);
		}
	}
	public void setCompressOptions(String options)
	{
		deltaCmdCompressOptions = options;
	}

	public void setDecompressOptions(String options)
	{
		deltaCmdDecompressOptions = options;
	}
	
	public String getCompressOptions()
	{
		return deltaCmdCompressOptions;
	}

	public String getDecompressOptions()
	{
		return deltaCmdDecompressOptions;
	}
	
	/**
	 * Prepares tool parameters for one request. For MDEF and method 0 it makes sure the param
	 * folder, param file and option file exist; creation failures are only logged. It then
	 * searches the catalog for the matching client registration, where XDELTA loads the compress
	 * and decompress options into this instance and MDEF writes the catalog's parameter and option
	 * text into the two files. Both helpers return true, so a normal return is true and problems
	 * surface as exceptions that generateDeltaContent passes on to run().
	 */
	private boolean verifyParameterFiles(DeltaContentRequest deltaContentReq) throws ServerException,IOException
	{
		String moniker = deltaContentReq.getMoniker();
		String paramPath = deltaContentReq.getParamFile();
		String optionPath = deltaContentReq.getOptionFile();

		File paramFolder,paramFile, optionFile;
		paramFile = null;
		optionFile = null;
		boolean retValue = true;

		// paramFile and optionFile stay null for XDELTA, which is harmless because only the MDEF
		// branch below passes them on.
		if ((deltaContentReq.getMethod() == DeltaTask.MDEF_METHOD)
				|| (deltaContentReq.getMethod() == 0)) {

			paramFolder = new File(paramFilePath);
			if (!paramFolder.exists() && ! paramFolder.mkdirs())
			{
			    ServerLogger.log(Level.INFO, "fail to create the param folder .");
			}

			paramFile = new File(paramPath);
			if (!paramFile.exists() && !paramFile.createNewFile())
			{
			    ServerLogger.log(Level.INFO, "fail to create the param file.");
			}
			optionFile = new File(optionPath);
			if (!optionFile.exists() && !optionFile.createNewFile())
			{
			    ServerLogger.log(Level.INFO, "fail to create the option file.");
			}
		}		
		
		LuSesmContentCatalog contentCatalog = LuServerUtility.getLuSesmContentCatalog(
				null, false);
		if (contentCatalog != null) {
			// loop thru lu Category Groups
			LuContentCategoryGroup categoryGroup;
			LuContentCategory category;
			LuRegistration registration;
			for (int i = 0; i < contentCatalog.getLuContentCategoryGroupCount(); i++) {
				categoryGroup = contentCatalog.getLuContentCategoryGroup(i);
				// loop thru lu Categories
				for (int j = 0; j < categoryGroup.getLuContentCategoryCount(); j++) {
					category = categoryGroup.getLuContentCategory(j);
					// loop thru lu Registrations
					for (int k = 0; k < category.getLuRegistrationCount(); k++) {
						registration = category.getLuRegistration(k);
						LuClientRegistration clientRegistration = registration
								.getOptLuClientRegistration();
						if (clientRegistration != null) {
							if (moniker.endsWith(clientRegistration.getMoniker())) {
								ClientDeltaSupport deltaSupport = clientRegistration
										.getOptClientDeltaSupport();
								if (null != deltaSupport) {
									// Method 0 fits neither branch, so for it the catalog walk
									// only ends with retValue still true.
									if (deltaContentReq.getMethod() == DeltaTask.XDELTA_METHOD) {
										retValue = processXdeltaParams(deltaSupport);
									} 
									else if (deltaContentReq.getMethod() == DeltaTask.MDEF_METHOD) {
										retValue = processMdefDeltaParams(deltaSupport, 
												paramFile, optionFile);
									}
									// This break leaves only the registration loop; later
									// categories and groups are still searched and can match
									// again.
									if (retValue) {
										break;
									}
								}	
							}
						}
					}
				}
			}
		}		
		return retValue;		
	}
	
	/**
	 * Opening each FileOutputStream truncates its file, so the param and option files always hold
	 * only the current catalog text, and null content leaves them empty. getBytes uses the
	 * platform default charset. Each stream is closed in its own finally block.
	 */
	private boolean processMdefDeltaParams(ClientDeltaSupport deltaSupport, 
			File paramFile, File optionFile) throws ServerException,IOException
	{
		DeltaParameters deltaParams = deltaSupport.getDeltaParameters();
		OutputStream fos = new BufferedOutputStream (new FileOutputStream(paramFile));
		String paramContent = deltaParams.getOptContent();

		try {
			if (paramContent != null) 
				fos.write(paramContent.getBytes());
			fos.flush();
		} 
		finally {
			fos.close();
		}

		DeltaOptions deltaOptions = deltaSupport.getDeltaOptions();
		fos = new BufferedOutputStream (new FileOutputStream(optionFile));
		String optionalContent = deltaOptions.getOptContent();
		
		try {
			if (optionalContent != null) 
				fos.write(optionalContent.getBytes());
			fos.flush();
		} 
		finally {
			fos.close();
		}
		return true;
	}
	
	/**
	 * Same extraction as loadOptionsFromLUCatalog for one delta-support entry: the first
	 * DeltaParams supplies both option strings, and with no entries the previous options stay in
	 * place.
	 */
	private boolean processXdeltaParams(ClientDeltaSupport deltaSupport)
	{
		int count = deltaSupport.getDeltaParamsCount();
		if (count > 0) {
			DeltaParams deltaParams = deltaSupport.getDeltaParams(0);
			CompressParams cp = deltaParams.getCompressParams();
			setCompressOptions(cp.getOptContent());
			DecompressParams dp = deltaParams.getDecompressParams();
			setDecompressOptions(dp.getOptContent());
		}		
		return true;
	}

	/**
	 * Routes by method code once the subclass confirms both folders exist: negative codes and
	 * MDEF_METHOD go to mdef25builder, and XDELTA_METHOD goes to symdelta. Any other code,
	 * including 0 and 1, and a missing folder all give -1.
	 */
	protected int runDeltaTool(DeltaContentRequest deltaContentReq, String deltaTempDir, String srcDir, String dstDir, StringBuffer errBuf) 
	{
		int method = deltaContentReq.getMethod();
		if (doesSrcDstExist(deltaContentReq)) {
			if ((method < 0) || (method == DeltaTask.MDEF_METHOD)) {
				return runMdefBuilderDeltaTool(deltaContentReq, deltaTempDir, srcDir, dstDir, errBuf);
			} 
			else if (method == DeltaTask.XDELTA_METHOD) {
				return runXDeltaTool(deltaContentReq, deltaTempDir, srcDir, dstDir, errBuf);
			}
		}
		else
			ServerLogger.log(Level.INFO, "Source or Destination Folders missing for delta creation.");
		
		return -1;
	}
	
	/*
	 * Runs symdelta with the xdelta3 engine to encode the differences between srcDir and dstDir
	 * into the patch file. Compress/decompress parameters use the placeholders
	 * %src%, %dest%, %out% (compress) and %src%, %patch%, %out% (decompress).
	 */
	public int runXDeltaTool(String patchFilePath, String deltaTempDir, String srcDir, String dstDir, StringBuffer errBuf)
	{
		// Rejects null required paths before any file-system work; a null argument ends in
		// IllegalArgumentException, not a return code.
		if ( (patchFilePath == null) || (srcDir == null) || (dstDir == null) || (errBuf == null) ) {
			throw new IllegalArgumentException("One of more argument is null");
		}
		
		try {
			// Canonical paths make the logged command and the symdelta arguments absolute; failure
			// to resolve any of the three ends the call with -1 before any command is built.
			srcDir = IOUtilities.getCanonicalPath( srcDir );
			dstDir = IOUtilities.getCanonicalPath( dstDir );
			
			patchFilePath = IOUtilities.getCanonicalPath( patchFilePath );
			// Creates the parent folder of the patch file when it is missing; a failed mkdirs is
			// only logged, and the tool still runs and reports its own error.
			File patchFolder = new File( patchFilePath ).getParentFile();

			if ( ! patchFolder.exists() ) {
				ServerLogger.debugThreadFine("Output Patch folder does not exist, Creating: " + patchFolder.toString());
				if (!patchFolder.mkdirs() ) {
					ServerLogger.debugThreadSevere("Error creating patch folder: " + patchFolder.toString() + ", Patch file: " + patchFilePath);
				}
			}
		} catch (IOException e) {
			ServerLogger.debugThread(e);
			return -1;
		}		

		boolean isCanProceed = true;
		
		// Both folders are checked before returning, so a request with two bad paths logs both
		// problems.
		if( ! ContentDeltaManager.doesFullPathExists( srcDir, false ) )  {
			ServerLogger.debugThreadSevere("Error generating delta: Invalid source folder " + srcDir);
			isCanProceed = false;
		}
		if( ! ContentDeltaManager.doesFullPathExists( dstDir, false ) )  {
			ServerLogger.debugThreadSevere("Error generating delta: Invalid target folder " + dstDir);
			isCanProceed = false;
		}
		
		if ( ! isCanProceed ) {
			ServerLogger.debugThreadSevere("DeltaTask Error: Not invoking XDelta, invalid paths provided" );
			// Returned only for invalid source or target folders, which keeps this case distinct
			// from the -1 used for other failures.
			return -535429120;
		}
		
		String compressCmd = getCompressOptions();
		String decompressCmd = getDecompressOptions();
		
		int retCode = -1;
		
		// Default compress template built from the configured level, for example level 9 gives "-9
		// -f -s %src% %dest% %out%"; symdelta fills in the placeholders.
		if ( ( compressCmd == null ) || ( compressCmd.compareTo("") == 0 ) )  {
			final int XDELTA_COMPRESSION_LEVEL = ContentDeltaProperties.getContentDeltaCompressionLevel();
			compressCmd = String.format( "-%d ", XDELTA_COMPRESSION_LEVEL );
			compressCmd = compressCmd + "-f -s %src% %dest% %out%";  
		}
		
		if ( ( decompressCmd == null ) || ( decompressCmd.compareTo("") == 0 ) ) {
			decompressCmd = "-d -s %src% %patch% %out%";
		}
		
		// The array is sized for the 16 fixed arguments plus the 8 debug-log arguments that
		// enableSymdeltaDebugLogging adds under the same INFO-or-finer test, so with debugging on
		// all 24 slots are filled.
		final int NUMBER_OF_CMD_ITEMS = 
			ServerLogger.getLogLevel().intValue() <= Level.INFO.intValue()? 
					24 : 16;
		final int NUMBER_OF_CMD_ITEMS_PLUS_VERBOSE_MODE = 24;
		final String[] cmd = new String[ NUMBER_OF_CMD_ITEMS ]; 

		String symdeltaPath = deltaToolPath + File.separator + SYMDELTA_EXE;
		try {
			// On failure the unquoted, non-canonical path is used as the program name.
			symdeltaPath = DBL_QUOTE + new File( symdeltaPath ).getCanonicalPath() + DBL_QUOTE;
		} catch (IOException ex) {
			ServerLogger.debugThreadSevere( "Unable to get canonical path for: "+ symdeltaPath );
		}
		
		cmd[ 0] = symdeltaPath;
        cmd[ 1] = "-m";
        cmd[ 2] = "xdelta3";
        cmd[ 3] = "-e";
        cmd[ 4] = "-srcdir";
        cmd[ 5] = DBL_QUOTE + srcDir +DBL_QUOTE;
        cmd[ 6] = "-destdir";
        cmd[ 7] = DBL_QUOTE + dstDir +DBL_QUOTE;
        cmd[ 8] = "-patchpath";
        cmd[ 9] = DBL_QUOTE + patchFilePath + DBL_QUOTE;
        // " -A " goes in front of the compress options before quoting, so with the default
        // template cmd[11] becomes the quoted string " -A -9 -f -s %src% %dest% %out%".
        compressCmd = " -A " + compressCmd;
        cmd[10] = "-params";
        cmd[11] = DBL_QUOTE + compressCmd + DBL_QUOTE;
        cmd[12] = "-decompressparams";
        cmd[13] = DBL_QUOTE + decompressCmd + DBL_QUOTE;
        cmd[14] = "-xdeltapath";
        cmd[15] = DBL_QUOTE + xdeltaPath + DBL_QUOTE;
        // Fills slots 16 to 23 with the debug-log arguments; with 16 slots this step is skipped.
        if ( NUMBER_OF_CMD_ITEMS == NUMBER_OF_CMD_ITEMS_PLUS_VERBOSE_MODE  ) {
			enableSymdeltaDebugLogging( cmd, 16 );
		}

		// The joined string is used only for the log line below; the array itself is what gets
		// run.
		StringBuffer buff = new StringBuffer();
		for (int i = 0; i < cmd.length; i++) {
			buff.append(cmd[i]);
			buff.append(" ");
		}

		// A second plain existence check; if either folder vanished since the earlier check, the
		// call returns -1 without running the tool.
		File diskFile = new File(srcDir);
		if (! diskFile.exists()) {
			ServerLogger.debugThreadFine("srcdir doesn't exist. " + srcDir);
			return retCode;
		}
		
		diskFile = new File(dstDir);
		if (! diskFile.exists()) {
			ServerLogger.debugThreadFine("dstDir doesn't exist. " + dstDir);
			return retCode;
		}

		ServerLogger.debugThreadInfo("cmd(" + getClass().getSimpleName() + "): " + buff.toString());
		
		try {
			ICommandHandler cmdHandler = RunCommandHandler.getInstance();
			// Runs with null second and third arguments and NO_TIMEOUT. Standard output is
			// appended to errBuf, where processDelta looks for "Success!", while error output is
			// only logged; the exit code is returned either way.
			retCode = cmdHandler.run(cmd, null, null, NO_TIMEOUT);
			errBuf.append(cmdHandler.getNormalOut());
			String err = cmdHandler.getErrorOut();

			if (err != null && err.trim().length() > 0) {
				ServerLogger.debugThreadSevere("Error " + retCode + ": " + cmdHandler.getErrorOut());
			} else {
				ServerLogger.debugThreadFine("Delta generation tool returned success.");
			}
		} 
		catch (IOException e) {
			ServerLogger.debugThread(e);
			retCode = -1;
		} 
		catch (InterruptedException e) {
			// An interrupt is reported as -1 and nothing is logged.
			retCode = -1;
		}
		
		return retCode;
	}

	/**
	 * Resolves the patch path through the subclass, so symdelta writes the patch directly to the
	 * final delta file name, which is why generateDeltaContent skips zipping for XDELTA.
	 */
	public int runXDeltaTool(DeltaContentRequest deltaContentReq, String deltaTempDir, String srcDir, String dstDir, StringBuffer errBuf)
	{
		if ( (deltaContentReq == null) || (srcDir == null) || (dstDir == null) || (errBuf == null) ) {
			throw new IllegalArgumentException("One of more argument is null");
		}
		
		String patchFilePath = getDeltaFileName(deltaContentReq);
		
		return runXDeltaTool(patchFilePath, deltaTempDir, srcDir, dstDir, errBuf);
	}
	/**
	 * Merges incremental deltas into one patch file. symdelta reads the incremental delta paths
	 * from standard input, one per line.
	 */
	public static int runXDeltaMergeTool(final MergeDeltaRequest mergeRequest, StringBuffer errBuf) {
		int retCode = -1;
		String symdeltaPath = deltaToolPath + File.separator + SYMDELTA_EXE;
		try {
			symdeltaPath = DBL_QUOTE + new File(symdeltaPath).getCanonicalPath() + DBL_QUOTE;
		} catch (IOException ex) {
			ServerLogger.debugThreadSevere("Unable to get canonical path for: "+ symdeltaPath);
		}
		// Builds "symdelta -mergePathsStdin -patchpath <output> -xdeltapath <xdelta3>" plus any
		// debug-log arguments; the output path comes from the merge request.
		List<String> cmdList = new ArrayList<String>();
		cmdList.add( symdeltaPath );
		cmdList.add( "-mergePathsStdin" );

		String patchFilePath = mergeRequest.getMergeDeltaZipOutputPath();

		cmdList.add( "-patchpath" );
		cmdList.add( DBL_QUOTE + patchFilePath + DBL_QUOTE );
		cmdList.add( "-xdeltapath" );
		cmdList.add( DBL_QUOTE + xdeltaPath + DBL_QUOTE );
		enableSymdeltaDebugLogging( cmdList );
		final String[] cmd = cmdList.toArray( new String[0] );

		StringBuffer buff = new StringBuffer();
		for (int i = 0; i < cmd.length; i++) {
			buff.append(cmd[i]);
			buff.append(" ");
		}
		// The incremental paths are logged next to the command because they are not part of it and
		// reach symdelta only on standard input.
		ServerLogger.debugThreadInfo("cmd(" + DeltaTask.class.getSimpleName() + "): " + buff.toString() + " Input: " + mergeRequest.getIncrementalDeltaPathsForSymDelta() );

		try {
			ICommandHandler cmdHandler = RunCommandHandler.getInstance();
			// The five-argument run supplies the request's incremental delta path list as the
			// process's standard input.
			retCode = cmdHandler.run(cmd, null, null, NO_TIMEOUT, mergeRequest.getIncrementalDeltaPathsForSymDelta());
			errBuf.append(cmdHandler.getNormalOut());
			String err = cmdHandler.getErrorOut();

			if (err != null && err.trim().length() > 0) {
				ServerLogger.debugThreadSevere("Error " + retCode + ": " + cmdHandler.getErrorOut());
			} else {
				ServerLogger.debugThreadFine("Delta generation tool returned success.");
			}
		} catch (IOException e) {
			ServerLogger.debugThread(e);
			retCode = -1;
		} catch (InterruptedException e) {
			retCode = -1;
		}
		return retCode;
	}
	
	/**
	 * Applies the request's delta file to its source revision folder and decompresses the
	 * result into the request's full output folder.
	 */
	public static int runXDeltaPatchTool(final FullContentRequest fullRequest, StringBuffer errBuf) {
		int retCode = -1;
		// Only the temporary source revision folder is validated here; the delta file and output
		// folder are passed to symdelta without checks.
		if( ( fullRequest.getTempSrcRevFullDirPath() == null  ) || (fullRequest.getTempSrcRevFullDirPath().isEmpty() ) ) {
			throw new IllegalArgumentException("Full request object/its state is null or empty");
		}
		
		String symdeltaPath = deltaToolPath + File.separator + SYMDELTA_EXE;
		try {
			symdeltaPath = DBL_QUOTE + new File( symdeltaPath ).getCanonicalPath() + DBL_QUOTE;
		} catch (IOException ex) {
			ServerLogger.debugThreadSevere("Unable to get canonical path for: " + symdeltaPath );
		}
		List<String> cmdList = new ArrayList<String>();
		cmdList.add( symdeltaPath );
		// "-d" selects decode mode: the patch at -patchPath is applied to -srcdir and the result
		// is written to -decompressDir.
		cmdList.add( "-d" );
		cmdList.add( "-srcdir" );
		cmdList.add( DBL_QUOTE + fullRequest.getTempSrcRevFullDirPath() + DBL_QUOTE );
		cmdList.add( "-patchPath" );
		cmdList.add( DBL_QUOTE + fullRequest.getDeltaFilePath() + DBL_QUOTE );
		cmdList.add( "-decompressDir" );
		
		String outputDir = fullRequest.getFullOutputTempDir();
		cmdList.add( DBL_QUOTE + outputDir + DBL_QUOTE );
		cmdList.add( "-xdeltapath" );
		cmdList.add( DBL_QUOTE + xdeltaPath + DBL_QUOTE );
		enableSymdeltaDebugLogging( cmdList );
		final String[] cmd = cmdList.toArray( new String[0] );

		StringBuffer buff = new StringBuffer();
		for (int i = 0; i < cmd.length; i++) {
			buff.append(cmd[i]);
			buff.append(" ");
		}
		// The request's toString() output is logged as the input description.
		ServerLogger.debugThreadInfo("cmd(" + DeltaTask.class.getSimpleName() + "): " + buff.toString() + " Input: " + fullRequest );

		try {
			ICommandHandler cmdHandler = RunCommandHandler.getInstance();
			retCode = cmdHandler.run(cmd, null, null, NO_TIMEOUT);
			errBuf.append(cmdHandler.getNormalOut());
			String err = cmdHandler.getErrorOut();

			if (err != null && err.trim().length() > 0) {
				ServerLogger.debugThreadSevere("Error " + retCode + ": " + cmdHandler.getErrorOut());
			} else {
				ServerLogger.debugThreadFine("Full generation returned success.");
			}
		} catch (IOException e) {
			ServerLogger.debugThread(e);
			retCode = -1;
		} catch (InterruptedException e) {
			retCode = -1;
		}
		
		return retCode;
	}
	
	/**
	 * Applies a reverse delta to a full revision and writes the reconstituted revision
	 * into the given output folder.
	 */
	public static int runXDeltaPatchTool( final String fullRevisionSourcePath,
		final String reverseDeltaSourcePath, final String reconstitutedRevisionOutputPath, StringBuffer errBuf )
	{
		int retCode = -1;
		// Validation order: the full revision must be non-empty and exist, the reverse delta must
		// be non-empty and exist, and the output path only has to be non-empty, so symdelta may
		// receive an output folder that does not exist yet.
		if( ( fullRevisionSourcePath == null  ) || (fullRevisionSourcePath.isEmpty() ) ) {
			throw new IllegalArgumentException("fullRevisionSourcePath is null/empty");
		}
		else if ( ! ( new File( fullRevisionSourcePath ) ).exists() ) {
			throw new IllegalArgumentException("fullRevisionSourcePath is non-existent");
		}
		if( ( reverseDeltaSourcePath == null  ) || (reverseDeltaSourcePath.isEmpty() ) ) {
			throw new IllegalArgumentException("reverseDeltaSourcePath is null/empty");
		}
		else if ( ! ( new File( reverseDeltaSourcePath ) ).exists() ) {
			throw new IllegalArgumentException("reverseDeltaSourcePath is non-existent");
		}
		if( ( reconstitutedRevisionOutputPath == null  ) 
				|| reconstitutedRevisionOutputPath.isEmpty() ) 
		{
			throw new IllegalArgumentException("reconstitutedRevisionOutputPath is null/empty");
		}
		
		String symdeltaPath = deltaToolPath + File.separator + SYMDELTA_EXE;
		try {
			symdeltaPath = DBL_QUOTE + new File( symdeltaPath ).getCanonicalPath() + DBL_QUOTE;
		} catch (IOException ex) {
			ServerLogger.debugThreadSevere("Unable to get canonical path for: " + symdeltaPath );
		}
		// Same decode command layout as the request-based overload, with the three paths given
		// directly.
		List<String> cmdList = new ArrayList<String>();
		cmdList.add( symdeltaPath );
		cmdList.add( "-d" );
		cmdList.add( "-srcdir" );
		cmdList.add( DBL_QUOTE + fullRevisionSourcePath + DBL_QUOTE );
		cmdList.add( "-patchPath" );
		cmdList.add( DBL_QUOTE + reverseDeltaSourcePath + DBL_QUOTE );
		cmdList.add( "-decompressDir" );
		
		String outputDir = reconstitutedRevisionOutputPath;
		cmdList.add( DBL_QUOTE + outputDir + DBL_QUOTE );
		cmdList.add( "-xdeltapath" );
		cmdList.add( DBL_QUOTE + xdeltaPath + DBL_QUOTE );
		enableSymdeltaDebugLogging( cmdList );
		final String[] cmd = cmdList.toArray( new String[0] );

		final StringBuffer buff = new StringBuffer();
		for (int i = 0; i < cmd.length; i++) {
			buff.append(cmd[i]);
			buff.append(" ");
		}
		ServerLogger.debugThreadInfo("cmd(" + DeltaTask.class.getSimpleName() + "): " + buff.toString() 
				+ " Input: " + fullRevisionSourcePath + " " +  reverseDeltaSourcePath + " " + reconstitutedRevisionOutputPath );

		try {
			ICommandHandler cmdHandler = RunCommandHandler.getInstance();
			retCode = cmdHandler.run(cmd, null, null, DeltaTask.NO_TIMEOUT );
			errBuf.append(cmdHandler.getNormalOut());
			final String err = cmdHandler.getErrorOut();

			if (err != null && err.trim().length() > 0) {
				ServerLogger.debugThreadSevere("Error " + retCode + ": " + cmdHandler.getErrorOut());
			} else {
				ServerLogger.debugThreadFine("Full generation returned success.");
			}
		} catch (IOException e) {
			ServerLogger.debugThread(e);
			retCode = -1;
		} catch (InterruptedException e) {
			retCode = -1;
		}
		
		return retCode;
	}
	
	protected int runMdefBuilderDeltaTool(DeltaContentRequest deltaContentReq, String deltaTempDir, String srcDir, String dstDir, StringBuffer errBuf) 
	{
		// Seventeen fixed arguments, none quoted; -startnum is always 9999 and the delta output
		// goes to deltaTempDir through -patchdir.
		String[] cmd = new String[17];
		String symdeltaExe = deltaToolPath + File.separator + "mdef25builder.exe";
		cmd[0] = symdeltaExe;
		cmd[1] = "-patchdir";		
		cmd[2] = deltaTempDir;
		cmd[3] = "-srcdir";
		cmd[4] = srcDir;
		cmd[5] = "-destdir";
		cmd[6] = dstDir;
		cmd[7] = "-optional";
		cmd[8] = deltaContentReq.getOptionFile();
		cmd[9] = "-param";
		cmd[10] = deltaContentReq.getParamFile();
		cmd[11] = "-startnum";
		cmd[12] = "9999";
		int sleepfactor = DEFAULT_SLEEP_SCHEDULE;
		// Example: cpuUsage 0.5 and sleepFactor 1.0 give (1 - 0.5) * 500 * 1.0 = 250, passed as
		// -notifysleep 250; cpuUsage 1.0 gives 0.
		double sleepTime = (1-cpuUsage) * sleepfactor * sleepFactor;
		cmd[13] = "-sleepschedule";
		cmd[14] = String.valueOf( sleepfactor );
		// mdef25builder only takes an integer sleeptime
		cmd[15] = "-notifysleep";
		cmd[16] = String.valueOf( (int)sleepTime );
		
		StringBuffer buff = new StringBuffer();
		for (int i = 0; i < cmd.length; i++) {
			buff.append(cmd[i]);
			buff.append(" ");
		}
		
		// Starts at 0, so if either folder is missing the method returns 0 without running the
		// builder.
		int retCode = 0;
		File diskFile = new File(srcDir);
		if (! diskFile.exists()) {
			ServerLogger.log(Level.FINE, "srcdir doesn't exist. " + srcDir);
			return retCode;
		}
		
		diskFile = new File(dstDir);
		if (! diskFile.exists()) {
			ServerLogger.log(Level.FINE, "dstDir doesn't exist. " + dstDir);
			return retCode;
		}

		ServerLogger.log(Level.FINE, "cmd(" + getClass().getSimpleName() + "): " + buff.toString());
		
		try {
			ICommandHandler cmdHandler = RunCommandHandler.getInstance();
			// Same handler use as the xdelta path; standard output goes to errBuf for the
			// "Success!" check, and a non-empty error stream is logged as SEVERE.
			retCode = cmdHandler.run(cmd, null, null, NO_TIMEOUT);
			errBuf.append(cmdHandler.getNormalOut());
			String err = cmdHandler.getErrorOut();

			if (err != null && err.trim().length() > 0) {
				ServerLogger.log(Level.SEVERE, "Error " + retCode + ": " + cmdHandler.getErrorOut());
			} 
		} 
		catch (IOException e) {
			ServerLogger.debugThread(e);
			retCode = -1;
		} 
		catch (InterruptedException e) {
			retCode = -1;
		}				
		
		return retCode;
	}
	
	/**
	 * Default hook does nothing and reports success; processDelta returns -1 before running any
	 * tool when a subclass returns false.
	 */
	protected boolean removeAlwaysNewFilesFromSrc(String srcDir)
	{
		return true;
	}
	
	/**
	 * Default no-op; processDelta calls it right after the top-level tool run, whatever the
	 * result, and ignores its return value.
	 */
	protected boolean restoreAlwaysNewFilesToSrc(String srcDir)
	{
		return true;
	}

	/**
	 * Returns the immediate subfolders of dir in canonical form; a null from listFiles, for a
	 * non-folder or an I/O error, gives an empty list.
	 */
	private List<File> getSubDirs(File dir) throws IOException
	{
		File[] contents = dir.listFiles();
		List<File> result = new ArrayList<File>();
		if (contents != null) {
			for (int i = 0; i < contents.length; i++) {
				if (contents[i].isDirectory()) {
					result.add(contents[i].getCanonicalFile());
				}
			}
		}
		return result;
	}

	/**
	 * Strips the canonical root prefix, for example root C:\a and subfolder C:\a\b\c give "\b\c"
	 * with its leading separator. It relies on subDir being under root.
	 */
	private String getSubDirRelativeToRoot(File root, File subDir) throws IOException
	{
		String realRoot = root.getCanonicalPath();
		String realDir = subDir.getCanonicalPath();
		return realDir.substring(realRoot.length());
	}

	/**
	 * Runs the delta tool once on the source and destination roots. XDELTA stops there, since
	 * symdelta handles the whole tree. For MDEF it then walks every subfolder of the destination
	 * tree depth-first with a stack and runs the builder on each one, with the matching source
	 * subfolder and a mirrored output folder under deltaTempDir. A run passes when its exit code
	 * is 0 or its output contains "Success!", and the first failure returns -1.
	 */
	protected int processDelta(DeltaContentRequest deltaContentReq, String deltaTempDir, StringBuffer errBuf)
			throws IOException
	{
		int retCode;
		String line;

		ServerLogger.log(Level.INFO, "Starting processing of " + getClass().getSimpleName() + " request.");
		// Processing stops with -1 before any tool runs if the subclass cannot prepare the source
		// folder.
		if (! removeAlwaysNewFilesFromSrc(getSrcDir(deltaContentReq))) {
			return -1;
		}
		retCode = runDeltaTool(deltaContentReq, deltaTempDir, getSrcDir(deltaContentReq) , getDstDir(deltaContentReq), errBuf);
		restoreAlwaysNewFilesToSrc(getSrcDir(deltaContentReq));
		line = errBuf.toString();
		// A nonzero exit code is still accepted when the tool printed "Success!"; only both
		// conditions together count as failure.
		if (retCode != 0 && (line == null || line.indexOf("Success!") == -1)) {
			return -1;
		}
		
		if( deltaContentReq.getMethod() == DeltaTask.XDELTA_METHOD ) {
			return retCode;
		}
		
		// Now process sub directories
		ServerLogger.log(Level.INFO, "Top level processing of " + getClass().getSimpleName() +
				" returned successfully. Going through sub-directories.");

		File srcRoot = new File(getSrcDir(deltaContentReq));
		File dstRoot = new File(getDstDir(deltaContentReq));
		Stack<File> dirs = new Stack<File>();
		// Only destination subfolders are visited; a folder that exists only in the source tree
		// gets no run of its own.
		dirs.addAll(getSubDirs(dstRoot));
		while (dirs.size() != 0) {
			File dir = dirs.pop();
			String subDir = getSubDirRelativeToRoot(dstRoot, dir);
			File srcDir = new File(srcRoot.getCanonicalPath() + "/" + subDir);
			File deltaDir = new File(deltaTempDir + "/" + subDir);
			ServerLogger.log(Level.INFO, "DeltaTask:processDelta() - " + getClass().getSimpleName() +
					" is processing sub-director." + deltaDir.getAbsolutePath());
			// mkdirs also returns false when the folder already exists, so this failure is only
			// logged.
			if (! deltaDir.mkdirs())
			{
			    ServerLogger.log(Level.INFO, "fail to create the delta folder .");
			}
			// With no matching source subfolder, the delta subfolder just created stands in as the
			// source, so the builder compares the destination subfolder against that folder.
			if (! srcDir.exists()) {
				srcDir = new File(deltaDir.getCanonicalPath());
			}

			// The same buffer is reused for the next run, so clear it first.
			errBuf.delete(0, errBuf.length());

			// Each subfolder's output goes to its mirrored delta folder, which later becomes part
			// of the zip built by generateDeltaContent.
			retCode = runDeltaTool(deltaContentReq, deltaDir.getCanonicalPath(),
					srcDir.getCanonicalPath(), dir.getCanonicalPath(), errBuf);
			line = errBuf.toString();
			if (retCode != 0 && (line == null || line.indexOf("Success!") == -1)) {
				return -1;
			}

			// And now push all subdirectories
			Iterator<File> i = getSubDirs(dir).iterator();
			while (i.hasNext()) {
				dirs.push(i.next());
			}
		}
		
		ServerLogger.log(Level.INFO, "Finished processing of " + getClass().getSimpleName() + " request.");
		return 0;
	}
	
	/**
	 * Drives one request from parameter files to a signed delta. When a non-empty delta file
	 * already exists, copying and generation are skipped and the file is only signed again; run()
	 * gets here only when the delta or its signature is missing or empty, so this path rebuilds a
	 * lost ".sig". Otherwise it copies folders, refreshes content, runs processDelta, and zips for
	 * MDEF. Exceptions after setup are logged rather than thrown, and the finally block always
	 * leaves a delta file, which is empty on failure.
	 */
	protected void generateDeltaContent(DeltaContentRequest deltaContentReq) throws ServerException, IOException{


		if (!verifyParameterFiles(deltaContentReq))
		{
			return;
		}

		String deltaTempDir = getDeltaTempDir(deltaContentReq);
		String deltaFileName = getDeltaFileName(deltaContentReq);
		File diskTempFile = new File(deltaTempDir);
		File deltaFile = new File(deltaFileName);
		boolean deltaFileExists = deltaFile.exists() && deltaFile.length() > 0;

		if (!deltaFileExists)
		{
			// Copy failure returns before the try block, so no zero-byte placeholder is created
			// for this case.
			synchronized (getSynchronizationLockObject()) {
			    if (!copySrcDesDirs(deltaContentReq))
			    {
					// something bad happend, bail
					ServerLogger.log(Level.WARNING, "generateDeltaContent>>> fail to copy the source and destination folders.");
			  		return;
			    }
			    
			}
		}
		
		// Clearing and recreating the temp folder keeps leftovers from an earlier run out of the
		// MDEF zip.
		Utility.delete(diskTempFile);
		if (!diskTempFile.exists() && ! diskTempFile.mkdirs())
		{
		    ServerLogger.log(Level.INFO, "fail to create the temp delta folder .");
		}

		try {
			int retCode = -1;
			String line = null;
			if (deltaFileExists) {
				retCode = 0;
				line = "Success!";
				ServerLogger.log(Level.INFO, "The Delta file already exists, skip to generate the delta file again. File Name: " + deltaFile.getName());
			} else {
				synchronized (getSynchronizationLockObject()) {
					// Copy the latest contents into the destination folder for the delta process
					if (!downloadLatestContent(getDstDir(deltaContentReq), deltaContentReq, 1) && deltaContentReq.getContentOption()) {
						ServerLogger.log(Level.SEVERE, taskName + ".generateDeltaContent failed to retrieve the latest content " + deltaContentReq.toString());
						return;
					}
				}

				StringBuffer errBuf = new StringBuffer();
				// Tool runs happen outside the lock, which is held only while shared folders are
				// copied, refreshed or packaged.
				retCode = processDelta(deltaContentReq, deltaTempDir, errBuf);
				line = errBuf.toString();
				ServerLogger.debugThreadFine(this.taskName+ ".generateDeltaContent line "+line);
			}
		
			synchronized (getSynchronizationLockObject()) {
				// On failure a zero-byte delta file is left by the finally block;
				// deltaContentExists treats it as missing, so a later identical request is
				// processed again.
				if (retCode != 0 && (line == null || line.indexOf("Success!") == -1)) {
					ServerLogger.log(Level.SEVERE, taskName+ ".generateDeltaContent FAILED "+deltaContentReq.toString());
					ServerLogger.log(Level.SEVERE,"CODE "+retCode+":"+line);
					// Remove extra files, just in case.
					deleteTempDirs();
					ServerLogger.log(Level.INFO, "Deleting deltaTempDir:"+deltaTempDir);
					return;
				}
				else if (deltaFileExists || deltaContentReq.getMethod() == DeltaTask.XDELTA_METHOD) {
				} else { // mdef method: zip the temp folder into the delta file
					// Zipping to a "_tmp" name and then renaming keeps a half-written zip off the
					// final name; a failed rename is only logged, and the old file is already
					// deleted by then.
					File deltaTempFile = new File(deltaFileName + "_tmp");	
					
					ZipUtil.zipData(-1,deltaTempDir, deltaFileName+ "_tmp");

					Utility.delete(deltaFile);
					if(! deltaTempFile.renameTo(deltaFile))
					{
						ServerLogger.log(Level.INFO, "fail to renmae the temp delta file .");
					}
				}

				// Writes the signature next to the delta file with a ".sig" suffix, which
				// deltaContentExists needs before it treats the request as done.
				CertUtil SESMSigner = new CertUtil();    
                SESMSigner.signData( deltaFile.getAbsolutePath(), deltaFile.getAbsolutePath()+ ".sig", "");  
                ServerLogger.log(Level.INFO, "Delta file has been signed successfully.");
				deleteTempDirs();

				ServerLogger.debugThreadFine(this.taskName + ".generateDeltaContent Success!"+deltaContentReq.toString());
			}
		}
		catch (ZipException ze) {
			ServerLogger.log(Level.SEVERE,"generate delta exception: " + ze.toString() + " - deltaTempDir: "+deltaTempDir);
		}
		catch (Exception e) {
			ServerLogger.log(Level.SEVERE,"generate delta exception: " + e.toString());		
		} 
		finally {
			// Cleans up on every path through the try, including early returns, and creates an
			// empty delta file when none exists; an existing file is never truncated here.
			deleteTempDirs();
			try {
				if (!deltaFile.exists() && deltaFile.createNewFile())
				{
				    ServerLogger.log(Level.INFO, "" + deltaFile.getCanonicalPath() + " doesn't exist, creating 0 byte file.");
				}
			} catch (IOException ie) {
				/* ignored */
			}
		}
	}
	
	/**
	 * Queues a package delta request with the client's package options.
	 *
	 * @param dstIsDarkNetworkClient - the target is a dark network client package
	 * @param contentOption   - Generate Delta Content with the CMO Request
	 * @param isLowBw         - Low Bandwidth Package
	 */
	public void addDeltaContentRequest(String type, int method, String moniker, String srcSeqNo, String dstSeqNo, String agentId,
			Boolean dstIsDarkNetworkClient, boolean contentOption, boolean isLowBw)
	{
		ServerLogger.log(Level.INFO, "Delta generation request received(" + getClass().getSimpleName() + "): " + moniker + "," + srcSeqNo + "," + dstSeqNo
				+ ", isDarkNw: " + dstIsDarkNetworkClient + ", include content: " + contentOption + ", isLow Bandwidth package: " + isLowBw);
		// Duplicates are found with List.contains, so they depend on DeltaContentRequest.equals;
		// the check and the add happen under the pool lock, so two callers cannot both add the
		// same request.
		boolean hasSameRequest = false;
		synchronized (deltaRequestPool) {
			DeltaContentRequest deltaContentReq = new DeltaContentRequest(type, method, moniker, srcSeqNo, dstSeqNo, agentId, dstIsDarkNetworkClient, contentOption, isLowBw);
			// Applied before the duplicate check, so the comparison sees the adjusted dark-network
			// and low-bandwidth flags.
			deltaContentReq.chooseEitherLowBwOrDarkNw();
			hasSameRequest = deltaRequestPool.contains(deltaContentReq);
			if( ! hasSameRequest ) {
				deltaRequestPool.add(deltaContentReq);
			}
		}
		ServerLogger.log(Level.INFO, "Is there same request existing in request pool: " + hasSameRequest);
	}

	/**
	 * Short form without the dark-network, content and low-bandwidth flags; it uses the same
	 * de-duplication under the pool lock.
	 */
	public void addDeltaContentRequest(String type, int method, String moniker, String srcSeqNo, String dstSeqNo, String agentId)
	{
		ServerLogger.log(Level.INFO, "Delta generation request received("+getClass().getSimpleName()+"): " + moniker+","+srcSeqNo+","+dstSeqNo);
		if (agentId != null && agentId.length() > 0) {
			ServerLogger.log(Level.INFO, "CHECKSUM DEBUG! agentId=" + agentId);
		}
		boolean hasSameRequest = false;
		synchronized (deltaRequestPool) {
			DeltaContentRequest deltaContentReq = new DeltaContentRequest(type, method, moniker, srcSeqNo, dstSeqNo, agentId);
			hasSameRequest = deltaRequestPool.contains(deltaContentReq);
			if( ! hasSameRequest ) {
				deltaRequestPool.add(deltaContentReq);
			}
		}
		ServerLogger.log(Level.INFO, "Is there same request existing in request pool: " + hasSameRequest);
	}

	/**
	 * Renames the thread to taskName for this run, which also names the symdelta debug log file. A
	 * run handles at most one request: it looks at the head of the shared pool, skips requests
	 * whose delta and signature already exist, and generates the first one that still needs work.
	 * A low-disk-space check can skip the whole run, and any Throwable from the work is logged and
	 * recorded in TaskMonitor.
	 */
	@Override
	public void run(){
		String oldThreadName = Thread.currentThread().getName();
		Thread.currentThread().setName(taskName);

		TaskMonitor.start(taskName);
		// Initialize SES Server certificate
		checkServerCertificate();
		// If not enough disk space, skip this time
		if(!ServerUtil.isEnoughDiskSpace()){
			ServerLogger.debugThreadWarning(this.taskName+": There is not enough disk space! Skip this time!");
			return;
		}
		try{
			DeltaContentRequest deltaRequest = null;
			synchronized (deltaRequestPool) {
				// Requests are examined in FIFO order while the pool lock is held, so enqueuers
				// wait only during selection, not during generation.
				while( ! deltaRequestPool.isEmpty() )  {
					ServerLogger.debugThreadFine("Request pool size " + deltaRequestPool.size());

					deltaRequest = deltaRequestPool.get(0);
					// A null head is removed and the run ends, leaving later requests for the next
					// run.
					if( deltaRequest == null ) {
						deltaRequestPool.remove(0);
						return;
					}
					// Leave requests meant for the other task type in the pool for that task.
					String type = deltaRequest.getRequestType();
					if( type != null && type.equals( "GenerateDelta" ) ) {		
						String classType = getClass().getName();
						if ( classType != null && ! classType.contains( "DeltaContentTask" ) ) {
							// current class type is DeltaPackageTask!!
							return;
						}
					}
					else if( type != null && type.equals( "GeneratePackageDelta" ) ) {
						String classType = getClass().getName();
						if ( classType != null && ! classType.contains( "DeltaPackageTask" ) ) {
							// current class type is DeltaContentTask!!
							return;
						}
					}
					// Removed before the existence check, so a request whose delta and signature
					// are already complete is simply dropped and the loop moves to the next one.
					deltaRequest = deltaRequestPool.remove(0);
					if( deltaRequest != null && ! deltaContentExists( deltaRequest ) ) {
						break;
					}
					else {
						deltaRequest = null;
						// cont while loop
					}
				}

			}
			// Generation happens outside the pool lock; a request that fails isOk() is removed and
			// never processed.
			if(deltaRequest !=null && deltaRequest.isOk()){
				generateDeltaContent(deltaRequest);
			}
			
		}
		catch (Throwable t) {
			ServerLogger.log(this, t);
			TaskMonitor.setError(taskName, t);
		}
		finally {
			TaskMonitor.stop(taskName);
			Thread.currentThread().setName(oldThreadName);
		}
	}
	
	/**
	 * Rebuilds the latest LiveUpdate content in exportPath for a client package. The category
	 * list, client monikers and binary file ids are resolved from the source and destination
	 * package info. The contents are loaded into a temp folder and zipped to Content.zip, and that
	 * zip is copied and unzipped into exportPath for the categories found. With no categories,
	 * three definition zips are copied from the destination package's full folder instead. The
	 * finally block removes the copied zip, empties both work folders and deletes Contents.info
	 * from exportPath on every path.
	 */
	private boolean copyLatestContent(String exportPath, ClientPackageInfo src, ClientPackageInfo dst)
	{
		String tempPath = ScmProperties.getServerHome()+File.separator+".."+File.separator + "Inetpub" + File.separator+ "content" + File.separator+ contentTemp;
		File dirFolder = new File(LuServerUtility.getLatestPackageZipFolder());
		// The package zip folder is emptied when it exists, so the Content.zip built below is
		// never mixed with an older one.
		if (! dirFolder.exists())
		{
			if (! dirFolder.mkdirs())
			{
			    ServerLogger.log(Level.INFO, "Deltatask>> copyLatestContent: fail to create the folder.");
			}
		}
		else
			Utility.emptyDir(dirFolder.getAbsolutePath(), false);
			
		String strNewZipFileName = dirFolder+File.separator+"Content.zip";
        String destFile = exportPath+File.separator+"Content.zip";
        boolean succeeded = true;
		// Parsed before the try block, so a non-numeric type throws to downloadLatestContent,
		// which catches it and reports failure.
		int packageType = Integer.parseInt(dst.getType());
		// SNAC package type
		if (packageType == 151)
		{
			ServerLogger.log(Level.SEVERE,"Deltatask>> copyLatestContent: No content needed for SNAC.");
			return true;
		}

		try {
			List<String> categoryList;
			categoryList = DeltaContentUtil.getContentListFromMatrix(src,dst);
			// Returning inside the try still runs the finally cleanup.
			if (categoryList == null)
				return false;
			String platform = dst.getPlatformType();
			String version = dst.getContentVersion();
			boolean reduced = dst.getReduced();
			Hashtable<String, String>  clientMonikerList = LuServerUtility.getAllClientMonikors(categoryList, packageType, platform, version, reduced);
			Map<String,String> allIds = LuServerUtility.getAllBinaryFileIds(clientMonikerList);
			if (allIds != null)
			{
				File tempDir = new File(tempPath);
				if (! tempDir.exists() && ! tempDir.mkdirs())
				{
				   ServerLogger.log(Level.INFO, "Deltatask>> copyLatestContent: fail to create the folder.");
				}
				LuServerUtility.loadAllContents(allIds, tempPath, version, src.getReduced());
				boolean contentZipped = LuServerUtility.zipUpAllContents(tempPath,strNewZipFileName);
				if (contentZipped)
				{
					boolean hasLatestContent = false;
					luCategoryList = LuServerUtility.getAllCategoryNames(allIds, version, src.getReduced());
					if (luCategoryList != null && luCategoryList.size() > 0)
					{
						ServerLogger.log(Level.INFO, "DeltaTask>> copyLatestContent: retrieved latest contents->"+luCategoryList.toString());
						hasLatestContent = true;
						Utility.copyFile(strNewZipFileName, destFile);
						LuServerUtility.unzipContents(destFile, exportPath, luCategoryList);
					}
					// Fallback when no category names were found in the database for the loaded
					// ids.
					if (!hasLatestContent)
					{
						//if the given Agentid has no latest LU contents on the DB, copy latest LU contents from last full folder
						String fullDstPath = ScmProperties.getServerHome() + File.separator+".." + File.separator + "Inetpub" + File.separator + 
								"ClientPackages" + File.separator + dst.getChecksum()+ File.separator + "full";
						ServerLogger.log(Level.INFO, "DeltaTask>> copyLatestContent: Cannot retrive the latest contents from DB, so copy the contents from full folder: -> "+fullDstPath);
						// Only these three zips are restored by the fallback, and each is copied
						// only when it is missing from exportPath.
						String[] luContentsZipList = {"BashDefs.zip","IDSDefs.zip","SMRDefs.zip"};
						boolean result = restoreContentZipsFromFullFolder(fullDstPath, exportPath, luContentsZipList);
						if (!result)
						{
							ServerLogger.log(Level.INFO, "DeltaTask>> copyLatestContent: Cannot copy the LU contents from full folder!");
							succeeded = false;
						}
					}
				}
				else
					succeeded = false;
			}
			else
				succeeded = false;
		} catch (Exception e) {
			ServerLogger.log(Level.INFO, "DeltaTask>> addPackageContent: Fail to retrieve latest contents.");
			ServerLogger.log(e);
			succeeded = false;
		}
		finally
		{
			Utility.deleteFile(destFile);
			Utility.emptyDir(tempPath, true);
			Utility.emptyDir(dirFolder.getAbsolutePath(), false);
			Utility.deleteFileAnyCaseFromFolder("Contents.info",exportPath);
		}
		return succeeded;
	}
	/**
	 * Copies the listed definition zips from the full package folder into the destination folder.
	 * Each one is copied only when it is missing at the destination and is one of the three named
	 * zips, and the first failed copy returns false. A full folder that is missing or not a folder
	 * also gives false. Example: if IDSDefs.zip is already present, only BashDefs.zip and
	 * SMRDefs.zip are copied.
	 */
	private boolean restoreContentZipsFromFullFolder(String srcPatch, String destPatch, String[] luContentsZipList)
    {
		boolean result = true;
    	
    	File fullFolder = new File(srcPatch);
		if (!fullFolder.exists() || !fullFolder.isDirectory()) return false;
		
		File zipFile = null;
		
        for (String contentZipFileName : luContentsZipList)
        {
        	// These two names are always skipped even when listed.
        	if (contentZipFileName.equalsIgnoreCase("VDefs.zip") ||
        		contentZipFileName.equalsIgnoreCase("rvdefs.zip"))
        		continue;

        	zipFile = new File(destPatch +File.separator+ contentZipFileName);
			if (!zipFile.exists() && 
				(contentZipFileName.equalsIgnoreCase("BashDefs.zip") ||
				 contentZipFileName.equalsIgnoreCase("IDSDefs.zip") ||
				 contentZipFileName.equalsIgnoreCase("SMRDefs.zip") ))
			{
        		result = Utility.copyFile(srcPatch + File.separator + contentZipFileName, destPatch + File.separator + contentZipFileName);
        		if (!result)
        		{
        			return false;
        		}
			}
        }
		return result;
    }
	
	/**
	 * Treats the request's source and destination sequence numbers as package folder names under
	 * Inetpub/ClientPackages/<seq>/full and reads each package's info from there. It fails when
	 * either package info is null or when copying the latest content fails, and any exception is
	 * logged and reported as false.
	 */
	public boolean downloadLatestContent(String exportPath, DeltaContentRequest deltaContentReq, int option)
	{
		boolean succeeded = true;
		String srcDir   = deltaContentReq.getSrcSeqNo();
		String dstDir    = deltaContentReq.getDstSeqNo();

		String fullSrcPath = null, fullDstPath = null;

	    try {
            fullSrcPath = ScmProperties.getServerHome()+File.separator+".."+File.separator + "Inetpub" + File.separator+ "ClientPackages" + File.separator
            + srcDir + File.separator + "full";
            fullDstPath = ScmProperties.getServerHome() + File.separator+".." + File.separator + "Inetpub" + File.separator+ "ClientPackages" + File.separator
            + dstDir    + File.separator + "full";
            
		        ClientPackageInfo srcInfo = null, dstInfo = null;
		    
		        srcInfo = getPackagesInfo(fullSrcPath);
		        dstInfo = getPackagesInfo(fullDstPath);
		        // A null comes only from a missing package folder or an unreadable or incomplete
		        // setAid.ini; a folder without that file yields an empty ClientPackageInfo and
		        // passes this check.
		        if ((srcInfo == null) || (dstInfo == null))
		        {
		        	return false;
		        }

		        if (!copyLatestContent(exportPath,srcInfo,dstInfo))
		        {
		        	ServerLogger.log(Level.INFO, "DeltaTask>> downloadLatestContent: Fail to retrieve latest contents.");
		        	succeeded = false;
		        }
	    }
	    catch (Exception e)
	    {
	    	ServerLogger.log(Level.INFO, "DeltaTask>> downloadLatestContent: Fail to retrieve latest contents.");
	    	succeeded = false;
        }
	    
	    return succeeded;
	}	
    /**
     * Returns null only when the folder is missing. Otherwise it returns the result of loadIni for
     * the first file named setAid.ini in any letter case, which can itself be null, or an empty
     * ClientPackageInfo when no such file exists.
     */
    private ClientPackageInfo getPackagesInfo(String packageDir)
    {
        ClientPackageInfo pkgInfo	= new ClientPackageInfo();
        File pkgDir = new File(packageDir);
        if (!pkgDir.exists()) return null;
        File[] files = pkgDir.listFiles();
        if (files != null && files.length > 0)
        {
    		for (int i = 0; i < files.length; i++)
            {
                if (files[i].getName().equalsIgnoreCase("setAid.ini"))
                {
                    pkgInfo = loadIni(files[i]);
                    return pkgInfo;
                }
            }
        }
        return pkgInfo;
    }
    
    /**
     * Load contents from the .ini file.
     *
     * @param iniFile  the file that contains contents
     * @return the package info, or null if the file cannot be read or a required key is missing
     */
       public static ClientPackageInfo loadIni(File iniFile)
       {
               // Parsed with java.util.Properties, so plain key=value lines are read and an INI
               // section header line becomes a key of its own rather than scoping the keys after
               // it. PackageChecksum, PlatformType, AppType, ClientVersion and ClientMoniker are
               // required, and any one missing gives null. ReducedSize is optional, and only the
               // exact text "true" sets reduced, so "TRUE" or a missing key leaves it false.
               // Messages go to standard output rather than ServerLogger.
               ClientPackageInfo pkgInfo	= new ClientPackageInfo();
               Properties props = new Properties();
            	InputStream io = null;

            	try {
            		io = new BufferedInputStream(new FileInputStream(iniFile));
                       props.load(io);
               }
               catch (Exception ex)
               {
                       System.out.println("DeltaTask>> loadIni: Error-> Failed to read " + iniFile.getName());
                       ex.printStackTrace();
                       return null;
               }
               finally {
            	   // Closed in finally so the file handle is released even when loading fails and
            	   // null is returned.
            	   IOUtilities.closeInputStream(io);
               }
               String checksum = props.getProperty("PackageChecksum");
               if (checksum == null)
               {
                       System.out.println("DeltaTask>> loadIni: Error-> no version info in " + iniFile.getName());
                       return null;
               }
               String platform = props.getProperty("PlatformType");
               if (platform == null)
               {
                       System.out.println("DeltaTask>> loadIni: Error-> no version info in " + iniFile.getName());
                       return null;
               }
               String type = props.getProperty("AppType");
               if (type == null)
               {
                       System.out.println("DeltaTask>> loadIni: Error-> no version info in " + iniFile.getName());
                       return null;
               }
               String version = props.getProperty("ClientVersion");
               if (version == null)
               {
                       System.out.println("DeltaTask>> loadIni: Error-> no version info in " + iniFile.getName());
                       return null;
               }
               String moniker = props.getProperty("ClientMoniker");
               if (moniker == null)
               {
                       System.out.println("DeltaTask>> loadIni: Error-> no version info in " + iniFile.getName());
                       return null;
               }
               String reducedString = props.getProperty("ReducedSize");
               boolean reduced = false;
               if (reducedString == null)
               {
                       System.out.println("DeltaTask>> loadIni: Warning-> no size info in " + iniFile.getName());
               }
               else
               {
            	   if (reducedString.equals("true"))
            	   {
            		   reduced = true;
            	   }
               }
               pkgInfo.setChecksum(checksum);
               pkgInfo.setClientMoniker(moniker);
               pkgInfo.setClientVersion(version);
               pkgInfo.setPlatformType(platform);
               pkgInfo.setType(type);
               pkgInfo.setReduced(reduced);
               return pkgInfo;
       }

       /**
        * Appends eight symdelta logging arguments when the server log level is INFO or finer and
        * nothing otherwise. Debug level 4 is requested, and the log file is named after the
        * current thread, so each task writes its own SymDelta log file. The size and rotation
        * values come from the properties read when the class loaded.
        */
       private static void enableSymdeltaDebugLogging( final List<String> cmdList ) {
   		if( cmdList == null ) {
   			throw new IllegalArgumentException("cmdList argument is null");
   		}
   		if ( ServerLogger.getLogLevel().intValue() <= Level.INFO.intValue() )  {
   			cmdList.add( "-logLevel" );
   			cmdList.add( "4" ); //DEBUG
   			cmdList.add( "-logPath" );
   			cmdList.add( "\"" + logFolderPath + File.separator + "SymDelta_" + Thread.currentThread().getName() + ".log" + "\"" );
   			cmdList.add( "-logFileSize" );
   			cmdList.add( SYMDELTA_LOGFILE_SIZE );
   			cmdList.add( "-logFileRotationCount" );
   			cmdList.add( SYMDELTA_LOGFILE_ROTATION_COUNT );
   		}
   	}
   	/**
   	 * 
   	 * @param cmdArray Command-line strings array to which verbose symdelta arg will be conditionally appended, if proper debugging mode is in effect 
   	 * @param index The array index at which to start inserting the debug args to the array
   	 */
   	private static void enableSymdeltaDebugLogging( final String[] cmdArray, final int index ) {
   		// Collects the debug arguments in a temporary list and copies them into the array from
   		// index on. Example: index 16 with 8 arguments needs a length of at least 24, so a 16-slot
   		// array with debugging on throws. With debugging off the list is empty and nothing is
   		// written. A null array or negative index always throws.
   		if(  (cmdArray != null)  &&  ( index >= 0 ) ) {
	   		final List<String> dbgArgs = new ArrayList<String>();
	   		enableSymdeltaDebugLogging( dbgArgs );
	   		
	   		if ( cmdArray.length < index + dbgArgs.size() ) {
	   			throw new IllegalArgumentException("cmd array is not big enough to store Symdelta debug log arguments");
	   		}
	   		else {
	   			int ptr = index;
	   			for ( final String argument : dbgArgs ) {
	   				cmdArray[ ptr++ ] = argument;
	   			}
	   		}
	   	}
	   	else {
	   		throw new IllegalArgumentException("cmd is null, or index is negative");
	   	}
   	}
}
