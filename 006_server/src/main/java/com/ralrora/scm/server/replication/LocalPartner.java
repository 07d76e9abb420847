/*
 * Keeps the local site's replication schedule and its data access for replication. Remote partners
 * are subscribed into two tables: one maps a site name to its partner, and one maps a partner
 * object to its ReplicationTask. Each task runs on one Timer shared by every instance, and
 * unsubscribing cancels the task and removes both entries. Metadata reads and writes are routed by
 * the BASIC or STATE code to one of two metadata collections, and every add or update also parses
 * the content and saves its identity attributes. Binary file calls go to a file collection, and
 * three partner-state methods record replication results in the local site's configuration through
 * ConfigManager.
 */
package com.ralrora.scm.server.replication;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.schema.PartnerState;
import com.ralrora.scm.common.configobject.schema.ReplicationPartnerArray;
import com.ralrora.scm.common.configobject.schema.ReplicationPartnership;
import com.ralrora.scm.common.configobject.schema.SemLocalSettings;
import com.ralrora.scm.common.configobject.schema.SemSite;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.metadata.BaseMetadataCollection;
import com.ralrora.scm.server.metadata.BinaryFileCollection;
import com.ralrora.scm.server.metadata.Metadata;
import com.ralrora.scm.server.metadata.StateMetadataCollection;
import com.ralrora.scm.server.task.TaskSchedule;
import com.ralrora.scm.server.util.IdentityMapper;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.GUID;

import java.io.InputStream;
import java.net.InetAddress;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Timer;
import java.util.Vector;

/**
 * Extends Partner, whose id, name, description and site contacts print reads; the name from
 * getName is also given to each subscribed remote partner as its local site name.
 */
public class LocalPartner extends Partner {
    
    /**
     * Type codes accepted by getMetadata, updateMetadata and addMetadata; any other int makes them
     * throw IllegalArgumentException.
     */
    public static final int BASIC = 1;
    public static final int STATE = 2;
    
    /**
     * Maps site name to RemotePartner and is created lazily by its getter; print reads the field
     * directly, so it reports null if no getter has run yet.
     */
    private Hashtable remotePartnerMap;
    /**
     * Maps each RemotePartner object to its scheduled ReplicationTask, so lookups rely on the
     * partner's equals and hashCode; subscribeTo and unsubscribeFromRemotePartner keep its keys
     * matching the partners in remotePartnerMap.
     */
    private Hashtable remotePartnerTaskMap;
    /**
     * Static, so every LocalPartner schedules on one timer thread that runs tasks one after
     * another; destroyScheduler stops it for all instances, after which any schedule call throws
     * IllegalStateException.
     */
    private static Timer scheduler = new Timer();
    private BaseMetadataCollection baseMetadataCollection;
    private StateMetadataCollection stateMetadataCollection;
    private BinaryFileCollection binaryFileCollection;
    
    /**
     * Creates the table on first call and returns the live table, so changes made through it
     * change the subscriptions directly.
     */
    public Hashtable getRemotePartnerMap(){
        if (remotePartnerMap == null){
            remotePartnerMap = new Hashtable();
        }
        return remotePartnerMap;
    }
    
    public Hashtable getRemotePartnerTaskMap(){
        if (remotePartnerTaskMap == null){
            remotePartnerTaskMap = new Hashtable();
        }
        return remotePartnerTaskMap;
    }
    
    /**
     * Subscribes each element in list order. A later element with the same name as an earlier one
     * replaces it and cancels its task. Null elements are skipped, and an element that is not a
     * RemotePartner throws ClassCastException.
     */
    public void subscribeTo(Vector vRemotePartnerList) {
        
        for (int i=0; i<vRemotePartnerList.size(); i++) {
            subscribeTo((RemotePartner)vRemotePartnerList.get(i));
        }
    }
    
    public void subscribeTo(RemotePartner remotePartner) {
        if (remotePartner != null) {
            
            //1. make sure that there is no dup. subscribed RemotePartner
            RemotePartner rp = (RemotePartner)getRemotePartnerMap().get((String) remotePartner.getName());
            // The task map entry is removed using the existing partner object as the key and its
            // task is cancelled, while the name map entry is found by name.
            if (rp != null) {
                // Removing by name here and by the old object below clears both tables for the
                // replaced subscription; keying the task removal on the new object could leave the
                // old task running.
                getRemotePartnerMap().remove(remotePartner.getName());
                ReplicationTask oldTask = (ReplicationTask) getRemotePartnerTaskMap().remove(rp);
                if (oldTask != null) {
                    // Stops further runs of the old task on the shared timer; a run already in
                    // progress is not interrupted.
                    oldTask.cancel();
                }
                ServerLogger.replicationLog("(aa) LocalPartner>> subscribeTo: removed the existing partner and task.");
            }     
            
            //2. NEED to set local site name
            remotePartner.setLocalSiteName(this.getName());
            
            //3. schedule
            TaskSchedule ts = remotePartner.getSchedule();
            // Both values are milliseconds, as Timer expects; a negative delay or a non-positive
            // interval makes Timer.schedule throw IllegalArgumentException.
            long delayForFirstTime = ts.getDelayForFirstTime();
            long x = ts.getInterval();
            
            ServerLogger.replicationLog("(aa) LocalPartner>> subscribeTo: scheduling Replication Task - RemotePartner=" +
                remotePartner.getName() +  ", schedule=" + ts.toString() +
                ", Delay = " + x);
            //for debug
            print();
            
            // Created after setLocalSiteName, so the partner handed to the task already carries
            // this site's name.
            ReplicationTask rt = new ReplicationTask(remotePartner, this, false);
            // Fixed-delay repetition: with a delay of 5000 and an interval of 60000, runs start
            // near 5 s, 65 s and 125 s, and they drift later whenever a run starts late.
            scheduler.schedule((ReplicationTask)rt, delayForFirstTime, x);
            
            // Stored only after scheduling succeeded, so if schedule throws, neither table holds
            // the new partner.
            getRemotePartnerTaskMap().put(remotePartner, rt);
            getRemotePartnerMap().put((String) remotePartner.getName(), remotePartner);
            
            ServerLogger.replicationLog("(aa) LocalPartner>> subscribeTo: Done with scheduling Replication Task - RemotePartner=" +
                remotePartner.getName() +  ", schedule=" + ts.toString() +
                ", Delay = " + x + ", task=" + rt.toString());
            //for debug
            print();
        }
    }
    
    /**
     * Runs a single replication at once without recording it. The task is put in neither table, so
     * neither unsubscribe method can cancel it, and the partner's periodic task is left as it is.
     */
    public void subscribeToImmediatelyForOneTimeReplication(RemotePartner remotePartner, boolean fullReplication) {
        if (remotePartner == null) {
            return;
        }        
        
        //create task
        ReplicationTask rt = new ReplicationTask(remotePartner, this, fullReplication, true);
        
        ServerLogger.replicationLog("(aa) LocalPartner>> subscribeToImmediatelyForOneTimeReplication: scheduling Replication Task - RemotePartner=" +
            remotePartner.getName() +  ", schedule=" + remotePartner.getSchedule().toString());
        
        //we DON'T put task
        scheduler.schedule(rt, 0);
        
        ServerLogger.replicationLog("(aa) LocalPartner>> subscribeToImmediatelyForOneTimeReplication: scheduled Replication Task - RemotePartner=" +
            remotePartner.getName() +  ", schedule=" + remotePartner.getSchedule().toString() +
            ", task=" + rt.toString());
    }
    
    /**
     * Cancels every stored task and empties both tables; the shared timer itself stays usable, so
     * partners can be subscribed again afterwards.
     */
    public void unsubscribeFromAllRemotePartner() {
        ServerLogger.replicationLog("(aa) LocalPartner>> unsubscribeFromAllRemotePartner: Begin...");
        
        //task
        ReplicationTask rt;
        Enumeration enumeration = getRemotePartnerTaskMap().elements();
        int i = 0;
        while (enumeration.hasMoreElements()) {
            rt = (ReplicationTask)enumeration.nextElement();
            if (rt != null) {
                rt.cancel();  
                ServerLogger.replicationLog("(aa) LocalPartner>> unsubscribeFromAllRemotePartner: cancelled task=" + rt.toString());
            }
        }
        getRemotePartnerTaskMap().clear();        
        
        //partner
        getRemotePartnerMap().clear();
        
        ServerLogger.replicationLog("(aa) LocalPartner>> unsubscribeFromAllRemotePartner: Done!");
    }
    
    /**
     * Scans the names for an exact, case-sensitive match, which gives the same result as a direct
     * lookup; a null name matches nothing and only logs NOT FOUND.
     */
    public void unsubscribeFromRemotePartner(String remoteSiteName) {
        Enumeration enumeration = getRemotePartnerMap().keys();
        String s;
        while (enumeration.hasMoreElements()) {
            s = enumeration.nextElement().toString();
            
            if (s.equals(remoteSiteName)) {
                RemotePartner rp = (RemotePartner)getRemotePartnerMap().get(s);
                
                // The task is found through the partner object taken from the name table, the same
                // key subscribeTo stored it under.
                ReplicationTask rt = (ReplicationTask) getRemotePartnerTaskMap().get(rp);
                rt.cancel(); 
                
                //make sure remotePartnerMap and remotePartnerTaskMap have the same keys
                getRemotePartnerMap().remove(remoteSiteName);
                getRemotePartnerTaskMap().remove(rp);
                
                ServerLogger.replicationLog("(bb) LocalPartner>> unsubscribeFromRemotePartner: cancelled task=" + rt.toString() +
                    ", remote name=" + s);
                
                // Names are unique keys, so the first match is the only one.
                return;
            } 
        }
        
        ServerLogger.replicationLog("(bb) LocalPartner>> unsubscribeFromRemotePartner: NOT FOUND! remoteSiteName=" + remoteSiteName);
    }
    
    /**
     * Stops the static timer for every LocalPartner: all scheduled tasks, one-time ones included,
     * are dropped, and later subscribe calls throw IllegalStateException.
     */
    public void destroyScheduler() {
        scheduler.cancel();
        ServerLogger.replicationLog("(aa) LocalPartner>> destroyScheduler: cancelled scheduler!");
    }
    
    /**
     * Looks up by remote site name, the key subscribeTo uses; a null name makes Hashtable throw
     * NullPointerException.
     */
    public RemotePartner getRemotePartnerWithId(String remoteSiteName) {        
        return (RemotePartner) getRemotePartnerMap().get(remoteSiteName);
    }
    
    /**
     * Returns a new Vector of the subscribed site names in the table's iteration order; later
     * subscription changes do not alter it.
     */
    public Vector getRemotePartnerIds() {
        Vector v = new Vector();
        
        Enumeration enumeration = getRemotePartnerMap().keys();
        while (enumeration.hasMoreElements()) {
            v.add(enumeration.nextElement());
        }
        
        return v;
    }

    /**
     * Type 1 (BASIC) locks and then reads from the base collection, type 2 (STATE) reads from the
     * state collection, and type 3 throws IllegalArgumentException with the message Invalid type:
     * 3.
     */
    public Metadata getMetadata(GUID objectId, Connection conn, int type) throws Exception {
        Metadata metadata;
        
        switch (type) {
            case BASIC:
                metadata = getBasicMetadata(objectId, conn);
                break;
                
            case STATE:
                metadata = getStateMetadata(objectId, conn);
                break;
                
            default:
                throw new IllegalArgumentException("Invalid type: " + type);
        }
        
        return metadata;
    }
    
    /**
     * After the collection write, both branches parse the content and save its identity attributes
     * on the same connection. Content that fails to parse therefore makes the call throw after the
     * metadata write was issued, and whether that write stands depends on the caller's handling of
     * conn.
     */
    public void updateMetadata(Metadata metadata, Connection conn, int type) throws Exception {
        switch (type) {
            case BASIC:
                updateBasicMetadata(metadata, conn);
                break;
                
            case STATE:
                updateStateMetadata(metadata, conn);
                break;
                
            default:
                throw new IllegalArgumentException("Invalid type: " + type);
        }
    }
    
    /**
     * Same routing as updateMetadata, with adds in place of updates; each branch also saves
     * identity attributes.
     */
    public void addMetadata(Metadata metadata, GUID partnerId, Connection conn, int type) throws Exception {
        switch (type) {
            case BASIC:
                addBasicMetadata(metadata, conn);
                break;
                
            case STATE:
                addStateMetadata(metadata, conn);
                break;
                
            default:
                throw new IllegalArgumentException("Invalid type: " + type);
        }
    }
    
    private Metadata getBasicMetadata(GUID objectId, Connection conn) throws Exception {
        // Locks the object's metadata on this connection before reading it, so the lock and the
        // read share one connection; the STATE read has no such step.
        getBaseMetadataCollection().lockMetadata(conn, objectId);
        
        return getBaseMetadataCollection().getMetadata(conn, objectId, true);
    }
    
    private void updateBasicMetadata(Metadata metadata, Connection conn) throws Exception {
        getBaseMetadataCollection().updateMetadata(conn, metadata);
        // Runs after the write, so identity attributes are saved only when the metadata write did
        // not throw.
        extractAndUpdateIdentityAttributes(metadata, conn);
    }
    
    private void addBasicMetadata(Metadata metadata, Connection conn) throws Exception {
        getBaseMetadataCollection().addMetadata(conn, metadata);
        extractAndUpdateIdentityAttributes(metadata, conn);
    }
    
    private Metadata getStateMetadata(GUID objectId, Connection conn) throws Exception {
        return getStateMetadataCollection().getMetadata(conn, objectId, true);
    }
    
    private void updateStateMetadata(Metadata metadata, Connection conn) throws Exception {
        getStateMetadataCollection().updateMetadata(conn, metadata);
        extractAndUpdateIdentityAttributes(metadata, conn);
    }
    
    private void addStateMetadata(Metadata metadata, Connection conn) throws Exception {
        getStateMetadataCollection().addMetadata(conn, metadata);
        extractAndUpdateIdentityAttributes(metadata, conn);
    }
    
    /**
     * Each collection is built on first use and then reused by every later call on this instance.
     */
    private BaseMetadataCollection getBaseMetadataCollection() {
        if (baseMetadataCollection == null) {
            baseMetadataCollection = new BaseMetadataCollection();
        }
        return baseMetadataCollection;
    }
    
    private StateMetadataCollection getStateMetadataCollection() {
        if (stateMetadataCollection == null) {
            stateMetadataCollection = new StateMetadataCollection();
        }
        return stateMetadataCollection;
    }
    
    private BinaryFileCollection getBinaryFileCollection() {
        if (binaryFileCollection == null) {
            binaryFileCollection = new BinaryFileCollection();
        }
        return binaryFileCollection;
    }
    
    /**
     * These file methods pass straight to the binary file collection, with the length given as a
     * String and the block size as an int.
     */
    public MetadataAttributes getBinaryFileAttributes(GUID fileId, Connection conn) throws Exception {
        return getBinaryFileCollection().getMetadataAttributes(fileId, conn);
    }
    
    public void deleteFile(GUID fileId, Connection conn) throws Exception {
        getBinaryFileCollection().deleteFile(fileId, conn);
    }
    
    public void addFile(GUID fileId, InputStream in, String length, int blockSize, Connection conn) throws Exception {
        getBinaryFileCollection().addFile(fileId, in, length, blockSize, conn);
    }

    public void addFile(GUID fileId, InputStream in, String length, String domain, int blockSize, Connection conn) throws Exception {
        getBinaryFileCollection().addFile(fileId, in, length, domain, blockSize, conn);
    }

    public void updateFile(GUID fileId, InputStream in, String length, int blockSize, Connection conn) throws Exception {
        getBinaryFileCollection().updateFile(fileId, in, length, blockSize, conn);
    }

    public void updateFile(GUID fileId, String localPath, Connection conn) throws Exception {
        getBinaryFileCollection().updateFile(fileId, localPath, conn);
    }
    
    public void setContentToNull(GUID fileId, String length, Connection conn) throws Exception {
        getBinaryFileCollection().setContentToNull(fileId, length, conn);
    }
    
    /**
     * Records a successful replication in the local site's configuration: the partner's last USN,
     * the current time in milliseconds and this host's IP address, then saves the whole site
     * object.
     */
    protected void updateLastUSNForPartner(RemotePartner remote, long usn) {
        try {
            
            ConfigManager cm = ConfigManager.getConfigManager();
            
            //get local site
            SemLocalSettings localSettings = cm.getSemLocalSettings();
            // The local site is found through the site id in the local settings.
            GUID localSiteId = new GUID(localSettings.getSiteId());
            SemSite localSite = cm.getSemSiteObject(localSiteId);
            
            //get missing partner
            ReplicationPartnerArray partnerArray = localSite.getReplication().getReplicationPartnerArray();
            int count = partnerArray.getReplicationPartnershipCount();
            // Stays true while no matching partnership has been seen; setting it to false ends the
            // loop after the first name match.
            boolean bfound = true;
            for (int i=0; i<count && bfound; i++) {
                ReplicationPartnership tPartner = partnerArray.getReplicationPartnership(i);
                
                if (tPartner.getPartnerSiteName().equals(remote.getName())) {
                    // The state object is changed in place inside the loaded site, which is what
                    // the later save writes back.
                    PartnerState ps = tPartner.getPartnerState();
                    ps.setLastUsn(new Long(usn));
                    ps.setOptLastSuccessfulReplicationTime(new Long(System.currentTimeMillis()));
                    
                    String sIP = null;
                    // A failed host lookup is ignored, and the stored server address keeps its
                    // previous value.
                    try {
                        sIP = InetAddress.getLocalHost().getHostAddress();
                    } catch (Exception x) {            
                    }                    
                    if (sIP != null) {                        
                        ps.setOptLastSuccessfulReplicationWorkServer(sIP);
                    }
                    
                    bfound = false;
                }
            }
            
            //update
            cm.updateSemSiteObject(localSite, null, "Merge");
            
        } catch (ServerException x) {
            // A ServerException is only logged, so the caller is not told the save failed; when no
            // partnership matches, the site is still saved, with no partner changed.
            ServerLogger.log(this, x);
        }
    }
	
	/** 
	 * @param partner the remote partner
	 * 
	 * This method updates the last failed replication time and server of the passed remote
	 * partner.
	 */
    protected void updateLastFailedReplicationTimeAndServerForPartner(RemotePartner partner) {
        try {
            
            ConfigManager cm = ConfigManager.getConfigManager();
            
            //get local site
            SemLocalSettings localSettings = cm.getSemLocalSettings();
            GUID localSiteId = new GUID(localSettings.getSiteId());
            SemSite localSite = cm.getSemSiteObject(localSiteId);
            
            //get missing partner
            ReplicationPartnerArray partnerArray = localSite.getReplication().getReplicationPartnerArray();
            int count = partnerArray.getReplicationPartnershipCount();
            
            boolean bfound = true;
            for (int i=0; i<count && bfound; i++) {
                ReplicationPartnership tPartner = partnerArray.getReplicationPartnership(i);
                
                if (tPartner.getPartnerSiteName().equals(partner.getName())) {
                    PartnerState ps = tPartner.getPartnerState();
                    // Only the failure time and server change; the last USN and the success fields
                    // are kept.
                    ps.setOptLastFailedReplicationTime(new Long(System.currentTimeMillis()));
                    
                    //set IP
                    String sIP = null;
                    try {
                        sIP = InetAddress.getLocalHost().getHostAddress();
                    } catch (Exception x) {            
                    }                    
                    if (sIP != null) {                        
                        ps.setOptLastFailedReplicationWorkServer(sIP);
                    }
                    
                    bfound = false;
                }
            }
            
            //update
            cm.updateSemSiteObject(localSite, null, "Merge");
            
        } catch (ServerException x) {
            ServerLogger.log(this, x);
        }
    }

    /**
     * Sets the partner's physical database instance id and last USN together and leaves the time
     * and server fields untouched; the new values are logged before they are set.
     */
    protected void updatePhysicalDatabaseInstanceIDAndLastUSNForPartner(RemotePartner partner, String physicalDatabaseInstanceId, long lastUSN) {
        try {
            ConfigManager cm = ConfigManager.getConfigManager();
            
            //get local site
            SemLocalSettings localSettings = cm.getSemLocalSettings();
            GUID localSiteId = new GUID(localSettings.getSiteId());
            SemSite localSite = cm.getSemSiteObject(localSiteId);
            
            //get missing partner
            ReplicationPartnerArray partnerArray = localSite.getReplication().getReplicationPartnerArray();
            int count = partnerArray.getReplicationPartnershipCount();

            boolean bfound = true;
            for (int i=0; i<count && bfound; i++) {
                ReplicationPartnership tPartner = partnerArray.getReplicationPartnership(i);
                
                // Partners are matched by site name with equals, so the comparison is
                // case-sensitive.
                if (tPartner.getPartnerSiteName().equals(partner.getName())) {
                    PartnerState ps = tPartner.getPartnerState();
                    
                    ServerLogger.replicationLog("LocalPartner>> updatePhysicalDatabaseInstanceIDAndLastUSNForPartner: name=" +
                        tPartner.getPartnerSiteName() + ", new db id=" + physicalDatabaseInstanceId + 
                        ", new last usn=" + lastUSN);
                    
                    //update 
                    ps.setPhysicalDatabaseInstanceId(physicalDatabaseInstanceId);
                    ps.setLastUsn(new Long(lastUSN));
                    
                    //found
                    bfound = false;
                }
            }
            
            //update
            cm.updateSemSiteObject(localSite, null, "Merge");
            
        } catch (ServerException x) {
            ServerLogger.log(this, x);
        }
    }
    
    /**
     * An empty table returns before any database call; a null domain is passed on as a null domain
     * id.
     */
    private void saveIdentityAttributes(Connection conn, Hashtable identityAttributes, GUID domain) throws ServerException {
        if (identityAttributes.keySet().size() == 0) {
            return;
        }
        
        String domainId = null;
        if (domain != null) {
            domainId = domain.getStringRepresentation();
        }
        try {
            IdentityMapper.saveIdentityAttributesToDatabase(conn,identityAttributes, domainId);
        } catch (SQLException ex) {
            ServerLogger.log(ex);
            throw new ServerException(ex);   
        }
        
    }
    
    /**
     * Parses the metadata content as XML into a ConfigObject, collects its identity attributes
     * into a fresh table and saves them under the metadata's domain; any failure, including a
     * ServerException from the save, is wrapped in a new ServerException.
     */
    private void extractAndUpdateIdentityAttributes(Metadata metadata, Connection conn) throws ServerException { 
        
        InputStream is = null;
        try{
            ConfigObject co = (ConfigObject)AbstractSchema.readXML(metadata.getContent());
            Hashtable identityAttributes = new Hashtable();
            IdentityMapper.extractIdentityAttributes(co, identityAttributes);
                    
            saveIdentityAttributes(conn, identityAttributes, metadata.getDomain());
        } catch (Exception ex) {
            throw new ServerException(ex);    
        } 
            
    }
    
    /**
     * Returns the file ids reported by the binary file collection for this connection.
     */
    public Vector getLocalBinaryFileIds(Connection conn) throws SQLException {
        return getBinaryFileCollection().getFileIDs(conn);
    }
    
    /**
     * Logs this partner and both tables for debugging; subscribeTo calls it before and after each
     * scheduling.
     */
    public void print() {
        ServerLogger.replicationLog("======= LocalPartner: Begin =========");
        
        try {
            ServerLogger.replicationLog("Id = " + getId().getStringRepresentation());
            ServerLogger.replicationLog("name = " + getName());
            ServerLogger.replicationLog("description = " + getDescription());
            
            String[] s = getSiteContacts();
            if ((s == null) || (s.length < 1)) {
                ServerLogger.replicationLog("siteContact = no site contact");
            }
            else {
                ServerLogger.replicationLog("siteContact size = " + s.length);
                for (int i=0; i<s.length; i++) {
                    ServerLogger.replicationLog("\tsite " + i + ", " + s[i]);
                }                
            }
            
            // Reads the fields rather than the getters, so printing never creates empty tables.
            if (remotePartnerMap == null) {
                ServerLogger.replicationLog("remotePartnerMap: null");
            }
            else {
                int x = remotePartnerMap.size();
                ServerLogger.replicationLog("remotePartnerMap: size=" + x);
                
                if (x > 0) {
                    String s1;
                    int i = 0;
                    RemotePartner rp;
                    Enumeration enumeration = remotePartnerMap.keys();
                    while (enumeration.hasMoreElements()) {
                        // Each entry is logged with a running index and the partner's schedule.
                        s1 = (String)enumeration.nextElement().toString();
                        rp = (RemotePartner) remotePartnerMap.get(s1);
                        
                        ServerLogger.replicationLog("\t" +  i++ + ", remote name=" + s1 + 
                            ", " + rp.getSchedule().toString());
                    }                
                }
            }
            
            if (remotePartnerTaskMap == null) {
                ServerLogger.replicationLog("remotePartnerTaskMap: null");
            }
            else {
                int x = remotePartnerTaskMap.size();
                ServerLogger.replicationLog("remotePartnerTaskMap: size=" + x);
                
                if (x > 0) {
                    RemotePartner rp;
                    int i = 0;
                    ReplicationTask rt;
                    Enumeration enumeration = remotePartnerTaskMap.keys();
                    while (enumeration.hasMoreElements()) {
                        rp = (RemotePartner)enumeration.nextElement();
                        rt = (ReplicationTask) remotePartnerTaskMap.get(rp);
                        
                        ServerLogger.replicationLog("\t" +  i++ + ", remote name=" + rp.getName() + 
                            ", " + rp.getSchedule().toString() + ", task=" + rt.toString());
                    }                
                }
            }
        } catch (Throwable x) {
            // Any error while printing, such as a partner without a schedule, is logged instead of
            // thrown, so a debug print never breaks subscribeTo.
            ServerLogger.replicationLog("Error-> ");
            ServerLogger.replicationLog(x);
        }
        finally {
            // Logged even after an error, so every Begin marker has a matching End.
            ServerLogger.replicationLog("======= LocalPartner: End =========");
        }
    }
}
