/*
 * Compares the group each computer belongs to in the local database with a remote list read from a
 * CSV file. The result is written to logs/ComputerGroupCompareToolReport.txt under the server
 * home. main checks the argument count, sets catalina.home and the logger, then constructs the
 * tool, and the constructor does all the work: it initialises the database, opens the report
 * writer and calls generateReport. generateReport first calls loadData to fill two maps from
 * computer name to group. It then walks the union of names and writes one CSV row per name, or
 * only the rows whose groups differ when the report is not verbose.
 */
package com.ralrora.scm.tools.compare;

import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.metadata.MetadataManager;
import com.ralrora.scm.tools.SepmTool;
import com.ralrora.scm.util.IOUtilities;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.logging.Level;

public final class ComputerGroupCompareTool extends SepmTool {

    //
    // constants
    //
    private static final String CSV_SEPERATOR = String.valueOf(',');

    //
    // fields
    //
    private String remoteCSVFile = null;
    /**
     * When true, every computer is reported; when false, only those whose local and remote groups
     * differ.
     */
    private boolean verboseReport;
    /**
     * An empty string means no domain filter. main passes an empty string when the fourth argument
     * is absent and trims it when present.
     */
    private String domainID = null;
    
    private BufferedWriter reportWriter = null;
    
    private TreeMap<String, String> localComputersAndGroups = new TreeMap<>();
    private TreeMap<String, String> remoteComputersAndGroups = new TreeMap<>();

    private ComputerGroupCompareTool(String serverHome, String remoteCSVFile, boolean verboseReport, String domainID) {

        this.remoteCSVFile = remoteCSVFile;
        this.verboseReport = verboseReport;
        this.domainID = domainID;

        initDb(serverHome);

        logger.log(Level.SEVERE, "ComputerGroupCompareTool begin.");

        try {

            logger.log(Level.SEVERE, "Computer Group Report begin.");
            // The report file is overwritten on each run. Any exception from generating the report
            // is logged rather than thrown, and the writer is closed in finally.
            reportWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(serverHome + File.separator + "logs" + File.separator + "ComputerGroupCompareToolReport.txt"), "UTF-8"));
            generateReport();

            logger.log(Level.INFO, "Computer Group Comparison finished successfully.");

        } catch (Exception e) {
            logger.log(Level.SEVERE, "Error occurred in ComputerGroupCompareTool ", e);
        } finally {
            
            IOUtilities.closeWriter(reportWriter);
        }
        logger.log(Level.INFO, "Computer Group Comparison - End.");
    }

    public static void main(String[] args) {

        // Only three or four arguments are accepted; any other count prints usage and exits.
        switch (args.length) {
            case 3:
            case 4:
                break;
            default:
                System.err.println("Usage: java DataCompareTool [SEPM server home] "
                        + "[Remote File path] [true/false to indicate verbose report] [optional-Domain ID]");
                ComputerGroupCompareTool.exitTool(1);
                break;
        }

        try {

            System.out.println(args[0]);
            System.out.println(args[1]);
            System.out.println(args[2]);

            String domainID = "";
            if (args.length == 4) {
                domainID = args[3].trim();
            }

            System.out.println(domainID);

            System.setProperty("catalina.home", args[0]);

            SepmTool.initLogger(args[0], "ComputerGroupCompareTool.log");

            new ComputerGroupCompareTool(args[0], args[1], Boolean.parseBoolean(args[2]), domainID);

        } catch (Exception ex) {
            System.err.print("Error occurred: " + ex.getMessage());
            ex.printStackTrace();
        }
    }

    private void generateReport() throws Exception {

        loadData();

        logger.log(Level.INFO, "Computers and Groups Comparison Report " + (verboseReport ? "" : "- Only Differences"));
        
        Set<String> localComputersSet = localComputersAndGroups.keySet();
        Set<String> remoteComputersSet = remoteComputersAndGroups.keySet();

        // The union uses case-insensitive order, so names that differ only in case, such as PC1
        // locally and pc1 remotely, collapse into one entry. Local names are added first, so PC1
        // is kept. The exact-case lookups below then find no remote group for PC1.
        TreeSet<String> allComputersSet = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);

        allComputersSet.addAll(localComputersSet);
        allComputersSet.addAll(remoteComputersSet);

        Iterator<String> allComputersSetIterator = allComputersSet.iterator();
        reportWriter.write("Computer Name" + CSV_SEPERATOR + "Local Group" + CSV_SEPERATOR + "Remote Group");
        reportWriter.newLine();

        while (allComputersSetIterator.hasNext()) {

            String computerName = allComputersSetIterator.next();

            String localGroup = localComputersAndGroups.get(computerName);
            String remoteGroup = remoteComputersAndGroups.get(computerName);

            // A name present on only one side gets an empty group on the other side, so it counts
            // as a difference and is reported even when the report is not verbose.
            if (localGroup == null) {
                localGroup = "";
            }

            if (remoteGroup == null) {
                remoteGroup = "";
            }

            boolean outputData = false;

            // With verbose false, a local group of Sales against a remote group of Sales is
            // skipped, while Sales against an empty group is written.
            if (verboseReport || !localGroup.equals(remoteGroup)) {
                outputData = true;
            }


            if (outputData) {
                reportWriter.write(computerName + CSV_SEPERATOR + localGroup + CSV_SEPERATOR + remoteGroup);
                reportWriter.newLine();
                // Flushing after each row keeps the rows already written in the file if a later
                // step throws.
                reportWriter.flush();
            }

        }
        
        logger.log(Level.INFO, "Report generation is done");
    }

    private void loadData() throws Exception {

        BufferedReader reader = null;
        
        try {

            reader = new BufferedReader(new InputStreamReader(new FileInputStream(remoteCSVFile), "UTF-8"));
            logger.log(Level.INFO, "Parsing file :" + remoteCSVFile);
            
            String line = reader.readLine();

            if (line != null) {
                logger.log(Level.INFO, "Detecting Byte Order Mark in first line:" + line);
                // A UTF-8 byte order mark at the start of the file would otherwise become part of
                // the first computer name. Only the first line is checked.
                if (line.startsWith("\uFEFF")) {
                    line = line.replace("\uFEFF", "");
                    logger.log(Level.INFO, "Replaced Byte Order Mark. Line:" + line);
                }
            }

            while (line != null) {
                // No header line is skipped. A line such as "PC1, Sales " yields key PC1 and group
                // Sales after trimming, and fields after the second are ignored. A line with no
                // comma has no second field, so the index 1 access throws and ends the report.
                String[] computerAndGroup = line.split(CSV_SEPERATOR);
                
                remoteComputersAndGroups.put(computerAndGroup[0].trim(), computerAndGroup[1].trim());

                line = reader.readLine();
            }

        } finally {
            IOUtilities.closeReader(reader);
        }
        
        logger.log(Level.INFO, "Parsing of remote file is done.");

        Connection connection = null;
        PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;

        try {
            logger.log(Level.INFO, "Loading of local data from database has started");
            
            // The filter clause and its parameter are added under the same flag, so the query has
            // a placeholder exactly when setString is called.
            boolean hasDomainID = domainID.length() != 0;
            
            if(hasDomainID) {
                logger.log(Level.INFO, "Domain ID: " + domainID);
            }
            
            connection = MetadataManager.getMetadataManager().getConnection(null);
            logger.log(Level.INFO, "Got connection to the database");
            
            // WITH (NOLOCK) reads SEM_AGENT without taking shared locks, so the query does not
            // wait on rows that other transactions hold.
            String sql = "SELECT SC.COMPUTER_NAME, G.NAME AS GROUP_NAME FROM SEM_AGENT AS SA WITH (NOLOCK) "
                    + "INNER JOIN V_SEM_COMPUTER SC ON SC.COMPUTER_ID = SA.COMPUTER_ID "
                    + "INNER JOIN IDENTITY_MAP G ON G.ID = SA.GROUP_ID "
                    + "WHERE SC.DELETED = 0 "
                    + (hasDomainID?"AND SC.DOMAIN_ID=? ":"")
                    + "ORDER BY SC.COMPUTER_NAME";
                    
            preparedStatement = connection.prepareStatement(sql);
            
            if(hasDomainID){
                preparedStatement.setString(1, domainID);
            }
            
            resultSet = preparedStatement.executeQuery();

            while (resultSet.next()) {
                String computerName = resultSet.getString(1);
                String groupName = resultSet.getString(2);
                            
                // If a computer name appears in several rows, the group from the last row wins,
                // because put replaces the earlier value.
                localComputersAndGroups.put(computerName, groupName);
            }
            
            logger.log(Level.INFO, "Loading of local data from database is successfull.");

        } finally {
            DatabaseUtilities.closeResultSet(resultSet);
            DatabaseUtilities.closeStatement(preparedStatement);
            DatabaseUtilities.closeConnection(connection);
        }
        
        logger.log(Level.INFO, "Loading of local data from database is done.");
    }

}
