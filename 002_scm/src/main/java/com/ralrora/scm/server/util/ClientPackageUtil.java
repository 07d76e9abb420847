/*
 * Checks a client package zip before it is accepted. verifyClientPackage reads PlatformType and
 * ServerVersion from the package's setaid.ini entry. Only Windows 32-bit or 64-bit packages whose
 * server version passes the threshold comparison go on to verifyWindowsClientPackage. That method
 * unzips the package into a timestamped folder under the server's temp directory, asks SysUtil to
 * check the signatures there, and deletes the folder afterwards. Rejection is signaled by throwing
 * Exception; returning normally means the package passed or was exempt from the signature check.
 */
package com.ralrora.scm.server.util;

import com.ralrora.scm.util.IOUtilities;
import com.ralrora.scm.util.StringUtilities;
import com.ralrora.scm.util.Utility;
import com.ralrora.scm.util.ZipUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ClientPackageUtil
{

    /**
     * Property names read from setaid.ini by getPackageInfo, also used as the keys of the map it
     * returns.
     */
    private static final String PLATFORM_TYPE = "PlatformType";

    private static final String SERVER_VERSION = "ServerVersion";

    /**
     * Non-Windows packages and Windows packages below the threshold return without any signature
     * check. Besides zip read errors, only a missing setaid.ini, a missing platform type, or a
     * Windows package without a server version throws before verification.
     */
    public static void verifyClientPackage(String serverHome, File clientPackageFile) throws Exception
    {

        Hashtable<String, String> packageInfo = getPackageInfo(clientPackageFile.getCanonicalPath());

        String platformType = packageInfo.get(PLATFORM_TYPE);

        // getPackageInfo stores missing properties as the empty string, so the length test is what
        // catches an absent key; the null test only guards the map lookup.
        if (platformType == null || platformType.length() == 0)
        {
            ServerLogger.debugThreadSevere("ClientPackageUtil> verifyClientPackage>> Given client package platform type is null or empty.");
            throw new Exception("Invalid file. Platform type is invalid.");
        }

        // first check the platform type Windows 32 or 64-bit
        if (platformType.equalsIgnoreCase("WIN32BIT") || platformType.equalsIgnoreCase("WIN64BIT")) //$NON-NLS-1$ //$NON-NLS-2$
        {
            // signature verification only applies to packages built by newer server versions
            String serverVersion = packageInfo.get(SERVER_VERSION);

            if (serverVersion == null || serverVersion.length() == 0)
            {
                ServerLogger.debugThreadSevere("ClientPackageUtil> verifyClientPackage>> Given client package server version is null or empty.");
                throw new Exception("Invalid file. Server version is invalid.");
            }

            // The reference string is first cut by getThreeDigitServerVersion to 12.0.122, so the
            // package's version is compared against three parts only.
            int version = Utility
                    .compareVersion(serverVersion, getThreeDigitServerVersion("12.0.122.9999")); //$NON-NLS-1$

            if (version >= 0)
            {
                // version >= 0 means serverVersion >= 12.0.122
                verifyWindowsClientPackage(serverHome, clientPackageFile);
            } else
            {
                ServerLogger.debugThreadInfo("ClientPackageUtil> verifyClientPackage>> Server version("
                        + serverVersion + ") is less than 12.0.122.9999, skipping signature verification."); //$NON-NLS-1$
            }

        } else
        {
            ServerLogger.debugThreadInfo("ClientPackageUtil> verifyClientPackage>> Non-Windows("
                    + platformType + ") client package, skipping signature verification."); //$NON-NLS-1$ //$NON-NLS-2$
        }

    }

    /**
     * Throws on any failure. The finally block removes the temp folder whether verification passes
     * or not, and logs the total elapsed time.
     */
    public static void verifyWindowsClientPackage(String serverHome, File clientPackageFile)
            throws Exception
    {
        File verifyClientPackageTempFolder = null;
        long currentTime1 = System.currentTimeMillis();
        try
        {
            ServerLogger.debugThreadWarning("ClientPackageUtil> verifyWindowsClientPackage>> Extracting & verifying client package content started... Current Time: "
                    + currentTime1 + "ms");
            // The folder is serverHome/temp/<current millis>. If that path already exists it is
            // deleted first, so leftover files are not verified along with this package.
            verifyClientPackageTempFolder = new File(serverHome + File.separator + "temp"
                    + File.separator + System.currentTimeMillis());

            if (verifyClientPackageTempFolder.exists())
            {
                boolean deleted = Utility.delete(verifyClientPackageTempFolder);
                ServerLogger.debugThreadInfo("ClientPackageUtil> verifyWindowsClientPackage>> verifyClientPackage folder already exist. deleted: "
                        + deleted);
            }
            // mkdirs also creates a missing temp parent. It returns false when the folder cannot
            // be made, including when the earlier delete failed and the folder is still there, and
            // that aborts verification.
            if (!verifyClientPackageTempFolder.mkdirs())
            {
                ServerLogger.debugThreadSevere("ClientPackageUtil> verifyWindowsClientPackage>> Failed to create temp folder to extract client package content.");
                throw new Exception("Invalid file. Failed to create temp folder to extract content.");
            }

            ServerLogger.debugThreadFinest("ClientPackageUtil> verifyWindowsClientPackage>> Created folder: "
                    + verifyClientPackageTempFolder.getAbsolutePath());

            String verifyClientPackageTempFolderPath = verifyClientPackageTempFolder
                    .getCanonicalPath();

            ServerLogger.debugThreadFinest("ClientPackageUtil> verifyWindowsClientPackage>> Client package content is " +
                    "getting extracted into... " + verifyClientPackageTempFolderPath);

            long currentTime2 = System.currentTimeMillis();

            // A false result from unzipFile rejects the package before any signature check.
            boolean fileCreated = ZipUtil
                    .unzipFile(clientPackageFile.getCanonicalPath(), verifyClientPackageTempFolderPath);

            ServerLogger.debugThreadInfo("ClientPackageUtil> verifyWindowsClientPackage>> Client package contents extracted. Time taken: "
                    + (System.currentTimeMillis() - currentTime2) + "ms");
            if (!fileCreated)
            {
                ServerLogger.debugThreadSevere("ClientPackageUtil> verifyWindowsClientPackage>> Invalid file. Failed to unzip file.");
                throw new Exception("Invalid file. Failed to unzip file.");
            }

            currentTime2 = System.currentTimeMillis();

            // verify the signatures of the extracted content
            int signatureVerificationCode = SysUtil.getInstance().verifyClientPackage(verifyClientPackageTempFolderPath);

            ServerLogger.debugThreadInfo("ClientPackageUtil> verifyWindowsClientPackage>> client package contents verified." +
                    " Process return code: " + signatureVerificationCode + ", Time taken: " + (System.currentTimeMillis() - currentTime2));

            // Only a return code of 0 counts as verified; any other code rejects the package.
            if (signatureVerificationCode != 0)
            {
                ServerLogger.debugThreadSevere("ClientPackageUtil> verifyWindowsClientPackage>> Signature vertification failed. "
                        + "Process return code: " + signatureVerificationCode);
                throw new Exception("Invalid file. Can not verify the signature.");
            }

            ServerLogger.debugThreadInfo("ClientPackageUtil> verifyWindowsClientPackage>> signatureVerificationCode: "
                    + signatureVerificationCode);

        } catch (IOException ioe)
        {
            // IOException and InterruptedException are logged, their stack traces are printed, and
            // they are rethrown as a plain Exception whose message includes the original one. The
            // Invalid file exceptions thrown above are not caught here and propagate unchanged.
            ServerLogger.debugThreadSevere("ClientPackageUtil>  verifyWindowsClientPackage>> IOException: " + ioe.getMessage());
            ioe.printStackTrace();
            throw new Exception("Signature verification failed. IOException: " + ioe.getMessage());
        } catch (InterruptedException ie)
        {
            ServerLogger.debugThreadSevere("ClientPackageUtil>  verifyWindowsClientPackage>> InterruptedException: " + ie.getMessage());
            ie.printStackTrace();
            throw new Exception("Signature verification failed. InterruptedException: " + ie.getMessage());
        } finally
        {
            // Runs on success and on every exception path. deleteOnExit is only a fallback for
            // when Utility.delete cannot remove the folder now.
            if (verifyClientPackageTempFolder != null)
            {
                // delete temporarily unzipped folder
                boolean tempFolderDeleted = Utility.delete(verifyClientPackageTempFolder);

                if (!tempFolderDeleted)
                {
                    ServerLogger.debugThreadSevere("ClientPackageUtil>  verifyWindowsClientPackage>> Failed to delete temporary folder: "
                            + verifyClientPackageTempFolder.getName());

                    verifyClientPackageTempFolder.deleteOnExit();
                }
                ServerLogger.debugThreadWarning("ClientPackageUtil> verifyWindowsClientPackage>> Extracting & verifying client package content completed." +
                        " Time taken: " + (System.currentTimeMillis() - currentTime1) + "ms");
            }
        }
    }

    /**
     * The dots are returned as tokens because returnDelims is true, so the loop keeps the first
     * five tokens: three numbers and two dots. For 12.0.122.9999 the tokens are 12, ., 0, ., 122,
     * ., 9999 and the result is 12.0.122. A version with fewer parts comes back whole, and input
     * that StringUtilities.isEmpty accepts is returned as is.
     */
    private static String getThreeDigitServerVersion(String version)
    {
        if (StringUtilities.isEmpty(version))
        {
            return version;
        }
        StringTokenizer st = new StringTokenizer(version, ".", true); //$NON-NLS-1$

        StringBuilder ret = new StringBuilder();

        int count = 1;

        while (st.hasMoreTokens() && count <= 5)
        {
            count++;
            ret.append(st.nextToken());
        }

        return ret.toString();

    }

    /**
     * Scans the zip entries in order and reads the first one whose lower-cased name contains
     * setaid.ini, so the file may sit in any folder of the archive; the scan stops there. Missing
     * properties are stored as the empty string, which also keeps null out of the Hashtable, since
     * Hashtable rejects null values.
     */
    private static Hashtable<String, String> getPackageInfo(String zipFilePath) throws IOException,
            Exception
    {
        Hashtable<String, String> packageInfo = new Hashtable<String, String>();

        Properties setAIDIniFile = new Properties();

        String setAidIniFileName = "setaid.ini";
        // The ZipFile is opened before the try, so a failed open leaves nothing to close. Once it
        // is open, both the entry stream and the zip are closed in finally.
        ZipFile f = new ZipFile(zipFilePath);
        BufferedInputStream bis = null;
        try
        {
            for (Enumeration<? extends ZipEntry> e = f.entries(); e.hasMoreElements();)
            {
                ZipEntry entry = e.nextElement();
                if (entry != null && entry.getName().toLowerCase().contains(setAidIniFileName)) //$NON-NLS-1$
                {
                    bis = new BufferedInputStream(f.getInputStream(entry));

                    setAIDIniFile.load(bis);

                    packageInfo.put(PLATFORM_TYPE, setAIDIniFile.getProperty(PLATFORM_TYPE, ""));
                    packageInfo.put(SERVER_VERSION, setAIDIniFile.getProperty(SERVER_VERSION, ""));
                    break;

                }

            }
        } finally
        {
            IOUtilities.closeInputStream(bis);
            f.close();
        }

        // An empty map means no matching entry was found. When one is found, both keys are
        // present, even if their values are empty.
        if (packageInfo.isEmpty())
        {
            ServerLogger.debugThreadSevere("ClientPackageUtil> getPackageInfo>> Invalid client package. setAid.ini file is not found.");
            throw new Exception("Invalid client package. setAid.ini file is not found.");
        }

        return packageInfo;
    }

}
