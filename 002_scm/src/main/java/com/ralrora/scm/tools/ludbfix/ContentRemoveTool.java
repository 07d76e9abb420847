/*
 * Removes one LU downloaded-content entry, picked by a client moniker and sequence number held in
 * fields. Its binary files and physical file objects go with it, then the array's obsolete items
 * are dropped and the array is written back. main takes the server home alone, sets up logging and
 * calls doContentRemoval, which sets up the database and keeps a transaction in transactionId. The
 * helpers share that transaction and contentArray. The change is committed at the end; any
 * exception leaves transactionId set, so the finally block rolls back.
 */
package com.ralrora.scm.tools.ludbfix;

import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.schema.LuDownloadedContent;
import com.ralrora.scm.common.configobject.schema.LuDownloadedContentArray;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.PhysicalFile;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.liveupdate.ContentMap;
import com.ralrora.scm.server.liveupdate.LuContentFacade;
import com.ralrora.scm.server.metadata.BinaryFileCollection;
import com.ralrora.scm.server.metadata.MetadataManager;
import com.ralrora.scm.server.util.LuServerUtility;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.tools.SepmTool;
import com.ralrora.scm.util.GUID;

import java.util.HashSet;
import java.util.logging.Level;

public class ContentRemoveTool extends SepmTool {
    private ConfigManager manager = ConfigManager.getConfigManager();
    private GUID transactionId;
    private LuDownloadedContentArray contentArray;
    //Hard-coded moniker and revision of the content to remove.
    private String clientMoniker = "{A59DBC4F-23E6-41e0-BD2F-96EC0F2BD7E0}";
    private String seq = "110630001";

    public static void main(String[] args)  {
        try {
            // Exactly one argument, the server home, is accepted. Any other count prints usage and
            // calls exitTool(1).
            switch (args.length)  {
                case 1:
                    break;
                default:
                    System.err.println("Usage: ContentRemoveTool [SEPM server home]"); //$NON-NLS-1$
                    exitTool(1);
                    break;
            }

            initLogger(args[0], "ContentRemoveTool.log"); //$NON-NLS-1$

            Thread.currentThread().setName("ContentRemoveTool"); //$NON-NLS-1$

            new ContentRemoveTool().doContentRemoval(args[0]);
        } catch (Exception ex)  {
            System.err.print("ContentRemoveTool> main>> Error occurred. Exiting from the program. Exception message = "+ex.getMessage());
            ex.printStackTrace();
            exitTool(1);
        }
    }

    private void doContentRemoval(String server) throws Exception {
        logger.log(Level.INFO, "SEPM Server Home:[" + server + "]");

        initDb(server);
        logger.log(Level.INFO, "Initialized the database.");

        try  {
            transactionId=manager.startTransaction();

            contentArray = LuServerUtility.getDownloadedContentArray(manager, transactionId);

            if(contentArray==null) {
                throw new Exception("LuDownloadedContentArray is null.");
            }

            //remove the target content
            removeContentRevisionbyMonikor();

            //clean up contentArray obsolete items
            cleanupContentArrayObsoleteItems();

            logger.log(Level.INFO, "Final contentArray: " + contentArray.getString());

            // "Overwrite" stores the array without the removed entry and obsolete items. It runs
            // inside the transaction, so it commits or rolls back together with the file
            // deletions.
            manager.updateLuDownloadedContentArray(contentArray, null, transactionId, "Overwrite");
            manager.commitTransaction(transactionId);

            // The ID is cleared after the commit so the finally block does not roll back a
            // committed transaction.
            transactionId=null;

        } catch(Exception ex) {
            logger.log(Level.SEVERE, "Error occurred.", ex);
            throw ex;

        } finally {
            if (transactionId!=null)  {
                    try {
                        // A rollback failure is printed and swallowed, so the original exception
                        // is still rethrown.
                        manager.rollbackTransaction(transactionId);
                    } catch (ServerException se)  {
                        se.printStackTrace();
                    }
            }
        }

        logger.log(Level.INFO, "Finished.");
    }

    private void removeContentRevisionbyMonikor() throws Exception {
        logger.log(Level.INFO, "Start to remove the content from content array based on:.");
        logger.log(Level.INFO, " - client moniker: " + clientMoniker + ", content revision: " + seq);

        for (LuDownloadedContent luContent:contentArray.getLuDownloadedContent())
        {
            // Matching is exact and case-sensitive on both values. If no entry matches, nothing is
            // deleted, and the array is still written back with its obsolete items cleared.
            if (clientMoniker.equals(luContent.getOptClientMoniker()) && seq.equals(luContent.getSequenceNum()))
            {
                // The map for the entry's server moniker is built both before and after the
                // removal, so the log shows whether that revision chain is still valid.
                ContentMap tree = new ContentMap(luContent.getServerMoniker(), contentArray);
                logger.log(Level.INFO, "Is content tree valid: " + tree.isValid());
                logger.log(Level.INFO, "ContentMap: " + tree.getTable(new HashSet<>()));

                deleteLuContent(new LuContentFacade(luContent));

                tree = new ContentMap(luContent.getServerMoniker(), contentArray);
                logger.log(Level.INFO, "Is content tree valid (after content removal): " + tree.isValid());
                logger.log(Level.INFO, "ContentMap: " + tree.getTable(new HashSet<>()));

                // The loop stops at the first match, so at most one entry is removed and iteration
                // does not continue over the array it just changed.
                break;
            }
        }
        logger.log(Level.INFO, "Finished to remove the specific content from content array.");
    }

    private void deleteLuContent(LuContentFacade facade) throws Exception {
        logger.log(Level.INFO, "Delete content: revision: " + seq);
        
        // All three reference kinds are passed on, and deleteObjReferenceObjects returns early for
        // a null one. The entry leaves the array only after its files are deleted.
        deleteObjReferenceObjects(facade.getObjReference(LuContentFacade.FILE_TYPE.FULL));
        deleteObjReferenceObjects(facade.getObjReference(LuContentFacade.FILE_TYPE.INC_FWD_DELTA));
        deleteObjReferenceObjects(facade.getObjReference(LuContentFacade.FILE_TYPE.INC_REV_DELTA));

        contentArray.removeLuDownloadedContent(facade.getReadOnlyContent());
    }

    private void deleteObjReferenceObjects(ObjReference objRef) throws Exception {
        if (objRef == null) {
            return;
        }

        PhysicalFile physicalFile = manager.getPhysicalFileObject(new GUID(objRef.getTargetId()), null, transactionId);
        // A reference whose physical file object is not found is skipped, and no binary or
        // physical file is deleted for it.
        if (physicalFile == null) {
            return;
        }

        //** Delete the BinaryFile
        String binaryId = physicalFile.getObjReference().getTargetId();
        MetadataManager mdManager = MetadataManager.getMetadataManager();
        BinaryFileCollection bfCollection = mdManager.getBinaryFileCollection();
        // The binary file is deleted only when its metadata attributes come back non-null. Either
        // way, the physical file object is deleted next.
        MetadataAttributes attr = bfCollection.getMetadataAttributes(new GUID(binaryId), mdManager.getConnection(transactionId));
        if (attr != null) {
            manager.deleteFile(new GUID(binaryId), transactionId);
        }

        //**Delete the PhysicalFile
        manager.deletePhysicalFileObject(physicalFile, null, transactionId);
    }

    private void cleanupContentArrayObsoleteItems() {
        int i = contentArray.getObsoleteItemCount();
        // Indices are walked from the end down to 0, so each removal leaves the indices still to
        // visit unchanged.
        while(--i >= 0) {
            contentArray.removeObsoleteItem(contentArray.getObsoleteItem(i));
        }
        logger.log(Level.INFO, "Removed ObsoleteItems from Content Array.");
    }
}
