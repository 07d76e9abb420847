/*
 * Finds and resolves duplicate names among top-level objects that share one parent pool, or the
 * domain array, after a merge. Callers first register parents through the add overloads. These
 * look up each domain's object pool, cached per domain, and record the referenced child ids in two
 * tables, parent to ids and id to parent. process then reads the names of those ids from
 * BASIC_METADATA in batched IN queries and groups them per parent. In each group, a child whose
 * name matches a sibling's gets a "~N" suffix and is renamed through ConfigManager inside one
 * transaction. Any failure during renaming rolls the whole transaction back and surfaces as a
 * ServerException.
 */
package com.ralrora.scm.server.util.merge;

import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.NamedObject;
import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.schema.BufferOverrunAppComPackPool;
import com.ralrora.scm.common.configobject.schema.ComputerImagePool;
import com.ralrora.scm.common.configobject.schema.FwFirewallPolicyPool;
import com.ralrora.scm.common.configobject.schema.FwIdsLibraryPool;
import com.ralrora.scm.common.configobject.schema.FwNetworkInterfacePool;
import com.ralrora.scm.common.configobject.schema.FwNetworkServicePool;
import com.ralrora.scm.common.configobject.schema.HiHostIntegrityPolicyPool;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.ObjectPool;
import com.ralrora.scm.common.configobject.schema.OpAppProtectionPolicyPool;
import com.ralrora.scm.common.configobject.schema.OpDevicePool;
import com.ralrora.scm.common.configobject.schema.SchemaObjectManager;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.common.configobject.schema.SemDomainArray;
import com.ralrora.scm.common.configobject.schema.SemServerListPool;
import com.ralrora.scm.common.configobject.schema.SoftwarePackagePool;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.TimeCounter;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Instances keep state across calls: the add overloads fill the tables and process reads them
 * without clearing them, so a second process call rechecks the same parents.
 */
public class UniqueNameResolvorForObjRef
{
    /**
     * Cache from a domain GUID to that domain's ObjectPool, filled lazily by getObjectPool, so
     * several add calls for one domain load the domain only once.
     */
    Hashtable tableObjectPools;
    /**
     * Maps a parent pool object, or the SemDomainArray, to an ArrayList of the target id strings
     * of its ObjReference children; its keys decide which groups process checks.
     */
    Hashtable tableIdsParentToChild;
    /**
     * Reverse index from a child target id to its parent; getNameByIds uses it to put each queried
     * row back under its parent, and an id registered under a second parent is remapped to the
     * last one.
     */
    Hashtable tableIdsChildToParent;
    /**
     * Cap used by generateNewName: when the original name is at most this long, a generated name
     * stays within it.
     */
    private static final int MAX_NAME_LENGTH = 256;
    /**
     * Batch threshold for ids in one SQL IN list; it is checked only after a whole parent's ids
     * are appended, so parents of 600 and 700 ids go out together as one query of 1300.
     */
    private static final int MAX_SQL_ID_COUNT = 1000;

    // tableIds
    // key = parent pool object, value = table of childId / childName of the parent pool object
    private Hashtable processPools(GUID guidTransNodeMerge, Hashtable tableIds) throws Throwable
    {
        // Each parent is handled on its own, because names only have to be unique among the
        // children of one pool; a name used in two different pools is left alone. All pools share
        // tableRecords, which collects the renames keyed by child id.
        ServerLogger.replicationLog("NamingConflictResolveForObjRefHandler>> processPools: Begin...");
        TimeCounter tCounter = new TimeCounter();

        Hashtable tableRecords = new Hashtable(); // key = id, value = ArrayList (object 0 = old name, 1 = new name)
        ConfigObject poolObj;
        Enumeration enumPools = tableIds.keys();
        int countRecords = 0;

        while (enumPools.hasMoreElements())
        {
            poolObj = (ConfigObject) enumPools.nextElement();
            // The child table passed in is changed as renames happen, so later children of the
            // same pool are compared against the new names.
            processOnePool(guidTransNodeMerge, poolObj, (Hashtable) tableIds.get(poolObj), tableRecords);
        }

        ServerLogger.replicationLog("NamingConflictResolveForObjRefHandler>> processPools: Done! " + tCounter.toStringEx2(true));
        return tableRecords;
    }

    // tableIdNames is childId/oldName of the poolObj
    // tableRecords is childId/oldName/newName
    private void processOnePool(GUID guidTransNodeMerge, ConfigObject poolObj, Hashtable tableIdNames, Hashtable tableRecords) throws Throwable
    {
        // Walks the pool's children in Hashtable order, which is unspecified; of two children with
        // the same name, the one enumerated first is renamed. Example: ids A and B both named Web,
        // A first: B holds Web, so A becomes Web~1; then B is compared with Web~1 and keeps Web.
        ServerLogger.replicationLog("NamingConflictResolveForObjRefHandler>> processOnePool: processing pool class=" + poolObj.getClass().getName() +
            ", i=" + poolObj.getI() + ", child size=" + tableIdNames.size());

        // The schema type name is needed to reload each child for renaming; a pool class that
        // getObjectTypeFromPool does not know aborts the whole pass, which process turns into a
        // rollback.
        String nameObjectType = getObjectTypeNameFromPool(poolObj);
        if (nameObjectType == null || nameObjectType.length() < 1)
        {
            ServerLogger.replicationLog("NamingConflictResolveForObjRefHandler>> processOnePool: Error-> failed to get object type from pool");
            throw new ServerException(-1593638912, 132);
        }

        String idChild, nameChild, newChildName;
        int countForDebug = 0;
        Enumeration enumChildren = tableIdNames.keys();

        while (enumChildren.hasMoreElements())
        {
            idChild = (String) enumChildren.nextElement();
            nameChild = (String) tableIdNames.get(idChild);

            ServerLogger.replicationLog("NamingConflictResolveForObjRefHandler>> processOnePool: processing #" + countForDebug ++ +
                ", id=" + idChild + ", old name=" + nameChild);

            // The search starts with the current name as candidate and a retry count of 1, so the
            // first suffix tried is ~1.
            newChildName = checkAndGenerateNewName(tableIdNames, idChild, nameChild, nameChild/*newChildName*/, 1/*countRetry*/);

            // An unchanged name means no sibling in this pool uses it.
            if (newChildName.equals(nameChild))
            {
                // no need to rename
                continue;
            }

            // rename
            ServerLogger.replicationLog("NamingConflictResolveForObjRefHandler>> processOnePool: renaming id=" + idChild + 
                ", old name=" + nameChild +  ", new name=" + newChildName);

            // Runs inside the caller's transaction, so nothing is committed until process commits
            // after all pools; the new name is then written back into tableIdNames for the
            // following siblings.
            renameTopLevelObject(guidTransNodeMerge, new GUID(idChild), nameObjectType, newChildName);

            // update tableIdNames
            tableIdNames.put(idChild, newChildName);

            // add tableRecords
            ArrayList versions = new ArrayList(2);
            // Stored as a two-element list, index 0 the old name and index 1 the new one, which is
            // the layout print2 reads.
            versions.add(nameChild);
            versions.add(newChildName);
            tableRecords.put(idChild, versions);
        }
    }

    private String checkAndGenerateNewName(Hashtable tableIdNames, String idCurrentOne, String orgName, String newName, int countRetry) throws Throwable
    {
        // Compares the candidate with every sibling's current name. On the first clash it builds
        // the next candidate from the original name, not from the previous candidate, and
        // recurses, so suffixes go ~1, ~2, ~3 instead of piling up. Example: Web with siblings Web
        // and Web~1: Web clashes, Web~1 is tried and clashes, Web~2 is tried and returned.
        // Recursion depth grows by one per clash.
        String idChild, nameOther, newChildName;
        Enumeration enumChildren = tableIdNames.keys();

        while (enumChildren.hasMoreElements())
        {
            idChild = (String) enumChildren.nextElement();

            // Without this skip a child would always clash with its own entry.
            if (idChild.equals(idCurrentOne))
            {
                // skip myself
                continue;
            }

            nameOther = (String) tableIdNames.get(idChild);

            if (newName.equals(nameOther))
            {
                // generate a new name
                String newTryName = generateNewName(orgName, countRetry);
                ServerLogger.replicationLog("NamingConflictResolveForObjRefHandler>> checkAndGenerateNewName: trying new name=" + newTryName +
                    ", org name=" + orgName + ", countRetry=" + countRetry);

                // we got a new candidate name, so we need to check it again
                return checkAndGenerateNewName(tableIdNames, idCurrentOne, orgName, newTryName, countRetry + 1/*countRetry*/);
            }
        }// while

        // no other child uses newName, so it can be kept
        return newName;
    }

    private String generateNewName(String orgName, int countRetry)
    {
        // The suffix grows with the retry count: ~9 is 2 characters, ~10 is 3.
        String appendix = "~" + countRetry;
        int lenAppendix = appendix.length();
        int lenName = orgName.length();
        // Names with room left just get the suffix appended: Web at retry 2 gives Web~2.
        if ( (lenName + lenAppendix) <= MAX_NAME_LENGTH)
        {
            return orgName + appendix;
        }

        // replace the end of the orgName with the appendix
        // the length of (the first string) + (the second string) is equal to the length of orgName
        String newName = orgName.substring(0, lenName - lenAppendix) + appendix;
        // For a 256-character name at retry 3 the result is its first 254 characters plus ~3,
        // again 256 long; in this branch the result always has the original's length.
        return newName;
    }

    //========================================================================
    // interface methods
    //========================================================================
    public void process() throws ServerException
    {
        ServerLogger.replicationLog("UniqueNameResolvorForObjRef>> process: Begin...");
        TimeCounter tCounter = new TimeCounter();

        // Debug dump of both registration tables before any work.
        print0(tableIdsParentToChild, tableIdsChildToParent);

        // Nothing was registered through add, so there is no parent to check and no transaction is
        // opened.
        if (tableIdsParentToChild == null ||tableIdsParentToChild.size() < 1)
        {
            ServerLogger.replicationLog("UniqueNameResolvorForObjRef>> process: Done! (table is empty!) " + tCounter.toStringEx2(true));
            return;
        }

        Hashtable tableIdNames = null;
        // Names are read before the transaction starts, so a query failure needs no rollback.
        try
        {
            // key = parent pool object, value = table of childId / ChildName
            tableIdNames = getNameByIds();
        }
        catch (Throwable t)
        {
            ServerLogger.replicationLog("UniqueNameResolvorForObjRef>> process: Error in getNameByIds...");
            ServerLogger.replicationLog(t);
            throw new ServerException(-1593638912, 132);
        }

        // Empty when no registered id matched a row of the query.
        if (tableIdNames == null || tableIdNames.size() < 1)
        {
            ServerLogger.replicationLog("UniqueNameResolvorForObjRef>> process: Done! (no duplicate name!) " + tCounter.toStringEx2(true));
            return;
        }

        print1(tableIdNames);

        // process pool by pool
        // tableRecords is <id /<oldRecord, newRecord>>
        Hashtable tableRecords = null;
        GUID guidTransNodeMerge = null;
        try
        {
            ServerLogger.replicationLog("UniqueNameResolvorForObjRef>> process: starting db trans...");
            // Every rename across all pools shares this one transaction, so either all of them are
            // committed or none is.
            guidTransNodeMerge = ConfigManager.getConfigManager().startTransaction();

            tableRecords = processPools(guidTransNodeMerge, tableIdNames);

            ServerLogger.replicationLog("UniqueNameResolvorForObjRef>> process: committing db changes...");
            ConfigManager.getConfigManager().commitTransaction(guidTransNodeMerge);
            // Reached only after a successful commit.
            print2(tableRecords);
        }
        catch (Throwable t)
        {
            ServerLogger.replicationLog("UniqueNameResolvorForObjRef>> process: rolling back db changes...");
            // Undoes every rename made in processPools; the cause is logged and replaced by a
            // generic ServerException.
            ConfigManager.getConfigManager().rollbackTransaction(guidTransNodeMerge);

            ServerLogger.replicationLog(t);
            throw new ServerException(-1593638912, 132);
        }
        finally
        {
            // Runs on success and on failure, so the elapsed time is logged either way.
            ServerLogger.replicationLog("UniqueNameResolvorForObjRef>> process: Done! " + tCounter.toStringEx2(true));
        }
    }

    // add the pool of the given object type in the domain of the object idObject
    public void add(GUID idObject, String objectType)
    {
        // Registers the pool holding objects of this type in the object's own domain; the object
        // is loaded only to read the domain from its metadata.
        if (objectType == null || objectType.length() < 1 || idObject == null)
        {
            return;
        }

        // Any failure is only logged, and the pool is then not registered, so process will not
        // check it.
        try
        {
            SchemaObjectManager som = new SchemaObjectManager();
            GUID idDomainObj = getDomainIdFromObj(idObject, objectType);
            // With checkDomain true a domain type is refused here; domains are registered only
            // through add(SemDomain).
            addType(som.getObjectTypeByName(objectType), idDomainObj, true/*checkDomain*/);
        }
        catch (Throwable t)
        {
            ServerLogger.replicationLog("UniqueNameResolvorForObjRef>> add: Error...");
            ServerLogger.replicationLog(t);
        }
    }

    public void add(ConfigObject childObj, GUID idDomain)
    {
        // Only objects that are both named and top-level are taken; anything else is ignored.
        if (childObj == null || !(childObj instanceof NamedObject) ||
            !(childObj instanceof TopLevelObject))
        {
            // we only check NamedObject, TopLevelObject;
            return;
        }

        try
        {
            // Only the child's type is used: the whole pool of that type in idDomain is
            // registered, not the child alone.
            addType(childObj.getObjectType(), idDomain, true/*checkDomain*/);
        }
        catch (Throwable t)
        {
            ServerLogger.replicationLog("UniqueNameResolvorForObjRef>> add: Error...");
            ServerLogger.replicationLog(t);
        }
    }

    public void add(ArrayList objType, ArrayList idDomains)
    {
        // The lists are parallel: entry i of objType is a schema type name for the domain at entry
        // i of idDomains; unequal sizes drop the whole call.
        if (objType == null || objType.size() < 1 ||
            idDomains == null || idDomains.size() < 1 ||
            idDomains.size() != objType.size())
        {
            // invalid param
            return;
        }

        for (int i = 0; i < objType.size(); i++)
        {
            // Elements must be a String and a GUID; a wrong element type throws ClassCastException
            // here, outside any catch in this method, so the remaining pairs are skipped.
            add((String) objType.get(i), (GUID) idDomains.get(i));
        }
    }

    public void add(String schemaTypeName, GUID idDomain)
    {
        if (schemaTypeName == null || schemaTypeName.length() < 1)
        {
            return;
        }

        try
        {
            SchemaObjectManager som = new SchemaObjectManager();
            // A null idDomain makes the cache lookup in getObjectPool throw, because Hashtable
            // rejects null keys; that is caught below and only logged.
            addType(som.getObjectTypeByName(schemaTypeName), idDomain, true/*checkDomain*/);
        }
        catch (Throwable t)
        {
            ServerLogger.replicationLog("UniqueNameResolvorForObjRef>> add: Error...");
            ServerLogger.replicationLog(t);
        }
    }

    public void add(SemDomain domain)
    {
        if (domain == null)
        {
            return;
        }

        // handle the domain array
        try
        {
            // Passing false is what lets addType register the domain array; that branch does not
            // use the domain id, so any domain registers the same domain array of the config root.
            addType(55/*domain type*/, new GUID(domain.getId()), false/*skip domain check*/);
        }
        catch (Throwable t)
        {
            ServerLogger.replicationLog("UniqueNameResolvorForObjRef>> add: Error...");
            ServerLogger.replicationLog(t);
        }
    }

    private void addType(int schemaType, GUID idDomain, boolean check) throws Throwable
    {
        // A type of 0 is treated as invalid and ignored.
        if (schemaType == 0)
        {
            // invalid type
            return;
        }

        ConfigObject poolObj = null;
        SemDomainArray domainArray = null;
        // The case numbers must stay in step with getObjectTypeFromPool, which maps each pool
        // class back to the same number to find the type name used for renaming.
        switch (schemaType)
        {
            case 55: // domain
                if (check)
                {
                    // we don't need to handle domain object
                    ServerLogger.replicationLog("UniqueNameResolvorForObjRef>> addType: Warning-> domain is ignored!");
                }
                else
                {
                    // The domain array becomes its own parent, so domain names are checked for
                    // uniqueness among all entries of that array.
                    domainArray = getSemDomainArray();
                    Vector vtD = domainArray.getObjReference();
                    if (vtD == null || vtD.size() < 1)
                    {
                        ServerLogger.replicationLog("UniqueNameResolvorForObjRef>> addType: Warning-> no domain array!");
                    }
                    else
                    {
                        ArrayList arrayChildren = new ArrayList(vtD.size());
                        // put replaces any list registered earlier for this array, unlike
                        // retrieveChildIdsFromPool, which appends.
                        tableIdsParentToChild.put(domainArray, arrayChildren);
                        ObjReference domainRef;
                        String id;

                        for (int i = 0; i < vtD.size(); i++)
                        {
                            domainRef = (ObjReference) vtD.get(i);
                            // Null references are skipped; a null target id would make
                            // Hashtable.put throw, which add(SemDomain) catches and logs.
                            if (domainRef != null)
                            {
                                id = domainRef.getTargetId();
                                arrayChildren.add(id);
                                tableIdsChildToParent.put(id, domainArray);
                            }
                        }
                    }
                }
                break;

            case 157: // server list
                // The pool comes from the per-domain cache; a null pool is ignored by
                // retrieveChildIdsFromPool.
                poolObj = getObjectPool(idDomain).getOptSemServerListPool();
                retrieveChildIdsFromPool(poolObj);
                break;

            case 226: // network service
                poolObj = getObjectPool(idDomain).getOptFwNetworkServicePool();
                retrieveChildIdsFromPool(poolObj);
                break;

            case 237: // network interface
                poolObj = getObjectPool(idDomain).getOptFwNetworkInterfacePool();
                retrieveChildIdsFromPool(poolObj);
                break;

            case 240: // firewall policy
                poolObj = getObjectPool(idDomain).getOptFwFirewallPolicyPool();
                retrieveChildIdsFromPool(poolObj);
                break;

            case 382: // ids library
                poolObj = getObjectPool(idDomain).getOptFwIdsLibraryPool();
                retrieveChildIdsFromPool(poolObj);
                break;

            case 289: // host integrity policy
                poolObj = getObjectPool(idDomain).getOptHiHostIntegrityPolicyPool();
                retrieveChildIdsFromPool(poolObj);
                break;

            case 370: // app protection policy
                poolObj = getObjectPool(idDomain).getOptOpAppProtectionPolicyPool();
                retrieveChildIdsFromPool(poolObj);
                break;

            case 392: // computer image
                poolObj = getObjectPool(idDomain).getOptComputerImagePool();
                retrieveChildIdsFromPool(poolObj);
                break;

            case 395: // buffer overrun app com pack
                poolObj = getObjectPool(idDomain).getOptBufferOverrunAppComPackPool();
                retrieveChildIdsFromPool(poolObj);
                break;

            case 467: // device
                poolObj = getObjectPool(idDomain).getOptOpDevicePool();
                retrieveChildIdsFromPool(poolObj);
                break;

            case 110: // software package
                poolObj = getObjectPool(idDomain).getOptSoftwarePackagePool();
                retrieveChildIdsFromPool(poolObj);
                break;

            default:
                // Types outside this list get no table entry and are never checked.
                ServerLogger.replicationLog("UniqueNameResolvorForObjRef>> addType: no need to check the unique name for type=" + schemaType);
                break;
        }
    }

    // only caller addType(...) with a pool object would call this routine,
    // so we don't need to check types
    private void retrieveChildIdsFromPool(ConfigObject poolObj)
    {
        if (poolObj == null)
        {
            // invalid pool object;
            return;
        }

        ServerLogger.replicationLog("UniqueNameResolvorForObjRef>> retrieveChildIdsFromPool: Begin... obj=" +
            poolObj.getClass().getName() + ", i=" + poolObj.getI());
        String id;
        ConfigObject child;
        ObjReference childRef;

        // Pools without children add no table entry, so process never queries or checks them.
        Vector children = poolObj.getChildren();
        if (children == null || children.size() < 1)
        {
            // do nothing
            return;
        }

        // An existing list for the same pool key is reused, so registering the same pool twice
        // appends its ids again.
        ArrayList arrayChildren = (ArrayList) tableIdsParentToChild.get(poolObj);
        if (arrayChildren == null)
        {
            arrayChildren = new ArrayList(children.size());
            tableIdsParentToChild.put(poolObj, arrayChildren);
        }

        for (int i = 0; i < children.size(); i++)
        {
            child = (ConfigObject) children.get(i);
            // Only references carry a target id; any other kind of child is left out of the check.
            if (child == null || !(child instanceof ObjReference))
            {
                // only handle ObjReference
                continue;
            }

            // cast
            childRef = (ObjReference) child;

            // the childId is id of a top-level object
            id = childRef.getTargetId();

            // key is id of top-level object; value is parent pool object
            tableIdsChildToParent.put(id, poolObj);

            // store in tableIdsParentToChild; key = parent pool object, value = childIds of top-level objects
            arrayChildren.add(id);
        }// for

        ServerLogger.replicationLog("UniqueNameResolvorForObjRef>> retrieveChildIdsFromPool: Done!");
    }

    // return table
    // key = parent pool object, value = name table of childId / childName
    private Hashtable getNameByIds() throws Throwable
    {
        // Builds the IN lists parent by parent and sends a query whenever the running id count
        // reaches MAX_SQL_ID_COUNT; all batches fill the same result table.
        if (tableIdsParentToChild == null)
        {
            return null;
        }

        // key = parent pool object(or domain object), value = child table (key=id, value=name)
        Hashtable tableParentChilds = new Hashtable();

        ArrayList idsArray;

        int countChildren = 0;
        StringBuffer strIds = new StringBuffer();

        // tableIdsParentToChild
        // key = parent pool (or domain) object, value = childIds ArrayList under such pool (or domain) objects
        Enumeration enumPools = tableIdsParentToChild.keys();
        ConfigObject poolObj;

        while (enumPools.hasMoreElements())
        {
            poolObj = (ConfigObject) enumPools.nextElement();

            idsArray = (ArrayList) tableIdsParentToChild.get(poolObj);
            // Counts every listed id, including empty ones that generateSqlIdsString drops, so the
            // count can exceed the ids actually sent.
            countChildren += idsArray.size();

            String strTmp = generateSqlIdsString(idsArray);

            // A parent whose ids were all empty adds nothing, so no stray comma is produced.
            if (strTmp != null && strTmp.length() > 0)
            {
                if (strIds.length() > 0)
                {
                    strIds.append(",");
                }
                strIds.append(strTmp);
            }

            // query in batches once the counter reaches MAX_SQL_ID_COUNT
            if (countChildren >= MAX_SQL_ID_COUNT)
            {
                ServerLogger.replicationLog("UniqueNameResolvorForObjRef>> getNameByIds: count=" + countChildren +
                    ", executing query...");

                getNameByIds(strIds.toString(), tableParentChilds);
                // clear up
                strIds = new StringBuffer();
                countChildren = 0;
            }
        }// while (enumPools.hasMoreElements())

        // Sends what is left after the loop; when the last parent triggered a batch the counter is
        // 0 and no extra query runs.
        if (countChildren > 0)
        {
            ServerLogger.replicationLog("UniqueNameResolvorForObjRef>> getNameByIds: count=" + countChildren +
                ", executing query (last time)...");

            getNameByIds(strIds.toString(), tableParentChilds);
        }

        // Parents with no matching rows have no entry in the result.
        return tableParentChilds;
    }

    private String generateSqlIdsString(ArrayList idsArray)
    {
        StringBuffer strIds = new StringBuffer();

        // A null or empty list gives an empty string; null or empty ids inside the list are
        // skipped.
        if (idsArray == null || idsArray.size() <= 0)
        {
            return strIds.toString();
        }

        String aId;
        for (int i=0; i<idsArray.size(); i++)
        {
            aId = (String) idsArray.get(i);
            if (aId == null || aId.length() < 1)
            {
                continue;
            }

            // Ids a and b'c become 'a','b''c'.
            if (strIds.length() > 0)
            {
                strIds.append(",");
            }

            // quotes are doubled so the id stays a single SQL string literal
            strIds.append("'");
            strIds.append(aId.replace("'", "''"));
            strIds.append("'");
        }

        return strIds.toString();
    }

    private void getNameByIds(String ids, Hashtable tableParentChilds) throws Throwable
    {
        // Empty input occurs when every id was empty; the query would otherwise have an empty IN
        // list.
        if (ids.length() < 1)
        {
            ServerLogger.replicationLog("UniqueNameResolvorForObjRef>> getNameByIds: Warning-> empty ids!");
            return;
        }

        TimeCounter tcLocal = new TimeCounter();
        // Only rows whose DELETED column equals 1 are returned, so registered ids without such a
        // row get no name and are not checked.
        String sql = "SELECT NAME, ID FROM BASIC_METADATA WHERE DELETED = 1 AND ID in (" + ids + ") " +
             " ORDER BY ID";

        ServerLogger.replicationLog("UniqueNameResolvorForObjRef>> getNameByIds: sql=" + sql);

        Connection connection = null;
        Statement statement = null;
        ResultSet rs = null;
        Hashtable nameTable = new Hashtable();
        String name;
        String id;
        ConfigObject poolObj;
        Hashtable parentChildTable;

        try
        {
            connection = DatabaseUtilities.getDefaultDatabaseConnection();
            statement = connection.createStatement();
            rs = statement.executeQuery(sql);
            int counter = 0;

            while (rs.next())
            {
                name = rs.getString("NAME");
                id = rs.getString("ID");

                // key is the top-level object id
                poolObj = (ConfigObject) tableIdsChildToParent.get(id);

                // Every queried id came from tableIdsChildToParent, so a miss means the tables and
                // the query disagree, and the whole read fails.
                if (poolObj == null)
                {
                    ServerLogger.replicationLog("UniqueNameResolvorForObjRef>> getNameByIds: Error-> child id is NOT found in " +
                        "tableIdsChildToParent! id=" + id);
                    throw new ServerException(402849792, 129);
                }

                // get the table for the pool object
                parentChildTable = (Hashtable) tableParentChilds.get(poolObj);
                // Created on the first row for a parent, so the result only holds parents with at
                // least one row.
                if (parentChildTable == null)
                {
                    parentChildTable = new Hashtable();
                    tableParentChilds.put(poolObj, parentChildTable);
                }

                // key is the top-level object id
                parentChildTable.put(id, name);
            }
        }
        catch (Throwable t)
        {
            throw t;
        }
        finally
        {
            // Closed in reverse order of opening, whether the query succeeded or threw.
            DatabaseUtilities.closeResultSet(rs);
            DatabaseUtilities.closeStatement(statement);
            DatabaseUtilities.closeConnection(connection);
            ServerLogger.replicationLog("NamingConflictResolveForObjRefHandler>> getNameByIds: done! " + tcLocal.toStringEx2(true));
        }
    }

    private void renameTopLevelObject(GUID idTrans, GUID idObj, String objectType, String newName) throws Throwable
    {
        // Loads the object for update under the given type. An object that is not a NamedObject is
        // left unchanged, but the return gives no signal, so processOnePool still records the new
        // name in its tables.
        TopLevelObject obj = getTopLevelObject(idObj, objectType);

        if (!(obj instanceof NamedObject))
        {
            ServerLogger.replicationLog("NamingConflictResolveForObjRefHandler>> renameTopLevelObject: Warning-> not a NamedObject. " +
                " id=" + idObj.getStringRepresentation() + ", objectType=" + objectType +
                ", new name=" + newName);
            return;
        }

        // rename
        ((NamedObject) obj).setName(newName);

        // update
        ConfigManager.getConfigManager().updateTopLevelObject(obj, obj.getMetadataAttributes().getDomain(),
            idTrans, "Merge"/*note*/);
    }

    private String getObjectTypeNameFromPool(ConfigObject poolObj)
    {
            // Returns null for an unknown pool class, which processOnePool turns into an error.
            int objType = getObjectTypeFromPool(poolObj);
            if (objType == 0)
            {
                return null;
            }

            return getObjectTypeNameById(objType);
    }

    private int getObjectTypeFromPool(ConfigObject poolObj)
    {
        if (poolObj == null)
        {
            return 0;
        }

        // SemDomainArray maps to the domain type, so children of a registered domain array are
        // reloaded and renamed as domains.
        if (poolObj instanceof SemDomainArray)
        {
            return 55;
        }
        if (poolObj instanceof SemServerListPool)
        {
            return 157;
        }
        else if (poolObj instanceof FwNetworkServicePool)
        {
            return 226;
        }
        else if (poolObj instanceof FwNetworkInterfacePool)
        {
            return 237;
        }
        else if (poolObj instanceof FwFirewallPolicyPool)
        {
            return 240;
        }
        else if (poolObj instanceof FwIdsLibraryPool)
        {
            return 382;
        }
        else if (poolObj instanceof HiHostIntegrityPolicyPool)
        {
            return 289;
        }
        else if (poolObj instanceof OpAppProtectionPolicyPool)
        {
            return 370;
        }
        else if (poolObj instanceof ComputerImagePool)
        {
            return 392;
        }
        else if (poolObj instanceof BufferOverrunAppComPackPool)
        {
            return 395;
        }
        else if (poolObj instanceof OpDevicePool)
        {
            return 467;
        }
        else if (poolObj instanceof SoftwarePackagePool)
        {
            return 110;
        }
        else
        {
            // Unknown classes give 0, the same value addType treats as invalid.
            ServerLogger.replicationLog("UniqueNameResolvorForObjRef>> getObjectTypeFromPool: unknown poolObj class=" + 
                poolObj.getClass().getName());
            return 0;
        }
    }

    private String getObjectTypeNameById(int objType)
    {
        SchemaObjectManager objMgr = new SchemaObjectManager();
        return objMgr.getObjectTypeName(objType);
    }

    private TopLevelObject getTopLevelObject(GUID idObject, String objectType) throws Throwable
    {
        // Both filters are null and only the update-object flag is set; renameTopLevelObject and
        // getDomainIdFromObj both load objects this way.
        return ConfigManager.getConfigManager().getTopLevelObject(idObject, objectType, null/*export filter*/,
            null/*update filter*/, false/*isExportObjectOnly*/, true/*isUpdateObjectOnly*/);
    }

    // get the domain ID of idObject
    private GUID getDomainIdFromObj(GUID idObject, String objType) throws Throwable
    {
        // The whole object is loaded only to read the domain from its metadata; a lookup failure
        // propagates to add, which logs it.
        TopLevelObject obj = getTopLevelObject(idObject, objType);
        return obj.getMetadataAttributes().getDomain();
    }

    private SemConfigRoot getConfigRoot() throws Throwable
    {
        return ConfigManager.getConfigManager().getSemConfigRootObject();
    }

    private SemDomainArray getSemDomainArray() throws Throwable
    {
        return getConfigRoot().getSemDomainArray();
    }

    private SemDomain getDomain(GUID idDomain) throws Throwable
    {
        return ConfigManager.getConfigManager().getSemDomainObject(idDomain);
    }

    private ObjectPool getObjectPool(GUID idDomain) throws Throwable
    {
        // Returns the cached pool for this domain if there is one, otherwise loads the domain and
        // caches its pool; because Hashtable rejects null keys and values, a null idDomain or a
        // null pool throws here.
        ObjectPool obj = (ObjectPool) tableObjectPools.get(idDomain);
        if (obj != null)
        {
            return obj;
        }

        obj = getDomain(idDomain).getObjectPool();
        tableObjectPools.put(idDomain, obj);

        return obj;
    }

    //========================================================================
    // constructor
    //========================================================================
    public UniqueNameResolvorForObjRef()
    {
        // The tables must exist before any add call; each instance starts empty.
        tableObjectPools = new Hashtable();
        tableIdsParentToChild = new Hashtable();
        tableIdsChildToParent = new Hashtable();
    }

    //========================================================================
    // debug
    //========================================================================
    private void print0(Hashtable tableIdsParentToChild, Hashtable tableIdsChildToParent)
    {
        ServerLogger.replicationLog("====== UniqueNameResolvorForObjRef>> print0: Begin ==========");
        // Dumps both registration tables to the replication log.
        if (tableIdsParentToChild == null)
        {
            ServerLogger.replicationLog("tableIdsParentToChild is null!");
        }
        else
        {
            ServerLogger.replicationLog("tableIdsParentToChild size=" + tableIdsParentToChild.size());

            Object id;
            ArrayList ids;
            ConfigObject aPool;

            int counter = 0;
            Enumeration enumIds = tableIdsParentToChild.keys();
            while (enumIds.hasMoreElements())
            {
                aPool = (ConfigObject) enumIds.nextElement();
                ids = (ArrayList) tableIdsParentToChild.get(aPool);

                ServerLogger.replicationLog("\t" + counter++ + ", pool class=" + aPool.getClass().getName() +
                    ", i=" + aPool.getI() + ", child count=" + ids.size());

                for (int i=0; i<ids.size(); i++)
                {
                    id = ids.get(i);
                    ServerLogger.replicationLog("\t\t child " + i + ", id=" + id);
                }
            }
        }

        if (tableIdsChildToParent == null)
        {
            ServerLogger.replicationLog("tableIdsChildToParent is null!");
        }
        else
        {
            ServerLogger.replicationLog("tableIdsChildToParent size=" + tableIdsChildToParent.size());

            String id;
            ConfigObject aPool;
            int counter = 0;
            Enumeration enumIds = tableIdsChildToParent.keys();
            while (enumIds.hasMoreElements())
            {
                id = (String) enumIds.nextElement();
                aPool = (ConfigObject) tableIdsChildToParent.get(id);

                ServerLogger.replicationLog("\t" + counter++ + ", id=" + id + "; pool class=" + 
                    aPool.getClass().getName() + ", i=" + aPool.getI());
            }
        }

        ServerLogger.replicationLog("====== UniqueNameResolvorForObjRef>> print0: End ==========");
    }

    private void print1(Hashtable tableIdNames)
    {
        // Logs each parent with the id-to-name pairs read from the database.
        ServerLogger.replicationLog("====== UniqueNameResolvorForObjRef>> print1: Begin ==========");
        if (tableIdNames == null)
        {
            ServerLogger.replicationLog("tableIdNames is null!");
        }
        else
        {
            ServerLogger.replicationLog("tableIdNames size=" + tableIdNames.size());

            String id;
            Hashtable table;
            String name;
            ConfigObject aPool;

            int counter = 0;
            int counter1 = 0;
            Enumeration enumIds = tableIdNames.keys();
            while (enumIds.hasMoreElements())
            {
                aPool = (ConfigObject) enumIds.nextElement();
                table = (Hashtable) tableIdNames.get(aPool);

                ServerLogger.replicationLog("\t" + counter++ + ", pool class=" + aPool.getClass().getName() +
                    ", i=" + aPool.getI() + ", tableIdNames size=" + tableIdNames.size());

                Enumeration enums = table.keys();
                counter1 = 0;
                while (enums.hasMoreElements())
                {
                    id = (String) enums.nextElement();
                    name = (String) table.get(id);
                    ServerLogger.replicationLog("\t\t" + counter1++ + ", id=" + id + ", name=" + name);
                }
            }// while
        }// if (tableIdNames == null)

        ServerLogger.replicationLog("====== UniqueNameResolvorForObjRef>> print1: End ==========");
    }

    private void print2(Hashtable tableRecords)
    {
        ServerLogger.replicationLog("====== UniqueNameResolvorForObjRef>> print2: Begin ==========");
        // Each record is the two-element list built in processOnePool, read as old name, then new
        // name.
        if (tableRecords == null || tableRecords.size() < 1)
        {
            ServerLogger.replicationLog("tableRecords is empty! no rename occurs!");
        }
        else
        {
            ServerLogger.replicationLog("tableRecords size=" + tableRecords.size());

            int counter = 0;
            Object oId;
            ArrayList versions;
            String oldVersion, newVersion;

            Enumeration enumIds = tableRecords.keys();
            while (enumIds.hasMoreElements())
            {
                oId = enumIds.nextElement();
                versions = (ArrayList) tableRecords.get(oId);
                oldVersion = versions.get(0).toString();
                newVersion = versions.get(1).toString();

                ServerLogger.replicationLog("\t#" + counter ++ + ", id=" + oId + ", " + oldVersion + "=" + newVersion);
            }
        }// if (tableRecords == null)

        ServerLogger.replicationLog("====== UniqueNameResolvorForObjRef>> print2: End ==========");
    }
}
