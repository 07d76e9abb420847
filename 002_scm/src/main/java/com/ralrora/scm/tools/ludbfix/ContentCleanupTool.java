/*
 * Prunes the LU downloaded-content array in a single transaction. It fixes broken links, trims
 * each server moniker's revisions to the configured revision count, optionally clears all content
 * for chosen client monikers, drops obsolete items and writes the array back. main checks the
 * arguments, stores any moniker list in the static argMonikers, sets up logging and calls cleanup
 * with the server home and mode. cleanup keeps the transaction in transactionId and the loaded
 * array in contentArray. The helpers read both fields and hand them, with the shared
 * BrokenLinkFixer, into each removal. Changes are committed only in "work" mode; otherwise the
 * finally block rolls them back.
 */
package com.ralrora.scm.tools.ludbfix;

import com.ralrora.scm.common.configobject.schema.LuDownloadedContent;
import com.ralrora.scm.common.configobject.schema.LuDownloadedContentArray;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SemLocalSettings;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.liveupdate.ContentMap;
import com.ralrora.scm.server.liveupdate.LuContentFacade;
import com.ralrora.scm.server.task.BrokenLinkFixer;
import com.ralrora.scm.server.task.BrokenLuContentInfo;
import com.ralrora.scm.server.util.LuServerUtility;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.tools.SepmTool;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.StringUtilities;
import com.ralrora.scm.util.Utility;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.logging.Level;

public class ContentCleanupTool  extends SepmTool {
    private ConfigManager manager = ConfigManager.getConfigManager();
    private GUID transactionId;
    private LuDownloadedContentArray contentArray;
    private BrokenLinkFixer fixer = new BrokenLinkFixer();
    /**
     * This field is static so that the list parsed by one instance in main is seen by the separate
     * instance that runs cleanup. It stays null when no usable moniker argument is given.
     */
    private static HashSet<String> argMonikers;

    public static void main(String[] args)  {
        try {
            System.setProperty("javax.net.ssl.trustStoreType","Windows-ROOT");
            /* Check input parameters */
            switch (args.length)
            {
                case 2:
                    break;
                case 3:
                    // Only the static moniker set is kept from this throwaway instance.
                    new ContentCleanupTool().checkMonikers(args[2]);
                    break;
                default:
                    System.err.println("Usage: ContentCleanupTool [SEPM server home] [\"test\"/\"work\"]"); //$NON-NLS-1$
                    System.err.println("Usage: ContentCleanupTool [SEPM server home] [\"test\"/\"work\"] [\"{monikor,monikor,...}\"] to clean up all contents for monikor(s) input."); //$NON-NLS-1$
                    SepmTool.exitTool(1);
                    break;

            }
            
            SepmTool.initLogger(args[0], "ContentCleanupTool.log"); //$NON-NLS-1$

            Thread.currentThread().setName("ContentCleanupTool"); //$NON-NLS-1$

            // args[1] is the mode, and only "work" in any letter case leads to a commit.
            new ContentCleanupTool().cleanup(args[0], args[1]);            

        } catch (Exception ex)  {
            System.err.print("ContentCleanupTool> main>> Error occurred. Exiting from the program. Exception message = " + ex.getMessage());
            ex.printStackTrace();
            SepmTool.exitTool(1);
        }
    }
    
    private void cleanup(String serverHome, String mode) throws Exception {
        logger.log(Level.INFO, "LU content clean up tool, v3, for SEPM 12.1-RU5 or up versions.");
        logger.log(Level.INFO, "SEPM Server Home:[" + serverHome + "]. Tool mode: " + mode);        

        // The database is set up here, before startTransaction needs it.
        initDb(serverHome);
        logger.log(Level.INFO, "Initialized the database.");        

        try {
            transactionId = manager.startTransaction();
            // The version is read within the transaction, before anything is modified. A failed
            // check throws, and the finally block rolls back.
            checkCompatibility();

            contentArray = LuServerUtility.getDownloadedContentArray(manager, transactionId);  

            if (contentArray == null) {
                throw new Exception("The LuDownloadedContentArray is null.");
            }
            
            //clean up contentArray for broken links.
            logger.log(Level.INFO, "Check [ContentCleanupTool-?.log] for logging of cleaning up broken content from downloaded content array.");
            // Broken links are handled first, so the revision-count pass below builds its maps
            // from an array that no longer has them.
            fixer.cleanupContentArrayByBrokenLinks(manager, transactionId, contentArray);

            //clean up contentArray for revision count.
            cleanupContentArrayByRevisonCount();
            
            //clean up contentArray for specific client moniker(s)
            if (argMonikers != null && !argMonikers.isEmpty()) {
                logger.log(Level.INFO, "Processing monikers:  " + argMonikers.toString());
                // Client monikers are mapped to server monikers first, because ContentMap and the
                // fixer calls work per server moniker.
                HashSet<String> serverMonikers = getServerMonikers();
                for (String serverMoniker : serverMonikers) {
                    cleanupContentForServerMoniker(serverMoniker);
                }
            }

            // Obsolete items are cleared after all content removals and before the array is
            // written back.
            cleanupContentArrayObsoleteItems();

            logger.log(Level.INFO, "Final contentArray: " + contentArray.getString());

            // The array is written back in both modes. In test mode the rollback in finally
            // discards this write along with everything else, so the final-array log shows what
            // work mode would store.
            manager.updateLuDownloadedContentArray(contentArray, null, transactionId, "Overwrite");
                
            if (mode.equalsIgnoreCase("work")) {
                 manager.commitTransaction(transactionId);
                 // Clearing the ID tells the finally block there is nothing to roll back. In any
                 // other mode the ID stays set and the transaction is rolled back.
                 transactionId = null;
                 logger.log(Level.INFO, "The tool committed the change.");
            }
        } catch(Exception ex) {
            logger.log(Level.SEVERE, "Error occurred.", ex);
            throw ex;
        } finally {
            if (transactionId != null)
                try {
                    // A failing rollback is printed and swallowed, so it does not replace the
                    // exception being rethrown from the catch.
                    manager.rollbackTransaction(transactionId);
                } catch (ServerException e1) {
                    e1.printStackTrace();
                }
        }

        logger.log(Level.INFO, "Finished.");
    }

    private void checkCompatibility() throws Exception {
        SemLocalSettings localSettings = manager.getSemLocalSettings(transactionId);
        // The schema version stored in the local settings is preferred, and the config root's
        // format version is used when it is unset.
        String schemaVersion = localSettings.getOptDatabaseSchemaVersion();
        if (schemaVersion == null) {
            SemConfigRoot root = manager.getSemConfigRootObject(transactionId);
            schemaVersion = root.getFormatVersion();
        }

        if ((StringUtilities.isEmpty(schemaVersion))
                || (Utility.compareVersion(schemaVersion, "12.1.5.2") < 0)) {
            logger.log(Level.INFO, "Failed in compatibility check. " + "SEPM version in DB: [" + schemaVersion + "]. The version required for the tool: 12.1.5.2"); 
            throw new Exception("This tool is not compatible with the current SEPM version [" + schemaVersion + "]. Use SEPM RU5 or above to run this tool.");
        }
    }

    private void checkMonikers(String monikers) throws Exception {
        // Input without "{" is ignored and argMonikers stays null, so the moniker cleanup step in
        // cleanup is skipped.
        if ((monikers != null) && (monikers.indexOf("{") != -1)) {
            if (monikers.indexOf(",") != -1) {
                // The split removes whitespace around each comma, so "{a} , {b}" gives "{a}" and
                // "{b}". The set drops duplicates.
                String[] ms = monikers.split("\\s*,\\s*");
                argMonikers = new HashSet<String>(Arrays.asList(ms));       
            } else {
                argMonikers = new HashSet<String>();
                argMonikers.add(monikers);
            }     
        }
    }

    /*
     * This method scan contentArray to get the server monkiers for the input client monkiers.
     */
    private HashSet<String> getServerMonikers() throws Exception {
        HashSet<String> serverMonikers = new HashSet<String>() ;
        for(String argMoniker : argMonikers) {
            for (LuDownloadedContent luContent:contentArray.getLuDownloadedContent()) {
                // equalsIgnoreCase with a null moniker is false, so an entry with no client
                // moniker can match only by its server moniker. Each match adds its server moniker
                // to the set, so two client monikers that share one server moniker yield it once.
                if (argMoniker.equalsIgnoreCase(luContent.getOptClientMoniker()) || argMoniker.equalsIgnoreCase(luContent.getServerMoniker())) {
                    serverMonikers.add(luContent.getServerMoniker());
                }
            }
        }
        return serverMonikers;
    }

    private void cleanupContentForServerMoniker(String serverMoniker) throws Exception {
        ContentMap tree = new ContentMap(serverMoniker, contentArray);

        logger.log(Level.INFO, "Clean up all contents for server moniker: " + serverMoniker);

        // With limit 1, getLeastRevision returns the latest revision. The first fixer call
        // therefore gets the latest revision as INC_REV_DELTA and the second gets the same
        // revision as FULL; the logs describe these as clearing the older revisions and then the
        // latest one.
        Integer leastRevision = getLeastRevision(tree, 1);
        if (leastRevision != null) {
            logger.log(Level.INFO, "Cleanup all non-latest revisions: " + serverMoniker);
            fixer.cleanup(serverMoniker, new BrokenLuContentInfo(leastRevision.toString(), LuContentFacade.FILE_TYPE.INC_REV_DELTA));
        }

        logger.log(Level.INFO, "Cleanup the latest revision: " + serverMoniker);
        fixer.cleanup(serverMoniker, new BrokenLuContentInfo(tree.getLatestRevision().toString(), LuContentFacade.FILE_TYPE.FULL));
    }

    private void cleanupContentArrayObsoleteItems() {
        // Indices are walked from the end down to 0, so each removal leaves the indices still to
        // visit unchanged. With 3 items it removes index 2, then 1, then 0.
        int i = contentArray.getObsoleteItemCount();
        while(--i >= 0) {
            contentArray.removeObsoleteItem(contentArray.getObsoleteItem(i));
        }
        logger.log(Level.INFO, "Removed ObsoleteItems from Content Array.");
    }

    private void cleanupContentArrayByRevisonCount() throws Exception {
        // revisionLimit is the number of revisions to keep for each server moniker.
        int revisionLimit = LuServerUtility.getRevisionNum(manager, transactionId);
        logger.log(Level.INFO, "CleanupContentArrayRevisons start. RevisionLimit: " + revisionLimit);
        
        Set<String> serverMonikers = getAllServerMonikers();
        for (String moniker : serverMonikers) {
            logger.log(Level.INFO, "Start to clean up for ServerMoniker: " + moniker);
            
            // The map is rebuilt from contentArray after each change below, so every check reads
            // the array as it stands after the previous step.
            ContentMap tree = new ContentMap(moniker, contentArray);
            logger.log(Level.INFO, "isValid (before cleanup): " + tree.isValid() + ",  TotalRevision: " + tree.getTotalRevisionsInStore());
            logger.log(Level.INFO, "ContentMap: " + tree.getTable(new HashSet<>()));
            
            //Remove all the non-latest FULL revisions.
            removeNonLatestFullContent(tree);
            
            //If the total revisions are still larger than the revision limit,
            //clean up the non-latest revisions to meet the revision limit.
            tree = new ContentMap(moniker, contentArray);
            // This count comes from the map rebuilt just above, after the non-latest FULL content
            // was removed.
            if (tree.getTotalRevisionsInStore() > revisionLimit) {
                // For example, a limit of 3 over revisions 10, 9, 8 and 7 gives leastRevision 8,
                // the oldest revision that is kept.
                Integer leastRevision = getLeastRevision(tree, revisionLimit);
                logger.log(Level.INFO, "Remove extra revisions. LeastRevision: " + leastRevision);
                if (leastRevision != null) {
                    fixer.cleanup(moniker,
                            new BrokenLuContentInfo(leastRevision.toString(), LuContentFacade.FILE_TYPE.INC_REV_DELTA));
                }
            }
            
            //Previous clean up may leave the revisions not connected, so check if the tree is valid.
            tree = new ContentMap(moniker, contentArray);
            logger.log(Level.INFO, "Is content tree valid(after removed extra revisions): " + tree.isValid() + ",  TotalRevision: " + tree.getTotalRevisionsInStore());
            logger.log(Level.INFO, "ContentMap2: " + tree.getTable(new HashSet<>()));

            //If the tree is valid, finised.
            if(tree.isValid()) {
                logger.log(Level.INFO, "Pass.");
                continue;
            }
            
            //If the tree is not valid, retain only the latest revision.
            Integer leastRevision = getLeastRevision(tree, 1);
            logger.log(Level.INFO, "Retain the latest revision. LeastRevision: " + leastRevision);
            if (leastRevision != null) {
                fixer.cleanup(moniker,new BrokenLuContentInfo(leastRevision.toString(), LuContentFacade.FILE_TYPE.INC_REV_DELTA));
            }
                
            //After retain the latest revision, go to check again if the content is valid. 
            tree = new ContentMap(moniker, contentArray);
            logger.log(Level.INFO, "Is content tree valid(after retained the latest revision): " + tree.isValid() + ",  TotalRevision: " + tree.getTotalRevisionsInStore());
            logger.log(Level.INFO, "ContentMap3: " + tree.getTable(new HashSet<>()));

            if (tree.isValid()) {
                logger.log(Level.INFO, "Pass.");
                continue;
            }
                
            //If the conent tree is still not valid, then remove all the revisions.
            logger.log(Level.INFO, "Clean up all contents for moniker: " + moniker);
            // This is the last resort when even the map with a single revision is invalid. The
            // fixer gets the latest revision as FULL, which the log describes as cleaning up all
            // contents for the moniker.
            fixer.cleanup(moniker,new BrokenLuContentInfo(tree.getLatestRevision().toString(), LuContentFacade.FILE_TYPE.FULL));
            tree = new ContentMap(moniker, contentArray);
            logger.log(Level.INFO, "Is content tree valid(after removed all revisions): " + tree.isValid());
            logger.log(Level.INFO, "ContentMap4: " + tree.getTable(new HashSet<>()));
            
            logger.log(Level.INFO, "Finished to clean up for ServerMoniker: " + moniker);
        }
    
        logger.log(Level.INFO, "CleanupContentArrayRevisons finished");
    }

    private void removeNonLatestFullContent(ContentMap tree) throws Exception {
        // Only FULL content that is not the latest active revision is deleted. The latest active
        // revision and delta content are kept.
        Set<Integer> sequences = tree.getAvailableRevisions();
        Iterator<Integer> itr = sequences.iterator();
        while(itr.hasNext()){
            Integer seq = itr.next();
            LuContentFacade facade = tree.get(seq);
            if (!tree.isLatestActive(seq) && facade.isFull()) {
                logger.log(Level.INFO, "Remove non-latest full content: " + seq);
                fixer.deleteLuContent(tree.get(seq), seq);
            }
        }
    }

    private Integer getLeastRevision(ContentMap tree, int revisionLimit){
        // The walk starts at the latest revision and steps down revisionLimit - 1 times with
        // getLowerRevision. Once a step yields null, the remaining steps are skipped and null is
        // returned. A limit of 1 or less returns the latest revision unchanged.
        Integer revision = tree.getLatestRevision();
        for(int i=0; i<(revisionLimit-1); i++){
            if (revision != null) {
                revision = tree.getLowerRevision(revision);
            }
        }
        return revision;
    }
    
    private Set<String> getAllServerMonikers(){
        Set<String> monikers = new HashSet<String>();
        // Each entry's server moniker goes into the set, so the revision-count pass visits each
        // moniker once, however many revisions it has.
        for (LuDownloadedContent content : contentArray.getLuDownloadedContent()){
            monikers.add(content.getServerMoniker());
        }    
        return monikers;
    }
}
