package com.ralrora.scm.tools.ludbfix;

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
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JOptionPane;

import org.apache.commons.lang3.StringUtils;

public class DuplicateHwIDFix {

    /**
     * Resolved once at class load, from java.io.tmpdir at that moment.
     */
    public static final String SECREG_LOG_TEMP_LOCATION = getTempDir();
    public static final String SECREG_LOG_FILE_NAME = "ersecreg.log";
    public static final String LOG_FILE_NAME = "DupHwIdClientId.log";
    public static final String OUTPUT_FILE_NAME = "duphwidclientid.txt";
    private static final String IPADDRESS_PATTERN =
            "\\s\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}";

    // Pattern identifies lines containing <IP Address> followed by "<AgentInfo DomainID=" text
    private static final String LINE_IDENTIFIER_PATTERN =
            "\\s\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}<AgentInfo DomainID=";

    private static final String HOSTNAME_PATTERN = "\\sComputerName=.*?\"\\s";
    private static final String HARDWAREKEY_PATTERN = "\\sHardwareKey=.*?\"\\s";
    private static final String KNOWNCLIENTID_PATTERN = "\\sKnownClientID=.*?\"\\s";

    private Pattern lineIdentifierPattern;
    private Pattern ipAddressPattern;
    private Pattern hostNamePattern;
    private Pattern hardwareKeyPattern;
    private Pattern knownClientIDPattern;

    /**
     * Captured at class load, before the constructor redirects System.out and System.err to the
     * log file, so sps keeps writing to the console while System.out and System.err go to the log.
     */
    private static PrintStream sps = System.out;

    /**
     * The arguments to the application are the server/tomcat folder, the secars
     * registration log file and the output file, all optional. Without a server
     * home the value of the catalina.home system property is used.
     *
     * @param args - server home, secars log file name, output file name.
     */
    public static void main(String[] args) {

        sps.println("\nINFO: Creating duplicate hardware-key machine list started...");

        // When the first argument is given, it replaces catalina.home. Later arguments are read
        // positionally, so the log file can be given only together with the server home.
        String serverHome = (args.length > 0) ? args[0]
                : System.getProperty("catalina.home");

        // A value that is only whitespace counts as missing.
        if (serverHome == null || serverHome.trim().length() == 0) {
            System.err.println("ERROR: [server home (tomcat folder)] must point to an existing directory, it cannot be null or empty.");
            printHowToUse();
            System.exit(1);
        }

        System.out.println("INFO: Number of arguments receieved [" + args.length + "]. Expected arguments range [0~3].");
        System.out.println("INFO: Verifying server home [" + serverHome + "] exists...");

        File serverHomeFolder = new File(serverHome);
        if (!(serverHomeFolder.exists() && serverHomeFolder.isDirectory())) {
            System.err.println("[server home (tomcat folder)] must point to an existing directory");
            printHowToUse();
            System.exit(1);
        }

        System.out.println("INFO: Server home exists.");

        // For logging purpose
        Thread.currentThread().setName("DupHwIdClientId");

        // Initializes the patterns.
        DuplicateHwIDFix dupHGuidFix = new DuplicateHwIDFix(serverHome);

        // This check runs after the constructor, so even an invalid call has already created the
        // log file and redirected output. The usage text printed below therefore goes to the log,
        // and only the sps line reaches the console.
        if (args.length > 3) {
            // If more than 3 arguments, print the syntax on how to use.
            sps.println("ERROR: Given number of arguments are not within the expected range [0~3].");
            printHowToUse();
            System.exit(1);
        }

        if (args.length == 0 || args.length == 1) {
            System.out.println("INFO: Arguments or single argument provided, "
                    + "using default values for secars-reg-log, outputfile & using default value for server-home or provided value.");
            dupHGuidFix.processSecRegLogFile(serverHome, null, null);
        } else if (args.length == 2) {
            System.out.println("INFO: Two arguments provided, server-home, secars-reg-log, using default values for outputfile.");
            dupHGuidFix.processSecRegLogFile(serverHome, args[1], null);
        } else if (args.length == 3) {
            System.out.println("INFO: Three arguments provided, server-home, secars-reg-log, outputfile.");
            dupHGuidFix.processSecRegLogFile(serverHome, args[1], args[2]);
        } else {
            System.err.println("ERROR: Given number of arguments are not within the expected range [0~3].. exiting...");
            sps.println("ERROR: Given number of arguments are not within the expected range [0~3].");
            printHowToUse();
            System.exit(1);
        }

        System.out.println("INFO: Creating duplicate hardware-key machine list completed.");
        sps.println("INFO: Creating duplicate hardware-key machine list completed. \n ");
    }

    /**
     * Initializes the patterns and creation of log file.
     *
     * @param serverHome The home of ER tomcat.
     */
    public DuplicateHwIDFix(String serverHome) {
        try {
            String dupHwIdLog = serverHome + File.separator + "logs"
                    + File.separator + LOG_FILE_NAME;

            // createNewFile returns false when the file cannot be created, for example when it
            // still exists because the delete failed. In that case the log is moved to the temp
            // directory.
            if (!createLogFile(dupHwIdLog)) {
                dupHwIdLog = getTempDir() + File.separator + LOG_FILE_NAME;
                createLogFile(dupHwIdLog);
            }

            sps.println("INFO: Application logs will be printed to: " + dupHwIdLog);

            // Both streams share one FileOutputStream without autoflush, so log output and error
            // output are interleaved in a single file. From here on, System.out and System.err no
            // longer reach the console.
            FileOutputStream fos = new FileOutputStream(dupHwIdLog);
            PrintStream out = new PrintStream(fos, false, "UTF-8");
            PrintStream err = new PrintStream(fos, false, "UTF-8");
            System.setOut(out);
            System.setErr(err);

            compilePatterns();
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(null,
                    "Unable to create application log file, you must run the application with Administrator user rights. Right-click and choose 'Run as administrator'",
                    "Error",
                    JOptionPane.ERROR_MESSAGE);
            System.exit(-1);
        }
    }

    /**
     * Creates log file for logging.
     *
     * @param logFilePath The path of the log file to create.
     * @return True if the file is created, else false
     * will be returned.
     */
    private boolean createLogFile(String logFilePath) {

        boolean fileCreated = false;
        try {
            File dupHwIdLogFile = new File(logFilePath);
            if (dupHwIdLogFile.exists()) {
                Utility.deleteFile(dupHwIdLogFile);
            }

            fileCreated = dupHwIdLogFile.createNewFile();
        } catch (Exception ex) {
            System.err.println("ERROR: Unable to create log file [" + logFilePath + "],"
                    + " will try to open it under system tmp folder."
                    + " Exception message: " + ex.getMessage());

            sps.println("ERROR: Unable to create log file [" + logFilePath + "],"
                    + " will try to open it under system tmp folder."
                    + " Exception message: " + ex.getMessage());
        }

        return fileCreated;
    }

    /**
     *
     * Compiles the patterns for reuse in the various functions.
     */
    private void compilePatterns() {
        // Pattern identifies lines containing <IP Address> followed by "<AgentInfo DomainID=" text
        lineIdentifierPattern = Pattern.compile(LINE_IDENTIFIER_PATTERN);

        ipAddressPattern = Pattern.compile(IPADDRESS_PATTERN);
        hostNamePattern = Pattern.compile(HOSTNAME_PATTERN);
        hardwareKeyPattern = Pattern.compile(HARDWAREKEY_PATTERN);
        knownClientIDPattern = Pattern.compile(KNOWNCLIENTID_PATTERN);
    }

    /**
     * Main functionality of this method:
     *
     * Step 1: Copies the given log file, or by default
     * SERVER_HOME/../data/inbox/log/ersecreg.log, into the system temp dir.
     *
     * Step 2 : Parses LUR information and finds machines with duplicate
     * Hardwarekey.
     *
     * Step 3 : Creates an output file with filtered IPs and Machinenames.
     *
     * Step 4 : Cleans up (deletes the copied ersecreg.log) the temporary log file from
     * Step 1.
     *
     * @param serverHome
     * @param outputFileName
     * @param logFileName
     *
     */
    private void processSecRegLogFile(String serverHome, String logFileName, String outputFileName) {

        System.out.println("INFO: Started processSecRegLogFile.");
        System.out.println("INFO: processSecRegLogFile Server home: " + serverHome);
        System.out.println("INFO: processSecRegLogFile Secars log file name: " + logFileName);
        System.out.println("INFO: processSecRegLogFile Output file name: " + outputFileName);

        sps.println("INFO: Processing ersecreg log file. \n\t Given log file name: ["
                + logFileName + "] \n\t Given output file name: [" + outputFileName + "]");

        // The default log location is a sibling of the server home:
        // <serverHome>/../data/inbox/log.
        String secRegLogLocation = serverHome + File.separator + ".."
                + File.separator + "data" + File.separator + "inbox"
                + File.separator + "log";

        // The name is fixed, so concurrent runs share one temp copy. Any leftover copy is deleted
        // first so that an old copy is never parsed.
        String tempSecRegLogFilePath = SECREG_LOG_TEMP_LOCATION + File.separator + SECREG_LOG_FILE_NAME;

        try {
            // Step 1: Create a copy of the
            // SERVER_HOME/../data/inbox/log/ersecreg.log file (or the given file) in the temp dir.
            String secRegLogFilePath = ((logFileName != null && logFileName.trim().length() > 0)
                    ? logFileName : (secRegLogLocation + File.separator + SECREG_LOG_FILE_NAME));

            System.out.println("INFO: processSecRegLogFile Secars registration log file path: " + secRegLogFilePath);

            // Delete any leftover temporary file
            File tempSecRegLogFile = new File(tempSecRegLogFilePath);
            if (tempSecRegLogFile.exists()) {
                Utility.deleteFile(tempSecRegLogFile);
            }

            // The log is parsed from a copy rather than in place, and the copy is removed in the
            // finally block below.
            boolean fileCopied = copyFile(secRegLogFilePath, tempSecRegLogFilePath);
            System.out.println("INFO: processSecRegLogFile created a copy of [" + secRegLogFilePath
                    + "] into [" + tempSecRegLogFilePath + "] ? " + fileCopied);

            if (fileCopied) {
                tempSecRegLogFile = new File(tempSecRegLogFilePath);
                if (tempSecRegLogFile.exists() && !tempSecRegLogFile.canRead()) {
                    System.out.println("INFO: processSecRegLogFile Marking the copied file as readable...");
                    tempSecRegLogFile.setReadable(true);
                }

                // Step 2 : Parses LUR information and finds machines with duplicate Hardwarekey.
                LinkedHashMap<String, ArrayList<String>> duplicateHWIDOrClientIDIPsAndHostNames
                        = getDuplicateHwIDClientIDEntries(tempSecRegLogFile);

                System.out.println("INFO: processSecRegLogFile created duplicate hardware ID / known client-id IPs and Hostnames list.");
                sps.println("INFO: Processing ersecreg log file completed.");

                // Step 3 : Creates an output file with filtered IPs and Machinenames.
                this.createOutPutFile(duplicateHWIDOrClientIDIPsAndHostNames, serverHome, outputFileName);

                System.out.println("INFO: processSecRegLogFile created output file with IPs and "
                        + "Hostnames list.");
            } else {
                System.err.println("ERROR: processSecRegLogFile Error: unable to create a copy of " + secRegLogFilePath + " file into [" + tempSecRegLogFilePath + "]");
                sps.println("ERROR: Unable to create a copy of  ersecreg [" + secRegLogFilePath + "] file.");
            }
        } catch (Exception ex) {
            System.err.println("ERROR: processSecRegLogFile Failed to create duplicate hardware-key / "
                    + "known-client-id list. Error message: " + ex.getMessage());

            sps.println("ERROR: Failed to create duplicate hardware-key / known-client-id list. Error message: " + ex.getMessage());
            ex.printStackTrace();
            System.exit(-1);
        } finally {
            // Step 4: Delete the copied secars registratio log file
            try {
                File tempSecRegLogFile = new File(tempSecRegLogFilePath);
                if (tempSecRegLogFile.exists()) {
                    Utility.deleteFile(tempSecRegLogFile);
                }
            } catch (Exception ex) {
                System.err.println("INFO: processSecRegLogFile Error while deleting the file, "
                        + tempSecRegLogFilePath + ", Exception message: " + ex.getMessage());
            }
        }

        System.out.println("INFO: Finished processSecRegLogFile.");
        sps.println("INFO: Finished processing ersecreg log file and writing the result to output file.");
    }

    /**
     * Parse the line and get the following values of the computer without
     * any field length restriction:
     * <p/>
     * 1. IP Address 2. Hostname 3. HardwareKey 4. KnownClientId (HostGUID)
     * <p/>
     * Then create a map with ComputerName as Key and Hostname,IP,HardwareKey,Known
     * ID as values.
     * <p/>
     * For each parsed line, compare its HardwareKey and KnownClientId with the
     * hosts seen so far and add hosts sharing either value to the result map
     * with IP, Hostname and HardwareKey as values.
     *
     * @param tempSecRegLogFilePath ersecreg log file
     *
     * @return LinkedHashMap of Hostname to [IP, Hostname, HardwareKey] of the
     * duplicate machines.
     *
     */
    public LinkedHashMap<String, ArrayList<String>> getDuplicateHwIDClientIDEntries(File tempSecRegLogFilePath) {

        System.out.println("Started getDuplicateHwIDClientIDEntries.");

        FileInputStream secRegLogFileStream = null;
        DataInputStream secRegLogInputStream = null;
        BufferedReader secRegLogBufferedReader = null;

        LinkedHashMap<String, ArrayList<String>> duplicateHWIDOrClientIDIPsAndHostNames = new LinkedHashMap<>();

        try {

            secRegLogFileStream = new FileInputStream(tempSecRegLogFilePath);
            secRegLogInputStream = new DataInputStream(secRegLogFileStream);
            secRegLogBufferedReader = new BufferedReader(new InputStreamReader(secRegLogInputStream));

            HashMap<String, ArrayList<String>> computerNameVsHostNameIPHWIDClientID = new HashMap<>();

            String line;
            while ((line = secRegLogBufferedReader.readLine()) != null) {

                if (!StringUtils.isEmpty(line) && lineIdentifierPattern.matcher(line).find()) {

                    String computerIP = getMatchingString(line, ipAddressPattern);
                    String computerHostName = getMatchingString(line, hostNamePattern);

                    String hardwareKey = getMatchingString(line, hardwareKeyPattern);
                    String knownClientID = getMatchingString(line, knownClientIDPattern);

                    // Lines missing an IP, host name or hardware key are skipped entirely.
                    // KnownClientID is optional.
                    if ((!StringUtils.isEmpty(computerIP)) && (!StringUtils.isEmpty(computerHostName))
                            && (!StringUtils.isEmpty(hardwareKey))) {
                        // Passed along so the scan can skip the KnownClientID comparison when this
                        // line has none.
                        boolean validKnownClientID = ((!StringUtils.isEmpty(knownClientID)) ? true : false);

                        ArrayList<String> computerInfo = new ArrayList<String>();
                        computerInfo.add(computerHostName);
                        computerInfo.add(computerIP);
                        computerInfo.add(hardwareKey);
                        if (validKnownClientID) {
                            computerInfo.add(knownClientID);
                        }

                        // Entries are keyed by host name, so a later line for the same host
                        // replaces the earlier one. The entry is stored before the duplicate scan
                        // runs, so the scan always meets the current host's own entry.
                        computerNameVsHostNameIPHWIDClientID.put(computerHostName, computerInfo);

                        verifyAndAddIfDuplicate(duplicateHWIDOrClientIDIPsAndHostNames,
                                computerNameVsHostNameIPHWIDClientID,
                                computerIP, computerHostName, hardwareKey, knownClientID, validKnownClientID);
                    }
                }
            }
        } catch (Exception ex) {
            System.err.println("ERROR: getDuplicateHwIDClientIDEntries Error while reading the line,"
                    + " skipping this line and continuing to next line... Error message: " + ex.getMessage());
            sps.println("ERROR: Error while reading the line, skipping this line and continuing to next line... Error message: " + ex.getMessage());
            ex.printStackTrace();
        } finally {
            if (secRegLogFileStream != null) {
                try {
                    secRegLogFileStream.close();
                } catch (Exception ex) {
                }
            }
            if (secRegLogInputStream != null) {
                try {
                    secRegLogInputStream.close();
                } catch (Exception ex) {
                }
            }
            if (secRegLogBufferedReader != null) {
                try {
                    secRegLogBufferedReader.close();
                } catch (Exception ex) {
                }
            }
        }

        System.out.println("Finished getDuplicateHwIDClientIDEntries.");
        return duplicateHWIDOrClientIDIPsAndHostNames;
    }

    /**
     * Verifies whether the machine details are duplicate and adds them to the
     * given LinkedHashMap.
     *
     * @param duplicateHWIDOrClientIDIPsAndHostNames A LinkedHashMap for
     * holding the list of duplicate machines. This map needs to be later
     * utilized to produce output file.
     * @param computerNameVsHostNameIPHWIDClientID A map holding computer name
     * as key and hostname, IP address, hardwarekey and known clientid as value.
     * @param computerIP The IP Address of machine considered for duplicate.
     * @param computerHostName The hostname of machine considered for duplicate.
     * @param hardwareKey The hardwarekey of the machine considered.
     * @param knownClientID The known client-id of the machine considered.
     * @param validKnownClientID Whether the known client-id is present.
     */
    private void verifyAndAddIfDuplicate(LinkedHashMap<String, ArrayList<String>> duplicateHWIDOrClientIDIPsAndHostNames,
            HashMap<String, ArrayList<String>> computerNameVsHostNameIPHWIDClientID,
            String computerIP, String computerHostName,
            String hardwareKey, String knownClientID, boolean validKnownClientID) {

        // HashMap iteration order is unspecified and the loop stops at the first match. When
        // several hosts share a key, which one gets paired with the current host is therefore
        // arbitrary.
        for (Map.Entry<String, ArrayList<String>> entry
                : computerNameVsHostNameIPHWIDClientID.entrySet()) {

            String key = entry.getKey();
            ArrayList<String> hostNameIPHWIDClientID
                    = entry.getValue();

            // Stored order is host name, IP, hardware key, then optionally KnownClientID. The
            // result lists use IP, host name, hardware key instead.
            String comHostName = hostNameIPHWIDClientID.get(0);
            String comIP = hostNameIPHWIDClientID.get(1);
            String hwKey = hostNameIPHWIDClientID.get(2);

            if (hwKey.equalsIgnoreCase(hardwareKey)) {

                // Skips the current host's own entry, which was just stored. A host that shares
                // the name but has a different IP has already been overwritten by the put, so it
                // cannot show up here.
                if (key.equalsIgnoreCase(computerHostName) && comIP.equalsIgnoreCase(computerIP)) {
                    continue;
                }

                // It is duplicated, add the matching machine details
                addHosts(duplicateHWIDOrClientIDIPsAndHostNames, computerIP, computerHostName,
                        hardwareKey, key, comHostName, comIP, hwKey);
                break;
            } else if (validKnownClientID) {

                if (key.equalsIgnoreCase(computerHostName) && comIP.equalsIgnoreCase(computerIP)) {
                    continue;
                }

                // Entries stored without a KnownClientID hold only three elements, so reading
                // index 3 would throw. Such hosts can match only by hardware key.
                if (hostNameIPHWIDClientID.size() != 4) {
                    continue;
                }

                String knownCLID = hostNameIPHWIDClientID.get(3);

                if (knownCLID.equalsIgnoreCase(knownClientID)) {

                    // It is duplicated, add the matching machine details
                    addHosts(duplicateHWIDOrClientIDIPsAndHostNames,
                            computerIP, computerHostName,
                            hardwareKey, key, comHostName, comIP, hwKey);
                    break;
                }
            }
        }
    }

    /**
     * Adds the given duplicate hosts to the given map.
     *
     * @param duplicateHWIDOrClientIDIPsAndHostNames The LinkedHashMap
     * representing the duplicate hosts.
     * @param computerIP The IP address of current host.
     * @param computerHostName The hostname of current host.
     * @param hardwareKey The hardwarekey of the current host.
     * @param matchingMachineKey The Hostname of the matching machine
     * @param matchingMachineHostName The hostname of the matching machine.
     * @param matchingMachineIP The IP address of the matching machine.
     * @param hwKey The hardwarekey of the matching machine.
     */
    private void addHosts(LinkedHashMap<String, ArrayList<String>> duplicateHWIDOrClientIDIPsAndHostNames,
            String computerIP,
            String computerHostName,
            String hardwareKey,
            String matchingMachineKey,
            String matchingMachineHostName,
            String matchingMachineIP,
            String hwKey) {

        // Both hosts of a pair are recorded, each in the result order of IP, host name, hardware
        // key.
        ArrayList<String> matchingMachineIPHostName = new ArrayList<String>();
        matchingMachineIPHostName.add(matchingMachineIP);
        matchingMachineIPHostName.add(matchingMachineHostName);
        matchingMachineIPHostName.add(hwKey);
        // Result entries are keyed by host name. Re-putting an existing host updates its values
        // but, in a LinkedHashMap, keeps its original position in the output order.
        duplicateHWIDOrClientIDIPsAndHostNames.put(matchingMachineKey, matchingMachineIPHostName);

        ArrayList<String> currentIPHostName = new ArrayList<String>();
        currentIPHostName.add(computerIP);
        currentIPHostName.add(computerHostName);
        currentIPHostName.add(hardwareKey);
        duplicateHWIDOrClientIDIPsAndHostNames.put(computerHostName, currentIPHostName);
    }

    /**
     * Gets the matching string for a given pattern.
     *
     * @param string Any string
     * @param pattern A compiled Regex pattern object.
     *
     * @return Matching string.
     */
    private String getMatchingString(String string, Pattern pattern) {
        // Returns an empty string, never null, when there is no input or no match. Callers test
        // the result with isEmpty.
        String matchingString = "";

        if (string != null && string.trim().length() > 0) {

            Matcher matcher = pattern.matcher(string);

            // finds all matching patterns, but gets the latest one only.
            while (matcher.find()) {
                matchingString = (matcher.group()).trim();

                if (!StringUtils.isEmpty(matchingString)) {
                    // Strip the regex tokens to get the literal prefix (e.g. ComputerName=") and remove it with the quotes.
                    String toBeReplacedString = pattern.toString().replace("\\s", "").replace(".*?", "");
                    matchingString = matchingString.replace(toBeReplacedString, "").replace("\"", "");
                }
            }
        }

        return matchingString;
    }

    /**
     * Creates a text file with IP address, Hostname and hardware key as
     * value.
     *
     * @param duplicateHWIDOrClientIDIPsAndHostNames A LinkedHashMap
     * representing the duplicate machines details.
     * @param serverHome The home of Tomcat folder.
     * @param outputFileName The output file name provided or else the default
     * SERVER_HOME/../tools/duphwidclientid.txt is produced.
     *
     * @throws Exception
     */
    public void createOutPutFile(LinkedHashMap<String, ArrayList<String>> duplicateHWIDOrClientIDIPsAndHostNames,
            String serverHome, String outputFileName) throws Exception {

        if (duplicateHWIDOrClientIDIPsAndHostNames != null) {
            System.out.println("INFO: Started creating output file [" + outputFileName + "]"
                    + " duplicateHWIDOrClientIDIPsAndHostNames.size = "
                    + duplicateHWIDOrClientIDIPsAndHostNames.size());
        }

        BufferedWriter writer = null;
        boolean ouputFileWritingSuccess = false;

        // An explicit path is used as given. Otherwise the output goes to
        // <serverHome>/../tools/duphwidclientid.txt.
        String outputFilePath = (outputFileName != null && outputFileName.trim().length() > 0)
                ? outputFileName :
                (serverHome + File.separator + ".." + File.separator + "tools"
                        + File.separator + OUTPUT_FILE_NAME);

        try {
            File outputFile = new File(outputFilePath);

            if (outputFile.exists()) {
                Utility.deleteFile(outputFile);
                System.out.println("INFO: createOutPutFile Existing output file ["
                        + outputFilePath + "] is deleted.");
            }
            sps.println("INFO: Creating output file [" + outputFilePath + "]...");
            // The FileWriter below would also create or truncate the file. Creating it here
            // surfaces permission errors before any writing starts.
            outputFile.createNewFile();
            sps.println("INFO: Output file created.");

            writer = new BufferedWriter(new FileWriter(outputFilePath));

            if (duplicateHWIDOrClientIDIPsAndHostNames != null && duplicateHWIDOrClientIDIPsAndHostNames.size() != 0) {
                boolean firstEntry = true;

                // Keep one entry per IP address; a later host with the same IP
                // replaces the earlier one.
                LinkedHashMap<String, ArrayList<String>> duplicates = new LinkedHashMap<>();

                for (ArrayList<String> hostInfo : duplicateHWIDOrClientIDIPsAndHostNames.values()) {

                    String IP = hostInfo.get(0);
                    String hostName = hostInfo.get(1);

                    ArrayList<String> replacedHostName = duplicates.put(IP, hostInfo);

                    if (replacedHostName != null) {
                        System.out.println("createOutPutFile replacing duplicate computer name found for"
                                + " IP [" + IP + "] old hostName [" + replacedHostName.get(1) + "],"
                                + " new hostName [" + hostName + "]");
                    }
                }

                for (Map.Entry<String, ArrayList<String>> entry : duplicates.entrySet()) {

                    String ip = entry.getKey();
                    ArrayList<String> hostInfo = entry.getValue();

                    String hostName = hostInfo.get(1);
                    String hardwareKey = hostInfo.get(2);

                    System.out.println("createOutPutFile writing into the output file,"
                            + " duplicate computer ip, name, hardware key [" + ip + "\t" + hostName
                            + "\t" + hardwareKey + "]");

                    // Separators are written before every row except the first, so the file has no
                    // trailing newline.
                    if (firstEntry) {
                        firstEntry = false;
                        writer.write(ip + "\t" + hostName + "\t" + hardwareKey);
                    } else {
                        writer.newLine();
                        writer.write(ip + "\t" + hostName + "\t" + hardwareKey);
                    }

                    ouputFileWritingSuccess = true;
                }
            } else {
                // An empty result still produces a file, so callers can tell "nothing found" from
                // "nothing written".
                writer.write("No duplicate Hardware Key or Known Client Id(HostGUID) found.");
                ouputFileWritingSuccess = true;
            }
        } catch (Exception ex) {
            System.err.println("ERROR: createOutPutFile Error while creating output file."
                    + " Make sure, the application ran with "
                    + "Administrator rights. Exception message: " + ex.getMessage());

            sps.println("ERROR: Unable to create the output file [" + outputFilePath + "]."
                    + " \n\t You must run this application with Administrator user rights.");
            ex.printStackTrace();
            JOptionPane.showMessageDialog(null,
                    "Unable to create the output file [" + outputFilePath + "]."
                    + " \n You must run this application with Administrator user rights. Right-click and choose 'Run as administrator'",
                    "Error",
                    JOptionPane.ERROR_MESSAGE);
            // Rethrown so the caller's handler can end the run with exit code -1.
            throw ex;
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (Exception ex) {
                }
            }
        }

        System.out.println("INFO: Writing the result to the output file completed."
                + " Success ? " + ouputFileWritingSuccess);
        sps.println("INFO: Writing the result to the output file completed. Success ? " + ouputFileWritingSuccess);
    }

    /**
     * Prints a message on how to use this tool.
     */
    private static void printHowToUse() {
        System.err.println("To invoke from command line, use the following command ->");
        System.err.println("java -jar duphwidfix.jar <server home (tomcat folder, optional)> "
                + "<secars log file name(provide full path, optional)> "
                + "<output file name(provide full path, optional)>");
    }

    /**
     * Copies a file with given source and target locations.
     *
     * @param sourceFileName Source file location
     * @param targetFileName Target file location
     *
     * @return true if the file is successfully copied, else return false.
     */
    public static boolean copyFile(String sourceFileName, String targetFileName) {

        System.out.println("INFO: Copy ersecreg log file to a temporary location is started.");
        sps.println("INFO: Copying ersecreg log file to a temporary location is started.");

        // Null or blank paths are reported only by the false return value, with no message.
        if ((sourceFileName == null || sourceFileName.trim().length() == 0)
                || (targetFileName == null || targetFileName.trim().length() == 0)) {
            return false;
        }

        File sourceFile = new File(sourceFileName);
        File targetFile = new File(targetFileName);

        if (!sourceFile.exists()) {
            System.err.println("ERROR: Source file [" + sourceFileName + "] does not exist.");
            sps.println("ERROR: Source file [" + sourceFileName + "] does not exist.");
            return false;
        }

        // Directories and other non-regular files are rejected. The copy requires a regular file.
        if (!sourceFile.isFile()) {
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
        try {
            in = new BufferedInputStream(new FileInputStream(sourceFile.getAbsolutePath()));
            out = new BufferedOutputStream(new FileOutputStream(targetFile.getAbsolutePath()));
            final int iBufferSize = 8192; // 8K buffer
            byte[] buffer = new byte[iBufferSize];
            int bytesRead = -1;
            synchronized (in) {
                synchronized (out) {
                    // read returns -1 only at end of stream. Only bytesRead bytes of the buffer
                    // are valid on each pass.
                    while ((bytesRead = in.read(buffer, 0, iBufferSize)) != -1) {
                        out.write(buffer, 0, bytesRead);
                    }
                    out.flush();
                }
                bResult = true;
            }
        } catch (Exception e) {
            System.err.println("ERROR: Source file [" + sourceFileName + "] not copied. Error message: " + e.getMessage());
            sps.println("ERROR: Source file [" + sourceFileName + "] not copied. Error message: " + e.getMessage());
            e.printStackTrace();
            bResult = false;
        } finally {
            IOUtilities.closeInputStream(in);
            IOUtilities.closeOutputStream(out);
        }

        System.out.println("INFO: Copy ersecreg log file to a temporary location is completed. Success ? " + bResult);
        sps.println("INFO: Copy ersecreg log file to a temporary location is completed. Success ? " + bResult);
        return bResult;
    }

    /**
     * Gets the temp directory without a trailing separator.
     *
     * @return Standard temp dir for current OS.
     */
    public static String getTempDir() {
        String temp = System.getProperty("java.io.tmpdir");

        // Strip a trailing path separator
        if (temp.endsWith("\\") || temp.endsWith("/")) {
            temp = temp.substring(0, temp.length() - 1);
        }

        return temp;
    }

}
