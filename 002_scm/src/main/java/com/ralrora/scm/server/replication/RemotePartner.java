/*
 * Holds one remote replication partner's settings and replication cursors. It forwards login,
 * metadata fetch, replicate, cancel and logoff calls to a RemotePartnerCommunicator. That
 * communicator is built on first use from the site contacts, local site name and replication
 * password, then cached for the object's life. Those values must therefore be set before any
 * forwarding method or getSSLSocketFactory is first called, and later changes to them do not reach
 * it. lastUSN is the partner's update sequence number that getChangedMetadata sends to ask for
 * changes, and print dumps the state to the debug log.
 */
package com.ralrora.scm.server.replication;

import com.ralrora.scm.common.communicate.CommunicationException;
import com.ralrora.scm.common.communicate.Communicator;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.rpc.SemLoginInfo;
import com.ralrora.scm.server.task.TaskSchedule;
import com.ralrora.scm.server.util.ServerCustomSSLSocketFactory;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;

import java.io.File;
import java.io.IOException;
import java.util.logging.Level;

import javax.net.ssl.SSLSocketFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class RemotePartner extends Partner
{

    private TaskSchedule schedule;
    private String physicalDatabaseInstanceID;
    private long lastUSN;                       // usn from remote partner
    private long lastLocalUsnForDeletedMetadata;// local usn for deleted metadata
    /**
     * Null until getCommunicator first runs, then reused by every forwarding method.
     */
    private RemotePartnerCommunicator communicator;
    private String localSiteName;
    private String replicationPassword;
    private boolean replicateLogs;
    private boolean replicateClientPackages;
    private boolean replicateLuContents;
    /**
     * Starts at 0 until a caller sets it.
     */
    private long timeStampOfReplicationContent = 0;

    /**
     * @param replicateClientPackages whether client packages are replicated
     */
    public void setReplicateClientPackages(boolean replicateClientPackages) {
        this.replicateClientPackages = replicateClientPackages;
    }

    /**
     * @return replicateClientPackages
     * 
     */
    public boolean getReplicateClientPackages() {
        return replicateClientPackages;
    }

    /**
     * @param replicateLuContents whether LU contents are replicated
     */
    public void setReplicateLuContents(boolean replicateLuContents) {
        this.replicateLuContents = replicateLuContents;
    }

    /**
     * @return replicateLuContents
     * 
     */
    public boolean getReplicateLuContents() {
        // Read by GUIPARMSTableRemediator, which runs its GUIPARMS updates only when this is
        // false.
        return replicateLuContents;
    }

    /**
     * @param replicateLogs whether logs are replicated
     */
    public void setReplicateLogs(boolean replicateLogs) {
        this.replicateLogs = replicateLogs;
    }

    /**
     * @return replicateLogs
     * 
     */
    public boolean getReplicateLogs() {
        return replicateLogs;
    }
    
    /**
     * Set time stamp of replication content
     */
    public void setTimeStampOfReplicationContent(long timeStampOfReplicationContent) {
	this.timeStampOfReplicationContent = timeStampOfReplicationContent;
    }
    
    /**
     * 
     * @return timeStampOfReplicationContent
     */
    public long getTimeStampOfReplicationContent() {
	return this.timeStampOfReplicationContent;
    }

    /**
     * Constructor for RemotePartner.
     */
    public RemotePartner()
    {
        super();
    }
    
    /**
     * @return sSLSocketFactory
     */
    public SSLSocketFactory getSSLSocketFactory()
    {
        // Calling this creates the communicator if needed, so the contacts, site name and password
        // must already be set.
        return getCommunicator().getCommunicator().getSSLSocketFactory();
    }

    /**
     * @return TaskSchedule
     */
    public TaskSchedule getSchedule()
    {
        return schedule;
    }

    /**
     * Sets the schedule.
     * @param schedule The schedule to set
     */
    public void setSchedule(TaskSchedule schedule)
    {
        this.schedule = schedule;
    }


    public SemLoginInfo login() throws CommunicationException {
        return getCommunicator().login();
    }

    public File getChangedMetadata(byte[] data) throws CommunicationException, IOException, SAXException,
            ParserConfigurationException, ValidationException, ServerException {
        // getId() must be set before this call or it throws NullPointerException; the current
        // lastUSN tells the partner where to start reporting changes.
        return getCommunicator().getChangedMetadata(getId().getStringRepresentation(), getLastUSN(), data, null);
    }
    
    /**
     * @param isTwoWay
     * @param replicateLogs
     * @param replicateContentAndPackages
     * @throws CommunicationException
     */
    public void replicate(boolean isTwoWay, Boolean replicateLogs, Boolean replicateContentAndPackages) throws CommunicationException {
        // The Boolean arguments are forwarded unchanged, including any null.
        getCommunicator().replicate(isTwoWay, replicateLogs, replicateContentAndPackages);
    }

    public void cancelReplicate() throws CommunicationException {
        getCommunicator().cancelReplicate();
    }

    public String getPartnersRmmPort() throws CommunicationException {
        // The communicator is asked about this partner's own name.
        return getCommunicator().getPartnersRmmPort(getName());
    }
    
    /**
     * @return boolean
     * @throws CommunicationException
     */
    public boolean logoff() throws CommunicationException {
        return getCommunicator().logoff();
    }

    
    
    
    /**
     * @return the lastUSN
     */
    public long getLastUSN() {
        return lastUSN;
    }

    /**
     * @param partnerLastUSN the partnerLastUSN to set
     */
    public void setLastUSN(long partnerLastUSN) {
        // Old and new values are logged at WARNING level on every set, even when they are equal.
        ServerLogger.debugThread(Level.WARNING, "RemotePartner>> setLastUSN: old=" + this.lastUSN + ", new=" + partnerLastUSN);
        this.lastUSN = partnerLastUSN;
    }

    /**
     * @return the lastLocalUsnForDeletedMetadata
     */
    public long getLastLocalUsnForDeletedMetadata() {
        return lastLocalUsnForDeletedMetadata;
    }

    /**
     * @param lastLocalUsnForDeleteMetadata the lastLocalUsnForDeletedMetadata to set
     */
    public void setLastLocalUsnForDeletedMetadata(long lastLocalUsnForDeleteMetadata) {
        ServerLogger.debugThread(Level.WARNING, "RemotePartner>> setLastUsnForConflictingResolved: old=" + this.lastLocalUsnForDeletedMetadata + ", new=" + lastLocalUsnForDeleteMetadata);
        // Logged the same way as setLastUSN, with old and new values.
        this.lastLocalUsnForDeletedMetadata = lastLocalUsnForDeleteMetadata;
    }
    
    
    
    
    private String[] getServerURLs() {
        // Null contacts give zero URLs, so the communicator then receives an empty array.
        int contacts = (getSiteContacts() == null) ? 0 : getSiteContacts().length;
        String[] urls = new String[contacts];
        for (int i = 0; i < contacts; i++) {
            // Each contact is inserted unchanged between the https scheme and the ConsoleServlet
            // path, so whatever host or port text it holds ends up in the URL.
            urls[i] = "https://" + getSiteContacts()[i] + "/servlet/ConsoleServlet";
        }
        return urls;
    }
    
    
    /**
     * @return the remote partner communicator, created on first use
     */
    private RemotePartnerCommunicator getCommunicator() {
        // Built only once; the URL list, site name and password are captured at this moment and
        // never refreshed afterwards.
        if (communicator == null) {
            Communicator comm = new Communicator();
            ServerCustomSSLSocketFactory ssf = new ServerCustomSSLSocketFactory(true);
            comm.setSSLSocketFactory(ssf);
            communicator = new RemotePartnerCommunicator(getServerURLs(), localSiteName, replicationPassword, false, null, comm);
        }
        return this.communicator;
    }

    /**
     * @param pwd the replication password
     */
    public void setReplicationPassword(String pwd) {
        this.replicationPassword = pwd;
    }
    
    /**
     * @param siteName the local site name
     */
    public void setLocalSiteName(String siteName) {
        this.localSiteName = siteName;
    }

   
    /**
     * @return String
     */
    public String getLoggedInURL() {
        // Creates the communicator if it does not exist yet.
        return getCommunicator().getLoggedInURL();
    }

    /**
     * @return String
     */
    public String getLoggedInServer() {
    	try {
	        String url = getLoggedInURL();
	        if(url==null)
	        	return null;
	        // Without any colon there is no scheme separator to parse from.
	        if(url.indexOf(':')==-1)
	        	return null;
	        // Skips the colon and the two slashes after it, leaving the host, port and path.
	        url = url.substring(url.indexOf(':')+3);
	        if(url.indexOf(':')==-1)
	        	return null;
	        // Keeps the text before the port colon, so a URL with scheme https, host srv, port
	        // 8443 and a path yields srv; a URL with no explicit port already returned null at the
	        // check above.
	        url = url.substring(0, url.indexOf(':'));
	        return url;
    	} catch(Exception ex) {
    		// Any runtime failure while parsing, such as a URL that ends right after its first
    		// colon, also yields null.
    		return null;
    	}
    }
    /**
     * @return the physicalDatabaseInstanceID
     */
    public String getPhysicalDatabaseInstanceID() {
        return physicalDatabaseInstanceID;
    }

    /**
     * @param physicalDatabaseInstanceID the physicalDatabaseInstanceID to set
     */
    public void setPhysicalDatabaseInstanceID(String physicalDatabaseInstanceID) {
        this.physicalDatabaseInstanceID = physicalDatabaseInstanceID;
    }
    
    /**
     * For Debug Purpose, using Server Logger
     * 
     */
    public void print() {
        // Created before the try so the finally block can log whatever was appended before a
        // failure.
        StringBuffer sBuffer = new StringBuffer("==== RemotePartner: Begin ==================");
        String newLine = System.getProperty("line.separator");
        try {
            // A null Id throws here; the catch logs the error and the finally still logs the
            // header alone.
            sBuffer.append(newLine + " Id = " + this.getId().getStringRepresentation());
            sBuffer.append(newLine + " name = " + this.getName());
            sBuffer.append(newLine + " description = " + this.getDescription());
            String[] siteContact = this.getSiteContacts();
            if ((siteContact != null) && (siteContact.length >= 1)) {
                sBuffer.append(newLine + " siteContact size = " + siteContact.length);
                for(int i=0; i<siteContact.length; i++) {
                    sBuffer.append(newLine + " \t site " + i);
                    sBuffer.append(", " + siteContact[i]);
                }
            } else {
                sBuffer.append(newLine + " siteContact = no site contact");
            }
            sBuffer.append(newLine + " localSiteName = " + this.localSiteName);
            sBuffer.append(newLine + " replicateLogs = " + this.replicateLogs);
            sBuffer.append(newLine + " physicalDatabaseInstanceID = " + this.physicalDatabaseInstanceID);
            sBuffer.append(newLine + " lastUSN = " + this.lastUSN);
            
        } catch (Throwable ex) {
            ServerLogger.debugThread(Level.WARNING, "RemotePartner>> print: Error-> ");
            ServerLogger.debugThread(ex);
            ServerLogger.log(ex);
        } finally {
            // Runs on success and failure alike, so the dump is always written with its closing
            // marker.
            ServerLogger.debugThread(Level.WARNING, 
                    sBuffer.toString() + newLine+ "  ==== RemotePartner: End ==================");
        }
    }    
}
