/*
 * Holds the settings and replication progress of one remote replication site, and forwards login,
 * metadata download, replication and logoff to a RemotePartnerCommunicator. The communicator is
 * built on first use from the site contacts, local site name, password and the two replicate
 * flags. Those must therefore be set before any call that reaches getCommunicator, since later
 * changes do not reach an existing communicator. lastUSN is sent with every metadata request and
 * is changed only through setLastUSN.
 */
package com.ralrora.scm.server.replication;

import com.ralrora.scm.common.communicate.CommunicationException;
import com.ralrora.scm.common.communicate.Communicator;
import com.ralrora.scm.common.configobject.rpc.SemLoginInfo;
import com.ralrora.scm.server.task.TaskSchedule;
import com.ralrora.scm.server.util.ServerCustomSSLSocketFactory;
import com.ralrora.scm.server.util.ServerLogger;

import java.io.File;
import java.io.IOException;

public class RemotePartner extends Partner {

    private TaskSchedule schedule;
    private String physicalDatabaseInstanceID;
    /**
     * Starts at 0 until setLastUSN is called.
     */
    private long lastUSN;
    private RemotePartnerCommunicator communicator;
    private String localSiteName;
    private String replicationPassword;
    private boolean replicateLogs;
    private boolean replicateClientPackages;

    public void setReplicateClientPackages(boolean replicateClientPackages)
    {
        this.replicateClientPackages = replicateClientPackages;
    }

    public void setReplicateLogs(boolean replicateLogs)
    {
        this.replicateLogs = replicateLogs;
    }

    public TaskSchedule getSchedule() {
        return schedule;
    }

    public void setSchedule(TaskSchedule schedule) {
        this.schedule = schedule;
    }

    /**
     * Connects to the partner and authenticates.
     */
    public SemLoginInfo login()
            throws CommunicationException {
        return getCommunicator().login();
    }

    /**
     * Gets the updated configuration data from the partner.
     */
    public File getChangedMetadata(byte[] initVector) throws CommunicationException, IOException {
        // Sends this partner's own id together with the current lastUSN, so the request reflects
        // the value last set.
        return getCommunicator().getChangedMetadata(getId().getStringRepresentation(), getLastUSN(), initVector);
    }

    public void replicate(boolean poll) throws CommunicationException {
        getCommunicator().replicate(poll);
    }

    /**
     * Tells the partner to logoff the partner.
     */

    public boolean logoff() throws CommunicationException {
        return getCommunicator().logoff();
    }

    public long getLastUSN() {
        return lastUSN;
    }

    public void setLastUSN(long lastUSN) {
        // Logs the old and new values before replacing them, which traces USN progress in the
        // replication log.
        ServerLogger.replicationLog("RemotePartner>> setLastUSN: old=" + this.lastUSN + ", new=" + lastUSN);
        this.lastUSN = lastUSN;
    }


    /**
     * Returns the URLS of the remote replication partner.
     */
    private String[] getServerURLs() {
        // A null contact array gives an empty URL array instead of failing.
        int count = (getSiteContacts() == null)? 0 : getSiteContacts().length;
        String[] urls = new String[count];
        for (int i = 0; i < count; i++){
            urls[i] ="https://" + getSiteContacts()[i] + "/servlet/ConsoleServlet";
        }
        return urls;
    }

    /**
     * Returns the comminicator used to replicate with this partner.
     */
    private RemotePartnerCommunicator getCommunicator() {
        // Built once per partner; the SSL factory and every setting passed here are fixed at this
        // point.
        if (communicator == null) {
            Communicator comm = new Communicator();
            comm.setSSLSocketFactory(new ServerCustomSSLSocketFactory(true));
            communicator = new RemotePartnerCommunicator(getServerURLs(), localSiteName, replicationPassword,
                                                        replicateLogs, replicateClientPackages, comm);
        }
        return communicator;
    }

    public void setReplicationPassword(String replicationPassword) {
        this.replicationPassword = replicationPassword;
    }

    public void setLocalSiteName(String localSiteName) {
        this.localSiteName = localSiteName;
    }

    public String getLoggedInURL() {
        return getCommunicator().getLoggedInURL();    
    }

    public String getLoggedInServer() {
        try {
            String url = getLoggedInURL();
            if (url == null) return null;
            if (url.indexOf(':') == -1) return null;
            url =  url.substring(url.indexOf(':') + 3);
            if (url.indexOf(':') == -1) return null;
            url = url.substring(0, url.indexOf(':'));
            return url;
        }
        catch (Exception e) {
            return null;
        }
    }

    public String getPhysicalDatabaseInstanceID() {
        return physicalDatabaseInstanceID;
    }

    public void setPhysicalDatabaseInstanceID(String physicalDatabaseInstanceID) {
        this.physicalDatabaseInstanceID = physicalDatabaseInstanceID;
    }

    public void print(){

        // Logs the partner's settings and USN; an error while reading them is logged, and the end
        // marker is written in every case.
        ServerLogger.replicationLog("==== RemotePartner: Begin ==================");
        try
        {
            ServerLogger.replicationLog("Id = " + (getId() == null? "" : getId().getStringRepresentation()));
            ServerLogger.replicationLog("name = " + getName());
            ServerLogger.replicationLog("description = " + getDescription());

            String[] siteContact = getSiteContacts();
            if (siteContact == null || siteContact.length < 1)
                ServerLogger.replicationLog("siteContact = no site contact");
            else
            {
                ServerLogger.replicationLog("siteContact size = " + siteContact.length);
                for (int i=0; i<siteContact.length; i++)
                {
                    ServerLogger.replicationLog("\tsite " + i + ", " + siteContact[i]);
                }
            }
            ServerLogger.replicationLog("localSiteName = " + localSiteName);
            // never write the password itself to the log
            ServerLogger.replicationLog("replicationPassword = " + (replicationPassword == null ? "null" : "******"));
            ServerLogger.replicationLog("replicateLogs = " + replicateLogs);
            ServerLogger.replicationLog("physicalDatabaseInstanceID = " + physicalDatabaseInstanceID);
            ServerLogger.replicationLog("lastUSN = " + lastUSN);
        }
        catch(Throwable e)
        {
            ServerLogger.replicationLog("RemotePartner>> print: Error-> ");
            ServerLogger.replicationLog(e);
        }
        finally
        {
            ServerLogger.replicationLog("==== RemotePartner: End ==================");
        }
    }

}
