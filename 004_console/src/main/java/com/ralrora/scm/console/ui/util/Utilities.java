package com.ralrora.scm.console.ui.util;

import com.ralrora.scm.common.configobject.schema.SemAdministrator;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.util.AdminUtils;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.ConsoleLogger;
import com.ralrora.scm.console.util.DataobjectManager;
import com.ralrora.scm.util.StringUtilities;
import com.ralrora.scm.util.Utility;

import java.io.File;
import java.io.FileFilter;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Comparator;

import javax.servlet.http.Cookie;

public class Utilities {

	/**
	 * For messages depend on more than one parameter.
	 * Use this method to display multiple values.
	 * Use {0}, {1} ... as placeholder in the properties file.
	 * 
	 * @param sid Message Resource ID
	 * @param values Collection of objects need to be added in the message string.
	 */
	public static String getLocalizedMessage(String sid,
			Object[] values) {

		MessageResources rm = MessageResources.getInstance ();

		String i18n = rm.getString (
				"com.ralrora.scm.console.ui.admin.admin", //$NON-NLS-1$
				sid);

		MessageFormat form = new MessageFormat(i18n);
		
		return form.format(values);
	}

    /**
     * This function will insert user-specific data into a file name and
     * return the new filene name as {@link String}.
     *
     * It will use get the current administrator and current SEM domain
     * from {@link DataobjectManager}.
     *
     * @param fileName parameter for filename who will change
     * @return modified filename
     */
	public static String reformatFileNameToUserSpecific(String fileName)	{

		String userName = null;
		String domain = null;

		DataobjectManager dataobjectManager = DataobjectManager.getInstance();
		SemAdministrator currentAdmin = dataobjectManager.getCurrentAdministrator();

		if( currentAdmin == null ||
				currentAdmin.getName() == null)	{

			ConsoleLogger.log("reformatFileNameToUserSpecific>> getCurrentAdministrator() or getName() returns null. "
					+ "Cannot generate User Specific FileName.");
			return fileName;
		}
		
		userName = currentAdmin.getName();
		
		StringBuffer fileNameStringBuffer = new StringBuffer(fileName);
		int index = fileNameStringBuffer.lastIndexOf(".");
		
		// System administrators get only the user name inserted; other administrators also get the
		// domain.
		if(AdminUtils.isSysAdmin(currentAdmin))	{

			// The suffix goes before the last dot, e.g. "report.csv" for user "admin" becomes
			// "report-admin.csv".
			fileNameStringBuffer.insert(index,"-" + userName);
			return fileNameStringBuffer.toString();
		}	
		
		try {

			SemDomain currentSemDomain = dataobjectManager.getCurrentSemDomain();
			if( currentSemDomain == null ||
					currentSemDomain.getName() == null)	{

				ConsoleLogger.log("reformatFileNameToUserSpecific>> getCurrentSemDomain() or getName() returns null. "
						+ "Cannot generate User Specific FileName.");
				return fileName;
			}
			
			domain = currentSemDomain.getName();			
		}
		catch (ConsoleException ex)
		{
			ConsoleLogger.log("reformatFileNameToUserSpecific>> getCurrentSemDomain() throws exception.");
			ConsoleLogger.log(ex);
			return fileName;
		}		
		
		// For user "admin" in domain "Default", "report.csv" becomes "report-admin-Default.csv".
		fileNameStringBuffer.insert(index,"-" + userName + "-" + domain);
		return fileNameStringBuffer.toString();
	}


    /**
     * This is more or less the same as {@link #reformatFileNameToUserSpecific(String)}
     * but takes the user name and domain as parameters.
     *
     *
     * @param fileName parameter for filename who will change
     * @param userName name of SemAdministrator
     * @param domain name of SemDomain
     * @return modified filename
     */
	public static String reformatFileNameToUserSpecific(String fileName, String userName, String domain)	{

		StringBuffer fileNameStringBuffer = new StringBuffer(fileName);
		
		String appendix = "-" + userName;
		// An empty or missing domain leaves only the user name suffix.
		if(!StringUtilities.isEmpty(domain))	{

			appendix = appendix+"-"+domain;
		}
		
		int index = fileNameStringBuffer.lastIndexOf(".");
		fileNameStringBuffer.insert(index, appendix);
		return fileNameStringBuffer.toString();
	}


    /**
     * Generate a unique filename based on the console log file name and current time.
     *
     * It will make sure to generate unique file name. the console log file and console error file will have
     * the same unique id and the unique part has form "-yyyy-MM-dd-HH-mm-ss-SSS"
     *
     * @param systemtmpdir temp folder of the system
     * @param consolelogfilename filename of the console log
     */
	public static String generateConsoleLogFilename(String systemtmpdir, String consolelogfilename) {

		// The .log and .err names share one timestamp, so both files of a session belong together.
		long currentTime = System.currentTimeMillis();
		int retryCounter = 0;
		StringBuffer logName = null;

		boolean exists = false;
		
		// Each retry moves the timestamp 1 millisecond forward; after 51 attempts the last name is
		// returned even if taken.
		do {
			logName = new StringBuffer(consolelogfilename + ".log");
			StringBuffer errorlogName = new StringBuffer(consolelogfilename + ".err");
			
			String timeStamp = Utility.getDateTimeString(currentTime,
					"yyyy-MM-dd-HH-mm-ss-SSS", null);
			int index = logName.lastIndexOf(".");
			logName.insert(index, "-" + timeStamp);
			
			index = errorlogName.lastIndexOf(".");
			errorlogName.insert(index, "-" + timeStamp);
			
			// check .log and .err existence
			exists = new File(systemtmpdir + File.separator + logName.toString()).exists() || 
				new File(systemtmpdir + File.separator + errorlogName.toString()).exists();
			
			// add 1 millisecond in case of collision
			currentTime += 1;
			
			retryCounter++;
		} while (exists && retryCounter <= 50);  // try up to extra 50 times for unique name or create name anyway
		
		if (retryCounter > 1)
			System.out.println("generateConsoleLogFilename>> Tried to create log with unique name. Counter = " + retryCounter);
		

		// the .log and .err file extension will be added in console log class
		// so for now, remove file extension .log
		int index = logName.lastIndexOf(".");
		// The returned name has no extension; e.g. "scm-ui" gives
		// "scm-ui-2000-01-01-00-00-00-000".
		return logName.substring(0, index);
		
	}

    /**
     * Limit the scm-ui log files in the given temp directory:
     * while more than 200 files exist, the oldest ones older than 7 days are deleted.
     * @param systemTmpdir temp folder of the system
     */
    public static void cleanUpOldConsoleLogFiles(String systemTmpdir) {

        File dir = new File(systemTmpdir);
        if(!dir.exists()){
            return;
        }
        File[] files = dir.listFiles();
        FileFilter fileFilter = new FileFilter() {

            @Override
            public boolean accept(File file) {

                return file.getName().contains("scm-ui");
            }
        };

        // Only files whose name contains "scm-ui" are counted and cleaned up.
        files = dir.listFiles(fileFilter);
        int numberOfFiles = 0;
        if (files != null) {
            numberOfFiles = files.length;
            // Oldest first, so deletion starts with the oldest file.
            Arrays.sort(files, new Comparator<File>() {

                @Override
                public int compare(File o1, File o2) {

                    if (o1.lastModified() > o2.lastModified()) {
                        return 1;
                    } else if (o1.lastModified() < o2.lastModified()) {
                        return -1;
                    } else {
                        return 0;
                    }
                }
            });
        }
        // log files of the last 7 days are always kept
        long sevenDaysAgoTime = System.currentTimeMillis() - 7 * 24*3600*1000;
        int index = 0;
        // Deletion stops at the first file newer than seven days, so more than 200 files can
        // remain.
        while (numberOfFiles > 200) {
            Long lastModifiedTime = files[index].lastModified();
            if (lastModifiedTime > sevenDaysAgoTime) {
                break;
            }
            numberOfFiles--;
            Utility.delete(files[index]);
            index++;
        }
    }


    /**
     * Whitespace-only strings count as empty.
     */
    public static boolean isStrNullOrEmpty(String value) {

        if (value != null && value.trim().length() > 0) {
            return false;
        }
        return true;
    }

    /**
     * Return sub-value of #cookies whose name is #cookieName,
     * if #cookies is null, return null
     */
    public static String getCookieValue(Cookie[] cookies, String cookieName) {

        if (cookies != null) {
            for (Cookie c : cookies) {
                // The first cookie with a matching name is returned; cookieName must not be null.
                if (cookieName.equals(c.getName())) {
                    return c.getValue();
                }
            }
        }
        ConsoleLogger.log("getCookieValue>> No cookie has been found.");
        return null;
    }

    /**
     * Checks if packagePlatformStr is either WIN32BIT or WIN64BIT
     * @param packagePlatformStr {@link String}
     */
    public static boolean isWindowsPackage(String packagePlatformStr) {

        // The comparison ignores case and is false for null.
        return (("WIN32BIT".equalsIgnoreCase(packagePlatformStr)) ||
            ("WIN64BIT".equalsIgnoreCase(packagePlatformStr))) ? true : false;
    }
    
    /**
     * Convenience function to get localized resource.
     */
    public static String getLocalizedString(String propFileName, String key) {
        return MessageResources.getInstance().getString(propFileName, key);
    }
    
    public static String shortenIpv6Address(String ip) {
    	ip = Utility.shortenIpv6Address(ip);
    	
    	return ip;
    }
}
