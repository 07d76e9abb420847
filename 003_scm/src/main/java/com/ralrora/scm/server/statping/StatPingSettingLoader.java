/*
 * Builds a StatPingSettings from the newest downloaded LU content whose server moniker matches a
 * fixed value, and falls back to a bootstrap file under the server home's etc directory.
 * loadSetting drives the flow. getLatestContentInLU picks the candidate content.
 * getSettingsFileFromDb pulls its binary from the database and unzips it into a temp subdirectory.
 * convertWithStatPingJ passes the resulting file through a native library into a fixed temp file,
 * and StatPingSettings.newInstance parses that file. The extract directory and the converted file
 * are fixed paths under one temp directory that every call clears and reuses, so concurrent calls
 * would work on the same files.
 */
package com.ralrora.scm.server.statping;

import com.sun.jna.Library;
import com.sun.jna.Native;
import com.ralrora.scm.common.configobject.schema.GlobalObjectPool;
import com.ralrora.scm.common.configobject.schema.LuDownloadedContent;
import com.ralrora.scm.common.configobject.schema.LuDownloadedContentArray;
import com.ralrora.scm.common.configobject.schema.LuDownloadedContentPool;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.PhysicalFile;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.statping.util.PingLogger;
import com.ralrora.scm.server.util.DatabaseInputStream;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.IOUtilities;
import com.ralrora.scm.util.Utility;
import com.ralrora.scm.util.ZipUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;

/**
*  Loads the StatPing settings from the latest LU content, or from the bootstrap file.
*/
public class StatPingSettingLoader {

    /**
     * getLatestContentInLU considers only LU content entries whose server moniker equals this
     * string.
     */
    private static final String STATPING_SERVER_MONIKER = "{B16C770C-0AB4-F6D4-00BE-153954BBCF55}";
    /**
     * The native converter's output file is deleted and rewritten on each conversion, so at most
     * the latest one is on disk.
     */
    private static final String TEMP_SETTING_ENCODED_FILE = "statreporter.tmp";
    /**
     * This file is looked up by name in the unzipped content; if the archive lacks it, that LU
     * content yields no settings file.
     */
    private static final String STATPING_CONTROL_FILE    = "StatPing_Submission_{634d7953-257C-4AE1-8ADA-370D6AC1C035}.dat";
    private static final String TEMP_EXTRACT_DIR = "statpingTemp";
    private static final String SERVER_HOME = "catalina.home";
    /**
     * Resolved once when the class is initialized, from the catalina.home system property as it is
     * at that moment.
     */
    private static final String BOOTSTRAP_FILE = System.getProperty(SERVER_HOME) + File.separator + "etc" + File.separator + "StatReporterBootStrap.dat";
    /**
     * Also fixed at class initialization and shared by the extraction and conversion steps.
     */
    private static final String sTempDir = Utility.getTempDir();
    
    /**
     * JNA binding to the native StatPingJ library; INSTANCE loads the library when the interface
     * is first initialized, which happens at the first conversion.
     */
    public interface StatPingJ extends Library
    {
        public final int ERROR_SUCCESS = 0;
        public final StatPingJ INSTANCE = Native.loadLibrary("StatPingJ", StatPingJ.class);
        /**
         * Called with mode 1 and the source and target paths; only a return of ERROR_SUCCESS
         * counts as success.
         */
        public int ExportCcDatFile(int nMode, String sSourceFile, String sTargetFile);
    }
    
	/**
	 * Returns the given sps when nothing newer can be loaded, and a new instance when newer
	 * content converts and parses. It returns null only when sps is null and neither LU content
	 * nor the bootstrap file provides a file. For example, with sps at sequence 5 and the latest
	 * LU content also at 5, it returns sps untouched; at 7 it tries the new content and keeps sps
	 * if any step fails.
	 */
	public static StatPingSettings loadSetting(StatPingSettings sps)
	{
		File fSettingsDat = null;
		// Stays 0 on the bootstrap path, so bootstrap settings carry sequence 0 and any later LU
		// content with a positive sequence replaces them.
		long currentSeqNumber = 0;
        try 
        {
            LuDownloadedContent downloadedContent = getLatestContentInLU();
            if(null == downloadedContent)
            {
                // With no LU content and no prior settings, control falls through to the bootstrap
                // path below.
                if (null != sps)
                {
                    PingLogger.logFineMessage("No LU content and no default, returning.");
                    return sps;
                }
            }
            else
            {
                currentSeqNumber = Long.valueOf(downloadedContent.getSequenceNum());
                
                // Equal sequence numbers count as not new, so content already loaded is not parsed
                // again.
                if ((null != sps) && (currentSeqNumber <= sps.getSequenceNumber()))
                {
                    PingLogger.logFineMessage("No new content, returning.  Seq num: " + currentSeqNumber);
                    return sps;
                }
                
                PingLogger.logFineMessage("Using new content with seq num: " + currentSeqNumber);
                fSettingsDat = getSettingsFileFromDb(downloadedContent, sTempDir);
            }

            // Reached either with no LU content at all or when the new content could not be
            // extracted.
            if (null == fSettingsDat)
            {
                if (null != sps)
                {
                    // if there was some newer content, and we were able to download at least older content, continue using that.
                    return sps;
                }

                PingLogger.logWarnMessage("Unable to find setting in LU, using bootstrap setting");
                fSettingsDat = new File(BOOTSTRAP_FILE);
        
                if (!fSettingsDat.exists())
                {
                    fSettingsDat = null;
                    PingLogger.logWarnMessage("StatPingManager bootstrap settings file not found");
                    return null;        
                }
            }

            PingLogger.logFineMessage("StatPingManager temp settings file: " + fSettingsDat.getCanonicalPath());

            // Files from LU and the bootstrap file both pass through the native converter before
            // parsing.
            File fSettingsTempFile = convertWithStatPingJ(fSettingsDat.getCanonicalPath());

            if (null == fSettingsTempFile)
            {
                PingLogger.logWarnMessage("StatPingManager temp settings file not found");
                return sps;             
            }

            StatPingSettings newSps = StatPingSettings.newInstance(fSettingsTempFile, currentSeqNumber);

            if (null == newSps)
            {
                PingLogger.logWarnMessage("StatPingManager setting temp file failed to load");
                return sps;
            }

            PingLogger.logFineMessage("Loaded new settings");

            return newSps;
        } 
        catch (ServerException e) 
        {
            // Each caught exception type is logged and falls through to return the previous sps.
            PingLogger.logException(e);
        } 
        catch (IOException e) 
        {
            PingLogger.logException(e);
        } 
        catch (Exception e) 
        {
            PingLogger.logException(e);
        }

        return sps;
    }
    
    /**
     * Returns the converted file, or null when the old output cannot be removed, the native call
     * reports an error, or no output appears.
     */
    private static File convertWithStatPingJ(String sFilePath)
    {
        String sConvertedFilePath = sTempDir + File.separator + TEMP_SETTING_ENCODED_FILE;

        // just so we don't continually write more and more temp files
        if (!Utility.deleteFile(sConvertedFilePath))
        {
            PingLogger.logWarnMessage("Unable to delete old file: " + sConvertedFilePath);
            return null;
        }

        // Writes to the target path that was just deleted; mode 1 is passed to the native code as
        // is.
        int retValue = StatPingJ.INSTANCE.ExportCcDatFile(1, sFilePath, sConvertedFilePath);

        if (retValue != StatPingJ.ERROR_SUCCESS)
        {
            PingLogger.logWarnMessage("StatPingJ conversion failed with error code: " + retValue);
            return null;
        }

        // A success code alone is not enough; the output file must also exist.
        File retFile = new File(sConvertedFilePath);
        if (!retFile.exists())
        {
            PingLogger.logWarnMessage("Converted file does not exist: " + sConvertedFilePath);
            return null;
        }

        return retFile;
    }

    // Check for the LUDownLoadedContent - has the latest settings
    private static LuDownloadedContent getLatestContentInLU() throws ServerException, IOException
    {
        // Get the content of the LU
        SemConfigRoot root = ConfigManager.getReadonlyConfigManager().getSemConfigRootObject();
        // The root comes from the read-only manager, while the content array is fetched through
        // the regular manager.
        ConfigManager manager = ConfigManager.getConfigManager();

        // Returns null when either the global pool or its LU content pool is absent.
        GlobalObjectPool luGlobalPool = root.getOptGlobalObjectPool();
        if(luGlobalPool != null)
        {
            LuDownloadedContentPool luContentPool =  luGlobalPool.getOptLuDownloadedContentPool();
            if(luContentPool != null)
            {
            	ObjReference luContentPoolObj = luContentPool.getObjReference();
	            LuDownloadedContentArray luContentArray = manager.getLuDownloadedContentArray(new GUID(luContentPoolObj.getTargetId()), null);
	            LuDownloadedContent[] contentArray = new LuDownloadedContent[0];
	            // toArray allocates a correctly sized array because the one passed in is empty.
	            contentArray =  luContentArray.getLuDownloadedContent().toArray(contentArray);
	
	            // The comparison is strict and starts from 0, so entries with sequence 0 or lower
	            // are never picked, and ties keep the first entry seen. For sequences 3, 9, 9 the
	            // first 9 is selected.
	            long sequenceNum = 0;
	            LuDownloadedContent latestContent = null;
	            for(LuDownloadedContent luDownloadedContent : contentArray)
	            {
	            	String serverMoniker = luDownloadedContent.getServerMoniker();
	                if(serverMoniker.equals(STATPING_SERVER_MONIKER))
	                {
	                    long seq = Long.valueOf(luDownloadedContent.getSequenceNum());
	                    if(seq > sequenceNum)
	                    {
	                        latestContent = luDownloadedContent;
	                        sequenceNum = seq;
	                    }
	                }
	            }
	            
	            return latestContent;
            }
        }
        
        return null;
    }
    
    // Extracts the settings file from the PhysicalFile / BinaryFile referenced by the LuDownloadedContent
    private static File getSettingsFileFromDb(LuDownloadedContent luDownloadedContent, String sTempDir) throws ServerException 
    {
        DatabaseInputStream inputStream = null;
        // Follows the reference chain from the content to a PhysicalFile to a binary file id, then
        // streams that binary from the database. Returns the control file, or null when a
        // directory or unzip step fails or the archive lacks the control file.
        ConfigManager manager = ConfigManager.getConfigManager();
        
        ObjReference pFileObj = luDownloadedContent.getOptObjReference();
        PhysicalFile pFile = manager.getPhysicalFileObject(new GUID(pFileObj.getTargetId()), null);
        ObjReference fileObj = pFile.getObjReference();
        GUID binFileID = new GUID(fileObj.getTargetId());
        inputStream = manager.getFile(binFileID);
        BufferedInputStream buffered = new BufferedInputStream(inputStream);

        // Uses the parameter, which shadows the static field; loadSetting passes the same value.
        String sExtractTargetDir = sTempDir + File.separator + TEMP_EXTRACT_DIR; 

        // Clearing first stops a control file left by an earlier extraction from being returned
        // for this archive.
        if (!Utility.emptyDir(sExtractTargetDir, true))
        {
            PingLogger.logWarnMessage("Unable to delete temp dir: " + sExtractTargetDir);
            // Each early return closes the buffered stream before leaving.
            IOUtilities.closeInputStream(buffered);
            return null;
        }

        File fExtractTargetDir = new File(sExtractTargetDir);
        // mkdirs runs only when the directory is absent, so an existing, just-emptied directory
        // passes.
        if (!fExtractTargetDir.exists() && !fExtractTargetDir.mkdirs())
        {
            PingLogger.logWarnMessage("Unable to create temp dir: " + sExtractTargetDir);
            IOUtilities.closeInputStream(buffered);
            return null;
        }
        
        if (!ZipUtil.unzipFromInputStream(buffered, sExtractTargetDir, 1))
        {
            PingLogger.logWarnMessage("Unable to extract scd zip file, binFileID = " + binFileID.toString() );
            IOUtilities.closeInputStream(buffered);
            return null;
        }

        PingLogger.logFineMessage("Unzipped scd zip file");

        // Closed before the existence check, so the stream is released whether or not the control
        // file is found.
        IOUtilities.closeInputStream(buffered);
        
        File retFile = new File(sExtractTargetDir + File.separator + STATPING_CONTROL_FILE);
        
        if (retFile.exists())
        {
            return retFile;
        }

        return null;
    }
}
