package com.ralrora.scm.server.task;

import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.util.AgentPackage;
import com.ralrora.scm.server.util.CertUtil;
import com.ralrora.scm.server.util.LuServerUtility;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.PackageUtil;
import com.ralrora.scm.util.Utility;
import com.ralrora.scm.util.ZipUtil;
import com.ralrora.scm.util.ini.IniFile;
import com.ralrora.scm.util.ini.IniProperty;
import com.ralrora.scm.util.ini.IniSection;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This class will find the latest delta files for Delta Package Updates
 * and generates the delta file previous's to current package update
 */
public class DeltaPackageTask extends DeltaTask
{

	/** Contains list of files that should not be included in the delta content **/
    private static final String[] ALWAYS_NEW_FILES = {
        "sylink.xml", 
        "setaid.ini", 
        "serdef.dat", 
        "sdi.dat", 
        "packlist.xml", 
        "setup.ini"
    };
           
    /** 
     * Location of the ALWAYS_NEW_FILES 
     */
    private static final String BACKUP_DIR = "FileBackup";
    
    /** Flag to check for server certificate change **/
    private static boolean isServerCertificateChanged;
    
    /** Map of Latest generated delta file names for source and destination seq no. **/
    private static Map<String, String> lastGeneratedFileNameForSeqNo = new HashMap<String, String>();
    
    /**
     * Mutex guarding the lookup and generation of delta file names, so that
     * two delta requests for the same source & destination seq no. do not
     * work on the generated file names at the same time.
     */
    private static Object staticSync = new Object();

    /**
     * The directory, relative to SCM installation directory, that contains the delta content Outbox.
     */
    private String outboxPackage =
                ScmProperties.getInstallFolder() +
                File.separator +
                "Inetpub" +
                File.separator + "ClientPackages";
                
    /**
     * Temp root holding FileBackup, tmp and the "<seq>Temp" copies. deleteTempDirs removes all of
     * it at once.
     */
    private String outboxPackageTemp =
        ScmProperties.getInstallFolder() +
        File.separator +
        "Inetpub" +
        File.separator + "ClientPackagesTemp";

    /**
     * Static, so this affects every instance of the task.
     */
    public static void setServerCertificateChanged(boolean isServerCertificateChanged) {
        DeltaPackageTask.isServerCertificateChanged = isServerCertificateChanged;
    }

    /** Map to store the client and server checksum mapping
     * key: client side checksum
     * value: server side checksum
     * If client side checksum doesn't exist on server side, then it's added to map
     * by calling getMappingServerSrcSeqNo().
     */
    private static Map<String, String> MAP_CHECKSUM = Collections.synchronizedMap(new HashMap<String, String>());
                
    /**
     * Constructor
     */
    public DeltaPackageTask()
    {
        super("DeltaPackageTask");
    }
    

    /**
     * @param srcRootTemp
     * @param dstRootTemp
     */
    public void removeContentZips(String srcRootTemp, String dstRootTemp) {
        //Removing content zip from source Temp directory
        removeContentZipsFromDir(srcRootTemp);

        //Removing content zip from destination Temp directory "full"
        removeContentZipsFromDir(dstRootTemp);
        
    }
    
    /**
     * @param dir
     */
    protected void removeContentZipsFromDir(String dir) {
        File folder = new File(dir);
        FilenameFilter filter = new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                String fileNameLower = name.toLowerCase();                                                
                
                // Case-insensitive suffix match, so "Defs.ZIP" and "hub.zip" are both removed.
                return fileNameLower.endsWith("defs.zip") || fileNameLower.endsWith("hub.zip");
            }
        };
        
        File[] files = folder.listFiles(filter);
        
        for (File file : files) {                                        
            // Deletes only from the temp copies; the packages under outboxPackage are not touched.
            Utility.deleteFile(file);
        }
    }
    
    /**
     * This method saves all always new files from path specified by parameter srcDir to path BACKUP_DIR
     *
     * @param srcDir source directory path name
     * @return  true: if all ALWAYS_NEW_FILES cannot be found in folder srcDir;
     *              all ALWAYS_NEW_FILES are successfully moved to folder BACKUP_DIR and removed from srcDir;
     *          false: exception
     */
    @Override
    protected boolean removeAlwaysNewFilesFromSrc(String srcDir) {
        //create directory for storing the src always-Always-New-Files
    	File backupDir = null;
     	
        backupDir = new File(outboxPackageTemp + "/" + BACKUP_DIR);
        
        final int MAX_RETRY = 5;
        // Up to five attempts, with a one-second pause after each failed one. An interrupt ends
        // the method with false.
        for (int i = 1; i <= MAX_RETRY; i++) {
            if (backupDir.mkdirs() || backupDir.isDirectory()) {
                break;
            }
            else {
                try {
                    Thread.sleep(1000L);
                }
                catch (InterruptedException iEx) {
                	ServerLogger.log(Level.INFO, "interrupted during wait in retry within removeAlwaysNewFilesFromSrc, exiting");
                	return false;
                }
                ServerLogger.log(Level.INFO, "fail to create the backupDir directory. retry for "+ i + "times");
                if (i == MAX_RETRY) {
                    ServerLogger.log(Level.INFO, "fail to create the backupDir directory. retry for "+ MAX_RETRY +"times, exiting");		
                    return false;
                }                
            }
        }
        
        // Files are moved, not copied, so they leave srcDir. A failed rename returns false with
        // some files already moved; restoreAlwaysNewFilesToSrc moves back whatever is present in
        // the backup folder. Files missing from srcDir are skipped.
        for (int i = 0; i < ALWAYS_NEW_FILES.length; i++) {
            File f = new File(srcDir + "/" + ALWAYS_NEW_FILES[i]);
            if (f.exists()) {
                if (!f.renameTo(new File(backupDir + "/" + ALWAYS_NEW_FILES[i]))) {
                    return false;
                }
            }
        }
        
        return true;
    }
    
    /** 
     * This method restores always new files recovered from last removeAlwaysNewFilesFromSrc call to path specified by parameter srcDir
     *
     * @param srcDir destination directory path name
     * @return  true: all ALWAYS_NEW_FILES are successfully moved from folder BACKUP_DIR to folder srcDir; exception
     */
    @Override
    protected boolean restoreAlwaysNewFilesToSrc(String srcDir) {
        // Only files present in the backup are moved back. The first failed rename returns false
        // and leaves the rest in the backup.
        for (int i = 0; i < ALWAYS_NEW_FILES.length; i++) {
            File f = new File(outboxPackageTemp + "/" + BACKUP_DIR + "/" + ALWAYS_NEW_FILES[i]);
            
            if (f.exists()) {
                if (!f.renameTo(new File(srcDir + "/" + ALWAYS_NEW_FILES[i]))) {
                    return false;
                }
            }
        }
        
        return true;
    }
    
    /** 
     * This method updates setaid.ini setting
     *
     * @param srcDir directory path name
     * @param isLowBandwidthOn flag indicating if low bandwidth is on or off.
     * @return  true: updated successfully; false: failed.
     */
    @Override
    protected boolean updateSetAidIni(String srcDir, boolean isLowBandwidthOn) {
        String setAidIni = srcDir + "/setAid.ini";
        IniFile file = new IniFile();
        if (!file.read(setAidIni)) {
            ServerLogger.debugThreadSevere(
                "DeltaPackageTask>> updateSetAidIni: Error-> Failed to read \"" + setAidIni + "\"");
            return false;
        }
        
        //Get version info.
        IniSection sectionLuConfig = file.getRoot().getSectionByName("LU_CONFIG");
        // The content version derived from ClientVersion decides which low bandwidth setting is
        // written.
        IniProperty clientVersion = sectionLuConfig.getPropertyByName("ClientVersion");
        String version = LuServerUtility.getContentVersion(clientVersion.getValue());

        IniSection section = file.getRoot().getSectionByName("CUSTOM_SMC_CONFIG");
        if (section == null) 
        {
            // The section is created when missing, so the setting can be written to an ini that
            // lacks it.
            section = file.getRoot().addSingleSection("CUSTOM_SMC_CONFIG");
            if(section == null)
            {
                ServerLogger.debugThreadSevere(
                    "DeltaPackageTask>> updateSetAidIni: Failed to retrieve Section PREDEFINED_SMC_CONFIG from \"" + setAidIni + "\"");
                return false;
            }
        }
        
        //add/update low bandwidth setting.
        PackageUtil.addLowBandWidthSetting(section, isLowBandwidthOn, version);
        
        boolean result = file.save(setAidIni);
        ServerLogger.debugThreadFine("Status of updating low bandwidth setting to setaid.ini " + result);
        return result;
    }
    
    /** 
     * This method returns directory containing the latest delta dat & sig files
     * 
     * @return path of the directory containing the delta dat & sig files.
     */
    @Override
    protected String getDeltaDatDir() {
        return outboxPackage;
    }

    /** 
     * This method checks whether server certificate has changed. If so, it re-signs all dax, zip files in latest package
     */
    @Override
    protected void checkServerCertificate() {
        if (isServerCertificateChanged == true) {
            // The flag is cleared before re-signing, so each change notice triggers one re-sign.
            // "full" folders are excluded from it.
            isServerCertificateChanged = false;
            new CertUtil().resignFolder(outboxPackage, new String[] {"dax", "zip"}, true, new String[] {"full"});
        }
    }

    /**
     * Find the latest delta file for the given request, based on the age
     * encoded in the file name.  If no such file exists, or it is 30 days
     * old or more, a new delta file name is created.
     * @param deltaContentReq delta content request
     * @return name of the delta file for the source and destination seq no.
     */
    @Override
    protected String generateDeltaFileName(DeltaContentRequest deltaContentReq)
    {
        // Holds staticSync and then, inside getDeltaFileNamesForVersion, the package directory
        // mutex. Code that needs both locks should take them in this same order.
        synchronized (staticSync) {
            String deltaFileName = null;
            // Get latest delta file based on its age.
            SortedMap<Integer, String> deltaFiles = getDeltaFileNamesForVersion(deltaContentReq);

            if (!deltaFiles.isEmpty()) {
                // Get latest delta file name.
                int latestFileTimeInDays = deltaFiles.firstKey();
                // If the delta file is less than 30 days old then use
                // its name. Otherwise delta generation is needed. 
                if ( latestFileTimeInDays < 30 ) {
                    deltaFileName = deltaFiles.get(latestFileTimeInDays);
                }
            }
            String srcSeqNo = deltaContentReq.getSrcSeqNo();
            String dstSeqNo = deltaContentReq.getDstSeqNo();

            if (!isPackageFolderName(srcSeqNo) || !isPackageFolderName(dstSeqNo)) {
                throw new IllegalArgumentException("Invalid sequence number");
            }

            // Key format is "<src>.<dst><suffix>". For example src A, dst B with low bandwidth
            // gives "A.B._lb", so dark network, low bandwidth and plain requests keep separate
            // entries.
            String mapIndex = srcSeqNo + '.' + dstSeqNo + '.' + getFileNameSuffix(deltaContentReq);

            // If it's content package and the latest delta file is null then
            // and only then check the delta filename generated for this source
            // and destination seq no.
            if (deltaContentReq.getContentOption() && deltaFileName == null
                    && deltaContentReq.getMethod() == XDELTA_METHOD) {
                
                deltaFileName =  lastGeneratedFileNameForSeqNo.get(mapIndex);
                // Check if delta file name is not null and delta file was 
                // generated 30 days back from now.
                if (deltaFileName != null) {
                    int latestFileTimeInDays = getFileNameAgeInDays(deltaFileName);
                    if (latestFileTimeInDays >= 30) {
                        // Now delta needs to be generated, so remove the
                        // last delta file name.
                        lastGeneratedFileNameForSeqNo.remove(mapIndex);
                        deltaFileName = null;
                    }
                }
            }
            // If delta file name is still null create one.
            if (deltaFileName == null) {
                StringBuilder filenameStr = new StringBuilder("");
                filenameStr.append(outboxPackage);
                filenameStr.append(File.separator);
                filenameStr.append(dstSeqNo);
                filenameStr.append(File.separator);
                if (deltaContentReq.getMethod() == XDELTA_METHOD) {
                    filenameStr.append("xdelta");
                } else {
                    filenameStr.append("delta");
                }
                filenameStr.append(srcSeqNo);

                if (deltaContentReq.getContentOption()) {
                    filenameStr.append(getFileNameSuffix(deltaContentReq));
                    filenameStr.append("_");
                    filenameStr.append(System.currentTimeMillis());
                }
                filenameStr.append(".dax");

                // Example result: <outbox>/B/xdeltaA_lb_1700000000000.dax for a method 4 low
                // bandwidth content request, or <outbox>/B/deltaA.dax for a non-content one.
                // getDeltaFileNamesForVersion must be able to match this shape.
                deltaFileName=filenameStr.toString();
            }
            // Save delta file name for content package type.
            if (deltaContentReq.getContentOption() && deltaContentReq.getMethod() == XDELTA_METHOD) {
                // Stored even when the name came from disk, so the map always holds the most
                // recent name handed out for this key.
                lastGeneratedFileNameForSeqNo.put(mapIndex, deltaFileName);
            }

            return deltaFileName;
        }
    }

    /**
     * Creates a list of the delta files (dax files) in the outboxPackage
     * folder.
     * 
     * @param deltaContentReq delta content request
     * 
     * @return delta file paths keyed by their age in days
     */
    @Override
    protected SortedMap<Integer, String> getDeltaFileNamesForVersion(DeltaContentRequest deltaContentReq)
    {
        SortedMap<Integer, String> files = new TreeMap<Integer, String>();

        StringBuilder dirStr = new StringBuilder("");
        String srcSeqNo = deltaContentReq.getSrcSeqNo();
        String dstSeqNo = deltaContentReq.getDstSeqNo();
        if (!isPackageFolderName(srcSeqNo) || !isPackageFolderName(dstSeqNo)) {
            return files;
        }
        dirStr.append(outboxPackage);
        dirStr.append(File.separator);
        dirStr.append(dstSeqNo);

        File dir = new File(dirStr.toString());
        
        StringBuilder patternStr = new StringBuilder("");
        // make sure to fetch delta file name based on the delta method.
        // -- version can be the same, but changes in content needs to
        // be considered for different delta methods
        if (deltaContentReq.getMethod() == XDELTA_METHOD) {
            patternStr.append("xdelta");
        } else {
            patternStr.append("delta");
        }
        patternStr.append(srcSeqNo);
        
        if (deltaContentReq.getContentOption()) {
            // NOTE: for dark network we must differentiate between aggregate
            // delta file and other custom delta files, so add "_dn" to the
            // filename.
            patternStr.append(getFileNameSuffix(deltaContentReq));
            patternStr.append("_\\d+");
            patternStr.append("\\.dax$");
        } else {
            patternStr.append(".dax$");
        }

        Pattern pattern = Pattern.compile(patternStr.toString());

        // guard the package directory while listing it
        synchronized (getSynchronizationLockObject())
        {
            if (dir.isDirectory())
            {
                File[] directoryListing = dir.listFiles();
                if (directoryListing != null)
                {
                    for (File child : directoryListing)
                    {
                        String filename = child.getName();
                        Matcher matcher = pattern.matcher(filename);

                        // matches() needs the whole name to fit, so a "delta" pattern never picks
                        // up an "xdelta" file.
                        if (matcher.matches())
                        {
                            int diffInDays = getFileNameAgeInDays(filename);
                            // TreeMap.put replaces an existing key, so when two files have the
                            // same age in days, only the one listed last is kept.
                            files.put(diffInDays, dirStr + File.separator + filename);
                        }
                    }
                }
            }
        }

        return files;
    }

    // NOTE: for dark network we must differentiate between aggregate
    // delta file and other custom delta files, so add "_dn" to the
    // filename.
    private String getFileNameSuffix(DeltaContentRequest deltaContentReq) {
        String suffix = "";
        // Dark network takes precedence over low bandwidth; an empty suffix means neither. Name
        // generation and lookup must use the same suffix or existing files are not found.
        if (deltaContentReq.getDstIsDarkNetworkClient()) {
            suffix = "_dn";
        } else if (deltaContentReq.isLowBandwidthPackage()) {
            // Create custom file extension for low bandwidth package.
            suffix = "_lb";
        }
        return suffix;
    }
    
    private boolean isPackageFolderName(String seqNo) {
        if (seqNo == null || seqNo.length() == 0) {
            return false;
        }
        try {
            Path base = new File(outboxPackage).getAbsoluteFile().toPath().normalize();
            Path folder = base.resolve(seqNo).normalize();
            // Accepts a seq no only if it resolves to a direct child of the package folder. For
            // example "A1" gives <outbox>/A1 and passes, while "", ".", "..", "x/y" and "x/.."
            // resolve elsewhere and are rejected. Every path below that is built from a seq no
            // relies on this check to stay one level under outboxPackage.
            return base.equals(folder.getParent());
        } catch (InvalidPathException e) {
            return false;
        }
    }

    private int getFileNameAgeInDays(String filename) {

        // the age is taken from the timestamp in the file name;
        // -1 if the name carries no timestamp
        Pattern pattern = Pattern.compile("\\w+(?:_[a-z]+)?_(\\d+)\\.dax");
        Matcher matcher = pattern.matcher(filename);

        // Returns -1 when the name has no "_<digits>.dax" part. For "xdeltaA_dn_1700000000000.dax"
        // the captured group is 1700000000000 milliseconds, and its age in days is measured
        // against the current time.
        if (!matcher.find())
        {
            return -1;
        }

        String filetimestamp = matcher.group(1);
        long startTimeInMillis = Long.parseLong(filetimestamp);

        return calculateDiffInDays(startTimeInMillis, System.currentTimeMillis());    
    }
    @Override
    protected String getDeltaTempDir(DeltaContentRequest deltaContentReq)
    {
        return outboxPackageTemp + File.separator + "tmp";
    }

    
    /**
     * Copy front field installation "Full" source and target directories to 
     * ClientPackageTemp directory
     * @param deltaContentReq delta content request
     * 
     */
    @Override
    protected boolean copySrcDesDirs(DeltaContentRequest deltaContentReq) {

        String srcSeqNo = deltaContentReq.getSrcSeqNo();
        String dstSeqNo = deltaContentReq.getDstSeqNo();

        if (!isPackageFolderName(srcSeqNo) || !isPackageFolderName(dstSeqNo)) {
            return false;
        }

        String srcDirPath = outboxPackage + File.separator + srcSeqNo + File.separator + "full";
        String dstDirPath = outboxPackage + File.separator + dstSeqNo + File.separator + "Full";

        File srcDir = new File(srcDirPath);
        File dstDir = new File(dstDirPath);

        // Temp layout is <temp>/<seq>Temp/full. A src and dst with the same seq no would share one
        // temp folder.
        File srcDirTemp = new File(outboxPackageTemp + File.separator + srcSeqNo + "Temp" + File.separator + "full");
        File dstDirTemp = new File(outboxPackageTemp + File.separator + dstSeqNo + "Temp" + File.separator + "full");

        try {
            // When the folder is missing it is rebuilt from "<folder>.zip", copied to the temp
            // tree and then deleted again, so the outbox keeps only the zip.
            if (!srcDir.exists() || !srcDir.isDirectory())
            {
                //Trying to create the directory
                if (!srcDir.mkdir()) {
                    ServerLogger.log(Level.INFO, "fail to create the source directory.");
                }
                String srcZipFilePath = srcDirPath + ".zip";
                //Unzipping the zip file if it exist
                ZipUtil.unzipFile(srcZipFilePath, srcDirPath);
                //Copying contents of the zip file to a source Temp directory
                Utility.copyDir(srcDir, srcDirTemp, true);
                //Removing the unzipped directory
                Utility.deleteDir(srcDirPath);
            }
            else
            {
                
                //Copying contents of a source directory to a source temp
                Utility.copyDir(srcDir, srcDirTemp,true);
            }

            if (!dstDir.exists() || !dstDir.isDirectory())
            {
                //Trying to create the directory
                if (!dstDir.mkdir()) {
                    ServerLogger.log(Level.INFO, "fail to create the dest directory.");
                }
                String dstZipFilePath = dstDirPath + ".zip";
                //Unzipping the zip file if it exists
                ZipUtil.unzipFile(dstZipFilePath, dstDirPath);
                //Copying contents of the zip file to a destination temp
                Utility.copyDir(dstDir, dstDirTemp, true);
                //Removing the unzipped directory
                Utility.deleteDir(dstDirPath);
            }
            else
            {
                //Copying contents of a destination directory to a destination temp
                Utility.copyDir(dstDir, dstDirTemp, true);
            }

            //Removing content zips from temp source and dest directories
            removeContentZips(srcDirTemp.getPath(), dstDirTemp.getPath());

            ServerLogger.log(Level.INFO, "Contents are all removed succesfully.");
            return true;
        } catch (Exception e) {
            System.out.println(e.getMessage());
            return false;
        }

    }

    /**
     * Delete the ClientPackageTemp directory
     */
    @Override
    protected boolean deleteTempDirs() {

        try {
            File tempfile = new File(outboxPackageTemp);

            if (tempfile.exists())
            {
                // This also removes FileBackup and tmp. Always-new files that have not been
                // restored by restoreAlwaysNewFilesToSrc are lost here.
                Utility.deleteDir(outboxPackageTemp);
            }
            return true;
        }
        catch (Exception e) {
            System.out.println(e.getMessage());
            return false;
        }
        
    }

    /**
     * Check to see if source and destination directories exist
     * @param deltaContentReq delta content request
     *
     * @return true if both exist.
     */
    @Override
    protected boolean doesSrcDstExist(DeltaContentRequest deltaContentReq) {

        String srcSeqNo = deltaContentReq.getSrcSeqNo();
        String dstSeqNo = deltaContentReq.getDstSeqNo();

        if (!isPackageFolderName(srcSeqNo) || !isPackageFolderName(dstSeqNo)) {
            return false;
        }

        File srcDir = new File(outboxPackage + File.separator + srcSeqNo);
        File dstDir = new File(outboxPackage + File.separator + dstSeqNo);

        // Checks only that the package folders exist, not their full content.
        return (srcDir.exists() && dstDir.exists());

    }
    @Override
    protected String getSrcDir(DeltaContentRequest deltaContentReq) {
        String srcSeqNo = deltaContentReq.getSrcSeqNo();
        return outboxPackageTemp + File.separator +
        srcSeqNo + "Temp" + File.separator + "Full";
    }
    @Override
    protected String getDstDir(DeltaContentRequest deltaContentReq) {
        String dstSeqNo = deltaContentReq.getDstSeqNo();
        return outboxPackageTemp + File.separator +
        dstSeqNo + "Temp" + File.separator+  "Full";
    }
    @Override
    protected Object getSynchronizationLockObject() {
        return AgentPackage.AGENT_PACKAGE_DIRECTORY_MUTEX;
    }
    
    @Override
    protected void generateDeltaContent(DeltaContentRequest deltaContentReq) throws ServerException, IOException {
        String clientSrcSeqNo = deltaContentReq.getSrcSeqNo();
        
        if (!isPackageFolderName(clientSrcSeqNo) || !isPackageFolderName(deltaContentReq.getDstSeqNo())) {
            throw new IOException("Invalid sequence number");
        }
        
        // The client's source seq no may not exist on this server. MAP_CHECKSUM caches the server
        // folder found for it, and the lookup runs again when the cached folder has disappeared.
        String srvSrcSeqNo = MAP_CHECKSUM.get(clientSrcSeqNo);
        
        if (srvSrcSeqNo == null || !(new File(outboxPackage + File.separator + srvSrcSeqNo).exists())) {
            srvSrcSeqNo = getMappingServerSrcSeqNo(deltaContentReq);
        }
        
        File deltaFile = null;
        
        // With "NOTEXISTS" no delta is generated and the request keeps the client's seq no.
        // copyDeltaFiles then resolves a name for that seq no, and since no delta file exists
        // there it leaves an empty file under that name.
        if (!"NOTEXISTS".equals(srvSrcSeqNo)) {
            MAP_CHECKSUM.put(clientSrcSeqNo, srvSrcSeqNo);
            deltaContentReq.setSrcSeqNo(srvSrcSeqNo);
            
            boolean deltaFileExists = false;
            boolean sigFileExists = false;
            boolean latestDeltaFileIsOld = false;
            SortedMap<Integer, String> deltaFiles = getDeltaFileNamesForVersion(deltaContentReq);

            if (!deltaFiles.isEmpty()) {
                int latestDeltaFileAgeInDays = deltaFiles.firstKey();
                String latestDeltaFileName = deltaFiles.get(latestDeltaFileAgeInDays);
                
                deltaFile = new File(latestDeltaFileName);
                File sigFile = new File(latestDeltaFileName + ".sig");
                
                deltaFileExists = deltaFile.exists();
                sigFileExists = sigFile.exists();
                
                latestDeltaFileIsOld = deltaContentReq.getContentOption() && latestDeltaFileAgeInDays >= 30;
            }
            
            ServerLogger.log(Level.FINE,"generateDeltaContent>>> deltaFileExists: " + deltaFileExists + ", sigFileExists: " + sigFileExists);
            
            // Regenerates when the delta or its .sig is missing, when the delta is empty (this
            // includes placeholders created by copyDeltaFiles), or when a content delta is 30 days
            // old or more.
            if (!deltaFileExists || !sigFileExists || deltaFile == null || deltaFile.length() == 0 || latestDeltaFileIsOld) {
                super.generateDeltaContent(deltaContentReq);    
            }
        
        } 

        // The delta was built against the server seq no. Copying it under the client seq no lets
        // the client find it by the name it asked for.
        if (!srvSrcSeqNo.equals(clientSrcSeqNo)) {
            copyDeltaFiles(clientSrcSeqNo, deltaContentReq);
        }
        
    }

    
    protected String getMappingServerSrcSeqNo(DeltaContentRequest deltaContentReq) {
        
        // If the client's seq no exists as a package folder, it is used unchanged and no database
        // lookup happens.
        String sourceDir = outboxPackage + File.separator + deltaContentReq.getSrcSeqNo();
        //Check with source seq no from client, if it exists in the package directory on server, 
        //then the DAX file which will be created will reference the source seq no of client.
        if (new File(sourceDir).exists()) {
            return deltaContentReq.getSrcSeqNo();
        }
        
        HashMap<String, String> packageInfo = getPackageInfo(deltaContentReq);
        
        // null only when the agent has no matching row. A database error still returns a map, with
        // empty version and type.
        if (packageInfo == null) {
            return "NOTEXISTS";
        }
        
        String sourceChecksum = getSourceCheckSum(deltaContentReq, packageInfo);
        
        // An empty or missing match becomes "NOTEXISTS", the value generateDeltaContent tests for.
        if (sourceChecksum == null || sourceChecksum.length() <= 0) {
            sourceChecksum = "NOTEXISTS";
        }
        
        return sourceChecksum;
    }
    
    private HashMap<String, String> getPackageInfo(DeltaContentRequest deltaContentReq) {
        String language = "";
        String platformType = "";
        String agentVersion = "";
        String agentType = "";
        String agentId = deltaContentReq.getAgentId();
        
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet resultSet = null;
        try {
            conn = DatabaseUtilities.getDefaultDatabaseConnection();
            
            String sqlStr = "SELECT AGENT_VERSION,AGENT_TYPE FROM SEM_AGENT WITH(NOLOCK) " +
            "WHERE AGENT_ID=CONVERT(CHAR(32),?) " + 
            " AND R_OS_TYPE NOT IN (300, 301, 302, 303, 304, 305, 306, 307) " +
            " AND R_OS_TYPE NOT IN (4, 5, 6, 7, 8, 9, 10, 11, 12, 2564, 2565, 2566) " +
            " AND DELETED=0";
            
            pstmt = conn.prepareStatement(sqlStr);
            pstmt.setString(1, agentId);
            resultSet = pstmt.executeQuery();
            
            if(resultSet.next()) {
                agentVersion = resultSet.getString(1);
                agentType = resultSet.getString(2);
                
                agentVersion = (agentVersion == null)? "" : agentVersion;
                agentType = (agentType == null) ? "" : agentType;
                
                if (agentVersion.length() <= 0 || agentType.length() <= 0) {
                    ServerLogger.log(Level.FINE, "CHECKSUM DEBUG>>getAgentVersionInfo. agentId: " + agentId + ", agent version or type cannot be found from DB!");
                }
            } else {
                return null;
            }
            
        } catch (SQLException se) {
            ServerLogger.log(Level.SEVERE, "CHECKSUM DEBUG>>getAgentVersionInfo!" + se.getMessage());
            
        } finally {
            DatabaseUtilities.closeResultSet(resultSet);
            DatabaseUtilities.closeStatement(pstmt);
            DatabaseUtilities.closeConnection(conn);
        }
        
        // language and platform are read from the destination package folder
        String destDir = outboxPackage + File.separator + deltaContentReq.getDstSeqNo();
        ServerLogger.log(Level.FINE, "CHECKSUM DEBUG>>getAgentVersionInfo. Try to find language/platform info from folder:" + destDir);
        
        HashMap<String, String> agentInfo = PackageUtil.getAgentInfoFromChecksumFolder(destDir);
        
        language = agentInfo.get("ClientLanguage");
        language = (language == null) ? "" : language;
        
        if (language.length() == 0) {
            ServerLogger.log(Level.FINE, "CHECKSUM DEBUG>>getAgentVersionInfo. Cannot find ClientLanguage!");
        }
        
        platformType = agentInfo.get("PlatformType");
        platformType = (platformType == null) ? "" : platformType;
        
        if (platformType.length() == 0) {
            ServerLogger.log(Level.FINE, "CHECKSUM DEBUG>>getAgentVersionInfo. Cannot find platformType!");
        }
            
        HashMap<String, String> AgentVersionInfo = new HashMap<String, String>();
        AgentVersionInfo.put("ProductVersion", agentVersion);
        AgentVersionInfo.put("ClientLanguage", language);
        AgentVersionInfo.put("PlatformType", platformType);
        AgentVersionInfo.put("AppType", agentType);
        
        return AgentVersionInfo;
    }
    
    private String getSourceCheckSum(DeltaContentRequest deltaContentReq, HashMap<String, String> packageInfo) {
        
        File clientPackageFolder = new File(outboxPackage);
        File[] checksumFolders = clientPackageFolder.listFiles();
        
        if (checksumFolders != null) {
            for (int i = 0; i < checksumFolders.length; i++) {
                if (checksumFolders[i].isDirectory()) {
                    
                    ServerLogger.log(Level.FINE,"CHECKSUM DEBUG>>getSourceCheckSum. Processing folder: " + checksumFolders[i].getName());
                    
                    // The target folder and folders without full.zip are skipped. The first match
                    // in listing order wins.
                    if (deltaContentReq.getDstSeqNo().equalsIgnoreCase(checksumFolders[i].getName())) {
                        ServerLogger.log(Level.FINE,"CHECKSUM DEBUG>>getSourceCheckSum. Skip! It's target checksum folder!");
                        continue;
                    }
                    
                    File fullzipFile = new File(checksumFolders[i].getPath() + File.separator + "full.zip");
                    
                    if (!fullzipFile.exists()) {
                        ServerLogger.log(Level.FINE,"CHECKSUM DEBUG>>getSourceCheckSum. Skip! Cannot find full.zip file!");
                        continue;
                    }
                    
                    String checksumFullFolder = checksumFolders[i].getPath();
                    if (isSourceClientPackage(packageInfo, checksumFullFolder)) {
                        ServerLogger.log(Level.FINE,"CHECKSUM DEBUG>>getSourceCheckSum. Get the matched folder: " + checksumFolders[i].getName());
                        return checksumFolders[i].getName();
                    } 
                }
            }
        }
        
        return null;
        
    }
    
    private boolean isSourceClientPackage(HashMap<String, String> packageInfo, String checksumFullFolder) {
        
        ServerLogger.log(Level.FINE,"CHECKSUM DEBUG>>isSourceClientPackage! check:" + checksumFullFolder);
        
        String targetAgentVersion = packageInfo.get("ProductVersion");
        String targetLanguage = packageInfo.get("ClientLanguage");
        String targetPlatformType = packageInfo.get("PlatformType");
        String targetAgentType = packageInfo.get("AppType");
        
        HashMap<String, String> agentInfo = PackageUtil.getAgentInfoFromChecksumFolder(checksumFullFolder);
        
        String language = agentInfo.get("ClientLanguage");
        String agentVersion = agentInfo.get("ProductVersion");
        String platformType = agentInfo.get("PlatformType");
        String agentType = agentInfo.get("AppType");
        
        ServerLogger.log(Level.FINE,"CHECKSUM DEBUG>>isSourceClientPackage! targetLanguage:" + targetLanguage + ", targetAgentVersion: " + targetAgentVersion +
                ", targetAgentType:" + targetAgentType + ", targetPlatformType: " + targetPlatformType);
        ServerLogger.log(Level.FINE,"CHECKSUM DEBUG>>isSourceClientPackage! ClientLanguage:" + language + ", ClientVersion: " + agentVersion + ", AgentType:" + agentType + ", PlatformType: " + platformType);
        
        // All four values must match ignoring case. A folder that lacks any of them yields null
        // here and never matches.
        if (targetLanguage.equalsIgnoreCase(language) && targetAgentVersion.equalsIgnoreCase(agentVersion) 
                && targetAgentType.equalsIgnoreCase(agentType) && targetPlatformType.equalsIgnoreCase(platformType)) {
            ServerLogger.log(Level.FINE,"CHECKSUM DEBUG>>isSourceClientPackage! Matched=true!");
            return true;
        }
        ServerLogger.log(Level.FINE,"CHECKSUM DEBUG>>isSourceClientPackage! Matched=false!");
        return false;
    }

    private void copyDeltaFiles(String clientChecksum, DeltaContentRequest deltaContentReq) {
        String serverChecksum = deltaContentReq.getSrcSeqNo();
        String deltaFilename = generateDeltaFileName(deltaContentReq);
        String deltaSigFilename = deltaFilename + ".sig";
        File deltaFile = new File(deltaFilename);
        File deltaSigFile = new File(deltaSigFilename);
        // Swaps the server seq no for the client one everywhere in the path. For example
        // <outbox>/B/xdeltaS_dn_5.dax becomes <outbox>/B/xdeltaC_dn_5.dax.
        String clientDeltaFilename = deltaFilename.replaceAll(serverChecksum, clientChecksum);
        String clientDeltaSigFilename = clientDeltaFilename + ".sig";
        
        if (deltaFile.exists()) {
            copyFile(deltaFile, clientDeltaFilename);
            
            if (deltaSigFile.exists()) {
                copyFile(deltaSigFile, clientDeltaSigFilename);
            }
        } else {
            // Without a source delta, an empty file is left at the client name. A zero-length
            // delta counts as not generated in generateDeltaContent.
            try {
                new File(clientDeltaFilename).createNewFile();
            } catch (IOException ex) {
                ServerLogger.log(Level.FINE, "CHECKSUM DEBUG>>copyDeltaFiles: Can't create file: " + clientDeltaFilename);
            }
        }
        
    }
    
    /**
     * Writes to "<dest>.tmp" first and renames afterwards, so dest never holds a half-written
     * copy. Any stale tmp is deleted first, and the old dest is deleted before the rename because
     * File.renameTo may fail when the target exists.
     */
    private void copyFile(File source, String dest) {
        File tmp = new File(dest + ".tmp");
        
        if (Utility.delete(tmp)) {
            ServerLogger.log(Level.FINE,"CHECKSUM DEBUG>>delete [" + tmp.getPath() + "]");
        }
        
        if (Utility.copyFile(source, tmp)) {
            ServerLogger.log(Level.FINE,"CHECKSUM DEBUG>>copyFile: copy from [" + source.getPath() + "] to [" + tmp.getPath() + "]");
        }
        
        File destFile = new File(dest);
        if (Utility.delete(destFile)) {
            ServerLogger.log(Level.FINE,"CHECKSUM DEBUG>>delete [" + dest + "]");
        }
        
        if (tmp.renameTo(new File(dest))) {
            ServerLogger.log(Level.FINE,"CHECKSUM DEBUG>>copyFile: rename from [" + tmp.getPath() + "] to [" + dest + "]");
        }
        
    }

}
