/*
 * Checks that every cross-reference in the configuration tree points at a record that exists in
 * the database, and exits with status 2 when any does not. It makes two depth-first walks from the
 * config root. The first collects referenced target ids and physical file ids into sets.
 * searchForBrokenLinks then removes the ids the database confirms, in batched queries. The second
 * walk maps each remaining id to a reference node that names it, so that node can be logged. Both
 * walks share topObjectIds, which limits top-level object loads, and errorLog, which gathers
 * lookup failures that also fail the run.
 */
package com.ralrora.scm.tools.ludbfix;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.schema.Inheritance;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.OpAppProtectionBlock;
import com.ralrora.scm.common.configobject.schema.RecycleBin;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SemGroupPolicy;
import com.ralrora.scm.common.configobject.schema.SemSite;
import com.ralrora.scm.common.configobject.schema.SoftwareDeploymentEntity;
import com.ralrora.scm.common.configobject.schema.SoftwarePackage;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.metadata.MetadataManager;
import com.ralrora.scm.server.util.ScmFormatter;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.SemServiceManager;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.Utility;

import java.io.File;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;

public class XmlValidator
{
    /**
     * Largest number of ids placed in one SQL IN list by getGoodTargetIds.
     */
    private final static int BATCH_SIZE = 500;

    /**
     * Set only by initLogger; the constructor logs through it unchecked, so initLogger has to run
     * before any instance is built.
     */
    private static Logger logger = null;

    /**
     * When true, logNodeDetails also writes the XML of the broken reference's top-level object.
     */
    private boolean logTheXml = false;
    /**
     * Filled by getChildFromSchema when a top-level object cannot be loaded; any content here
     * makes the validation fail, even with no broken links.
     */
    private StringBuffer errorLog = new StringBuffer();

    /**
     * Ids whose top-level object was already fetched in the current walk; cleared before each walk
     * so each referenced object is loaded at most once per walk.
     */
    private List<String> topObjectIds = new ArrayList<String>();

    public static void initLogger(java.lang.String pServerHome)
            throws Exception
    {
        ServerLogger.setLogLevel("INFO");
        logger = Logger.getLogger(Main.class.toString());
        ScmFormatter formatter = new ScmFormatter();
        int logSize = ScmProperties.getLogSize();
        // The log goes to <serverHome>/logs/dbvalidator.log, size-limited by
        // ScmProperties.getLogSize, with a single file kept (count 1).
        String pattern = pServerHome + File.separator + "logs"
                + File.separator + "dbvalidator.log";
        FileHandler fileHandler = new FileHandler(pattern,
                logSize, 1);
        fileHandler.setFormatter(formatter);
        fileHandler.setEncoding("UTF-8");
        fileHandler.setLevel(Level.INFO);
        logger.addHandler(fileHandler);
        logger.log(Level.INFO, "logger initialized ...");
    }

    /**
     * Does the whole run: initialises the data source, runs detection inside one transaction, then
     * logs the result. Exit status is 1 for setup failures or any exception and 2 when validation
     * failed; on success the constructor returns normally.
     */
    public XmlValidator(String pServerHome, boolean pLogTheXml)
    {
        logTheXml = pLogTheXml;
        logger.log(Level.INFO, "SEPM Server Home:[" + pServerHome + "]");
        // initialize the database.
        Properties prop = new Properties();
        // If the data source cannot be initialised and the database is the embedded one, the
        // service is started and initialisation is tried once more. Any other failure ends the
        // run.
        if (!DatabaseUtilities.initDataSource(pServerHome, prop)) {
            String dbServerVendor = prop.getProperty("dbServerVendor");
            if (dbServerVendor != null && dbServerVendor.equalsIgnoreCase("Embedded")) {
                try {
                    SemServiceManager.startService("SQLANYs_sem5");
                }
                catch (Exception ex) {
                    logger.log(Level.SEVERE, "Init DataSource Error cannot start the embedded service. " + ex.getMessage() + ". exit.", ex);
                    System.exit(1);
                }
                if (!DatabaseUtilities.initDataSource(pServerHome, prop)) {
                    logger.log(Level.SEVERE, "ERROR: can't init database. exit.");
                    System.exit(1);
                }
            } else {
                logger.log(Level.SEVERE, "ERROR: can't init database. exit.");
                System.exit(1);
            }
        }
        logger.log(Level.INFO, "Initialized the database.");
        boolean validationFailed = false;

        try
        {

            ConfigManager cmgr = ConfigManager.getConfigManager();
            SemConfigRoot rootObj = cmgr.getSemConfigRootObject();

            GUID transactionId = cmgr.startTransaction();

            // Validation fails on broken links or on lookup errors logged during the walk;
            // detectBrokenLinks runs first, so errorLog already holds every failure by the time it
            // is checked.
            validationFailed = detectBrokenLinks(cmgr, rootObj, transactionId) || errorLog.length() != 0;
            // Logging the error logs.
            if (errorLog.length() != 0) {
                logger.log(Level.INFO, "Error log \n" + errorLog.toString());
                logger.log(Level.INFO, "*********************************************");
            }

            if (validationFailed) {
                logger.info("Database validation failed.");
            }
            else {
                logger.info("Database validation passed.");
            }

            // The transaction is committed whether validation passed or failed; an exception
            // thrown earlier skips the commit and ends the run with status 1.
            cmgr.commitTransaction(transactionId);

        }
        catch (Exception ex)
        {
            logger.log(Level.SEVERE, "Error occurred.", ex);
            System.exit(1);
        }
        logger.log(Level.INFO, "Finished.");
        if (validationFailed) {
            System.exit(2);
        }
    }

    /**
     * Do traverse on SemConfigRoot
     *
     * @param cm
     * @param pRootObj
     * @param pTransactionId
     * @return true if any broken link was found
     * @throws Exception
     */
    private boolean detectBrokenLinks(ConfigManager cm,
            SemConfigRoot pRootObj, GUID pTransactionId)
            throws Exception
    {
        // Both maps stay null in the first walk; with getReference false, getChildFromSchema only
        // writes to the sets.
        HashMap<String, AbstractSchema> targetIdMap = null;
        HashMap<String, AbstractSchema> physicalFileIdMap = null;
        HashSet<String> targetIdSet = new HashSet<String>(1000);
        HashSet<String> physicalFileIdSet = new HashSet<String>(1000);
        boolean getReference = false;
        // Seeding the root id makes the database check include it, and any reference back to the
        // root counts as already seen.
        targetIdSet.add(pRootObj.getId());
        topObjectIds.clear();
        logger.log(Level.INFO, "Starting to travel the schema ...");
        getReferedIdsFromAbstractSchema(cm, pRootObj, targetIdMap, physicalFileIdMap, targetIdSet, physicalFileIdSet, getReference, pTransactionId);
        logger.log(Level.INFO, "... finished travelling schema.");
        logger.log(Level.INFO, "Total ids found >> TargetIds [" + targetIdSet.size()
                + "] PhysicalFileIds :[" + physicalFileIdSet.size()
                + "]");
        // From here on, both sets hold only ids the database did not return, that is, the broken
        // ones.
        searchForBrokenLinks(pTransactionId, targetIdSet, physicalFileIdSet);

        logger.log(Level.INFO, "*********************************************");
        logger.log(Level.INFO, "Following ids are not present in the database.");
        logger.log(Level.INFO, "*********************************************");
        logger.log(Level.INFO, "Link is broken for [" + targetIdSet.size() + "] target ids :");
        // The second walk runs only when something is broken. Given the now-reduced sets, it
        // records in the maps a reference node for each missing id, so the log can show where the
        // broken link lives.
        if (targetIdSet.size() > 0 || physicalFileIdSet.size() > 0)
        {
            // get the top level objects refering to targetIds and physicalFileIds.
            getReference = true;
            topObjectIds.clear();
            targetIdMap = new HashMap<String, AbstractSchema>(1000);
            physicalFileIdMap = new HashMap<String, AbstractSchema>(1000);
            getReferedIdsFromAbstractSchema(cm, pRootObj, targetIdMap,
                    physicalFileIdMap, targetIdSet, physicalFileIdSet, getReference, pTransactionId);
            Set<Map.Entry<String, AbstractSchema>> entries = targetIdMap.entrySet();
            Iterator<Map.Entry<String, AbstractSchema>> entryIter = entries.iterator();
            while (entryIter.hasNext())
            {
                Map.Entry<String, AbstractSchema> entry = entryIter.next();
                logNodeDetails(entry.getValue());
            }
        }
        logger.log(Level.INFO, "*********************************************");
        logger.log(Level.INFO, "Link is broken for [" + physicalFileIdSet.size() + "] physical file ids :");
        // The physical file map is non-null here because a non-empty physicalFileIdSet also
        // triggered the second walk above.
        if (physicalFileIdSet.size() > 0)
        {
            Set<Map.Entry<String, AbstractSchema>> entries = physicalFileIdMap.entrySet();
            Iterator<Map.Entry<String, AbstractSchema>> entryIter = entries.iterator();
            while (entryIter.hasNext())
            {
                Map.Entry<String, AbstractSchema> entry = entryIter.next();
                logNodeDetails(entry.getValue());
            }
        }
        logger.log(Level.INFO, "*********************************************");
        // True when at least one target or physical file id is missing from the database.
        return (targetIdSet.size() > 0 || physicalFileIdSet.size() > 0);
    }

    /**
     * Writes one line per broken reference: target id and type for an ObjReference, the parent's
     * type, and, when the parent is a ConfigObject, the id of its top-level object.
     */
    private void logNodeDetails(AbstractSchema pSchema) throws Exception
    {
        StringBuffer strLog = new StringBuffer(64);
        AbstractSchema parent = pSchema.getParent();

        if (pSchema instanceof ObjReference)
        {
            ObjReference objRef = (ObjReference) pSchema;
            strLog.append("TargetId:[" + objRef.getTargetId())
                    .append("] TargetType:[" + objRef.getTargetType())
                    .append("] ObjectTypeName:[" + objRef.getObjectTypeName())
                    .append("]");
        }
        else
        {
            AbstractSchema schemaObj = pSchema;
            strLog.append("ObjectTypeName:[" + schemaObj.getObjectTypeName())
                    .append("]");
        }
        if (parent != null)
        {
            strLog.append(" ParentObjectTypeName :[")
                    .append((parent).getObjectTypeName())
                    .append("]");
            if (parent instanceof ConfigObject)
            {
                strLog.append(" Parent's TopLevelObject's GUID:["
                        + ((ConfigObject) parent).getTopLevelObject().getId())
                        .append("]");
            }
        }
        else
        {
            strLog.append(" Parent :[null]");
        }
        logger.info(strLog.toString());
        if (logTheXml)
        {
            logger.info(((ConfigObject) pSchema).getTopLevelObject().getString());
        }
    }

    /**
     * Reduces both sets in place to the ids the database lacks. For example, a target set {a, b,
     * c} where the query returns a and c becomes {b}. Empty sets skip their query.
     */
    private void searchForBrokenLinks(GUID pTransactionId,
            HashSet<String> targetIdSet, HashSet<String> physicalFileIdSet)
            throws Exception
    {

        Connection con = MetadataManager.getMetadataManager().getConnection(pTransactionId);
        int i = 0;
        if (targetIdSet.size() > 0)
        {
            List<String> dbTargetIdList = getGoodBasicMetadataIds(con, targetIdSet);
            for (i = 0; i < dbTargetIdList.size(); i++)
            {
                targetIdSet.remove(dbTargetIdList.get(i));
            }
        }
        i = 0;
        if (physicalFileIdSet.size() > 0)
        {
            List<String> dbPhysicalFildIdList = getGoodBinarylFileIds(con, physicalFileIdSet);
            for (i = 0; i < dbPhysicalFildIdList.size(); i++)
            {
                physicalFileIdSet.remove(dbPhysicalFildIdList.get(i));
            }
        }
    }

    /**
     * Depth-first step of both walks. getReferedIdsFromSpecialSchema may fully handle the node
     * (walking chosen children or skipping the subtree). Otherwise every child goes through
     * getReferedIdsFromChild.
     */
    private void getReferedIdsFromAbstractSchema(ConfigManager pConfigManager,
            AbstractSchema objRef,
            HashMap<String, AbstractSchema> getTargetIdMap,
            HashMap<String, AbstractSchema> getPhysicalFileIdMap,
            HashSet<String> targetIdSet,
            HashSet<String> physicalFileIdSet,
            boolean getReference, GUID pTransactionId)
            throws ServerException, SQLException
    {

        if (getReferedIdsFromSpecialSchema(pConfigManager, objRef, getTargetIdMap, getPhysicalFileIdMap, targetIdSet, physicalFileIdSet, getReference, pTransactionId))
        {
            return;
        }
        Vector<AbstractSchema> children = objRef.getChildren();
        for (AbstractSchema abstractSchema : children)
        {
            getReferedIdsFromChild(pConfigManager,
                    abstractSchema,
                    getTargetIdMap,
                    getPhysicalFileIdMap,
                    targetIdSet,
                    physicalFileIdSet,
                    getReference, pTransactionId);
        }
    }

    /**
     * getChildFromSchema may swap a reference for the top-level object it targets, or return null
     * to stop the descent; only a non-null result is walked further.
     */
    private void getReferedIdsFromChild(ConfigManager pConfigManager, AbstractSchema childSchema, HashMap<String, AbstractSchema> getTargetIdMap,
            HashMap<String, AbstractSchema> getPhysicalFileIdMap, HashSet<String> targetIdSet, HashSet<String> physicalFileIdSet,
            boolean getReference, GUID pTransactionId) throws ServerException, SQLException
    {
        AbstractSchema child = getChildFromSchema(pConfigManager, childSchema, getTargetIdMap,
                getPhysicalFileIdMap, targetIdSet, physicalFileIdSet, getReference, pTransactionId);
        if (child != null)
        {
            getReferedIdsFromAbstractSchema(pConfigManager, child,
                    getTargetIdMap, getPhysicalFileIdMap, targetIdSet, physicalFileIdSet, getReference, pTransactionId);
        }
    }

    /**
     * Drops, in place from the vector getChildren returns, every ObjReference child whose target
     * type equals the given type. Walking backwards keeps the remaining indexes valid after each
     * removal. A null type removes nothing.
     */
    private Vector<AbstractSchema> getChilderExceptObjReference(AbstractSchema pSchema, String pkipTargetType)
    {
        Vector<AbstractSchema> children = pSchema.getChildren();
        for (int i = children.size() - 1; pkipTargetType != null && i >= 0; --i)
        {
            if (children.get(i) != null &&
                    children.get(i) instanceof ObjReference &&
                    pkipTargetType.equals(((ObjReference) children.get(i)).getTargetType()))

            {
                children.remove(i);
            }
        }
        return children;
    }

    /**
     * Returns true when this node was handled here, by walking a filtered set of children or by
     * skipping it entirely, and false when the normal walk over all children should run.
     */
    private boolean getReferedIdsFromSpecialSchema(ConfigManager pConfigManager, AbstractSchema pSchema, HashMap<String, AbstractSchema> getTargetIdMap,
            HashMap<String, AbstractSchema> getPhysicalFileIdMap, HashSet<String> targetIdSet, HashSet<String> physicalFileIdSet,
            boolean getReference, GUID pTransactionId) throws ServerException, SQLException
    {
        if (pSchema instanceof SemGroupPolicy)
        {
            SemGroupPolicy groupPolicy = (SemGroupPolicy) pSchema;
            // For a group policy in USE_PARENT mode, every child is walked except references whose
            // target type is SemAgentPolicy. Policies in any other mode fall through to the normal
            // walk.
            if (groupPolicy.getInheritance().getMode().intValue() == Inheritance.USE_PARENT.intValue())
            {
                // skip the agent policy references when the group inherits from its parent.
                Vector<AbstractSchema> children = pSchema.getChildren();
                for (int i = 0; i < children.size(); i++)
                {
                    AbstractSchema child = children.get(i);
                    if (!(child instanceof ObjReference)
                            || !((ObjReference) child).getTargetType().equals("SemAgentPolicy"))
                    {
                        getReferedIdsFromChild(pConfigManager, children.get(i), getTargetIdMap, getPhysicalFileIdMap, targetIdSet, physicalFileIdSet, getReference, pTransactionId);
                    }
                }
                return true;
            }
        }
        else if (pSchema instanceof SoftwareDeploymentEntity)
        {
            SoftwareDeploymentEntity softwareDeploymentEntity = (SoftwareDeploymentEntity) pSchema;
            // Deployment entities never follow their SoftwarePackage references; every other child
            // is walked.
            Vector<AbstractSchema> children = getChilderExceptObjReference(softwareDeploymentEntity, "SoftwarePackage");
            for (int i = 0; i < children.size(); i++)
            {
                getReferedIdsFromChild(pConfigManager, children.get(i), getTargetIdMap, getPhysicalFileIdMap, targetIdSet, physicalFileIdSet, getReference, pTransactionId);
            }
            return true;
        }
        else if (pSchema instanceof SoftwarePackage)
        {
            SoftwarePackage softwarePackage = (SoftwarePackage) pSchema;
            // A suspended package is neither walked nor checked, so broken links beneath it are
            // not reported.
            boolean suspended = Utility.getBooleanValue(softwarePackage.getOptSuspended(), Boolean.valueOf(false));
            if (suspended)
            {
                logger.log(Level.INFO, softwarePackage.getId() + "(" + softwarePackage.getName() + ")" + " is suspended, skip checking...");
                return true;
            }
        }
        else if (pSchema instanceof SemSite)
        {
            SemSite site = (SemSite) pSchema;
            // Same rule for sites, with the site's default suspended value passed as the fallback.
            boolean suspended = Utility.getBooleanValue(site.getOptSuspended(), site.getDefSuspended());
            if (suspended)
            {
                logger.log(Level.INFO, site.getId() + "(" + site.getName() + ")" + " is suspended, skip checking...");
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the node the walk should descend into, or null to stop. Non-reference nodes come
     * back unchanged. Protection blocks, recycle bins, server-list links and physical file
     * references stop the descent. Other references are recorded, and their target top-level
     * object is loaded and returned in their place.
     */
    private AbstractSchema getChildFromSchema(ConfigManager pConfigManager,
            AbstractSchema objRef,
            HashMap<String, AbstractSchema> getTargetIdMap,
            HashMap<String, AbstractSchema> getPhysicalFileIdMap,
            HashSet<String> targetIdSet,
            HashSet<String> physicalFileIdSet,
            boolean getReference, GUID pTransactionId)
            throws ServerException
    {
        if (objRef instanceof OpAppProtectionBlock)
            return null;
        if ((Object) objRef instanceof RecycleBin)
            return null;
        if (!(objRef instanceof ObjReference))
        {
            return objRef;
        }
        ObjReference obj = (ObjReference) objRef;
        String targetId = obj.getTargetId();
        String targetType = obj.getTargetType();

        if (targetType.equals("DefaultServerList"))
        {
            return null;
        }

        // below we skip the server list links
        if (obj.getName().equals("SemServerListLink") && targetType.equals("SemServerList"))
        {
            return null;
        }
        if (obj.getName().equals("DefaultServerList") && targetType.equals("SemServerList"))
        {
            return null;
        }
        // if physical file.
        if (targetType.equals("LuDownloadedPackage") ||
                targetType.equals("ExPhysicalFileStream"))
        {
            if (getReference)
            {
                if (physicalFileIdSet.contains(targetId))
                {
                    getPhysicalFileIdMap.put(targetId, objRef);
                }
            }
            else
            {
                physicalFileIdSet.add(targetId);
            }
            return null;
        }

        if (getReference)
        {
            // In the second walk, an id already mapped stops the descent. This keeps cycles from
            // recursing forever and leaves the first reference found as the one logged.
            if (getTargetIdMap.containsKey(targetId) || getPhysicalFileIdMap.containsKey(targetId))
            {
                return null; // circular references.
            }

            if (targetIdSet.contains(targetId))
            {
                getTargetIdMap.put(targetId, objRef);
            }
        }
        else
        {

            // In the first walk, an id already seen in either set is not entered again; this is
            // what ends cycles in that walk.
            if (targetIdSet.contains(targetId) || physicalFileIdSet.contains(targetId))
            {
                // circular references; don't need to add again.
                return null;
            }
            targetIdSet.add(targetId);
        }
        // A target type spelled OpDevcie is looked up under the type name OpDevice.
        if (targetType.equals("OpDevcie"))
        {
            targetType = "OpDevice";
        }
        // When the id was already loaded in this walk, no fetch happens and the reference node
        // itself is returned, so only its own children are walked.
        if (!topObjectIds.contains(targetId))
        {
            topObjectIds.add(targetId);
            try
            {
                // The loaded top-level object replaces the reference, so the walk continues into
                // the referenced configuration.
                objRef = pConfigManager.getTopLevelObject(new GUID(targetId), targetType, null, pTransactionId, false, false);
            }
            catch (ServerException ex)
            {
                // A failed load is recorded in errorLog, which fails the validation, and that
                // branch is not walked. In the second walk the same failure is recorded again.
                errorLog.append(" ServerException occurred while retrieving top level object with id:")
                        .append(targetId).append(" and type:").append(targetType).append("\n");
                return null;
            }
            catch (NullPointerException ex)
            {
                errorLog.append(" NullPointerException occurred while retrieving top level object with id:")
                        .append(targetId).append(" and type:").append(targetType).append("\n");
                try
                {
                    // Adds the XML of the reference's own top-level object to help locate it; a
                    // failure here only prints a stack trace.
                    errorLog.append("TopLevel: " + obj.getTopLevelObject().getString());
                }
                catch (Exception ee)
                {
                    ee.printStackTrace();
                }
                return null;
            }
        }
        return objRef;
    }

    /**
     * Expects the server home as the first argument and an optional second argument that turns on
     * XML logging. Any other argument count prints usage and exits with 1.
     */
    public static void main(String[] pArgs)
    {
        boolean logTheXml = false;
        try
        {
            switch (pArgs.length)
            {
            case 1:
                break;
            case 2:
                // Y in any case, or anything Boolean.valueOf reads as true, enables XML logging.
                // For example, "y" or "TRUE" gives true, while "yes" gives false.
                String strLogTheXml = "Y".equalsIgnoreCase(pArgs[1]) ? "true" : pArgs[1];
                logTheXml = Boolean.valueOf(strLogTheXml);
                break;
            default:
                System.err.println("[" + pArgs.length + "] parameters received. Max 2 parameters are supported.");
                System.err.println("Supported parameters:");
                System.err
                        .println("1'st :[tomcat server home] >> compulsory");
                System.err
                        .println("2'nd :[Y / TRUE] >> optional, whether to enable xml logging");
                System.exit(1);
            }
            // The logger must exist before the constructor runs, since the constructor logs
            // immediately.
            initLogger(pArgs[0]);
            Thread.currentThread().setName("XmlValidator");
            new XmlValidator(pArgs[0], logTheXml);
        }
        catch (Exception oE)
        {
            System.err.print("Error occurred.");
            oE.printStackTrace();
            System.exit(1);
        }
    }

    /**
     * Ids from the set that BINARY_FILE holds as not deleted and with non-null content.
     */
    public static List<String> getGoodBinarylFileIds(Connection con,
            HashSet<String> physicalFileIds) throws SQLException
    {
        return getGoodTargetIds(con, physicalFileIds, "BINARY_FILE");
    }

    /**
     * Ids from the set that match the BASIC_METADATA condition chosen in getGoodTargetIds.
     */
    public static List<String> getGoodBasicMetadataIds(Connection con,
            HashSet<String> targetIdSet) throws SQLException
    {
        return getGoodTargetIds(con, targetIdSet, "BASIC_METADATA");
    }

    /**
     * Sends one SELECT ID ... WHERE ID IN (...) per batch of up to BATCH_SIZE quoted ids and
     * collects every id returned. A null connection or table name, an unknown table, or an empty
     * set yields an empty list.
     */
    private static List<String> getGoodTargetIds(Connection con, HashSet<String> sourceTargetIdSet, String tableName) throws SQLException
    {

        List<String> goodIdList = new ArrayList<String>(sourceTargetIdSet.size());
        Iterator<String> sourceIdIter = sourceTargetIdSet.iterator();
        if (con == null || tableName == null)
        {
            return goodIdList;
        }
        String lastCondition = null;
        if (tableName.equalsIgnoreCase("BASIC_METADATA"))
            lastCondition = " AND DELETED=1";
        else if (tableName.equalsIgnoreCase("BINARY_FILE"))
            // content cannot be null for binaryfile
            lastCondition = " AND DELETED=0 and CONTENT IS NOT NULL";
        else
            return goodIdList;

        Statement statement = null;
        ResultSet rs = null;
        StringBuffer sql = new StringBuffer(1024);
        int i = 0;
        while (sourceIdIter.hasNext())
        {
            // A query is sent after every 500th id and after the last one. For 1200 ids that is at
            // i = 499, 999 and 1199, giving batches of 500, 500 and 200.
            boolean isLastIndexInBatch = ((i + 1) % BATCH_SIZE) == 0 || i == sourceTargetIdSet.size() - 1;
            GUID binaryId = new GUID(sourceIdIter.next());
            sql.append('\'').append(binaryId).append('\'');
            if (isLastIndexInBatch)
            {
                StringBuffer mainSql = new StringBuffer(512).append("SELECT ID FROM ").append(tableName)
                        .append(" WHERE ID IN (");
                mainSql.append(sql).append(")").append(lastCondition);
                // logger stays null unless initLogger was called.
                if (null != logger)
                {
                    logger.log(Level.INFO, mainSql.toString());
                }
                try
                {
                    statement = con.createStatement();
                    rs = statement.executeQuery(mainSql.toString());
                    while (rs.next())
                    {
                        goodIdList.add(rs.getString(1));
                    }
                }
                finally
                {
                    DatabaseUtilities.closeResultSet(rs);
                    DatabaseUtilities.closeStatement(statement);
                }
                // Clears the id list so the next batch starts empty; ids within a batch are
                // separated by the comma added below.
                sql.setLength(0);
            }
            else
            {
                sql.append(',');
            }
            i++;
        }
        return goodIdList;
    }

}
