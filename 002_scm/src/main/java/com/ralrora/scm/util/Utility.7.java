package com.ralrora.scm.util;
import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.math.BigInteger;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.NumberFormat;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utility {

    private static SecureRandom random = null;
    /**
     * Evaluated once when the class loads. isX64Windows returns this cached value.
     */
    private static final boolean isX64WindowsOS = initIsX64WindowsOS();
    private static Logger logger = Logger.getLogger(Utility.class.getName());

    
    /**
     * make commented target line not commented, e.g.:
     * 
     * commented part of target line:            
     * #promt 1> printenv
     * uncommented target line:
     * promt 1> printenv
     * 
     * @param file
     * @param startBlock
     * @param endBlock
     * @param lineToBeUnCommented, plain un-commented text should be here
     * @return true if line has been uncommented, otherwise false
     */
    public static boolean unCommentALine(File file, String startBlock, String endBlock, String lineToBeUnCommented) throws FileNotFoundException, IOException, Exception {

        BufferedReader fileReader = null;
        BufferedWriter fileWriter = null;              
        boolean lineUnCommented = false;

        System.out.println("Uncommenting line...file=" + file.getAbsolutePath() + ", lineToBeUnCommented=" + lineToBeUnCommented);

        // A missing file is reported on stderr and gives false, not an exception.
        if (file.exists()) {
            if (!file.canWrite()) {
                file.setWritable(true);
            }

            try {

                fileReader = new BufferedReader(new InputStreamReader(new FileInputStream(file),"UTF-8"));

                String currentLineTextFromFile = "";
                StringBuilder buffer = new StringBuilder();
                boolean blockStarted = false;
                boolean blockEndReached = false;

                while ((currentLineTextFromFile = fileReader.readLine()) != null) {

                    String linetext = currentLineTextFromFile.trim();
                    
                    // Once the block has closed, the remaining lines are copied through unchanged.
                    if (!(blockStarted && blockEndReached)){                

                        // Once seen, the start marker stays set. The line holding the start marker
                        // is itself searched for the target.
                        blockStarted = blockStarted ? blockStarted : linetext.contains(startBlock);
                        // The end marker only counts after a start marker. If both are on one
                        // line, the block is empty and nothing matches. The end-marker line is
                        // never searched.
                        blockEndReached = blockEndReached ? blockEndReached : (blockStarted && linetext.contains(endBlock));                   

                        if (blockStarted && !blockEndReached) {                         
                            // The untrimmed line is searched with contains, so "#promt 1>
                            // printenv" matches the target "promt 1> printenv".
                            if (!StringUtilities.isEmpty(lineToBeUnCommented) && !linetext.equals("") && currentLineTextFromFile.contains(lineToBeUnCommented)) {
                            
                                if (linetext.startsWith("#")) {
                                    System.out.println("Uncommenting target line: " + currentLineTextFromFile);
                                    // The whole line becomes lineToBeUnCommented, so any
                                    // indentation or extra text on the original line is lost.
                                    // Every matching line inside the block is handled, not just
                                    // the first.
                                    currentLineTextFromFile = lineToBeUnCommented; // replace the whole line with the plain un-commented text
                                } else {
                                    System.out.println("The target line has already been uncommented, no need to change: " + currentLineTextFromFile);
                                }
                                // This is set even when the line is already uncommented, so the
                                // file is still rewritten at the end with normalized line endings.
                                lineUnCommented = true;
                            }
                        }
                    }

                    buffer.append(currentLineTextFromFile);
                    // Every line is written back with CRLF, whatever line endings the file had
                    // before.
                    buffer.append("\r\n");

                }

                // The file is rewritten only when a target line was found. Its whole content is
                // held in the buffer until then.
                if (lineUnCommented) {
                    fileWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file),"UTF-8"));
                    fileWriter.write(buffer.toString());
                    fileWriter.flush();
                }

            } finally {
                IOUtilities.closeReader(fileReader);
                IOUtilities.closeWriter(fileWriter);               
            }
        } else {
            System.err.println("Error: the target file does not exist!");
        }

        return lineUnCommented;
    }

    public static boolean removeFileFromDir(String fileName, String targetDir) {
        // The file path is resolved from fileName alone. targetDir only has to exist as a
        // directory.
        File theFile = new File(fileName);
        File theDir = new File(targetDir);

        boolean succeeded = false;
        if (theDir.exists() && theDir.isDirectory()) {
            if (theFile.exists() && theFile.delete()) {
                succeeded = true;
                logger.log(Level.FINE, "Zip file " + theFile.getAbsolutePath() + " is removed successfully!!");
            } else {
                succeeded = false;
                logger.log(Level.FINE, "removeFileFromDir: Error deleting -> " + fileName + " from directory - " + targetDir);
            }
        } else {
            logger.log(Level.FINE, "removeFileFromDir: Directory -> " + targetDir + " does not exist!");
            succeeded = false;
        }

        return succeeded;
    }

    public static String getOSName() {
        // get the os name from the system property.
        String osName = System.getProperty("os.name");
        String osArch = System.getProperty("os.arch");
        String osVersion = System.getProperty("os.version");

        // only look further in the registry when the os version is known
        if (osVersion != null) {
            if (osName != null && osName.equalsIgnoreCase("Windows 2003") && osArch != null && osArch.equalsIgnoreCase("x86") && osVersion.equalsIgnoreCase("5.2")) {
                osName = getOSNameFromRegistry(osName);
            } else if (Utility.isWindowsOS8ORGreater(osVersion)) {
                osName = getOSNameFromRegistry(osName);
            }
        }

        return osName;
    }

    public static boolean isWindowsVistaOrGreater(String osVersion) {
        boolean result = false;
        if (!StringUtilities.isEmpty(osVersion)) {
            String[] osVerArr = osVersion.split("\\.");
            // True only when the major part is exactly "6" or "10". For example, "6.1" is true and
            // "5.1" is false.
            if (osVerArr.length > 0 && ("10".equals(osVerArr[0]) || "6".equals(osVerArr[0]))) {
                result = true;
            }
        }
        return result;
    }

    public static boolean isWindowsOS8ORGreater(String osVersion) {
        boolean result = false;
        if (!StringUtilities.isEmpty(osVersion)) {
            // An exact string match, so "6.3" is accepted but "6.3.9600" is not. Any version whose
            // major part is "10" passes below.
            if ("6.2".equals(osVersion) || "6.3".equals(osVersion)) {
                result = true;
            } else {
                String[] osVerArr = osVersion.split("\\.");
                if (osVerArr.length > 0 && "10".equals(osVerArr[0])) {
                    result = true;
                }
            }
        }
        return result;
    }
    
    /**
     * get os version name from registry, starting at "Windows", 
     * default to osName from System.getProperty() if anything wrong
     * 
     * @param osName
     * @return os name
     */
    public static String getOSNameFromRegistry(String osName) {

        BufferedReader br = null;
        Process p = null;
        try {

            String[] regRead = {getRegFullPath(), "QUERY", "HKEY_LOCAL_MACHINE\\Software\\Microsoft\\Windows NT\\CurrentVersion", "/v", "ProductName"};
            p = RunCommandHandler.getInstance().getProcess(regRead);

            p.waitFor();

            br = new BufferedReader(new InputStreamReader(p.getInputStream(), "UTF-8"));

            String line;

            while ((line = br.readLine()) != null) {
                // Keeps text from "Windows" onward. For example, "ProductName REG_SZ Windows 10
                // Pro" gives "Windows 10 Pro". The last matching line wins.
                if (line.contains("ProductName") && line.contains("Windows")) {
                    osName = line.substring(line.indexOf("Windows"));
                }
            }
        } catch (Exception ex) {
            logger.log(Level.WARNING, "Utility> getOSNameFromRegistry>> Could not retrieve OS name from Windows Registry <ProductName>. Default to System.getProperty() value.");
            logger.log(Level.WARNING, ex.getMessage());
        } finally {
            IOUtilities.closeReader(br);
            RunCommandHandler.getInstance().closeProcess(p);
        }
        return osName;
    }

    public static boolean writeDwordValue(String rootKey, String subKey, String valueName, int value) {

        BufferedReader br = null;
        Process p = null;
        int ret = 1;

        try {
            // The key path is quoted so spaces in it survive as one argument. /f overwrites an
            // existing value without prompting.
            String[] regRead = {getRegFullPath(), "ADD", "\"" + rootKey + "\\" + subKey + "\"", "/V", valueName, "/T", "REG_DWORD", "/D", String.valueOf(value), "/f"};
            System.out.println("Utility> writeDwordValue>> cmd: " + Arrays.toString(regRead));
            p = RunCommandHandler.getInstance().getProcess(regRead);

            int count = 0;
            boolean finished = false;
            // Waits in 5-second rounds. The post-increment allows six rounds (count 0 to 5), so up
            // to about 30 seconds before the process is killed.
            do {
                finished = p.waitFor(5, TimeUnit.SECONDS);
            } while (!finished && count++ < 5);

            if (!finished) {
                p.destroyForcibly();
            }

            // The result depends only on reaching this line. Any run that throws nothing returns
            // true.
            ret = 3; // fixed result code, the process exit value is not checked
            System.out.println("Utility> writeDwordValue>> ret: " + ret);
        } catch (Exception ex) {
            System.out.println("Utility> writeDwordValue>> Could not set DWORD:" + value + " to path:" + subKey);
            System.out.println(ex.getMessage());
        } finally {
            IOUtilities.closeReader(br);
            RunCommandHandler.getInstance().closeProcess(p);
        }

        return ret != 1;
    }

    /**
     * return boolean if the OS is from Windows 8 or Windows Server 2012 family
     * 
     * @return
     */
    public static boolean isOSFromWindows8Family() {
        return isOSFromWindows8Family(getOSName());
    }

    public static boolean isOSFromWindows8Family(String osString) {

        if (!StringUtilities.isEmpty(osString)) {
            osString = osString.toLowerCase();

            // Case-insensitive. "windows 8" also matches "windows 8.1".
            if (osString.indexOf("windows 8") >= 0 || osString.indexOf("windows nt 6.2") >= 0 || osString.indexOf("windows nt 6.3") >= 0) {
                return true;
            }
        }

        return false;
    }

    public static boolean isX64Windows() {
        return isX64WindowsOS;
    }


    /**
     * Compare 2 IPs that are in String format, support both IPV4 and IPV6.
     *
     * @param strIP1
     * @param strIP2
     * @return -1 if ip1 < ip2<br>
     * 0 if ip1 == ip2<br>
     * 1 if ip1 > ip2
     * @throws IllegalArgumentException Utility.getIpAddressAsBytes() returns null
     * byte[]
     */
    public static int compareIpStrings(String strIP1, String strIP2) throws IllegalArgumentException {

        byte[] ip1Bytes = getIpAddressAsBytes(strIP1);
        byte[] ip2Bytes = getIpAddressAsBytes(strIP2);

        if (ip1Bytes != null && ip2Bytes != null) {
            BigInteger ip1Int = new BigInteger(1, ip1Bytes);

            BigInteger ip2Int = new BigInteger(1, ip2Bytes);

            // BigInteger.compareTo returns exactly -1, 0 or 1.
            return ip1Int.compareTo(ip2Int);
        } else {
            String errorMsg = "Utiliy>> compareIPStrings: trying to compare invalid IP pair : " + strIP1 + "," + strIP2;
            logger.log(Level.WARNING, errorMsg);
            throw new IllegalArgumentException(errorMsg);
        }
    }
    
    /**
     * This method is used to compute if the specified disk has enough room.
     * @param exeDir The directory containing our executables
     * @param disk The specific disk, e.g., d: or d:\ or C:\temp
     * @param sizeRequired The number of bytes the free space has to exceed
     * @return whether there is enough disk space
     */
    public static boolean hasEnoughDiskSpace(String exeDir, String disk, long sizeRequired) {
        
        //---- 0. sanity check
        logger.log(Level.FINE, "Utiliy>> hasEnoughDiskSpace: sizeRequired=" + sizeRequired);
        if (disk == null || disk.length() < 1) {
            logger.log(Level.FINE, "Utiliy>> checkDiskSpaceInConsole: Error-> disk is invalid!");
            return false;
        }
        // double a trailing backslash so it does not escape the closing quote
        if (disk.endsWith("\\")) {
            disk = disk + "\\";
        }

        if (exeDir == null || exeDir.length() < 1) {
            logger.log(Level.FINE, "Utiliy>> hasEnoughDiskSpace: Warning-> no exe dir!");
            return false;
        }
        
        //---- 1. get free bytes
        String action = "GetDiskSpace";
        String actionParams = "\"" + disk + "\"";
        Properties props = PackageUtil.runScmHelper(exeDir, action, actionParams);
        if (props == null) {
            logger.log(Level.FINE, "Utiliy>> hasEnoughDiskSpace: Warning-> no props returned!");
            return false;
        }
    
        String errorCode = props.getProperty("ErrorCode");
        if (errorCode == null || errorCode.length() < 1) {
            errorCode = "<unknown>";
        }
        
        String strFreeBytes = props.getProperty("FreeBytes");
        if (strFreeBytes == null) {
            logger.log(Level.FINE, "Utiliy>> hasEnoughDiskSpace: Warning-> no props returned! ErrorCode=" + errorCode);
            return false;
        }    
        // ok, strFreeBytes != null
        
        long freeBytes = -1;
        
        try {
            freeBytes = Long.parseLong(strFreeBytes);
        }
        catch(Exception ex) {
            logger.log(Level.FINE, "Utiliy>> hasEnoughDiskSpace: Error getting freeBytes info, sizeRequired=" + sizeRequired);
            logger.log(Level.FINE, "Utiliy>> hasEnoughDiskSpace: Error getting freeBytes info, error=" + ex.getLocalizedMessage());
        }
        
        logger.log(Level.FINE, "Utiliy>> hasEnoughDiskSpace: OK! freeBytes=" + freeBytes + ", sizeRequired=" + sizeRequired);
        if (freeBytes < 0) {
            // data is bogus!
            logger.log(Level.FINE, "Utiliy>> hasEnoughDiskSpace: Warning-> no props returned! strFreeBytes=" + strFreeBytes + ", ErrorCode=" + errorCode);
            return false;
        }
        logger.log(Level.FINE, "Utiliy>> hasEnoughDiskSpace: OK! freeBytes=" + freeBytes + ", sizeRequired=" + sizeRequired);
               
        // Strictly greater, so free space equal to sizeRequired returns false.
        return (freeBytes > sizeRequired);
    }
    
    /**
     * No trimming is done. Null, "", " 5" or any unparsable text gives defaultValue.
     */
    public static int parseInt(String string, int defaultValue) {
        int retValue = defaultValue; //default value which you want to return in case of any error which may occur while parsing
        if(!StringUtilities.isEmpty(string)){
            try {
                retValue = Integer.parseInt(string);
            } catch (NumberFormatException e) {
            }         
        }
        return retValue;
    }
    
    public static long parseLong(String string, long defaultValue) {
        long retValue = defaultValue; //default value which you want to return in case of any error which may occur while parsing
        if(!StringUtilities.isEmpty(string)){
            try {
                retValue = Long.parseLong(string);
            } catch (NumberFormatException e) {
            }         
        }
        return retValue;
    }
    
    public static String getNumberString(String str) {
        return getNumberString(str, "0");
    }

    public static String getNumberString(String valueStr, String defaultValue) {
        if (valueStr == null || valueStr.trim().length() < 1) {
            // The default goes through the same check. An invalid default falls back to "0":
            // ("12a", "x") -> "x" -> "0".
            return getNumberString(defaultValue);
        }
        
        char[] valueCharArray = valueStr.toCharArray();
        for (char valueChar : valueCharArray) {
            // Character.isDigit rejects signs, spaces and decimal points, so "-5" and " 5" give
            // the default. It accepts non-ASCII Unicode digits.
            if (!Character.isDigit(valueChar)) {
                return getNumberString(defaultValue);
            }
        }
        
        return valueStr;
    }

    public static boolean delete(String path) {
        File file = new File(path);
        return delete(file);
    }

    public static boolean delete(File file) {
        if (file.exists()) {
            if (file.isDirectory()) {
                return deleteDir(file);
            } else {
                return deleteFile(file);
            }
        }
        // A path that does not exist counts as deleted.
        return true;
    }

    public static String getCheckSum(File file) throws NoSuchAlgorithmException, IOException {

        String fileChecksum = null;
        DigestInputStream dis = null;
        MessageDigest digest = null;
        
        try {
            // Gives null for a missing path or a directory.
            if (file.exists() && file.isFile()) {
                InputStream stream = new FileInputStream(file);
                digest = SymantecMessageDigest.getInstance();
                dis = new DigestInputStream(new BufferedInputStream(stream), digest);

                byte[] byteArray = new byte[2048];

                while (dis.read(byteArray) != -1);
            }
        } finally {
            if (dis != null) {
                dis.close();
            }
        }
        
        if (digest != null) {
            // The digest is taken after the stream is closed. Reading to end of file above already
            // fed every byte into it.
            fileChecksum = Utility.toHexString(digest.digest());
        }
        return fileChecksum;
    }

    public static boolean deleteDir(File dir) {
        System.out.println("Deleting directory " + dir);
        String[] children = dir.list();
        // list() returns null for a plain file, so recursing on a file goes straight to delete().
        // The first failure stops the walk and leaves the tree partly deleted.
        if (null != children) {
            // delete all the sub-directories and files.
            for (String element : children) {
                boolean success = deleteDir(new File(dir, element));
                if (!success) {
                    System.out.println("ERROR: Deleting directory " + dir + "\\" + element);
                    return false;
                }
            }
        }

        // at this point, dir has become empty and can be deleted.
        return dir.delete();
    }

    public static boolean isValidHostname(String hostname) {

        // The first label must start with a letter and be at most 63 characters. '-', '?' and '*'
        // are allowed in labels. "[\.]+" lets consecutive dots through.
        String regexp = "^([a-zA-Z][a-zA-Z0-9\\-\\?\\*]{0,62})([\\.]+[a-zA-Z0-9\\-\\?\\*]{0,63})*$";

        Pattern pattern = Pattern.compile(regexp);

        Matcher match = pattern.matcher(hostname);

        if (match.find()) {
            // The name must not end in '.' or '-'.
            regexp = "[^\\.\\-]$";

            pattern = Pattern.compile(regexp);

            match = pattern.matcher(hostname);

            if (match.find()) {
                return true;
            } else {
                return false;
            }
        } else {
            regexp = "^([0-9][a-zA-Z0-9\\-\\?\\*]{0,62})([\\.]+[a-zA-Z0-9\\-\\?\\*]{0,63})*[^\\.\\-]$";
            pattern = Pattern.compile(regexp);

            match = pattern.matcher(hostname);
            if (match.find()) {
                regexp = "[a-zA-Z]";

                pattern = Pattern.compile(regexp);

                match = pattern.matcher(hostname);
                if (match.find()) {
                    return true;
                } else {
                    return false;
                }
            }
        }

        return false;
    }

    public static boolean isValidPort(String port) {

        boolean retVal = false;

        try {
            if (port == null || port.trim().equals("")) {
                return retVal;
            }

            Integer portNum = Integer.valueOf(port);
            // The range 0 to 65535 is inclusive. Surrounding spaces cause NumberFormatException
            // and give false. A leading '+' is accepted.
            if (portNum < 0 || portNum > 65535) {
                return retVal;
            }

            // all checks pass
            retVal = true;
        } catch (NumberFormatException e) {
            retVal = false;
        }

        return retVal;

    }

    public static String formatNumberAsString(int number, int noOfDigits) {
        NumberFormat nf = NumberFormat.getInstance();
        // Uses the default locale, so grouping can apply: (5, 3) gives "005", while 12345 may give
        // "12,345".
        nf.setMinimumIntegerDigits(noOfDigits);
        return nf.format(number);
    }

    public static boolean getBooleanValue(String value, Boolean defaultValue) {
        if (value != null) {
            try{
                // Boolean.valueOf(String) does not throw. Any non-null text other than "true" (any
                // case) gives false, so defaultValue applies only to null.
                return Boolean.valueOf(value);
            }catch(Exception ex){
                // do nothing
            }           
        }

        if (defaultValue != null) {
            return defaultValue.booleanValue();
        }

        return false;
    }

    public static String getSystemDir() {
        Process process = null;
        String comPath = null;

        // ComSpec is tried first, then COMSPEC. Both are read as system properties, not as
        // environment variables.
        comPath = ((System.getProperty("ComSpec") == null) ? System.getProperty("COMSPEC") : System.getProperty("ComSpec"));
        if ((comPath == null) || (comPath.trim().length() == 0)) {
            InputStream is = null;
            BufferedReader reader = null;
            try {
                String[] cmd = new String[3];
                cmd[0] = "cmd";
                cmd[1] = "/c";
                cmd[2] = "set";
                process = RunCommandHandler.getInstance().getProcess(cmd);
                is = process.getInputStream();
                reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                String line = null;
                while ((line = reader.readLine()) != null) {
                    // copy every environment variable into the system properties
                    String[] pair = line.split("=", 2);
                    if ((pair != null) && (pair.length == 2) && (pair[0] != null) && (pair[0].length() > 0)
                            && (pair[1] != null) && (pair[1].length() > 0)) {
                        // Each variable becomes a JVM-wide system property and stays set after
                        // this method returns.
                        System.setProperty(pair[0], pair[1]);
                    }
                }
                is.close();
                process.waitFor();
            } catch (InterruptedException | IOException e) {
            } finally {
                IOUtilities.closeReader(reader);
                IOUtilities.closeInputStream(is);
                RunCommandHandler.getInstance().closeProcess(process);
            }
            comPath = ((System.getProperty("ComSpec") == null) ? System.getProperty("COMSPEC") : System.getProperty("ComSpec"));
        }

        String systemDir = null;
        if (comPath != null) {
            // For example, "C:\Windows\system32\cmd.exe" gives "C:\Windows\system32". A path with
            // no separator gives null.
            int index = comPath.lastIndexOf(File.separator);
            if (index > -1) {
                systemDir = comPath.substring(0, index);
            }
        }
        return systemDir;
    }

    public static boolean isRegToolExist() {
        String sysDir = getSystemDir();
        if (!StringUtilities.isEmpty(sysDir)) {
            return new File(sysDir + File.separator + "reg.exe").exists();
        }  
        return false;
    }

    public static String getRegFullPath() {
        if (isRegToolExist()) {
            return getSystemDir() + File.separator + "reg.exe";
        } 
        // Without a full path, the bare name is left to the process launcher's search path.
        return "reg.exe";
    }

    public static void setSystemInstallation() {
        System.setProperty("installation", String.valueOf(Boolean.TRUE));
    }
    
    public static boolean isSystemInstallation() {
        // True only when the property is "true", in any case.
        return Boolean.getBoolean("installation");
    }
    
    public static void setSystemUpgrade() {
        System.setProperty("upgrade", String.valueOf(Boolean.TRUE));
    }

    public static boolean isSystemUpgrade() {
        return Boolean.getBoolean("upgrade");
    }

    /*
     * some file names may be different for each OS, like jfxrt.jar
     * it may be jfxrt.jar or Jfxrt.jar
     */
    public static void deleteFileAnyCaseFromFolder(String file, String fullPath) {
        File pathDir = new File(fullPath);
        if (!pathDir.exists()) {
            return;
        }
        
        String[] fileNames = pathDir.list();
        if (fileNames == null || fileNames.length < 1) {
            return;
        }
        
        for (String fileName : fileNames) {
            if (fileName == null || fileName.length() <= 0) {
                continue;
            }
            
            // Only the first case-insensitive match is deleted, and then the loop stops.
            if (file.toLowerCase(Locale.ENGLISH).equalsIgnoreCase(fileName)) {                
                File toRemove = new File(fullPath, fileName);

                if (toRemove.exists()) {
                    Utility.delete(toRemove);
                }
                break;
            }
        }
    }

    /**
     * map a version onto the base version of its release line
     * for example: versions above 12.1.0.0 are treated as 12.1.0.0,
     * versions above 12.0.0.0 up to 12.1.0.0 are treated as 12.0.0.0,
     * versions above 11.0.0.0 up to 12.0.0.0 are treated as 11.0.0.0,
     * null otherwise
     */
    public static String getCorrectVersion(String version)
    {
        String retVersion = null;
        if (Utility.compareVersion(version, "12.1.0.0") > 0) 
        {
            retVersion = "12.1.0.0";
        }
        else if (Utility.compareVersion(version, "12.0.0.0") > 0)
        {
            retVersion = "12.0.0.0";
        }
        else if (Utility.compareVersion(version, "11.0.0.0") > 0)
        {
            retVersion = "11.0.0.0";
        }
        return retVersion;
    }
    
    public static long caculateTotalPages(long totalNumber, int maxNumberPerPage){
        // Non-positive input gives 1 page, even for zero items. For example, 25 items at 10 per
        // page gives 2 remainder 5, so 3 pages.
        if(totalNumber <= 0 || maxNumberPerPage <= 0){
            return 1;
        }
        long testValue = totalNumber % maxNumberPerPage;
        long isResult = totalNumber / maxNumberPerPage;       
        return (testValue == 0)? isResult : isResult+1; 
    }
    
    public static String getFileNameFromPath(String filePath){
        if(StringUtilities.isEmpty(filePath)){
            return null;
        }
        // Both '/' and '\' split the path, and trailing separators are ignored: "a/b/" gives "b".
        // A path made only of separators gives null.
        StringTokenizer token=new StringTokenizer(filePath, "/\\");
        String fileName = null;
        while(token.hasMoreElements()){
            fileName = (String)token.nextElement();
        }
        return fileName;
    }
    
    public static boolean isFileReadable(String fileName){
        boolean result = false;
        File file = new File(fileName);
        if(file.exists() && file.canRead()){
            result = true;
        }
        return result;        
    }
    
    public static boolean isFileWritable(String fileName){
        boolean result = false;
        File file = new File(fileName);
        if(file.exists() && file.canWrite()){
            result = true;
        }
        return result;        
    }
    
    public static String getRandomIDString() {
        byte[] randomKey = new byte[256];
        try {
            // A new generator is created and reseeded with 20 bytes on every call, replacing the
            // shared static field.
            random = SecureRandom.getInstance("SHA1PRNG");
            byte[] seed = SecureRandom.getSeed(20);
            random.setSeed(seed);
            randomKey = new byte[32];
            random.nextBytes(randomKey);
        } catch (NoSuchAlgorithmException e1) {
            e1.printStackTrace();
        }
        
        if (randomKey == null || randomKey.length < 1) {
            // fall back.
            String id = UUID.randomUUID().toString();
            // The first 20 characters of the UUID text include three hyphens.
            return id.substring(0, 20);
        }
        
        String key = Utility.toHexString(randomKey, 0, 32);
        return key;
    }
    
    public static HashMap<String, String> parseURIParameters(String uri) {
        HashMap<String, String> paramMap = new HashMap<>();
        
        if (null == uri) {
            return paramMap;
        }
        
        // No URL decoding is done, and a leading '?' stays part of the first name. Duplicate names
        // keep the last value.
        String[] paramArray = uri.split("&");
        for (String param : paramArray) {
            // Trailing empty strings are dropped, so "a=" gives ["a"] (value ""), and "=" gives an
            // empty array. "c=2=3" keeps only "2".
            String [] values = param.split("=");
            if (values.length == 0) {
                continue;
            }
            
            String name = values[0];
            if (name == null || name.length() == 0) {
                continue;
            }
            
            String value = "";
            if (values.length > 1) {
                value = values[1];
            }
            
            paramMap.put(name, value);
        }
        return paramMap;
    }
   
}
