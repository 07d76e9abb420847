/*
 * Builds binary delta packages between two stored revisions of client content or packages. It runs
 * as a timer task that drains a static request queue shared by every subclass. Requests enter
 * through addDeltaContentRequest, and each run takes at most one pending request. For that request
 * it prepares tool parameters from the content catalog, copies the source and destination trees,
 * optionally refreshes destination content, and launches an external delta tool; it then zips the
 * output for methods other than XDELTA, signs the delta and may delete the oldest stored delta.
 * Subclasses supply the directory layout, file naming, tree copying and the lock object that
 * serialises the copy, download and finishing steps. Static helpers also drive the symdelta
 * executable directly to merge deltas and to decode a delta into a full revision.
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
import com.ralrora.scm.util.ErrorCode;
import com.ralrora.scm.util.ICommandHandler;
import com.ralrora.scm.util.IOUtilities;
import com.ralrora.scm.util.PackageUtil;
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
import java.nio.charset.Charset;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.SortedMap;
import java.util.Stack;
import java.util.TimerTask;
import java.util.logging.Level;
import java.util.zip.ZipException;

/**
 * Each Timer invocation of run processes at most one queued request. Subclasses decide where
 * source, destination, temp and delta files live, how the delta files for a version are listed,
 * and how trees are copied. They also decide which object is locked around copying, content
 * download and the final zip-and-sign step, so instances that return the same lock object
 * serialise those steps.
 */
public abstract class DeltaTask extends TimerTask {
    /**
     * Passed as the timeout argument to every external tool invocation in this class.
     */
    private static final long    NO_TIMEOUT                         = 0;
    private static final String  DBL_QUOTE                          = "\"";

    public static final String   TRANSLATION_FILENAME               = "delta_rename.scr";
    public static final String   SHORTENED_EXTENSION                = ".rn";

    // File type extension
    public static final String   XML_FILE_EXTENSION                 = ".xml";
    public static final String   PARAM_FILE_EXTENSION               = ".param";
    public static final String   OPTION_FILE_EXTENSION              = ".opt";
    /**
     * Sent to the MDEF builder as its -sleepschedule value, and used as the base of the
     * -notifysleep value computed from cpuUsage and sleepFactor.
     */
    public static final int      DEFAULT_SLEEP_SCHEDULE             = 500;

    /**
     * Method codes compared against DeltaContentRequest.getMethod(). runDeltaTool also sends any
     * negative method to the MDEF builder, and verifyParameterFiles treats method 0 like MDEF when
     * it creates the parameter files.
     */
    public static final int      MDEF_METHOD                        = 2;
    public static final int      XDELTA_METHOD                      = 4;

    /**
     * Bounds that the constructor clamps the configured delta CPU usage into; at the upper bound
     * the MDEF builder's computed notify sleep becomes zero.
     */
    public static final double   MDEFBUILDER_MIN_CPU_USAGE          = 0.1;
    public static final double   MDEFBUILDER_MAX_CPU_USAGE          = 1.0;

    /**
     * Age limits compared against the integer keys returned by getDeltaFileNamesForVersion. A
     * delta whose key is below the minimum counts as already present in deltaContentExists, and
     * after a run the entry with the largest key is deleted once that key exceeds the maximum.
     */
    protected static final int   DELTA_MIN_INTERVAL_IN_DAYS              = 30;
    protected static final int   DELTA_MAX_INTERVAL_IN_DAYS              = 60;

    /**
     * These paths are computed once, when the class loads, from the server home's parent folder,
     * so later property changes do not reach them. paramFilePath is the folder that
     * verifyParameterFiles creates for MDEF parameter files, and deltaToolPath holds both the MDEF
     * builder and symdelta.
     */
    public static final String   paramFilePath                      = ScmProperties.getServerHome() + File.separator + ".." + File.separator + "Inetpub" + File.separator + "DeltaParam";
    public static final String   deltaToolPath                      = ScmProperties.getServerHome() + File.separator + ".." + File.separator + "bin";
    /**
     * Symdelta log files go here. String concatenation turns an unset catalina.home property into
     * the text null at the start of the path.
     */
    public static final String   logFolderPath                      = System.getProperty("catalina.home") + File.separator + "logs";
    /**
     * Options passed to the xdelta path of symdelta. loadOptionsFromLUCatalog or
     * processXdeltaParams fill them from the content catalog, and runXDeltaTool replaces a null or
     * empty value with built-in defaults. Because they are instance fields, each task keeps its
     * own pair.
     */
    private String               deltaCmdCompressOptions            = "";
    private String               deltaCmdDecompressOptions          = "";
    // The max file length
    public static final int      MAX_FILE_LEN                       = 50;

    public static final String   TEMP                               = "Temp";
    public static final String   contentTemp                        = "daxtemp";
    /**
     * Replaced by the category names found on each copyLatestContent call; those names select
     * which categories are unzipped into the export folder.
     */
    private List<Object>         luCategoryList                     = new ArrayList<>();

    public static final String   SYMDELTA_EXE                       = "symdelta.exe";

    /**
     * Used as the thread name while run executes, as the TaskMonitor key and as a log prefix.
     * Through the thread name it also ends up in the symdelta log file name.
     */
    protected String             taskName;
    /**
     * Both are read only by runMdefBuilderDeltaTool, to compute the builder's notify sleep time.
     */
    protected double             cpuUsage;
    protected double             sleepFactor;

    /**
     * Request queue shared by every DeltaTask instance and subclass. All access synchronises on
     * the list itself. Requests are appended at the tail and taken from index 0, so they are
     * served in arrival order unless a head request is dropped or left for another task kind.
     */
    private static final List<DeltaContentRequest> deltaRequestPool = new LinkedList<>();
    /**
     * The folder, and so xdeltaPath, is chosen once at class load by whether the host is 64-bit
     * Windows.
     */
    private static final String   XDELTA_FOLDERNAME                 = Utility.isX64Windows() ? "Xdelta64" : "Xdelta";
    private static final String   XDELTA_EXE                        = "xdelta3.exe";
    private static final String   xdeltaPath                        = ScmProperties.getInstallFolder() + File.separator + "bin" + File.separator + XDELTA_FOLDERNAME + File.separator + XDELTA_EXE;
    /**
     * Read from ScmProperties once at class load and passed to symdelta as text arguments; the
     * deletion days go to the merge command only.
     */
    private static final String   SYMDELTA_LOGFILE_SIZE             = Integer.toString(ScmProperties.getLogSize());
    private static final String   SYMDELTA_LOGFILE_ROTATION_COUNT   = Integer.toString(ScmProperties.getLogCount());
    private static final int      SYMDELTA_DELETE_MERGE_FILE_DELETION_DAYS = ScmProperties.getDeltaMergeFilesDeletionDays();

    protected abstract void checkServerCertificate();

    protected abstract String generateDeltaFileName(DeltaContentRequest deltaContentReq);

    protected abstract SortedMap<Integer, String> getDeltaFileNamesForVersion(DeltaContentRequest deltaContentReq);

    protected abstract String getDeltaTempDir(DeltaContentRequest deltaContentReq);

    protected abstract String getSrcDir(DeltaContentRequest deltaContentReq);

    protected abstract String getDstDir(DeltaContentRequest deltaContentReq);

    protected abstract String getDeltaDatDir();

    protected abstract boolean copySrcDesDirs(DeltaContentRequest deltaContentReq);

    protected abstract boolean deleteTempDirs();

    protected abstract boolean doesSrcDstExist(DeltaContentRequest deltaContentReq);

    protected abstract Object getSynchronizationLockObject();

    /**
     * CPU usage and sleep factor are read from ScmProperties at construction, so a task keeps the
     * values in force when it was created.
     */
    public DeltaTask(String taskName) {
        this.taskName = taskName;

        // cpu usage should be between [MDEFBUILDER_MIN_CPU_USAGE,
        // MDEFBUILDER_MAX_CPU_USAGE]
        cpuUsage = ScmProperties.getDeltaCpuUsage();
        // Example: 0.05 is raised to 0.1, 1.5 is lowered to 1.0, and 0.4 is kept unchanged.
        if (cpuUsage < MDEFBUILDER_MIN_CPU_USAGE)
            cpuUsage = MDEFBUILDER_MIN_CPU_USAGE;
        else if (cpuUsage > MDEFBUILDER_MAX_CPU_USAGE)
            cpuUsage = MDEFBUILDER_MAX_CPU_USAGE;

        // The sleep factor is used as configured, with no range check.
        sleepFactor = ScmProperties.getDeltaSleepFactor();
    }

    /**
     * Reports whether a usable delta for the request is already on disk, which lets run discard
     * the request without regenerating it. Only the entry with the smallest key in the sorted map
     * is checked. It needs a non-empty delta file, a key below DELTA_MIN_INTERVAL_IN_DAYS, and a
     * non-empty companion .sig file. An empty map gives false, and so does a zero-byte placeholder
     * left by generateDeltaContent.
     */
    protected boolean deltaContentExists(DeltaContentRequest deltaContentReq) {
        boolean exists = false;
        boolean deltaFileExists = false;
        boolean sigFileExists = false;

        SortedMap<Integer, String> deltaFiles = getDeltaFileNamesForVersion(deltaContentReq);
        if (!deltaFiles.isEmpty()) {
            String latestDeltaFileName = deltaFiles.get(deltaFiles.firstKey());
            File deltaFile = new File(latestDeltaFileName);
            File sigFile = new File(latestDeltaFileName + ".sig");
        
            // Example: keys {5, 40} check only the file under key 5, which passes the age test;
            // keys {35} fail it even if the file and signature exist.
            if (deltaFile.exists() && deltaFile.length() > 0 && deltaFiles.firstKey() < DELTA_MIN_INTERVAL_IN_DAYS)
                deltaFileExists = true;
            if (sigFile.exists() && sigFile.length() > 0)
                sigFileExists = true;
            exists = deltaFileExists && sigFileExists;
        }
    
        return exists;
    }

    /**
     * Copies compress and decompress options from the content catalog into this task. It walks
     * every group, category and registration, looking for client registrations whose moniker is a
     * suffix of the given moniker and that have delta support with at least one DeltaParams entry.
     * For each such match it takes the first entry, and a later match overwrites an earlier one. A
     * ServerException while reading the catalog is only logged, leaving the options unchanged. A
     * missing compress or decompress block throws IllegalStateException.
     */
    public void loadOptionsFromLUCatalog(String moniker) {
        try {
            LuSesmContentCatalog contentCatalog = LuServerUtility.getLuSesmContentCatalog(null, false);
            if (contentCatalog != null) {
                for (int i = 0; i < contentCatalog.getLuContentCategoryGroupCount(); i++) {
                    LuContentCategoryGroup categoryGroup = contentCatalog.getLuContentCategoryGroup(i);
                    for (int j = 0; j < categoryGroup.getLuContentCategoryCount(); j++) {
                        LuContentCategory category = categoryGroup.getLuContentCategory(j);
                        for (int k = 0; k < category.getLuRegistrationCount(); k++) {
                            LuRegistration registration = category.getLuRegistration(k);
                            LuClientRegistration clientRegistration = registration.getOptLuClientRegistration();
                            if (clientRegistration == null)
                                continue;
                            // Suffix match: a request moniker ABC_XYZ matches a registration
                            // moniker XYZ.
                            if (moniker.endsWith(clientRegistration.getMoniker())) {
                                ClientDeltaSupport deltaSupport = clientRegistration.getOptClientDeltaSupport();
                                if (deltaSupport != null) {
                                    int count = deltaSupport.getDeltaParamsCount();
                                    if (count > 0) {
                                        DeltaParams deltaParams = deltaSupport.getDeltaParams(0);
                                        CompressParams cp = deltaParams.getCompressParams();
                                        if (cp == null) {
                                            throw new IllegalStateException("DeltaTask>loadOptionsFromLUCatalog>>cp was null");
                                        }
                                        setCompressOptions(cp.getOptContent());
                                        DecompressParams dp = deltaParams.getDecompressParams();
                                        if (dp == null) {
                                            throw new IllegalStateException("DeltaTask>loadOptionsFromLUCatalog>>dp was null");
                                        }
                                        setDecompressOptions(dp.getOptContent());
                                    }
                                }
                            } // end if (moniker.endsWith(clientRegistration.getMoniker())) {
                        } // end for (int k = 0; k <
                          // category.getLuRegistrationCount(); k++) {
                    }// end for (int j = 0; j <
                     // categoryGroup.getLuContentCategoryCount()
                } // end for (int i = 0; i <
                  // contentCatalog.getLuContentCategoryGroupCount(); i++) {
            } // end if (contentCatalog != null)
        } catch (ServerException e) {
            ServerLogger.debugThread(e);
        }
    }

    public void setCompressOptions(String s) {
        deltaCmdCompressOptions = s;
    }

    public void setDecompressOptions(String s) {
        deltaCmdDecompressOptions = s;
    }

    public String getCompressOptions() {
        return deltaCmdCompressOptions;
    }

    public String getDecompressOptions() {
        return deltaCmdDecompressOptions;
    }

    /**
     * Prepares the tool parameters for a request before generation. For the MDEF method or method
     * 0, it first makes sure the parameter folder and the request's param and option files exist,
     * creating empty ones. It then scans the catalog the same way loadOptionsFromLUCatalog does.
     * For each matching registration with delta support it either sets the xdelta options in
     * memory or rewrites the MDEF param and option files. Both helpers return true or throw, so
     * the result is true unless an exception escapes; folder or file creation failures are only
     * logged.
     */
    private boolean verifyParameterFiles(DeltaContentRequest deltaContentReq) throws ServerException, IOException {
        String moniker = deltaContentReq.getMoniker();
        String paramPath = deltaContentReq.getParamFile();
        String optionPath = deltaContentReq.getOptionFile();
        File paramFile = null;
        File optionFile = null;
        boolean retValue = true;
        // Files are created here even for method 0, although the catalog step below writes their
        // content only for MDEF_METHOD.
        if (deltaContentReq.getMethod() == DeltaTask.MDEF_METHOD || deltaContentReq.getMethod() == 0) {
            File paramFolder = new File(paramFilePath);
            if (!paramFolder.exists()) {
                if (!paramFolder.mkdirs()) {
                    ServerLogger.log(Level.INFO, "fail to create the param folder .");
                }
            }
            paramFile = new File(paramPath);
            if (!paramFile.exists()) {
                if (!paramFile.createNewFile()) {
                    ServerLogger.log(Level.INFO, "fail to create the param file.");
                }
            }
            optionFile = new File(optionPath);
            if (!optionFile.exists()) {
                if (!optionFile.createNewFile()) {
                    ServerLogger.log(Level.INFO, "fail to create the option file.");
                }
            }
        }
        LuSesmContentCatalog contentCatalog = LuServerUtility.getLuSesmContentCatalog(null, false);
        if (contentCatalog != null) {
            for (int i = 0; i < contentCatalog.getLuContentCategoryGroupCount(); i++) {
                LuContentCategoryGroup categoryGroup = contentCatalog.getLuContentCategoryGroup(i);
                for (int j = 0; j < categoryGroup.getLuContentCategoryCount(); j++) {
                    LuContentCategory category = categoryGroup.getLuContentCategory(j);
                    for (int k = 0; k < category.getLuRegistrationCount(); k++) {
                        LuRegistration registration = category.getLuRegistration(k);
                        LuClientRegistration clientRegistration = registration.getOptLuClientRegistration();
                        if (clientRegistration == null)
                            continue;
                        if (moniker.endsWith(clientRegistration.getMoniker())) {
                            ClientDeltaSupport deltaSupport = clientRegistration.getOptClientDeltaSupport();
                            if (deltaSupport != null) {
                                // Methods other than XDELTA_METHOD and MDEF_METHOD leave retValue
                                // unchanged.
                                if (deltaContentReq.getMethod() == XDELTA_METHOD)
                                    retValue = processXdeltaParams(deltaSupport);
                                else if (deltaContentReq.getMethod() == MDEF_METHOD)
                                    retValue = processMdefDeltaParams(deltaSupport, paramFile, optionFile);
                                // This break leaves only the registration loop; scanning resumes
                                // with the next category, so matches there are processed as well.
                                if (retValue)
                                    break;
                            } // end if (deltaSupport != null)
                        } // end if (moniker.endsWith(clientRegistration.getMoniker()))
                    } // end for (int k = 0; k < category.getLuRegistrationCount();
                      // k++) {
                } // end for (int j = 0; j < categoryGroup.getLuContentCategoryCount();
                  // j++) {
            } // end for (int i = 0; i <
              // contentCatalog.getLuContentCategoryGroupCount(); i++) {
        } // end if (contentCatalog != null)
        return retValue;
    } // end verifyParameterFiles()

    /**
     * Overwrites the param file with the catalog's DeltaParameters content, then the option file
     * with its DeltaOptions content, each encoded in the platform default charset. A null content
     * leaves an empty file. The options block is checked only after the param file has been
     * written, so a missing block throws with the param file already replaced. Each stream is
     * closed in a finally block even when a write fails.
     */
    private boolean processMdefDeltaParams(ClientDeltaSupport deltaSupport, File paramFile, File optionFile) throws ServerException, IOException {
        // DeltaParameters
        DeltaParameters deltaParams = deltaSupport.getDeltaParameters();
        if (deltaParams == null) {
            throw new IllegalStateException("DeltaTask>processMdefDeltaParams>>deltaParams was null");
        }
        OutputStream fos = new BufferedOutputStream(new FileOutputStream(paramFile));
        String paramContent = deltaParams.getOptContent();
        try {

            if (paramContent != null) {
                fos.write(paramContent.getBytes(Charset.defaultCharset()));
            }
            fos.flush();
        } finally {
            fos.close();
        }
        // DeltaOptions
        DeltaOptions deltaOptions = deltaSupport.getDeltaOptions();
        if (deltaOptions == null) {
            throw new IllegalStateException("DeltaTask>processMdefDeltaParams>>deltaOptions was null");
        }
        fos = new BufferedOutputStream(new FileOutputStream(optionFile));
        String optionalContent = deltaOptions.getOptContent();
        try {
            if (optionalContent != null) {
                fos.write(optionalContent.getBytes(Charset.defaultCharset()));
            }
            fos.flush();
        } finally {
            fos.close();
        }
        return true;
    }

    /**
     * Reads only the first DeltaParams entry; with no entries the current options stay as they
     * are. Returns true whenever it does not throw.
     */
    private boolean processXdeltaParams(ClientDeltaSupport deltaSupport) {
        int count = deltaSupport.getDeltaParamsCount();
        if (count > 0) {
            DeltaParams deltaParams = deltaSupport.getDeltaParams(0);

            // CompressParams
            CompressParams cp = deltaParams.getCompressParams();
            if (cp == null) {
                throw new IllegalStateException("DeltaTask>processXdeltaParams>>cp was null");
            }
            setCompressOptions(cp.getOptContent());

            // DecompressParams
            DecompressParams dp = deltaParams.getDecompressParams();
            if (dp == null) {
                throw new IllegalStateException("DeltaTask>processXdeltaParams>>dp was null");
            }
            setDecompressOptions(dp.getOptContent());
        }
        return true;
    } // end processXdeltaParams()

    /**
     * Dispatches one tool run for the request's method once the subclass confirms the source and
     * destination exist. Negative methods and MDEF_METHOD go to the MDEF builder, and
     * XDELTA_METHOD goes to symdelta. Any other method, or missing folders, returns -1 without
     * running anything.
     */
    protected int runDeltaTool(DeltaContentRequest deltaContentReq, String deltaTempDir, String srcDir, String dstDir, StringBuffer errBuf) {
        int method = deltaContentReq.getMethod();
        if (doesSrcDstExist(deltaContentReq)) {
            if (method < 0 || method == MDEF_METHOD) {
                return runMdefBuilderDeltaTool(deltaContentReq, deltaTempDir, srcDir, dstDir, errBuf);
            } else if (method == XDELTA_METHOD) {
                return runXDeltaTool(deltaContentReq, deltaTempDir, srcDir, dstDir, errBuf);
            }
        } else {
            ServerLogger.log(Level.INFO, "Source or Destination Folders missing for delta creation.");
        }
        return -1;
    } // end runDeltaTool()

    /**
     * Runs symdelta in xdelta3 encode mode to write one patch file comparing srcDir with dstDir.
     * Paths are canonicalised first, the patch file's parent folder is created, and both folders
     * are validated. It returns INVALID_PARAMETER when either folder fails the ContentDeltaManager
     * check. It returns -1 on I/O failure, on interruption, or when a folder fails the later
     * existence check, and otherwise the tool's exit code. The tool's standard output is appended
     * to errBuf, where callers look for Success!.
     */
    public int runXDeltaTool(String patchFilePath, String deltaTempDir, String srcDir, String dstDir, StringBuffer errBuf) {
        if (patchFilePath == null || srcDir == null || dstDir == null || errBuf == null) {
            throw new IllegalArgumentException("One of more argument is null");
        }

        // Convert to canonical path to handle top directories with space
        // in the name
        try {
            srcDir = IOUtilities.getCanonicalPath(srcDir);
            dstDir = IOUtilities.getCanonicalPath(dstDir);
            patchFilePath = IOUtilities.getCanonicalPath(patchFilePath);

            // create the parent folder of the output patch file
            File patchFolder = new File(patchFilePath).getParentFile();
            if (!patchFolder.exists()) {
                ServerLogger.debugThreadFine("Output Patch folder does not exist, Creating: " + patchFolder.toString());
                // A failed mkdirs is only logged; the method still goes on to validate the folders
                // and run the tool.
                if (!patchFolder.mkdirs()) {
                    ServerLogger.debugThreadSevere("Error creating patch folder: " + patchFolder.toString() + ", Patch file: " + patchFilePath);
                }
            }
        } catch (IOException e) {
            ServerLogger.debugThread(e);
            return -1;
        }

        boolean isCanProceed = true;

        // Both folders are checked before returning, so each invalid path gets its own log line.
        if (!ContentDeltaManager.doesFullPathExists(srcDir, false)) {
            ServerLogger.debugThreadSevere("Error generating delta: Invalid source folder " + srcDir);
            isCanProceed = false;
        }

        if (!ContentDeltaManager.doesFullPathExists(dstDir, false)) {
            ServerLogger.debugThreadSevere("Error generating delta: Invalid target folder " + dstDir);
            isCanProceed = false;
        }

        if (!isCanProceed) {
            ServerLogger.debugThreadSevere("DeltaTask Error: Not invoking XDelta, invalid paths provided");
            return ErrorCode.INVALID_PARAMETER;
        }
        // Catalog options, when present, replace the defaults entirely; only a null or empty value
        // falls back to the built-in command strings.
        String compressCmd = getCompressOptions();
        String decompressCmd = getDecompressOptions();
        int retCode;
        retCode = -1;
        if (compressCmd == null || compressCmd.compareTo("") == 0) {
            // Example: a compression level of 9 gives -9 -f -s %src% %dest% %out%. The %src%,
            // %dest%, %out% and %patch% tokens are passed to symdelta as literal text.
            compressCmd = String.format("-%d ", ContentDeltaProperties.getContentDeltaCompressionLevel());
            compressCmd += "-f -s %src% %dest% %out%";
        }
        if (decompressCmd == null || decompressCmd.compareTo("") == 0) {
            decompressCmd = "-d -s %src% %patch% %out%";
        }

        // The array has 16 fixed slots. When the server log level is INFO or finer, 8 more slots
        // hold the symdelta logging arguments, for 24 in total. java.util.logging levels have
        // smaller integer values the finer they are, so intValue() at or below INFO's value means
        // INFO or any finer level.
        final int nonVerboseModeCmdItems = 16;
        final int verboseModeCmdItems = 24;
        int maxItems = (ServerLogger.getLogLevel().intValue() <= Level.INFO.intValue()) ? verboseModeCmdItems : nonVerboseModeCmdItems;
        String[] cmd = new String[maxItems];
        // The executable path is wrapped in double quotes so spaces survive in the command. If
        // canonicalisation fails, the unquoted, non-canonical path is used.
        String symdeltaPath = deltaToolPath + File.separator + "symdelta.exe";
        try {
            symdeltaPath = "\"" + new File(symdeltaPath).getCanonicalPath() + "\"";
        } catch (IOException ex) {
            ServerLogger.debugThreadSevere("Unable to get canonical path for: " + symdeltaPath);
        }
        cmd[0] = symdeltaPath;
        cmd[1] = "-m";
        cmd[2] = "xdelta3";
        cmd[3] = "-e";//e=encode, d=decode
        cmd[4] = "-srcdir";
        // Every path argument is wrapped in double quotes for the same reason.
        cmd[5] = "\"" + srcDir + "\"";
        cmd[6] = "-destdir";
        cmd[7] = "\"" + dstDir + "\"";
        cmd[8] = "-patchpath";
        cmd[9] = "\"" + patchFilePath + "\"";
        // The -A prefix is added to catalog options as well as to the defaults, so a catalog value
        // -5 is sent as " -A -5" inside quotes.
        compressCmd = " -A " + compressCmd;
        cmd[10] = "-params";
        cmd[11] = "\"" + compressCmd + "\"";
        cmd[12] = "-decompressparams";
        cmd[13] = "\"" + decompressCmd + "\"";
        cmd[14] = "-xdeltapath";
        cmd[15] = "\"" + xdeltaPath + "\"";
        // Fills slots 16 to 23 with the logging arguments. When logging is coarser than INFO the
        // array is only 16 long and this step is skipped.
        if (cmd.length == verboseModeCmdItems) {
            enableSymdeltaDebugLogging(cmd, nonVerboseModeCmdItems);
        }

        // The joined string is built only for the log line; the process itself receives the
        // separate array entries.
        StringBuffer buff = new StringBuffer();
        for (int i = 0; i < cmd.length; i++) {
            buff.append(cmd[i]);
            buff.append(" ");
        }
        // Re-checks both folders with File.exists; a failure here returns -1 rather than
        // INVALID_PARAMETER.
        File diskFile = new File(srcDir);
        if (!diskFile.exists()) {
            ServerLogger.debugThreadFine("srcdir doesn't exist. " + srcDir);
            return retCode;
        }
        diskFile = new File(dstDir);
        if (!diskFile.exists()) {
            ServerLogger.debugThreadFine("dstDir doesn't exist. " + dstDir);
            return retCode;
        }

        ServerLogger.debugThreadInfo("cmd(" + getClass().getSimpleName() + "): " + buff.toString());
        try {
            ICommandHandler cmdHandler = RunCommandHandler.getInstance();
            // Blocks until the tool exits, with no timeout. Only the tool's standard output
            // reaches errBuf. Error output is logged at SEVERE, and the exit code is returned
            // either way.
            retCode = cmdHandler.run(cmd, null, null, NO_TIMEOUT);
            errBuf.append(cmdHandler.getNormalOut());
            String err = cmdHandler.getErrorOut();
            if ((err != null) && (err.trim().length() > 0)) {
                ServerLogger.debugThreadSevere("Error " + retCode + ": " + cmdHandler.getErrorOut());
            } else {
                ServerLogger.debugThreadFine("Delta generation tool returned success.");
            }
        } catch (IOException e) {
            // Either exception becomes -1; an interruption is not logged.
            ServerLogger.debugThread(e);
            retCode = -1;
        } catch (InterruptedException e) {
            retCode = -1;
        }
        return retCode;
    } // end runXDeltaTool()

    /**
     * Uses generateDeltaFileName as the patch path, so symdelta writes the final delta file
     * directly. That is why generateDeltaContent skips zipping the temp folder for XDELTA_METHOD.
     * deltaTempDir is passed along unchanged.
     */
    public int runXDeltaTool(DeltaContentRequest deltaContentReq, String deltaTempDir, String srcDir, String dstDir, StringBuffer errBuf) {
        if (deltaContentReq == null || srcDir == null || dstDir == null || errBuf == null) {
            throw new IllegalArgumentException("One of more argument is null");
        }

        String patchFilePath = generateDeltaFileName(deltaContentReq);
        return runXDeltaTool(patchFilePath, deltaTempDir, srcDir, dstDir, errBuf);
    }

    /**
     * Merges several incremental deltas into one patch at the request's output path. The command
     * list holds only the arguments it needs, with logging arguments added only at INFO or finer.
     * The incremental delta paths are written to the tool's standard input rather than placed on
     * the command line. Returns the exit code, or -1 on I/O failure or interruption.
     */
    public static int runXDeltaMergeTool(MergeDeltaRequest mergeRequest, StringBuffer errBuf) {
        int retCode = -1;
        String symdeltaPath = deltaToolPath + File.separator + "symdelta.exe";
        try {
            symdeltaPath = "\"" + new File(symdeltaPath).getCanonicalPath() + "\"";
        } catch (IOException ex) {
            ServerLogger.debugThreadSevere("Unable to get canonical path for: " + symdeltaPath);
        }

        List<String> cmdList = new ArrayList<>();
        cmdList.add(symdeltaPath);
        cmdList.add("-mergePathsStdin");

        String patchFilePath = mergeRequest.getMergeDeltaZipOutputPath();
        cmdList.add("-patchpath");
        cmdList.add("\"" + patchFilePath + "\"");
        cmdList.add("-xdeltapath");
        cmdList.add("\"" + xdeltaPath + "\"");
        cmdList.add("-deletemergedeltadays");
        // The deletion-day count read at class load is sent wrapped in double quotes, like the
        // paths.
        cmdList.add("\"" + SYMDELTA_DELETE_MERGE_FILE_DELETION_DAYS + "\"");

        enableSymdeltaDebugLogging(cmdList);

        String[] cmd = cmdList.toArray(new String[0]);

        StringBuffer buff = new StringBuffer();
        for (int i = 0; i < cmd.length; i++) {
            buff.append(cmd[i]);
            buff.append(" ");
        }

        ServerLogger.debugThreadInfo("cmd(" + DeltaTask.class.getSimpleName() + "): " + buff.toString() + " Input: " + mergeRequest.getIncrementalDeltaPathsForSymDelta());
        try {
            ICommandHandler cmdHandler = RunCommandHandler.getInstance();
            // the incremental delta paths are passed to symdelta on stdin
            retCode = cmdHandler.run(cmd, null, null, NO_TIMEOUT, mergeRequest.getIncrementalDeltaPathsForSymDelta());
            errBuf.append(cmdHandler.getNormalOut());
            String err = cmdHandler.getErrorOut();
            if ((err != null) && (err.trim().length() > 0)) {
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
     * Runs symdelta in decode mode (-d). It reads the source revision from the request's temp
     * source folder, applies the request's delta file, and writes into the request's full output
     * temp folder. Only the source folder path is validated, and only for null or empty; the delta
     * path and output folder are used as returned. Returns the exit code, or -1 on I/O failure or
     * interruption.
     */
    public static int runXDeltaPatchTool(FullContentRequest fullRequest, StringBuffer errBuf) {
        int retCode = -1;

        if ((fullRequest.getTempSrcRevFullDirPath() == null) ||
            (fullRequest.getTempSrcRevFullDirPath().isEmpty())) {
            throw new IllegalArgumentException("Full request object/its state is null or empty");
        }

        String symdeltaPath = deltaToolPath + File.separator + "symdelta.exe";
        try {
            symdeltaPath = "\"" + new File(symdeltaPath).getCanonicalPath() + "\"";
        } catch (IOException ex) {
            ServerLogger.debugThreadSevere("Unable to get canonical path for: " + symdeltaPath);
        }

        List<String> cmdList = new ArrayList<>();
        cmdList.add(symdeltaPath);
        cmdList.add("-d");
        cmdList.add("-srcdir");
        cmdList.add("\"" + fullRequest.getTempSrcRevFullDirPath() + "\"");

        cmdList.add("-patchPath");
        cmdList.add("\"" + fullRequest.getDeltaFilePath() + "\"");

        cmdList.add("-decompressDir");
        String outputDir = fullRequest.getFullOutputTempDir();
        cmdList.add("\"" + outputDir + "\"");

        cmdList.add("-xdeltapath");
        cmdList.add("\"" + xdeltaPath + "\"");

        enableSymdeltaDebugLogging(cmdList);

        String[] cmd = cmdList.toArray(new String[0]);

        StringBuffer buff = new StringBuffer();
        for (int i = 0; i < cmd.length; i++) {
            buff.append(cmd[i]);
            buff.append(" ");
        }

        ServerLogger.debugThreadInfo("cmd(" + DeltaTask.class.getSimpleName() + "): " + buff.toString() + " Input: " + fullRequest);
        try {
            ICommandHandler cmdHandler = RunCommandHandler.getInstance();
            retCode = cmdHandler.run(cmd, null, null, NO_TIMEOUT);
            errBuf.append(cmdHandler.getNormalOut());
            String err = cmdHandler.getErrorOut();
            if ((err != null) && (err.trim().length() > 0)) {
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
     * Same decode run, with explicit paths. The source revision and reverse delta must be
     * non-empty and must exist, checked in that order, and each failure raises
     * IllegalArgumentException before any process starts. The output path only has to be
     * non-empty, so it need not exist beforehand.
     */
    public static int runXDeltaPatchTool(String fullRevisionSourcePath, String reverseDeltaSourcePath, String reconstitutedRevisionOutputPath, StringBuffer errBuf) {
        int retCode = -1;

        if ((fullRevisionSourcePath == null) ||
            (fullRevisionSourcePath.isEmpty())) {
            throw new IllegalArgumentException("fullRevisionSourcePath is null/empty");
        }

        if (!(new File(fullRevisionSourcePath).exists())) {
            throw new IllegalArgumentException("fullRevisionSourcePath is non-existent");
        }

        if ((reverseDeltaSourcePath == null) ||
            (reverseDeltaSourcePath.isEmpty())) {
            throw new IllegalArgumentException("reverseDeltaSourcePath is null/empty");
        }

        if (!(new File(reverseDeltaSourcePath).exists())) {
            throw new IllegalArgumentException("reverseDeltaSourcePath is non-existent");
        }

        if ((reconstitutedRevisionOutputPath == null) ||
            (reconstitutedRevisionOutputPath.isEmpty())) {
            throw new IllegalArgumentException("reconstitutedRevisionOutputPath is null/empty");
        }

        String symdeltaPath = deltaToolPath + File.separator + "symdelta.exe";
        try {
            symdeltaPath = "\"" + new File(symdeltaPath).getCanonicalPath() + "\"";
        } catch (IOException ex) {
            ServerLogger.debugThreadSevere("Unable to get canonical path for: " + symdeltaPath);
        }

        List<String> cmdList = new ArrayList<>();
        cmdList.add(symdeltaPath);
        cmdList.add("-d");
        cmdList.add("-srcdir");
        cmdList.add("\"" + fullRevisionSourcePath + "\"");

        cmdList.add("-patchPath");
        cmdList.add("\"" + reverseDeltaSourcePath + "\"");

        cmdList.add("-decompressDir");
        cmdList.add("\"" + reconstitutedRevisionOutputPath + "\"");

        cmdList.add("-xdeltapath");
        cmdList.add("\"" + xdeltaPath + "\"");

        enableSymdeltaDebugLogging(cmdList);

        String[] cmd = cmdList.toArray(new String[0]);

        StringBuffer buff = new StringBuffer();
        for (int i = 0; i < cmd.length; i++) {
            buff.append(cmd[i]);
            buff.append(" ");
        }

        ServerLogger.debugThreadInfo("cmd(" + DeltaTask.class.getSimpleName() + "): " + buff.toString() + " Input: " + fullRevisionSourcePath + " " + reverseDeltaSourcePath + " " +
            reconstitutedRevisionOutputPath);
        try {
            ICommandHandler cmdHandler = RunCommandHandler.getInstance();
            retCode = cmdHandler.run(cmd, null, null, NO_TIMEOUT);
            errBuf.append(cmdHandler.getNormalOut());
            String err = cmdHandler.getErrorOut();
            if ((err != null) && (err.trim().length() > 0)) {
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
     * Runs the MDEF builder with a fixed 17-slot argument list. Unlike the symdelta runs, paths
     * are neither quoted nor canonicalised and no logging arguments are added. The -notifysleep
     * value comes from cpuUsage and sleepFactor. Returns the exit code, or -1 on I/O failure or
     * interruption.
     */
    protected int runMdefBuilderDeltaTool(DeltaContentRequest deltaContentReq, String deltaTempDir, String srcDir, String dstDir, StringBuffer errBuf) {
        String[] cmd = new String[17];
        cmd[0] = deltaToolPath + File.separator + "mdef25builder.exe";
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
        // Example: cpuUsage 0.4 and sleepFactor 1.0 give (1.0 - 0.4) * 500 * 1.0 = 300, and
        // cpuUsage 1.0 gives 0. The int cast truncates, so cpuUsage 0.333 gives 333.5, sent as
        // 333.
        double sleepTime = (1.0 - cpuUsage) * DEFAULT_SLEEP_SCHEDULE * sleepFactor;
        cmd[13] = "-sleepschedule";
        cmd[14] = String.valueOf(DEFAULT_SLEEP_SCHEDULE);
        cmd[15] = "-notifysleep";
        cmd[16] = String.valueOf((int) sleepTime);

        StringBuffer buff = new StringBuffer();
        for (int i = 0; i < cmd.length; i++) {
            buff.append(cmd[i]);
            buff.append(" ");
        }
        int retCode = 0;

        File diskFile = new File(srcDir);
        if (!diskFile.exists()) {
            ServerLogger.log(Level.FINE, "srcdir doesn't exist. " + srcDir);
            return retCode;
        }

        diskFile = new File(dstDir);
        if (!diskFile.exists()) {
            ServerLogger.log(Level.FINE, "dstDir doesn't exist. " + dstDir);
            return retCode;
        }

        ServerLogger.log(Level.FINE, "cmd(" + getClass().getSimpleName() + "): " + buff.toString());

        try {
            ICommandHandler cmdHandler = RunCommandHandler.getInstance();
            // Error output is logged at SEVERE; unlike the symdelta runs, nothing is logged on
            // success.
            retCode = cmdHandler.run(cmd, null, null, NO_TIMEOUT);
            errBuf.append(cmdHandler.getNormalOut());
            String err = cmdHandler.getErrorOut();
            if ((err != null) && (err.trim().length() > 0)) {
                ServerLogger.log(Level.SEVERE, "Error " + retCode + ": " + cmdHandler.getErrorOut());
            }
        } catch (IOException e) {
            ServerLogger.debugThread(e);
            retCode = -1;
        } catch (InterruptedException e) {
            retCode = -1;
        }
        return retCode;
    } // end runMdefBuilderDeltaTool

    /**
     * Hooks that processDelta calls around the tool runs. The defaults do nothing and return true,
     * and subclasses may override them. A false from removeAlwaysNewFilesFromSrc makes
     * processDelta return -1 before any tool run. The results of restoreAlwaysNewFilesToSrc and
     * updateSetAidIni are ignored.
     */
    protected boolean removeAlwaysNewFilesFromSrc(@SuppressWarnings("unused") String srcDir) {
        return true;
    }

    protected boolean restoreAlwaysNewFilesToSrc(@SuppressWarnings("unused") String srcDir) {
        return true;
    }

    protected boolean updateSetAidIni(@SuppressWarnings("unused") String srcDir, @SuppressWarnings("unused") boolean isLowBandwidthOn) {
        return true;
    }

    /**
     * Returns the direct child folders of dir as canonical files, skipping plain files. A dir that
     * cannot be listed gives an empty list.
     */
    private List<File> getSubDirs(File dir) throws IOException {
        File[] contents = dir.listFiles();
        List<File> result = new ArrayList<>();
        if (contents != null) {
            for (int i = 0; i < contents.length; i++) {
                if (contents[i].isDirectory())
                    result.add(contents[i].getCanonicalFile());
            }
        }
        return result;
    }

    /**
     * Cuts the canonical root path off the canonical subfolder path and keeps the leading
     * separator: root /d/dst with subfolder /d/dst/a/b gives /a/b.
     */
    private String getSubDirRelativeToRoot(File root, File subDir) throws IOException {
        String realRoot = root.getCanonicalPath();
        String realDir = subDir.getCanonicalPath();
        return realDir.substring(realRoot.length());
    }

    // return 0-Success, -1-Failed
    protected int processDelta(DeltaContentRequest deltaContentReq, String deltaTempDir, StringBuffer errBuf) throws IOException {
        // Runs the delta tool on the top-level source and destination folders, with the always-new
        // hooks before and after. For XDELTA_METHOD that single run decides the result, and its
        // exit code is returned as is. That code can be nonzero when the output still contains
        // Success!. For other methods it then visits every subfolder of the destination tree. It
        // runs the tool once per subfolder, writing into the matching folder under deltaTempDir,
        // and the first failing subfolder stops the walk with -1.
        ServerLogger.log(Level.INFO, "Starting processing of " + getClass().getSimpleName() + " request.");
        if (!removeAlwaysNewFilesFromSrc(getSrcDir(deltaContentReq)))
            return -1;
        updateSetAidIni(getDstDir(deltaContentReq), deltaContentReq.isLowBandwidthPackage());
        int retCode = runDeltaTool(deltaContentReq, deltaTempDir, getSrcDir(deltaContentReq), getDstDir(deltaContentReq), errBuf);
        // The restore hook runs whatever the tool returned, before the result is checked.
        restoreAlwaysNewFilesToSrc(getSrcDir(deltaContentReq));

        String line = errBuf.toString();
        // A run counts as successful when the exit code is 0 or the tool's output contains
        // Success!. For example, exit code 1 with Success! in the output still passes.
        if ((retCode != 0) && ((line == null) || (line.indexOf("Success!") == -1)))
            return -1;

        if (deltaContentReq.getMethod() == XDELTA_METHOD)
            return retCode;

        ServerLogger.log(Level.INFO, "Top level processing of " + getClass().getSimpleName() + " returned successfully. Going through sub-directories.");

        File srcRoot = new File(getSrcDir(deltaContentReq));
        File dstRoot = new File(getDstDir(deltaContentReq));
        // Depth-first walk with an explicit stack. The top-level subfolders are pushed first, and
        // each processed folder pushes its own children, so every folder is handled before
        // anything beneath it.
        Stack<File> dirs = new Stack<>();
        dirs.addAll(getSubDirs(dstRoot));
        while (dirs.size() != 0) {
            File dir = dirs.pop();
            String subDir = getSubDirRelativeToRoot(dstRoot, dir);
            // Example: destination subfolder /d/dst/a/b gives relative path /a/b, which is
            // appended after a slash to both the source root and deltaTempDir to form the matching
            // source and delta folders.
            File srcDir = new File(srcRoot.getCanonicalPath() + "/" + subDir);
            File deltaDir = new File(deltaTempDir + "/" + subDir);
            ServerLogger.log(Level.INFO, "DeltaTask:processDelta() - " + getClass().getSimpleName() + " is processing sub-director." + deltaDir.getAbsolutePath());
            if (!deltaDir.mkdirs()) {
                ServerLogger.log(Level.INFO, "fail to create the delta folder .");
            }
            // A destination subfolder with no counterpart in the source is compared against that
            // subfolder's delta output folder instead.
            if (!srcDir.exists())
                srcDir = new File(deltaDir.getCanonicalPath());
            // errBuf is cleared so each success test sees only the output of that subfolder's run.
            errBuf.delete(0, errBuf.length());
            retCode = runDeltaTool(deltaContentReq, deltaDir.getCanonicalPath(), srcDir.getCanonicalPath(), dir.getCanonicalPath(), errBuf);
            line = errBuf.toString();
            if ((retCode != 0) && ((line == null) || (line.indexOf("Success!") == -1))) {
                return -1;
            }

            Iterator<File> i = getSubDirs(dir).iterator();
            while (i.hasNext())
                dirs.push(i.next());
        }
        ServerLogger.log(Level.INFO, "Finished processing of " + getClass().getSimpleName() + " request.");
        return 0;
    }

    /**
     * Drives one request end to end: parameters, source and destination copies, optional content
     * refresh, tool run, then packaging and signing. A non-empty delta file that is already
     * present skips copying and the tool run and counts as a success, but it is still re-signed.
     * The copy, the content download and the final step each run while holding the subclass's lock
     * object; the tool run itself does not. Errors after the temp folder is set up are logged
     * rather than thrown. The finally block leaves a zero-byte delta file when none exists.
     */
    protected void generateDeltaContent(DeltaContentRequest deltaContentReq) throws ServerException, IOException {
        if (!verifyParameterFiles(deltaContentReq)) {
            return;
        }

        String deltaTempDir = getDeltaTempDir(deltaContentReq);
        String deltaFileName = generateDeltaFileName(deltaContentReq);
        File diskTempFile = new File(deltaTempDir);
        File deltaFile = new File(deltaFileName);
        // Existence is recorded once, before any copy. A non-empty file present now skips
        // copySrcDesDirs; a zero-byte placeholder does not.
        boolean deltaFileExists = deltaFile.exists() && deltaFile.length() > 0;

        if (!deltaFileExists) {
            // Copying happens only when no usable delta exists. A false result ends the method
            // before the temp folder is touched and before the try block, so its cleanup does not
            // run.
            synchronized (getSynchronizationLockObject()) {
                if (!copySrcDesDirs(deltaContentReq)) {
                    ServerLogger.log(Level.WARNING, "generateDeltaContent>>> fail to copy the source and destination folders.");
                    return;
                }
            } // end synchronized (getSynchronizationLockObject())
        } // end if (!deltaFileExists)

        // The temp folder is deleted and recreated so that output left by an earlier run cannot
        // end up in the zip.
        Utility.delete(diskTempFile);
        if (!diskTempFile.exists()) {
            if (!diskTempFile.mkdirs()) {
                ServerLogger.log(Level.INFO, "fail to create the temp delta folder .");
            }
        }
        
        try {
            int retCode = -1;
            String line = null;
            // A pre-existing delta gets the result 0 and the text Success!, so it passes the
            // shared success test below.
            if (deltaFileExists) {
                retCode = 0;
                line = "Success!";
                ServerLogger.log(Level.INFO, "The Delta file already exists, skip to generate the delta file again. File Name: " + deltaFile.getName());
            } else {
                // ensure we have the most recent content
                synchronized (getSynchronizationLockObject()) {
                    // With the content option set, the newest content is written into the
                    // destination folder before the tool compares it. A failed download returns
                    // here, and the finally block still cleans up.
                    if (deltaContentReq.getContentOption() && !downloadLatestContent(getDstDir(deltaContentReq), deltaContentReq, 1)) {
                        ServerLogger.log(Level.SEVERE, taskName + ".generateDeltaContent failed to retrieve the latest content " + deltaContentReq.toString());
                        return;
                    }
                } // end synchronized (getSynchronizationLockObject())

                StringBuffer errBuf = new StringBuffer();
                retCode = processDelta(deltaContentReq, deltaTempDir, errBuf);
                line = errBuf.toString();
                ServerLogger.debugThreadFine(taskName + ".generateDeltaContent line " + line);
            }
    
            synchronized (getSynchronizationLockObject()) {
                // Same success rule as processDelta: exit code 0, or output containing Success!.
                if ((retCode != 0) && ((line == null) || (line.indexOf("Success!") == -1))) {
                    ServerLogger.log(Level.SEVERE, taskName + ".generateDeltaContent FAILED " + deltaContentReq.toString());
                    ServerLogger.log(Level.SEVERE, "CODE " + retCode + ":" + line);
                    // On failure the temp folders are removed and no delta or signature is
                    // written; the finally block then creates the zero-byte placeholder.
                    deleteTempDirs();
                    ServerLogger.log(Level.INFO, "Deleting deltaTempDir:" + deltaTempDir);
                } else {
                    // For methods other than XDELTA, the tool output sits in deltaTempDir and is
                    // zipped to a side file first, so the existing delta is replaced only after
                    // the zip completes. For a delta file named x.dat, the zip goes to x.dat_tmp,
                    // x.dat is deleted, and x.dat_tmp is renamed. A failed rename is only logged.
                    if (!deltaFileExists && deltaContentReq.getMethod() != XDELTA_METHOD){
                        File deltaTempFile = new File(deltaFileName + "_tmp");
                        ZipUtil.zipData(-1, deltaTempDir, deltaFileName + "_tmp");
                        Utility.delete(deltaFile);
                        if (!deltaTempFile.renameTo(deltaFile)) {
                            ServerLogger.log(Level.INFO, "fail to rename the temp delta file .");
                        }
                    }
                    
                    //sign the delta file
                    CertUtil  SESMSigner = new CertUtil();
                    // The signature is written next to the delta with a .sig suffix, which
                    // deltaContentExists and the cleanup in run both expect.
                    SESMSigner.signData(deltaFile.getAbsolutePath(), (deltaFile.getAbsolutePath() + ".sig"), "");
                    ServerLogger.log(Level.INFO, "Delta file has been signed successfully.");
                    
                    deleteTempDirs();
                    ServerLogger.debugThreadFine(taskName + ".generateDeltaContent Success!" + deltaContentReq.toString());
                }
            }
        } catch (ZipException ze) {
			// A ZipException is reported together with the temp folder path. Every other
			// exception, including signing errors, is only logged.
			ServerLogger.log(Level.SEVERE, "generate delta exception: " + ze.toString() + " - deltaTempDir: " + deltaTempDir);
        } catch (Exception e) {
            ServerLogger.log(Level.SEVERE, "generate delta exception: " + e.toString());
        } finally {
            // Temp folders are deleted on every exit from the try, including early returns. A
            // missing delta file is then replaced by a zero-byte file. deltaContentExists and this
            // method's own existence check both treat that file as absent.
            deleteTempDirs();
            try {
                if (!deltaFile.exists()) {
                    if (deltaFile.createNewFile()) {
                        ServerLogger.log(Level.INFO, deltaFile.getCanonicalPath() + " doesn't exist, creating 0 byte file.");
                    }
                }
            } catch (IOException io) {
                // ignore
            }
        }
    } // end generateDeltaContent

    /**
     * 
     * @param type            - Package or Content
     * @param m               - Method or Format. (XDelta or MDEF)
     * @param moniker         - Moniker involved
     * @param srcSeqNo        - Source CMO sequence number
     * @param dstSeqNo        - Destination CMO sequence number
     * @param agentId         - ID of Agent that originated the request
     * @param dstIsDarkNetworkClient
     * @param contentOption   - Generate Delta Content with the CMO Request
     * @param isLowBw         - Low Bandwidth Package
     */
    public void addDeltaContentRequest(String type, int m, String moniker, String srcSeqNo, String dstSeqNo, String agentId, Boolean dstIsDarkNetworkClient, boolean contentOption, boolean isLowBw) {
        // Queues a request unless an equal one is already waiting. Equality is decided by
        // List.contains, and so by DeltaContentRequest.equals. Nothing is generated here; the next
        // run of a matching task picks the request up.
        ServerLogger.log(Level.INFO,
                         "Delta generation request received(" + getClass().getSimpleName() + "): moniker: " + moniker + ", src seq: " + srcSeqNo + ", dest seq: " + dstSeqNo + ", isDarkNw: " +
                                 dstIsDarkNetworkClient + ", include content: " + contentOption + ", isLow Bandwidthw package: " + isLowBw);

        if (agentId != null && agentId.length() > 0) {
            ServerLogger.log(Level.INFO, "CHECKSUM DEBUG! agentId=" + agentId);
        }

        // The pool lock is held across both the check and the add, so two concurrent callers
        // cannot queue the same request twice.
        boolean hasSameRequest = false;
        synchronized (deltaRequestPool) {
            DeltaContentRequest deltaContentReq = new DeltaContentRequest(type, m, moniker, srcSeqNo, dstSeqNo, agentId, dstIsDarkNetworkClient, contentOption, isLowBw);
            hasSameRequest = deltaRequestPool.contains(deltaContentReq);
            if (!hasSameRequest) {
                deltaRequestPool.add(deltaContentReq);
            }
        }

        ServerLogger.log(Level.INFO, "Is there same request existing in request pool: " + hasSameRequest);
    }

    /**
     * Handles at most one queued request per timer tick. The thread is renamed to the task name
     * for the duration, which also names the symdelta log file, and TaskMonitor tracks the run.
     * Any Throwable after the disk-space check is logged and recorded rather than rethrown, so
     * nothing escapes to the Timer.
     */
    @Override
    public void run() {
        String oldThreadName = Thread.currentThread().getName();
        Thread.currentThread().setName(taskName);
        TaskMonitor.start(taskName);

        checkServerCertificate();

        // skip this run if there is not enough disk space
        if (!ServerUtil.isEnoughDiskSpace()) {
            ServerLogger.debugThreadWarning(taskName + ": There is not enough disk space! Skip this time!");
            return;
        }

        DeltaContentRequest deltaRequest = null;
        try {
            synchronized (deltaRequestPool) {
                // take the first pending request whose delta content does not exist yet
                while (!deltaRequestPool.isEmpty()) {
                    ServerLogger.debugThreadFine("Request pool size " + deltaRequestPool.size());
                    deltaRequest = deltaRequestPool.get(0);
                    // A null head entry is removed, and the whole run ends without looking
                    // further.
                    if (deltaRequest == null) {
                        deltaRequestPool.remove(0);
                        return;
                    }
                    String type = deltaRequest.getRequestType();
                    // Requests of type GenerateDelta are served only by a class whose name
                    // contains DeltaContentTask, and GeneratePackageDelta only by one containing
                    // DeltaPackageTask. Any other type is served by whichever task reaches it
                    // first. When the head belongs to the other kind, the run ends and the request
                    // stays at the head. It waits there for a task of the right kind, and the
                    // requests behind it wait too.
                    if ((type != null && type.equals("GenerateDelta"))) {
                        String classType = getClass().getName();
                        if (classType != null && classType.contains("DeltaContentTask") == false)
                            return;

                    } else if ((type != null && type.equals("GeneratePackageDelta"))) {
                        String classType = getClass().getName();
                        if (classType != null && classType.contains("DeltaPackageTask") == false)
                            return;
                    }
                    // The request is removed before its delta is checked. If a usable delta
                    // already exists, the request is dropped and the loop tries the next one.
                    // After the loop, deltaRequest is either the request to build or null.
                    deltaRequest = deltaRequestPool.remove(0);
                    if ((deltaRequest != null) && (deltaContentExists(deltaRequest) == false))
                        break;
                    deltaRequest = null;
                } // end while
            } // end synchronized (deltaRequestPool)
            // A request that fails isOk is dropped; it has already been removed from the pool.
            if (deltaRequest == null || !deltaRequest.isOk())
                return;

            // The request's chooseEitherLowBwOrDarkNw adjustment is applied before generation
            // reads any of its settings.
            deltaRequest.chooseEitherLowBwOrDarkNw();
            generateDeltaContent(deltaRequest);

            // remove the oldest delta file and its signature once it is older than DELTA_MAX_INTERVAL_IN_DAYS
            if (deltaRequest.getContentOption()) {
                SortedMap<Integer, String> deltaFiles = getDeltaFileNamesForVersion(deltaRequest);
                if (!deltaFiles.isEmpty()) {
                    // Only the entry with the largest key is considered, so at most one delta and
                    // its signature are removed per run. For keys {2, 31, 75} the file under 75 is
                    // deleted, while keys {2, 31} delete nothing.
                    int oldestFileTimeInDays = deltaFiles.lastKey();
                    if (oldestFileTimeInDays > DELTA_MAX_INTERVAL_IN_DAYS) {
                        boolean isxdeltaDeleted = false;
                        boolean isxdeltasigDeleted = false;
                        String oldestDeltaFileName = deltaFiles.get(oldestFileTimeInDays);
                        File oldestFile = new File(oldestDeltaFileName);
                        if (oldestFile.exists()) {
                            isxdeltaDeleted = oldestFile.delete();
                            if (!isxdeltaDeleted)
                                ServerLogger.log(Level.SEVERE, "Deltatask>> run: Failed to delete xdelta file: " + oldestDeltaFileName);
                        }

                        File oldestSigFile = new File(oldestDeltaFileName + ".sig");
                        if (oldestSigFile.exists()) {
                            isxdeltasigDeleted = oldestSigFile.delete();
                            if (!isxdeltasigDeleted)
                                ServerLogger.log(Level.SEVERE, "Deltatask>> run: Failed to delete xdelta file: " + oldestDeltaFileName + ".sig");
                        }
                    }

                }
            } // end if (deltaRequest.getContentOption())
        } catch (Throwable t) {
            // Exceptions and errors alike are logged and recorded against the task name; finally
            // stops monitoring and restores the thread's previous name.
            ServerLogger.log(this, t);
            TaskMonitor.setError(taskName, t);
        } finally {
            TaskMonitor.stop(taskName);
            Thread.currentThread().setName(oldThreadName);
        }
    }

    /**
     * This will get latest contents. The return value is true only when all contents retrieved successfully, otherwise return false;
     */
    private boolean copyLatestContent(String exportPath, ClientPackageInfo src, ClientPackageInfo dst) {
        // Builds the newest content for the destination package into exportPath. It collects the
        // client monikers and binary file ids for the source and destination packages, loads those
        // contents into a temp folder, zips them, and unzips the listed categories into
        // exportPath. If no categories are found, it falls back to copying required content zips
        // from the destination's full folder. Returns false when ids are missing, zipping fails,
        // the fallback fails, or an exception occurs.
        String tempPath = ScmProperties.getServerHome() + File.separator + ".." + File.separator + "Inetpub" + File.separator + "content" + File.separator + contentTemp;
        ServerLogger.log(Level.FINEST, "copyLatestContent: temp path: " + tempPath);
        File dirFolder = new File(LuServerUtility.getLatestPackageZipFolder());
        // The zip folder is emptied up front, so a Content.zip from a previous call is never
        // reused.
        if (!dirFolder.exists()) {
            if (!dirFolder.mkdirs()) {
                ServerLogger.log(Level.INFO, "Deltatask>> copyLatestContent: fail to create the folder.");
            }
        } else
            Utility.emptyDir(dirFolder.getAbsolutePath(), false);
        String strNewZipFileName = dirFolder + File.separator + "Content.zip";
        String destFile = exportPath + File.separator + "Content.zip";
        boolean succeeded = true;
        // parseInt runs before the try block, so a non-numeric type throws out of this method;
        // downloadLatestContent catches it and reports failure.
        int packageType = Integer.parseInt(dst.getType());
        // return true in case of SNAC as we dont need any content for it
        if (packageType == PackageUtil.TYPE_SEA) {
            ServerLogger.log(Level.SEVERE, "Deltatask>> copyLatestContent: No content needed for SNAC.");
            return true;
        }

        try {

            String version = dst.getContentVersion();
            // The reduced-content flag passed on is decided by LuServerUtility from the
            // destination version, its reduced setting and its dark-network flag.
            Hashtable<String, String> clientMonikerList = LuServerUtility.getAllClientMonikors(
                    DeltaContentUtil.getContentListFromMatrix(src, dst), packageType, dst.getPlatformType(), version,
                    LuServerUtility.wantReducedBasedOnClientVersionComparision(version, dst.getReduced(), dst.isDarkNetwork()));
            Map<String, String> allIds = LuServerUtility.getAllBinaryFileIds(clientMonikerList);
            // allIds may be null
            if (allIds != null) {
                File tempDir = new File(tempPath);
                if (!tempDir.exists()) {
                    if (!tempDir.mkdirs()) {
                        ServerLogger.log(Level.INFO, "Deltatask>> copyLatestContent: fail to create the folder.");
                    }
                }
                LuServerUtility.loadAllContents(allIds, tempPath, version, dst.getReduced(), dst.isDarkNetwork());
                boolean contentZipped = LuServerUtility.zipUpAllContents(tempPath, strNewZipFileName);
                if (contentZipped) {
                    boolean hasLatestContent = false;
                    // The category list also decides which parts of the zip are unzipped into
                    // exportPath.
                    luCategoryList = LuServerUtility.getAllCategoryNames(allIds, version, dst.getReduced(), dst.isDarkNetwork());
                    if ((luCategoryList != null) && (luCategoryList.size() > 0)) {
                        ServerLogger.log(Level.INFO, "DeltaTask>> copyLatestContent: retrieved latest contents->" + luCategoryList.toString());
                        hasLatestContent = true;
                        Utility.copyFile(strNewZipFileName, destFile);
                        LuServerUtility.unzipContents(destFile, exportPath, luCategoryList);
                    }

                    if (!hasLatestContent) {
                        // The fallback reads from the destination package's full folder, named by
                        // its checksum under Inetpub/ClientPackages.
                        String fullDstPath = ScmProperties.getServerHome() + File.separator + ".." + File.separator + "Inetpub" + File.separator + "ClientPackages" + File.separator + dst.getChecksum() + File.separator + "full";
                        ServerLogger.log(Level.INFO, "DeltaTask>> copyLatestContent: Cannot retrive the latest contents from DB, so copy the contents from full folder: -> " + fullDstPath);
                        ArrayList<String> contentZipList = new ArrayList<>();
                        // add dark or reduced content zips
                        for (String contentName : clientMonikerList.keySet()) {
                            // Example: a moniker key XYZ in clientMonikerList becomes XYZDefs.zip
                            // in the list handed to restoreContentZipsFromFullFolder.
                            contentZipList.add(contentName + "Defs.zip");
                        }
                        String[] luContentsZipList = new String[contentZipList.size()];
                        luContentsZipList = contentZipList.toArray(luContentsZipList);
                        boolean result = restoreContentZipsFromFullFolder(fullDstPath, exportPath, luContentsZipList);
                        if (!result) {
                            ServerLogger.log(Level.INFO, "DeltaTask>> copyLatestContent: Cannot copy the LU contents from full folder!");
                            succeeded = false;
                        }
                    }
                } // end if(LuServerUtility.zipUpAllContents(tempPath, strNewZipFileName)
                else {
                    succeeded = false;
                }
            } // end if (allIds != null)
            else {
                ServerLogger.log(Level.WARNING, "copyLatestContent: LuServerUtility.getAllBinaryFileIds() returned a null reference");
                succeeded = false;
            }
        } catch (Exception e) {
            ServerLogger.log(Level.INFO, "DeltaTask>> addPackageContent: Fail to retrieve latest contents.");
            ServerLogger.log(e);
            succeeded = false;
        } finally {
            // Cleanup runs after both success and failure. The Content.zip copy in exportPath is
            // deleted, the temp content folder and the zip folder are emptied, and any
            // Contents.info in exportPath is removed whatever its letter case.
            Utility.deleteFile(destFile);
            Utility.emptyDir(tempPath, true);
            Utility.emptyDir(dirFolder.getAbsolutePath(), false);
            Utility.deleteFileAnyCaseFromFolder("Contents.info", exportPath);
        }
        return succeeded;
    }

    /**
     * Copies zips from the full folder into the export folder. Only names that are missing from
     * the destination and match one of seven fixed names, ignoring case, are copied; every other
     * listed name is skipped without error. A missing or non-folder source returns false, the
     * first failed copy returns false at once, and an empty list returns true.
     */
    private boolean restoreContentZipsFromFullFolder(String srcPatch, String destPatch, String[] LuContentsZipList) {
        boolean result = true;

        File fullFolder = new File(srcPatch);
        if (!fullFolder.exists() || !fullFolder.isDirectory()) {
            result = false;
        } else {
            File zipFile = null;
            for (String contentZipFileName : LuContentsZipList) {
                zipFile = new File(destPatch + File.separator + contentZipFileName);

                // if file exists in destination, don't copy at all.
                if (!zipFile.exists()) {
                    // copy only the mandate contents if missing
                    if (contentZipFileName.equalsIgnoreCase("BashDefs.zip") || contentZipFileName.equalsIgnoreCase("IDSDefs.zip") ||
                            contentZipFileName.equalsIgnoreCase("SMRDefs.zip") || contentZipFileName.equalsIgnoreCase("EDRDefs.zip") ||
                            contentZipFileName.equalsIgnoreCase("STICDefs.zip") || contentZipFileName.equalsIgnoreCase("NTRDefs.zip") ||
                            contentZipFileName.equalsIgnoreCase("SEFDefs.zip")) {
                        result = Utility.copyFile(srcPatch + File.separator + contentZipFileName, destPatch + File.separator + contentZipFileName);
                        if (!result) {
                            return false;
                        }
                    }
                } // end if (!zipFile.exists())
            } // end for (String contentZipFileName : LuContentsZipList)
        } // end if
        return result;
    } // end restoreContentZipsFromFullFolder()

    public boolean downloadLatestContent(String exportPath, DeltaContentRequest deltaContentReq, int option) {
        boolean succeeded = true;
        // Resolves the source and destination packages from their full folders under
        // Inetpub/ClientPackages, named by the request's source and destination sequence numbers,
        // and refreshes content into exportPath from them. Any exception is logged and reported as
        // false.
        String srcDir = deltaContentReq.getSrcSeqNo();
        String dstDir = deltaContentReq.getDstSeqNo();

        try {
            String fullSrcPath = ScmProperties.getServerHome() + File.separator + ".." + File.separator + "Inetpub" + File.separator + "ClientPackages" + File.separator + srcDir + File.separator + "full";
            String fullDstPath = ScmProperties.getServerHome() + File.separator + ".." + File.separator + "Inetpub" + File.separator + "ClientPackages" + File.separator + dstDir + File.separator + "full";
            ClientPackageInfo srcInfo = getPackagesInfo(fullSrcPath);
            ClientPackageInfo dstInfo = getPackagesInfo(fullDstPath);
            // A package info is null when its folder is missing, or when its setAid.ini could not
            // be read or lacked a required key.
            if (srcInfo == null || dstInfo == null) {
                return false;
            }
            // The destination's dark-network and low-bandwidth flags are taken from the request,
            // overriding what its setAid.ini said.
            dstInfo.setDarkNetwork(deltaContentReq.getDstIsDarkNetworkClient());
            dstInfo.setLowBandwidth(deltaContentReq.isLowBandwidthPackage());

            if (!copyLatestContent(exportPath, srcInfo, dstInfo)) {
                ServerLogger.log(Level.INFO, "DeltaTask>> downloadLatestContent: Fail to retrieve latest contents.");
                succeeded = false;
            }
        } catch (Exception e) {
            ServerLogger.log(Level.SEVERE, "DeltaTask>> downloadLatestContent: Exception occurred while retrieving latest contents.");

            succeeded = false;
        }
        return succeeded;
    } // end downloadLatestContent()

    /**
     * Returns null when the folder is missing, or when the setAid.ini found there by
     * case-insensitive name fails loadIni. A folder without that file yields a fresh, unpopulated
     * ClientPackageInfo rather than null.
     */
    private ClientPackageInfo getPackagesInfo(String packageDir) {
        ClientPackageInfo pkgInfo = new ClientPackageInfo();
        File pkgDir = new File(packageDir);
        if (!pkgDir.exists()) {
            return null;
        }
        File[] files = pkgDir.listFiles();
        if (files != null && files.length > 0) {
            for (int i = 0; i < files.length; i++) {
                if (files[i].getName().equalsIgnoreCase("setAid.ini")) {
                    pkgInfo = loadIni(files[i]);
                    break;
                }
            } // end for (int i = 0; i < files.length; i++)
        } // end if (files != null && files.length > 0)
        return pkgInfo;
    }// end getPackagesInfo()

    /**
     * Reads a package's setAid.ini with java.util.Properties, so each line is parsed as key=value
     * or key:value. PackageChecksum, PlatformType, AppType, ClientVersion and ClientMoniker are
     * required and checked in that order. Any missing one, or a read failure, returns null after
     * printing to standard output. ReducedSize and DarkNetwork are optional and become true only
     * for the exact lowercase text true.
     */
    public static ClientPackageInfo loadIni(File iniFile) {
        ClientPackageInfo pkgInfo = new ClientPackageInfo();
        Properties props = new Properties();
        InputStream io = null;
        try {
            io = new BufferedInputStream(new FileInputStream(iniFile));
            props.load(io);
        } catch (Exception ex) {
            System.out.println("DeltaTask>> loadIni: Error-> Failed to read " + iniFile.getName());            
            ex.printStackTrace();
            return null;
        } finally {
            IOUtilities.closeInputStream(io);
        }
        String checksum = props.getProperty("PackageChecksum");
        if (checksum == null) {
            System.out.println("DeltaTask>> loadIni: Error-> no version info in " + iniFile.getName());
            return null;
        }
        
        String platform = props.getProperty("PlatformType");
        if (platform == null) {
            System.out.println("DeltaTask>> loadIni: Error-> no version info in " + iniFile.getName());
            return null;
        }
        
        String type = props.getProperty("AppType");
        if (type == null) {
            System.out.println("DeltaTask>> loadIni: Error-> no AppType in " + iniFile.getName());
            return null;
        }
        
        // get version from ClientVersion field and use it if it's valid.
        String version = props.getProperty("ClientVersion");
        if (version == null) {
            System.out.println("DeltaTask>> loadIni: Error->no version in " + iniFile.getName());
            return null;
        }
        
        // if the DisplayName field contains a four-part version, use it with the build number stripped.
        String displayName = props.getProperty("DisplayName");
        if ( displayName != null ) {
            // Example: DisplayName Client 14.3.1234.5678 splits into two tokens. The second has
            // four dot-separated parts, so it goes through Utility.stripBuildNumber, and the
            // result replaces ClientVersion. Only the first such token is used.
            String[] nameParts = displayName.split(" ");
            for (String name : nameParts) {
              String[] parts = name.split("\\.");
              if ( parts.length == 4 ) {
                version = Utility.stripBuildNumber(name); //change or strip build number.
                System.out.println("DeltaTask>> loadIni: 12.1 RU5 or later, use version: " + version);
                break;
              }
             }
        }
        
        String moniker = props.getProperty("ClientMoniker");
        if (moniker == null) {
            System.out.println("DeltaTask>> loadIni: Error-> no version info in " + iniFile.getName());
            return null;
        }
        
        boolean reduced = false;
        String reducedString = props.getProperty("ReducedSize");
        if (reducedString == null) {
            System.out.println("DeltaTask>> loadIni: Warning-> no size info in " + iniFile.getName());
//Set default size to be 'normal', if no info then do nothing.
        } else if (reducedString.equals("true")) {
            reduced = true;
        }
        
        boolean darkNetwork = false;
        String darkNetworkString = props.getProperty("DarkNetwork");
        if (darkNetworkString == null) {
            System.out.println("DeltaTask>> loadIni: Warning-> no size info in " + iniFile.getName());
        } else if (darkNetworkString.equals("true")) {
            darkNetwork = true;
        }
        
        pkgInfo.setChecksum(checksum);
        pkgInfo.setClientMoniker(moniker);
        pkgInfo.setClientVersion(version);
        pkgInfo.setPlatformType(platform);
        pkgInfo.setType(type);
        pkgInfo.setReduced(reduced);
        pkgInfo.setDarkNetwork(darkNetwork);

        return pkgInfo;
    } // end loadIni()

    /* 
     * Appends the Symdelta debug logging arguments ("-logLevel 4" and the
     * log file settings) if the current Log Level is INFO or finer.
     */
    private static void enableSymdeltaDebugLogging(List<String> cmdList) {
        if (cmdList == null) {
            throw new IllegalArgumentException("cmdList argument is null");
        }
        // Eight arguments are added. The log file is named after the current thread, which run
        // sets to the task name, giving SymDelta_ followed by the task name and .log under
        // logFolderPath.
        if (ServerLogger.getLogLevel().intValue() <= Level.INFO.intValue()) {
            cmdList.add("-logLevel");
            cmdList.add("4");
            cmdList.add("-logPath");
            cmdList.add("\"" + logFolderPath + File.separator + "SymDelta_" + Thread.currentThread().getName() + ".log" + "\"");
            cmdList.add("-logFileSize");
            cmdList.add(SYMDELTA_LOGFILE_SIZE);
            cmdList.add("-logFileRotationCount");
            cmdList.add(SYMDELTA_LOGFILE_ROTATION_COUNT);
        }
    }

    /**
     * Writes the logging arguments into an existing array starting at index; the encode run uses
     * it for its fixed-size array. The arguments are built in a list first, so the array is
     * written only when the log level allows them and the capacity check passes. At a coarser
     * level nothing is written. Example: a 24-slot array with index 16 takes the 8 arguments in
     * slots 16 to 23, while a 20-slot array throws.
     */
    private static void enableSymdeltaDebugLogging(String[] cmdArray, int index) {
        if (cmdArray == null || index < 0) {
            throw new IllegalArgumentException("cmd is null, or index is negative");
        }
        List<String> dbgArgs = new ArrayList<>();
        enableSymdeltaDebugLogging(dbgArgs);
        if (cmdArray.length < (index+dbgArgs.size())) {
            throw new IllegalArgumentException("cmd array is not big enough to store Symdelta debug log arguments");
        }
        for (String argument : dbgArgs) {
            cmdArray[index++] = argument;
        }
    }
    
    /**
     * Returns the extension, dot included, from the last dot in the name: report.tar.gz gives .gz.
     * A name with no dot, a name whose only dot is its first character such as .profile, and a
     * directory all give an empty string.
     */
    protected static String getFileExtension(File file) {
        String extn = "";
        if (!file.isDirectory()) {
            String fileName = file.getName();
            if(fileName.lastIndexOf(".") != -1 && fileName.lastIndexOf(".") != 0) {
                extn = fileName.substring(fileName.lastIndexOf("."));
            }
        }
        return extn;
    }
    
    /**
     * Counts whole days between two epoch-millisecond instants in UTC, truncating partial days: 0
     * and 36 hours later give 1, and an end before the start gives a negative count. The Calendar
     * step keeps the same instant, so the result depends only on the two millisecond values.
     */
    protected static int calculateDiffInDays(long startDateInMillis, long endDateInMillis) {
        Calendar startCal = Calendar.getInstance();
        startCal.setTimeInMillis(startDateInMillis);
        ZonedDateTime startzdt = ZonedDateTime.ofInstant(startCal.toInstant(), ZoneOffset.UTC);
        
        Calendar endCal = Calendar.getInstance();
        endCal.setTimeInMillis(endDateInMillis);
        ZonedDateTime endzdt = ZonedDateTime.ofInstant(endCal.toInstant(), ZoneOffset.UTC);
        
        long dayDiff = ChronoUnit.DAYS.between(startzdt, endzdt);
        return Long.valueOf(dayDiff).intValue();
    }
    
}
