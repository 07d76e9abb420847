/*
 * Detects and resolves name clashes among objects referenced from the replication configuration,
 * and renames the clashing objects in the database. process loads the configuration root and walks
 * its domain array and the pools of every domain. It fills two tables: one from parent object to
 * the list of referenced ids, and one from each id back to its parent. It then reads the names of
 * those ids from BASIC_METADATA in batches, grouped per parent. Within each parent, every
 * duplicated name gets a "~n" suffix through ReplicationManager, and the caller receives a table
 * of renames keyed by the id that renameBasicMetadata returns.
 */
package com.ralrora.scm.server.replication;

import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.ObjectPool;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.common.configobject.schema.SemDomainArray;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.TimeCounter;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Holds no state; the two lookup tables are created in process and passed from call to call
 * instead of being kept in fields.
 */
public class NamingConflictResolveForObjRefHandler
{
    /**
     * Upper bound used by generateNewName; the base name is shortened only when base plus suffix
     * would exceed it.
     */
    private static final int MAX_NAME_LENGTH = 256;
    /**
     * Batch threshold for the IN list built by getNameByIds; a query runs once the running id
     * count reaches this value, so one batch can exceed it by up to one parent's full list.
     */
    private static final int MAX_SQL_ID_COUNT = 1000;

    public NamingConflictResolveForObjRefHandler()
    {
    }

    /**
     * Adds the referenced ids of a fixed set of pools of one domain to both tables; a null domain
     * adds nothing, and a pool getter returning null is ignored by retrieveChildIdsFromPool.
     */
    private static void retrieveChildIdsFromDomain(SemDomain domain,
                                                   Hashtable tableIdsParentToChild,
                                                   Hashtable tableIdsChildToParent)
    {
        if (domain == null)
            return;
           ObjectPool objPool = domain.getObjectPool();
           retrieveChildIdsFromPool(objPool.getOptSemServerListPool(), tableIdsParentToChild, tableIdsChildToParent);
           retrieveChildIdsFromPool(objPool.getOptFwNetworkServicePool(), tableIdsParentToChild, tableIdsChildToParent);
           retrieveChildIdsFromPool(objPool.getOptFwNetworkInterfacePool(), tableIdsParentToChild, tableIdsChildToParent);
           retrieveChildIdsFromPool(objPool.getOptFwFirewallPolicyPool(), tableIdsParentToChild, tableIdsChildToParent);
           retrieveChildIdsFromPool(objPool.getOptFwIdsLibraryPool(), tableIdsParentToChild, tableIdsChildToParent);
           retrieveChildIdsFromPool(objPool.getOptHiHostIntegrityPolicyPool(), tableIdsParentToChild, tableIdsChildToParent);
           retrieveChildIdsFromPool(objPool.getOptOpAppProtectionPolicyPool(), tableIdsParentToChild, tableIdsChildToParent);
           retrieveChildIdsFromPool(objPool.getOptComputerImagePool(), tableIdsParentToChild, tableIdsChildToParent);
           retrieveChildIdsFromPool(objPool.getOptBufferOverrunAppComPackPool(), tableIdsParentToChild, tableIdsChildToParent);
           retrieveChildIdsFromPool(objPool.getOptOpDevicePool(), tableIdsParentToChild, tableIdsChildToParent);
           retrieveChildIdsFromPool(objPool.getOptSoftwarePackagePool(), tableIdsParentToChild, tableIdsChildToParent);
           retrieveChildIdsFromPool(objPool.getOptAdminDefinedScanPool(), tableIdsParentToChild, tableIdsChildToParent);
           retrieveChildIdsFromPool(objPool.getOptAvPolicyPool(), tableIdsParentToChild, tableIdsChildToParent);
           retrieveChildIdsFromPool(objPool.getOptFwNetworkHostGroupPool(), tableIdsParentToChild, tableIdsChildToParent);
           retrieveChildIdsFromPool(objPool.getOptClientInstallationFeaturesPool(), tableIdsParentToChild, tableIdsChildToParent);
           retrieveChildIdsFromPool(objPool.getOptClientInstallationSettingsPool(), tableIdsParentToChild, tableIdsChildToParent);
           retrieveChildIdsFromPool(objPool.getOptLuContentPolicyPool(), tableIdsParentToChild, tableIdsChildToParent);
           retrieveChildIdsFromPool(objPool.getOptLuPolicyPool(), tableIdsParentToChild, tableIdsChildToParent);
           retrieveChildIdsFromPool(objPool.getOptPolicyOverridePool(), tableIdsParentToChild, tableIdsChildToParent);
    }

    /**
     * Registers one pool as a parent: the target ids of its ObjReference children are appended to
     * the pool's list and each id is mapped back to the pool. Null children and children of other
     * types are skipped. If the same id is referenced from two pools, both pools keep it in their
     * lists, but the child-to-parent entry of the pool handled last wins.
     */
    private static void retrieveChildIdsFromPool(ConfigObject confObj,
                                                 Hashtable tableIdsParentToChild,
                                                 Hashtable tableIdsChildToParent)
    {
        if (confObj == null)
            return;
        ServerLogger.replicationLog("NamingConflictResolveForObjRefHandler>> retrieveChildIdsFromPool: Begin... obj="
                                    + confObj.getClass().getName() + ", i=" + confObj.getI());
       Vector childs = confObj.getChildren();
       // A pool without children is never added as a key, so it never reaches the name query or
       // the renaming step.
       if (childs == null || childs.size() < 1)
            return;
       Object parent = (Object)confObj;
       ArrayList listIds = (ArrayList)tableIdsParentToChild.get(parent);
       // An existing list is reused when the same pool object is seen again, so its ids accumulate
       // instead of being replaced.
       if (listIds == null)
       {
           listIds = new ArrayList(childs.size());
           tableIdsParentToChild.put(parent, listIds);
       }
        String id;
        Object child;
        for (int i=0; i<childs.size(); i++)
        {
            child = (Object) childs.get(i);
            if (child == null || ! (child instanceof ObjReference))
                continue;
            id = ((ObjReference) child).getTargetId();
            tableIdsChildToParent.put(id, parent);   // for child->parent
            listIds.add(id);
        }
        ServerLogger.replicationLog("NamingConflictResolveForObjRefHandler>> retrieveChildIdsFromPool: Done!");
    }

     /**
      * Builds both tables starting from the domain array of the configuration root. The array
      * itself becomes a parent whose children are the domain ids, so domain names are checked for
      * clashes among themselves too, and then each domain's pools are walked. Returns false as
      * soon as one referenced domain cannot be loaded, leaving the tables partly filled; process
      * turns false into a ServerException.
      */
     private static boolean retrieveChildIds(Connection conn, LocalPartner lp,
                                     Hashtable tableIdsParentToChild,
                                     Hashtable tableIdsChildToParent)
    {
        SemDomainArray domainArray = getSemDomainArray(conn, lp);
        Vector vctDomains = domainArray.getObjReference();

        if (vctDomains == null || vctDomains.size() < 1)
        {
            ServerLogger.replicationLog("NamingConflictResolveForObjRefHandler>> retrieveChildIds: Warning-> no domain array!");
           // An empty array leaves both tables empty, which process treats as nothing to resolve.
           return true;    // still return true
        }
        // create structures
        ArrayList listIds = new ArrayList(vctDomains.size());
        tableIdsParentToChild.put(domainArray, listIds);

        String id;
        ObjReference objref;
        SemDomain dom;
        for (int i=0; i<vctDomains.size(); i++)
        {
            objref = (ObjReference) vctDomains.get(i);
            if (objref == null)
                continue;
            id = objref.getTargetId();
            listIds.add(id); // for parent->child
            tableIdsChildToParent.put(id, domainArray); // for child->parent

            // getDomain catches load errors and returns null, so a null here covers both a missing
            // object and a failed read.
            dom = getDomain(conn, lp, id);
            if (dom == null)
            {
                ServerLogger.replicationLog("NamingConflictResolveForObjRefHandler>> retrieveChildIds: Error-> failed to retrieve domain by id="
                                            + id + "!");
                return false;
            }
            // retrieve all sub-pools
            retrieveChildIdsFromDomain(dom, tableIdsParentToChild, tableIdsChildToParent);
        }
        return true;
     }

    /**
     * Runs processOnePool for each pool key of tableIdNames and gathers the renames of all pools
     * into one result table; a name is only compared with names in its own pool, never with names
     * in other pools.
     */
    private static Hashtable processPools(Connection conn, LocalPartner lp, Hashtable tableIdNames)
                                   throws Throwable
    {
        ServerLogger.replicationLog("NamingConflictResolveForObjRefHandler>> processPools: Begin...");
        TimeCounter tc = new TimeCounter();

        ConfigObject confObj;
        Hashtable h;
        Hashtable resultHashIdNames = new Hashtable();

        Enumeration enu = tableIdNames.keys();
        int count = 0;
        while (enu.hasMoreElements())
        {
            confObj = (ConfigObject) enu.nextElement();
            h = (Hashtable) tableIdNames.get(confObj);
            processOnePool(conn, lp, confObj, h, resultHashIdNames);
        }
        ServerLogger.replicationLog("NamingConflictResolveForObjRefHandler>> processPools: Done! "
                                    + tc.toStringEx2(true));
        return resultHashIdNames;
    }

    /**
     * Renames every entry of one pool whose name equals the name of another entry in the same
     * pool. The new name is written back into the table before the next id is checked, so later
     * entries are compared against names already renamed. Example: ids A, B and C are named "Web",
     * "Web" and "Web~1". If A comes first, "Web" clashes with B and "Web~1" clashes with C, so A
     * becomes "Web~2". B then finds no other "Web" and keeps its name. Hashtable enumeration order
     * decides which duplicate gets renamed.
     */
    private static void processOnePool(Connection conn, LocalPartner lp,
                                       ConfigObject confObj, Hashtable tableIdNames,
                                       Hashtable resultHashIdNames)
                                    throws Throwable
    {
        ServerLogger.replicationLog("NamingConflictResolveForObjRefHandler>> processOnePool: processing pool class="
                                    + confObj.getClass().getName() + ", i=" + confObj.getI()
                                    + ", child size=" + tableIdNames.size());
        int count = 0;
        String id, newName, orgName, idOldConflict;
        Enumeration enu = tableIdNames.keys();

        while (enu.hasMoreElements())
        {
            id = (String) enu.nextElement();
            orgName = (String) tableIdNames.get(id);

            ServerLogger.replicationLog("NamingConflictResolveForObjRefHandler>> processOnePool: processing #" + (count++)
                                        + ", id=" + id + ", old name=" + orgName);
            newName = checkAndGenerateNewName(tableIdNames, id, orgName, orgName, 1);
            if (newName.equals(orgName))
                continue;

                // rename the basic_metadata
            ServerLogger.replicationLog("NamingConflictResolveForObjRefHandler>> processOnePool: renaming id=" + id
                                        + ", old name=" + orgName + ", new name=" + newName);
            // The id returned here may differ from id, and it is the returned id that keys the
            // result entry below.
            idOldConflict = ReplicationManager.getInstance().renameBasicMetadata(lp, conn, id, newName);

            // renew tableIdNames and resultHashIdNames
            tableIdNames.put(id, newName);
            // Result value holds the name before and after the rename, in that order.
            ArrayList listPrevNames = new ArrayList(2);
            listPrevNames.add(orgName);
            listPrevNames.add(newName);
            resultHashIdNames.put(idOldConflict, listPrevNames);

        }
    }

    /**
     * Returns newName when no other id in the pool already uses it. Otherwise it builds a
     * candidate from the original name with suffix countRetry and recurses with countRetry + 1.
     * The entry for id itself is skipped, so an object never clashes with its own name. Each
     * candidate is derived from name rather than from the previous candidate, so suffixes do not
     * stack: "Web" leads to "Web~1", then "Web~2", and so on.
     */
    private static String checkAndGenerateNewName(Hashtable tableIdNames,
                                                   String id, String name, String newName,
                                                   int countRetry)
                                           throws Throwable
    {
        Enumeration enu = tableIdNames.keys();
        String name2;
        String id2;

        while (enu.hasMoreElements())
        {
            id2 = (String) enu.nextElement();
            if (id2.equals(id))
                continue;
            name2 = (String) tableIdNames.get(id2);
            if (newName.equals(name2))
            {
                String newName2 = generateNewName(name, countRetry);
                ServerLogger.replicationLog("NamingConflictResolveForObjRefHandler>> checkAndGenerateNewName: trying new name="
                                            + newName2 + ", org name=" + name
                                            + ", countRetry=" + countRetry);
                return checkAndGenerateNewName(tableIdNames, id, name, newName2, countRetry + 1);
            }
        }
        return newName;
    }

    /**
     * Appends "~" and the retry count to name; for example, "Web" and 3 give "Web~3".
     */
    private static String generateNewName(String name, int countRetry)
    {
        String sRetry = "~" + countRetry;
        int lenRetry = sRetry.length();
        int len = name.length();
        if (len + lenRetry <= MAX_NAME_LENGTH)
            return name + sRetry;

        // too long: cut the suffix length off the end of the name
        lenRetry = len - lenRetry;
        // Example: a 255-character name with suffix "~1" totals 257, which is over the limit, so
        // the first 253 characters are kept and the result is 255 long.
        String part1 = name.substring(0, lenRetry);
        return part1 + sRetry;
    }

    //- Main method to process ObjRef conflict dedection and resolving
    public static Hashtable process(Connection conn, LocalPartner lp)
                            throws Throwable
    {
        // Returns null when no parent was registered; otherwise it returns the rename table from
        // processPools, which is empty when no pool had duplicates. Throws when a domain cannot be
        // loaded or when a queried id has no parent.
        ServerLogger.replicationLog("NamingConflictResolveForObjRefHandler>> process: Begin...");
        TimeCounter tc = new TimeCounter();

        // hash map between parent -> list of child ids
        Hashtable tableIdsParentToChild = new Hashtable();

        // key=child id, value=parent
        Hashtable tableIdsChildToParent = new Hashtable();

        if (! retrieveChildIds(conn, lp, tableIdsParentToChild, tableIdsChildToParent))
        {
            ServerLogger.replicationLog("NamingConflictResolveForObjRefHandler>> process: Error-> failed to call retrieveChildIds! "
                                        + tc.toStringEx2(true));
            throw new ServerException(402849792, 129);
        }
        // Logging only; neither table is changed by the dump.
        print0(tableIdsParentToChild, tableIdsChildToParent);

        // The table is created above and so never null here; it stays empty only when the domain
        // array had no references, because only then is no parent added.
        if (tableIdsParentToChild == null || tableIdsParentToChild.size() < 1)
        {
            ServerLogger.replicationLog("NamingConflictResolveForObjRefHandler>> process: Done! (outListIds is empty!) "
                                        + tc.toStringEx2(true));
            return null;
        }

        // retrieve hash table of hash table: key1=pointer of sub-pool, value=hash table, in which,
        //                           key2=object id and value=name of the object
        Hashtable tableIdNames = getNameByIds(conn, tableIdsParentToChild, tableIdsChildToParent);

        print1(tableIdNames);

        // tableIdNames holds only ids returned by the query, so a referenced id without a matching
        // row takes no part in the clash check.
        Hashtable resultHashIdNames = processPools(conn, lp, tableIdNames);

        ServerLogger.replicationLog("NamingConflictResolveForObjRefHandler>> process: Done! "
                                    + tc.toStringEx2(true));
        return resultHashIdNames;
    }

    /**
     * Joins the ids of all parents into quoted, comma-separated lists and runs the name query in
     * batches, filling one id-to-name table per parent. count includes every list entry, even null
     * or empty ids that generateSqlIdsString drops. Example: parents with 600 and 700 ids give
     * count 600, then 1300, so one query carries all 1300 ids. A third parent with 50 ids then
     * runs alone in the final query.
     */
    private static Hashtable getNameByIds(Connection conn,
                                        Hashtable tableIdsParentToChild,
                                        Hashtable tableIdsChildToParent)
                         throws Throwable
    {
        if (tableIdsParentToChild == null)
            return null;

        Object parent;
        Hashtable tableIdNames = new Hashtable();
        int count = 0;
        ArrayList listIds;

         StringBuffer sb = new StringBuffer();
         Enumeration enu = tableIdsParentToChild.keys();
         while (enu.hasMoreElements())
         {
            parent = (ConfigObject) enu.nextElement();
            listIds = (ArrayList) tableIdsParentToChild.get(parent);
            count += listIds.size();
            String sIds = generateSqlIdsString(listIds);
            if (sIds != null && sIds.length() > 0)
            {
                 // The comma joins this parent's ids to the previous ones and is skipped for the
                 // first list of a batch.
                 if (sb.length() > 0)
                     sb.append(",");
                 sb.append(sIds);
            }
            if (count >= MAX_SQL_ID_COUNT)
            {
                ServerLogger.replicationLog("NamingConflictResolveForObjRefHandler>> getNameByIds: count="
                                        + count + ", executing query...");
                getNameByIds(conn, sb.toString(), tableIdsChildToParent, tableIdNames);
                count = 0;
                sb = new StringBuffer();
            }
        }
        // Runs the ids left after the last full batch; a zero count means nothing was added since
        // the last query.
        if (count > 0)
        {
            ServerLogger.replicationLog("NamingConflictResolveForObjRefHandler>> getNameByIds: count="
                                        + count + ", executing query (last time)...");
            getNameByIds(conn, sb.toString(), tableIdsChildToParent, tableIdNames);
        }
        return tableIdNames;
    }

    /**
     * Turns ids into a SQL list such as 'a','b'. Null and empty ids are skipped, and a null or
     * empty list yields an empty string, which the caller does not append.
     */
    private static String generateSqlIdsString(ArrayList listIds)
    {
        StringBuffer sb = new StringBuffer();
        String id;
        if (listIds != null && listIds.size() > 0)
        {
            for (int i=0; i<listIds.size(); i++)
            {
                id = (String) listIds.get(i);
                if (id == null || id.length() < 1)
                    continue;
                if (sb.length() > 0)
                    sb.append(",");
                sb.append("'");
                // escape quotes so an id cannot break out of the SQL literal
                sb.append(id.replace("'", "''"));
                sb.append("'");
            }
        }
        return sb.toString();
    }


    /**
     * Runs one SELECT for the given IN list and stores each returned name under its parent pool in
     * tableIdNames, creating the per-parent table on first use. Only rows with DELETED = 1 are
     * read, ordered by ID. A returned id missing from the child-to-parent table aborts with a
     * ServerException, and rows stored before that stay in tableIdNames.
     */
    private static void getNameByIds(Connection conn, String sIds,
                                    Hashtable tableIdsChildToParent,
                                    Hashtable tableIdNames)
                        throws Throwable
    {
        // An empty list would produce "IN ()", which is not valid SQL, so the query is skipped.
        if (sIds.length() < 1)
        {
            ServerLogger.replicationLog("NamingConflictResolveForObjRefHandler>> getNameByIds: Warning-> empty ids!");
            return;
        }
        TimeCounter tc = new TimeCounter();

        String sql = "SELECT NAME, ID FROM BASIC_METADATA WHERE DELETED = 1 AND ID in (" + sIds + ") " +
                            " ORDER BY ID";
        ServerLogger.replicationLog("NamingConflictResolveForObjRefHandler>> getNameByIds: sql=" + sql);

        Statement stmt = null;
        ResultSet rs = null;
        int count = 0;

        Hashtable h;
        String name, id;
        ConfigObject childObj;
        try
        {
            stmt = conn.createStatement();
            rs = stmt.executeQuery(sql);

            while (rs.next())
            {
                name = rs.getString("NAME");
                id   = rs.getString("ID");

                //get parent conf obj from child id
                childObj = (ConfigObject) tableIdsChildToParent.get(id);
                if (childObj == null)
                {
                    ServerLogger.replicationLog("NamingConflictResolveForObjRefHandler>> getNameByIds: Error-> child id is NOT found in tableIdsChildToParent! id=" + id);
                    throw new ServerException(402849792, 129);
                }
                // retrieve the sub-table
                h = (Hashtable) tableIdNames.get(childObj);
                if (h == null)
                {
                    h = new Hashtable();
                    tableIdNames.put(childObj, h);
                }
                // A repeated id in the result replaces the earlier name for that id.
                h.put(id, name);
                count ++;
            }
        }
        catch(Throwable e)
        {
            throw e;
        }
        finally
        {
            // Result set and statement are closed on success and on failure alike; the connection
            // is left open for the caller.
            DatabaseUtilities.closeResultSet(rs);
            DatabaseUtilities.closeStatement(stmt);
            ServerLogger.replicationLog("NamingConflictResolveForObjRefHandler>> getNameByIds: done! "
                                        + tc.toStringEx2(true));
        }
    }

    //only for debugging
    private static void print0(Hashtable tableIdsParentToChild, Hashtable tableIdsChildToParent)
    {
            // Dumps both tables to the replication log: each parent's class, getI value and child
            // ids, then each child id with its parent.
            ServerLogger.replicationLog("====== NamingConflictResolveForObjRefHandler>> print0: Begin ==========");
            if (tableIdsParentToChild == null)
                ServerLogger.replicationLog("tableIdsParentToChild is null!");
            else
            {
                    ServerLogger.replicationLog("tableIdsParentToChild size=" + tableIdsParentToChild.size());
                    Enumeration enu = tableIdsParentToChild.keys();
                int index = 0;
                Object parent;
                ArrayList child;
                while (enu.hasMoreElements())
                {
                    parent = enu.nextElement();
                    child = (ArrayList) tableIdsParentToChild.get(parent);
                    ServerLogger.replicationLog("\t" + (index++) + ", pool class="
                        + parent.getClass().getName() + ", i=" + ((ConfigObject) parent).getI() + ", child count=" + child.size());
                    for (int i=0; i<child.size(); i++)
                    {
                            ServerLogger.replicationLog("\t\t child " + i + ", id=" + child.get(i));
                    }
                }
            }

            if (tableIdsChildToParent == null)
                ServerLogger.replicationLog("tableIdsChildToParent is null!");
            else
            {
                    ServerLogger.replicationLog("tableIdsChildToParent size=" + tableIdsChildToParent.size());
                    Enumeration enu = tableIdsChildToParent.keys();
                int index = 0;
                String id;
                Object parent;
                while (enu.hasMoreElements())
                {
                    id = (String) enu.nextElement();
                    parent = tableIdsChildToParent.get(id);
                    ServerLogger.replicationLog("\t" + (index++) + ", id=" + id
                        + "; pool class=" + parent.getClass().getName()
                        + ", i="+ ((ConfigObject)parent).getI());
                }
            }
            ServerLogger.replicationLog("====== NamingConflictResolveForObjRefHandler>> print0: End ==========");
    }

    private static void print1(Hashtable tableIdNames)
    {
            // Dumps the per-pool id-to-name tables built by getNameByIds to the replication log.
            ServerLogger.replicationLog("====== NamingConflictResolveForObjRefHandler>> print1: Begin ==========");
            if (tableIdNames == null)
            {
                ServerLogger.replicationLog("tableIdNames is null!");
            }
            else
            {
            ServerLogger.replicationLog("tableIdNames size=" + tableIdNames.size());

            Object confObj;
            Hashtable h;
            String id, name;
            Enumeration enu = tableIdNames.keys();
            int index = 0;
            while (enu.hasMoreElements())
            {
                confObj = enu.nextElement();
                h = (Hashtable) tableIdNames.get(confObj);
                ServerLogger.replicationLog("\t" + (index++) + ", pool class="
                    + confObj.getClass().getName() + ", i=" + ((ConfigObject)confObj).getI()
                    + ", tableIdNames size=" + tableIdNames.size());
                Enumeration enu2 = h.keys();
                int index2 = 0;
                while (enu2.hasMoreElements())
                {
                    id = (String) enu2.nextElement();
                    name = (String) h.get(id);
                    ServerLogger.replicationLog("\t\t" + (index2++) + ", id=" + id + ", name=" + name);
                }
            }
            }
            ServerLogger.replicationLog("====== NamingConflictResolveForObjRefHandler>> print1: End ==========");
    }

    private static SemDomain getDomain(Connection conn, LocalPartner lp, String id)
    {
        SemDomain sd = null;
        try
        {
            // Any failure, including an object that is not a SemDomain, is caught and logged, and
            // null is returned, so callers check for null instead of catching.
            sd = (SemDomain) ReplicationManager.getInstance().getConfigObject(lp, id, conn, 1);
        }
        catch(Throwable e)
        {
            ServerLogger.replicationLog("NamingConflictResolveForObjRefHandler>> getDomain: Error-> failed to retrieve domain by id=" + id + "...");
            ServerLogger.replicationLog(e);
        }
        return sd;
    }

    private static SemConfigRoot getConfigRoot(Connection conn, LocalPartner lp)
    {
        // Loads the configuration root under a fixed id; as in getDomain, errors are logged and
        // turn into null.
        ServerLogger.replicationLog("NamingConflictResolveForObjRefHandler>> getConfigRoot: Begin...");

        SemConfigRoot configRoot = null;
        try
        {
            // fixed id of the config root object
            configRoot = (SemConfigRoot)
                        ReplicationManager.getInstance().getConfigObject(lp, "B655E64D0A320801000000E164041B79", conn, 1);
        }
        catch(Throwable e)
        {
            ServerLogger.replicationLog("NamingConflictResolveForObjRefHandler>> getConfigRoot: Error...");
            ServerLogger.replicationLog(e);
        }
        ServerLogger.replicationLog("NamingConflictResolveForObjRefHandler>> getConfigRoot: Done!");
        return configRoot;
    }

    private static SemDomainArray getSemDomainArray(Connection conn, LocalPartner lp)
    {
        // Returns null when the root cannot be loaded; otherwise it returns whatever the root
        // holds as its domain array.
        SemConfigRoot configRoot = getConfigRoot(conn, lp);
        if (configRoot == null)
        {
            ServerLogger.replicationLog("NamingConflictResolveForObjRefHandler>> getSemDomainArray: Error-> SemConfigRoot is null!");
            return null;
        }
        return configRoot.getSemDomainArray();
    }
}
