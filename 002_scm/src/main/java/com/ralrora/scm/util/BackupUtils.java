/*
 * Builds backup file names and folder paths under a data root, and lists existing backups keyed by
 * the time encoded in their names. A name is a timestamp formatted with DateTimeManager's backup
 * format plus ".zip", or ".migration.zip" for migration backups. getAllBackupDate reverses this by
 * stripping the suffix and parsing the rest with the same format. Paths join the data root, the
 * "backup" folder and a name with the system file separator.
 */
package com.ralrora.scm.util;

import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.common.util.DateTimeManager;

import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class BackupUtils
{
    /**
     * 30 days in milliseconds is 2,592,000,000, which is beyond int range; the 30L keeps the
     * product in long arithmetic.
     */
    static final long MIGRATION_BACKUP_KEEP_TIME = 30L * 24 * 3600 * 1000; //30 days
    
    static final String BACKUP_FOLDER = "backup";
    
    static final String ZIP_SUFFIX = ".zip";
    
    static final String MIGRATION_ZIP_SUFFIX = ".migration" + ZIP_SUFFIX;
    
    private static Logger logger = Logger.getLogger(BackupUtils.class.getName());

    private BackupUtils()
    {
    
    }
    
    public static long getMigrationFilePurgeTime()
    {
        // Returns the instant 30 days before the current system time, in epoch milliseconds.
        return System.currentTimeMillis() - MIGRATION_BACKUP_KEEP_TIME;
    }
    
    /**
     * DBBackup's file name.
     */
    public static DateFormat getFormatOfDBBackupFilename()
    {
        return DateTimeManager.getFormatOfDBBackupFilename();
    }
    
    public static DateFormat getFormatOfDBBackupFilenameBeforeAmber()
    {
        return DateTimeManager.getFormatOfDBBackupFilenameBeforeAmber();
    }
    
    public static String suffix()
    {
        return ZIP_SUFFIX;
    }
    
    public static String migrationSuffix()
    {
        return MIGRATION_ZIP_SUFFIX;
    }
    
    public static String getBackupFilename() {
    	// Uses server time from TimeUtil rather than the system clock.
    	return getBackupFilename(TimeUtil.getServerTime());
    }
    
    public static String getBackupFilename(Date date) {
    	return getBackupFilename(date.getTime());
    }
    
    public static String getBackupFilename(long time) {
    	 // The long is boxed, and DateFormat.format accepts a Number as epoch milliseconds; the
    	 // result is the formatted time followed by ".zip".
    	 return (getFormatOfDBBackupFilename().format(time) + suffix());
    }
    
    public static String getBackupFileFullPath(String dataRootFolder, String fileName) {    	
    	return StringUtilities.join(getBackupFolder(dataRootFolder), StringUtilities.SYSTEM_FILE_SEPARATOR, fileName);
    }
    
    public static String getBackupFolder(String dataRootFolder) {
    	return StringUtilities.join(dataRootFolder, StringUtilities.SYSTEM_FILE_SEPARATOR, BACKUP_FOLDER);
    }
    
    public static String getBackupCurrentFolder(String dataRootFolder) {
    	// Gives dataRoot/backup/<current server time in the file name format>, with no suffix.
    	return StringUtilities.join(dataRootFolder, StringUtilities.SYSTEM_FILE_SEPARATOR, BACKUP_FOLDER,
    							StringUtilities.SYSTEM_FILE_SEPARATOR, getFormatOfDBBackupFilename().format(TimeUtil.getServerTime()));
    }
    
    public static Map<Long, String> getAllBackupDate(String dataRootFolder) {
    	return getAllBackupDate(dataRootFolder, false);
    }
    
    /**
     * Get local database backup dates. If no bundle file found, the empty map will be return.
     * 
     * Format:
     * Key: backup date with long value
     * Value: the file name without folder
     */
    public static Map<Long, String> getAllBackupDate(String dataRootFolder, boolean isForMigration)
    {
        // Rejects an empty root before touching the file system, and a root that does not exist
        // with IllegalStateException.
        if(StringUtilities.isEmpty(dataRootFolder))
    	{
    		throw new IllegalArgumentException("The data root folder cannot be null!");
    	}
    	
    	File rootCurrentFolder = new File(dataRootFolder);
    	if(!rootCurrentFolder.exists())
    	{
    		throw new IllegalStateException("The data root folder does not exist: " + dataRootFolder);
    	}
    	
        Map<Long, String> result = new HashMap<>();
        File backupFolder = new File(getBackupFolder(dataRootFolder));        
        // list returns null when the backup folder is missing or is not a directory, which yields
        // an empty map.
        String[] files = backupFolder.list();
        
        if (null != files)
        {
            for (String fileName: files)
            {
                try
                {
                    // Suffix checks ignore case, but the suffix is cut by length, so "name.ZIP" is
                    // parsed as "name". Because ".migration.zip" also ends in ".zip", the normal
                    // branch must exclude it explicitly.
                    if (isForMigration && fileName.toLowerCase().endsWith(migrationSuffix()))
                    {
                        // DateFormat.parse(String) reads from the start and need not consume the
                        // whole text. If two files parse to the same time, only the one listed
                        // last is kept.
                        result.put(getFormatOfDBBackupFilename().parse(fileName.substring(0, fileName.length() - migrationSuffix().length())).getTime(), fileName);
                    }
                    else if (!isForMigration && !fileName.toLowerCase().endsWith(migrationSuffix()) && fileName.toLowerCase().endsWith(suffix()))
                    {
                        result.put(getFormatOfDBBackupFilename().parse(fileName.substring(0, fileName.length() - suffix().length())).getTime(), fileName);
                    }
                }
                catch (ParseException pe)
                {
                    // A name that does not parse is logged and skipped rather than failing the
                    // whole listing.
                    logger.log(Level.WARNING, pe.getMessage());
                }
            }
        }
        
        return result;
    }
    
    public static DateFormat getFormatOfDBBackupTime()
    {
        return DateTimeManager.getFormatOfDBBackupTime();
    }

}
