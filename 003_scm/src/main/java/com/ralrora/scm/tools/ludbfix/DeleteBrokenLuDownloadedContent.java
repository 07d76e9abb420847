/*
 * Repairs the LiveUpdate downloaded-content array after the parent cleanup pass has run on it. For
 * each downloaded content, every non-null physical-file reference is resolved and its BINARY_FILE
 * row is checked with a length query. Binaries that still hold data go into one batched UPDATE
 * that clears their DELETED flag. A physical file that is missing, has no binary row or has
 * zero-length content counts as broken: its metadata row is deleted where it exists, and its
 * content is queued for removal. The array is then written back once with "Overwrite", and all
 * manager calls and SQL use the same transaction id.
 */
package com.ralrora.scm.tools.ludbfix;

import com.ralrora.scm.common.configobject.schema.LuDownloadedContent;
import com.ralrora.scm.common.configobject.schema.LuDownloadedContentArray;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.PhysicalFile;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.liveupdate.LuContentFacade;
import com.ralrora.scm.server.metadata.MetadataManager;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.util.GUID;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.logging.Level;

public class DeleteBrokenLuDownloadedContent extends PackageCleanUpTool
{
    /**
     * Delete broken LU content
     */
    @Override
    protected void cleanup(LuDownloadedContentArray contentArray) throws Exception {
        // The parent cleanup runs first, so the broken-content scan sees the array as the parent
        // pass left it.
        super.cleanup(contentArray);
        deleteBokenLuContent(contentArray);

    }
    /**
     * Clean up broken LU content.
     * a.. Restore binary files that still have content, or delete the metadata of those that don't
     * b.. Remove the affected downloaded content from the array
     * @param contentArray The downloaded LU content array to clean up.
     */
    private void deleteBokenLuContent(LuDownloadedContentArray contentArray)
    {
        logger.log(Level.INFO,"====================================================");
        logger.log(Level.INFO,"Delete broken LU content. --- begin");
        logger.log(Level.INFO,"====================================================");
        // These are declared outside the try so the finally block can close them whether the scan
        // succeeds or fails.
        Statement stmt = null;
        String sql1 = null;
        PreparedStatement stmt1 = null;
        ResultSet rset = null;

        try
        {
            logger.log(Level.INFO, "LuContentArray Downloaded Content count: " + contentArray.getLuDownloadedContentCount() + " :LuContentArray Package count" + contentArray.getLuPackageContentCount() );
            logger.log(Level.INFO, contentArray.getString());
            // The connection is obtained for the same transaction id as the manager calls, so the
            // raw SQL and the array update are tied to one transaction.
            Connection con = MetadataManager.getMetadataManager().getConnection(transactionId);
            stmt = con.createStatement();

            boolean isUpdated = false;
            // isFirst decides comma placement in the IN list: the first id is appended bare and
            // later ones get a ", " prefix, so ids A and B yield "IN ('A', 'B'".
            boolean isFirst = true;

            // A content with several broken files is added once per broken file, so this list can
            // hold the same content more than once.
            ArrayList<LuDownloadedContent> luContents = new ArrayList<LuDownloadedContent>(2);

            // prepare update sql: UPDATE BINARY_FILE SET DELETED=0 WHERE ID IN
            // ('BA720F889BE6D7300197D25C8E523940100000', ...);
            StringBuffer sql = new StringBuffer("UPDATE BINARY_FILE SET DELETED=0 WHERE ID IN (");

            for (int i = 0; i < contentArray.getLuDownloadedContentCount(); i++) {
                LuDownloadedContent luContent = contentArray.getLuDownloadedContent(i);
                if (luContent != null) {
                    LuContentFacade contentFacade = new LuContentFacade(luContent);
                    for (ObjReference pFileObj: contentFacade.getNonNullObjReferences()) {

                        // get physical file object
                        PhysicalFile pFile =
                            (PhysicalFile) manager.getTopLevelObject(
                                new GUID(pFileObj.getTargetId()), "PhysicalFile", null,
                                transactionId, true, true);

                        // A reference whose physical-file object cannot be loaded counts as
                        // broken; its content is queued and the loop moves to the next reference.
                        if (pFile == null) {
                            logger.log(Level.INFO, "Missing Phisical File Object Id: " + pFileObj.getTargetId());
                            luContents.add(luContent);
                            continue;
                        }

                        // get binary file object id
                        ObjReference fileObj = pFile.getObjReference();

                        GUID binFileID = new GUID(fileObj.getTargetId());
                        String id = "'" + binFileID + "'";
                        sql1 = "SELECT DATALENGTH(CONTENT) FROM BINARY_FILE WHERE ID = " +
                            id;
                        stmt1 = con.prepareStatement(sql1);
                        rset = stmt1.executeQuery();
                        // hasContent starts true and changes only when a row exists. With no row,
                        // or with a length of 0, the delete branch runs. JDBC getLong returns 0
                        // for SQL NULL, so a NULL DATALENGTH is also treated as empty.
                        boolean hasOne = rset.next();
                        boolean hasContent = true;
                        if (hasOne) {
                            long contentLength = rset.getLong(1);
                            logger.log(Level.INFO, "binary file id:" + id + "] content length :[" + contentLength + "]");
                            hasContent = contentLength != 0;
                        }

                        if (!hasOne ||!hasContent ) {
                            //a.. Delete Physical Content Reference
                            DatabaseUtilities.closeStatement(stmt1);
                            sql1 = "DELETE FROM BASIC_METADATA WHERE ID ='" + pFile.getId() + "'";
                            stmt1 = con.prepareStatement(sql1);
                            stmt1.executeUpdate();
                            luContents.add(luContent);
                            logger.log(Level.INFO,"Removed Refs for : Binary Id : " +  binFileID + " of Physical File Id: " + pFile.getId());

                            continue;

                        } else {
                            // isUpdated records that at least one id was appended, so the batched
                            // UPDATE only runs when its IN list is non-empty.
                            isUpdated = true;

                            if (isFirst) {
                                isFirst = false;
                                sql.append(id);
                            }
                            else {
                                sql.append(", " + id);
                            }

                            logger.log(Level.INFO, "Updating Binary_file ID: " +  id);

                        }
                    }
                }
            }
            // The closing text is always appended so the statement can be logged; the DELETED=1
            // condition limits the change to rows currently flagged as deleted.
            sql.append(") AND DELETED=1 ");
            logger.log(Level.INFO, "UPDATE SQL : " +  sql.toString());

            // update binary file table: on physical content
            if (isUpdated) {
                stmt.executeUpdate(sql.toString());
            }

            // If there is a broken physical file object, remove it from the LuContent.
            if (luContents.size() > 0) {
                // Queued contents are removed from the in-memory array, then the whole array is
                // written back once. When nothing was queued, the array is not rewritten.
                LuDownloadedContent luContent = null;
                for (int i = 0; i < luContents.size(); i++) {
                    luContent = luContents.get(i);
                    contentArray.removeLuDownloadedContent(luContent);
                    logger.log(Level.INFO, "Removed Refs for LUContent :" +  luContent.getServerMoniker());
                }
                manager.updateLuDownloadedContentArray(contentArray, null,transactionId, "Overwrite");
                logger.log(Level.INFO,"Final...........");
                logger.log(Level.INFO,"LuContentArray Downloaded Content count: "
                        + contentArray.getLuDownloadedContentCount()
                        + " :LuContentArray Package count"
                        + contentArray.getLuPackageContentCount());
                logger.log(Level.INFO,contentArray.getString());
            }
        } catch (Exception e) {
            // Errors are printed and passed on, so the caller learns that this pass failed.
            e.printStackTrace();
            // The method declares no checked exceptions, so failures are wrapped unchecked; they
            // reach cleanup's caller and, from main, end the process with status 1.
            throw new RuntimeException(e);
        } finally {
            // Closed in this order whether or not the scan succeeded; the helper calls receive
            // whatever was last assigned, which may be null.
            DatabaseUtilities.closeResultSet(rset);
            DatabaseUtilities.closeStatement(stmt1);
            DatabaseUtilities.closeStatement(stmt);

            logger.log(Level.INFO,"====================================================");
            logger.log(Level.INFO,"Delete broken LU content. --- end");
            logger.log(Level.INFO,"====================================================");
        }
    }

    /**
     * Exactly one argument, the server home, is accepted; any other count prints usage and exits
     * with status 1. The same path names the log location and is passed to cleanup.
     */
    public static void main(String[] args)
    {
        try {
            switch(args.length) {
                case 1:
                    break;

                default:
                    System.err.println("[" + args.length + "] parameters received. Max 1 parameters are supported.");
                    System.err.println("Supported parameters:");
                    System.err.println("1'st :[tomcat server home] >> compulsory");
                    System.exit(1);
            }

            // initialize the logger
            initLogger(args[0], "DeleteBrokenLuDownloadedContent.log");
            Thread.currentThread().setName("DeleteBrokenLuDownloadedContent");

            // initialized the cleanup tool
            DeleteBrokenLuDownloadedContent tool = new DeleteBrokenLuDownloadedContent();
            // clean up the database
            tool.cleanup(args[0]);
        }
        catch(Exception oE)
        {
            System.err.print("Error occurred.");
            oE.printStackTrace();
            System.exit(1);
        }
    } // end of main

}
