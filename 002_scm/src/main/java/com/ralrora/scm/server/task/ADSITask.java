package com.ralrora.scm.server.task;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.common.configobject.rpc.OrganizationalUnit;
import com.ralrora.scm.common.configobject.schema.DirectoryServer;
import com.ralrora.scm.common.configobject.schema.DirectoryServerIntegration;
import com.ralrora.scm.common.configobject.schema.DirectoryServerSyncState;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.SemClientGroup;
import com.ralrora.scm.common.configobject.schema.SemClientGroupTree;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.common.configobject.schema.SemDomainArray;
import com.ralrora.scm.common.configobject.schema.SemLocalSettings;
import com.ralrora.scm.common.configobject.schema.SemServer;
import com.ralrora.scm.common.configobject.schema.SemServerState;
import com.ralrora.scm.common.configobject.schema.SemSite;
import com.ralrora.scm.common.configobject.schema.ServerArray;
import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.server.agentmanager.AgentManager;
import com.ralrora.scm.server.agentmanager.AgentTableHandler;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.configmanager.GroupManager;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.db.util.DbHelper;
import com.ralrora.scm.server.util.DirectoryServerUtility;
import com.ralrora.scm.server.util.NativeCall;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.server.util.ldap.LdapManager;
import com.ralrora.scm.server.util.ldap.LdapUtils;
import com.ralrora.scm.server.util.logging.ServerSystemLogRecord;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.GUIDGenerator;
import com.ralrora.scm.util.StringUtilities;
import com.ralrora.scm.util.Utility;
import com.ralrora.scm.util.ldap.LdapPath;
import com.ralrora.scm.util.ldap.LdapUtilsLegacy;
import com.ralrora.scm.util.ldap.LdapValueObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;
import java.util.Vector;
import java.util.logging.Level;

/**
 * Monitor Active Directory changes.
 */
public class ADSITask extends TimerTask {
    // number of group accounts processed in one update statement when the
    // full group list cannot be processed at once

    private static final int MAX_GROUP_ACCOUNT_ONETIME = 5000;

    private static final int SEM_CLIENT_FULL_NAME_COLUMN_WIDTH = 64;

    private static final int SEM_CLIENT_DESCRIPTION_COLUMN_WIDTH = 256;

    public enum ADSITaskResult {
        CANCELLED, FAILED, SUCCEEDED;
    };

    private static MessageResourcesFile resource = new MessageResourcesFile(
            "com.ralrora.scm.server.task.task");

    private static boolean m_isRunning = false;

    private static int SUCCESS = 0;

    private static int SUCCESS_FIELD_CHANGED = 1;

    private static int SUCCESS_HASH_CHANGED = 2;

    private String m_oldName = "";

    private GUIDGenerator guidCreator = new GUIDGenerator();

    private Map<String, SemClientGroup> groupIdParent = new HashMap<String, SemClientGroup>();

    // Defaults to false; when true, the sync runs regardless of the
    // configured frequency and uses all directory servers
    boolean ingoreSchedule = false;

    ServerSystemLogRecord m_systemRecord = null;

    ConfigManager m_manager = ConfigManager.getConfigManager();

    GUID m_transaction = null;

    SemDomain m_currentDomain = null;

    SemClientGroupTree m_currentGroupTree = null;

    SemClientGroup m_currentGroupAdTree = null;

    String m_groupId = null;

    String m_domainId = null;

    private String m_queryId = null;

    boolean m_needImport = false;

    int threshold = 1000;

    int insertCounter = 0;

    int updateCounter = 0;

    int deleteCounter = 0;

    long time0 = 0, time1 = 0, time2 = 0, time3 = 0, time4 = 0, time5 = 0;

    long time6 = 0, time7 = 0, time8 = 0, time9 = 0, time10 = 0, time13 = 0;

    long time14 = 0, time15 = 0, time35 = 0, time36 = 0, time37 = 0;

    long time38 = 0, time39 = 0, time40 = 0;

    private ArrayList<String> ignoredDNs = new ArrayList<String>();

    private ArrayList<SemClientGroup> deletedGroupsInLDAP = new ArrayList<SemClientGroup>();

    private ADSITaskResult resultCode = ADSITaskResult.FAILED;

    private static final int DEADLOCK_MAX_RETRY_COUNT = 3;

    /**
     * Default sync frequency in seconds (one day).
     */
    public static final long DEFAULT_ADSITASK_FREQUENCY = 24 * 60 * 60L;

    public static final long DISABLED_ADSITASK_FREQUENCY = -1;

    public ADSITask() {
    }

    public ADSITask(String groupId, String domainId) {
        m_groupId = groupId;
        m_domainId = domainId;
    }

    public ADSITask(String groupId, String domainId, String queryId) {
        m_groupId = groupId;
        m_domainId = domainId;
        m_queryId = queryId;
    }

    /** {@inheritDoc} */
    @Override
    public void run() {
        m_oldName = Thread.currentThread().getName();
        Thread.currentThread().setName("ADSITask");
        boolean failed = false;

        int oldPriority = Thread.currentThread().getPriority();
        Thread.currentThread().setPriority(Thread.MIN_PRIORITY + 1);
        TaskMonitor.start("ADSITask");
        ignoredDNs.clear();
        deletedGroupsInLDAP.clear();

        boolean run = false;
        boolean ownsRunning = false;
        try {
            if (m_isRunning) {
                ServerLogger
                        .debugThreadFine("ADSITask: Another ADSITask "
                                + "is running! Skip this time!");
                resultCode = ADSITaskResult.CANCELLED;
                return;
            }

            setRunning(true);
            ownsRunning = true;
            this.m_needImport = false;
            long now = TimeUtil.getServerTime();
            if (!ingoreSchedule) {
                long frequency = getLocalFrequency();

                // -1 disables ADSI, but does not devalidate anything in the
                // database.
                if (frequency == -1) {
                    return;
                }

                long diff = (now - getLastSyncTime()) / 1000;

                // Allow a tolerance of 5 seconds.
                if (diff < (frequency - 5)) {
                    ServerLogger.debugThreadFine("ADSITask>> run: no need to start! "
                            + "waiting time=" + (frequency - diff) + "s");
                    return;
                }
            }

            run = true;
            resultCode = ADSITaskResult.FAILED;
            setLastSyncTime(now);

            failed = !checkADSI();
            if (!failed) {
                resultCode = ADSITaskResult.SUCCEEDED;
            }

        } catch (Throwable ex) {
            m_systemRecord = createSystemLogForFailure(ex.getMessage());

            String errMsg = ex.getMessage();

            if (errMsg != null && errMsg.toLowerCase().indexOf("deadlock") > 0) {
                // If deadlock occurs,
                // don't log exception class description into log,
                // but instead normal warning message.
                ServerLogger
                        .log(Level.WARNING,
                                "Directory synchronization postponed "
                                        + "because replication is in progress.");
            } else {
                ServerLogger.log(this, ex);
            }

            failed = true;
            TaskMonitor.setError("ADSITask", ex);
        } finally {
            Thread.currentThread().setPriority(oldPriority);
            if (run) {
                if (failed) {
                    if (this.m_systemRecord == null) {
                        this.m_systemRecord = new ServerSystemLogRecord(null,
                                266,
                                MessageFormat.format(
                                        resource.getString("ADSITask"
                                                + ".OrganizationImportingFailed"),
                                        new Date()), -1, -1);
                    }
                } else {
                    if (this.m_needImport) {
                        this.m_systemRecord = createSystemLogForSuccess();
                    }
                }

                if (m_systemRecord != null) {
                    ServerLogger.log(m_systemRecord);
                }
            }

            if (ownsRunning) {
                setRunning(false);
            }
            TaskMonitor.stop("ADSITask");
            Thread.currentThread().setName(m_oldName);
        }
    }

    private static void setRunning(boolean running) {
        m_isRunning = running;
    }

    private void updateGroupTree() {
        try {
            GUID domainId = new GUID(m_currentDomain.getId());
            GroupManager.saveGroupTree(m_currentGroupTree, domainId,
                    m_transaction, true);
        } catch (Throwable ex) {
            ServerLogger.log(this, ex);
        }
    }

    public ADSITaskResult getResult() {
        return resultCode;
    }

    protected DirectoryServer retrieveDirectoryServerForGroupAdTree(
            SemClientGroup groupAdTree,
            ArrayList<DirectoryServer> listDirectoryServer)
            throws ServerException {
        if (groupAdTree == null || listDirectoryServer == null) {
            return null;
        }

        DirectoryServer dirServer = LdapUtilsLegacy
                .retrieveDirectoryServerForGroupAdTree(groupAdTree,
                        listDirectoryServer);
        if (dirServer == null) {
            // Cannot found the matched directory server.
            return null;
        }

        // Set Directory Server's Ref Id if necessary
        if (setDirectoryServerRefId(dirServer, groupAdTree)) {
            updateGroupTree();
        }

        return dirServer;
    }

    protected boolean initDomainAndGroupTree(String domainId) {
        // Initial domain setting
        try {
            m_currentDomain = m_manager.getSemDomainObject(
                    new GUID(domainId), m_transaction);
        } catch (Exception ex) {
            ServerLogger.log(this, ex);
            ServerLogger.debugThreadWarning("ADSITask: "
                    + "Exception-> can't get domain! id=" + domainId);
            ServerLogger.debugThread(ex);
            m_systemRecord = createSystemLogForFailure(MessageFormat.format(
                    resource.getString("ADSITask.FailedRetriveDomain"),
                    domainId));
            return false;
        }
        if (m_currentDomain == null) {
            ServerLogger
                    .debugThreadWarning("ADSITask: Error-> Domain "
                            + "is null!! Domain ID=" + domainId);
            m_systemRecord = createSystemLogForFailure(MessageFormat.format(
                    resource.getString("ADSITask.FailedRetriveDomain"),
                    domainId));
            return false;
        }

        // Initial group tree setting
        ObjReference groupObj = m_currentDomain.getObjReference();
        try {
            m_currentGroupTree = m_manager.getSemClientGroupTreeObject(
                    new GUID(groupObj.getTargetId()), new GUID(domainId),
                    m_transaction);
        } catch (Exception ex) {
            ServerLogger.log(this, ex);
            ServerLogger.debugThread(ex);
            ServerLogger.debugThreadWarning("ADSITask: "
                    + "Error-> can't get group tree for domain name="
                    + m_currentDomain.getName() + ", id="
                    + m_currentDomain.getId());
            m_systemRecord = createSystemLogForFailure(MessageFormat.format(
                    resource.getString("ADSITask.FailedRetriveGroupTree"),
                    m_currentDomain.getName(), m_currentDomain.getId()));
            return false;
        }
        if (m_currentGroupTree == null) {
            ServerLogger.debugThreadWarning("ADSITask: "
                    + "Error-> Group tree is null! domain name="
                    + m_currentDomain.getName() + ", id="
                    + m_currentDomain.getId());
            m_systemRecord = createSystemLogForFailure(MessageFormat.format(
                    resource.getString("ADSITask.FailedRetriveGroupTree"),
                    m_currentDomain.getName(), m_currentDomain.getId()));
            return false;
        }
        return true;
    }

    /**
     * @param ouRoot
     *            The OrganizationalUnit corresponds to the node provided by
     *            currentGroupAdTree.
     * @param currentGroupAdTree
     *            The starting group for synchronization.
     * @return True if success or false if not.
     * @throws ServerException
     *             Wraps the contents of the thrown exception and rethrows it.
     */
    protected boolean syncADstructure(OrganizationalUnit ouRoot,
            SemClientGroup currentGroupAdTree) throws ServerException {

        /*
         * Locate the OrganizationalUnit that matches the root node (corresponds
         * to the selected node in Client Management tree.
         */
        ouRoot = locateCorrespondingOrganizationalUnit(ouRoot,
                currentGroupAdTree);
        if (ouRoot == null) {
            ServerLogger.debugThreadWarning("ADSITask>> syncADstructure>> "
                    + "Root OU is null, skip processing.");
            return false;
        }

        /*
         * Prune away the parent information to make this OrganizationalUnit
         * become the new root.
         */
        pruneParent(ouRoot);

        // OU's from file
        Hashtable<String, OrganizationalUnit> ouFromFileHash = new Hashtable<String, OrganizationalUnit>();
        composeOuHash(ouFromFileHash, ouRoot);

        // Group's from db
        Hashtable<String, SemClientGroup> groupFromDbHash = new Hashtable<String, SemClientGroup>();
        composeGroupHash(groupFromDbHash, currentGroupAdTree);
        groupIdParent.putAll(groupFromDbHash);

        // Sync the groups from db with the OU's from file
        boolean needUpdateGroupTree = false;
        {
            Enumeration<String> enum1 = groupFromDbHash.keys();
            while (enum1.hasMoreElements()) {
                String guidKeyFromDb = enum1.nextElement().toString();
                SemClientGroup groupFromDb = groupFromDbHash.get(guidKeyFromDb);

                if (ouFromFileHash != null
                        && ouFromFileHash.containsKey(guidKeyFromDb)) {
                    OrganizationalUnit ouFromFile = ouFromFileHash.get(guidKeyFromDb);
                    ServerLogger.debugThreadFine("ADSITask>> Found!"
                                    + " ou=" + ouFromFile.getOptName()
                                    + ", path=" + ouFromFile.getOptADsPath());

                    // Deal with RENAME
                    if (!groupFromDb.getName().equals(ouFromFile.getOptName())) {
                        ServerLogger.debugThreadFine("ADSITask>> "
                                + "syncDbGroup: Renamed!");
                        setChanged("<<<< Renamed group");
                        groupFromDb.setName(ouFromFile.getOptName());
                        needUpdateGroupTree = true;
                    }

                    if (!StringUtilities.isEqual(groupFromDb.getOptADsPath(),
                            ouFromFile.getOptADsPath())
                            || !StringUtilities.isEqual(
                                    groupFromDb.getOptDistinguishedName(),
                                    ouFromFile.getOptDistinguishedName())) {
                        ServerLogger.debugThreadFine("ADSITask>> "
                                + "syncDbGroup: Renamed!");
                        setChanged("<<<< LDAP properites updated");
                        groupFromDb.setOptADsPath(ouFromFile.getOptADsPath());
                        groupFromDb.setOptDistinguishedName(
                                ouFromFile.getOptDistinguishedName());
                        needUpdateGroupTree = true;
                    }

                    // Deal with MOVE
                    if (!moveGroup(groupFromDb, ouFromFile)) {
                        return false;
                    }
                    ouFromFileHash.remove(ouFromFile.getOptGuid());
                    // Drop the OU's parents up to the nearest one that already
                    // has a group in the db
                    for (OrganizationalUnit parent = (OrganizationalUnit) ouFromFile
                            .getParent(); parent != null
                            && !groupFromDbHash
                                    .containsKey(parent.getOptGuid()); parent = (OrganizationalUnit) parent
                                            .getParent()) {
                        ouFromFileHash.remove(parent.getOptGuid());
                    }
                } else {
                    ServerLogger.debugThreadFine("ADSITask>> "
                            + "syncDbGroup: Deleted!");
                    SemClientGroup groupParentFromDb = (SemClientGroup) groupFromDb
                            .getParent();
                    setChanged("<<<< removed group = " + groupFromDb.getName());
                    groupParentFromDb.removeSemClientGroup(groupFromDb);
                    deletedGroupsInLDAP.add(groupFromDb);

                    groupFromDb.setModifiedTime(TimeUtil.getServerTime());
                    groupParentFromDb
                            .setModifiedTime(TimeUtil.getServerTime());
                    needUpdateGroupTree = true;

                    // Remove the group id in the map as well
                    groupIdParent.remove(groupFromDb.getOptExtReferenceId());
                }

            }
        }

        // Create groups for the OU's from file that remain
        int ouFromFileCount = ouFromFileHash.size();

        if (ouFromFileCount > 0) {
            try {
                newCreateGroups(ouRoot, ouFromFileHash);
                needUpdateGroupTree = true;
            } catch (Exception ex) {
                ServerLogger.debugThread(ex);
                ServerLogger.log(this, ex);
                throw new ServerException(ex);
            }
        }

        if (needUpdateGroupTree) {
            updateGroupTree();

        }

        return true;
    }

    protected void syncOuData(Connection conn, File finalTxtFile,
            String groupIdList) {
        ResultSet rs = null;
        Statement stmt0 = null;
        PreparedStatement insertStmt = null;
        PreparedStatement updateStmt = null;
        PreparedStatement deleteStmt = null;
        BufferedReader reader = null;

        try {
            ArrayList<String> deletedClientHashes = new ArrayList<String>();
            if (DbHelper.isEmbedded()) {
                threshold = 250;
            }
            // insert pstmt
            String sqlStr1 = "insert into SEM_CLIENT "
                    + "(CLIENT_ID,DOMAIN_ID,GROUP_ID,GROUP_IS_OU,OU_GUID,"
                    + "POLICY_MODE,COMPUTER_ID,HARDWARE_KEY,COMPUTER_NAME,"
                    + "COMPUTER_DOMAIN_NAME,DESCRIPTION,USER_NAME, "
                    + "USER_NAME_2,FULL_NAME,USER_DOMAIN_NAME,HASH,"
                    + "PIN_MARK,EXTRA_FEATURE,CREATOR,CREATION_TIME,"
                    + "USN,TIME_STAMP,DELETED) values (?,?,?,?,?,?,?,?,?,?,"
                    + "?,?,?,?,?,?,?,?,?,?,?,?,?)";
            insertStmt = conn.prepareStatement(sqlStr1);

            // update pstmt
            String sqlStr2 = "update SEM_CLIENT set GROUP_ID=?,"
                    + "COMPUTER_NAME=?,COMPUTER_DOMAIN_NAME=?,DESCRIPTION=?,"
                    + "USER_NAME=?,USER_NAME_2=?,FULL_NAME=?,"
                    + "USER_DOMAIN_NAME=?,HASH=?,USN=?,TIME_STAMP=? "
                    + "where CLIENT_ID=CONVERT(CHAR(32),?)";
            updateStmt = conn.prepareStatement(sqlStr2);

            // delete (set DELETED=1) pstmt
            String sqlStr3 = "update SEM_CLIENT set USN=?,TIME_STAMP=?,"
                    + "DELETED=? where CLIENT_ID=CONVERT(CHAR(32),?)";
            deleteStmt = conn.prepareStatement(sqlStr3);

            long USN = DatabaseUtilities.getNextUSN();
            long t11 = System.currentTimeMillis();

            // select the existing OU accounts, sorted by OU_GUID
            String sqlStr0 = "select OU_GUID, CLIENT_ID, GROUP_ID, HARDWARE_KEY, "
                    + "COMPUTER_NAME, COMPUTER_DOMAIN_NAME,DESCRIPTION, USER_NAME, "
                    + "USER_NAME_2, FULL_NAME, USER_DOMAIN_NAME, HASH, EXTRA_FEATURE from "
                    + "SEM_CLIENT "
                    + "where group_is_ou = 1 and DELETED = 0 and GROUP_ID in ("
                    + groupIdList + ") " + "order by OU_GUID";

            stmt0 = conn.createStatement();
            rs = stmt0.executeQuery(sqlStr0);
            long t12 = System.currentTimeMillis();

            reader = new BufferedReader(
                    new InputStreamReader(new FileInputStream(finalTxtFile),
                            "UTF-8"));

            String[] line = getLineFromFile(reader);

            long t13 = System.currentTimeMillis();

            // for each OU GUID in file, find if it's in database,
            // if not, add to database, if yes and field changed, need update;
            // if in database SEM_CLIENT but not in file, need delete;
            String ouGuidFromDb = null, clientIdFromDb = null, groupIdFromDb = null, hardwareKeyFromDb = null, computerNameFromDb = null, computerDomainNameFromDb = null, descriptionFromDb = null, userNameFromDb = null, userName2FromDb = null, fullNameFromDb = null, userDomainNameFromDb = null, hashFromDb = null;
            boolean isLanSensor = false;
            boolean isInserted = false;
            int updateResult = 0;

            ArrayList<String> updatedOuGuidList = new ArrayList<String>();

            while (rs.next()) {
                ouGuidFromDb = rs.getString(1);
                clientIdFromDb = rs.getString(2);
                groupIdFromDb = rs.getString(3);
                hardwareKeyFromDb = rs.getString(4);
                if (hardwareKeyFromDb == null) {
                    hardwareKeyFromDb = "";
                }
                computerNameFromDb = rs.getString(5);
                if (computerNameFromDb == null) {
                    computerNameFromDb = "";
                }
                computerDomainNameFromDb = rs.getString(6);
                if (computerDomainNameFromDb == null) {
                    computerDomainNameFromDb = "";
                }
                descriptionFromDb = rs.getString(7);
                if (descriptionFromDb == null) {
                    descriptionFromDb = "";
                }
                userNameFromDb = rs.getString(8);
                if (userNameFromDb == null) {
                    userNameFromDb = "";
                }
                userName2FromDb = rs.getString(9);
                if (userName2FromDb == null) {
                    userName2FromDb = "";
                }
                fullNameFromDb = rs.getString(10);
                if (fullNameFromDb == null) {
                    fullNameFromDb = "";
                }
                userDomainNameFromDb = rs.getString(11);
                if (userDomainNameFromDb == null) {
                    userDomainNameFromDb = "";
                }
                hashFromDb = rs.getString(12);
                if (hashFromDb == null) {
                    hashFromDb = "";
                }
                isLanSensor = rs.getInt(13) == 1 ? true : false;
                isInserted = insertOuData(line, USN, ouGuidFromDb, insertStmt);

                while (isInserted) {
                    line = getLineFromFile(reader);
                    isInserted = insertOuData(line, USN, ouGuidFromDb, insertStmt);
                }

                if (line == null) {
                    // delete
                    deleteOuData(USN, ouGuidFromDb, deleteStmt, clientIdFromDb);
                    deletedClientHashes.add(hashFromDb);
                    if (isLanSensor) {
                        AgentManager.deleteLanDeviceTableRecords(conn,
                                hashFromDb, true, USN);
                    }
                    continue;
                }

                updateResult = updateOuData(line, USN, ouGuidFromDb, updateStmt,
                        groupIdFromDb, clientIdFromDb, hardwareKeyFromDb,
                        computerNameFromDb, computerDomainNameFromDb,
                        descriptionFromDb, userNameFromDb, userName2FromDb,
                        fullNameFromDb, userDomainNameFromDb, hashFromDb);

                if (updateResult >= SUCCESS) {
                    if (updateResult >= SUCCESS_FIELD_CHANGED) {
                        updatedOuGuidList.add(ouGuidFromDb);
                    }

                    line = getLineFromFile(reader);
                } else {
                    deleteOuData(line, USN, ouGuidFromDb, deleteStmt, clientIdFromDb);
                    deletedClientHashes.add(hashFromDb);
                    if (isLanSensor) {
                        AgentManager.deleteLanDeviceTableRecords(conn,
                                hashFromDb, true, USN);
                    }
                }
            }

            while (line != null) {
                // insert
                ouGuidFromDb = "0000";
                insertOuData(line, USN, ouGuidFromDb, insertStmt);

                line = getLineFromFile(reader);
            }

            long t14 = System.currentTimeMillis();

            if (insertCounter > 0) {
                insertStmt.executeBatch();
                insertCounter = 0;
            }

            long t15 = System.currentTimeMillis();

            if (updateCounter > 0) {
                updateStmt.executeBatch();
                updateCounter = 0;
            }

            long t16 = System.currentTimeMillis();

            if (deleteCounter > 0) {
                deleteStmt.executeBatch();
                deleteCounter = 0;
            }

            updateCopiedOuEntries(updatedOuGuidList);

            long t17 = System.currentTimeMillis();

            AgentTableHandler.updateClientUsnWithHash(conn, deletedClientHashes);

            ServerLogger.debugThreadFine("Get query ResultSet cost: "
                    + (t12 - t11));
            ServerLogger.debugThreadFine("Read pre-sorted txt file "
                    + "to memory cost: " + (t13 - t12));
            ServerLogger.debugThreadFine("Insert/update/delete totally "
                    + "cost: " + (t14 - t13));
            ServerLogger.debugThreadFine("Insert rest records "
                    + "cost: " + (t15 - t14));
            ServerLogger.debugThreadFine("Update rest records "
                    + "cost: " + (t16 - t15));
            ServerLogger.debugThreadFine("Delete rest records "
                    + "cost: " + (t17 - t16));

        } catch (RuntimeException ex) {
            ServerLogger.log(this, ex);
            return;
        } catch (Exception ex) {
            ServerLogger.log(this, ex);
            return;
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (Exception ex1) {
                // reader close exception, can ignore safely.
            }
            DatabaseUtilities.closeResultSet(rs);
            DatabaseUtilities.closeStatement(stmt0);
            DatabaseUtilities.closeStatement(insertStmt);
            DatabaseUtilities.closeStatement(updateStmt);
            DatabaseUtilities.closeStatement(deleteStmt);
        }
    }

    private ServerSystemLogRecord createSystemLogForSuccess() {
        return new ServerSystemLogRecord(null,
                265,
                resource.getString("ADSITask.Finished"), -1, -1);
    }

    private ServerSystemLogRecord createSystemLogForFailure(String msg) {
        return new ServerSystemLogRecord(null,
                266, msg, -1, -1);
    }

    private void writeStartedSysLog() {
        ServerLogger.debugThreadFine("ADSITask: record a system log "
                + "for starting importing.");
        ServerSystemLogRecord systemRecord = new ServerSystemLogRecord(null,
                264,
                resource.getString("ADSITask.Started"), -1, -1);
        ServerLogger.log(systemRecord);
        this.m_needImport = true;
    }

    /**
     * Check for group, domain or root level synchronization
     *
     * @return true if there was not an error; false otherwise
     * @throws ServerException
     */
    private boolean checkADSI() throws ServerException {
        ArrayList<DirectoryServer> listDirectoryServer = null;

        m_transaction = m_manager.startTransaction();
        boolean ok = true;
        try {
            SemConfigRoot root = m_manager.getSemConfigRootObject(m_transaction);

            try {
                if (isIgnoreSchedule()) {
                    listDirectoryServer = DirectoryServerUtility
                            .retrieveDirectoryServerList(m_transaction, null);
                } else {
                    String localServerId = ScmProperties.getServerId();
                    listDirectoryServer = DirectoryServerUtility
                            .retrieveDirectoryServerList(m_transaction,
                                    localServerId);
                }
            } catch (Throwable ex) {
                ServerLogger.log(this, ex);
                throw ex;
            }

            if (listDirectoryServer == null
                    || listDirectoryServer.size() < 1) {
                ServerLogger.debugThreadInfo("ADSITask>> checkADSI: "
                        + "no Directory Server settting found!");
                return true;
            }

            if (m_groupId != null && m_groupId.length() >= 1) {
                ServerLogger.debugThreadFine("ADSITask>> checkADSI: "
                        + "Check one group=" + m_groupId + ", domain="
                        + m_domainId);
                ok = ImportOU(this.m_groupId, this.m_domainId,
                        listDirectoryServer);
            } else {
                ServerLogger.debugThreadFine("ADSITask>> checkADSI: "
                        + "Check all domains");
                ok = checkDomains(root, listDirectoryServer);
            }
        } catch (Throwable ex) {
            ServerLogger.debugThreadWarning("ADSITask>> checkADSI: "
                    + "Error...");
            ServerLogger.debugThread(ex);
            ServerLogger.log(this, ex);
            ok = false;
            this.m_systemRecord = createSystemLogForFailure(ex.getMessage());
            m_manager.rollbackTransaction(m_transaction);
            m_transaction = null;
            return ok;
        } finally {
            if (m_transaction != null) {
                m_manager.commitTransaction(m_transaction);
            }
            m_currentDomain = null;
            m_currentGroupAdTree = null;
            m_currentGroupTree = null;
        }
        return ok;
    }

    /**
     * Single Organizational Unit synchronization
     *
     * @param groupId
     *            ID of Organizational Unit to synchronize
     * @param domainId
     *            ID of Organizational Unit's domain
     * @param listDirectoryServer
     *            The list of configured directory servers
     * @return true if there was no error; false otherwise
     * @throws ServerException
     *             if an error occurred; the exception wraps the contents of the
     *             thrown exception and rethrows it
     */
    private boolean ImportOU(String groupId, String domainId,
            ArrayList<DirectoryServer> listDirectoryServer)
            throws ServerException {
        if (!initDomainAndGroupTree(domainId)) {
            return false;
        }

        m_currentGroupAdTree = GroupManager.retrieveGroupById(m_currentGroupTree, groupId);
        if (m_currentGroupAdTree == null) {
            ServerLogger.debugThreadWarning("ADSITask>> "
                    + "ImportOU: Error-> failed to retrieve group=" + groupId);
            m_systemRecord = createSystemLogForFailure(MessageFormat.format(
                    resource.getString("ADSITask.FailedRetriveGroup"), groupId,
                    domainId));
            return false;
        }

        int groupType = SemClientGroup.NATIVE;
        Integer type = m_currentGroupAdTree.getOptType();
        if (type != null) {
            groupType = type.intValue();
        }
        if ((groupType != SemClientGroup.ADTREE.intValue())
                && (groupType != SemClientGroup.ADNODE.intValue())) {
            ServerLogger.debugThreadFine("ADSITask>> "
                    + "ImportOU: Error-> NOT ADTREE or ADNOTE group!"
                    + " group name=" + m_currentGroupAdTree.getName() + ", id="
                    + groupId + ", type="
                    + m_currentGroupAdTree.getOptType());
            return true;
        }

        String path = m_currentGroupAdTree.getOptADsPath();
        path = (path != null) ? path.trim() : "";
        if (path.length() < 1) {
            ServerLogger.debugThreadFine("ADSITask>> "
                    + "ImportOU: Error-> ADsPath is invalid!"
                    + " group name=" + m_currentGroupAdTree.getName() + ", id="
                    + groupId);
            return false;
        }

        // only check the ADTREE that has a AD server assigned to it
        DirectoryServer ds = retrieveDirectoryServerForGroupAdTree(m_currentGroupAdTree, listDirectoryServer);
        if (ds == null) {
            ServerLogger.debugThreadWarning("ADSITask>> "
                    + "ImportOU: Error-> No DirectoryServer for "
                    + "group name=" + m_currentGroupAdTree.getName()
                    + ", group id=" + m_currentGroupAdTree.getId()
                    + ", domain name=" + m_currentDomain.getName()
                    + ", domain id=" + m_currentDomain.getId());
            return false;
        }

        // this ADTree will be sync now
        writeStartedSysLog();

        return syncAdTreeGroup(ds);
    }

    private void getAdTreeGroups(ArrayList<SemClientGroup> listAdTreeGroups,
            SemClientGroup parent) {
        if (parent == null) {
            return;
        }

        // No need to go deeply in the ADTREE level's group
        if ((parent.getOptType() != null)
                && ((parent.getOptType().intValue() == SemClientGroup.ADTREE
                        .intValue()) || (parent.getOptType()
                                .intValue() == SemClientGroup.ADNODE.intValue()))) {
            return;
        }

        for (int i = 0; i < parent.getSemClientGroupCount(); i++) {
            SemClientGroup group = parent.getSemClientGroup(i);
            if (group.getOptType() == null) {
                continue;
            }

            if (group.getOptType().intValue() == SemClientGroup.ADTREE
                    .intValue()) {
                String path = group.getOptADsPath();
                path = (path != null) ? path.trim() : "";
                if (path.length() >= 1) {
                    // find a ADTREE group
                    listAdTreeGroups.add(group);
                }
                continue;
            }

            if (group.getOptType().intValue() == SemClientGroup.ADNODE
                    .intValue()) {
                // No need to go deeply in the ADNODE group
                continue;
            }

            getAdTreeGroups(listAdTreeGroups, group);
        }
    }

    private boolean setDirectoryServerRefId(DirectoryServer dirServer,
            SemClientGroup groupAdTree) {
        if (dirServer != null) {

            String dirServerGuild = dirServer.getOptGuid();

            // Check if we need to change directory server id.

            if ((!StringUtilities.isEmpty(dirServerGuild))
                    && (!dirServerGuild
                            .equals(groupAdTree.getOptDirectoryServerRefId()))) {
                groupAdTree.setOptDirectoryServerRefId(dirServerGuild);
                ServerLogger.debugThreadInfo("Group [id=" + groupAdTree.getId()
                        + ",name=" + groupAdTree.getName()
                        + "]'s DirectoryServerRefId has been "
                        + "changed to " + dirServerGuild);
                return true;
            }

        }
        return false;
    }

    private boolean checkDomains(SemConfigRoot root,
            ArrayList<DirectoryServer> listDirectoryServer)
            throws ServerException {
        SemDomainArray ssa = root.getSemDomainArray();
        int count = ssa.getObjReferenceCount();
        ArrayList<SemClientGroup> listAdTreeGroups = null;
        boolean allSynced = true;

        for (int i = 0; i < count; i++) {
            m_currentDomain = null;
            m_currentGroupTree = null;

            listAdTreeGroups = new ArrayList<SemClientGroup>();

            ObjReference domainObj = ssa.getObjReference(i);
            String domainId = domainObj.getTargetId();
            if (!initDomainAndGroupTree(domainId)) {
                continue;
            }

            // Try to only get the ADTREE Group
            SemClientGroup rootGroup = m_currentGroupTree.getSemClientGroup();
            getAdTreeGroups(listAdTreeGroups, rootGroup);
            if ((listAdTreeGroups == null) || (listAdTreeGroups.size() < 1)) {
                // can not find any ADTREE group
                ServerLogger.debugThreadInfo("ADSITask: "
                        + "No ADTREE Group in domain name="
                        + m_currentDomain.getName() + ", id="
                        + m_currentDomain.getId());
                continue;
            }

            // Finally, have some ADTREE Group to import now
            if (!this.m_needImport) {
                writeStartedSysLog();
            }

            if (!checkEachDomain(listAdTreeGroups, listDirectoryServer)) {
                allSynced = false;
            }
        }
        return allSynced;
    }

    private boolean checkEachDomain(ArrayList<SemClientGroup> listAdTreeGroups,
            ArrayList<DirectoryServer> listDirectoryServer)
            throws ServerException {
        int count = listAdTreeGroups.size();
        ServerLogger.debugThreadFine("ADSITask>> checkEachDomain: "
                + "ADTREE group count=" + count + ", domain name="
                + m_currentDomain.getName() + ", id="
                + m_currentDomain.getId());
        DirectoryServer ds = null;
        boolean allSynced = true;
        for (int i = 0; i < count; i++) {
            m_currentGroupAdTree = listAdTreeGroups.get(i);
            ds = retrieveDirectoryServerForGroupAdTree(m_currentGroupAdTree, listDirectoryServer);
            if (ds == null) {
                ServerLogger.debugThreadInfo("ADSITask: "
                        + "No DirectoryServer for group name="
                        + m_currentGroupAdTree.getName() + ", group id="
                        + m_currentGroupAdTree.getId() + ", domain name="
                        + m_currentDomain.getName() + ", domain id="
                        + m_currentDomain.getId());
                continue;
            }

            if (!syncAdTreeGroup(ds)) {
                allSynced = false;
                continue;
            }
        }
        return allSynced;
    }

    String calculateBase(DirectoryServer ds, SemClientGroup currentGroup) {

        String base = null;

        //The AD-path in the group is like this:
        //LDAP://DC=corp,DC=example/DC=corp,DC=example/OU=Sales,OU=Group 1/OU=Nested OU
        LdapPath ldapPath = new LdapPath(currentGroup.getOptADsPath());
        ldapPath.parse();

        String dnPart = ldapPath.getPartDN();

        // The base here need to be with the base dn of directory server
        if (ds.getOptBaseDN() != null) {
            if (ds.getOptBaseDN().compareToIgnoreCase(dnPart) == 0) {
                base = "";
            } else {
                int baseIndex = dnPart.toLowerCase().indexOf(ds.getOptBaseDN().toLowerCase());
                base = baseIndex > 0 ? dnPart.substring(0, baseIndex - 1) : dnPart;
            }
        } else {
            //If baseDN is null, then use the DN part of the path
            base = dnPart;
        }
        if (base == null) {
            base = "";
        }
        return base;
    }

    private boolean syncAdTreeGroup(DirectoryServer ds) throws ServerException {
        if (ds == null) {
            return false;
        }

        String ldapAddress = LdapUtils.getLdapAddress(ds);

        String base = m_currentGroupAdTree.getOptDistinguishedName();

        if (base == null) {
            base = calculateBase(ds, m_currentGroupAdTree);
        }

        String dirServerGuid = m_currentGroupAdTree
                .getOptDirectoryServerRefId();
        // compatible with ADTREE group created by manual.
        if (dirServerGuid == null) {
            dirServerGuid = ds.getOptGuid();
        }

        String ouGuid = m_currentGroupAdTree.getOptExtReferenceId();

        long curTime = System.currentTimeMillis();
        String filePrefixPath = ScmProperties.getDataRoot() + File.separator
                + curTime;

        long t1 = System.currentTimeMillis();

        OrganizationalUnit ouRoot = null;
        try {
            ServerLogger.debugThreadFine("ADSITask>> syncAdTreeGroup:"
                    + " url=" + ldapAddress + ", base=" + base);

            LdapValueObject ldapVO = LdapValueObject.newInstance(ds);
            ldapVO.setBaseDN(base);
            ldapVO.setDirectoryServerId(dirServerGuid);
            LdapManager lm = LdapManager.newInstance(ldapVO);
            ouRoot = NativeCall.getOrganization(lm, ouGuid, filePrefixPath, 1,
                    m_queryId, dirServerGuid);
            if (!lm.isOK()) {
                m_systemRecord = createSystemLogForFailure(
                        MessageFormat.format(
                                resource.getString("ADSITask.LDAPError"),
                                lm.getErrorMsg(), lm.getErrorCode(),
                                Integer.toHexString(lm.getErrorCode())));
                ServerLogger.debugThreadWarning("ADSITask>> "
                        + "syncAdTreeGroup: Error-> LDAP query error!"
                        + " error code=" + lm.getErrorCode() + "(0x"
                        + Integer.toHexString(lm.getErrorCode())
                        + "), error msg=" + lm.getErrorMsg());

                return false;
            }
            ignoredDNs.addAll(lm.getIgnoredDNs());
        } catch (Throwable ex) {
            ServerLogger.debugThreadWarning("ADSITask>> "
                    + "syncAdTreeGroup: Exception during LDAP query...");
            ServerLogger.debugThread(ex);
            ServerLogger.log(this, ex);
        }
        if (ouRoot == null) {
            ServerLogger.debugThreadWarning("ADSITask>> "
                    + "syncAdTreeGroup: Failed to retrieve " + base
                    + " for group name=" + m_currentGroupAdTree.getName()
                    + ", group id=" + m_currentGroupAdTree.getId()
                    + ", domain name=" + m_currentDomain.getName()
                    + ", domain id=" + m_currentDomain.getId());
            return false;
        }

        long t2 = System.currentTimeMillis();
        ServerLogger.debugThreadFine("Get XML and txt file cost: " + (t2 - t1));

        if (!syncADstructure(ouRoot, m_currentGroupAdTree)) {
            Utility.delete(new File(filePrefixPath + ".txt"));
            return false;
        }

        if (m_transaction != null) {
            m_manager.commitTransaction(m_transaction);
            m_transaction = null;
        }

        long t3 = System.currentTimeMillis();
        ServerLogger.debugThreadFine("SyncADStructure cost: "
                + (t3 - t2));

        StringBuffer groupIdList = new StringBuffer("'"
                + m_currentGroupAdTree.getId() + "'");

        /*
         * Deleted groups must be included, otherwise, cannot update the 'Last
         * Update' information in accounts that were in deleted groups
         */
        getSemGroupListIncludingDeletedGroups(groupIdList, m_currentGroupAdTree);

        File presortedTxtFile = new File(filePrefixPath + ".txt");
        if (presortedTxtFile.exists()) {
            Connection conn = null;
            try {
                conn = DatabaseUtilities.getDefaultDatabaseConnection();
                syncOuData(conn, presortedTxtFile, groupIdList.toString());

                long t4 = System.currentTimeMillis();
                ServerLogger.debugThreadFine("SyncOUdata cost: "
                        + (t4 - t3));

                updateClientInfo(conn, groupIdList);

                String domainID = null;
                if (m_currentDomain != null) {
                    domainID = m_currentDomain.getId();
                }
                AgentTableHandler
                        .deleteCompIdsFromGupListWithOutOfSyncDeletionFlag(
                                conn, domainID);
            } catch (Exception ex) {
                ServerLogger.debugThread(ex);
                ServerLogger.log(this, ex);
            } finally {
                Utility.delete(presortedTxtFile);
                DatabaseUtilities.closeConnection(conn);
            }
        }

        return true;
    }

    private void updateClientInfo(Connection conn, StringBuffer groupIdList)
            throws ServerException {
        int groupLength = 35;
        int groupAccount = (groupIdList.length() + 1) / 35;
        boolean formated = groupAccount * groupLength == groupIdList.length()
                + 1 ? true : false;
        int currentPosition = 0;
        int endPosition = 0;
        int actualAccount = 0;

        ServerLogger.debugThreadFine("Process group IDs, total group: "
                + groupAccount + ", Divisible:" + formated + ", endPosition:"
                + (groupIdList.length() - 1));

        try {
            updateClientInfoOneTime(conn, groupIdList);
        } catch (ServerException e) {
            while (currentPosition < groupIdList.length()) {
                endPosition = currentPosition
                        + (MAX_GROUP_ACCOUNT_ONETIME * groupLength) - 1;
                if (endPosition > groupIdList.length()) {
                    endPosition = groupIdList.length();
                }
                actualAccount = (endPosition - currentPosition + 1)
                        / groupLength;
                ServerLogger.debugThreadFine("Process group IDs, "
                        + "begin position:" + currentPosition
                        + ", end position:" + endPosition + ", account:"
                        + actualAccount);
                StringBuffer subGroupIdList = new StringBuffer(groupIdList
                        .substring(currentPosition, endPosition));

                updateClientInfoOneTime(conn, subGroupIdList);
                currentPosition = endPosition + 1;
            }
        }
    }

    private ArrayList<String> retrieveClientHashesBeforeDelete(Connection conn,
            String sqlWhereCluse) {
        ResultSet rs = null;
        Statement stmt = null;
        ArrayList<String> deletedClientHashes = new ArrayList<String>();

        try {
            String sqlStr0 = "select CLIENT_ID, GROUP_ID, HARDWARE_KEY, "
                    + "COMPUTER_NAME, COMPUTER_DOMAIN_NAME,USER_NAME, "
                    + "USER_DOMAIN_NAME, HASH,POLICY_MODE from SEM_CLIENT ";
            stmt = conn.createStatement();
            rs = stmt.executeQuery(sqlStr0
                    + (sqlWhereCluse == null ? "" : sqlWhereCluse));
            while (rs.next()) {
                String clientId = rs.getString(1);
                String computerName = rs.getString(4);
                computerName = (computerName == null ? "" : computerName);
                String computerDomainName = rs.getString(5);
                computerDomainName = (computerDomainName == null ? "" : computerDomainName);
                String userName = rs.getString(6);
                userName = (userName == null ? "" : userName);
                String userDomainName = rs.getString(7);
                userDomainName = (userDomainName == null ? "" : userDomainName);
                String hash = rs.getString(8);
                int policyMode = rs.getInt(9);

                if (hash != null && hash.length() > 0) {
                    ServerLogger.debugThreadFine("Client_ID:" + clientId
                            + ", computerName:" + computerName
                            + ", computerDomainName:" + computerDomainName
                            + ", hash:" + hash + ", policyMode:" + policyMode
                            + ", will be deleted because there is duplicate client at AD group.");
                    deletedClientHashes.add(hash);
                }
            }
        } catch (Exception ex) {
            ServerLogger.log(this, ex);
        } finally {
            DatabaseUtilities.closeResultSet(rs);
            DatabaseUtilities.closeStatement(stmt);
        }

        return deletedClientHashes;
    }

    private void updateClientInfoOneTime(Connection conn,
            StringBuffer groupIdList) throws ServerException {

        int deadLockRetryCount = 0;
        boolean needToRetry = false;

        do {
            deadLockRetryCount++;
            needToRetry = false;

            Statement stmt4 = null;
            Statement stmt5 = null;
            Statement stmt6 = null;
            Boolean autoCommitValue = null;
            try {
                long t4 = System.currentTimeMillis();
                autoCommitValue = conn.getAutoCommit();
                conn.setAutoCommit(false);
                ServerLogger.debugThreadInfo("updateClientInfoOneTime>> "
                        + "Setting autoCommit=false. Initial autoCommitValue: "
                        + autoCommitValue + ", startTime: " + t4);

                // update non-pinned user record according to the policy
                // mode=0 (user)
                String strSql4Where = " where PIN_MARK = 0 and GROUP_IS_OU = 0 and POLICY_MODE = 0 and DELETED = 0 and DOMAIN_ID = '"
                        + m_currentDomain.getId() + "' and ";
                if (ScmProperties.getDBChangeCase()) {
                    strSql4Where = strSql4Where
                            + "upper(USER_NAME + '/' + USER_DOMAIN_NAME) in "
                            + "(select upper(USER_NAME + '/' + USER_DOMAIN_NAME) from ";
                } else {
                    strSql4Where = strSql4Where
                            + "USER_NAME + '/' + USER_DOMAIN_NAME in "
                            + "(select USER_NAME + '/' + USER_DOMAIN_NAME from ";
                }
                strSql4Where = strSql4Where
                        + "Sem_Client where GROUP_IS_OU = 1 and POLICY_MODE = 0 and "
                        + "DELETED = 0 and DOMAIN_ID = '"
                        + m_currentDomain.getId() + "' and GROUP_ID in ("
                        + groupIdList.toString() + "))";
                String strSql4 = "update Sem_Client set USN = "
                        + DatabaseUtilities.getNextUSN() + ", TIME_STAMP = "
                        + TimeUtil.getServerTime() + ", DELETED = 1";
                ArrayList<String> deletedHashes = retrieveClientHashesBeforeDelete(
                        conn, strSql4Where);
                stmt4 = conn.createStatement();
                stmt4.executeUpdate(strSql4 + strSql4Where);
                AgentTableHandler.updateClientUsnWithHash(conn, deletedHashes);
                long t5 = System.currentTimeMillis();

                // update non-pinned computer record according to the policy
                // mode=1 (computer)
                String strSql5Where = " where PIN_MARK = 0 and GROUP_IS_OU = 0 and POLICY_MODE = 1 and DELETED = 0 and DOMAIN_ID = '"
                        + m_currentDomain.getId() + "' and ";
                if (ScmProperties.getDBChangeCase()) {
                    strSql5Where = strSql5Where
                            + "upper(COMPUTER_NAME + '/' + COMPUTER_DOMAIN_NAME) in "
                            + "(select upper(COMPUTER_NAME + '/' + COMPUTER_DOMAIN_NAME) from ";
                } else {
                    strSql5Where = strSql5Where
                            + "COMPUTER_NAME + '/' + COMPUTER_DOMAIN_NAME in "
                            + "(select COMPUTER_NAME + '/' + COMPUTER_DOMAIN_NAME from ";
                }
                strSql5Where = strSql5Where
                        + "Sem_Client where GROUP_IS_OU = 1 and POLICY_MODE = 1 and "
                        + "DELETED = 0 and DOMAIN_ID = '"
                        + m_currentDomain.getId() + "' and GROUP_ID in ("
                        + groupIdList.toString() + "))";
                String strSql5 = "update Sem_Client set USN = "
                        + DatabaseUtilities.getNextUSN() + ", TIME_STAMP = "
                        + TimeUtil.getServerTime() + ", DELETED = 1";
                deletedHashes = retrieveClientHashesBeforeDelete(conn,
                        strSql5Where);
                stmt5 = conn.createStatement();
                stmt5.executeUpdate(strSql5 + strSql5Where);
                AgentTableHandler.updateClientUsnWithHash(conn, deletedHashes);
                long t6 = System.currentTimeMillis();

                // update info of pinned user&computer record (according to the
                // hash); the target table alias syntax differs per database
                String strSql6 = null;
                if (DbHelper.isEmbedded()) {
                    strSql6 = "update Sem_Client as s1 set "
                            + "s1.COMPUTER_NAME = s2.COMPUTER_NAME,";
                } else if (DbHelper.isSQLServer()) {
                    strSql6 = "update s1 set "
                            + "s1.COMPUTER_NAME = s2.COMPUTER_NAME,";
                }

                strSql6 = strSql6
                        + "s1.COMPUTER_DOMAIN_NAME = s2.COMPUTER_DOMAIN_NAME,"
                        + "s1.DESCRIPTION = s2.DESCRIPTION,"
                        + "s1.USER_NAME = s2.USER_NAME,"
                        + "s1.USER_DOMAIN_NAME = s2.USER_DOMAIN_NAME,"
                        + "s1.FULL_NAME = s2.FULL_NAME,s1.HASH = s2.HASH "
                        + "from Sem_Client s1, Sem_Client s2 "
                        + "where s1.PIN_MARK = 1 and s1.GROUP_IS_OU = 0 and s1.GROUP_ID in ("
                        + groupIdList.toString() + ") and "
                        + "s1.OU_GUID = s2.OU_GUID and s2.GROUP_IS_OU = 1 and "
                        + "s1.HASH <> s2.HASH and s2.GROUP_IS_OU = 1 ";

                stmt6 = conn.createStatement();
                stmt6.executeUpdate(strSql6);

                conn.commit();
                long t7 = System.currentTimeMillis();

                ServerLogger.debugThreadFine("updateClientInfoOneTime>> "
                        + "Successfully completed. " + "Delete non-pinned user "
                        + "cost: " + (t5 - t4)
                        + "(ms), Delete non-pinned computer " + "cost: "
                        + (t6 - t5) + "(ms), Update pinned user/computer "
                        + "cost: " + (t7 - t6) + "(ms)");
            } catch (Throwable th) {
                try {
                    conn.rollback();
                    ServerLogger
                            .debugThreadFine("updateClientInfoOneTime>> "
                                    + "Transaction failed. Rollback success. Checking for deadlock for retrying...");

                    if (DatabaseUtilities
                            .checkDeadlockSQLException(
                                    th,
                                    "ADSITask> updateClientInfoOneTime>> If deadlock is detected, system will retry.")) {

                        needToRetry = deadLockRetryCount < DEADLOCK_MAX_RETRY_COUNT;

                        String retryMessage = "Tried '" + deadLockRetryCount
                                + "' out of (" + DEADLOCK_MAX_RETRY_COUNT + ")";
                        retryMessage += deadLockRetryCount < DEADLOCK_MAX_RETRY_COUNT ? ", retrying..."
                                : " Maximum retry count ("
                                        + DEADLOCK_MAX_RETRY_COUNT
                                        + ") has reached.";

                        if (needToRetry) {
                            ServerLogger.debugThreadFine(
                                    "updateClientInfoOneTime>> "
                                            + "Transaction failed.  Deadlock detected. "
                                            + retryMessage + "\n Exception: "
                                            + th.getMessage());
                        } else {
                            ServerLogger.debugThreadSevere(
                                    "updateClientInfoOneTime>> "
                                            + "Transaction failed.  Deadlock detected. "
                                            + retryMessage);
                            ServerLogger.log(th);
                        }
                    }
                } catch (SQLException sqle) {
                    // Rollback failed.
                    ServerLogger.debugThreadSevere(
                            "updateClientInfoOneTime>> "
                                    + "Exception while trying to rollback: "
                                    + sqle.getMessage());
                    ServerLogger.log(sqle);
                }

                if (!needToRetry) {
                    // Wrap this in a ServerException so it can be handled by
                    // up-stream logic as expected.
                    throw new ServerException(th);
                }
            } finally {
                if (autoCommitValue != null) {
                    try {
                        conn.setAutoCommit(autoCommitValue);
                    } catch (SQLException sqle) {
                        // Error setting the autocommit value back to the
                        // original/expected value.
                        ServerLogger.debugThreadSevere(
                                "updateClientInfoOneTime>> "
                                        + "Error while resetting autoCommit value. Exception: "
                                        + sqle.getMessage());
                        ServerLogger.log(sqle);
                    }
                }

                DatabaseUtilities.closeStatement(stmt4);
                DatabaseUtilities.closeStatement(stmt5);
                DatabaseUtilities.closeStatement(stmt6);
            }
        } while (needToRetry);
    }

    private boolean moveGroup(SemClientGroup group, OrganizationalUnit ou) {
        if (SemClientGroup.ADTREE.equals(group.getOptType())) {
            // the ADTREE don't need to be moved at all
            return true;
        }

        SemClientGroup groupParent = (SemClientGroup) group.getParent();
        OrganizationalUnit ouParent = (OrganizationalUnit) ou.getParent();
        updateOuGuid(ouParent);
        if (ouParent == null || ouParent.getOptGuid() == null
                || ouParent.getOptGuid().equals(
                        groupParent.getOptExtReferenceId())) {
            return true;
        }
        ServerLogger.debugThreadFine("ADSITask>> "
                + "moveGroup: Moved in LDAP!!");

        SemClientGroup groupParentNew = createParentGroupForOU(ou, false);

        if (groupParentNew == null) {
            ServerLogger.debugThreadWarning("ADSITask>> "
                    + "moveGroup: Error-> failed to retrieve "
                    + "or create new parent group!");
            return false;
        }

        setChanged("<<<< moved goup = " + group.getName());
        groupParent.removeSemClientGroup(group);
        groupParentNew.addSemClientGroup(group);

        group.setModifiedTime(TimeUtil.getServerTime());
        groupParent.setModifiedTime(TimeUtil.getServerTime());
        groupParentNew.setModifiedTime(TimeUtil.getServerTime());
        ServerLogger.debugThreadFine("ADSITask>> moveGroup: "
                + "new parent group=" + groupParentNew.getName() + ", id="
                + groupParentNew.getId() + ", path="
                + groupParentNew.getOptADsPath());
        return true;
    }

    private SemClientGroup createParentGroupForOU(OrganizationalUnit ou,
            boolean includeOU) {
        SemClientGroup group = null;
        ArrayList<OrganizationalUnit> listOUs = new ArrayList<OrganizationalUnit>();

        if (includeOU) {
            listOUs.add(ou);
        }

        for (OrganizationalUnit ouParent = (OrganizationalUnit) ou.getParent(); ouParent != null; ouParent = (OrganizationalUnit) ouParent
                .getParent()) {
            group = groupIdParent.get(ouParent.getOptGuid());
            if (group != null) {
                break;
            }
            listOUs.add(ouParent);
        }
        if (group != null) {
            ServerLogger.debugThreadFine("ADSITask>> createParentGroupForOU: "
                    + "found parent group name=" + group.getName()
                    + ", group id=" + group.getId()
                    + ", group OID="
                    + (group.getOptExtReferenceId() == null ? "" : group
                            .getOptExtReferenceId()) + ", group AdsPath="
                    + group.getOptADsPath() + ", ou AdsPath="
                    + ou.getOptADsPath());
        }

        int size = listOUs.size();
        for (int i = size - 1; i >= 0; i--) {
            OrganizationalUnit ouParent = listOUs.get(i);
            updateOuGuid(ouParent);

            try {
                GUID transaction = m_manager.startTransaction();

                setChanged("<<<< added group =" + ouParent.getOptName());

                try {
                    group = GroupManager.createGroup(ouParent.getOptName(),
                            group, SemClientGroup.ADNODE,
                            ouParent.getOptName(), ouParent.getOptADsPath(),
                            ouParent.getOptGuid(), new GUID(m_currentDomain
                                    .getId()), transaction, null, true, false);
                } catch (Exception e) {
                    if (transaction != null) {
                        m_manager.rollbackTransaction(transaction);
                    }

                    throw e;
                }

                group.setOptDistinguishedName(ouParent
                        .getOptDistinguishedName());
                groupIdParent.put(group.getOptExtReferenceId(), group);
                m_manager.commitTransaction(transaction);
            } catch (Exception ex) {
                ServerLogger.debugThread(ex);
                ServerLogger.debugThreadWarning("ADSITask>> "
                        + "createParentGroupForOU: "
                        + "Error-> failed to create group "
                        + ouParent.getOptName() + " in group name="
                        + group.getName() + ", group id=" + group.getId()
                        + ", domain name=" + m_currentDomain.getName()
                        + ", domain id=" + m_currentDomain.getId());
                ServerLogger.log(this, ex);
                return null;
            }

            ServerLogger.debugThreadFine("ADSITask>> createParentGroupForOU: "
                    + "new group name=" + group.getName() + ", group id="
                    + group.getId() + ", group OID="
                    + (group.getOptExtReferenceId() == null ? "" : group
                            .getOptExtReferenceId()) + ", group AdsPath="
                    + group.getOptADsPath() + ", domain name="
                    + m_currentDomain.getName() + ", domain id="
                    + m_currentDomain.getId());
        }

        return group;
    }

    private void updateOuGuid(OrganizationalUnit ou) {
        if (ou == null) {
            return;
        }
        if ((ou.getOptGuid() == null) || ou.getOptGuid().length() < 1) {
            ou.setOptGuid(LdapPath.generateGuidByLdapPathAndName(ou
                    .getOptADsPath(), null));
        }
    }

    private void setChanged(String msg) {
        if ((msg == null) || (msg.length() <= 0)) {
            return;
        }

        ServerLogger.debugThreadFine(msg);
    }

    private void composeOuHash(Hashtable<String, OrganizationalUnit> ouHash,
            OrganizationalUnit ou) {
        if (ou == null) {
            ServerLogger.debugThreadWarning("ADSITask>> composeOuHash>> OU is null, skip processing.");
            return;
        }

        String key = ou.getOptGuid();
        if (key == null) {
            ouHash = null;
        } else {
            ouHash.put(key, ou);
            int count = ou.getOrganizationalUnitCount();
            for (int i = 0; i < count; i++) {
                OrganizationalUnit ouChild = ou.getOrganizationalUnit(i);
                ouHash.put(ouChild.getOptGuid(), ouChild);
                composeOuHash(ouHash, ouChild);
            }
        }
    }

    private void composeGroupHash(
            Hashtable<String, SemClientGroup> groupHash,
            SemClientGroup group) {
        groupHash.put(group.getOptExtReferenceId(), group);

        int count = group.getSemClientGroupCount();
        for (int i = 0; i < count; i++) {
            SemClientGroup groupChild = group.getSemClientGroup(i);
            groupHash.put(groupChild.getOptExtReferenceId(), groupChild);
            composeGroupHash(groupHash, groupChild);
        }
    }

    private String[] getLineFromFile(BufferedReader reader) throws IOException {
        String data = null;
        String[] dataTmp = null;
        String[] dataRe = { "", "", "", "", "", "", "", "", "", "" };

        data = reader.readLine();

        if (data != null) {
            dataTmp = data.split("\u0001");

            for (int i = 0; i < dataTmp.length; i++) {
                dataRe[i] = dataTmp[i];
            }

            return dataRe;
        } else {
            // end of file
            return null;
        }
    }

    private void newCreateGroups(OrganizationalUnit ou,
            Hashtable<String, OrganizationalUnit> ouFromFileHash)
            throws Exception {
        SemClientGroup newGroup;

        String ouId = ou.getOptGuid();
        if (ouFromFileHash.containsKey(ouId)) {
            // group not exist. need to create data in AD structure
            OrganizationalUnit parent = (OrganizationalUnit) ou.getParent();
            SemClientGroup groupParent = groupIdParent
                    .get(parent.getOptGuid());

            if (groupParent == null) {
                // The parent group must already exist
                throw new IllegalStateException();
            }

            newGroup = null;
            GUID local_transaction = null;
            try {
                local_transaction = m_manager.startTransaction();

                newGroup = GroupManager.createGroup(ou.getOptName(),
                        groupParent, SemClientGroup.ADNODE, ou.getOptName(),
                        ou.getOptADsPath(), ou.getOptGuid(), new GUID(
                                m_currentDomain.getId()), local_transaction,
                        null, true, false);

                newGroup.setOptDirectoryServerRefId(ou.getOptADsGuid());
                newGroup.setOptDistinguishedName(ou.getOptDistinguishedName());
                groupIdParent.put(newGroup.getOptExtReferenceId(), newGroup);
                m_manager.commitTransaction(local_transaction);
            } catch (Exception e) {
                ServerLogger
                        .debugThreadWarning("ADSITask>> Fail to create the group. OptGroupId is "
                                + ou.getOptGuid()
                                + "; Group name is "
                                + ou.getOptName()
                                + "; group path is "
                                + ou.getOptADsPath());

                m_manager.rollbackTransaction(local_transaction);
                return;
            }
            ouFromFileHash.remove(ouId);
        }

        // Consider the children of the currently active OU member.
        Vector<AbstractSchema> children = ou.getChildren();
        for (int i = children.size(); i > 0; i--) {
            Object child = children.get(i - 1);
            if (child instanceof OrganizationalUnit) {
                newCreateGroups((OrganizationalUnit) child, ouFromFileHash);
            }
        }

        return;
    }

    /**
     * Remove the parent information of the object, making that node behave as a
     * root node.
     *
     * @param ou
     *            An OrganizationalUnit node.
     */
    private void pruneParent(OrganizationalUnit ou) {

        if (ou == null) {
            return;
        }

        AbstractSchema parent = ou.getParent();
        if (parent != null) {
            // Remove this child object from the parent's list.
            parent.removeChild(ou);
        }

        ou.setParent(null);

        // All siblings should be left intact, but this node has been removed
        // from
        // the parent list.

        return;

    }

    /**
     * Locate the new OrganizationalUnit object corresponding to the selected
     * directory service tree node in Client Account Management.
     *
     * @param ouRoot
     *            The OrganizationalUnit to consider.
     * @param groupWithOu
     *            The selected Directory Service tree node in Client Account
     *            Management which corresponds to a leaf in ouRoot.
     * @return The OrganizationalUnit corresponding to the DS tree in Client
     *         Account Management or null.
     */
    private OrganizationalUnit locateCorrespondingOrganizationalUnit(
            OrganizationalUnit ouRoot, SemClientGroup groupWithOu) {

        if ((ouRoot == null) || (groupWithOu == null)) {
            return null;
        }

        String ouGuid = ouRoot.getOptGuid();
        String groupExtRef = groupWithOu.getOptExtReferenceId();

        // Does this root node contain the desired OrganizationalUnit?
        if ((ouGuid != null) && (ouGuid.equals(groupExtRef))) {
            return ouRoot;
        }

        // Recursive call to consider this node's children and see if they
        // contain
        // the desired OrganizationalUnit.
        OrganizationalUnit match = null;
        for (int i = 0; i < ouRoot.getOrganizationalUnitCount(); i++) {
            match = locateCorrespondingOrganizationalUnit(ouRoot
                    .getOrganizationalUnit(i), groupWithOu);
            if (match != null) {
                return match;
            }
        }

        // The desired OrganizationalUnit was not found in this tree / node.
        return null;

    }

    /**
     * Set the USNs for all copied entries that have been updated.
     *
     * @param updatedOuGuidList
     *            The full list of OU_GUID values that correspond to the copies
     *            that were updated.
     *
     * @throws SQLException
     *             Re-throws database exceptions in case anything failed.
     */
    private void updateCopiedOuEntries(Collection<String> updatedOuGuidList)
            throws SQLException {

        if ((updatedOuGuidList == null) || (updatedOuGuidList.size() == 0)) {
            return;
        }

        Connection conn = null;
        Statement statement = null;
        try {

            conn = DatabaseUtilities.getDefaultDatabaseConnection();

            String sql = "update sem_client set usn = "
                    + DatabaseUtilities.getNextUSN() + ", time_stamp = "
                    + TimeUtil.getServerTime()
                    + " where ou_guid "
                    + com.ralrora.scm.util.DatabaseUtilities.getInClauses(
                            "ou_guid", updatedOuGuidList)
                    + " and pin_mark = 1 and group_is_ou = 0 and deleted = 0";

            statement = conn.createStatement();
            statement.executeUpdate(sql);

        } finally {
            DatabaseUtilities.closeStatement(statement);
            DatabaseUtilities.closeConnection(conn);
        }

        return;

    }

    private boolean checkLineValidity(String[] line) {
        boolean valid = true;
        SemClientGroup group = groupIdParent.get(line[1]);
        if (group != null) {
            if (null == group.getId() || group.getId().trim().length() == 0) {
                StringBuffer lineDetails = new StringBuffer();
                for (int i = 0; i < line.length; i++) {
                    lineDetails.append(i).append(":").append(line[i])
                            .append(" ");
                }
                ServerLogger
                        .log(new Exception(
                                "GROUP_ID at table SEM_CLIENT cannot be null or blank!\r\n"
                                        + lineDetails));
                valid = false;
            }
        }
        return valid;
    }

    /**
     * Adds an insert for the line from the file to the batch if its OU GUID
     * sorts before the one from the database.
     *
     * @param line
     * @param USN
     * @param ouGuidFromDb
     * @param insertStmt
     * @return true if the line was added to the insert batch
     */
    private boolean insertOuData(String[] line, long USN,
            String ouGuidFromDb, PreparedStatement insertStmt) {
        boolean added = false;
        try {
            if (line == null
                    || !(ouGuidFromDb.compareTo(line[0]) > 0 || ouGuidFromDb
                            .equals("0000"))) {
                return added;
            }

            checkLineValidity(line);
            if (insertCounter == 0) {
                time13 = System.currentTimeMillis();
            }

            long t0 = System.currentTimeMillis();
            String CLIENT_ID = guidCreator.getGUIDString();
            long t1 = System.currentTimeMillis();
            time0 += (t1 - t0);
            String DOMAIN_ID = m_currentDomain.getId();
            SemClientGroup group = groupIdParent.get(line[1]);
            String GROUP_ID = group.getId();

            long t2 = System.currentTimeMillis();
            time1 += (t2 - t1);

            int GROUP_IS_OU = 1;
            String OU_GUID = line[0];
            int POLICY_MODE = Integer.parseInt(line[2]);
            String HARDWARE_KEY = null;
            String COMPUTER_ID = null;
            String COMPUTER_NAME = null;
            String COMPUTER_DOMAIN_NAME = null;
            String DESCRIPTION = null;
            String USER_NAME = null;
            String USER_NAME_2 = null;
            String FULL_NAME = null;
            String USER_DOMAIN_NAME = null;

            if (POLICY_MODE == 1) {
                COMPUTER_NAME = line[3];
                COMPUTER_DOMAIN_NAME = line[4];
                if (line.length == 5) {
                    DESCRIPTION = "";
                } else {
                    DESCRIPTION = line[5];
                }
            } else {
                USER_NAME = line[6];
                USER_NAME_2 = line[7];
                FULL_NAME = line[8];
                USER_DOMAIN_NAME = line[9];
            }

            long t3 = System.currentTimeMillis();
            time2 += (t3 - t1);
            String strHash = AgentManager.generateHash(DOMAIN_ID, POLICY_MODE,
                    USER_NAME, USER_DOMAIN_NAME, COMPUTER_NAME,
                    COMPUTER_DOMAIN_NAME, HARDWARE_KEY);

            long t4 = System.currentTimeMillis();
            time3 += (t4 - t3);

            int PIN_MARK = 0;
            int EXTRA_FEATURE = 0;
            int CREATOR = 1;

            long t111 = System.currentTimeMillis();
            long CREATION_TIME = TimeUtil.getServerTime();
            long t222 = System.currentTimeMillis();
            time36 += (t222 - t111);
            long TIME_STAMP = TimeUtil.getServerTime();
            long t444 = System.currentTimeMillis();
            time38 += (t444 - t222);
            int DELETED = 0;
            int cnt = 1;

            insertStmt.setString(cnt++, CLIENT_ID);
            insertStmt.setString(cnt++, DOMAIN_ID);
            insertStmt.setString(cnt++, GROUP_ID);
            insertStmt.setInt(cnt++, GROUP_IS_OU);
            insertStmt.setString(cnt++, OU_GUID);
            insertStmt.setInt(cnt++, POLICY_MODE);
            insertStmt.setString(cnt++, COMPUTER_ID);
            insertStmt.setString(cnt++, HARDWARE_KEY);
            insertStmt.setString(cnt++, COMPUTER_NAME);
            insertStmt.setString(cnt++, COMPUTER_DOMAIN_NAME);
            /**
             * Verify that we don't have a description that is greater than 256
             * chars. Truncate if it is to save other inserts
             */
            if ((null != DESCRIPTION)
                    && (DESCRIPTION.length() > SEM_CLIENT_DESCRIPTION_COLUMN_WIDTH)) {
                insertStmt.setString(cnt++, DESCRIPTION.substring(0,
                        SEM_CLIENT_DESCRIPTION_COLUMN_WIDTH));
            } else {
                insertStmt.setString(cnt++, DESCRIPTION);
            }
            insertStmt.setString(cnt++, USER_NAME);
            insertStmt.setString(cnt++, USER_NAME_2);

            /**
             * Verify that the full name is not greater than 64 chars,
             * truncating if it is
             */
            if ((null != FULL_NAME)
                    && (FULL_NAME.length() > SEM_CLIENT_FULL_NAME_COLUMN_WIDTH)) {
                insertStmt.setString(cnt++, FULL_NAME.substring(0,
                        SEM_CLIENT_FULL_NAME_COLUMN_WIDTH));
            } else {
                insertStmt.setString(cnt++, FULL_NAME);
            }

            insertStmt.setString(cnt++, USER_DOMAIN_NAME);
            insertStmt.setString(cnt++, strHash);
            insertStmt.setInt(cnt++, PIN_MARK);
            insertStmt.setInt(cnt++, EXTRA_FEATURE);
            insertStmt.setInt(cnt++, CREATOR);
            insertStmt.setLong(cnt++, CREATION_TIME);
            insertStmt.setLong(cnt++, USN);
            insertStmt.setLong(cnt++, TIME_STAMP);
            insertStmt.setInt(cnt++, DELETED);
            long t8 = System.currentTimeMillis();
            time39 += (t8 - t444);
            time35 += (t8 - t4);

            insertStmt.addBatch();

            long t9 = System.currentTimeMillis();
            time4 += (t9 - t8);
            insertCounter++;
            if (insertCounter == threshold) {
                long t5 = System.currentTimeMillis();
                insertStmt.executeBatch();
                long t14 = System.currentTimeMillis();
                ServerLogger.debugThreadFine("Insert " + threshold
                        + " records cost: " + (t14 - time13));
                ServerLogger.debugThreadFine("Generate " + threshold
                        + " guid cost: " + time0);
                ServerLogger.debugThreadFine("Get " + threshold
                        + " groupID cost: " + time1);
                ServerLogger.debugThreadFine("Read " + threshold
                        + " line cost: " + time2);
                ServerLogger.debugThreadFine("Get " + threshold
                        + " hash cost: " + time3);
                ServerLogger.debugThreadFine("Get " + threshold
                        + " creationTime cost: " + time36);
                ServerLogger.debugThreadFine("Get " + threshold + " USN cost: "
                        + time37);
                ServerLogger.debugThreadFine("Get " + threshold
                        + " timeStamp cost: " + time38);
                ServerLogger.debugThreadFine("Compose " + threshold
                        + " SQL string cost: " + time39);
                ServerLogger.debugThreadFine("Total Prepare " + threshold
                        + " SQL string cost: " + time35);

                ServerLogger.debugThreadFine("Add " + threshold
                        + " batch cost: " + time4);
                ServerLogger.debugThreadFine("Execute " + threshold
                        + " batch cost: " + (t14 - t5));
                insertCounter = 0;
                time0 = 0;
                time1 = 0;
                time2 = 0;
                time3 = 0;
                time4 = 0;
                time35 = 0;
                time36 = 0;
                time38 = 0;
                time39 = 0;
            }

            added = true;
        } catch (Exception ex) {
            ServerLogger.debugThread(ex);
            ServerLogger.log(this, ex);
        }
        return added;
    }

    /**
     * This method updates the database with the information from the file as it
     * finds changes compared to the database entries.
     *
     * @param line
     * @param USN
     * @param ouGuidFromDb
     * @param updateStmt
     * @param groupIdFromDb
     * @param clientIdFromDb
     * @param hardwareKeyFromDb
     * @param computerNameFromDb
     * @param computerDomainNameFromDb
     * @param descriptionFromDb
     * @param userNameFromDb
     * @param userName2FromDb
     * @param fullNameFromDb
     * @param userDomainNameFromDb
     * @param hashFromDb
     * @return -1 if the line does not match, otherwise SUCCESS,
     *         SUCCESS_FIELD_CHANGED or SUCCESS_HASH_CHANGED
     */
    private int updateOuData(String[] line, long USN, String ouGuidFromDb,
            PreparedStatement updateStmt, String groupIdFromDb,
            String clientIdFromDb, String hardwareKeyFromDb,
            String computerNameFromDb, String computerDomainNameFromDb,
            String descriptionFromDb, String userNameFromDb,
            String userName2FromDb, String fullNameFromDb,
            String userDomainNameFromDb, String hashFromDb) {

        int retValue = -1;

        try {
            if (line == null || !ouGuidFromDb.equals(line[0])) {
                return retValue;
            }

            if (updateCounter == 0) {
                time14 = System.currentTimeMillis();
            }
            boolean updateFlag = false;
            boolean hashFlag = false;

            long t1 = System.currentTimeMillis();
            SemClientGroup group = groupIdParent.get(line[1]);
            String groupIdFromFile = group.getId();

            long t2 = System.currentTimeMillis();
            time5 += (t2 - t1);

            int POLICY_MODE = Integer.parseInt(line[2]);
            String COMPUTER_NAME = null;
            String COMPUTER_DOMAIN_NAME = null;
            String DESCRIPTION = null;
            String USER_NAME = null;
            String USER_NAME_2 = null;
            String FULL_NAME = null;
            String USER_DOMAIN_NAME = null;

            if (POLICY_MODE == 1) {
                COMPUTER_NAME = line[3];
                COMPUTER_DOMAIN_NAME = line[4];
                if (line.length == 5) {
                    DESCRIPTION = "";
                } else {
                    DESCRIPTION = line[5];
                }

                USER_NAME = userNameFromDb;
                FULL_NAME = fullNameFromDb;
                USER_DOMAIN_NAME = userDomainNameFromDb;
            } else {
                COMPUTER_NAME = computerNameFromDb;
                COMPUTER_DOMAIN_NAME = computerDomainNameFromDb;
                DESCRIPTION = descriptionFromDb;

                USER_NAME = line[6];
                USER_NAME_2 = line[7];
                FULL_NAME = line[8];
                USER_DOMAIN_NAME = line[9];
            }

            long t3 = System.currentTimeMillis();
            time6 += (t3 - t1);

            if (COMPUTER_NAME == null) {
                COMPUTER_NAME = "";
            }
            if (COMPUTER_DOMAIN_NAME == null) {
                COMPUTER_DOMAIN_NAME = "";
            }
            if (DESCRIPTION == null) {
                DESCRIPTION = "";
            } else if (DESCRIPTION.length() > SEM_CLIENT_DESCRIPTION_COLUMN_WIDTH) {
                DESCRIPTION = DESCRIPTION.substring(0,
                        SEM_CLIENT_DESCRIPTION_COLUMN_WIDTH);
            }

            if (USER_NAME == null) {
                USER_NAME = "";
            }
            if (USER_NAME_2 == null) {
                USER_NAME_2 = "";
            }

            if (FULL_NAME == null) {
                FULL_NAME = "";
            } else if (FULL_NAME.length() > SEM_CLIENT_FULL_NAME_COLUMN_WIDTH) {
                FULL_NAME = FULL_NAME.substring(0,
                        SEM_CLIENT_FULL_NAME_COLUMN_WIDTH);
            }

            if (USER_DOMAIN_NAME == null) {
                USER_DOMAIN_NAME = "";
            }

            if (!groupIdFromFile.equalsIgnoreCase(groupIdFromDb)) {
                updateFlag = true;
            }
            if (POLICY_MODE == 1) {
                if (!COMPUTER_NAME.equalsIgnoreCase(computerNameFromDb)) {
                    updateFlag = true;
                    hashFlag = true;
                }
                if (!COMPUTER_DOMAIN_NAME
                        .equalsIgnoreCase(computerDomainNameFromDb)) {
                    updateFlag = true;
                    hashFlag = true;
                }
                if (!DESCRIPTION.trim().equalsIgnoreCase(
                        descriptionFromDb.trim())) {
                    updateFlag = true;
                    hashFlag = true;
                }
            } else {
                if (!USER_NAME.equalsIgnoreCase(userNameFromDb)) {
                    updateFlag = true;
                    hashFlag = true;
                }
                if (!USER_NAME_2.equalsIgnoreCase(userName2FromDb)) {
                    updateFlag = true;
                    hashFlag = true;
                }
                if (!FULL_NAME.trim().equalsIgnoreCase(fullNameFromDb.trim())) {
                    updateFlag = true;
                    hashFlag = true;
                }
                if (!USER_DOMAIN_NAME.equalsIgnoreCase(userDomainNameFromDb)) {
                    updateFlag = true;
                    hashFlag = true;
                }
            }

            long t4 = System.currentTimeMillis();
            time40 += (t4 - t3);
            String strHash = null;
            if (hashFlag) {
                strHash = AgentManager.generateHash(m_currentDomain.getId(),
                        POLICY_MODE, USER_NAME, USER_DOMAIN_NAME,
                        COMPUTER_NAME, COMPUTER_DOMAIN_NAME, hardwareKeyFromDb);

                updateFlag = true;
            } else {
                strHash = hashFromDb;
            }

            long t5 = System.currentTimeMillis();
            time7 += (t5 - t4);

            if (updateFlag) {
                checkLineValidity(line);
                int cnt = 1;
                updateStmt.setString(cnt++, groupIdFromFile);
                updateStmt.setString(cnt++, COMPUTER_NAME);
                updateStmt.setString(cnt++, COMPUTER_DOMAIN_NAME);
                updateStmt.setString(cnt++, DESCRIPTION);
                updateStmt.setString(cnt++, USER_NAME);
                updateStmt.setString(cnt++, USER_NAME_2);
                updateStmt.setString(cnt++, FULL_NAME);
                updateStmt.setString(cnt++, USER_DOMAIN_NAME);
                updateStmt.setString(cnt++, strHash);
                updateStmt.setLong(cnt++, USN);
                updateStmt.setLong(cnt++, TimeUtil.getServerTime());
                updateStmt.setString(cnt++, clientIdFromDb);

                long t8 = System.currentTimeMillis();

                updateStmt.addBatch();

                long t9 = System.currentTimeMillis();
                time8 += (t9 - t8);
                updateCounter++;
            }

            if (updateCounter == threshold) {
                long t6 = System.currentTimeMillis();
                updateStmt.executeBatch();
                long t14 = System.currentTimeMillis();
                ServerLogger.debugThreadFine("Update " + threshold
                        + " records cost: " + (t14 - time14));
                ServerLogger.debugThreadFine("Get " + threshold
                        + " groupID cost: " + time5);
                ServerLogger.debugThreadFine("Read " + threshold
                        + " line cost: " + time6);
                ServerLogger.debugThreadFine("Compare " + threshold
                        + " records cost: " + time40);
                ServerLogger.debugThreadFine("Get " + threshold
                        + " hash cost: " + time7);
                ServerLogger.debugThreadFine("Add " + threshold
                        + " batch cost: " + time8);
                ServerLogger.debugThreadFine("Execute " + threshold
                        + " batch cost: " + (t14 - t6));
                updateCounter = 0;
                time5 = 0;
                time6 = 0;
                time7 = 0;
                time8 = 0;
                time40 = 0;
            }

            retValue = SUCCESS;
            if (updateFlag) {
                retValue = SUCCESS_FIELD_CHANGED;
            }
            if (hashFlag) {
                retValue = SUCCESS_HASH_CHANGED;
            }
        } catch (Exception ex) {
            ServerLogger.debugThread(ex);
            ServerLogger.log(this, ex);
        }

        return retValue;
    }

    private void deleteOuData(String[] line, long USN, String ouGuidFromDb,
            PreparedStatement deleteStmt, String clientIdFromDb) {
        try {
            if (line == null) {
                return;
            }

            if (!(ouGuidFromDb.compareTo(line[0]) < 0)) {
                return;
            }

            if (deleteCounter == 0) {
                time15 = System.currentTimeMillis();
            }

            deleteStmt.setLong(1, USN);
            deleteStmt.setLong(2, TimeUtil.getServerTime());
            deleteStmt.setInt(3, 1);
            deleteStmt.setString(4, clientIdFromDb);

            long t8 = System.currentTimeMillis();

            deleteStmt.addBatch();

            long t9 = System.currentTimeMillis();

            time9 += (t9 - t8);
            deleteCounter++;

            if (deleteCounter == threshold) {
                long t1 = System.currentTimeMillis();
                deleteStmt.executeBatch();
                long t14 = System.currentTimeMillis();

                ServerLogger.debugThreadFine("Delete " + threshold
                        + " records cost: " + (t14 - time15));
                ServerLogger.debugThreadFine("Add " + threshold
                        + " batch cost: " + time9);
                ServerLogger.debugThreadFine("Execute " + threshold
                        + " batch cost: " + (t14 - t1));
                deleteCounter = 0;
                time9 = 0;
            }
        } catch (Exception ex) {
            ServerLogger.debugThread(ex);
            ServerLogger.log(this, ex);
        }
    }

    private void deleteOuData(long USN, String ouGuidFromDb,
            PreparedStatement deleteStmt, String clientIdFromDb) {
        try {
            if (deleteCounter == 0) {
                time15 = System.currentTimeMillis();
            }

            deleteStmt.setLong(1, USN);
            deleteStmt.setLong(2, TimeUtil.getServerTime());
            deleteStmt.setInt(3, 1);
            deleteStmt.setString(4, clientIdFromDb);

            long t8 = System.currentTimeMillis();

            deleteStmt.addBatch();

            long t9 = System.currentTimeMillis();

            time10 += (t9 - t8);
            deleteCounter++;

            if (deleteCounter == threshold) {
                long t1 = System.currentTimeMillis();
                deleteStmt.executeBatch();
                long t14 = System.currentTimeMillis();

                ServerLogger.debugThreadFine("Delete " + threshold
                        + " records cost: " + (t14 - time15));
                ServerLogger.debugThreadFine("Add " + threshold
                        + " batch cost: " + time10);
                ServerLogger.debugThreadFine("Execute " + threshold
                        + " batch cost: " + (t14 - t1));
                deleteCounter = 0;
                time10 = 0;
            }
        } catch (Exception ex) {
            ServerLogger.log(this, ex);
        }
    }

    private void getSemGroupListIncludingDeletedGroups(StringBuffer buf,
            SemClientGroup group) {
        getGroupList(buf, group);

        ServerLogger.debugThreadFine("ADSITask>>> Current SemClientGroups: "
                + buf);

        int deletedCount = deletedGroupsInLDAP.size();
        for (int index = 0; index < deletedCount; index++) {
            buf.append(",'").append(deletedGroupsInLDAP.get(index).getId())
                    .append("'");
        }

        ServerLogger
                .debugThreadFine("ADSITask>>> SemClientGroups including deleted groups(in LDAP): "
                        + buf);
    }

    private void getGroupList(StringBuffer buf, SemClientGroup group) {
        for (int i = 0; i < group.getSemClientGroupCount(); i++) {
            SemClientGroup subGroup = group.getSemClientGroup(i);
            buf.append(",'").append(subGroup.getId()).append("'");
            getGroupList(buf, subGroup);
        }
    }

    public boolean isIgnoreSchedule() {
        return ingoreSchedule;
    }

    public void setIngoreSchedule(boolean ingoreSchedule) {
        this.ingoreSchedule = ingoreSchedule;
    }

    public List<String> getIgnoredDNs() {
        return ignoredDNs;
    }

    public static void setLastSyncTime(long time) {
        try {
            String serverId = ScmProperties.getServerId();
            ConfigManager manager = ConfigManager.getConfigManager();

            SemServerState state = manager.getSemServerStateObject(new GUID(
                    serverId));
            DirectoryServerSyncState syncState = state
                    .getOptDirectoryServerSyncState();

            if (syncState == null) {
                syncState = new DirectoryServerSyncState();
                state.setOptDirectoryServerSyncState(syncState);
            }

            syncState.setLastSyncTime(time);

            ConfigManager.getConfigManager().updateSemServerStateObject(
                    new GUID(serverId), state, null);

        } catch (Exception ex) {
            ServerLogger.debugThread(ex);
            ServerLogger.log(ex);
        }
    }

    public static long getLastSyncTime() {
        try {
            SemServerState state = getLocalSemServerState();
            DirectoryServerSyncState syncState = state
                    .getOptDirectoryServerSyncState();

            if ((syncState == null) || (syncState.getLastSyncTime() == null)) {
                return 0;
            }

            return syncState.getLastSyncTime();
        } catch (Exception ex) {
            ServerLogger.debugThread(ex);
            ServerLogger.log(ex);

            return 0;
        }
    }

    public static SemServerState getLocalSemServerState()
            throws ServerException {
        String serverId = ScmProperties.getServerId();
        return ConfigManager.getConfigManager().getSemServerStateObject(
                new GUID(serverId));
    }

    public static SemServer getLocalSemServer() throws ServerException {
        String serverId = ScmProperties.getServerId();
        ConfigManager manager = ConfigManager.getConfigManager();
        SemLocalSettings localSettings = manager.getSemLocalSettings();
        GUID siteId = new GUID(localSettings.getSiteId());
        SemSite site = manager.getSemSiteObject(siteId);

        ServerArray serverArray = site.getServerArray();
        for (int j = 0; j < serverArray.getSemServerCount(); j++) {
            SemServer semServer = serverArray.getSemServer(j);
            if (serverId.equals(semServer.getId())) {
                return semServer;
            }
        }

        ServerLogger.debugThreadFine("ADSITask>> getLocalSemServer: "
                + "Error-> failed to retrieve local SemServer!");
        return null;
    }

    /**
     * @return The sync frequency in seconds for the local server, or the
     *         default frequency if it cannot be determined
     */
    public static long getLocalFrequency() {
        try {
            SemServer semServer = getLocalSemServer();
            if (semServer == null) {
                return DEFAULT_ADSITASK_FREQUENCY;
            }

            long frequency = getFrequency(semServer);

            return frequency;
        } catch (Exception ex) {
            ServerLogger.debugThread(ex);
            ServerLogger.log(ex);

            return DEFAULT_ADSITASK_FREQUENCY;
        }
    }

    public static long getFrequency(SemServer semServer) {
        if (semServer == null) {
            ServerLogger.debugThreadWarning("ADSITask>> "
                    + "getFrequency: Error-> server is null!");
            return DISABLED_ADSITASK_FREQUENCY;
        }

        try {
            DirectoryServerIntegration directoryConfig = semServer
                    .getOptDirectoryServerIntegration();

            if (directoryConfig == null) {
                return DISABLED_ADSITASK_FREQUENCY;
            }

            if ((directoryConfig.getOptEnable() == null)
                    || (directoryConfig.getOptEnable().booleanValue() == false)) {
                return DISABLED_ADSITASK_FREQUENCY;
            }

            if (directoryConfig.getOptSyncFreq() == null) {
                return DEFAULT_ADSITASK_FREQUENCY;
            }

            int frequency = directoryConfig.getOptSyncFreq();
            return (frequency < 1) ? DEFAULT_ADSITASK_FREQUENCY
                    : (((long) frequency) * 3600L);
        } catch (Exception ex) {
            ServerLogger.debugThread(ex);
            ServerLogger.log(ex);

            return DEFAULT_ADSITASK_FREQUENCY;
        }
    }

}
