/*
 * Lists the BASIC_METADATA rows that the current configuration never reaches and writes their ID
 * and TYPE to a report file. The constructor opens the file, writes a header, runs report() and
 * always closes the writer. report() opens a transaction, reads the candidate ids from the table,
 * then walks the schema tree depth-first from the SemConfigRoot. During the walk, each
 * ObjReference target is loaded as a top-level object and its id is recorded. The recorded ids are
 * subtracted from the candidates, and what remains is queried in batches. The transaction id and
 * connection are fields shared by the helpers and are set only while report() runs.
 */
package com.ralrora.scm.tools.generic.report;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.OpAppProtectionBlock;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.metadata.MetadataManager;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.util.GUID;

import java.io.File;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;

/**
 * Report the orphan objects in table BASIC_METADATA
 * these objects are, the objects in BASIC_METADATA while not
 * referred anywhere in the current configuration
 */
public class OrphanBasicMetadataObjectReport extends Report
{
    /**
     * Maximum number of ids in one IN list; for 250 orphans the batches cover indices 0-99,
     * 100-199 and 200-249.
     */
    private static final int COUNT = 100;
    private ConfigManager manager;
    /**
     * Set to null after a commit so the finally block in report() can tell whether a rollback is
     * still needed.
     */
    private GUID transactionId;
    private Connection conn;

    public OrphanBasicMetadataObjectReport(String serverHome) throws Exception
    {
        manager = ConfigManager.getReadonlyConfigManager();

        logger.log(Level.SEVERE, "Orphan Basic Metadata Report begin.");

        try {
            // The file lands in the logs folder under the server home given on the command line.
            initReporter(serverHome + File.separator + "logs" +
                         File.separator + "SepmReport_Orphan_BasicMetadata_Object.txt");

            // Passing false writes these lines only to the file, not to the logger.
            report("", false);
            report("====================================================", false);
            report("Orphaned Objects in Basic Metadata Table", false);
            report("====================================================", false);

            report();
        } catch (Exception ex) {
            logger.log(Level.SEVERE, "Error occurred in Orphan Basic Metadata Report ", ex);
            // The exception is logged and rethrown; the finally block still closes the report
            // writer.
            throw ex;
        } finally {
            closeReporter();
        }
        logger.log(Level.INFO, "Orphan Basic Metadata Report finished.");
    }

    public void report() throws Exception
    {
        try {
            transactionId = manager.startTransaction();
            // The connection is obtained for this transaction, so it must come after
            // startTransaction.
            conn = MetadataManager.getMetadataManager().getConnection(transactionId);

            // get object ids from Basic_Metadata table
            List<String> totalIds = getIdsFromBaiscMetadata();
            logger.log(Level.INFO, "Object count in Basic Metadata: " +
                                   totalIds.size());

            // get refered object ids in current configuration
            List<String> objIds = new ArrayList(1000);
            SemConfigRoot root = manager.getSemConfigRootObject();
            // The root is never returned as a child during the walk, so its id is recorded here.
            objIds.add(root.getId());

            getReferedIdsFromAbstractSchema(root, objIds);
            logger.log(Level.INFO, "Objects used in Basic Metadata: " +
                                   objIds.size());

            if (totalIds.size() > 0 && objIds.size() > 0) {
                // Every candidate id that the walk recorded is removed; with table ids {a,b,c} and
                // recorded {root,a}, only b and c remain as orphans.
                totalIds.removeAll(objIds);
                logger.log(Level.INFO, "Orphaned objects in Basic Metadata: " +
                                       totalIds.size());

                report(totalIds);
            }
            manager.commitTransaction(transactionId);
            // Clearing the id marks success, so the finally block only rolls back when an
            // exception skipped this line.
            transactionId = null;
        } finally {
            if (transactionId != null) {
                try {
                    manager.rollbackTransaction(transactionId);
                } catch (ServerException ex) {
                    // A failed rollback is printed and swallowed, so any exception from the try
                    // block still propagates.
                    ex.printStackTrace();
                }
            }
        }
    }

    private void report(List<String> orphanIds) throws Exception
    {
        // nothing to query when there are no orphans
        if (orphanIds.isEmpty()) {
            return;
        }

        // Declared outside the loop so the finally block can close the last result set; each new
        // executeQuery on the same Statement closes the previous one.
        ResultSet rset = null;
        int startIndex = 0;

        try (Statement stmt = conn.createStatement()) {
            // The emptiness check above ensures the first batch holds at least one id.
            do {
                String sql = getSqlStatement(orphanIds, startIndex);

                rset = stmt.executeQuery(sql);
                while (rset.next()) {
                    report(rset.getString(1) + ": " + rset.getString(2), false);
                }

                // Advances by COUNT, clamped to the list size; for 150 ids startIndex goes 0, 100,
                // 150 and the loop stops.
                startIndex = orphanIds.size() < (startIndex+COUNT) ? orphanIds.size() :
                                                              startIndex+COUNT;
            } while (startIndex < orphanIds.size());
        } finally {
            DatabaseUtilities.closeResultSet(rset);
        }
    }

    private String getSqlStatement(List<String> orphanIds, int startIndex)
    {
        StringBuilder sqlStr = new StringBuilder();
        int size = orphanIds.size();
        // Same clamp as in the caller, so each statement covers exactly one batch.
        int endIndex = (size < (startIndex+COUNT) ? size : startIndex+COUNT);

        for (int i = startIndex; i < endIndex; i++) {
            // Each id is quoted and prefixed with a comma; for ids a and b the builder holds
            // ",'a','b'", and substring(1) drops the leading comma, so the range must hold at
            // least one id.
            sqlStr.append(",'" + orphanIds.get(i) + "'");
        }

        return "SELECT ID, TYPE FROM BASIC_METADATA WHERE ID IN (" +
               sqlStr.substring(1) + ")";
    }

    private List<String> getIdsFromBaiscMetadata() throws SQLException
    {
        ArrayList<String> ids = new ArrayList();
        ResultSet rset = null;

        try (Statement stmt = conn.createStatement()) {

            // Only rows with DELETED = 1 whose TYPE is none of the four listed types become
            // candidates.
            String sqlStr = "SELECT ID FROM BASIC_METADATA WHERE " +
                            "TYPE !='Command' AND " +
                            " TYPE != 'AdminContext' AND " +
                            "TYPE != 'SysAdministratorArray' AND " +
                            " TYPE != 'CommandResults' AND " +
                            "DELETED = 1";

            rset = stmt.executeQuery(sqlStr);
            while (rset.next()) {
                ids.add(rset.getString(1));
            }
        } finally {
            DatabaseUtilities.closeResultSet(rset);
        }

        return ids;
    }

    private void getReferedIdsFromAbstractSchema(AbstractSchema schema,
                                                 List<String> referedIds) throws ServerException, SQLException
    {
        // referedIds is one accumulator shared by the whole recursion, so ids found in one subtree
        // affect skips in later ones.
        Vector<AbstractSchema> children = schema.getChildren();
        for (int i = 0; i < children.size(); i++) {
            // A null result means this child's subtree is not descended.
            AbstractSchema child = getChildFromSchema(children.get(i), referedIds);
            if (child != null) {
                getReferedIdsFromAbstractSchema(child, referedIds);
            }
        }
    }

    /**
     * Get the target object from table BASIC_METADATA
     */
    private AbstractSchema getChildFromSchema(AbstractSchema schema,
                                              List<String> referedIds) throws ServerException
    {
        // Protection blocks and everything below them are left out of the walk.
        if (schema instanceof OpAppProtectionBlock) {
            return null;
        }

        if (!(schema instanceof ObjReference)) { // normal child object.
            // Non-reference children are descended directly, without loading anything.
            return schema;
        }

        ObjReference objRef = (ObjReference) schema;
        String targetId = objRef.getTargetId();
        String targetType = objRef.getTargetType();

        // skip DefaultServerList
        if ("DefaultServerList".equals(targetType)) {
            // These targets are neither loaded nor recorded, so their rows stay among the orphans
            // unless the walk records the same id at another reference.
            return null;
        }

        /* The ids of targets with type LuDownloadedPackage or ExPhysicalFileStream
         * are collected into referedIds and not followed;
         * referedIds is checked every time an object reference is encountered.
         */
        if ("LuDownloadedPackage".equals(targetType) ||
            "ExPhysicalFileStream".equals(targetType)) {
            // These ids are never followed, and are counted among the referenced ids subtracted
            // from the table ids.
            referedIds.add(targetId);

            return null;
        }

        // skip refered targets, already get them
        if (referedIds.contains(targetId)) {
            return null;
        }

        if (objRef.getName() != null &&
            "SuspendedObjReferenceLink".equalsIgnoreCase(objRef.getName()) &&
            targetType != null && "ObjReference".equalsIgnoreCase(targetType))
        {
            // For a reference with this name and type, the target is loaded under the
            // FwNetworkHostGroup type instead.
            targetType = "FwNetworkHostGroup";
        }

        // The loaded target is returned as the next node to descend; the id is recorded only after
        // the load returns.
        schema = manager.getTopLevelObject(new GUID(targetId), targetType, null, transactionId, false, false);
        // put the target id into list
        referedIds.add(targetId);

        return schema;
    }
}
