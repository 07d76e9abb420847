/*
 * Reads a list of servers and their logins, signs in to each over HTTPS, and logs the sites that
 * would be at risk in a full replication. main builds the tool, whose constructor opens a log file
 * and derives the config file path. doWork then runs readSiteConfig, prepareRemoteSemSite and
 * checkRisk in that order. readSiteConfig fills arrayGuiManager with one logged-in
 * ServerCommunicator per config line, prepareRemoteSemSite stores each server's site rows and
 * config root on its communicator, and checkRisk compares every site reference of every server
 * against the data gathered from all servers. Findings go to the log; progress and errors also go
 * to dialog boxes.
 */
package com.ralrora.scm.tools.ludbfix;

import com.ralrora.scm.common.communicate.Communicator;
import com.ralrora.scm.common.communicate.ResponseObject;
import com.ralrora.scm.common.configobject.ObsoleteItem;
import com.ralrora.scm.common.configobject.SchemaContainer;
import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SemSiteArray;
import com.ralrora.scm.common.configobject.table.SemTable;
import com.ralrora.scm.common.configobject.table.SemTableRow;
import com.ralrora.scm.server.util.ScmFormatter;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.tools.SepmTool;
import com.ralrora.scm.util.IOUtilities;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

import org.w3c.dom.Document;

/**
 * Checks the risk of a full replication between sites.
 * <p>
 * Logs in to every site listed in the site config file, then reports every
 * site of a site array that is marked as deleted at, or listed as an obsolete
 * item of, one of the configured sites.
 *
 */
public class SuspendedSiteFixRiskCheck extends SepmTool {

    /** The logger. */
    private static Logger logger =
            Logger.getLogger(SuspendedSiteFixRiskCheck.class.toString());

    /**
     * Set by the constructor and opened by readSiteConfig.
     */
    private String siteConfigFile = "";
    /**
     * One logged-in communicator per config line, in file order. It is filled by readSiteConfig
     * and is the only state that prepareRemoteSemSite and checkRisk share.
     */
    private ArrayList<ServerCommunicator> arrayGuiManager = new ArrayList<ServerCommunicator>();

    /**
     * Constructor.
     *
     * @param serverHome
     *            the server home
     */
    public SuspendedSiteFixRiskCheck(final String serverHome) {

        try {

            //set the log file
            ScmFormatter formatter = new ScmFormatter();
            int logSize = ScmProperties.getLogSize();
            String pattern = serverHome + File.separator + "logs"
                    + File.separator + "SuspendedSiteFixRiskCheck.log";
            // With a count of 1 and append left at its default, each run starts the log file
            // afresh, and the file is capped at logSize bytes.
            FileHandler fileHandler = new FileHandler(pattern,
                    logSize, 1);
            fileHandler.setFormatter(formatter);
            fileHandler.setEncoding("UTF-8");
            fileHandler.setLevel(Level.INFO);
            // The handler is added to the static logger, so log calls made later from main and
            // doWork also go to this file.
            logger.addHandler(fileHandler);

            logger.log(Level.INFO, "\n\n");
            logger.log(Level.INFO, "SEPM Server Home: " + serverHome);
            logger.log(Level.INFO, "\n\n");
            logger.log(Level.INFO, "Log file: " + pattern);

            //set the site config file
            siteConfigFile = (serverHome.substring(0,
                    serverHome.toLowerCase().indexOf("\\tomcat")))
                            + "\\Tools\\SuspendedSiteFixRiskCheckConfig.txt";
            // The path above keeps serverHome up to the first "\tomcat", matched
            // case-insensitively, and appends the Tools file name. For example, "C:\SEPM\Tomcat"
            // gives "C:\SEPM\Tools\SuspendedSiteFixRiskCheckConfig.txt". If "\tomcat" is absent,
            // indexOf returns -1, substring throws, and the catch below exits.
            logger.log(Level.INFO, "\n\n");
            logger.log(Level.INFO, "Config file: " + siteConfigFile);
        } catch (RuntimeException e) {
            // Any failure while setting up logging or deriving the path ends the process with
            // status 1 before doWork runs.
            exitSystem(1);
        } catch (Exception e) {
            exitSystem(1);
        }

    }

    /**
     * Main entry point.
     *
     * @param args
     *            the args
     */
    public static void main(final String[] args) {

        try {
            // With no argument, the usage line is logged and the process exits with status 1.
            if (args.length < 1) {
                usage();
                exitSystem(1);
            }

            File serverHome = new File(args[0]);
            // This check only logs a message; construction and doWork go ahead either way.
            if (!serverHome.exists() || !serverHome.isDirectory()) {
                logger.log(Level.INFO, "<server home>"
                        + " must point to an existing directory");
            }

            Thread.currentThread().setName("SuspendedSiteFixRiskCheck");
            SuspendedSiteFixRiskCheck suspendedSiteFix =
                    new SuspendedSiteFixRiskCheck(args[0]);
            suspendedSiteFix.doWork();

        } catch (Exception e) {
            // Exceptions from the constructor or doWork are only logged here.
            logger.log(Level.INFO, e.getMessage());
        }

    }

    /**
     * A false result from readSiteConfig ends the run quietly, since that method has already shown
     * its own dialog. Exceptions from the two later steps are caught below and shown in an Error
     * dialog, so the success dialog appears only after checkRisk has finished.
     */
    public void doWork() throws Exception {

        logger.log(Level.INFO, "begin to fix the data...\n\n");

        try {
            logger.log(Level.INFO, "\n\n");
            if (!readSiteConfig())
                return;

            logger.log(Level.INFO, "\n\n");
            logger.log(Level.INFO,
                    "###############prepare data from all sites####################");
            prepareRemoteSemSite();

            logger.log(Level.INFO, "\n\n");
            logger.log(Level.INFO,
                    "###############Check risk on all sites####################");
            checkRisk();

            logger.log(Level.INFO, "\n\n");
            String message =
                    "Finished to check risk successfully!\n\n Please ckeck the log files!\n\n";
            logger.log(Level.INFO, message);
			// These notes explain the two kinds of SEVERE message that checkRisk writes.
			String notes = "\n" +
					"the site XXXXXXXX is marked as deleted at XXXXXXXXX error is very severe, after full replication, broken link will be encountered!\n" +
					"the site XXXXXXXX exists at other site's ObsoleteItem: error is very severe, after full replication, the site will be removed from site array, so that site and server certificate will be lost!";
			logger.log(Level.WARNING, notes);
			
            JOptionPane.showMessageDialog(null, message, "Warnning",
                    JOptionPane.PLAIN_MESSAGE);

        } catch (Exception e) {
            String message = "Check risk failed!\n" + e.getMessage();
            logger.log(Level.INFO, message);
            JOptionPane.showMessageDialog(null, message, "Error",
                    JOptionPane.PLAIN_MESSAGE);
        }
    }

    /**
     * Returns true only when every line parsed, every login succeeded and the user answered Yes.
     * It stops at the first malformed line or failed login and returns false after showing an
     * Error dialog.
     */
    private boolean readSiteConfig() {
        
        FileInputStream fileInputStream = null;
        BufferedReader input = null;
        
        try {
            StringBuffer siteInfor = new StringBuffer();
    
            fileInputStream = new FileInputStream(siteConfigFile);
            // The file is read with the platform default charset.
            input = new BufferedReader(new InputStreamReader(fileInputStream, Charset.defaultCharset()));
            String tmp = input.readLine();
    
            while (tmp != null) {
                // Runs of spaces are collapsed to one, so "host:8443    admin  pw" becomes
                // "host:8443 admin pw" and splits into three fields. Tabs are left as they are.
                while (tmp.indexOf("  ") != -1)
                    tmp = tmp.replace("  ", " ");
    
                String[] data = tmp.split(" ");
    
                // An empty line splits into a single empty field and is skipped.
                if ((data.length == 1) && (data[0].trim().length() <= 0)){
                    tmp = input.readLine();
                    continue;
                }
                
                // The three fields are the server address with port, the user name and the
                // password. A leading space yields an empty first field and four fields, which
                // takes the format-error branch.
                if (data.length == 3) {
                    try {
                        // Building the communicator logs in at once, so a login error surfaces
                        // here and stops the whole read.
                        arrayGuiManager.add(new ServerCommunicator(data[0],
                                data[1], data[2]));
                        siteInfor.append(data[0] + "\n");
                    } catch (Exception e) {
                        String message =
                                "Cannot login SEPM server:" + data[0] + "\n"
                                        + e.getMessage();
                        JOptionPane.showMessageDialog(null, message, "Error",
                                JOptionPane.PLAIN_MESSAGE);
                        logger.log(Level.INFO, message);
                        return false;
                    }
    
                    tmp = input.readLine();
                } else {
                    String format =
                            "localhost(ip):8443    admin  yourPassword";
                    String message =
                            "The site login config information formate is not correct, it should like:\n\n"
                                    + format;
                    JOptionPane.showMessageDialog(null, message, "Error",
                            JOptionPane.PLAIN_MESSAGE);
                    logger.log(Level.INFO, message);
    
                    return false;
                }
            }
    
            String mesage =
                    "You have correctly input site login information:\n\n"
                            + siteInfor.toString() + "\nContinue?";
            logger.log(Level.INFO, mesage + "\n\n");
    
            // Only Yes continues; No or closing the dialog returns false.
            if (JOptionPane.YES_OPTION == JOptionPane.showConfirmDialog(null, mesage,
                    "Please confirm sites information",
                    JOptionPane.YES_NO_OPTION))
                return true;
            else {
                logger.log(Level.INFO, "You canceled the process!");
                return false;
            }
        } catch (Exception e) {
            // Read errors, such as a missing config file, are shown in a dialog and end the run
            // through a false result.
            JOptionPane.showMessageDialog(null, e.getMessage(), "Error",
                    JOptionPane.PLAIN_MESSAGE);
    
            return false;
        } finally {
            
            // The reader is closed before the stream it wraps.
            IOUtilities.closeReader(input);
            IOUtilities.closeInputStream(fileInputStream);
        }
    
    }

    /**
     * Must run after readSiteConfig and before checkRisk, because checkRisk reads the deletedSites
     * and configRoot filled here. An exception on any server skips the remaining servers and
     * propagates to doWork.
     */
    private void prepareRemoteSemSite() throws Exception {

        for (int i = 0; i < arrayGuiManager.size(); i++) {
            ServerCommunicator guiManager = arrayGuiManager.get(i);
            if (null == guiManager)
                continue;

            logger.log(Level.INFO,
                    "-----------------------------------------------------");
            logger.log(Level.INFO,
                    "prepare all sites from " + guiManager.getServerUrl()
                            + ",...");

            // The two selected columns are read back by position: column 0 as the id and column 1
            // as the name.
            String sqlQuery =
                    " select id,name from basic_metadata where deleted=0 and type='SemSite'";
            SemTable semTable = guiManager.getSemTable(sqlQuery);

            String siteId;
            String siteName;
            // A null table is treated as having no rows.
            for (int row = 0; ((null != semTable) && (row < semTable
                    .getSemTableRowCount())); row++) {
                SemTableRow tableRow = semTable.getSemTableRow(row);

                siteId = tableRow.getSemTableValue(0).getValue();
                siteName = tableRow.getSemTableValue(1).getValue();

                // Stored as "id,name"; checkRisk splits on the comma and compares only the first
                // part.
                guiManager.deletedSites.add(siteId + "," + siteName);
                logger.log(Level.WARNING,
                        "================Found deleted site:" + siteId + ","
                                + siteName);

            }

            ArrayList<String> configRootId = new ArrayList<String>();
            // The first object returned for this fixed id is cast to SemConfigRoot. An empty
            // result throws, which ends the run.
            configRootId.add("B655E64D0A320801000000E164041B79");

            TopLevelObject[] objects = guiManager.getObjectListById(configRootId);
            if (null == objects || objects.length <= 0)
                throw new Exception("Cannot find config root object!");

            // Replaces the empty SemConfigRoot that the communicator was created with.
            guiManager.configRoot = (SemConfigRoot) objects[0];

            logger.log(Level.INFO,
                    "prepare all sites from " + guiManager.getServerUrl()
                            + ", finished!\n");
        }
    }

    /**
     * For every server, each site reference in its site array is checked against every server,
     * including itself. A match on a stored site id logs the "marked as deleted" message, and a
     * match of the reference's getI value with an obsolete item's getDeletedI logs the
     * ObsoleteItem message. Nothing is changed on any server. The work grows with servers squared
     * times sites times the stored rows plus obsolete items.
     */
    private void checkRisk() throws Exception {

        //For every server 
        for (int i = 0; i < arrayGuiManager.size(); i++) {

            //For every server
            ServerCommunicator guiManagerCurrent = arrayGuiManager.get(i);
            if (null == guiManagerCurrent)
                continue;

            logger.log(Level.INFO,
                    "-----------------------------------------------------");
            logger.log(Level.INFO,
                    "check risk on " + guiManagerCurrent.getServerUrl()
                            + ",...");

            //For every site in the current server
            SemSiteArray semSiteArrayCurrent =
                    guiManagerCurrent.configRoot.getSemSiteArray();
            // Only the site array of the current server's config root is walked here.
            for (int siteI = 0; siteI < semSiteArrayCurrent
                    .getObjReferenceCount(); siteI++) {
                ObjReference objReference =
                        semSiteArrayCurrent.getObjReference(siteI);

                logger.log(Level.INFO, "check site "
                        + objReference.getTargetId() + ",...");

                //For every server, including the current one
                for (int ii = 0; ii < arrayGuiManager.size(); ii++) {

                    ServerCommunicator guiManagerRemote = arrayGuiManager.get(ii);

                    //For every site that is deleted on the remote server
                    for (int deletedI = 0; deletedI < guiManagerRemote.deletedSites
                            .size(); deletedI++) {
                        String[] siteIdName =
                                guiManagerRemote.deletedSites.get(deletedI)
                                        .split(",");
                        // Compares the target id, case-insensitively, with the part before the
                        // comma.
                        if (objReference.getTargetId()
                                .equalsIgnoreCase(siteIdName[0])) {
                            logger.log(Level.SEVERE,
                                    "================the site "
                                            + objReference.getTargetId()
                                            + " is marked as deleted at : "
                                            + guiManagerRemote.getServerUrl());

                        }
                    }

                    //For every obsolete item in the remote site array
                    ObsoleteItem[] obsoleteItems =
                            guiManagerRemote.configRoot.getSemSiteArray()
                                    .getObsoleteItem();
                    for (int obsoleteI = 0; obsoleteI < obsoleteItems.length; obsoleteI++) {
                        // This check matches on the reference's getI value rather than its target
                        // id.
                        if (objReference.getI()
                                .equalsIgnoreCase(obsoleteItems[obsoleteI].getDeletedI())) {
                            logger.log(Level.SEVERE,
                                    "================the site "
                                            + objReference.getTargetId()
                                            + " exists at other site's ObsoleteItem: "
                                            + guiManagerRemote.getServerUrl());

                        }
                    }

                }
            }

            logger.log(Level.INFO, "check risk on "
                    + guiManagerCurrent.getServerUrl() + ", finished!");
        }
    }

    /**
     * Usage.
     */
    private static void usage() {
        // Logged rather than printed, so it appears only where the logger writes.
        logger.log(Level.INFO, "java -jar ludbfix.jar <server home>");
    }

    /**
     * One logged-in session with one server. It also holds that server's site rows and config
     * root, which prepareRemoteSemSite fills.
     */
    private static class ServerCommunicator {

        // Properties
        private final Hashtable<String, String> session =
                new Hashtable<String, String>();

        /**
         * The full ConsoleServlet URL, used as the base of every request this instance makes.
         */
        private String SERVER_URL = "";

        private String domainName = "";

        private Boolean switchToDomain = false;

        private String serverUrl = "";

        public SemConfigRoot configRoot = new SemConfigRoot();

        /**
         * Entries have the form "id,name".
         */
        public ArrayList<String> deletedSites = new ArrayList<String>();

        /**
         * Logs in during construction and throws with the server's error message if the response
         * reports an error, so readSiteConfig can show which server failed.
         */
        public ServerCommunicator(String serverUrl, String userName,
                String password) throws Exception {
            this.serverUrl = serverUrl;
            Communicator.setDefaultSSLSocketFactory(Communicator.TRUST_ALL_FACTORY);
            SERVER_URL =
                    new StringBuffer("https://").append(serverUrl)
                            .append("/servlet/ConsoleServlet").toString();
            session.clear();

            logger.log(Level.INFO, "GUIManager>> login: After session got cleaned up!");

            // make the request and post
            String url = null;
            byte[] data = null;
            // The user name, the empty domain and the false switch flag go in the query string;
            // the password is sent only in the POST body.
            url =
                    SERVER_URL + "?ActionType=Login&UserID="
                            + URLEncoder.encode(userName, "UTF-8") + "&Domain="
                            + URLEncoder.encode(domainName, "UTF-8") + "&SwitchToDomain="
                            + Boolean.toString(switchToDomain);
            data =
                    ("Password=" + URLEncoder.encode(password, "UTF-8"))
                            .getBytes("UTF-8");

            // The login and all later requests pass this same session table to postRequest.
            Document document = new Communicator().postRequest(session, url, data);

            ResponseObject response = new ResponseObject(document);
            if (response.hasError()) {
                throw new Exception(response.getErrorMessage());
            }

            response.getConfigObjectForElement();
        }

        /**
         * @return the serverUrl
         */
        public String getServerUrl() {

            return serverUrl;
        }

        public TopLevelObject[] getObjectListById(final ArrayList<String> ids)
                throws Exception {

            StringBuffer url =
                    new StringBuffer(SERVER_URL)
                            .append("?ActionType=GetObjectListById");
            StringBuffer parameters = new StringBuffer();

            // append the guids to create the parameter string
            int nLen = ids.size();
            // Ids are joined with '&', so [a, b] gives "GUID=a&GUID=b", and an empty list posts an
            // empty body.
            for (int i = 0; i < nLen; i++) {
                parameters.append("GUID=")
                        .append(ids.get(i));
                if (i < (nLen - 1)) {
                    parameters.append('&');
                }
            }

            Document document =
                    new Communicator().postRequest(session, url.toString(),
                            parameters.toString().getBytes("UTF-8"));

            ResponseObject response = new ResponseObject(document);
            if (response.hasError()) {
                throw new Exception(response.getErrorMessage());
            }

            // walk the structure getting the top level objects
            SchemaContainer container =
                    (SchemaContainer) response.getConfigObjectForElement();
            Vector<?> children = container.getChildren();
            // Children keep their order, and each must be a TopLevelObject or the cast throws.
            TopLevelObject[] objects =
                    new TopLevelObject[children.size()];
            for (int i = 0; i < children.size(); ++i) {
                objects[i] = (TopLevelObject) children.get(i);
            }

            return objects;

        }

        public SemTable getSemTable(String sqlQuery) throws Exception {

            int nStart = 0;
            // A start of 0 and a count of Integer.MAX_VALUE ask for all rows in one response.
            int nCount = Integer.MAX_VALUE;

            // make the request and post
            String url = null;
            byte[] data = null;
            url =
                    SERVER_URL + "?ActionType=GetObject&ObjectType=SemTable"
                            + "&SqlStart=" + nStart
                            + "&SqlCount=" + nCount
                            + "&totalRows=0&FormatTime=1";

            // The SQL text is URL-encoded into the POST body.
            data =
                    ("SqlQuery=" + URLEncoder.encode(sqlQuery, "UTF-8"))
                            .getBytes("UTF-8");

            Document document =
                    Communicator.createInstance().postRequest(session, url, data);

            ResponseObject response = new ResponseObject(document);
            if (response.hasError()) {
                throw new Exception(response.getErrorMessage());
            }

            // The response object is cast to SemTable, so any other result type throws.
            return (SemTable) response.getConfigObjectForElement();

        }

    }
    
    /**
     * Ends the JVM with the given status.
     */
    private static void exitSystem(int exitCode){

            System.exit(exitCode);
    }

}
