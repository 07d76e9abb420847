/*
 * Finds computers that report the same hardware key under a different host name or IP in an agent
 * registration log, and writes them as a fixed-width text table. The main method checks the server
 * home and argument count. The constructor then sends System.out and System.err to a log file and
 * compiles the regex fields, which must be set before any parsing. processSecRegLogFile copies the
 * log to the temp folder and parses the copy with getDuplicateHwIDClientIDEntries, which calls
 * verifyAndAddIfDuplicate and addHosts for each agent line. createOutPutFile then collapses the
 * results by IP and writes the table, while console progress goes through sps.
 */
package com.ralrora.scm.tools.ludbfix;

import com.ralrora.scm.tools.SepmTool;
import com.ralrora.scm.util.IOUtilities;
import com.ralrora.scm.util.Utility;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JOptionPane;

import org.apache.commons.lang3.StringUtils;

public class DuplicateHwIDFix extends SepmTool {
    /**
     * Computed once at class load from java.io.tmpdir, with any trailing separator removed, so
     * File.separator can be appended directly.
     */
    public static final String SECREG_LOG_TEMP_LOCATION = getTempDir();
    public static final String SECREG_LOG_FILE_NAME = "ersecreg.log";
    public static final String LOG_FILE_NAME = "DupHwIdClientId.log";
    public static final String OUTPUT_FILE_NAME = "duphwidclientid.txt";

    /**
     * Matches one whitespace character followed by a dotted quad of one to three digits per part.
     * getMatchingString can strip nothing from this pattern's text, so the extracted IP is just
     * the trimmed match.
     */
    private static final String IPADDRESS_PATTERN = "\\s"
            + "\\" + "d{1,3}" + "\\" + "." + "\\" + "d{1,3}" + "\\" + "."
            + "\\" + "d{1,3}" + "\\" + "." + "\\" + "d{1,3}";

    /**
     * Identifies agent lines: an IP directly followed by the literal AgentInfo DomainID= tag, with
     * no space between them. Lines without it are ignored.
     */
    private static final String LINE_IDENTIFIER_PATTERN = "\\s"
            + "\\" + "d{1,3}" + "\\" + "." + "\\" + "d{1,3}" + "\\" + "."
            + "\\" + "d{1,3}" + "\\" + "." + "\\" + "d{1,3}<AgentInfo DomainID=";

    /**
     * Attribute patterns have the form whitespace, name=, lazy text, quote, whitespace. For
     * example, ' ComputerName="PC1" ' matches because the lazy part keeps growing until a quote is
     * followed by whitespace, which is the closing quote.
     */
    private static final String HOSTNAME_PATTERN = "\\s" + "ComputerName=" + ".*?" + "\"" + "\\s";

    private static final String HOSTDOMAIN_PATTERN = "\\s" + "ComputerDomain=" + ".*?" + "\"" + "\\s";

    private static final String HARDWAREKEY_PATTERN = "\\s" + "HardwareKey=" + ".*?" + "\"" + "\\s";

    private static final String KNOWNCLIENTID_PATTERN = "\\s" + "KnownClientID=" + ".*?" + "\"" + "\\s";

    /**
     * Compiled per instance by compilePatterns from the constructor. They stay null until then, so
     * parsing must not run on an instance whose constructor failed.
     */
    private Pattern lineIdentifierPattern;
    private Pattern ipAddressPattern;
    private Pattern hostNamePattern;
    private Pattern hostDomainPattern;
    private Pattern hardwareKeyPattern;
    private Pattern knownClientIDPattern;

    /**
     * Captured during static initialisation, before the constructor redirects System.out, so
     * messages printed through it still reach the console while System.out goes to the log file.
     */
    private static PrintStream sps = System.out;

    /**
     * Static locks taken in the fixed order in-then-out by copyFile, so copies made by different
     * threads in the same JVM run one at a time.
     */
    private static final Object inLockObj = new Object();
    private static final Object outLockObj = new Object();

    public static void main(String[] args) {
        sps.println("\nINFO: Creating duplicate hardware-key machine list started...");
        // The first argument, when given, overrides the catalina.home system property as the
        // server home.
        String serverHome = (args.length > 0) ? args[0] : System.getProperty("catalina.home");

        if(serverHome == null || serverHome.trim().length() == 0) {
            System.err.println("ERROR: [server home (tomcat folder)] must point to an existing directory, it cannot be null or empty.");
            printHowToUse();
            exitSystem(1);
        }

        System.out.println("INFO: Number of arguments receieved [" + (args.length) +"]. Expected arguments range [0~3].");

        System.out.println("INFO: Verifying server home [" + serverHome + "] exists...");
        File serverHomeFolder = new File(serverHome);

        if (!serverHomeFolder.exists() || !serverHomeFolder.isDirectory()) {
            System.err.println("[server home (tomcat folder)] must point to an existing directory");
            printHowToUse();
            exitSystem(1);
        }

        System.out.println("INFO: Server home exists.");

        Thread.currentThread().setName("DupHwIdClientId");
        // Constructed before the argument-count check, so the log redirection is already active
        // when the count is rejected. That error message therefore goes to the console through
        // sps.
        DuplicateHwIDFix dupHGuidFix = new DuplicateHwIDFix(serverHome);
        if(args.length > 3){
            sps.println("ERROR: Given number of arguments are not within the expected range [0~3].");
            printHowToUse();
            exitSystem(1);
        }
        else if(args.length == 0 || args.length == 1){
            System.out.println("INFO: Arguments or single argument provided, using default values for secars-reg-log, outputfile & using default value for server-home or provided value.");
            dupHGuidFix.processSecRegLogFile(serverHome, null, null);
        }
        else if(args.length == 2) {
            System.out.println("INFO: Two arguments provided, server-home, secars-reg-log, using default values for outputfile.");
            dupHGuidFix.processSecRegLogFile(serverHome, args[1], null);
        }
        else if(args.length == 3) {
            System.out.println("INFO: Three arguments provided, server-home, secars-reg-log, outputfile.");
            dupHGuidFix.processSecRegLogFile(serverHome, args[1], args[2]);
        }
        else {
            System.err.println("ERROR: Given number of arguments are not within the expected range [0~3].. exiting...");
            sps.println("ERROR: Given number of arguments are not within the expected range [0~3].");
            printHowToUse();
            exitSystem(1);
        }

        System.out.println("INFO: Creating duplicate hardware-key machine list completed.");
        sps.println("INFO: Creating duplicate hardware-key machine list completed. \n ");
    }

    /**
     * Tries serverHome/logs first and falls back to the temp folder. If opening the log stream or
     * compiling fails, an error dialog asks for administrator rights and the process exits with
     * -1.
     */
    public DuplicateHwIDFix(String serverHome) {
        try {
            String dupHwIdLog = serverHome + File.separator + "logs" + File.separator +
                                DuplicateHwIDFix.LOG_FILE_NAME;

            // createLogFile returns false when the file could not be created, which triggers the
            // temp-folder fallback. The fallback's own result is not checked; the FileOutputStream
            // below creates the file if it is absent.
            if(!createLogFile(dupHwIdLog)) {
                dupHwIdLog = getTempDir() + File.separator + DuplicateHwIDFix.LOG_FILE_NAME;
                createLogFile(dupHwIdLog);
            }
            sps.println("INFO: Application logs will be printed to: "+ dupHwIdLog);
            FileOutputStream fos = new FileOutputStream(dupHwIdLog);
            // Content will not be flushed every time
            PrintStream out = new PrintStream(fos, false, "UTF-8");
            // Both streams write through the same FileOutputStream, so standard output and error
            // lines interleave in one log file in the order they are flushed.
            PrintStream err = new PrintStream(fos, false, "UTF-8");
            System.setOut(out);
            System.setErr(err);
            // Runs last, so the patterns are only compiled once the log redirection has succeeded.
            compilePatterns();
        } catch (RuntimeException ex) {
            JOptionPane.showMessageDialog(null,
                                          "Unable to create application log file, "
                                          + "you must run the application with "
                                          + "Administrator user rights. "
                                          + "Right-click and choose 'Run as administrator'",
                                          "Error",
                                          JOptionPane.ERROR_MESSAGE);
            exitSystem(-1);
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(null,
                                          "Unable to create application log file, "
                                          + "you must run the application with "
                                          + "Administrator user rights. "
                                          + "Right-click and choose 'Run as administrator'",
                                          "Error",
                                          JOptionPane.ERROR_MESSAGE);
            exitSystem(-1);
        }
    }

    /**
     * Deletes any existing file first so each run starts with an empty log. Returns true only when
     * createNewFile created the file, and returns false if any exception occurs.
     */
    private boolean createLogFile(String logFilePath)
    {
        boolean fileCreated = false;
        try
        {
            File dupHwIdLogFile = new File(logFilePath);
            if(dupHwIdLogFile.exists()) {
                Utility.deleteFile(dupHwIdLogFile);
            }
            fileCreated = dupHwIdLogFile.createNewFile();
        } catch(Exception ex) {
            System.err.println("ERROR: Unable to create log file [" + logFilePath + "], will try to open it under system tmp folder. Exception message: " + ex.getMessage());
            sps.println("ERROR: Unable to create log file [" + logFilePath + "], will try to open it under system tmp folder. Exception message: " + ex.getMessage());
        }

        return fileCreated;
    }

    private void compilePatterns() {
        lineIdentifierPattern = Pattern.compile(LINE_IDENTIFIER_PATTERN);
        ipAddressPattern = Pattern.compile(IPADDRESS_PATTERN);
        hostNamePattern = Pattern.compile(HOSTNAME_PATTERN);
        hostDomainPattern = Pattern.compile(HOSTDOMAIN_PATTERN);
        hardwareKeyPattern = Pattern.compile(HARDWAREKEY_PATTERN);
        knownClientIDPattern = Pattern.compile(KNOWNCLIENTID_PATTERN);
    }

    /**
     * Null or blank path arguments fall back to defaults. The source log is never read directly; a
     * copy in the temp folder is parsed and then deleted.
     */
    private void processSecRegLogFile(String serverHome, String logFileName, String outputFileName)
    {
        System.out.println("INFO: Started processSecRegLogFile.");
        System.out.println("INFO: processSecRegLogFile Server home: "+serverHome);
        System.out.println("INFO: processSecRegLogFile Secars log file name: "+logFileName);
        System.out.println("INFO: processSecRegLogFile Output file name: "+outputFileName);
        sps.println("INFO: Processing ersecreg log file. \n\t Given log file name: [" 
                    + logFileName + "] \n\t Given output file name: [" + outputFileName +"]");
        // The default log location is resolved relative to the server home, for example
        // /srv/tomcat/../data/inbox/log/ersecreg.log.
        String secRegLogLocation = serverHome + File.separator + ".." + File.separator + "data" + File.separator + "inbox" + File.separator + "log";
        String tempSecRegLogFilePath = SECREG_LOG_TEMP_LOCATION + File.separator + SECREG_LOG_FILE_NAME;
        try
        {
            String secRegLogFilePath = (logFileName != null && logFileName.trim().length() > 0) ? logFileName : secRegLogLocation + File.separator + SECREG_LOG_FILE_NAME;
            System.out.println("INFO: processSecRegLogFile Secars registration log file path: "+secRegLogFilePath);
            File tempSecRegLogFile = new File(tempSecRegLogFilePath);
            // A stale copy from an earlier run is removed so that the copy below starts fresh.
            if(tempSecRegLogFile.exists())
            {
                Utility.deleteFile(tempSecRegLogFile);
            }

            // copyFile returns false instead of throwing when the source is missing, is not a
            // regular file, or fails mid-copy. A false result reports an error and produces no
            // output file.
            boolean fileCopied = copyFile(secRegLogFilePath, tempSecRegLogFilePath);
            System.out.println("INFO: processSecRegLogFile created a copy of ["
                               +secRegLogFilePath +"] into ["+tempSecRegLogFilePath +"] ? " + fileCopied);
            if(fileCopied)
            {
                tempSecRegLogFile = new File(tempSecRegLogFilePath);

                // Only attempts to add read permission when the copy exists but is not readable.
                // The return value of setReadable is not checked.
                if(tempSecRegLogFile.exists() && !tempSecRegLogFile.canRead())
                {
                    System.out.println("INFO: processSecRegLogFile Marking the copied file as readable...");
                    tempSecRegLogFile.setReadable(true);
                }

                LinkedHashMap<String, ArrayList<String>> duplicateHWIDOrClientIDIPsAndHostNames 
                                                        = getDuplicateHwIDClientIDEntries(tempSecRegLogFile);
                System.out.println("INFO: processSecRegLogFile created duplicate hardware ID / known client-id IPs and Hostnames list.");
                sps.println("INFO: Processing ersecreg log file completed.");
                // Any exception thrown here, including the one createOutPutFile rethrows after
                // showing its dialog, is caught below and exits the process with -1.
                createOutPutFile(duplicateHWIDOrClientIDIPsAndHostNames, serverHome, outputFileName);

                System.out.println("INFO: processSecRegLogFile created output file with IPs and Hostnames list.");
            }
            else
            {
                System.err.println("ERROR: processSecRegLogFile Error: "
                                    +"unable to create a copy of " + secRegLogFilePath 
                                    + " file into ["+tempSecRegLogFilePath+"]");
                sps.println("ERROR: Unable to create a copy of  ersecreg [" + secRegLogFilePath +"] file.");
            }
        }
        catch (Exception ex)
        {
            System.err.println("ERROR: processSecRegLogFile Failed to create duplicate hardware-key / "+
                    "known-client-id list. Error message: " +ex.getMessage());

            sps.println("ERROR: Failed to create duplicate hardware-key / known-client-id list. Error message: "
                                +ex.getMessage());
            ex.printStackTrace();
            exitSystem(-1);
        }
        finally
        {
            // Removes the temporary copy whether parsing succeeded or failed. A failure to delete
            // is only logged.
            try
            {
                File tempSecRegLogFile = new File(tempSecRegLogFilePath);
                if(tempSecRegLogFile.exists())
                {
                    Utility.deleteFile(tempSecRegLogFile);
                }
            } catch (Exception ex) {
                System.err.println("INFO: processSecRegLogFile Error while deleting the file, " +
                                   tempSecRegLogFilePath + ", Exception message: " + ex.getMessage());
            }
        }
        System.out.println("INFO: Finished processSecRegLogFile.");
        sps.println("INFO: Finished processing ersecreg log file and writing the result to output file.");
    }

    /**
     * Reads the file with the platform default charset. The returned map is keyed by host name and
     * holds, in insertion order, both members of each duplicate pair. An exception ends the read
     * loop, but the entries gathered so far are still returned.
     */
    public LinkedHashMap<String, ArrayList<String>> getDuplicateHwIDClientIDEntries(File tempSecRegLogFilePath)
    {
        System.out.println("Started getDuplicateHwIDClientIDEntries.");
        FileInputStream secRegLogFileStream = null;
        DataInputStream secRegLogInputStream = null;
        BufferedReader secRegLogBufferedReader = null;
        LinkedHashMap<String, ArrayList<String>> duplicateHWIDOrClientIDIPsAndHostNames 
                                                 = new LinkedHashMap<String, ArrayList<String>>();
        try
        {
            secRegLogFileStream = new FileInputStream (tempSecRegLogFilePath);

            secRegLogInputStream = new DataInputStream(secRegLogFileStream);

            secRegLogBufferedReader = new BufferedReader(new InputStreamReader(secRegLogInputStream, Charset.defaultCharset()));
            String line;
            // Tracks the latest entry seen for each host name, compared case-sensitively as a map
            // key. A later line for the same host replaces its earlier entry.
            HashMap<String, ArrayList<String>> computerNameVsHostNameIPHWIDClientID 
                                               = new HashMap<String, ArrayList<String>>();
            while ((line = secRegLogBufferedReader.readLine()) != null)   
            {
                // Blank lines and lines without the IP-plus-AgentInfo marker are skipped before
                // any attribute extraction.
                if(!StringUtils.isEmpty(line) && lineIdentifierPattern.matcher(line).find())
                {
                    String computerIP = getMatchingString(line, ipAddressPattern);
                    String computerHostName = getMatchingString(line, hostNamePattern);
                    String computerDomainName = getMatchingString(line, hostDomainPattern);
                    String hardwareKey = getMatchingString(line, hardwareKeyPattern);
                    String knownClientID = getMatchingString(line, knownClientIDPattern);

                    // IP, computer name and hardware key are all required. The domain may be an
                    // empty string, because getMatchingString returns "" when it finds nothing.
                    if (!StringUtils.isEmpty(computerIP) && 
                        !StringUtils.isEmpty(computerHostName) &&
                        !StringUtils.isEmpty(hardwareKey))
                    {
                        boolean validKnownClientID = !StringUtils.isEmpty(knownClientID);
                        // List layout is host, domain, IP, hardware key, and an optional fifth
                        // known client id. verifyAndAddIfDuplicate reads by these indexes and uses
                        // size 5 to detect the client id.
                        ArrayList<String> computerInfo = new ArrayList<String>();
                        computerInfo.add(computerHostName);
                        computerInfo.add(computerDomainName);
                        computerInfo.add(computerIP);
                        computerInfo.add(hardwareKey);
                        if(validKnownClientID)
                        {
                            computerInfo.add(knownClientID);
                        }

                        // The current line is stored before the comparison, so the scan below also
                        // meets this host's own entry. The same-host-and-IP checks exist to skip
                        // that entry.
                        computerNameVsHostNameIPHWIDClientID.put(computerHostName, computerInfo);
                        verifyAndAddIfDuplicate(duplicateHWIDOrClientIDIPsAndHostNames, 
                                             computerNameVsHostNameIPHWIDClientID, 
                                             computerIP, computerHostName, computerDomainName, 
                                             hardwareKey, knownClientID, validKnownClientID);
                    }
                }
            }
        }
        catch (Exception ex)
        {
            System.err.println("ERROR: getDuplicateHwIDClientIDEntries Error while reading the line, " +
                               "skipping this line and continuing to next line... " +
                                "Error message: " +ex.getMessage());
            sps.println("ERROR: Error while reading the line, " +
                               "skipping this line and continuing to next line... " +
                                "Error message: " +ex.getMessage());
            ex.printStackTrace();
        }
        finally
        {
            if(secRegLogFileStream != null)
            {
                try
                {
                    secRegLogFileStream.close();
                } catch(Exception ex) {}
            }
            if(secRegLogInputStream != null)
            {
                try
                {
                    secRegLogInputStream.close();
                } catch(Exception ex) {}
            }

            if(secRegLogBufferedReader != null)
            {
                try
                {
                    secRegLogBufferedReader.close();
                } catch(Exception ex) {}
            }
        }
        System.out.println("Finished getDuplicateHwIDClientIDEntries.");
        return duplicateHWIDOrClientIDIPsAndHostNames;
    }

    private void verifyAndAddIfDuplicate(LinkedHashMap<String, ArrayList<String>> duplicateHWIDOrClientIDIPsAndHostNames, 
                                         HashMap<String, ArrayList<String>> computerNameVsHostNameIPHWIDClientID, 
                                         String computerIP, String computerHostName, 
                                         String computerDomainName, String hardwareKey, 
                                         String knownClientID, boolean validKnownClientID) 
    {
        // HashMap iteration order is unspecified, so when several hosts share a key, which one is
        // paired with the current line depends on that order.
        for (Map.Entry<String, ArrayList<String>> entry : computerNameVsHostNameIPHWIDClientID.entrySet())
        {
            String key = entry.getKey();
            ArrayList<String> hostNameIPHWIDClientID = entry.getValue();
            String comHostName = hostNameIPHWIDClientID.get(0);
            String comDomainName = hostNameIPHWIDClientID.get(1);
            String comIP = hostNameIPHWIDClientID.get(2);
            String hwKey = hostNameIPHWIDClientID.get(3);

            // Hardware keys are compared case-insensitively. The first other host with an equal
            // key is recorded through addHosts, and the scan stops there.
            if(hwKey.equalsIgnoreCase(hardwareKey))
            {
                if (key.equalsIgnoreCase(computerHostName) && comIP.equalsIgnoreCase(computerIP))
                {
                    continue;
                }

                addHosts(duplicateHWIDOrClientIDIPsAndHostNames, computerIP, computerHostName, computerDomainName, hardwareKey, 
                         key, comHostName, comDomainName, comIP, hwKey);
                break;
            }
            else if(!validKnownClientID)
            {
                // Without a known client-id there is nothing more to compare
                continue;
            }

            // Reached only when the hardware keys differ and the current line carries a client id.
            if (key.equalsIgnoreCase(computerHostName) && comIP.equalsIgnoreCase(computerIP))
            {
                continue;
            }

            if(hostNameIPHWIDClientID.size() == 5)
            {
                // 5 items available means there is a valid known-client-id
                String knownCLID = hostNameIPHWIDClientID.get(4);
                // A shared client id with different hardware keys is only written to the error log
                // and ends the scan. Nothing is added to the result map.
                if(knownCLID.equalsIgnoreCase(knownClientID))
                {
                    System.err.println("INFO: Duplicate knownClientID, unique HWID and hostname/IP [" +
                                       knownClientID +" "+hardwareKey +" "+ computerHostName+"]");
                     break;
                }
            }
        }
    }

    /**
     * Stores both sides of a pair in the order IP, host, domain, key, which differs from the order
     * used by the tracking map. createOutPutFile relies on index 0 being the IP. The matching
     * machine is stored under its tracking key and the current one under its host name, so a later
     * pair involving the same host replaces its list.
     */
    private void addHosts(LinkedHashMap<String, ArrayList<String>> duplicateHWIDOrClientIDIPsAndHostNames, 
                         String computerIP, String computerHostName, String computerDomainName, 
                         String hardwareKey, String matchingMachineKey, String matchingMachineHostName, 
                         String matchingMachineDomainName, String matchingMachineIP, String hwKey)
    {
        ArrayList<String> matchingMachineIPHostName = new ArrayList<String>();
        matchingMachineIPHostName.add(matchingMachineIP);
        matchingMachineIPHostName.add(matchingMachineHostName);
        matchingMachineIPHostName.add(matchingMachineDomainName);
        matchingMachineIPHostName.add(hwKey);
        duplicateHWIDOrClientIDIPsAndHostNames.put(matchingMachineKey, matchingMachineIPHostName);

        ArrayList<String> currentIPHostName = new ArrayList<String>();
        currentIPHostName.add(computerIP);
        currentIPHostName.add(computerHostName);
        currentIPHostName.add(computerDomainName);
        currentIPHostName.add(hardwareKey);
        duplicateHWIDOrClientIDIPsAndHostNames.put(computerHostName, currentIPHostName);
    }

    /**
     * Returns the last match in the line with the attribute name and quotes removed, or "" when
     * the input is blank or nothing matches.
     */
    private String getMatchingString(String string, Pattern pattern)
    {
        String matchingString = "";

        if(string != null && string.trim().length() > 0)
        {
            Matcher matcher = pattern.matcher(string);

            // Each match overwrites the previous one, so when an attribute appears more than once
            // the last occurrence wins.
            while (matcher.find())
            {
                matchingString = matcher.group().trim();
                if(!StringUtils.isEmpty(matchingString))
                {
                    // Derives the literal prefix from the regex text. For the host name pattern,
                    // removing \s and .*? leaves ComputerName=" . Stripping that prefix from
                    // ComputerName="PC1" gives PC1", and removing the quotes gives PC1.
                    String toBeReplacedString = pattern.toString().replace("\\s", "").replace(".*?", "");
                    matchingString = matchingString.replace(toBeReplacedString, "").replace("\"", "");
                }
            }
        }

        return matchingString;
    }

    /**
     * Writes either a one-line "none found" notice or a header, a row per distinct IP, and ruler
     * lines. On failure it shows an administrator-rights dialog and rethrows.
     */
    public void createOutPutFile(LinkedHashMap<String, ArrayList<String>> duplicateHWIDOrClientIDIPsAndHostNames, 
                                 String serverHome, String outputFileName) throws Exception
    {
        if(duplicateHWIDOrClientIDIPsAndHostNames != null) 
        {
            System.out.println("INFO: Started creating output file "+"[" + outputFileName + "] duplicateHWIDOrClientIDIPsAndHostNames.size = "
                    +duplicateHWIDOrClientIDIPsAndHostNames.size());
        }

        PrintWriter writer = null;
        boolean ouputFileWritingSuccess = false;
        // The default output path is serverHome/../tools/duphwidclientid.txt, used when the name
        // is null or blank.
        String outputFilePath = (outputFileName != null && outputFileName.trim().length() > 0) ? outputFileName :
                                serverHome + File.separator + ".." + File.separator + "tools" + File.separator + OUTPUT_FILE_NAME;
        try
        {
            File outputFile = new File(outputFilePath);
            // An existing output file is deleted and recreated. A false result from createNewFile
            // only produces a warning, because the FileOutputStream below opens the path anyway.
            if (outputFile.exists())
            {
                Utility.deleteFile(outputFile);
                System.out.println("INFO: createOutPutFile Existing output file [" + outputFilePath + "] is deleted.");
            }

            sps.println("INFO: Creating output file ["+ outputFilePath + "]...");
            boolean success = outputFile.createNewFile();
            if(!success)
            {
                sps.println("WARNING: Output file not created");
            }
            else
            {
                sps.println("INFO: Output file created.");
            }

            writer = new PrintWriter(new BufferedWriter(new OutputStreamWriter(new FileOutputStream(outputFilePath),"UTF-8")));

            // A null map and an empty map both lead to the notice text and count as a successful
            // write.
            if (duplicateHWIDOrClientIDIPsAndHostNames == null ||
                 duplicateHWIDOrClientIDIPsAndHostNames.size() == 0)
            {
                writer.println("No duplicate Hardware Key or Known Client Id(HostGUID) found.");
                ouputFileWritingSuccess = true;
            }
            else
            {
                LinkedHashMap<String, ArrayList<String>> duplicates 
                                                        = new LinkedHashMap<String, ArrayList<String>>();

                // Key the entries by IP; a later entry for the same IP replaces the earlier one
                for (ArrayList<String> hostInfo : duplicateHWIDOrClientIDIPsAndHostNames.values()) {
                    String IP = hostInfo.get(0);
                    String hostName = hostInfo.get(1);
                    ArrayList<String> replacedHostName = duplicates.put(IP, hostInfo);
                    if(replacedHostName != null)
                    {
                        System.out.println("createOutPutFile replacing duplicate computer name found for IP [" +IP 
                                            +"] old hostName [" +replacedHostName.get(1) +"], new hostName [" +hostName +"]");
                    }
                }
                // Columns are left-aligned and padded to 16, 32, 40 and 40 characters. Longer
                // values are not truncated, so they push later columns to the right.
                writer.printf("|%-16s  |%-32s  |%-40s  |%-40s%n", "IP Address", "Hardware Key", "Computer Name", "Computer Domain");
                writer.println("------------------------------------------------------------------------------------------------------------------");

                for (Map.Entry<String, ArrayList<String>> entry : duplicates.entrySet()) {
                    String ip = entry.getKey();
                    ArrayList<String> hostInfo = entry.getValue();
                    String hostName = hostInfo.get(1);
                    String hostDomain = hostInfo.get(2);
                    String hardwareKey = hostInfo.get(3);
                    System.out.println("createOutPutFile writing into the output file, duplicate computer ip, hardware key, name, domain name ["+ip +"\t" +hardwareKey +"\t" +hostName +"\t" +hostDomain +"]");
                    writer.printf("|%-16s  |%-32s  |%-40s  |%-40s%n", ip, hardwareKey, hostName, hostDomain);
                    ouputFileWritingSuccess = true;
                }

                writer.println("------------------------------------------------------------------------------------------------------------------");
            }
        }
        catch(RuntimeException ex)
        {
            System.err.println("ERROR: createOutPutFile Error while creating output file. Make sure, the application ran with Administrator rights. Exception message: "+ ex.getMessage());
            sps.println("ERROR: Unable to create the output file ["+outputFilePath+"]."+
                        " \n\t You must run this application with Administrator user rights.");
            ex.printStackTrace();
            JOptionPane.showMessageDialog(null,
                                          "Unable to create the output file ["+outputFilePath+"]."+
                                          " \n You must run this application with "
                                          + "Administrator user rights. "
                                          + "Right-click and choose 'Run as administrator'",
                                          "Error",
                                          JOptionPane.ERROR_MESSAGE);
            // Rethrown after the dialog so that processSecRegLogFile takes its failure path.
            throw ex;
        }
        catch(Exception ex)
        {
            System.err.println("ERROR: createOutPutFile Error while creating output file. Make sure, the application ran with Administrator rights. Exception message: "+ ex.getMessage());
            sps.println("ERROR: Unable to create the output file ["+outputFilePath+"]."+
                        " \n\t You must run this application with Administrator user rights.");
            ex.printStackTrace();
            JOptionPane.showMessageDialog(null,
                                          "Unable to create the output file ["+outputFilePath+"]."+
                                          " \n You must run this application with "
                                          + "Administrator user rights. "
                                          + "Right-click and choose 'Run as administrator'",
                                          "Error",
                                          JOptionPane.ERROR_MESSAGE);
            throw ex;
        } 
        finally 
        {
            // Closing the writer flushes the BufferedWriter. Without it, rows still held in the
            // buffer would not reach the file.
            if(writer != null)
            {
                try
                {
                    writer.close();
                } catch(Exception ex) {}
            }
        }

        System.out.println("INFO: Writing the result to the output file completed. Success ? " + ouputFileWritingSuccess);
        sps.println("INFO: Writing the result to the output file completed. Success ? " + ouputFileWritingSuccess);
    }

    private static void printHowToUse()
    {
        System.err.println("To invoke from command line, use the following command ->");
        System.err.println("java -jar duphwidfix.jar <server home (tomcat folder, optional)> <secars log file name(provide full path, optional)> <output file name(provide full path, optional)>");
    }

    /**
     * Copies bytes in 8192-byte chunks. Returns false for null or blank names, a missing source, a
     * source that is not a regular file, or any I/O exception. An existing target is overwritten.
     */
    public static boolean copyFile(String sourceFileName, String targetFileName)
    {
        System.out.println("INFO: Copy ersecreg log file to a temporary location is started.");
        sps.println("INFO: Copying ersecreg log file to a temporary location is started.");
        if (sourceFileName == null || (sourceFileName.trim().length() == 0)
         || (targetFileName == null) || (targetFileName.trim().length() == 0)
           ) {

            return false;
        }

        File sourceFile = new File(sourceFileName);
        File targetFile = new File(targetFileName);
        if (!sourceFile.exists()){
            System.err.println("ERROR: Source file [" + sourceFileName + "] does not exist.");
            sps.println("ERROR: Source file [" + sourceFileName + "] does not exist.");
            return false;
        }
        if (!sourceFile.isFile()){
            try {
                sourceFile.getCanonicalPath();
            } catch (IOException ex) {
                ex.printStackTrace();
            }

            return false;
        }

        boolean bResult = false;

        InputStream in = null;
        OutputStream out = null;
        try
        {
            in = new BufferedInputStream(new FileInputStream (sourceFile.getAbsolutePath()));
            out = new BufferedOutputStream(new FileOutputStream(targetFile.getAbsolutePath()));

            // Each read may return fewer bytes than the buffer holds, so only bytesRead bytes are
            // written per pass.
            int iBufferSize = 8192;
            byte[] buffer = new byte[iBufferSize];
            int bytesRead = -1;

            synchronized (inLockObj) {
                synchronized (outLockObj) {
                    while ((bytesRead = in.read(buffer, 0, iBufferSize)) != -1) {
                        out.write(buffer, 0, bytesRead);
                    }

                    out.flush();
                }

                // Set only after the whole stream has been copied and flushed. Any exception
                // before this point leaves the result false.
                bResult = true;
            }

        }
        catch(Exception e)
        {
            System.err.println("ERROR: Source file [" + sourceFileName + "] not copied. Error message: " + e.getMessage());
            sps.println("ERROR: Source file [" + sourceFileName + "] not copied. Error message: " + e.getMessage());
            e.printStackTrace();
            bResult = false;
        }
        finally
        {
            // Both streams are closed whether or not the copy succeeded.
            IOUtilities.closeInputStream(in);
            IOUtilities.closeOutputStream(out);
        }
        System.out.println("INFO: Copy ersecreg log file to a temporary location is completed. Success ? " + bResult);
        sps.println("INFO: Copy ersecreg log file to a temporary location is completed. Success ? " + bResult);

        return bResult;
    }

    /**
     * Strips one trailing slash or backslash, for example /tmp/ becomes /tmp, so callers can
     * append File.separator without doubling it.
     */
    public static String getTempDir() 
    {
        String temp = System.getProperty("java.io.tmpdir");
        if(temp.endsWith("\\") || temp.endsWith("/")) {
            temp = temp.substring(0, temp.length() - 1);
        }
        return temp;
    }

    /**
     * Terminates the JVM immediately and does not return, so code after a call to it in the caller
     * does not run.
     */
    private static void exitSystem(int exitCode)
    {
        System.exit(exitCode);
    }
}
