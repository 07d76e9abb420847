package com.ralrora.scm.tools.packages;

import com.ralrora.scm.common.configobject.schema.PhysicalFile;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.metadata.MetadataManager;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.tools.SepmTool;
import com.ralrora.scm.util.GUID;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

/*
 * This tool is to:
 *  1. Find PhysicalFile objects which belong to "ClientPackageFile" type.
 *  2. Load each of these PhysicalFile objects and keep the ones that can be loaded.
 *  3. Update the binary_file for the kept PhysicalFile objects with emptying out CONTENT column and setting DELETED column as 1.
 *  4. Purge out all the kept PhysicalFile objects from database.
 *
 * The change is committed only when the tool runs in "work" mode.
 */
public class PurgePhysicalFileForNonExistingClientPackage extends SepmTool
{
    /** To hold the number of objects purged from the database in a single query */
    private static final int BATCH_SIZE = 200;

    /**
     * The transaction ID and the connection are fields so that doPurge and its helpers all work
     * inside the one transaction opened in purge.
     */
    private ConfigManager manager = ConfigManager.getConfigManager();
    private GUID transactionId;
    private Connection conn;

    public static void main(final String[] args)
    {
        try
        {
            switch (args.length)
            {
                case 2: // valid number of arguments
                    break;
                default:
                    System.err.println("Usage: PurgePhysicalFileForNonExistingClientPackage [SEPM server home] [\"test\"/\"work\"]");
                    exitTool(1);
            }

            initLogger(args[0], "PurgePhysicalFileForNonExistingClientPackage.log");
            Thread.currentThread().setName("PurgePhysicalFileForNonExistingClientPackage");

            new PurgePhysicalFileForNonExistingClientPackage().purge(args[0], args[1]);
        }
        catch (final Exception ex)
        {
            System.err.print("PurgePhysicalFileForNonExistingClientPackage> main>> Error occurred. Exiting from the program. Exception message = " + ex.getMessage());
            ex.printStackTrace();
            exitTool(1);
        }
    }

    public void purge(String serverHome, String mode) throws Exception
    {
        logger.log(Level.INFO, "SEPM Server Home:[" + serverHome + "]. Tool mode: " + mode);

        try
        {
            transactionId = manager.startTransaction();
            this.conn = MetadataManager.getMetadataManager().getConnection(transactionId);

            doPurge();

            // Any mode other than "work" (case ignored), such as "test", performs every update and
            // delete and then rolls them back in finally.
            if (mode.equalsIgnoreCase("work"))
            {
                manager.commitTransaction(transactionId);
                transactionId = null;
                logger.log(Level.INFO, "The tool committed the change.");
            }
        }
        catch(Exception ex)
        {
            logger.log(Level.SEVERE, "Error occurred.", ex);
            // The exception is passed on after logging so that main reports it and exits with
            // status 1. The finally block still rolls back first.
            throw ex;
        }
        finally
        {
            if (transactionId != null)
            {
                try
                {
                    manager.rollbackTransaction(transactionId);
                }
                catch (ServerException e1)
                {
                    e1.printStackTrace();
                }
            }
        }

        logger.log(Level.INFO, "Finished.");
    }

    private void doPurge() throws Exception
    {
        // Only rows with DELETED = 0 are returned, even though the list is named as deleted files.
        List<String> delPhysicalFileIds = getDeletedPhysicalFileIds();

        logger.log(Level.INFO, "Found deleted PhysicalFile count: " + delPhysicalFileIds.size());

        List<String> needPurgeIds = new ArrayList<String>();

        // Each time only one PhysicalFile object is loaded
        for (String pfId : delPhysicalFileIds)
        {
            // Objects are loaded one at a time so that only one PhysicalFile is in memory at once.
            // Any ID that does not load is left out of the purge list.
            PhysicalFile pf = (PhysicalFile) manager.getTopLevelObject(new GUID(pfId), "PhysicalFile", null, transactionId, true, true);
            logger.log(Level.INFO, "For PhysicalFile: " + pfId);

            if (pf != null)
            {
                // The binary content is cleared before the metadata row is purged, while the
                // PhysicalFile object that points to it can still be loaded.
                updateBinaryFile(pf);
                needPurgeIds.add(pfId);
                logger.log(Level.INFO, "Add to purge list: " + pfId);
            }
        }

        purgePhysicalFiles(needPurgeIds);
    }

    /**
     * Gets the ids of the PhysicalFile objects of ClientPackageFile type from the basic metadata.
     * @return the PhysicalFile ids
     * @throws SQLException Upon database errors.
     */
    private List<String> getDeletedPhysicalFileIds() throws SQLException
    {
        List<String> ids = new ArrayList<String>();
        ResultSet rset = null;

        try (Statement stmt = conn.createStatement())
        {
            String sqlStr = "SELECT ID FROM BASIC_METADATA WHERE TYPE = 'PhysicalFile' AND DELETED = 0 AND "
                          + "CAST (CAST(content as varbinary(MAX)) as XML).value('(/PhysicalFile/@Name)[1]', 'varchar(max)') = 'ClientPackageFile'";

            rset = stmt.executeQuery(sqlStr);
            while(rset.next())
            {
                ids.add(rset.getString(1));
            }
        }
        finally
        {
            DatabaseUtilities.closeResultSet(rset);
        }

        return ids;
    }

    private void updateBinaryFile(PhysicalFile pf) throws Exception
    {
        String binaryFileId = pf.getObjReference().getTargetId();
        String packageDeleteSql = "UPDATE BINARY_FILE SET CONTENT = NULL, DELETED = 1 WHERE ID=? AND TYPE=?";

        try (PreparedStatement stmt = conn.prepareStatement(packageDeleteSql))
        {
            stmt.setString(1, binaryFileId);
            stmt.setString(2, "ClientPackageFile");
            int count = stmt.executeUpdate();
            // A count other than 1, such as no row with that ID and type, is not logged and does
            // not stop the ID from being purged.
            if (count == 1)
            {
                logger.log(Level.INFO, "Empty Binary Content for id: " + binaryFileId);
            }
        }
    }

    /**
     * Purges multiple objects from the database in batch mode.
     *
     * @param   purgeIds    IDs of the objects to be purged.
     * @throws  Exception    Upon errors.
     */
    private void purgePhysicalFiles(final List<String> purgeIds) throws Exception
    {
        final String sql = "DELETE FROM BASIC_METADATA WHERE ID = CONVERT(CHAR(32),?)";
        int index = 0;

        try (PreparedStatement pstmt = conn.prepareStatement(sql))
        {
            for (int i=0; i< purgeIds.size(); i++)
            {
                pstmt.setString(1, purgeIds.get(i));
                pstmt.addBatch();
                index++;

                // The batch is sent only when the count goes past BATCH_SIZE, so each full batch
                // holds 201 statements, not 200.
                if (index > BATCH_SIZE)
                {
                    pstmt.executeBatch();
                    index = 0;
                }
            }

            // Any IDs left over after the last full batch are sent here. An empty list sends no
            // batch at all.
            if (index > 0)
            {
                pstmt.executeBatch();
            }
        }
        logger.log(Level.INFO, "Purged PhysicalFile objects from Basic Metadata");
    }
}
