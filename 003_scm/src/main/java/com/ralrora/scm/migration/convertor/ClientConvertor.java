/*
 * Migrates client data from a source database into the new configuration store and its database.
 * convert runs the group converter first. It then opens a connection with auto-commit off and
 * hands the group converter's mappings to the agent converter. The agent converter's host-to-GUID
 * mapping goes on to the LAN sensor setting converter, and the connection is closed in finally.
 * The static helpers pair old group ids with new ones by matching lowercased full group paths. New
 * paths come from the configuration tree, and old paths are rebuilt from GroupProfile parent
 * links. initSubReport must run before addIgnoredLanSensor or addFailedGroup, because it creates
 * the report chapters those methods write to.
 */
package com.ralrora.scm.migration.convertor;

import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.SemClientGroup;
import com.ralrora.scm.common.configobject.schema.SemClientGroupTree;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.common.configobject.schema.SemGroupPolicy;
import com.ralrora.scm.migration.Log.MigrationLog;
import com.ralrora.scm.migration.Log.SubReport;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.GUIDGenerator;
import com.ralrora.scm.util.TimeCounter;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;

public class ClientConvertor {

    /**
     * Row count after which ClientLanSensorSettingConvertor commits m_conn51 during a pass. For
     * example, 1,203 saved records are committed as 500, 500 and a final 203.
     */
    public static final int MAX_THREHOLD_FOR_DB_COMMIT = 500;

    /**
     * Static, so one generator serves every instance; getNextGuid creates it on first use and
     * reuses it afterwards.
     */
    static GUIDGenerator m_guidGenerator = null;
    
    /**
     * Created in the constructor; the agent and sensor converters stay null until convert creates
     * them, since they need this converter's results.
     */
    ClientGroupConvertor m_convertorGroup = null;
    ClientAgentConvertor m_convertorAgent = null;
    ClientLanSensorSettingConvertor m_convertorSensorSetting = null;

    /**
     * Target connection opened by initConnection51 with auto-commit off, shared with the agent and
     * sensor converters, and closed at the end of convert.
     */
    Connection m_conn51 = null;

    // constructor
    public ClientConvertor(Hashtable<String, String> tableAdminIdMapping) {
        // Only the group converter exists after construction; it gets this instance and the admin
        // id table passed in.
        m_convertorGroup = new ClientGroupConvertor(this, tableAdminIdMapping);
    }

    /**
     * Needs initSubReport to have run first; otherwise m_reportChapterLanSensor is still null and
     * addRow throws NullPointerException.
     */
    public void addIgnoredLanSensor(String name, String description) {
        String[] values = new String[2];
        values[0] = name;
        values[1] = description;

        m_reportChapterLanSensor.addRow(values);
    }

    /**
     * Same precondition as addIgnoredLanSensor: the failed-group chapter exists only after
     * initSubReport.
     */
    public void addFailedGroup(String groupName, String reason) {
        String[] values = new String[2];
        values[0] = groupName;
        values[1] = reason;

        m_reportChapterFailedGroup.addRow(values);
    }

    public void convert(Connection source) throws Throwable {
        System.out.println("ClientConvertor>> convert: Begin...");
        TimeCounter counter = new TimeCounter();
        try {
            // Must come first so that any converter adding report rows finds the chapters already
            // created.
            initSubReport();

            // Group conversion reads only the source; the target connection is not opened until it
            // finishes.
            m_convertorGroup.convert(source);

            initConnection51();

            // Agent conversion needs the group converter's old-id-to-path map, id map and domain
            // id, so the group step must have completed.
            m_convertorAgent = new ClientAgentConvertor(
                    this, m_conn51, m_convertorGroup.getOldIdToNewPathMapping(),
                    m_convertorGroup.getIdMapping(), m_convertorGroup.getDomainId());
            m_convertorAgent.convert(source);

            // Sensor settings are tied to hosts through the host-to-GUID mapping built by the
            // agent converter, so this step runs after it.
            m_convertorSensorSetting = new ClientLanSensorSettingConvertor(
                    this, m_conn51, m_convertorAgent.getLanSensorHostIdGuidMapping());
            m_convertorSensorSetting.convert(source);

        } catch (Throwable ex) {
            // Every failure in the sequence, including one from initSubReport or the connection
            // setup, is routed to MigrationLog.logAndAbort.
            MigrationLog.logAndAbort(ex);
        } finally {
            System.out.println("ClientConvertor>> initConnection: closing the db connection...");
            // Runs on success and on failure alike; if the failure happened before
            // initConnection51, m_conn51 is still null here.
            DatabaseUtilities.closeConnection(m_conn51, true);
            System.out.println("ClientConvertor>> convert: Done! " + counter.toStringEx2(true));
        }
    }

    /**
     * Pairs each old group id with the new group id that has the same lowercased full path.
     * Example: old id 17 with path "global\sales", and a new tree entry "global\sales" with id G1,
     * give 17 -> G1. It returns null when either side is empty. Matching succeeds only where
     * ClientGroupConvertor.getGroupFullPath yields the same text as the backslash-joined old path.
     */
    public static Map<String, String> generateOldToNewGroupIdMapping(
            Connection source) throws Throwable {
        System.out.println("ClientConvertor>> generateOldToNewGroupIdMapping: Begin...");
        Hashtable<String, String> tableOldIdToNewId = new Hashtable<String, String>();

        try {
            // retrieve mapping of group path to its Id from the 5.x database
            Hashtable<String, String> tableNewGroupPathToId = retrieveGroupPathToIdMappingFromNewDb();
            // An empty new tree gives null rather than an empty map, so callers must check for
            // null.
            if (tableNewGroupPathToId == null || tableNewGroupPathToId.size() <= 0) {
                System.out.println("ClientConvertor>> generateOldToNewGroupIdMapping: Error-> 5.x tableNewGroupPathToId is empty!");
                return null;
            }

            // debug print
            System.out.println("=== tableNewGroupPathToId: Begin ==================");
            System.out.println("tableNewGroupPathToId size=" + tableNewGroupPathToId.size());
            int i = 0;
            Enumeration<String> enPath = tableNewGroupPathToId.keys();
            while (enPath.hasMoreElements()) {
                String path = enPath.nextElement();
                String id = tableNewGroupPathToId.get(path);
                System.out.println("\t#" + (i++) + ", group id=" + id + ", path=" + path);
            }
            System.out.println("=== tableNewGroupPathToId: Done! ==================");

            // retrieve mapping of old group ID to its path from the 4.x database
            Hashtable<String, String> tableOldGroupIdToPath = retrieveGroupIdToPathMappingFromOldDb(source);
            // Also null when the source has no global group or no parent links (see
            // retrieveGroupIdToPathMappingFromOldDb).
            if (tableOldGroupIdToPath == null || tableOldGroupIdToPath.size() <= 0) {
                System.out.println("ClientConvertor>> generateOldToNewGroupIdMapping: Error-> 4.x tableOldGroupIdToPath is empty!");
                return null;
            }

            // debug print
            System.out.println("=== tableOldGroupIdToPath: Begin ==================");
            System.out.println("tableOldGroupIdToPath size=" + tableOldGroupIdToPath.size());
            i = 0;
            Enumeration<String> enId = tableOldGroupIdToPath.keys();
            while (enId.hasMoreElements()) {
                String id = enId.nextElement();
                String path = tableOldGroupIdToPath.get(id);
                System.out.println("\t#" + (i++) + ", group id=" + id + ", path=" + path);
            }
            System.out.println("=== tableOldGroupIdToPath: Done! ==================");

            // generate the mapping of old group Id to its new id
            Enumeration<String> enOldIds = tableOldGroupIdToPath.keys();
            while (enOldIds.hasMoreElements()) {
                String oldId = enOldIds.nextElement();
                String path = tableOldGroupIdToPath.get(oldId);
                if (path == null || path.length() < 1) {
                    // groups without a path are ignored
                    System.out.println("ClientConvertor>> generateOldToNewGroupIdMapping: Warning-> failed to retrieve the group path by the old id=" + oldId + ". So ignore this old group!");
                    continue;
                }
                // Both tables store lowercased paths, so a case difference between the old and new
                // group names does not block a match.
                String newId = tableNewGroupPathToId.get(path);
                // Old groups with no counterpart in the new tree are skipped with a warning and
                // simply left out of the result.
                if (newId == null || newId.length() < 1) {
                    System.out.println("ClientConvertor>> generateOldToNewGroupIdMapping: Warning-> failed to retrieve the new group id by the group path=" + path + ". So ignore this old group id=" + oldId + "!");
                    continue;
                }

                tableOldIdToNewId.put(oldId, newId);
            }

            // debug print
            System.out.println("=== tableOldIdToNewId: Begin ==================");
            System.out.println("tableOldIdToNewId size=" + tableOldIdToNewId.size());
            i = 0;
            Enumeration<String> enOldId = tableOldIdToNewId.keys();
            while (enOldId.hasMoreElements()) {
                String oldId = enOldId.nextElement();
                String newId = tableOldIdToNewId.get(oldId);
                System.out.println("\t#" + (i++) + ", old id=" + oldId + ", new id=" + newId);
            }
            System.out.println("=== tableOldIdToNewId: Done! ==================");
        } catch (Throwable e) {
            System.out.println("ClientConvertor>> generateOldToNewGroupIdMapping: Error...");
            e.printStackTrace();
            // Rethrown after printing; the finally block still prints Done for the early null
            // returns and for errors.
            throw e;
        } finally {
            System.out.println("ClientConvertor>> generateOldToNewGroupIdMapping: Done!");
        }
        return tableOldIdToNewId;
    }

    /**
     * Auto-commit is off, so nothing written through m_conn51 persists until a converter commits
     * explicitly.
     */
    protected void initConnection51() throws Throwable {
        System.out.println("ClientConvertor>> initConnection51: retrieving the db connection...");
        // get db connection
        m_conn51 = DatabaseUtilities.getDefaultDatabaseConnection();
        m_conn51.setAutoCommit(false);
    }

    // sub report
    SubReport.Chapter m_reportChapterFailedGroup = null;
    /**
     * Both chapters are created by initSubReport and filled through addIgnoredLanSensor and
     * addFailedGroup.
     */
    SubReport.Chapter m_reportChapterLanSensor = null;

    protected void initSubReport() {
        SubReport reportLanSensor = new SubReport("LAN Sensor Setting Review List", "ClientLanSensorReport.htm");
        // Registers a separate HTML sub-report under the key "LANSENSOR"; the failed-group chapter
        // is instead appended to the shared error sub-report.
        MigrationLog.addSubReport("LANSENSOR", reportLanSensor);
        String[] colTitles1 = new String[]{"LAN Sensor Name", "Description"};
        m_reportChapterLanSensor = new SubReport.Chapter(
                "LAN Sensor Settings that are not migrated",
                "Only the LAN Sensor Settings for the computer-based clients with agent attached are migrated. If the client has no agent attached, its LAN-Sensor is ignored.",
                colTitles1);
        reportLanSensor.addChapter(m_reportChapterLanSensor);

        SubReport reportFailedGroup = MigrationLog.getErrorSubReport();
        String[] colTitles2 = new String[]{"Group Name", "Reason"};
        m_reportChapterFailedGroup = new SubReport.Chapter(
                "The Groups that have problems and cause the migration failed.",
                "The following groups in the 4.x server are not compatible with the 5.x server. Please correct the problems first and then run the migration again.",
                colTitles2);
        reportFailedGroup.addChapter(m_reportChapterFailedGroup);

    }

    protected static Hashtable<String, String> retrieveGroupPathToIdMappingFromNewDb() throws Throwable {
        SemConfigRoot configRoot = ConfigManager.getConfigManager().getSemConfigRootObject();

        // Only the first domain in the root's domain array is used.
        ObjReference domainRef = configRoot.getSemDomainArray().getObjReference(0);
        GUID domainGuid = new GUID(domainRef.getTargetId());
        SemDomain domain = ConfigManager.getConfigManager().getSemDomainObject(domainGuid);

        // The domain's object reference is the id of its client group tree, which is looked up
        // within that domain.
        ObjReference groupRef = domain.getObjReference();
        SemClientGroupTree groupTree = ConfigManager.getConfigManager().getSemClientGroupTreeObject(
                new GUID(groupRef.getTargetId()), domainGuid);
        SemClientGroup groupRoot = groupTree.getSemClientGroup();

        Hashtable<String, String> t = new Hashtable<String, String>();
        // Recursive walk from the tree's root group; the resulting keys are lowercased full paths.
        addToNewGroupPathToIdMapping(groupRoot, t);
        return t;
    }

    /**
     * Depth-first: a group's own path is added before its children. A later group with the same
     * lowercased path overwrites the earlier entry.
     */
    protected static void addToNewGroupPathToIdMapping(
            SemClientGroup group, Hashtable<String, String> table) {
        if (group == null) {
            return;
        }

        String fullPath = ClientGroupConvertor.getGroupFullPath(group);
        // Returning here also drops the whole subtree, because the children are reached only
        // through this recursion.
        if (fullPath == null || fullPath.length() < 1) {
            // skip the group together with its children
            System.out.println("ClientConvertor>> addToNewGroupPathToIdMapping: ignore group and its children because its full path is invalid! group id=" + group.getId());
            return;
        }
        // Hashtable rejects null values, so a group with a null id throws NullPointerException.
        table.put(fullPath.toLowerCase(), group.getId());

        for (int i = 0; i < group.getSemClientGroupCount(); i++) {
            SemClientGroup child = group.getSemClientGroup(i);
            addToNewGroupPathToIdMapping(child, table);
        }
    }

    /**
     * Reads every non-deleted GroupProfile row and builds an id-to-name table and a
     * parent-to-children table. It takes the GroupType "0" row as the global root, then walks down
     * from that root to give each reachable group a lowercased backslash-joined path. Groups not
     * reachable from the root get no entry.
     */
    protected static Hashtable<String, String> retrieveGroupIdToPathMappingFromOldDb(Connection source) throws Throwable {
        Statement stmt = null;
        ResultSet rs = null;

        Hashtable<String, String> tableOldGroupIdToPath = new Hashtable<String, String>();

        // retrieve the mapping between each old ID and its name from the TABLE: GroupProfile
        Hashtable<String, String> tableOldGroupIdToName = new Hashtable<String, String>();

        // retrieve the table for parent/child group ship from the TABLE: GroupProfile
        Hashtable<String, ArrayList<String>> tableOldGroupTree = new Hashtable<String, ArrayList<String>>();

        String oldGlobalGroupId = null;

        try {
            String sqlStr = "SELECT ProfileID,ProfileName,GroupType,Parent FROM "
                    + "GroupProfile"
                    + " WHERE (Deleted=0) OR (Deleted is NULL)";

            stmt = source.createStatement();
            rs = stmt.executeQuery(sqlStr);
            while (rs.next()) {
                String groupId = rs.getString(1);

                String groupName = rs.getString(2);
                // Hashtable rejects nulls, so a row with a null ProfileID or ProfileName throws
                // NullPointerException.
                tableOldGroupIdToName.put(groupId, groupName);

                String groupType = rs.getString(3);
                if (groupType.equalsIgnoreCase("0")) {
                    // If several rows have type 0, the last one read becomes the root.
                    oldGlobalGroupId = groupId;
                }

                String parentId = rs.getString(4);
                // Rows with an empty parent are not linked as anyone's child; that covers the root
                // as well.
                addToOldGroupTree(parentId, groupId, tableOldGroupTree);
            }

            // Closed as soon as reading ends; the finally block closes it again and also closes
            // the statement.
            DatabaseUtilities.closeResultSet(rs);

            // start constructing
            if (oldGlobalGroupId == null || oldGlobalGroupId.length() < 1) {
                System.out.println("ClientGroupConvertor>> retrieveGroupIdToPathMappingFromOldDb: Error-> no global group ID!");
                return null;
            }
            if (tableOldGroupIdToName == null || tableOldGroupIdToName.size() < 1) {
                System.out.println("ClientGroupConvertor>> retrieveGroupIdToPathMappingFromOldDb: Error-> tableOldGroupIdToName is empty!");
                return null;
            }
            // A source where no row has a parent gives null even when a global group exists.
            if (tableOldGroupTree == null || tableOldGroupTree.size() < 1) {
                System.out.println("ClientGroupConvertor>> retrieveGroupIdToPathMappingFromOldDb: Error-> tableOldGroupTree is empty!");
                return null;
            }

            String oldGlobalGroupPath = tableOldGroupIdToName.get(oldGlobalGroupId);
            // The root's path is just its own name; children extend the name in its original case
            // and are lowercased only when stored.
            tableOldGroupIdToPath.put(oldGlobalGroupId, oldGlobalGroupPath.toLowerCase());

            if (!generateOldGroupFullPaths(oldGlobalGroupId, oldGlobalGroupPath, tableOldGroupIdToPath, tableOldGroupIdToName, tableOldGroupTree)) {
                System.out.println("ClientGroupConvertor>> retrieveGroupIdToPathMappingFromOldDb: Error-> generateOldGroupFullPaths is failed!");
                return null;
            }

        } catch (Throwable e) {
            System.out.println("ClientGroupConvertor>> retrieveGroupIdToPathMappingFromOldDb: Error...");
            e.printStackTrace();
            throw e;
        } finally {
            DatabaseUtilities.closeResultSet(rs);
            DatabaseUtilities.closeStatement(stmt);
            System.out.println("ClientGroupConvertor>> retrieveGroupIdToPathMappingFromOldDb: Done!");
        }

        return tableOldGroupIdToPath;
    }

    /**
     * Records childId under parentId, creating the list on first use; children keep the order in
     * which their rows were read.
     */
    protected static void addToOldGroupTree(
            String parentId, String childId,
            Hashtable<String, ArrayList<String>> tableOldGroupTree) {
        if (parentId == null || parentId.length() < 1
                || childId == null || childId.length() < 1) {
            return;
        }

        ArrayList<String> list = tableOldGroupTree.get(parentId);
        if (list == null) {
            list = new ArrayList<String>();
            tableOldGroupTree.put(parentId, list);
        }
        list.add(childId);
    }

    /**
     * Recursively assigns full paths to every descendant of the given parent. Example: root
     * "Global" with child 5 "Sales", and child 9 "East" under 5, yields "global", "global\sales"
     * and "global\sales\east". The unlowered path is passed down, and each stored value is
     * lowercased.
     */
    protected static boolean generateOldGroupFullPaths(
            String oldParentGroupId,
            String oldParentGroupPath,
            Hashtable<String, String> tableOldGroupIdToPath,
            Hashtable<String, String> tableOldGroupIdToName,
            Hashtable<String, ArrayList<String>> tableOldGroupTree) {
        ArrayList<String> list = tableOldGroupTree.get(oldParentGroupId);
        // A group with no children ends this branch successfully.
        if (list == null || list.size() < 1) {
            return true;
        }

        for (int i = 0; i < list.size(); i++) {
            String childId = list.get(i);
            String childName = tableOldGroupIdToName.get(childId);
            String childPath = oldParentGroupPath
                    + "\\"
                    + childName;
            tableOldGroupIdToPath.put(childId, childPath.toLowerCase());

            if (!generateOldGroupFullPaths(childId, childPath,
                    tableOldGroupIdToPath, tableOldGroupIdToName, tableOldGroupTree)) {
                return false;
            }
        }
        return true;
    }

    // accessor
    public Connection getConnection51() {
        // Null until convert opens the connection, and already closed once convert returns.
        return m_conn51;
    }

    /**
     * Returns a new GUID string from the shared generator, creating it on the first call.
     */
    public static String getNextGuid() {
        if (m_guidGenerator == null) {
            m_guidGenerator = new GUIDGenerator();
        }
        return m_guidGenerator.getGUIDString();
    }

    /**
     * This and the accessors below return the group converter's own fields directly, not copies,
     * so changes made through them show up in the group converter.
     */
    public String getSourceRootId() {
        return m_convertorGroup.m_globalGroupId;
    }

    public Map<String, ArrayList<String>> getSourceGroupTreeMap() {
        return m_convertorGroup.m_tableTree;
    }

    public Map<String, SemGroupPolicy> getIdClientGroupMap() {
        return m_convertorGroup.m_srIdClientGroupMap;
    }

    public SemClientGroupTree getSemClientGroupTree() {
        return m_convertorGroup.m_groupTree;
    }

    public Map<String, Hashtable<String, Object>> getGroupProfileInfo() {
        return m_convertorGroup.m_tableGroups;
    }

    public Map<String, String> getGroupIdMap() {
        return m_convertorGroup.m_mapGroupIds;
    }
}
