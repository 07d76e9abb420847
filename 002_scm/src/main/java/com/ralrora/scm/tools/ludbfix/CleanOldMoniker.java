/*
 * Deletes the LU downloaded-content entries whose client or server moniker matches one given
 * moniker, together with their physical file objects and BINARY_FILE rows. It then deletes that
 * moniker's content folder on disk. main reads the server home and an optional moniker, sets up
 * logging and builds the tool, whose constructor sets up the database before doFix runs. doFix
 * does all database work in one config-manager transaction: it walks the content array, deletes
 * physical files, batches the binary-file deletes, writes the pruned array back and commits, and
 * rolls back on any exception. The folder removal and the closing of the statement and connection
 * run in finally, so they happen whether or not the transaction committed.
 */
package com.ralrora.scm.tools.ludbfix;

import com.ralrora.scm.common.configobject.schema.LuDownloadedContent;
import com.ralrora.scm.common.configobject.schema.LuDownloadedContentArray;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.PhysicalFile;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.liveupdate.LuContentFacade;
import com.ralrora.scm.server.metadata.MetadataManager;
import com.ralrora.scm.server.util.LuServerUtility;
import com.ralrora.scm.tools.SepmTool;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.Utility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;

public class CleanOldMoniker extends SepmTool 
{
	public CleanOldMoniker(String serverHome)
	{
		System.out.println("SEPM Server Home: " + serverHome);
		// Database setup happens at construction, so a built instance is ready for doFix to start
		// a transaction.
		initDb(serverHome);
	}
	
	public void doFix(String moniker) throws Exception
	{
		logger.log(Level.INFO, "doFix start...");
		
		ConfigManager manager = ConfigManager.getConfigManager();
        GUID transactionId = null;
        PreparedStatement stmt = null;
        Connection con = null;
        logger.log(Level.INFO, "Clean up LU content with moniker:" + moniker);
        // Binary file IDs are gathered during the walk and deleted afterwards in one batch. Each
        // ID is read from a physical file's own reference just before that physical file object is
        // deleted.
        List<String> binaryFileId =new ArrayList<String>();
        try
        {           
        	transactionId = manager.startTransaction();

        	LuDownloadedContentArray array = LuServerUtility.getDownloadedContentArray(manager, transactionId);
        	// The JDBC connection belongs to the same transaction, so the raw BINARY_FILE deletes
        	// below commit or roll back together with the config-manager changes.
        	con = MetadataManager.getMetadataManager().getConnection(transactionId);
                        
            Vector<LuDownloadedContent> downloadedContents = array.getLuDownloadedContent();

            for(LuDownloadedContent luContent : downloadedContents)
            {
            	// Null entries are skipped. So is any entry where neither the optional client
            	// moniker nor the server moniker equals the argument ignoring case, and a null
            	// moniker counts as no match. For example, argument "{ab}" matches an entry whose
            	// server moniker is "{AB}".
            	if(luContent == null || 
            			((luContent.getOptClientMoniker() == null || !luContent.getOptClientMoniker().equalsIgnoreCase(moniker)) 
            			&& (luContent.getServerMoniker() == null || !luContent.getServerMoniker().equalsIgnoreCase(moniker))))
                {
                	continue;
                }
                
            	LuContentFacade contentFacade = new LuContentFacade(luContent);
            	
                for (ObjReference objRef : contentFacade.getNonNullObjReferences())
                {
                	if (objRef != null)
            		{
                		//PhysicalFile
                		String physicalFileId = objRef.getTargetId();
                        // Each non-null reference targets a physical file object by ID, and that
                        // object's own reference in turn names the binary file row.
                        PhysicalFile pf = manager.getPhysicalFileObject(new GUID(physicalFileId), null, transactionId);

                        // A physical file that is not found, or that has no reference of its own,
                        // is left in place and adds no binary ID.
                        if(pf != null && pf.getObjReference() != null)
                    	{
                        	String bfileId = pf.getObjReference().getTargetId();
                            binaryFileId.add(bfileId);
                        
                            logger.log(Level.INFO, "DELETE Physical file object from DB, ID:" + pf.getId());
        	                
        	                manager.deletePhysicalFileObject(pf, null, transactionId);
                    	}
            		}

                	array.removeLuDownloadedContent(luContent);
                }
                // An entry with no non-null references never enters the loop above, so it is
                // removed from the array here instead.
                if (contentFacade.getNonNullObjReferences().size() == 0)
                {
                    logger.log(Level.INFO, "Empty non-null object reference. Remove the revision in LuDownloadedContentArray.");
                    array.removeLuDownloadedContent(luContent);
				}
            }
            
            //Binary file
            if (binaryFileId.size() != 0)
	        {	
        		// One prepared statement gets one parameter set per collected ID and is sent with
        		// executeBatch. When nothing was collected no statement is prepared, and stmt
        		// stays null for the close in finally.
        		stmt = con.prepareStatement("DELETE FROM BINARY_FILE where ID = ?");
		        for(String id : binaryFileId)
		        {
            		stmt.setString(1, id);
		            stmt.addBatch();
		            logger.log(Level.INFO, "DELETE binary file id : " + id);
		        }	        
		        stmt.executeBatch();
	        }
            
        	//LuDownloadedContentArray
    		manager.updateLuDownloadedContentArray(array, null, transactionId, "Overwrite");
            manager.commitTransaction(transactionId);
            logger.log(Level.INFO, "Clean LU contents successfully.");
        }
        catch (RuntimeException ex)
        {
            System.err.println(ex);
            // transactionId is null only if startTransaction itself threw, and then there is
            // nothing to roll back.
            if (transactionId != null)
            {
            	manager.rollbackTransaction(transactionId);
            }
            throw ex;
        }
        catch (Exception ex)
        {
            System.err.println(ex);
            if (transactionId != null)
            {
            	manager.rollbackTransaction(transactionId);
            }
            throw ex;
        }
        finally
        {
        	//delete the content folder of the moniker
        	logger.log(Level.INFO, "Delete the old LU content from  ..\\Inetpub\\content\\" + moniker + " folder...");
        	
        	// The path is resolved against the working directory's parent and uses Windows
        	// separators.
        	java.io.File file =new java.io.File("..\\Inetpub\\content\\" + moniker);
        	try
        	{
                // The canonical path is resolved only for the log. If that fails, the absolute
                // path is logged instead, and the deletion goes ahead either way.
                String filePath = file.getCanonicalPath();
                logger.log(Level.INFO, "File path is:" + filePath);        		
        	}
        	catch (Exception ex)
        	{
                logger.log(Level.INFO, "Could not fetch canonical file path. Absolute file path is:"+file.getAbsolutePath());        		
        	}
        	
        	// This runs even after a rollback, so the folder is removed whether or not the
        	// database entries were kept.
        	boolean result=Utility.deleteDir(file);
        	logger.log(Level.INFO, "the result in deleting the file is:" + result);
        	
            //close the resources
            DatabaseUtilities.closeStatement(stmt);            
            DatabaseUtilities.closeConnection(con);    
        }
		
        logger.log(Level.INFO, "doFix end!");				
	}
	
	public static void main(String[] args)
    {
        try
        {
        	System.setProperty("javax.net.ssl.trustStoreType","Windows-ROOT");
        	String moniker="{C60DC234-65F9-4674-94AE-62158EFCA433}";
    		// With two arguments, case 2 falls through into case 1, so the second argument
    		// replaces the built-in default moniker. With one argument the default is kept, and
    		// any other count prints usage and calls exitTool(1).
    		switch (args.length)
            {
	            case 2:
	            	moniker = args[1];
	            case 1:
	                break;
	            default:
	                System.err.println("[" + args.length + "] parameters received. Max 2 parameters are supported.");
	                System.err.println("Supported parameters:");
	                System.err.println("1'st :[tomcat server home] >> compulsory");
	                System.err.println("2'st :[Client Moniker] >> Default value is {C60DC234-65F9-4674-94AE-62158EFCA433}");
	                SepmTool.exitTool(1);
	                break;
            }

    		// Logging is set up under the server home before the tool is built, so doFix writes
    		// its log lines to CleanOldMoniker.log.
    		SepmTool.initLogger(args[0], "CleanOldMoniker.log");
            Thread.currentThread().setName("CleanOldMoniker");
        
	        CleanOldMoniker woker = new CleanOldMoniker(args[0]);
	        woker.doFix(moniker);
        }
        catch (Exception ex)
        {
            System.err.println(ex);
        }
    }
	
}
