/*
 * Acts as the local site in replication: it schedules one periodic replication task per remote
 * partner and runs one-time replication and cancel tasks. It also reads and writes local metadata
 * and binary files, and records each partner's replication progress in the site configuration.
 * subscribeTo reads the partner's last replication time from configuration to compute the first
 * delay, schedules a ReplicationTask on the timer, and records it in two maps that must stay in
 * step: name to partner, and partner to task. updateTopLevelObject turns a schema object into
 * Metadata and routes it by BASIC or STATE to a collection, and every add or update then refreshes
 * identity attributes on the same connection. destroyScheduler stops all schedulers and builds new
 * ones, so later subscriptions still work.
 */
package com.ralrora.scm.server.replication;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.EnabledObject;
import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.NamedObject;
import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.schema.PartnerState;
import com.ralrora.scm.common.configobject.schema.Replication;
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
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.ScmServerError;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.Utility;

import java.io.InputStream;
import java.net.InetAddress;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Timer;
import java.util.Vector;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

public class LocalPartner extends Partner {

    /**
     * BASIC and STATE choose which metadata collection getMetadata, addMetadata and updateMetadata
     * use; any other value makes those methods throw IllegalArgumentException.
     */
    public static final int BASIC = 1;
    public static final int STATE = 2;

    /**
     * Single-thread executor for one-time replication runs. Because it is separate from the
     * timers, a one-time run is not held up by a periodic task running on the timer thread, but
     * one-time runs queue behind each other.
     */
    private ScheduledExecutorService schedulerRightNow = Executors.newScheduledThreadPool(1);
    /**
     * Runs the recurring per-partner replication tasks; a java.util.Timer runs all its tasks on
     * one background thread, one at a time.
     */
    private Timer scheduler = new Timer();
    /**
     * Separate timer for one-time cancel tasks, so a cancel request does not wait behind a running
     * periodic replication.
     */
    private Timer schedulerForCancel = new Timer();
    /**
     * Keyed by partner name; every add or remove here is paired with the same change in
     * remotePartnerTaskMap.
     */
    private Hashtable<String, RemotePartner> remotePartnerMap;
    /**
     * Keyed by the RemotePartner instance stored in remotePartnerMap, so lookups must use that
     * stored instance rather than a new object with the same name.
     */
    private Hashtable<RemotePartner, ReplicationTask> remotePartnerTaskMap;
    /**
     * This field and the next two are created on first use by their getters; read them through the
     * getters, not directly.
     */
    private BaseMetadataCollection baseMetadataCollection;
    private StateMetadataCollection stateMetadataCollection;
    private BinaryFileCollection binaryFileCollection;

    public LocalPartner() {
    }

    /**
     * Subscribes each partner in list order without skipping granularity and without retry; null
     * entries are ignored by the single-partner overload.
     */
    public void subscribeTo(java.util.Vector<RemotePartner> additionalRemotePartners) {
        for (int i = 0; i < additionalRemotePartners.size(); i++) {
            this.subscribeTo(additionalRemotePartners.get(i), false, false);
        }
    }

    /**
     * Subscribing a name that is already present replaces it: the old entry is removed from both
     * maps and its task cancelled before the new task is scheduled, so each name has at most one
     * periodic task. A null partner is ignored.
     */
    public void subscribeTo(RemotePartner additionalRemotePartner, boolean shouldSkipGranularity, boolean retryForReplication) {

        if (additionalRemotePartner == null) {
            return;
        }

        RemotePartner existingPartner = this.getRemotePartnerMap().get(additionalRemotePartner.getName());
        if(existingPartner != null){
            this.getRemotePartnerMap().remove(additionalRemotePartner.getName());
            // The task map is keyed by the stored instance, so the removal uses existingPartner,
            // not the newly passed partner.
            ReplicationTask existingTask = this.getRemotePartnerTaskMap().remove(existingPartner);
            if (existingTask != null) {
                existingTask.cancel();
            }
            ServerLogger.debugThread(Level.WARNING, "(aa) LocalPartner>> subscribeTo: removed the existing partner and task.");
        }

        additionalRemotePartner.setLocalSiteName(this.getName());

        // Falls back to the current time when configuration holds no success or failure time for
        // this partner, or cannot be read.
        long lastReplicationTime     = this.getLastReplicationTime(additionalRemotePartner.getName());
        TaskSchedule schedule        = additionalRemotePartner.getSchedule();
        // The first delay comes from the partner's TaskSchedule and depends on the
        // skip-granularity and retry flags and the last replication time; later runs repeat every
        // getInterval() milliseconds.
        long firstTimeDelay          = schedule.getDelayForFirstTime(shouldSkipGranularity, lastReplicationTime,retryForReplication);
        long repetitionDelay         = schedule.getInterval();

        ServerLogger.debugThread(Level.WARNING, "(aa) LocalPartner>> subscribeTo: scheduling Replication Task - RemotePartner="+
                additionalRemotePartner.getName() + ", schedule=" + schedule.toString() + ", Delay = "+ repetitionDelay+", firstTimeDelay = "+firstTimeDelay
                + ", lastReplicationTime = " + lastReplicationTime
            );

        this.print();

        // A TimerTask can be scheduled only once, so each subscription builds a new
        // ReplicationTask.
        ReplicationTask task = new ReplicationTask(additionalRemotePartner, this, false);
        // Timer.schedule throws IllegalArgumentException for a negative delay or a non-positive
        // period, and IllegalStateException if the timer was cancelled; destroyScheduler installs
        // a new Timer for that reason.
        scheduler.schedule(task, firstTimeDelay, repetitionDelay);
        // Both maps are filled only after scheduling succeeds, so a schedule failure leaves no
        // entry for this name.
        this.getRemotePartnerTaskMap().put(additionalRemotePartner, task);
        this.getRemotePartnerMap().put(additionalRemotePartner.getName(),additionalRemotePartner);

        ServerLogger.debugThread(Level.WARNING, "(aa) LocalPartner>> subscribeTo: Done with scheduling Replication Task - RemotePartner="+
            additionalRemotePartner.getName() + ", schedule=" + schedule.toString() + ", Delay = "+ repetitionDelay+", task=" + task.toString()
        );

        this.print();
    }

    /**
     * Runs a single replication pass right away with the given direction and content flags. The
     * task is not stored in either map, so unsubscribe calls and unsubscribeFromAllRemotePartner
     * do not cancel it. A null partner is ignored.
     */
    public void subscribeToImmediatelyForOneTimeReplication(
            RemotePartner remotePartner,
            boolean is2Way,
            Boolean replicateLogs,
            Boolean replicateContentAndPackage) {

        if (remotePartner == null) {
            return;
        }

        ReplicationTask task = new ReplicationTask(remotePartner, this, is2Way, true, replicateLogs,replicateContentAndPackage);

        ServerLogger.debugThread(Level.WARNING, "(aa) LocalPartner>> subscribeToImmediatelyForOneTimeReplication: scheduling Replication Task - RemotePartner=" +
               remotePartner.getName() + ", schedule=" + remotePartner.getSchedule().toString()
            );

        // Zero delay means it runs as soon as the executor's one thread is free; shutting the
        // executor down in destroyScheduler still lets already queued tasks run.
        schedulerRightNow.schedule(task, 0L, TimeUnit.MILLISECONDS);

        ServerLogger.debugThread(Level.WARNING, "(aa) LocalPartner>> subscribeToImmediatelyForOneTimeReplication: scheduled Replication Task - RemotePartner=" +
               remotePartner.getName() + ", schedule=" + remotePartner.getSchedule().toString() + ", task=" + task.toString()
            );
    }

    /**
     * Schedules a single ReplicationCancelTask to run at once on the cancel timer. Like the
     * one-time replication, it is not tracked in the maps. A null partner is ignored.
     */
    public void subscribeToImmediatelyForOneTimeCancelReplication(RemotePartner remotePartner, boolean is2Way) {

        if (remotePartner == null) {
            return;
        }

        ReplicationCancelTask task = new ReplicationCancelTask(remotePartner, this, is2Way);
        ServerLogger.debugThread(Level.WARNING, "(aa) LocalPartner>> subscribeToImmediatelyForOneTimeCancelReplication: scheduling Replication Cancel Task - RemotePartner=" +
               remotePartner.getName() + ", schedule=" + remotePartner.getSchedule().toString()
            );

        schedulerForCancel.schedule(task, 0);

        ServerLogger.debugThread(Level.WARNING, "(aa) LocalPartner>> subscribeToImmediatelyForOneTimeCancelReplication: scheduled Replication Cancel Task - RemotePartner=" +
               remotePartner.getName() + ", schedule=" + remotePartner.getSchedule().toString() + ", task=" + task.toString()
            );
    }

    /**
     * Returns the scm.rmmwebservices.port property as a string, or "8446" when the property is not
     * set.
     */
    public String getLocalRmmPort() {

        String rmmWebservicesPort = ScmProperties.get("scm.rmmwebservices.port", Integer.toString(8446));

        return rmmWebservicesPort;
    }

    /**
     * Cancels every periodic replication task, then clears both maps. TimerTask.cancel stops
     * future runs, but a run already in progress finishes. One-time tasks are not affected.
     */
    public void unsubscribeFromAllRemotePartner() {

        ServerLogger.debugThread(Level.WARNING, "(aa) LocalPartner>> unsubscribeFromAllRemotePartner: Begin...");

        Enumeration<ReplicationTask> enumObj = this.getRemotePartnerTaskMap().elements();
        ReplicationTask task;
        while (enumObj.hasMoreElements()) {
            task = enumObj.nextElement();
            if (task != null) {
                task.cancel();
                ServerLogger.debugThread(Level.WARNING,
                    "(aa) LocalPartner>> unsubscribeFromAllRemotePartner: cancelled task=" + task.toString()
                );
            }
        }

        this.getRemotePartnerTaskMap().clear();
        this.getRemotePartnerMap().clear();

        ServerLogger.debugThread(Level.WARNING, "(aa) LocalPartner>> unsubscribeFromAllRemotePartner: Done!" );
    } //unsubscribeFromAllRemotePartner

    /**
     * Scans the names for an exact, case-sensitive match; on the first match it cancels the task,
     * removes the partner from both maps and returns. An unknown or null name only logs NOT FOUND.
     */
    public void unsubscribeFromRemotePartner(String remoteSiteName) {

        Enumeration<String> enumObj = this.getRemotePartnerMap().keys();
        ReplicationTask task;
        String remoteName;
        RemotePartner remotePartner;
        while (enumObj.hasMoreElements()) {
            remoteName = enumObj.nextElement();
            if (!remoteName.equals(remoteSiteName)) {
                continue;
            }

            remotePartner = this.getRemotePartnerMap().get(remoteName);
            task = this.getRemotePartnerTaskMap().get(remotePartner);
            task.cancel();
            // Removing the entry while enumerating is followed at once by return, so the
            // enumeration is never advanced after the change.
            this.getRemotePartnerMap().remove(remoteSiteName);
            this.getRemotePartnerTaskMap().remove(remotePartner);
                ServerLogger.debugThread(Level.WARNING,
                    "(bb) LocalPartner>> unsubscribeFromRemotePartner: cancelled task=" + task.toString() + ", remote name="+remoteName
                );
            return;
        } //while

        ServerLogger.debugThread(Level.WARNING, "(bb) LocalPartner>> unsubscribeFromRemotePartner: NOT FOUND! remoteSiteName="+remoteSiteName );
    } //unsubscribeFromRemotePartner

    /**
     * Waits for queued one-time replications to finish, then replaces the executor. It cancels
     * both timers, which discards their pending tasks, and replaces them because a cancelled Timer
     * accepts no new tasks. The partner and task maps are left as they are.
     */
    public void destroyScheduler() {

        schedulerRightNow.shutdown();

        try {
         // Long.MAX_VALUE minutes is effectively no time limit. If the wait is interrupted, the
         // exception is logged and replacement goes on.
         schedulerRightNow.awaitTermination(Long.MAX_VALUE, TimeUnit.MINUTES);
    } catch(InterruptedException ex) {
        ServerLogger.log(ex);
        }

        schedulerRightNow =  Executors.newScheduledThreadPool(1);

        scheduler.cancel();
        schedulerForCancel.cancel();

        scheduler           = new Timer();
        schedulerForCancel  = new Timer();

        ServerLogger.debugThread(Level.WARNING, "(aa) LocalPartner>> destroyScheduler: cancelled scheduler!" );

    }

    /**
     * Dispatches to the basic or state update by type; both paths also refresh identity
     * attributes.
     */
    public void updateMetadata(Metadata metadata, Connection connection, int type) throws Exception  {

        switch (type) {
            case BASIC:
                this.updateBasicMetadata(metadata, connection);
                break;

            case STATE:
                this.updateStateMetadata(metadata, connection);
                break;

            default:
                throw new IllegalArgumentException("Invalid type: " + type);

        }
    }

    /**
     * Builds a Metadata record from the object's GUID, deleted flag, serialized bytes, MD5,
     * domain, owner, type name and last modify time, plus name and enable fields when the object
     * has them, then stores it through updateMetadata with upType. A null schema or missing
     * metadata attributes throws ScmServerError.
     */
    public void updateTopLevelObject(TopLevelObject schema, Connection connection, int upType) throws Exception{


        if ((schema == null) || (schema.getMetadataAttributes() == null)) {
            throw new ScmServerError("TopLevelObject is null or MetadataAttribute is null. Cannot update");
        }

        Metadata metadata = new Metadata();
        metadata.setGuid(schema.getMetadataAttributes().getGuid());
        metadata.setDeleted(schema.getMetadataAttributes().isDeleted());

        //Note that it is important for bytes to be set before md5.
        byte data[] = schema.getBytes();

        metadata.setContent(data);
        metadata.refreshMD5Hash();
        metadata.setDomain(schema.getMetadataAttributes().getDomain());
        metadata.setOwner(schema.getMetadataAttributes().getOwner());
        metadata.setType(schema.getObjectTypeName());
        metadata.setLastModifyTime(schema.getLastModifyTime());

        //set the name attributes
        if (schema instanceof NamedObject) {
            // Only named objects supply name, description and refId; for other objects these
            // Metadata fields keep whatever default Metadata has.
            NamedObject no = (NamedObject)schema;
            metadata.setName(no.getName());
            metadata.setDescription(no.getOptDescription());
            metadata.setRefId(no.getOptRefId());
        }

        //set the disabled
        if (schema instanceof EnabledObject) {
            EnabledObject eo = (EnabledObject)schema;
            // The result of getBooleanValue on the optional and default enable flags is negated,
            // so an object that resolves to enabled is stored with disabled set to false.
            metadata.setDisabled(!Utility.getBooleanValue(
                eo.getOptEnable(),
                eo.getDefEnable()));
        }

        // Reaches the BASIC or STATE branch, so a deleted BASIC object removes its identity
        // attributes instead of saving them.
        this.updateMetadata(metadata, connection, upType);
    }

    /**
     * Routes by type to the basic or state add; each add also saves identity attributes taken from
     * the content.
     */
    public void addMetadata(Metadata metadata, GUID guid, Connection connection, int type) throws Exception{

        switch (type) {

            case BASIC:
                this.addBasicMetadata(metadata, connection);
                break;

            case STATE:
                this.addStateMetadata(metadata, connection);
                break;

            default:
                throw new IllegalArgumentException("Invalid type: " + type);
        }
    }

    /**
     * Each binary-file method here passes the caller's connection to BinaryFileCollection.
     */
    public void deleteFile(GUID guid, Connection connection) throws Exception {
        this.getBinaryFileCollection().deleteFile(guid, connection);

    }

    public void addFile(GUID id,  InputStream stream, String checksum, String type, int contentLength, Connection connection) throws Exception {
        this.getBinaryFileCollection().addFile(id, stream, checksum, type, contentLength, connection);
    }

    public void updateFile(GUID id, InputStream stream, String checksum, int contentLength, Connection connection)
        throws Exception {
        this.getBinaryFileCollection().updateFile(id, stream, checksum, contentLength, connection);
    }

    public void updateFile(GUID id, String checksum, Connection connection) throws Exception {
        this.getBinaryFileCollection().updateFile(id, checksum, connection);
    }

    public void setContentToNull(GUID id, String checksum, Connection connection) throws Exception {
        this.getBinaryFileCollection().setContentToNull(id, checksum, connection);
    }

    /**
     * Logs a multi-line WARNING dump of id, name, description, site contacts and both maps. It
     * reads the map fields directly, so maps not yet created show as null and are not created by
     * this call. Any Throwable while building is logged, and the partial text is still written in
     * finally.
     */
    public void print() {

        StringBuffer sBuffer = new StringBuffer( "======= LocalPartner: Begin =========" );
        String newLine = System.getProperty("line.separator");

        try {

          sBuffer.append( newLine + " Id = " + this.getId().getStringRepresentation());
          sBuffer.append( newLine + " name = " + this.getName());
          sBuffer.append( newLine + " description = " + this.getDescription());

          String[] siteContact = this.getSiteContacts();
          // A null or empty contact array produces the same "no site contact" line.
          if (   (siteContact == null)
                 || (siteContact.length < 1)
          ) {
            sBuffer.append(newLine + " siteContact = no site contact");
        } else {
            sBuffer.append(newLine + " siteContact size = " + siteContact.length);
          for (int i=0; i<siteContact.length; i++) {
            sBuffer.append(newLine + " \t site " +i);
            sBuffer.append(", " + siteContact[i]);
          }
        }


        if (this.remotePartnerMap == null) {
            sBuffer.append(newLine + " remotePartnerMap: null");
        } else {
            int count = this.remotePartnerMap.size();
            sBuffer.append( newLine + " remotePartnerMap: size =" + count);
            if (count > 0) {
                int in = 0;
                Enumeration<String> keys = this.remotePartnerMap.keys();
                while (keys.hasMoreElements()) {
                    String remoteName = keys.nextElement();
                    RemotePartner remotePartner = this.remotePartnerMap.get(remoteName);
                    sBuffer.append( newLine + " \t " );
                    sBuffer.append( in++ );
                    sBuffer.append( ", remote name = ");
                    sBuffer.append( remoteName);
                    sBuffer.append( ", ");
                    sBuffer.append( remotePartner.getSchedule().toString());
                }
            }
        } //remotePartnerMap


        if (this.remotePartnerTaskMap == null) {
            sBuffer.append(newLine + " remotePartnerTaskMap: null");
        } else {
            int count = this.remotePartnerTaskMap.size();
            sBuffer.append(newLine + " remotePartnerTaskMap: size = " +count );
            if (count > 0) {
                int in = 0;
                Enumeration<RemotePartner> keys = this.remotePartnerTaskMap.keys();
                while (keys.hasMoreElements()) {
                    RemotePartner remotePartner = keys.nextElement();
                    ReplicationTask task = this.remotePartnerTaskMap.get(remotePartner);
                    sBuffer.append( newLine + " \t " );
                    sBuffer.append( in++ );
                    sBuffer.append( ", remote name = ");
                    sBuffer.append( remotePartner.getName());
                    sBuffer.append( ", ");
                    sBuffer.append( remotePartner.getSchedule().toString());
                    sBuffer.append( ", task = ");
                    sBuffer.append( task.toString());
                }
            }
        } //remotePartnerTaskMap


    } catch (Throwable ex) {
      ServerLogger.debugThread(Level.WARNING, "LocalPartner>> print: Error-> ");
      ServerLogger.debugThread(ex);
      ServerLogger.log(ex);
    } finally {
      ServerLogger.debugThread(Level.WARNING, sBuffer.toString() + newLine + "  ======= LocalPartner: End =========");
    }



    } //print

    /**
     * Finds the partnership whose site name matches the partner in the local site's configuration.
     * It records the latest USN, the USN for deleted metadata, the current time as last success,
     * the given get-data time and this host's name, then writes the site back with "Merge". A
     * ServerException is only logged, so callers are not told of failure.
     */
    protected void updateLastUSNForPartner(RemotePartner remotePartner,
                long latestUSN,
                long lastLocalUsnForDeletedMetadata,
                long lastSuccessfulGetDataTime) {

      try {
          ConfigManager manager   = ConfigManager.getConfigManager();
          SemLocalSettings localSettings  = manager.getSemLocalSettings();
          GUID localGUID              = new GUID(localSettings.getSiteId());
          SemSite semSite             = manager.getSemSiteObject(localGUID);
          Replication replication     = semSite.getReplication();
          ReplicationPartnerArray partnerArray    = replication.getReplicationPartnerArray();
          int partnerCount            = partnerArray.getReplicationPartnershipCount();
          ReplicationPartnership thisPartner;
          String thisPartnerName;
          PartnerState thisPartnerState;
          boolean notSet = true;

          for (int i=0; i<partnerCount && notSet; i++) {
              thisPartner         = partnerArray.getReplicationPartnership(i);
              thisPartnerName     = thisPartner.getPartnerSiteName();
              if (thisPartnerName.equals(remotePartner.getName())) {
                  thisPartnerState    = thisPartner.getPartnerState();

                  // Only the first partnership with a matching name is changed; notSet ends the
                  // loop after it.
                  thisPartnerState.setLastUsn(latestUSN);
                  thisPartnerState.setOptLastLocalUsnForDeletedMetadata(lastLocalUsnForDeletedMetadata);
                  // The success time is the current clock when this runs, not a value from the
                  // caller.
                  thisPartnerState.setOptLastSuccessfulReplicationTime(System.currentTimeMillis());
                  thisPartnerState.setOptLastSuccessfulGetDataTime(lastSuccessfulGetDataTime);

                      String workServer = null;
                      try {
                        // If the host name cannot be resolved, the exception is swallowed and the
                        // stored work server keeps its previous value.
                        workServer = InetAddress.getLocalHost().getHostName();
                      } catch (Exception ex) {}

                      if (workServer != null) {
                        thisPartnerState.setOptLastSuccessfulReplicationWorkServer(workServer);
                      }
                  notSet = false;

              } // if thisPartnerName
          } // for i
          // The site object is written back even when no partnership matched, in which case
          // nothing in it was changed here.
          manager.updateSemSiteObject(semSite, null, "Merge");
      } catch(ServerException ex) {
          ServerLogger.log(this, ex);
      }

    } //updateLastUSNForPartner

    /**
     * Records the current time, and the host name when it resolves, as the last failed replication
     * for the matching partnership, then merges the site back. This failure time is one of the
     * values getLastReplicationTime compares. A ServerException is only logged.
     */
    protected void updateLastFailedReplicationTimeAndServerForPartner(RemotePartner remotePartner) {

      try {
          ConfigManager manager   = ConfigManager.getConfigManager();
          SemLocalSettings localSettings  = manager.getSemLocalSettings();
          GUID localGUID              = new GUID(localSettings.getSiteId());
          SemSite semSite             = manager.getSemSiteObject(localGUID);
          Replication replication     = semSite.getReplication();
          ReplicationPartnerArray partnerArray    = replication.getReplicationPartnerArray();
          int partnerCount            = partnerArray.getReplicationPartnershipCount();
          ReplicationPartnership thisPartner;
          String thisPartnerName;
          PartnerState thisPartnerState;
          boolean notSet = true;

          for (int i=0; i<partnerCount && notSet; i++) {
              thisPartner         = partnerArray.getReplicationPartnership(i);
              thisPartnerName     = thisPartner.getPartnerSiteName();
              if (thisPartnerName.equals(remotePartner.getName())) {
                  thisPartnerState    = thisPartner.getPartnerState();

                  thisPartnerState.setOptLastFailedReplicationTime(System.currentTimeMillis());

                      String workServer = null;
                      try {
                        workServer = InetAddress.getLocalHost().getHostName();
                      } catch (Exception ex) {}

                      if (workServer != null) {
                        thisPartnerState.setOptLastFailedReplicationWorkServer(workServer);
                      }
                  notSet = false;

              } // if thisPartnerName
          } // for i
          manager.updateSemSiteObject(semSite, null, "Merge");
      } catch(ServerException ex) {
          ServerLogger.log(this, ex);
      }

    } //updateLastFailedReplicationTimeAndServerForPartner

    /**
     * Stores a new physical database instance id and last USN for the matching partnership and
     * merges the site back; unlike updateLastUSNForPartner, no times or host name are touched.
     */
    protected void updatePhysicalDatabaseInstanceIDAndLastUSNForPartner(RemotePartner remotePartner,
                                       String physicalDatabaseInstanceID,
                                       long latestUSN) {

      try {
          ConfigManager manager   = ConfigManager.getConfigManager();
          SemLocalSettings localSettings  = manager.getSemLocalSettings();
          GUID localGUID              = new GUID(localSettings.getSiteId());
          SemSite semSite             = manager.getSemSiteObject(localGUID);
          Replication replication     = semSite.getReplication();
          ReplicationPartnerArray partnerArray    = replication.getReplicationPartnerArray();
          int partnerCount            = partnerArray.getReplicationPartnershipCount();
          ReplicationPartnership thisPartner;
          String thisPartnerName;
          PartnerState thisPartnerState;
          boolean notSet = true;

          for (int i=0; i<partnerCount && notSet; i++) {
               thisPartner         = partnerArray.getReplicationPartnership(i);
               thisPartnerName     = thisPartner.getPartnerSiteName();
               if (thisPartnerName.equals(remotePartner.getName())) {
                   thisPartnerState    = thisPartner.getPartnerState();

                   ServerLogger.debugThread(Level.WARNING, "LocalPartner>> updatePhysicalDatabaseInstanceIDAndLastUSNForPartner:" +
                   " name="+thisPartnerName+", new db id="+physicalDatabaseInstanceID+
                               ", new last usn=" + latestUSN
                   );

                   thisPartnerState.setPhysicalDatabaseInstanceId(physicalDatabaseInstanceID);

                   thisPartnerState.setLastUsn(latestUSN);
                   notSet = false;

               } // if thisPartnerName
          } // for i
          manager.updateSemSiteObject(semSite, null, "Merge");
      } catch(ServerException ex) {
          ServerLogger.log(this, ex);
      }

    } //updatePhysicalDatabaseInstanceIDAndLastUSNForPartner

    /**
     * Default basic read includes deleted records.
     */
    private Metadata getBasicMetadata(GUID guid, Connection connection) throws Exception{

        return getBasicMetadata(guid, connection, true);
    }

    private Metadata getBasicMetadata(GUID guid, Connection connection, boolean isIncludeDeleted) throws Exception{

        // The lock is taken on the same connection before the read.
        this.getBaseMetadataCollection().lockMetadata(connection, guid);
        return this.getBaseMetadataCollection().getMetadata(connection, isIncludeDeleted, null, guid, 1);
    }

    /**
     * After the row is updated, a deleted record with a GUID has its identity attributes removed;
     * any other record has them extracted from its content and saved again.
     */
    private void updateBasicMetadata(Metadata metadata,
                            Connection connection) throws Exception {

        this.getBaseMetadataCollection().updateMetadata(connection, metadata);

        if (metadata.isDeleted() && metadata.getGuid()!=null) {

          this.deleteIdentityAttributes(metadata, connection);

        } else {

          this.extractAndUpdateIdentityAttributes(metadata, connection);

        }
    }

    private void addBasicMetadata(Metadata metadata,
                         Connection connection) throws Exception {

        this.getBaseMetadataCollection().addMetadata(connection, metadata);
        this.extractAndUpdateIdentityAttributes(metadata, connection);

    }

    private Metadata getStateMetadata(GUID guid, Connection connection) throws Exception {

        // State reads take no lock and have no deleted filter, unlike basic reads.
        return this.getStateMetadataCollection().getMetadata(connection,  guid, 1);
    }

    /**
     * State updates always save identity attributes, even when the record is marked deleted.
     */
    private void updateStateMetadata(Metadata metadata,
                            Connection connection) throws Exception {

        this.getStateMetadataCollection().updateMetadata(connection, metadata);
        this.extractAndUpdateIdentityAttributes(metadata, connection);
    }

    private void addStateMetadata(Metadata metadata,
                         Connection connection) throws Exception{
        this.getStateMetadataCollection().addMetadata(connection, metadata);
        this.extractAndUpdateIdentityAttributes(metadata, connection);
    }

    /**
     * Each collection getter creates its object on first call and returns the same instance
     * afterwards.
     */
    private BaseMetadataCollection getBaseMetadataCollection() {
        if (this.baseMetadataCollection == null) {
            this.baseMetadataCollection = new BaseMetadataCollection();
        }
        return this.baseMetadataCollection;
    }

    private StateMetadataCollection getStateMetadataCollection() {
        if (this.stateMetadataCollection == null) {
            this.stateMetadataCollection = new StateMetadataCollection();
        }
        return this.stateMetadataCollection;
    }

    private BinaryFileCollection getBinaryFileCollection(){
        if(this.binaryFileCollection == null){
            this.binaryFileCollection = new BinaryFileCollection();
        }
        return this.binaryFileCollection;
    }

    /**
     * An empty table returns without touching the database. A null domain ID is passed on as a
     * null domain string. An SQLException is logged and rethrown wrapped in ServerException.
     */
    private void saveIdentityAttributes(Connection connection, Hashtable<String, String[]> idNameTable,
    GUID domainID)
        throws ServerException {

        if (idNameTable.keySet().size() == 0) {
        return;
        }

        String domain = null;
        if (domainID != null) {
        domain = domainID.getStringRepresentation();
        }

        try {
        IdentityMapper.saveIdentityAttributesToDatabase(connection, idNameTable, domain);

        } catch (SQLException sqle) {

        ServerLogger.log(sqle);

        throw new ServerException(sqle);
        }
    }

    /**
     * Parses the stored XML content into a ConfigObject, collects its identity attributes and
     * deletes them on the given connection. Any failure, including a parse error, is rethrown as
     * ServerException.
     */
    private void deleteIdentityAttributes(Metadata metadata, Connection connection)
        throws ServerException {
        ConfigObject schema = null;
        try {
              schema = (ConfigObject)AbstractSchema.readXML(metadata.getContent());

              Hashtable<String, String[]> identityTable = new Hashtable<String, String[]>();
              IdentityMapper.extractIdentityAttributes(schema, identityTable);
              IdentityMapper.deleteIdentityAttributes(connection, identityTable);

        } catch (Exception ex){
            throw new ServerException(ex);
        }
    }

    /**
     * Same parse and extract steps as deleteIdentityAttributes, but saves the attributes under the
     * metadata's domain; an object with no identity attributes leads to no database call.
     */
    private void extractAndUpdateIdentityAttributes(Metadata metadata, Connection connection)
        throws ServerException {


        ConfigObject schema = null;
        try {
              schema = (ConfigObject)AbstractSchema.readXML(metadata.getContent());

              Hashtable<String, String[]> identityTable = new Hashtable<String, String[]>();
              IdentityMapper.extractIdentityAttributes(schema, identityTable);
              saveIdentityAttributes(connection, identityTable, metadata.getDomain());

        } catch (Exception ex){
            throw new ServerException(ex);
        }
  }
    /**
     * Lazily creates the name map; getRemotePartnerTaskMap does the same for the task map, and
     * every other method except print reaches the maps through these getters.
     */
    private Hashtable<String, RemotePartner> getRemotePartnerMap() {
        if (this.remotePartnerMap == null) {
            this.remotePartnerMap = new Hashtable<String, RemotePartner>();
        }
        return this.remotePartnerMap;
    }

    private Hashtable<RemotePartner, ReplicationTask> getRemotePartnerTaskMap() {
        if (this.remotePartnerTaskMap == null) {
            this.remotePartnerTaskMap = new Hashtable<RemotePartner, ReplicationTask>();
        }
        return this.remotePartnerTaskMap;
    }

    /**
     * Returns null when no partner with that name is subscribed; Hashtable.get throws
     * NullPointerException for a null name.
     */
    public RemotePartner getRemotePartnerWithId(String name) {
        return this.getRemotePartnerMap().get(name);
    }

    /**
     * Returns a new Vector copied from the subscribed names, so later subscribe or unsubscribe
     * calls do not change it; the order follows Hashtable enumeration and is not guaranteed.
     */
    public Vector<String> getRemotePartnerIds() {
        Vector<String> ids = new Vector<String>();

        Enumeration<String> e = this.getRemotePartnerMap().keys();

        while (e.hasMoreElements()) {
            ids.add(e.nextElement());
        }
        return ids;
    }

    public Metadata getMetadata(GUID guid, Connection connection, int type) throws Exception {
        switch (type) {

            case BASIC:
            // Goes through the two-argument overload, which includes deleted records and locks the
            // row.
            return this.getBasicMetadata(guid, connection);

            case STATE:
            return this.getStateMetadata(guid, connection);

            default:
            throw new IllegalArgumentException("Invalid type: " + type);

        }
    }

    /**
     * Reads basic metadata records starting at startingUSN, bounded by maxUsn, for the given type
     * name.
     */
    public Metadata[] getDeletedMetadata(Connection connection,
        long startingUSN, Long maxUsn, String metadataType) throws Exception {

        return this.getBaseMetadataCollection().getMetadata(connection, startingUSN, maxUsn, 1, 0, metadataType);

    }

    public long getLastUsnForBasicMetadata(Connection connection) throws Exception {
        return this.getBaseMetadataCollection().getLastestUSN(connection);
    }

    /**
     * Default lookup leaves out deleted objects.
     */
    public TopLevelObject getTopLevelObject(GUID guid, Connection connection, int type) throws Exception {

        return this.getTopLevelObject(guid, connection, type, false);
    }

    /**
     * A BASIC read without deleted records goes straight to the basic collection with the filter
     * off; every other case goes through getMetadata, where BASIC includes deleted records and
     * STATE applies no filter. Returns null when no record is found.
     */
    public TopLevelObject getTopLevelObject(GUID guid, Connection connection, int type, boolean isIncludeDeleted) throws Exception {

        TopLevelObject obj = null;
        Metadata metadata = null;

        if (!isIncludeDeleted && type == BASIC) {
            metadata = this.getBasicMetadata(guid, connection, isIncludeDeleted);
        } else {
            metadata = this.getMetadata(guid, connection, type);
        }

        if (metadata != null) {

          obj = (TopLevelObject)AbstractSchema.readXML(metadata.getContent());
          // A clone of the metadata record is attached as the object's metadata attributes.
          obj.setMetadataAttributes((MetadataAttributes)metadata.clone());
        }

        return obj;
    }

    public MetadataAttributes getBinaryFileAttributes(GUID guid, Connection connection) throws Exception {
        return this.getBinaryFileCollection().getMetadataAttributes(guid, connection);
    }

   /**
    * Lists only files stored under the "ClientPackageFile" type.
    */
   public Vector<GUID> getLocalBinaryFileIds(Connection con) throws SQLException {
       return this.getBinaryFileCollection().getFileIDs(con, "ClientPackageFile");
   }

  /**
   * Returns the later of the partner's last successful and last failed replication times, for
   * example 1000 and 1500 give 1500, and with only one present that one is used. If neither is
   * present, the name is not found, or configuration reading throws ServerException, it returns
   * the current time.
   */
  private long getLastReplicationTime(String existingPartnerName) {

    ServerLogger.debugThread(Level.FINE, "Entering in getLastReplicationTime ...");

    long lastReplicationTime = Calendar.getInstance().getTimeInMillis();
    try {
        ConfigManager manager   = ConfigManager.getConfigManager();
        SemLocalSettings localSettings  = manager.getSemLocalSettings();
        GUID localGUID              = new GUID(localSettings.getSiteId());
        SemSite semSite             = manager.getSemSiteObject(localGUID);
        Replication replication     = semSite.getReplication();
        ReplicationPartnerArray partnerArray    = replication.getReplicationPartnerArray();
        int partnerCount            = partnerArray.getReplicationPartnershipCount();
        ReplicationPartnership thisPartner;
        String thisPartnerName;
        PartnerState thisPartnerState;

        for (int i=0; i<partnerCount; i++) {
            thisPartner         = partnerArray.getReplicationPartnership(i);
            thisPartnerName     = thisPartner.getPartnerSiteName();
            if (thisPartnerName.equals(existingPartnerName)) {

                thisPartnerState    = thisPartner.getPartnerState();
                Long timeSuccessful = thisPartnerState.getOptLastSuccessfulReplicationTime();
                Long timeFailed     = thisPartnerState.getOptLastFailedReplicationTime();

                if (timeFailed != null) {

                    if (timeSuccessful == null) {

                        // Same value as timeFailed, read again from the state.
                        lastReplicationTime = thisPartnerState.getOptLastFailedReplicationTime();

                    } else {

                        lastReplicationTime = (timeSuccessful > timeFailed)? timeSuccessful:timeFailed;
                    }

                } else {

                    if (timeSuccessful != null) {
                        lastReplicationTime = timeSuccessful;
                    }
                }

                // Only the first partnership with a matching name is used.
                break;

            } // if thisPartnerName

        } // for i
    } catch(ServerException ex) {
        ServerLogger.log(this, ex);
    }

    ServerLogger.debugThread(Level.FINE,
        "Last replication time for " + existingPartnerName + " is " + lastReplicationTime);

    ServerLogger.debugThread(Level.FINE, "Exiting from getLastReplicationTime ...");

    return lastReplicationTime;
  } //getLastReplicationTime

} //LocalPartner
