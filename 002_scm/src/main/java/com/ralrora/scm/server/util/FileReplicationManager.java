/*
 * Records, in the stored FileReplicationData configuration object, which servers hold a copy of
 * each file, keyed by the file GUID's string form. Each entry pairs a file GUID with
 * ServerBasicInfo items carrying the server and site IDs from ScmProperties. Writers read the
 * object through ConfigManager, change it in memory, then persist it inside a transaction in the
 * order start, add or merge, commit. addFileEntry creates the object or resets one file's entry to
 * the local server. updateSeverToFileReplicationEntry appends the local server to an existing
 * entry found by getFileEntryByFileGuid.
 */
package com.ralrora.scm.server.util;

import com.ralrora.scm.common.configobject.schema.FileReplicationData;
import com.ralrora.scm.common.configobject.schema.FileReplicationEntry;
import com.ralrora.scm.common.configobject.schema.ServerBasicInfo;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.util.GUID;

import java.util.Vector;

public class FileReplicationManager {

    /**
     * Obtained once at class load and shared by both writers; getFileReplicationData fetches its
     * own instance instead.
     */
    private static ConfigManager  manager = ConfigManager.getConfigManager();

    /**
     * Returns true once commitTransaction returns, and false when any step throws ServerException,
     * which is logged.
     */
    public static boolean addFileEntry(GUID fileGuid) {
        try {

            // Read with readOnly false because the object is changed and written back below; null
            // means none is stored yet.
            FileReplicationData fileEntryObject = manager.getFileReplicationData(false);
            boolean createNewTopLevelObject = false;

            ServerBasicInfo fileServerInfo = new ServerBasicInfo();
            fileServerInfo.setSemServerId(ScmProperties.getServerId());
            fileServerInfo.setSemSiteId(ScmProperties.getSiteId());

            if (fileEntryObject != null) {

                ServerLogger
                        .debugThreadFine("FileReplicationManager >> addFileEntry : FileReplicationData Object does exists in disk. Modifying ... ");
                FileReplicationEntry fileEntryExists = null;
                // Linear search by the GUID's string form; the first matching entry wins.
                for (FileReplicationEntry fileEntry : fileEntryObject.getFileReplicationEntry()) {
                    if (fileGuid.getStringRepresentation().equals(fileEntry.getFileGuid())) {
                        fileEntryExists = fileEntry;
                        break;
                    }
                }

                if (fileEntryExists == null) {
                    FileReplicationEntry fileEntry = new FileReplicationEntry();
                    fileEntry.setFileGuid(fileGuid.getStringRepresentation());
                    fileEntry.addServerBasicInfo(fileServerInfo);
                    fileEntryObject.addFileReplicationEntry(fileEntry);
                } else {
                    // The old entry is discarded rather than extended, so a file listed on servers
                    // A and B ends up listed only on the local server.
                    fileEntryObject.removeFileReplicationEntry(fileEntryExists);
                    FileReplicationEntry fileEntry = new FileReplicationEntry();
                    fileEntry.setFileGuid(fileGuid.getStringRepresentation());
                    fileEntry.addServerBasicInfo(fileServerInfo);
                    fileEntryObject.addFileReplicationEntry(fileEntry);
                }

            } else {
                ServerLogger
                        .debugThreadFine("FileReplicationManager >> addFileEntry : FileReplicationData Object does not exists in disk. Creating ... ");
                fileEntryObject = new FileReplicationData();
                // Fixed ID given to the top-level object, set only when it is first created here.
                fileEntryObject.setId("D5553837A7CF449F82E8EC4174209FFF");
                createNewTopLevelObject = true;
                FileReplicationEntry fileEntry = new FileReplicationEntry();
                fileEntry.setFileGuid(fileGuid.getStringRepresentation());
                fileEntry.addServerBasicInfo(fileServerInfo);
                fileEntryObject.addFileReplicationEntry(fileEntry);
            }

            GUID transactionId = manager.startTransaction();

            // A freshly built object must be added, while an existing one is merged with the
            // stored copy, both under the same transaction.
            if (createNewTopLevelObject) {
                manager.addFileReplicationData(fileEntryObject, transactionId);
            } else {
                manager.updateFileReplicationData(fileEntryObject, transactionId, "Merge");
            }
            manager.commitTransaction(transactionId);

        } catch (ServerException ex) {
            ServerLogger
                    .debugThreadSevere("FileReplicationManager >> addFileEntry : ServerException while updaging FileReplicationData Object. ");
            ServerLogger.debugThread(ex);
            return false;
        }

        return true;
    }

    /**
     * Appends the local server's IDs to the entry for fileGuid and merges the whole owning object
     * back. Returns false when no entry matches or a ServerException occurs.
     */
    public static boolean updateSeverToFileReplicationEntry(String fileGuid) {
        FileReplicationEntry fileEntry = FileReplicationManager.getFileEntryByFileGuid(new GUID(fileGuid));
        if (fileEntry != null) {
            ServerBasicInfo serverBasicInfo = new ServerBasicInfo();
            serverBasicInfo.setSemServerId(ScmProperties.getServerId());
            serverBasicInfo.setSemSiteId(ScmProperties.getSiteId());
            fileEntry.addServerBasicInfo(serverBasicInfo);
            try {
                
                // The entry's top-level object, cast to FileReplicationData, is what gets merged,
                // so the change above is saved as part of the whole object.
                FileReplicationData fileReplicationData = ((FileReplicationData)fileEntry.getTopLevelObject());
                
                GUID transactionId = manager.startTransaction();
                manager.updateFileReplicationData(fileReplicationData, transactionId, "Merge");
                manager.commitTransaction(transactionId);
                
            } catch (ServerException ex) {
                ServerLogger
                        .debugThreadSevere("FileReplicationManager >> updateSeverToFileReplicationEntry : ServerException while updaging FileReplicationData Object. ");
                ServerLogger.debugThread(ex);
                return false;
            }
        } else
            return false;
        return true;
    }

    /**
     * Returns null only after a ServerException. When nothing is stored it returns a new empty
     * FileReplicationData that is not persisted, so callers can iterate without a null check.
     */
    public static FileReplicationData getFileReplicationData(boolean readOnly) {
        ConfigManager manager = ConfigManager.getConfigManager();
        FileReplicationData fileReplicationData = null;
        try {
            fileReplicationData = manager.getFileReplicationData(readOnly);

            if (fileReplicationData == null) {
                ServerLogger
                        .debugThreadWarning("FileReplicationManager >> getFileReplicationData : FileReplicationData Object does not exists in disk.");
                fileReplicationData = new FileReplicationData();
            }
        } catch (ServerException ex) {
            ServerLogger
                    .debugThreadSevere("FileReplicationManager >> getFileReplicationData : ServerException while getting FileReplicationData Object. ");
            ServerLogger.debugThread(ex);
            return null;
        }
        return fileReplicationData;

    }

    public static FileReplicationEntry getFileEntryByFileGuid(GUID fileGuid) {
        // Reads with readOnly false, so updateSeverToFileReplicationEntry can change the returned
        // entry and save it.
        FileReplicationData fileReplicationData = getFileReplicationData(false);
        // Reached only after a ServerException; a missing stored object yields an empty one and
        // falls through to the not-found path.
        if (fileReplicationData == null) {
            ServerLogger
                    .debugThreadWarning("FileReplicationManager >> getFileEntryByFileGuid : FileReplicationData Object does not exists in disk. Returning Null.");
            return null;
        }

        Vector<FileReplicationEntry> fileEntries = fileReplicationData.getFileReplicationEntry();
        for (int i = 0; i < fileEntries.size(); i++) {
            FileReplicationEntry fileEntry = fileEntries.get(i);
            if (fileEntry.getFileGuid().equals(fileGuid.getStringRepresentation()))
                return fileEntry;
        }
        ServerLogger
                .debugThreadWarning("FileReplicationManager >> getFileEntryByFileGuid : Requested FileEntry with GUID does not exists in disk.");
        return null;
    }
}
