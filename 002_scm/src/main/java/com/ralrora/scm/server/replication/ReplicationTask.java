package com.ralrora.scm.server.replication;

import com.ralrora.scm.common.configobject.rpc.RpcData;
import com.ralrora.scm.install.util.MetadataSynchronizer;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.replication.table.DefaultLogReplicator;
import com.ralrora.scm.server.replication.table.DefaultTableReplicator;
import com.ralrora.scm.server.metadata.Metadata;
import com.ralrora.scm.server.metadata.MetadataManager;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.Utility;
import com.ralrora.scm.util.ZipUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;
import java.util.logging.Level;

/**
 * One replication of the local site with a remote partner: logs in to the partner, has it
 * collect the changes since the partner's last USN into data.zip, merges them into the local
 * database in one transaction (config metadata: the newer object wins; table rows: merged by key
 * by the table replicator; log rows: appended by the log replicator), resolves naming conflicts, records the new USN (or the failure) in the
 * partner state, and, for a two-way replication, asks the partner to replicate with this site.
 * Scheduled tasks repeat on the LocalPartner's timer; one-time tasks run once.
 */
public class ReplicationTask extends TimerTask {
    /**
     * Values passed to mergeMetadata; they map to LocalPartner.STATE and LocalPartner.BASIC there.
     */
    private static final int STATE = 1;
    private static final int BASIC = 2;

    private final RemotePartner remotePartner;
    private final LocalPartner localPartner;
    private final boolean is2Way;
    private final boolean oneTime;
    private final Boolean replicateLogs;
    private final Boolean replicateContentAndPackage;

    /**
     * Scheduled two- or one-way form. The null overrides make getRequestData fall back to the
     * partner's own log and content settings.
     */
    public ReplicationTask(RemotePartner remotePartner, LocalPartner localPartner, boolean is2Way) {
        this(remotePartner, localPartner, is2Way, false, null, null);
    }

    public ReplicationTask(RemotePartner remotePartner, LocalPartner localPartner, boolean is2Way, boolean oneTime,
                           Boolean replicateLogs, Boolean replicateContentAndPackage) {
        this.remotePartner = remotePartner;
        this.localPartner = localPartner;
        this.is2Way = is2Way;
        this.oneTime = oneTime;
        this.replicateLogs = replicateLogs;
        this.replicateContentAndPackage = replicateContentAndPackage;
    }

    @Override
    public void run() {
        String name = remotePartner.getName();
        // At most one replication per partner name runs at a time. A run that finds one going logs
        // and returns without touching partner state.
        if (!ReplicationManager.getInstance().beginReplication(name)) {
            ServerLogger.debugThread(Level.WARNING, "ReplicationTask>> run: a replication with " + name + " is running already, skipped.");
            return;
        }
        try {
            replicate();
        } finally {
            // Released in finally so a failed run never leaves the name taken, which would make
            // every later run skip.
            ReplicationManager.getInstance().endReplication(name);
        }
    }

    private void replicate() {
        String name = remotePartner.getName();
        ServerLogger.debugThread(Level.WARNING, "ReplicationTask>> replicate: Begin... partner=" + name + ", is2Way=" + is2Way
                + ", oneTime=" + oneTime);
        remotePartner.setLocalSiteName(localPartner.getName());
        File inbox = null;
        try {
            remotePartner.login();
            // Cancellation is seen only at these checkpoints. The exception is caught below and
            // recorded as a failed replication.
            checkCancel();

            File zip = remotePartner.getChangedMetadata(getRequestData());
            checkCancel();

            // Starts from the partner's stored USN and merging only raises it, so with no zip the
            // stored USN is written back unchanged.
            long maxUSN = remotePartner.getLastUSN();
            if (zip != null) {
                // The zip's parent folder is removed whole in finally, so nothing else may be kept
                // there.
                inbox = zip.getParentFile();
                String contentFolder = inbox.getPath() + File.separator + "data";
                new File(contentFolder).mkdirs();
                ZipUtil.unzipFile(zip, contentFolder);
                maxUSN = merge(contentFolder, maxUSN);
            }

            // Reached only after merge committed. On any exception the USN stays, so the next run
            // asks for the same changes again.
            localPartner.updateLastUSNForPartner(remotePartner, maxUSN, remotePartner.getLastLocalUsnForDeletedMetadata(),
                    System.currentTimeMillis());
            remotePartner.setLastUSN(maxUSN);
            new GUIPARMSTableRemediator(remotePartner).executeRemediation();

            if (is2Way) {
                remotePartner.replicate(false, replicateLogs, replicateContentAndPackage);
            }
            ServerLogger.debugThread(Level.WARNING, "ReplicationTask>> replicate: Done! partner=" + name + ", last USN=" + maxUSN);
        } catch (ReplicationCancelException ex) {
            ServerLogger.debugThread(Level.WARNING, "ReplicationTask>> replicate: cancelled, partner=" + name);
            localPartner.updateLastFailedReplicationTimeAndServerForPartner(remotePartner);
        } catch (Throwable ex) {
            ServerLogger.debugThread(Level.WARNING, "ReplicationTask>> replicate: Error-> partner=" + name);
            ServerLogger.log(ex);
            localPartner.updateLastFailedReplicationTimeAndServerForPartner(remotePartner);
        } finally {
            // Own try so a failing logoff neither replaces the outcome above nor skips deleting
            // the inbox.
            try {
                remotePartner.logoff();
            } catch (Throwable ex) {
                ServerLogger.debugThread(ex);
            }
            if (inbox != null) {
                Utility.deleteDir(inbox.getPath());
            }
        }
    }

    /**
     * Merges the unzipped changes in one transaction; returns the highest remote USN seen.
     */
    private long merge(String contentFolder, long maxUSN) throws Throwable {
        ConfigManager manager = ConfigManager.getConfigManager();
        // All merging shares this transaction: an exception or cancel anywhere before commit rolls
        // every table and object back.
        GUID transactionId = manager.startTransaction();
        boolean committed = false;
        try {
            final Connection conn = MetadataManager.getMetadataManager().getConnection(transactionId);
            maxUSN = mergeMetadata(contentFolder, "SYSTEM_STATE", STATE, conn, maxUSN);
            maxUSN = mergeMetadata(contentFolder, "BASIC_METADATA", BASIC, conn, maxUSN);
            checkCancel();

            for (String folder : new String[] { "tabledata", "rptdata", "iddata" }) {
                maxUSN = mergeTables(contentFolder + File.separator + folder, conn, maxUSN);
            }
            maxUSN = mergeLogs(contentFolder + File.separator + "logdata", conn, maxUSN);
            checkCancel();

            // Runs inside the same transaction after all incoming objects are merged, so a
            // rollback also undoes the renames.
            Map<String, List<String>> renamed = NamingConflictResolveForObjRefHandler.process(transactionId, localPartner);
            if (renamed != null && !renamed.isEmpty()) {
                ServerLogger.debugThread(Level.WARNING, "ReplicationTask>> merge: renamed for naming conflicts: " + renamed);
            }
            manager.commitTransaction(transactionId);
            // Set only after a successful commit; every other exit, including checked Throwables,
            // reaches the rollback.
            committed = true;
            return maxUSN;
        } finally {
            if (!committed) {
                manager.rollbackTransaction(transactionId);
            }
        }
    }

    /**
     * Adds each remote object missing here and replaces a local one the remote object is newer
     * than (by last modify time, the remote winning a tie when the content differs).
     */
    private long mergeMetadata(String contentFolder, String suffix, int type, Connection conn, long maxUSN) throws Exception {
        String folderName = contentFolder + File.separator + "metadata" + File.separator + suffix;
        String[] files = new File(folderName).list();
        // A folder that is missing from the zip lists as null: nothing merged, USN unchanged.
        if (files == null) {
            return maxUSN;
        }
        int localType = type == STATE ? LocalPartner.STATE : LocalPartner.BASIC;
        MetadataSynchronizer reader = new MetadataSynchronizer();
        for (String fileName : files) {
            if ("index.dat".equalsIgnoreCase(fileName)) {
                continue;
            }
            checkCancel();
            Metadata remote = reader.getMetadataFor(folderName, fileName);
            // An unreadable file is skipped and does not raise the USN.
            if (remote == null) {
                continue;
            }
            Metadata local = localPartner.getMetadata(remote.getGuid(), conn, localType);
            if (local == null) {
                localPartner.addMetadata(remote, remote.getGuid(), conn, localType);
            } else if (remote.getLastModifyTime() > local.getLastModifyTime()
                    || (remote.getLastModifyTime() == local.getLastModifyTime()
                        && remote.getChecksum() != null && !remote.getChecksum().equals(local.getChecksum()))) {
                // Remote wins if strictly newer, or at an equal time with a non-null checksum that
                // differs. Equal checksums or a null remote checksum keep the local object.
                localPartner.updateMetadata(remote, conn, localType);
            }
            // Counted for unchanged objects too, so they are not requested again.
            maxUSN = Math.max(maxUSN, remote.getUsn());
        }
        return maxUSN;
    }

    /**
     * Merges each table file of the folder (the table name is the file name up to the first
     * hyphen) by primary key: new rows are added, deletions and newer rows replace local ones.
     */
    private long mergeTables(String folderName, Connection conn, long maxUSN) throws Throwable {
        String[] files = new File(folderName).list();
        for (int i = 0; files != null && i < files.length; i++) {
            checkCancel();
            // "guiparms-1.dat" gives "GUIPARMS"; without a hyphen the whole name is used, e.g.
            // "users.dat" gives "USERS.DAT".
            String tableName = tableNameOf(files[i]);
            long usn = new DefaultTableReplicator().replicateTable(folderName + File.separator + files[i], tableName,
                    getPrimaryKeys(conn, tableName), conn);
            maxUSN = Math.max(maxUSN, usn);
        }
        return maxUSN;
    }

    /** Appends the replicated log rows of each file of the folder to the current log table. */
    private long mergeLogs(String folderName, Connection conn, long maxUSN) throws Throwable {
        String[] files = new File(folderName).list();
        for (int i = 0; files != null && i < files.length; i++) {
            checkCancel();
            // Closed even when the replicator throws, which also aborts the merge transaction.
            try (InputStream in = new FileInputStream(folderName + File.separator + files[i])) {
                maxUSN = Math.max(maxUSN, new DefaultLogReplicator().replicateLogBatch(in, tableNameOf(files[i]), conn));
            }
        }
        return maxUSN;
    }

    private static String tableNameOf(String fileName) {
        int hyphen = fileName.indexOf('-');
        return (hyphen < 0 ? fileName : fileName.substring(0, hyphen)).toUpperCase();
    }

    private static String[] getPrimaryKeys(Connection conn, String tableName) throws SQLException {
        List<String> keys = new ArrayList<String>();
        // Null catalog and schema do not narrow the search, so same-named tables in other schemas
        // would add their keys.
        try (ResultSet rs = conn.getMetaData().getPrimaryKeys(null, null, tableName)) {
            while (rs.next()) {
                keys.add(rs.getString("COLUMN_NAME"));
            }
        }
        return keys.toArray(new String[keys.size()]);
    }

    /** The options sent with the request for changed data. */
    private byte[] getRequestData() throws Exception {
        RpcData data = new RpcData();
        Utility.addPairToRpcData(data, "siteName", localPartner.getName());
        // An explicit override wins; null uses the partner setting.
        Utility.addPairToRpcData(data, "replicateLogs",
                String.valueOf(replicateLogs != null ? replicateLogs.booleanValue() : remotePartner.getReplicateLogs()));
        Utility.addPairToRpcData(data, "replicateContentAndPackages", String.valueOf(replicateContentAndPackage != null
                ? replicateContentAndPackage.booleanValue()
                : remotePartner.getReplicateClientPackages() || remotePartner.getReplicateLuContents()));
        return data.getBytes();
    }

    private void checkCancel() throws ReplicationCancelException {
        if (ReplicationManager.getInstance().isCancelRequested(remotePartner.getName())) {
            throw new ReplicationCancelException();
        }
    }
}
