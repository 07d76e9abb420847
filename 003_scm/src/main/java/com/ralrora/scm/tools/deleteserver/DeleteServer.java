/*
 * Command-line tool that removes one server, found by name, from the local site's configuration in
 * the database. main checks that there are exactly two arguments, sets up logging under the server
 * home, and passes both arguments to a DeleteServer. Its deleteServer opens the database, starts
 * one transaction and calls deleteSemServer inside it. deleteSemServer removes the first server
 * whose name matches, deletes all of that server's state objects, drops the name from the
 * reporting server list, and then writes the whole site back with "Overwrite". The transaction is
 * committed only after all of these steps succeed.
 */
package com.ralrora.scm.tools.deleteserver;

import com.ralrora.scm.common.configobject.schema.Reporting;
import com.ralrora.scm.common.configobject.schema.SemServer;
import com.ralrora.scm.common.configobject.schema.SemServerState;
import com.ralrora.scm.common.configobject.schema.SemSite;
import com.ralrora.scm.common.configobject.schema.ServerArray;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.util.ScmServerError;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.tools.SepmTool;
import com.ralrora.scm.util.GUID;

import java.util.StringTokenizer;
import java.util.Vector;
import java.util.logging.Level;

public class DeleteServer extends SepmTool 
{

    /**
     * Shared by deleteServer and deleteSemServer, which use the same manager and transactionID, so
     * deleteSemServer must only run after deleteServer has set them.
     */
    private ConfigManager manager;
    /**
     * Holds the open transaction. It is set to null right after the commit so the finally block
     * knows there is nothing left to roll back.
     */
    private GUID transactionID;
    private String serverHome;
    private String serverName;

    /**
     * Both arguments are required; a null for either one throws IllegalArgumentException before
     * any state is stored.
     */
    public DeleteServer(String serverHome,String serverName) {
        if(null==serverHome||null==serverName){
            throw new IllegalArgumentException();
        } else {
            this.serverHome = serverHome;
            this.serverName = serverName;
        }
    }

    public void deleteServer()
    {
        manager = ConfigManager.getConfigManager();
        logger.log(Level.INFO, "SEPM Server Home:["+serverHome+"]");
        // initDb comes from SepmTool and must run before startTransaction, because the manager
        // works against the database that it sets up.
        initDb(serverHome);
        logger.log(Level.INFO, "Initialized the database.");

        try {
            transactionID = manager.startTransaction();
            logger.log(Level.INFO, "Deleting Server "+ serverName);
            deleteSemServer(serverName);

            logger.log(Level.INFO, "Commit db transaction: start");
            manager.commitTransaction(transactionID);
            logger.log(Level.INFO, "Commit db transaction: end");
            transactionID = null;

        } catch (Exception e) {
            logger.log(Level.SEVERE, "Error occurred.", e);
            // Any Exception from the transaction work exits the process with status 1, so control
            // never returns to main.
            System.exit(1);
        } finally {
            // A non-null id here means the commit was never reached.
            if (transactionID != null) {
                try {
                    manager.rollbackTransaction(transactionID);
                } catch (ServerException e1) {
                    e1.printStackTrace();
                }
            }
        }

    }
    /**
     * Deletes the named SemServer from the local site
     * @param serverName
     * @throws Exception
     */
    private void deleteSemServer(String serverName) throws Exception {
        String localSiteId = manager.getSemLocalSettings().getSiteId();
        SemSite site = manager.getSemSiteObject(new GUID(localSiteId), transactionID);
        // Only the local site is searched; it is identified by the site id in the local settings.
        if (site == null) {
            throw new ScmServerError("Can't read local site from database!");
        }
        boolean isServerDeleted = false;
        ServerArray serverArray = site.getServerArray();
        Vector servers = serverArray.getSemServer();
        // Names are compared with equals, so letter case must match exactly. The break at the end
        // of a match stops the loop after the first server with that name, and any later
        // duplicates stay in place.
        for (int i = 0;i<servers.size();i++) {
            SemServer server = (SemServer) servers.get(i);
            if(server.getName().equals(serverName)){
                // Removing the server only changes the site in memory; the change reaches the
                // database through updateSemSiteObject after the loop.
                serverArray.removeSemServer(server);
                isServerDeleted=true;

                /* We also need to delete all associated state objects */
                SemServerState semServerState = manager.getSemServerStateObject(new GUID(server.getId()), transactionID);
                // Each pass deletes the state object currently returned for the server id and then
                // looks it up again. The loop ends only when the lookup returns null, so every
                // state object is removed one at a time.
                while(semServerState!=null) {
                    logger.log(Level.INFO,"Deleting Server state with ID :"+semServerState.getId());
                    if(semServerState.getMetadataAttributes() != null) {
                        // The metadata attributes are cleared on the object before it is passed to
                        // the delete call.
                        semServerState.setMetadataAttributes(null);
                    }
                    manager.deleteSemServerStateObject(new GUID(server.getId()), semServerState, transactionID);
                    semServerState = manager.getSemServerStateObject( new GUID(server.getId()), transactionID);

                }
                logger.log(Level.INFO, "Server states have been deleted");
                /*
                 * Also remove the server from reporting server list, if it was configured in
                 * the reporting service to reporting servers
                 */
                Reporting rep = site.getOptReporting();
                if(rep != null) {
                    StringBuilder reportServers = new StringBuilder();
                    /* get list of reporting servers, ';' separated */
                    String reportingServers = rep.getReportingServer();
                    logger.log(Level.INFO, "Current Reporting Servers: " + reportingServers);

                    // StringTokenizer skips empty tokens, so "a;;b" yields only a and b.
                    StringTokenizer tokens = new StringTokenizer(reportingServers, ";");
                    /* Add all reporting servers except the one which is being deleted */
                    while (tokens.hasMoreTokens()) {
                        String name = tokens.nextToken();
                        if(!name.equals(serverName)) {
                            reportServers.append(";"+name);
                        }
                    }
                    /* trim first ';' */
                    String updatedReportingServers = reportServers.length() > 0 ? reportServers.substring(1) : "";
                    rep.setReportingServer(updatedReportingServers);
                    logger.log(Level.INFO, "Updated Reporting Servers: " + updatedReportingServers);
                } else {
                    logger.log(Level.INFO, "There is no Reporting Servers data");
                }

                break;
            }
        }
        // The site is written back only when a match was found; otherwise nothing changes and the
        // transaction commits with no updates.
        if(isServerDeleted) {
            logger.log(Level.INFO, "Update SemSite in database: Start");
            manager.updateSemSiteObject(site,transactionID, "Overwrite");
            logger.log(Level.INFO, "Update SemSite in database: End");
        }
        else {
            logger.log(Level.INFO, "Server is not deleted");
        }
    }

    public static void main(String[] args) throws Exception {
        // Any argument count other than two prints usage and exits with -1; case 2 simply falls
        // through to the run.
        switch (args.length) {
        case 2: {
            break;
        }
        default: {
            System.err.println("[" + args.length + "] parameters received. This tool needs 2 arguments.");
            System.err.println("Supported parameters:");
            System.err.println("1st :[Tomcat server home] >> compulsory");
            System.err.println("2nd :[Server name in local Site] >> compulsory");
            System.exit(-1);
        }
        }

        //init logger
        initLogger(args[0],DeleteServer.class.getSimpleName()+".log");
        // The tool is created only after initLogger, because deleteServer starts logging from its
        // first step.
        DeleteServer tool=new DeleteServer(args[0],args[1]);
        tool.deleteServer();
    }

}
